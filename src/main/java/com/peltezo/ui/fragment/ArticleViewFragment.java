/*
 * Shows one article with its image, title, points, level and HTML excerpt, plus a list of quiz
 * questions. When the view is created it reads the article id and category from the arguments and
 * starts an ArticleTask. Results come back through the IArticleView callbacks: updateAllData sets
 * the base image URLs and language and builds the question list, and articleData fills the views
 * from the first returned model. Answering a question sends a QuizQuestionTask, and
 * updateQuizQuestion fetches the article again. The static lists and avPage are shared by every
 * instance.
 */
package com.peltezo.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.caverock.androidsvg.SVG;
import com.peltezo.R;
import com.peltezo.adapter.ArticleQuestionAdapter;
import com.peltezo.asyntasks.ArticleTask;
import com.peltezo.asyntasks.QuizQuestionTask;
import com.peltezo.interfaces.IArticleView;
import com.peltezo.models.ArticleAnswerModel;
import com.peltezo.models.ArticleModel;
import com.peltezo.models.ArticleQuestionModel;
import com.peltezo.support.MyApplication;
import com.peltezo.support.SvgDecoder;
import com.peltezo.support.SvgDrawableTranscoder;
import com.peltezo.support.SvgSoftwareLayerSetter;
import com.peltezo.ui.activity.NavigationActivity;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ArticleViewFragment displays article view image , title , points and participant (question view).
 */

public class ArticleViewFragment extends BaseFragment implements IArticleView {

    /**
     * Set to true each time a tab tap replaces this screen with the category fragment; nothing in
     * this class sets it back to false.
     */
    public static boolean avPage = false;
    /**
     * Static, so every instance shares it. getParams empties it before each request, but
     * displayArticleData reads the list passed to the callback, whose parameter hides this field.
     */
    public static ArrayList<ArticleModel> articleRowList = new ArrayList<ArticleModel>();
    public static ArrayList<ArticleAnswerModel> answermodels = new ArrayList<>();
    /**
     * initRecyclerView hands this static list to the adapter by reference, so the adapter and this
     * class share one list.
     */
    public static ArrayList<ArticleQuestionModel> quetionmodels = new ArrayList<>();
    public TextView articleCategory_tView, articleTitle_tView, articlePoints_tView, articleBody_tView, articleLevel_tView;
    public ArticleQuestionAdapter articlequestionadapter;
    public ImageView articleImage, articleLevel_ImageView;
    public RecyclerView questionList;
    /**
     * getClass() gives the runtime class, so a subclass would log under its own simple name.
     */
    private String TAG = getClass().getSimpleName();
    View rootView;
    private TabLayout tabLayout;
    private String articleID;
    private String articleCate;
    RelativeLayout fabRelativeLayout, fabArcLayout, articleParentLayout;
    Bundle arguments;
    AlertDialog versionDialog;
    /**
     * Filled by displayArticleData from the first model of each article reply. articleExcerpt is
     * overwritten only when language matches "en" or "spa".
     */
    String articlePoints, articleImageURL, categoryTitle, categoryTitleSpanish, articleTitle, articleExcerpt, articleTitleSpanish;
    /**
     * imageURL and croogoURL are base prefixes set by updateAllData and joined to the relative
     * paths in the article. language is set only in updateAllData, always to "en".
     */
    private String imageURL, croogoURL, language, articleLevel, levelIcon;
    /**
     * Built once in onCreateView and reused for every level icon loaded into
     * articleLevel_ImageView.
     */
    private GenericRequestBuilder<Uri, InputStream, SVG, PictureDrawable> requestBuilder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_article_view, container, false);

        // Records a screen visit each time the view is created, so returning from the back stack
        // counts again.
        MyApplication.getInstance().trackScreenView(getString(R.string.google_analytics_article_view_screen_visits_event));

        arguments = getArguments();
        // With no arguments, no request is sent and the views stay empty. articleID must be
        // assigned before getParams, because getParams puts it into the request.
        if (arguments != null) {
            articleID = arguments.getString("articleId");
            articleCate = arguments.getString("articleCategory");
            getParams();
        }

        articleImage = (ImageView) rootView.findViewById(R.id.articleview_imageview);
        articleLevel_ImageView = (ImageView) rootView.findViewById(R.id.articlelevelicon_imageview);
        articleLevel_tView = (TextView) rootView.findViewById(R.id.articleuserlevel_textview);
        articleTitle_tView = (TextView) rootView.findViewById(R.id.articletitle_textview);
        articlePoints_tView = (TextView) rootView.findViewById(R.id.articlepoints_textview);
        articleBody_tView = (TextView) rootView.findViewById(R.id.articlecontent_textview);
        tabLayout = (TabLayout) rootView.findViewById(R.id.article_tabs);
        questionList = (RecyclerView) rootView.findViewById(R.id.article_question_recyclerview);
        // Casts the host to NavigationActivity, so any other host activity throws
        // ClassCastException here.
        fabRelativeLayout = ((NavigationActivity) getActivity()).getFabRelativeLayout();
        fabArcLayout = ((NavigationActivity) getActivity()).getFabArcLayout();
        articleParentLayout = (RelativeLayout) rootView.findViewById(R.id.articleParent_layout);

        // The loader reads each Uri as an InputStream and decodes it with SvgDecoder into an SVG,
        // then transcodes it to a PictureDrawable. The cache decoder reads cached SVG source back
        // from a file. The placeholder shows while loading and the error drawable shows on
        // failure.
        requestBuilder = Glide.with(getActivity())
                .using(Glide.buildStreamModelLoader(Uri.class, getActivity()), InputStream.class)
                .from(Uri.class)
                .as(SVG.class)
                .transcode(new SvgDrawableTranscoder(), PictureDrawable.class)
                .sourceEncoder(new StreamEncoder())
                .cacheDecoder(new FileToStreamDecoder<SVG>(new SvgDecoder()))
                .decoder(new SvgDecoder())
                .placeholder(R.drawable.icon_circle)
                .error(R.drawable.icon_kitchen)
                .animate(android.R.anim.fade_in)
                .listener(new SvgSoftwareLayerSetter<Uri>());

        // Order sets the positions: the question tab is position 0, which onTabReselected checks.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.question)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.reminders)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.upgrades)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.content_tab)));

        // The tabs were added before this listener was set, so the automatic selection of the
        // first tab triggers no callback. Tapping that first tab counts as a reselect, not a
        // select.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Saves the tapped position in the session before the switch, so the value is
                // still there after this fragment is replaced.
                SessionStores.setTabPosition(tab.getPosition(), getActivity());
                Log.e("AVPage", "tabPosition Value : " + SessionStores.getTabPosition(getActivity()).intValue());

                EHBCategoryFragment categoryFragment = new EHBCategoryFragment();
                FragmentManager manager = getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                // Adding the replace to the back stack lets Back return to this article.
                transaction.addToBackStack("root_fragment");
                transaction.replace(R.id.frame, categoryFragment);
                avPage = true;
                transaction.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                // Only the first tab reacts to a reselect. The other tabs reach the category
                // screen through onTabSelected.
                if (tab.getPosition() == 0) {

                    // categoryName must not be null, since isEmpty is called on it. An empty name
                    // falls back to "Kitchen" before the category screen opens.
                    if (NavigationActivity.categoryName.isEmpty()) {
                        Log.e(TAG, "Category : " + NavigationActivity.categoryName);
                        NavigationActivity.categoryName = "Kitchen";
                    }

                    SessionStores.setTabPosition(tab.getPosition(), getActivity());
                    Log.e("AVPage", "tabPosition Value : " + SessionStores.getTabPosition(getActivity()).intValue());

                    EHBCategoryFragment categoryFragment = new EHBCategoryFragment();
                    FragmentManager manager = getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.addToBackStack("root_fragment");
                    transaction.replace(R.id.frame, categoryFragment);
                    avPage = true;
                    transaction.commit();
                }
            }
        });

        return rootView;
    }

    private void fabAction(final View articleMainView) {

        // Returning false leaves the touch unconsumed, so the view still handles it after the arc
        // layout is hidden.
        articleMainView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //Hide Floating ActionButton
                fabArcLayout.setVisibility(View.INVISIBLE);
                return false;
            }
        });

        // Runs after every layout pass of the window, so the FAB visibility follows the soft
        // keyboard as it opens and closes.
        articleMainView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                articleMainView.getWindowVisibleDisplayFrame(r);
                int screenHeight = articleMainView.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                // For example, a root height of 1920 and r.bottom of 1100 give a keypadHeight of
                // 820, above 288 (15% of 1920), so the keyboard counts as open. A bottom of 1800
                // gives 120, so it counts as closed.
                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened

                    Log.e(TAG, "Keyboard Open***************");
                    fabRelativeLayout.setVisibility(View.INVISIBLE);
                    fabArcLayout.setVisibility(View.GONE);

                } else {
                    // keyboard is closed
                    Log.e(TAG, "Keyboard Closed ***************");
                    fabRelativeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void getParams() {

        // Clears the static list for all instances before a new request.
        articleRowList.clear();

        String userID = SessionStores.getUserId(getActivity());
        String authToken = SessionStores.getUserToken(getActivity());

        HashMap<String, String> articleParams = new HashMap<>();
        articleParams.put("userId", userID);
        articleParams.put("id", articleID);
        articleParams.put("token", authToken);
        articleParams.put("appVersion", Utils.versionName());
        // The token is left out of the log
        HashMap<String, String> loggedParams = new HashMap<>(articleParams);
        loggedParams.remove("token");
        Log.e(TAG, "Article params : " + loggedParams);

        // Replaces the session-wide ArticleModel on each request. The task receives that new
        // model's articleData() value.
        SessionStores.ARTICLE_DATA = new ArticleModel();
        // No reference to the task is kept. The reply comes back through the articleData and
        // updateAllData callbacks on this fragment.
        new ArticleTask(getActivity(), SessionStores.ARTICLE_DATA.articleData(), articleParams, this, getFragmentManager(), articleCate);

    }

    @Override
    public void articleData(ArrayList<ArticleModel> articleRowList) {
        // A reply that comes after the screen was left has no activity to show it in.
        if (getActivity() == null) return;
        displayArticleData(articleRowList);
    }

    /**
     * Expects at least one model, since an empty list throws at get(0). The image URLs are built
     * from croogoURL and imageURL, so they depend on updateAllData.
     */
    private void displayArticleData(ArrayList<ArticleModel> articleRowList) {

        articleTitle = articleRowList.get(0).getArticleTitle();
        articleTitleSpanish = articleRowList.get(0).getArticleTitle_s();
        articlePoints = articleRowList.get(0).getArticlePoints();
        articleImageURL = articleRowList.get(0).getArticleImageURL();
        categoryTitle = articleRowList.get(0).getCategoryTitle();
        categoryTitleSpanish = articleRowList.get(0).getCategoryTitle_s();
        articleLevel = articleRowList.get(0).getLevel();
        levelIcon = articleRowList.get(0).getLevelIcon();

        Log.e(TAG, "Article Data : " + articleTitle + " " + articlePoints + " : " + articleImageURL);
        Log.e(TAG, "Article URL : " + croogoURL + articleImageURL);

        // When language is null, or is neither "en" nor "spa", the title and points stay as they
        // were and articleExcerpt keeps its previous value. Matching ignores case, so "EN" also
        // takes the English branch.
        if (language != null) {

            Log.e(TAG, "Article Data : " + articleTitle + " : " + articleTitleSpanish);

            if (language.equalsIgnoreCase("en")) {
                //*********** English text ***********
                articleExcerpt = articleRowList.get(0).getArticleExcerpt();
                articleTitle_tView.setText(articleTitle);
                articlePoints_tView.setText("+ " + articlePoints + " " + getString(R.string.points_textview));

            } else if (language.equalsIgnoreCase("spa")) {
                //************ Spanish Text ****************
                articleExcerpt = articleRowList.get(0).getArticleExcerpt_s();
                articleTitle_tView.setText(articleTitleSpanish);
                articlePoints_tView.setText("+ " + articlePoints + " " + getString(R.string.points_textview));
            }
        }

        // Converting HTML string into HTML text
        Spanned spanned;
        // From API 24 (N) on, fromHtml needs a flags argument, and FROM_HTML_MODE_LEGACY matches
        // the parsing of the older one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(articleExcerpt, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(articleExcerpt);
        }
        articleBody_tView.setText(spanned);
        // Without LinkMovementMethod, links in the excerpt would show but not respond to taps.
        articleBody_tView.setMovementMethod(LinkMovementMethod.getInstance());

        // Implementing glide image cache JPG / PNG

        Glide.with(getActivity())
                .load(croogoURL + articleImageURL)
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(articleImage);

        // Implementing glide image cache SVG

        Uri uri = Uri.parse(imageURL + levelIcon);
        // Caching is off for level icons, so each display fetches the SVG again. This call also
        // changes the shared requestBuilder, since the setting stays on it.
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE).load(uri).into(articleLevel_ImageView);
        // For example, a level of "3" shows as the level label, a space, then 3.
        articleLevel_tView.setText(getString(R.string.level) + " " + articleLevel);
    }

    private void initRecyclerView(String language, String imageURL, String croogoURL) {

        // Passes this fragment as the IArticleView, together with the base URLs that the adapter
        // joins to relative paths.
        articlequestionadapter = new ArticleQuestionAdapter(getContext(), quetionmodels, this, language, imageURL, croogoURL);
        RecyclerView.LayoutManager articlequestioLayoutManager = new LinearLayoutManager(getActivity());
        questionList.setLayoutManager(articlequestioLayoutManager);
        questionList.setItemAnimator(new DefaultItemAnimator());
        questionList.setAdapter(articlequestionadapter);
        // Nested scrolling is turned off, so the list does not report scroll deltas to a scrolling
        // parent.
        questionList.setNestedScrollingEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * response carries JSON text of the form {"result":{"IMG_URL":...,"CROOGO_DIR":...}}. On a
     * parse error the URLs keep their previous values, and the list is still initialised.
     */
    @Override
    public void updateAllData(String response) {
        // A reply that comes after the screen was left has no activity to show it in.
        if (getActivity() == null) return;

        // Set on every reply, so displayArticleData only takes its English branch after this runs.
        language = "en";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject resultObject = jsonObject.getJSONObject("result");
            imageURL = resultObject.getString("IMG_URL");
            croogoURL = resultObject.getString("CROOGO_DIR");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each call creates a new adapter and layout manager, replacing any earlier ones.
        initRecyclerView(language, imageURL, croogoURL);
    }

    @Override
    public void updateQuizAnswer(int nodeId, int answerId, int questionId, int points, String category) {

        // Only the ids and the token go into the request. The points and category arguments are
        // not sent.
        String userID = SessionStores.getUserId(getActivity());
        String authToken = SessionStores.getUserToken(getActivity());

        HashMap<String, String> saveAnswerParams = new HashMap<>();
        saveAnswerParams.put("userId", userID);
        saveAnswerParams.put("token", authToken);
        // The ints become decimal strings, so an answerId of 12 is sent as "12".
        saveAnswerParams.put("answerId", String.valueOf(answerId));
        saveAnswerParams.put("questionId", String.valueOf(questionId));
        saveAnswerParams.put("nodeId", String.valueOf(nodeId));
        // The token is left out of the log
        HashMap<String, String> loggedParams = new HashMap<>(saveAnswerParams);
        loggedParams.remove("token");
        Log.e(TAG, "Save Answer : " + loggedParams.toString());

        // Replaces the session-wide model again, this time passing its quizAnswer() value to the
        // task.
        SessionStores.ARTICLE_DATA = new ArticleModel();
        new QuizQuestionTask(getActivity(), SessionStores.ARTICLE_DATA.quizAnswer(), saveAnswerParams, this, getFragmentManager());
    }

    @Override
    public void updateQuizQuestion() {
        // Sends the article request again, which first clears the static row list.
        getParams();
    }

    @Override
    public void versionCheck(boolean forceUpdate, boolean optionalUpdate, String message) {
        // Dismisses any dialog still on screen, so repeated checks never stack dialogs.
        if (versionDialog != null && versionDialog.isShowing()) {
            versionDialog.dismiss();
        }
        // Exactly one flag must be true. If both are true or both are false, neither branch runs
        // and no dialog is shown.
        if (optionalUpdate && !forceUpdate) {
            AlertDialog.Builder optionalAlert = new AlertDialog.Builder(getActivity());
            optionalAlert.setTitle(getString(R.string.alert_title));
            optionalAlert.setMessage(message);
            // Not cancelable, so Back and touches outside the dialog do not close it; only the
            // buttons do.
            optionalAlert.setCancelable(false);
            optionalAlert.setPositiveButton(getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"));
                    startActivity(intent);
                    // The host activity is finished after the store page is opened, so the user
                    // does not come back to this screen.
                    getActivity().finish();
                    dialog.cancel();
                }
            });

            optionalAlert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            versionDialog = optionalAlert.create();
            versionDialog.show();

            // AlertDialog creates its buttons only when shown, so the styling has to come after
            // show(), or getButton would return null.
            Button positiveButton = versionDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            Button negativeButton = versionDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            positiveButton.setBackgroundColor(Color.TRANSPARENT);
            positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
            // A null transformation method drops the default all-caps display, so the label
            // appears as written.
            positiveButton.setTransformationMethod(null);
            negativeButton.setTransformationMethod(null);
            versionDialog.show();

        } else if (forceUpdate && !optionalUpdate) {
            AlertDialog.Builder forceAlert = new AlertDialog.Builder(getActivity());
            forceAlert.setTitle(getString(R.string.alert_title));
            forceAlert.setMessage(message);
            forceAlert.setCancelable(false);
            forceAlert.setPositiveButton(getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"));
                    startActivity(intent);
                    getActivity().finish();
                    dialog.cancel();
                }
            });
            versionDialog = forceAlert.create();
            versionDialog.show();

            Button positiveButton = versionDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setBackgroundColor(Color.TRANSPARENT);
            positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
            positiveButton.setTransformationMethod(null);
            versionDialog.show();
        }
    }
}
