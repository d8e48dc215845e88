/*
 * Drives the dashboard screen. onCreateView binds the views, builds two SVG loading pipelines and
 * calls getParams, which creates a DashBoardTask with the user id, token and app version; the JSON
 * response comes back through updateAllData. updateAllData parses the result in a fixed order:
 * usage ring, category details, handbook articles, alert icon, tips checklist, then the active
 * reminder. The three helper parsers catch their own JSON errors, but an error in the top-level
 * parsing skips every section after it. Handbook articles sit in the static energyHandbookList and
 * are shown one at a time; the image and Read Now open ArticleViewFragment for the shown title,
 * and Skip removes it. Level progress models arrive through onHorisontalProgressUpdate and are
 * kept in the static ehbProgressbarArrayList, which article scoring, the question adapter and
 * updatedPointsRow all read.
 */
package com.peltezo.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.caverock.androidsvg.SVG;
import com.peltezo.R;
import com.peltezo.adapter.DashboardHorisontalProgressAdapter;
import com.peltezo.adapter.DashboardQuestionAdapter;
import com.peltezo.adapter.EnergyCheckListAdapter;
import com.peltezo.asyntasks.DashBoardTask;
import com.peltezo.asyntasks.SaveAnswerTask;
import com.peltezo.asyntasks.VersionCheckTask;
import com.peltezo.interfaces.IDashBoard;
import com.peltezo.interfaces.INavigationActivity;
import com.peltezo.models.CheckListModel;
import com.peltezo.models.CircularProgressBarModelD;
import com.peltezo.models.DashboardQuestionModel;
import com.peltezo.models.EHBProgressbarModel;
import com.peltezo.models.EHBSection;
import com.peltezo.models.QuestionModelRe;
import com.peltezo.models.ReminderModel;
import com.peltezo.models.UserProfileModel;
import com.peltezo.support.CustomCircularProgressBarD;
import com.peltezo.support.CustomListView;
import com.peltezo.support.MyApplication;
import com.peltezo.support.SvgDecoder;
import com.peltezo.support.SvgDrawableTranscoder;
import com.peltezo.support.SvgDrawableTranscoderTint;
import com.peltezo.support.SvgSoftwareLayerSetter;
import com.peltezo.support.SvgSoftwareLayerSetterTint;
import com.peltezo.ui.activity.NavigationActivity;
import com.peltezo.utils.Constants;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;
import com.peltezo.utils.Utils2;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dashboard extends BaseFragment implements IDashBoard {

    /**
     * Static, so it is shared by every Dashboard instance. onCreateView resets it to an empty
     * list, and updateAllData later points it at the same list object that was handed to the
     * checklist adapter.
     */
    static ArrayList<CheckListModel> checkListModelList;
    /**
     * Static list of the handbook articles in the current response. onCreateView clears it before
     * a new request, articleContent appends to it, Skip removes from it, and the click handlers
     * search it by title. Because it outlives the fragment, clearing it on each view creation
     * keeps a re-created view from showing the earlier instance's articles next to the new ones.
     */
    public static List<EHBSection> energyHandbookList = new ArrayList<>();

    TextView usageDateTextView,questionTitleTextView, questionSectionLabel, questionContentTextView,
            articleTitleTextView, articleExcerptTextView, articleContentTextView, energyHandbookTextView, energyCheckListLabelTextView,
            didYouKnowTextView, articlePointsTextView;
    Button skipNowButton, articleReadNowButton, articleSkipButton;

    LinearLayout energyHandbookLayout, energyCheckListLayout;
    RelativeLayout ehbArticleLayout, fabRelativeLayout, fabArcLayout, dashboardParentLayout;
    CustomListView answersListView;
    ImageView articleImageView, alertIconImageView;

    RecyclerView energyCheckListRecyclerView, questionRecyclerView, horizontalProgressRecyclerView;
    ScrollView dashboardScrollView;
    DashboardQuestionAdapter dashboardQuestionAdapter;
    EnergyCheckListAdapter energyCheckListAdapter;
    DashboardHorisontalProgressAdapter horizontalProgressAdapter;

    Toolbar toolbarLayout;


    private String TAG = "DashboardFragment";

    /**
     * Set only in onHorisontalProgressUpdate. articleContent, Skip and the question adapter read
     * each model's category and multiplier from it, and updatedPointsRow rebuilds the level list
     * from it. Scoring calls size() on it, so it must be non-null before an article is scored.
     */
    public static ArrayList<EHBProgressbarModel> ehbProgressbarArrayList;
    ArrayList<CheckListModel> tipsPreviewList;
    ArrayList<JSONObject> categoryDetailsList;
    Context context;
    String imageUrl;
    /**
     * Filled from CROOGO_DIR in the response. Each article image name is appended to it to form
     * the Glide load path; for example, a directory "d/" and image "a.png" load "d/a.png".
     */
    String croogoDirectory;
    String tokenError;
    /**
     * Starts null and is filled from currAlert. Together with the other alert fields it is passed
     * unchanged to Utils2.showBellAlert when the alert icon is tapped.
     */
    String alertType = null;
    private INavigationActivity mListener;
    View rootView;
    String responseJson;
    String usageProgressPercentage;
    String progressBarColor;
    String progressBarTitle;
    /**
     * Holds the strings of actual.title. Index 0 becomes the ring subtitle, and index 1, when
     * present, becomes its second subtitle line.
     */
    String[] usageTitleArray;
    String usageTitle;
    String usageSubTitle;
    String actualFormat;
    String actualUsage;
    String actualPrice;
    String targetFormat;
    String targetUsage;
    /**
     * displayPreference is the user's display_preference. setUsageValues compares it, ignoring
     * case, with "$" or "kWh" to choose whether price or usage values position the target marker.
     */
    String targetPrice, targetToDateFormat, targetToDateUsage, targetToDatePrice, displayPreference;
    String currTargetPercentage;
    String currTargetPercentageText;
    /**
     * Read from usageInsights.projected_savings under the keys "$" and "kwh"; a missing key makes
     * usageProgressBar stop parsing.
     */
    Double projectedSavingsDollar;
    Double projectedSavingsKwh;
    JSONObject progressBarJson;
    String userLanguage;

    CheckListModel checkListModel;
    /**
     * Glide 3 pipeline that decodes an SVG from a Uri stream and transcodes it to a
     * PictureDrawable, with a user_image placeholder and icon_circle on error.
     */
    private GenericRequestBuilder<Uri, InputStream, SVG, PictureDrawable> svgImageBuilder;
    /**
     * Same SVG decoding, but transcoded to a BitmapDrawable through SvgDrawableTranscoderTint.
     * updateAllData uses it for the alert icon.
     */
    private GenericRequestBuilder<Uri, InputStream, SVG, BitmapDrawable> requestBuilder;

    String alertId;
    String alertUserId;
    String alertActive;
    String alertThresholdValue;
    String alertNotification;
    /**
     * progressImageUrl and progressCroogoUrl are copied from onHorisontalProgressUpdate and passed
     * to the level-list adapter whenever it is rebuilt.
     */
    String progressImageUrl;
    String progressCroogoUrl;

    /**
     * Ring showing the usage percentage and the target marker. setUsageValues configures it, and
     * tapping it opens MyUsage.
     */
    CustomCircularProgressBarD usageCircularProgressBar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e("Dashboard", "onAttach");
    }

    /**
     * The status bar is styled here rather than in onCreateView. setStatusBar needs getActivity(),
     * which is already set once onAttach has run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();
    }

    /**
     * Time of the last accepted Read Now tap, in SystemClock.elapsedRealtime milliseconds.
     * Starting at 0 lets the first tap through.
     */
    private long mLastClickTime = 0;

    /**
     * responseJsonObject is the whole parsed response, and resultJson is its "result" object.
     * usageProgressBar, categoryDetails and articleContent read resultJson, so they can only run
     * after updateAllData has assigned it.
     */
    JSONObject responseJsonObject;
    JSONObject resultJson;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e("Dashboard", "onCreateView");
        // Cleared before getParams starts the new request, so that articleContent's appends start
        // from an empty list.
        energyHandbookList.clear();
        checkListModelList = new ArrayList<>();

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        // context must be assigned before getParams, which reads the user id and token from
        // SessionStores with it and passes it to DashBoardTask.
        context = getContext();
        getParams();
        // Records one screen visit each time the view is created, using the event name from string
        // resources.
        MyApplication.getInstance().trackScreenView(getString(R.string.google_analytics_dashboard_screen_visits_event));
        dashboardParentLayout = (RelativeLayout) rootView.findViewById(R.id.dashboardParent_relativelayout);
        dashboardScrollView = (ScrollView) rootView.findViewById(R.id.dashboard_scroll);
        /*Set RelativeLayout instance from Navigation Activity*/
        fabRelativeLayout = ((NavigationActivity) getActivity()).getFabRelativeLayout();
        // The host activity is cast to NavigationActivity; any other host throws
        // ClassCastException here.
        fabArcLayout = ((NavigationActivity) getActivity()).getFabArcLayout();
        toolbarLayout = ((NavigationActivity) getActivity()).getToolbarLayout();

        usageDateTextView = (TextView) rootView.findViewById(R.id.usage_date_title_textview);
        questionTitleTextView = (TextView) rootView.findViewById(R.id.question_title_textview);
        didYouKnowTextView = (TextView) rootView.findViewById(R.id.didyouknow_textview);
        energyCheckListLabelTextView = (TextView) rootView.findViewById(R.id.energy_checkListLable_tview);
        questionSectionLabel = (TextView) rootView.findViewById(R.id.questionSectionLable_tview);
        answersListView = (CustomListView) rootView.findViewById(R.id.answers_list);
        questionContentTextView = (TextView) rootView.findViewById(R.id.question_content_textview);
        skipNowButton = (Button) rootView.findViewById(R.id.skip_now_button);

        energyHandbookTextView = (TextView) rootView.findViewById(R.id.energy_handbook_textview);
        energyCheckListRecyclerView = (RecyclerView) rootView.findViewById(R.id.energy_checkList_rview);
        questionRecyclerView = (RecyclerView) rootView.findViewById(R.id.questionSection_rview);

        articlePointsTextView = (TextView) rootView.findViewById(R.id.article_points_textview);
        articleTitleTextView = (TextView) rootView.findViewById(R.id.article_title_textview);
        articleExcerptTextView = (TextView) rootView.findViewById(R.id.article_excerpt_textview);
        articleContentTextView = (TextView) rootView.findViewById(R.id.article_content_textview);
        articleImageView = (ImageView) rootView.findViewById(R.id.article_imageview);
        articleReadNowButton = (Button) rootView.findViewById(R.id.articlereadnow_button);
        articleSkipButton = (Button) rootView.findViewById(R.id.articleskip_button);

        energyHandbookLayout = (LinearLayout) rootView.findViewById(R.id.energy_handbook_relativelayout);
        energyCheckListLayout = (LinearLayout) rootView.findViewById(R.id.energy_checkList_layout);
        ehbArticleLayout = (RelativeLayout) rootView.findViewById(R.id.ehb_article_relativelayout);
        alertIconImageView = (ImageView) rootView.findViewById(R.id.alerticon_imageview);
        horizontalProgressRecyclerView = (RecyclerView) rootView.findViewById(R.id.recDashboardHorisontalProgress);

        usageCircularProgressBar = (CustomCircularProgressBarD) rootView.findViewById(R.id.circularProgressbar);

        // The source stream is decoded by SvgDecoder. Cached files are decoded through
        // FileToStreamDecoder wrapping the same decoder, and the raw stream is written to the disk
        // cache by StreamEncoder. The SVG then goes through the tinting transcoder with a fade-in,
        // showing icon_circle while loading and icon_kitchen on error.
        requestBuilder = Glide.with(this)
                .using(Glide.buildStreamModelLoader(Uri.class, getActivity()), InputStream.class)
                .from(Uri.class)
                .as(SVG.class)
                .transcode(new SvgDrawableTranscoderTint("Dashboard"), BitmapDrawable.class)
                .sourceEncoder(new StreamEncoder())
                .cacheDecoder(new FileToStreamDecoder<SVG>(new SvgDecoder()))
                .decoder(new SvgDecoder())
                .placeholder(R.drawable.icon_circle)
                .error(R.drawable.icon_kitchen)
                .animate(android.R.anim.fade_in)
                .listener(new SvgSoftwareLayerSetterTint<Uri>());


        // Differs from requestBuilder only in the untinted PictureDrawable transcoder, its
        // placeholder and error drawables, and its listener.
        svgImageBuilder = Glide.with(this)
                .using(Glide.buildStreamModelLoader(Uri.class, getActivity()), InputStream.class)
                .from(Uri.class)
                .as(SVG.class)
                .transcode(new SvgDrawableTranscoder(), PictureDrawable.class)
                .sourceEncoder(new StreamEncoder())
                .cacheDecoder(new FileToStreamDecoder<SVG>(new SvgDecoder()))
                .decoder(new SvgDecoder())
                .placeholder(R.drawable.user_image)
                .error(R.drawable.icon_circle)
                .animate(android.R.anim.fade_in)
                .listener(new SvgSoftwareLayerSetter<Uri>());


        // Set Custom Text Font
        setFont();

        /* Method for Article Image click */
        articleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every handbook entry is compared, ignoring case, with the shown title. The
                // English title is used for "en" and title_s for "spa", and the last match wins.
                // If userLanguage is null or another value, or nothing matches, article_id and
                // category stay null and the article fragment still opens with null arguments. A
                // match also sets NavigationActivity.categoryName as a side effect.
                String article_id = null;
                Log.e(TAG, "ImageClick_Article Size " + Dashboard.energyHandbookList.size());
                String shownTitle = articleTitleTextView.getText().toString();
                String category = null;
                for (int k = 0; k < Dashboard.energyHandbookList.size(); k++) {
                    if(userLanguage!=null)
                    {
                        if (userLanguage.equalsIgnoreCase("en"))
                        {
                            if (shownTitle.equalsIgnoreCase(Dashboard.energyHandbookList.get(k).getArticleTitle()))
                            {
                                article_id = Dashboard.energyHandbookList.get(k).getId();
                                category = Dashboard.energyHandbookList.get(k).getCategory();
                                Log.e(TAG, "onClick:articleCategory " + category);
                                NavigationActivity.categoryName = category;
                                Log.e(TAG, "Matched Title : " + shownTitle + " ID: " + article_id);
                            }

                        }
                        else if (userLanguage.equalsIgnoreCase("spa"))
                        {
                            if (shownTitle.equalsIgnoreCase(Dashboard.energyHandbookList.get(k).getArticleTitle_s()))
                            {
                                article_id = Dashboard.energyHandbookList.get(k).getId();
                                category = Dashboard.energyHandbookList.get(k).getCategory();
                                Log.e(TAG, "onClick:articleCategory " + Dashboard.energyHandbookList.get(k).getCategory());
                                NavigationActivity.categoryName = Dashboard.energyHandbookList.get(k).getCategory();
                                Log.e(TAG, "Matched Title : " + shownTitle + " ID: " + article_id);
                            }

                        }
                    }

                }

                // setArguments runs after replace but before commit. That works because commit
                // only queues the transaction, so the fragment is not yet attached.
                ArticleViewFragment articleFragment = new ArticleViewFragment();
                Bundle arguments = new Bundle();
                FragmentTransaction transaction = getFragmentManager()
                        .beginTransaction();
                arguments.putString("articleId", article_id);
                arguments.putString("articleCategory", category);
                transaction.addToBackStack("root_fragment");

                transaction.replace(R.id.frame, articleFragment);
                articleFragment.setArguments(arguments);
                // popBackStack also only queues its work, and queued operations run in order. The
                // current top back-stack entry is therefore popped before this replace is added,
                // so opening articles repeatedly does not stack several entries.
                getFragmentManager().popBackStack();
                transaction.commit();
            }
        });
        /* Method for Article Read Now click */
        articleReadNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Taps within 1000 ms of the last accepted one are dropped. For example, accepted
                // taps at 5000 ms and then 5600 ms give a 600 ms gap, so the second is ignored; a
                // tap at 6100 ms is accepted because 1100 ms have passed since 5000.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // Same title lookup as the image click. The one difference is that the transaction
                // uses the activity's support fragment manager.
                String article_id = null;
                Log.e(TAG, "ReadButton_Article Size " + Dashboard.energyHandbookList.size());
                String shownTitle = articleTitleTextView.getText().toString();
                String category = null;
                for (int k = 0; k < Dashboard.energyHandbookList.size(); k++) {
                    if(userLanguage!=null)
                    {
                        if (userLanguage.equalsIgnoreCase("en"))
                        {
                            if (shownTitle.equalsIgnoreCase(Dashboard.energyHandbookList.get(k).getArticleTitle()))
                            {
                                article_id = Dashboard.energyHandbookList.get(k).getId();
                                category = Dashboard.energyHandbookList.get(k).getCategory();
                                Log.e(TAG, "onClick:articleCategory " + Dashboard.energyHandbookList.get(k).getCategory());
                                NavigationActivity.categoryName = Dashboard.energyHandbookList.get(k).getCategory();
                                Log.e(TAG, "Matched Title : " + shownTitle + " ID: " + article_id);
                            }

                        }
                        else if (userLanguage.equalsIgnoreCase("spa"))
                        {
                            if (shownTitle.equalsIgnoreCase(Dashboard.energyHandbookList.get(k).getArticleTitle_s()))
                            {
                                article_id = Dashboard.energyHandbookList.get(k).getId();
                                category = Dashboard.energyHandbookList.get(k).getCategory();
                                Log.e(TAG, "onClick:articleCategory " + Dashboard.energyHandbookList.get(k).getCategory());
                                NavigationActivity.categoryName = Dashboard.energyHandbookList.get(k).getCategory();
                                Log.e(TAG, "Matched Title : " + shownTitle + " ID: " + article_id);
                            }

                        }
                    }

                }

                ArticleViewFragment articleFragment = new ArticleViewFragment();
                Bundle arguments = new Bundle();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                        .beginTransaction();
                arguments.putString("articleId", article_id);
                arguments.putString("articleCategory", category);
                transaction.addToBackStack("root_fragment");
                transaction.replace(R.id.frame, articleFragment);
                articleFragment.setArguments(arguments);
                getActivity().getSupportFragmentManager().popBackStack();
                transaction.commit();
            }
        });
        /* Method for Article Skip click */
        articleSkipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With an empty list nothing is removed, and the display block below is skipped as
                // well.
                if (Dashboard.energyHandbookList.size() != 0) {
                    String shownTitle = articleTitleTextView.getText().toString();
                    Log.e(TAG, "Remove Article : " + Dashboard.energyHandbookList.size());
                    Log.e(TAG, "Remove Title : " + shownTitle);

                    // Removes the entry whose title in the current language matches the shown
                    // title, ignoring case. When userLanguage is null nothing is removed.
                    for (int k = 0; k < Dashboard.energyHandbookList.size(); k++) {

                        if(userLanguage!=null)
                        {
                            if (userLanguage.equalsIgnoreCase("en"))
                            {
                                if (shownTitle.equalsIgnoreCase(Dashboard.energyHandbookList.get(k).getArticleTitle()))
                                {
                                    Log.e("Dashboard Frag", "Matched Title : " + shownTitle);
                                    Dashboard.energyHandbookList.remove(k);
                                }

                            }
                            else if (userLanguage.equalsIgnoreCase("spa"))
                            {
                                if (shownTitle.equalsIgnoreCase(Dashboard.energyHandbookList.get(k).getArticleTitle_s()))
                                {
                                    Log.e("Dashboard Frag", "Matched Title : " + shownTitle);
                                    Dashboard.energyHandbookList.remove(k);
                                }

                            }
                        }


                    }

                    // Once a single article remains there is nothing left to skip to, so the
                    // button is hidden.
                    if (Dashboard.energyHandbookList.size() == 1) {

                        Log.e(TAG, "Removed Article : " + Dashboard.energyHandbookList.size());
                        articleSkipButton.setVisibility(View.GONE);

                    }


                }

                // Each pass loads the image and overwrites the texts, so the entry left on screen
                // is the last one in the list. For example, with [A, B, C] showing A, Skip removes
                // A and ends by showing C.
                if (Dashboard.energyHandbookList.size() >= 1) {
                    Log.e(TAG, "IF Remove Article : " + Dashboard.energyHandbookList.size());

                    // score starts at 0 and is changed only when an entry's category matches a
                    // progress category. The value shown is whatever it holds after the last
                    // entry.
                    int score = 0;
                    for (int k = 0; k < Dashboard.energyHandbookList.size(); k++) {
                        String points = Dashboard.energyHandbookList.get(k).getPoints();
                        String category = Dashboard.energyHandbookList.get(k).getCategory();
                        // Stripping the ": Content" suffix lets the article category match the
                        // plain category names in ehbProgressbarArrayList, ignoring case.
                        category = category.replaceAll(": Content", "");
                        for (int j = 0; j < ehbProgressbarArrayList.size(); j++) {
                            if (category.equalsIgnoreCase(ehbProgressbarArrayList.get(j).getCategory())) {
                                // Points are the category multiplier times the article points,
                                // parsed as doubles and truncated to int. For example, a
                                // multiplier of "1.5" with points "10" gives 15, and with points
                                // "5" gives 7 (7.5 truncated). A non-numeric string throws
                                // NumberFormatException.
                                score = (int) (Double.parseDouble(ehbProgressbarArrayList.get(j).getMultiplier()) * Double.parseDouble(points));
                                Log.e(TAG, "Points : " + score);

                            }
                        }
                        // thumbnail(0.5f) first shows a half-size version. DiskCacheStrategy.ALL
                        // caches both the source and the transformed result, so later loads of the
                        // same path come from disk.
                        Glide.with(getActivity())
                                .load(croogoDirectory + Dashboard.energyHandbookList.get(k).getArticleImage())
                                .thumbnail(0.5f)
                                .crossFade()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(articleImageView);

                        if(userLanguage!=null)
                        {
                            if (userLanguage.equalsIgnoreCase("en"))
                            {
                                articlePointsTextView.setText("+ " + score + " " + getString(R.string.points_textview));
                                articleTitleTextView.setText(Dashboard.energyHandbookList.get(k).getArticleTitle());
                                articleExcerptTextView.setText(Dashboard.energyHandbookList.get(k).getArticleExcerpt());
                                articleContentTextView.setText(Dashboard.energyHandbookList.get(k).getCategory() + ": Content");

                            }
                            else if (userLanguage.equalsIgnoreCase("spa"))
                            {
                                articlePointsTextView.setText("+ " + score + " " + getString(R.string.points_textview));
                                articleTitleTextView.setText(Dashboard.energyHandbookList.get(k).getArticleTitle_s());
                                articleExcerptTextView.setText(Dashboard.energyHandbookList.get(k).getArticleExcerpt_s());
                                articleContentTextView.setText(Dashboard.energyHandbookList.get(k).getCategory() + ": Content");

                            }
                        }




                    }
                }


            }
        });


        // Tapping the ring replaces the frame with MyUsage and adds the transaction to the back
        // stack under "root_fragment".
        usageCircularProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUsage frag = new MyUsage();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.addToBackStack("root_fragment");
                transaction.replace(R.id.frame, frag);
                transaction.commit();

            }
        });

        // The density switch only logs the bucket name; densities other than the five listed are
        // not logged.
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        switch (densityDpi) {

            case DisplayMetrics.DENSITY_MEDIUM:
                Log.e("Screen Size", "DENSITY_MEDIUM");
                break;

            case DisplayMetrics.DENSITY_HIGH:
                Log.e("Screen Size", "DENSITY_HIGH");
                break;

            case DisplayMetrics.DENSITY_XHIGH:
                Log.e("Screen Size", "DENSITY_XHIGH");
                break;

            case DisplayMetrics.DENSITY_XXHIGH:
                Log.e("Screen Size", "DENSITY_XXHIGH");
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                Log.e("Screen Size", "DENSITY_XXXHIGH");
                break;

        }

        // mListener is assigned at the end of onCreateView. onHorisontalProgressUpdate and the
        // reminder part of updateAllData dereference it, so they need it set first.
        mListener = (INavigationActivity) getActivity();

        return rootView;
    }

    /*Hides the floating action arc layout when the given view is touched or laid out*/
    @SuppressLint("ClickableViewAccessibility")
    private void fabAction(final View rView) {
        // Returning false leaves the touch unconsumed, so the view still handles it after the arc
        // layout is hidden.
        rView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                fabArcLayout.setVisibility(View.INVISIBLE);
                return false;
            }
        });
        // The layout listener is never removed. It hides the arc layout on every layout pass of
        // the view's tree, not just the first.
        rView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                fabArcLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * SessionStores language is the value updateAllData stored from the latest response, so
     * questions built after that use the user's language.
     */
    public void dashboardQuestionSection(final ArrayList<DashboardQuestionModel> questionArrayList) {
        initQuestionRecyclerView(questionArrayList, SessionStores.getLanguage(context));
    }


    private void energyCheckList(ArrayList<CheckListModel> tipsPreviewList) {
        if (tipsPreviewList.size() >= 0) {
            // A new adapter and layout manager are built on each call. Nested scrolling is turned
            // off so the list moves with the outer ScrollView instead of scrolling by itself.
            energyCheckListAdapter = new EnergyCheckListAdapter(getActivity(), tipsPreviewList, getFragmentManager(),
                    SessionStores.getLanguage(context));
            LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(getActivity());
            energyCheckListRecyclerView.setLayoutManager(linearlayoutmanager);
            energyCheckListRecyclerView.setItemAnimator(new DefaultItemAnimator());
            energyCheckListRecyclerView.setAdapter(energyCheckListAdapter);
            energyCheckListAdapter.notifyDataSetChanged();
            energyCheckListRecyclerView.setNestedScrollingEnabled(false);

        } else {
            energyCheckListLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Method to collect the category detail objects from the dashboard result
     */
    private void categoryDetails() {

        // The list is recreated on each call, so it holds only the current response's category
        // objects.
        categoryDetailsList = new ArrayList<>();
        Log.e("categoryDetails", "categoryDetails START");


        try {

            JSONObject categoryDetailsObject = resultJson.getJSONObject("category_details");
            Log.e("categoryDetails", "categoryDetails : " + categoryDetailsObject);
            Iterator<?> itr = categoryDetailsObject.keys();
            Log.e("Iterator key", "Values " + itr.toString());


            while (itr.hasNext()) {
                String key = (String) itr.next();
                Log.e("**********", "**********");
                Log.e("category key", key);
                // getJSONObject throws when a key's value is not an object. The catch below then
                // ends the loop, and the list keeps only the objects added before that key.
                Log.e("category key", "innerJObject : " + categoryDetailsObject.getJSONObject(key).toString());
                categoryDetailsList.add(categoryDetailsObject.optJSONObject(key));
            }

            Log.e("category array", "values : " + categoryDetailsList.toString());
        } catch (JSONException e) {
            Log.e("category detail", "JSONException : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Method to set article content data(like article image, title, excerpt) in Dashboard screen
     */

    private void articleContent() {
        try {
            // Each content_preview element must hold an "Article" object whose title, excerpt,
            // Spanish variants, image, points, category and id are all present. A missing field
            // throws, the entries already appended stay in the static list, and nothing is
            // displayed because the display block is skipped.
            JSONArray articleContentArr = resultJson.getJSONArray("content_preview");
            for (int i = 0; i < articleContentArr.length(); i++) {
                JSONObject articleObj = articleContentArr.getJSONObject(i).getJSONObject("Article");
                String task = articleContentArr.getJSONObject(i).getString("task");
                String articleImage = articleObj.getString("article_image");
                String articleTitle = articleObj.getString("title");
                String articleTitle_s = articleObj.getString("title_s");
                String articleExcerpt = articleObj.getString("excerpt");
                String articleExcerpt_s = articleObj.getString("excerpt_s");
                String points = articleObj.getString("points");
                String category = articleObj.getString("category");
                String id = articleObj.getString("id");
                Log.e("Dashboard Task", "For Values : " + articleObj.toString() + ": " + task);
                EHBSection ehbSection = new EHBSection();
                ehbSection.setArticleImage(articleImage);
                ehbSection.setArticleTitle(articleTitle);
                ehbSection.setArticleTitle_s(articleTitle_s);
                ehbSection.setArticleExcerpt(articleExcerpt);
                ehbSection.setArticleExcerpt_s(articleExcerpt_s);
                ehbSection.setCategory(category);
                ehbSection.setId(id);
                ehbSection.setPoints(points);
                energyHandbookList.add(ehbSection);

            }

            // The first article in the response is the one displayed.
            if (energyHandbookList.size() != 0) {

                String firstCategory = energyHandbookList.get(0).getCategory();
                String firstPoints = energyHandbookList.get(0).getPoints();
                int score = 0;

                // Its score is the multiplier of the progress category equal to its category,
                // ignoring case, times its points, truncated to int. For example, a multiplier of
                // "2" with points "15" gives "+30". If no category matches, the score stays 0.
                // ehbProgressbarArrayList must already be set, because a null list throws
                // NullPointerException, which the JSONException catch does not handle.
                for (int j = 0; j < ehbProgressbarArrayList.size(); j++) {
                    String category = ehbProgressbarArrayList.get(j).getCategory();
                    String multiplier = ehbProgressbarArrayList.get(j).getMultiplier();
                    Log.e(TAG, "Category Points : " + category + multiplier + firstCategory);
                    if (firstCategory.equalsIgnoreCase(ehbProgressbarArrayList.get(j).getCategory())) {
                        Log.e(TAG, "Category Matched : " + category);
                        score = (int) (Double.parseDouble(ehbProgressbarArrayList.get(j).getMultiplier()) * Double.parseDouble(firstPoints));
                        Log.e(TAG, "Points : " + score);
                    }
                }


                Glide.with(context)
                        .load(croogoDirectory + energyHandbookList.get(0).getArticleImage())
                        .thumbnail(0.5f)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(articleImageView);


                // When userLanguage is null or neither "en" nor "spa", the image still loads but
                // the points, title, excerpt and category texts keep their layout defaults.
                if(userLanguage!=null)
                {
                    if (userLanguage.equalsIgnoreCase("en"))
                    {
                        articlePointsTextView.setText("+" + String.valueOf(score) + " " + getString(R.string.points_textview));
                        articleTitleTextView.setText(energyHandbookList.get(0).getArticleTitle());
                        articleExcerptTextView.setText(energyHandbookList.get(0).getArticleExcerpt());
                        articleContentTextView.setText(energyHandbookList.get(0).getCategory() + ": Content");

                    }
                    else if (userLanguage.equalsIgnoreCase("spa"))
                    {
                        articlePointsTextView.setText("+" + String.valueOf(score) + " " + getString(R.string.points_textview));
                        articleTitleTextView.setText(energyHandbookList.get(0).getArticleTitle_s());
                        articleExcerptTextView.setText(energyHandbookList.get(0).getArticleExcerpt_s());
                        articleContentTextView.setText(energyHandbookList.get(0).getCategory() + ": Content");

                    }
                }
                if (energyHandbookList.size() == 1) {
                    articleSkipButton.setVisibility(View.GONE);
                }
            } else {
                // With no articles, both the handbook header and the article card are hidden.
                energyHandbookTextView.setVisibility(View.GONE);
                ehbArticleLayout.setVisibility(View.GONE);

            }

            Log.e("Dashboard", "articleContent Value : " + energyHandbookList.size());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void usageProgressBar() {
        // All keys are read with the get methods, so a missing one throws JSONException and
        // setUsageValues is never called. The ring then keeps its uninitialised state.
        try {
            progressBarJson = resultJson.getJSONObject("progressbar");
            JSONObject actualJsonObject = progressBarJson.getJSONObject("actual");
            JSONObject targetJsonObject = progressBarJson.getJSONObject("target");
            JSONObject targetToDate=progressBarJson.getJSONObject("targetToDate");
            JSONObject usageInsightsJsonObject=progressBarJson.getJSONObject("usageInsights");
            JSONObject projectedSavingsJsonObject=usageInsightsJsonObject.getJSONObject("projected_savings");
            Log.e("progressJsonObject", "Values->" + progressBarJson.toString());



            usageProgressPercentage = progressBarJson.getString("value");
            progressBarColor = progressBarJson.getString("color");
            progressBarTitle = progressBarJson.getString("title");

            actualFormat = actualJsonObject.getString("format");
            actualUsage = actualJsonObject.getString("usage");
            actualPrice = actualJsonObject.getString("price");

            // actual.title must hold at least one string. usageTitleArray[0] is read without a
            // length check, and an empty array throws ArrayIndexOutOfBoundsException.
            JSONArray actualJsonArrayTitle = actualJsonObject.getJSONArray("title");
            usageTitleArray = new String[actualJsonArrayTitle.length()];
            for (int titleIndex = 0; titleIndex < usageTitleArray.length; titleIndex++) {
                usageTitleArray[titleIndex] = actualJsonArrayTitle.getString(titleIndex);
            }
            usageTitle = usageTitleArray[0];
            if (usageTitleArray.length > 1) {
                usageSubTitle = usageTitleArray[1];
            }


            targetFormat = targetJsonObject.getString("format");
            targetUsage = targetJsonObject.getString("usage");
            targetPrice = targetJsonObject.getString("price");


            targetToDateFormat=targetToDate.getString("format");
            targetToDateUsage=targetToDate.getString("usage");
            targetToDatePrice=targetToDate.getString("price");

            currTargetPercentage=usageInsightsJsonObject.getString("currTargetPercentage");

            projectedSavingsDollar=projectedSavingsJsonObject.getDouble("$");
            projectedSavingsKwh=projectedSavingsJsonObject.getDouble("kwh");

            // currTargetPercentageText holds the same value as currTargetPercentage, minus commas.
            currTargetPercentageText=usageInsightsJsonObject.getString("currTargetPercentage");

            currTargetPercentageText=currTargetPercentageText.replace(",","");

            // Commas are removed so the value can be parsed by Float.parseFloat later. For
            // example, "1,250%" becomes "1250%", and setUsageValues then strips the "%".
            usageProgressPercentage=usageProgressPercentage.replace(",","");


            setUsageValues();



        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Builds the ring model from the values parsed by usageProgressBar, so it must run after that
     * method has filled them.
     */
    private void setUsageValues() {

        CircularProgressBarModelD circularProgressBarModel = new CircularProgressBarModelD();

        // Colours, stroke widths, blur and text sizes are fixed values; only the texts and
        // progress figures come from the response.
        circularProgressBarModel.setColor(getResources().getColor(R.color.orange));
        circularProgressBarModel.setBackgroundColor(getResources().getColor(R.color.gray));
        circularProgressBarModel.setStrokeWidth(25f);
        circularProgressBarModel.setBackgroundStrokeWidth(23f);
        circularProgressBarModel.setBlur(7);
        circularProgressBarModel.setTitleSize(25);
        circularProgressBarModel.setTitleColor(getResources().getColor(R.color.black));


        circularProgressBarModel.setSubTitleText(usageTitle);

        if (usageSubTitle != null) {
            circularProgressBarModel.setSubTitleSecText(usageSubTitle);
        }
        circularProgressBarModel.setSubTitleSize(24);

        circularProgressBarModel.setTargetSize(4f);
        circularProgressBarModel.setTargetColor(getResources().getColor(R.color.circular_progress_default_background));


        // With a null display preference, the ring gets no title text, target marker or target
        // label. It is still drawn if the progress value is non-empty.
        if(displayPreference!=null)
        {
            Log.e(TAG, "actualPriceValue: "+actualPrice
                    +"maxPriceValue: "+targetPrice
                    +" actualUsageValue: "+actualUsage
                    +" maxUsageValue: "+targetUsage
            );
            if(displayPreference.equalsIgnoreCase("$"))
            {

                // The target marker position is the percentage of the target already due by today.
                // For example, a targetToDatePrice of "40" and a targetPrice of "120" give 33.33.
                // A target of 0 gives Infinity or NaN rather than an exception. A value that
                // cannot be parsed throws NumberFormatException, which escapes the JSONException
                // catch in usageProgressBar.
                float targetProgress=((100*(Float.parseFloat(targetToDatePrice)))/Float.parseFloat(targetPrice));

                circularProgressBarModel.setTitleText(actualFormat);
                circularProgressBarModel.setTargetProgress(targetProgress);


                // The target labels are hard-coded English and Spanish strings; any other language
                // leaves them unset.
                if (userLanguage != null) {
                    if (userLanguage.equalsIgnoreCase("en")) {
                        circularProgressBarModel.setTargetText("Target through");
                        circularProgressBarModel.setTargetSubText(" today: " + targetToDateFormat);

                    } else if (userLanguage.equalsIgnoreCase("spa")) {
                        circularProgressBarModel.setTargetText("Meta hasta");
                        circularProgressBarModel.setTargetSubText("hoy: " + targetToDateFormat);

                    }
                }
            }
            else if(displayPreference.equalsIgnoreCase("kWh"))
            {

                // Same formula as the "$" branch, using usage instead of price. For example, "300"
                // of "900" places the marker at 33.33.
                float targetProgress=((100*(Float.parseFloat(targetToDateUsage)))/Float.parseFloat(targetUsage));

                circularProgressBarModel.setTitleText(actualFormat);
                circularProgressBarModel.setTargetProgress(targetProgress);


                if (userLanguage != null) {
                    if (userLanguage.equalsIgnoreCase("en")) {
                        circularProgressBarModel.setTargetText("Target through");
                        circularProgressBarModel.setTargetSubText(" today: " + targetToDateFormat);

                    } else if (userLanguage.equalsIgnoreCase("spa")) {
                        circularProgressBarModel.setTargetText("Meta hasta");
                        circularProgressBarModel.setTargetSubText("hoy: " + targetToDateFormat);

                    }
                }
            }

            Log.e(TAG, "setUsageValues: "+circularProgressBarModel.getTitleText()+" --> "+circularProgressBarModel.getTargetSubText());

        }

        Log.e("Dashboard Frag", "useageProgressPercentage Values : " + usageProgressPercentage);

        // An empty value leaves the ring uninitialised. Otherwise the "%" is removed, the model is
        // initialised with the value, and the bar animates to it over 2500 ms. For example,
        // "62.5%" becomes 62.5.
        if (!usageProgressPercentage.isEmpty()) {

            usageProgressPercentage=usageProgressPercentage.replace("%","");
            circularProgressBarModel.setProgress(Float.parseFloat(usageProgressPercentage));
            usageCircularProgressBar.init(circularProgressBarModel,getContext());
            Log.e("Dashboard Frag", "useageProgressPercentage Values : " + usageProgressPercentage);
            usageCircularProgressBar.setProgressWithAnimation(Float.parseFloat(usageProgressPercentage), 2500);

        }


    }

    private void initLevelListRecyclerview(ArrayList<EHBProgressbarModel> ehbProgressbarModels, String progressImageUrl,
                                           String progressCroogoUrl, String progressText, String progressSubText) {


        // LinearLayoutManager's default orientation is vertical.
        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(getContext());

        // The two progress texts are only used when both are non-null. If either is null, the
        // adapter is built with URLs only.
        if (progressText != null && progressSubText != null) {
            Log.e(TAG, "initLevelListRecyclerview:progressText " + progressText);

            horizontalProgressAdapter = new DashboardHorisontalProgressAdapter(context, ehbProgressbarModels,
                    progressImageUrl, progressCroogoUrl, progressText, progressSubText);
        } else {
            horizontalProgressAdapter = new DashboardHorisontalProgressAdapter(context, ehbProgressbarModels,
                    progressImageUrl, progressCroogoUrl);

        }


        horizontalProgressRecyclerView.setLayoutManager(linearlayoutmanager);
        horizontalProgressRecyclerView.setAdapter(horizontalProgressAdapter);
        horizontalProgressRecyclerView.setNestedScrollingEnabled(false);
        horizontalProgressAdapter.notifyDataSetChanged();

    }


    /**
     * The adapter receives this fragment as its IDashBoard callback and the current
     * ehbProgressbarArrayList reference. If onHorisontalProgressUpdate later assigns a new list,
     * this adapter still holds the one passed here.
     */
    private void initQuestionRecyclerView(final ArrayList<DashboardQuestionModel> questionsList, String language) {

        dashboardQuestionAdapter = new DashboardQuestionAdapter(getActivity(), this, questionsList, ehbProgressbarArrayList,
                getFragmentManager(), language);
        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(getActivity());
        questionRecyclerView.setLayoutManager(linearlayoutmanager);
        questionRecyclerView.setItemAnimator(new DefaultItemAnimator());
        questionRecyclerView.setAdapter(dashboardQuestionAdapter);
        questionRecyclerView.setNestedScrollingEnabled(false);

    }

    /* Method call to set font from Utility class */
    private void setFont() {

        // Buttons can go in the TextView arrays because Button extends TextView. The article body
        // views get the regular font, and the headings get the semi-bold one.
        Utils.setFontTextViews(new TextView[]{articleReadNowButton, articleExcerptTextView,

                articleSkipButton, articleContentTextView, articlePointsTextView}, getActivity());

        Utils.setFontTextViewsSemiBold(new TextView[]{usageDateTextView, articleTitleTextView,
                energyHandbookTextView,  energyCheckListLabelTextView, questionSectionLabel}, getActivity());

    }

    private void setStatusBar() {
        try {
            // On API 21 and above, translucency is cleared and the window is set to draw the
            // system bar background, which setStatusBarColor needs to take effect. Below API 21
            // nothing changes. Any exception, such as a missing activity, is swallowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getActivity().getWindow();
                // clear FLAG_TRANSLUCENT_STATUS flag:
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // finally change the color
                window.setStatusBarColor(getResources().getColor(R.color.white));
            }
        } catch (Exception ex) {

        }

    }

    /**
     * Stores the progress list in the static field so that handbook scoring and updatedPointsRow
     * use the same models. The URLs are kept so that updatedPointsRow can rebuild the list with
     * them.
     */
    @Override
    public void onHorisontalProgressUpdate(ArrayList<EHBProgressbarModel> ehbProgressbarModels,
                                           String progressImageUrl, String progressCroogoUrl) {

        ehbProgressbarArrayList = ehbProgressbarModels;
        // The first build passes null texts, so the adapter is made with the URL-only constructor.
        // updatedPointsRow later supplies the texts.
        initLevelListRecyclerview(ehbProgressbarModels, progressImageUrl, progressCroogoUrl, null, null);
        this.progressImageUrl = progressImageUrl;
        this.progressCroogoUrl = progressCroogoUrl;
        /*updates bottom navigation bar values*/
        mListener.updateBottomMenu(ehbProgressbarModels, progressImageUrl, progressCroogoUrl);
    }

    /*
      This method is called to save an answered question
      by passing data to the AsyncTask
     */
    @Override
    public void updateAnswer(int answerId, int questionId,
                             int point_value, String category, String answer) {
        // The user id and token come from SessionStores and travel with each answer; the answer
        // and question ids and the point value are sent as decimal strings.
        String userId = SessionStores.getUserId(context);
        String userToken = SessionStores.getUserToken(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("token", userToken);
        params.put("answerId", String.valueOf(answerId));
        params.put("questionId", String.valueOf(questionId));
        params.put("category", category);
        params.put("pointsVal", String.valueOf(point_value));
        Log.e(TAG, "Save Answer : questionId " + questionId + " answerId " + answerId);

        // SessionStores.QUSTION_DATA is replaced with a fresh QuestionModelRe before
        // saveAnswerData supplies the task's argument.
        SessionStores.QUSTION_DATA = new QuestionModelRe();
        // The task gets this fragment as its callback and is not stored, so this class keeps no
        // reference to it.
        new SaveAnswerTask(getActivity(), SessionStores.QUSTION_DATA.saveAnswerData(), params, this, null, getFragmentManager());
    }

    /**
     * Rebuilds the level list with the updated progress texts.
     *
     * @param progressText     : holds Percentage (% symbol)
     * @param progressSubtText : holds the points text
     */
    @Override
    public void updatedPointsRow(String progressText, String progressSubtText) {


        // ehbProgressbarArrayList must be non-null here, because size() is called on it. An empty
        // list skips the rebuild, keeping the current rows.
        if (ehbProgressbarArrayList.size() != 0) {
            initLevelListRecyclerview(ehbProgressbarArrayList, progressImageUrl, progressCroogoUrl, progressText, progressSubtText);

        }

    }

    /**
     * Each view creation runs this once, so every visit to the dashboard makes a new request. It
     * needs context to be set already.
     */
    public void getParams() {
        String appVersion = Utils.versionName();

        // SessionStores.USER_PROFILE is replaced with a new UserProfileModel, and its
        // userProfileData() supplies the task's argument.
        SessionStores.USER_PROFILE = new UserProfileModel();
        String userId = SessionStores.getUserId(context);
        String userToken = SessionStores.getUserToken(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("token", userToken);
        params.put("appVersion", appVersion);
        new DashBoardTask(context, SessionStores.USER_PROFILE.userProfileData(),
                this, params, TAG, getFragmentManager());
    }

    /* This method will get called from AsyncTask DashBoardTask
    by passing the response json from API*/
    @Override
    public void updateAllData(String dashboardData) {

        Log.e(TAG,"updateAllData: Started");

        // A null response is ignored, and the screen keeps whatever it showed before.
        if (dashboardData != null) {
            responseJson = dashboardData;
            try {
                responseJsonObject = new JSONObject(responseJson);
                // result, UserProfile and its display_preference and language, plus tokenError,
                // IMG_URL and CROOGO_DIR, are all required. A missing key jumps to the catch and
                // nothing below is shown.
                resultJson = responseJsonObject.getJSONObject("result");
                JSONObject userProfileJSONObject = resultJson.getJSONObject("UserProfile");
                displayPreference = userProfileJSONObject.getString("display_preference");
                userLanguage = userProfileJSONObject.getString("language");
                tokenError = responseJsonObject.getString("tokenError");
                imageUrl = resultJson.getString("IMG_URL");
                croogoDirectory = resultJson.getString("CROOGO_DIR");
                Log.e(TAG, "Display Preference : " + displayPreference+" Language: "+userLanguage);

                Log.e("Dashboard Frag", "dashboardResultJsonObject Values : " + resultJson.toString());

                // Storing the language lets the adapters built later, such as the checklist and
                // question lists, pick up the language from this response.
                SessionStores.setLanguage(userLanguage, context);


                // Order matters. usageProgressBar sets progressBarTitle, which is used just below,
                // and articleContent relies on userLanguage and croogoDirectory set above.
                usageProgressBar();
                categoryDetails();
                articleContent();

                usageDateTextView.setText(progressBarTitle);
                energyHandbookTextView.setText(getString(R.string.energy_handbook));
                articleReadNowButton.setText(R.string.read_now);
                articleSkipButton.setText(R.string.skip);
                energyCheckListLabelTextView.setText(getString(R.string.energy_checklist_title));
                questionSectionLabel.setText(getString(R.string.question_section_title));

                /*Json Parsing for currAlert*/

                if (resultJson.has("currAlert")) {
                    Log.e(TAG, "updateAllData: Has currAlert");
                    // optJSONObject returns null when currAlert is JSON null or not an object. In
                    // that case the icon is tinted gray; otherwise it is tinted green. When
                    // currAlert is absent, the icon keeps its layout default.
                    JSONObject alertJsonObject = resultJson.optJSONObject("currAlert");
                    Uri thunder = Uri.parse(Constants.ALERT_ICON);

                    if (alertJsonObject != null) {
                        Log.e(TAG, "updateAllData: currAlert != null...");
                        alertId = alertJsonObject.getString("id");
                        alertUserId = alertJsonObject.getString("user_id");
                        alertActive = alertJsonObject.getString("active");
                        alertThresholdValue = alertJsonObject.getString("threshold_value");
                        alertType = alertJsonObject.getString("type");
                        alertNotification = alertJsonObject.getString("notification");

                        if (alertType != null) {
                            alertIconImageView.setColorFilter(getContext().getResources().getColor(R.color.green_button));
                            // DiskCacheStrategy.NONE skips the disk cache, so the icon is fetched
                            // again on each load.
                            requestBuilder
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .load(thunder)
                                    .into(alertIconImageView);
                        }
                    } else {
                        Log.e(TAG, "updateAllData: currAlert null value....");
                        alertIconImageView.setColorFilter(getContext().getResources().getColor(R.color.gray));
                        requestBuilder
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .load(thunder)
                                .into(alertIconImageView);
                    }
                }

                if (resultJson.has("tips_preview")) {
                    Log.e(TAG, "updateAllData: Has tips_preview");
                    tipsPreviewList = new ArrayList<>();

                    // Every field of every tip is read with getString. One missing field aborts
                    // the loop, and the checklist and everything after it in this method is
                    // skipped.
                    JSONArray tipsPreviewArray = resultJson.optJSONArray("tips_preview");
                    for (int i = 0; i < tipsPreviewArray.length(); i++) {

                        String tipId = tipsPreviewArray.getJSONObject(i).getString("tip_id");
                        String pgmId = tipsPreviewArray.getJSONObject(i).getString("program_id");
                        String category = tipsPreviewArray.getJSONObject(i).getString("tip_category");
                        String category_s = tipsPreviewArray.getJSONObject(i).getString("tip_category_s");
                        String description = tipsPreviewArray.getJSONObject(i).getString("tip_desc");
                        String description_s = tipsPreviewArray.getJSONObject(i).getString("tip_desc_s");
                        String title = tipsPreviewArray.getJSONObject(i).getString("tip_title");
                        String title_s = tipsPreviewArray.getJSONObject(i).getString("tip_title_s");
                        String tipSaving = tipsPreviewArray.getJSONObject(i).getString("tip_saving");
                        String type = tipsPreviewArray.getJSONObject(i).getString("tip_type");
                        String type_s = tipsPreviewArray.getJSONObject(i).getString("tip_type_s");
                        String season = tipsPreviewArray.getJSONObject(i).getString("season");
                        String season_s = tipsPreviewArray.getJSONObject(i).getString("season_s");
                        String points = tipsPreviewArray.getJSONObject(i).getString("points");
                        String image = tipsPreviewArray.getJSONObject(i).getString("image");
                        String helpTip = tipsPreviewArray.getJSONObject(i).getString("help_tip");
                        String helpTip_s = tipsPreviewArray.getJSONObject(i).getString("help_tip_s");
                        String deleted = tipsPreviewArray.getJSONObject(i).getString("deleted");
                        String tipSavingDallor = tipsPreviewArray.getJSONObject(i).getString("tip_saving_$");
                        String task = tipsPreviewArray.getJSONObject(i).getString("task");


                        checkListModel = new CheckListModel();
                        checkListModel.setTipId(tipId);
                        checkListModel.setPgmId(pgmId);
                        checkListModel.setCategory(category);
                        checkListModel.setCategory_s(category_s);
                        checkListModel.setDescription(description);
                        checkListModel.setDescription_s(description_s);
                        checkListModel.setTitle(title);
                        checkListModel.setTitle_s(title_s);
                        checkListModel.setTipSaving(tipSaving);
                        checkListModel.setType(type);
                        checkListModel.setType_s(type_s);
                        checkListModel.setSeason(season);
                        checkListModel.setSeason_s(season_s);
                        checkListModel.setPoints(points);
                        checkListModel.setImage(image);
                        checkListModel.setHelpTip(helpTip);
                        checkListModel.setHelpTip_s(helpTip_s);
                        checkListModel.setDeleted(deleted);
                        checkListModel.setTipSaving(tipSavingDallor);
                        checkListModel.setTask(task);


                        tipsPreviewList.add(checkListModel);
                    }
                    // After the checklist adapter is built, the static checkListModelList is
                    // pointed at the same list object.
                    energyCheckList(tipsPreviewList);
                    checkListModelList = tipsPreviewList;
                }

                alertIconImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // The click handler is attached even when no alert was parsed, in which
                        // case the alert fields passed are null or left over from an earlier
                        // response.
                        Utils2.showBellAlert(getActivity(), alertId, alertUserId,
                                alertActive, alertThresholdValue, alertType, alertNotification, getFragmentManager());
                    }
                });

                /* Json parsing for Active reminder */
                JSONObject reminderJsonObject = resultJson.getJSONObject("ongoingReminders");
                Log.d("active reminder", reminderJsonObject.toString());
                // Only a responseKey of 1 is handled; any other value leaves the active reminder
                // untouched.
                int resultKey = reminderJsonObject.getInt("responseKey");
                if (resultKey == 1) {
                    JSONObject resultActiveReminderJsonObject = reminderJsonObject.getJSONObject("result");
                    JSONArray activeArray = resultActiveReminderJsonObject.getJSONArray("active");
                    if (activeArray.length() > 0) {
                        Log.d("active reminder", "Length " + activeArray.length());
                        // Only the first active reminder is shown. Its completed and total counts
                        // come from the outer ongoingReminders object, not from the reminder
                        // entry.
                        JSONObject activeJsonObject = activeArray.getJSONObject(0);
                        ReminderModel activeReminderModel = new ReminderModel();

                        activeReminderModel.setHabitId(activeJsonObject.getInt("id"));
                        activeReminderModel.setAcTime(activeJsonObject.getString("time"));
                        activeReminderModel.setTitle(activeJsonObject.getString("title"));
                        activeReminderModel.setDescription(activeJsonObject.getString("description"));
                        activeReminderModel.setImageUrl(activeJsonObject.getString("image"));
                        activeReminderModel.setCompleted(reminderJsonObject.getString("completed"));
                        activeReminderModel.setTotal(reminderJsonObject.getString("total"));
                        activeReminderModel.setPoints(activeJsonObject.getInt("points"));
                        activeReminderModel.setTip_category(activeJsonObject.getString("category"));


                        mListener.updateActiveReminder(activeReminderModel, true);
                    } else if (activeArray.length() == 0) {
                        Log.d("No reminder", "Length 0");
                        // An empty active array tells the activity to clear the reminder by
                        // passing null and false.
                        mListener.updateActiveReminder(null, false);
                    }
                }

            } catch (JSONException e) {
                // Sections parsed before the error stay on screen, and later sections keep their
                // previous state.
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is reset on every pause; the Cancel button of the optional-update dialog also
        // resets it.
        SessionStores.isVersionChecked = false;
        Log.e("Dashboard", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("Dashboard", "onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("Dashboard", "onDestroy");
    }


    /**
     * Sends the version string as appVersion to VersionCheckTask with this fragment as the
     * callback. SessionStores.USER_PROFILE is replaced first so versionCheck() can supply the
     * task's argument.
     */
    private void versionCheck() {

        SessionStores.USER_PROFILE = new UserProfileModel();

        String versionName = "1.1";
        versionName = versionName.replace("-xoom", "");
        Log.e(TAG, "versionCheck: "+versionName +" 3");
        HashMap<String, String> params = new HashMap<>();
        params.put("appVersion", versionName);

        new VersionCheckTask(getActivity(), SessionStores.USER_PROFILE.versionCheck(),
                getFragmentManager(), params, Dashboard.this);
    }


    /**
     * Shows the upgrade dialog depending on the version check result.
     *
     * @param showError  : upgrade is required, only the upgrade button is shown
     * @param showCancel : upgrade is optional, upgrade and cancel buttons are shown
     * @param message    : text shown in the dialog
     */

    @Override
    public void versionCheck(boolean forceUpdate, boolean optionalUpdate, String message) {

        AlertDialog previousDialog = null;
        if (previousDialog != null && previousDialog.isShowing()) {
            previousDialog.dismiss();
        }

        // The dialog shown depends on the two flags. Optional true with forced false shows Upgrade
        // and Cancel. Forced true with optional false shows only Upgrade. When both are true or
        // both are false, no dialog is shown.
        if (optionalUpdate && !forceUpdate) {

            try {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

                alertDialog.setTitle(getString(R.string.alert_title));

                alertDialog.setMessage(message);
                // Not cancelable, so the back key and outside taps cannot dismiss it; one of the
                // buttons must be chosen.
                alertDialog.setCancelable(false);

                alertDialog.setPositiveButton(getString(R.string.upgrade),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Upgrade records an analytics event with the user's name, opens
                                // the store link from resources, and finishes the host activity.
                                MyApplication.getInstance().trackEvent(getActivity().getString(
                                        R.string.google_analytics_version_check_upgrade_event),
                                        getActivity().getString(R.string.google_analytics_upgraded_value),
                                        SessionStores.getUserName(getActivity()));
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_app_link)));
                                startActivity(intent);
                                getActivity().finish();
                                dialog.cancel();

                            }
                        });
                alertDialog.setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Cancel clears SessionStores.isVersionChecked and records an
                                // analytics event before closing the dialog.
                                SessionStores.isVersionChecked = false;
                                MyApplication.getInstance().trackEvent(getActivity().getString(
                                        R.string.google_analytics_version_check_upgrade_event),
                                        getActivity().getString(
                                                R.string.google_analytics_cancel_value),
                                        SessionStores.getUserName(getActivity()));
                                dialog.cancel();
                            }
                        });
                final AlertDialog alert = alertDialog.create();
                // The dialog is shown before getButton is called, because AlertDialog creates its
                // buttons only when shown and getButton returns null before that.
                alert.show();
                final Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negativeButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                positiveButton.setBackgroundColor(Color.TRANSPARENT);
                positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                // Removing the transformation method drops the button's default all-caps styling,
                // so the label appears as written in resources.
                positiveButton.setTransformationMethod(null);
                negativeButton.setTransformationMethod(null);
                alert.show();


            } catch (NullPointerException exception) {
                // A NullPointerException while building or styling the dialog, for example from a
                // detached fragment, is logged and no dialog remains in use.
                exception.printStackTrace();
            }

        } else {
            if (forceUpdate && !optionalUpdate) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

                alertDialog.setTitle(getString(R.string.alert_title));

                alertDialog.setMessage(message);

                alertDialog.setCancelable(false);
                // The forced dialog has only a positive button. With setCancelable(false), the
                // user can only upgrade, which also finishes the host activity.
                alertDialog.setPositiveButton(getString(R.string.upgrade),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                MyApplication.getInstance().trackEvent(getActivity().getString(
                                        R.string.google_analytics_version_check_upgrade_event),
                                        getActivity().getString(
                                                R.string.google_analytics_cancel_value),
                                        SessionStores.getUserName(getActivity()));

                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_app_link)));
                                startActivity(intent);
                                getActivity().finish();
                                dialog.cancel();

                            }
                        });

                final AlertDialog alert = alertDialog.create();
                alert.show();

                final Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setBackgroundColor(Color.TRANSPARENT);
                positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                positiveButton.setTransformationMethod(null);
                alert.show();

            }
        }

    }


}
