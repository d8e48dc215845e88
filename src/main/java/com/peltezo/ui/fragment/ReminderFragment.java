/*
 * Shows the reminders for the category chosen in NavigationActivity and fills the parent category
 * fragment's shared header views from the server response. onCreateView calls getParams, which
 * starts a ReminderTask with the user's session values and this fragment as its IReminder
 * callback. Results come back through updateAllData, which sets the header title, level, images
 * and disclaimer, and through reminderRowList, which shows either the list or an empty-state
 * message. Saving asks for confirmation before a SaveReminderTask starts, while cancelling starts
 * one directly. updateReminder repeats getParams to fetch the list again, and versionCheck keeps
 * its upgrade dialog in a field so an earlier one is dismissed first.
 */
package com.peltezo.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.caverock.androidsvg.SVG;
import com.peltezo.R;
import com.peltezo.adapter.ReminderAdapter;
import com.peltezo.asyntasks.ReminderTask;
import com.peltezo.asyntasks.SaveReminderTask;
import com.peltezo.interfaces.IReminder;
import com.peltezo.models.ReminderModel;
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
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ReminderFragment extends Fragment implements IReminder {
    private String TAG = "ReminderFragment";

    private Context context;

    private TextView reminderDisclaimer_tview;

    private TextView empty_text_title, noData1, noData2, noData3;

    private RecyclerView mRecyclerView;

    private ReminderAdapter mReminderAdapter;
    /**
     * Read from the "focusId" argument and handed to every new ReminderAdapter; it stays null when
     * the fragment has no arguments.
     */
    private String tipId;
    /**
     * imageURL is the base that updateAllData puts in front of the level and category image paths;
     * croogoURL is read from the response and only stored.
     */
    private String language, imageURL, croogoURL;

    private LinearLayout noDataLayout;

    RelativeLayout fabRelativeLayout, fabArcLayout, reminderParentLayout;

    /**
     * Parsed server response and its "result" object, replaced on each updateAllData call.
     */
    JSONObject responseJson;

    JSONObject resultJson;

    /**
     * Latest version dialog, kept so versionCheck can dismiss it before it builds another.
     */
    AlertDialog alertDialog;

    /**
     * Glide request built once in onCreateView that turns an SVG stream into a PictureDrawable;
     * updateAllData reuses it for the level icon.
     */
    private GenericRequestBuilder<Uri, InputStream, SVG, PictureDrawable> requestBuilder;


    public ReminderFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reminder, container, false);
        // context has to be set before getParams, which reads the user id and token through it.
        context = getContext();
        getParams();

        language = SessionStores.getLanguage(getContext());
        ((EHBCategoryFragment) getParentFragment()).navigationActivity.highlightSlidingMenu(-1, -1);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            tipId = bundle.getString("focusId");
        }

        mRecyclerView = (RecyclerView) view.findViewById(R.id.reminder_recyclerview);
        noDataLayout = (LinearLayout) view.findViewById(R.id.emptyListLayout);
        empty_text_title = (TextView) view.findViewById(R.id.no_data_text_title);
        noData1 = (TextView) view.findViewById(R.id.no_data_val1);
        noData2 = (TextView) view.findViewById(R.id.no_data_val2);
        noData3 = (TextView) view.findViewById(R.id.no_data_val3);
        reminderDisclaimer_tview = (TextView) view.findViewById(R.id.reminderDisclaimer_tview);

        // The empty-state layout starts hidden; reminderRowList shows it only when the list is
        // empty.
        noDataLayout.setVisibility(View.GONE);


        // The floating button layouts come from the hosting activity, so the host has to be a
        // NavigationActivity.
        fabRelativeLayout = ((NavigationActivity) getActivity()).getFabRelativeLayout();
        fabArcLayout = ((NavigationActivity) getActivity()).getFabArcLayout();

        reminderParentLayout = (RelativeLayout) view.findViewById(R.id.reminderParent_RLayout);
        // The raw stream is what goes into the disk cache (StreamEncoder), and a cached copy is
        // read back through FileToStreamDecoder wrapping the same SvgDecoder, so fresh and cached
        // loads decode the same way; icon_circle shows while loading and icon_kitchen on failure.
        requestBuilder = Glide.with(getActivity()).using(
                Glide.buildStreamModelLoader(Uri.class, getActivity()), InputStream.class)
                .from(Uri.class)
                .as(SVG.class)
                .transcode(new SvgDrawableTranscoder(), PictureDrawable.class)
                .sourceEncoder(new StreamEncoder())
                .cacheDecoder(new FileToStreamDecoder<>(new SvgDecoder()))
                .decoder(new SvgDecoder())
                .placeholder(R.drawable.icon_circle)
                .error(R.drawable.icon_kitchen)
                .animate(android.R.anim.fade_in)
                .listener(new SvgSoftwareLayerSetter<Uri>());

        setFont();

        return view;
    }

    /**
     * Hides the arc menu when the view is touched and shows or hides the floating button as the
     * soft keyboard opens or closes; each call adds another layout listener to the view's tree
     * observer.
     */
    private void fabAction(final View view) {


        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                fabArcLayout.setVisibility(View.INVISIBLE);

                // Returning false leaves the touch unconsumed, so the view still handles it
                // normally.
                return false;
            }
        });

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();

                view.getWindowVisibleDisplayFrame(r);
                int screenHeight = view.getRootView().getHeight();

                // Height of the screen below the visible frame, e.g. a 2000 px root with a visible
                // bottom of 1400 gives 600, above the 300 px (15%) threshold, so the keyboard
                // counts as open.
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > screenHeight * 0.15) {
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

    /**
     * Sends a request only when NavigationActivity.categoryName is set; otherwise nothing is
     * fetched and the current list stays. Each call puts a new ReminderModel into the shared
     * SessionStores.REMINDER_DATA, and its reminderData() is passed to the task.
     */
    private void getParams() {
        String userId = SessionStores.getUserId(context);
        String token = SessionStores.getUserToken(context);

        if (NavigationActivity.categoryName != null) {
            SessionStores.REMINDER_DATA = new ReminderModel();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userId", userId);
            params.put("token", token);
            params.put("category", NavigationActivity.categoryName);
            params.put("appVersion", Utils.versionName());


            // the session token is kept out of the log
            HashMap<String, String> loggedParams = new HashMap<String, String>(params);
            // Removed from a copy only, so params still carries the token sent to the task.
            loggedParams.remove("token");
            Log.e(TAG, "Params : " + loggedParams);
            // Passing this fragment as the IReminder is how updateAllData and reminderRowList are
            // called.
            new ReminderTask(getActivity(), SessionStores.REMINDER_DATA.reminderData(), params, this, getFragmentManager());
        }
    }

    private void setFont() {
        Utils.setFontTextViewSemiBold(empty_text_title, getActivity());
        Utils.setFontTextViews(new TextView[]{
                noData1, noData2, noData3, reminderDisclaimer_tview
        }, getActivity());
    }

    @Override
    public void cancelSavedReminder(HashMap<String, String> params) {
        Log.e(TAG, "cancelSavedReminder:params" + params.keySet());
        // No confirmation is asked here, unlike saveReminder; it uses the REMINDER_DATA that the
        // last getParams created, so getParams must have run with a category set.
        new SaveReminderTask(getActivity(), SessionStores.REMINDER_DATA.saveReminder(), params, this);
    }

    /**
     * Builds a new adapter, layout manager and animator on each call, so every refresh replaces
     * the whole list and the focus id from the arguments is passed in again.
     */
    public void initReminderRecyclerView(ArrayList<ReminderModel> reminderArrayList, String language) {

        mReminderAdapter = new ReminderAdapter(getContext(), reminderArrayList, this, language, tipId);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mReminderAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void reminderRowList(ArrayList<ReminderModel> reminderModelArrayList) {

        Log.e(TAG, "IquestionRowList : " + reminderModelArrayList.size());

        // An empty list fills the empty-state texts and hides the RecyclerView; a non-empty one
        // rebuilds the list and shows it.
        if (reminderModelArrayList.size() == 0) {

            String emptyFirst = getResources().getString(R.string.emptydata_first);
            String emptyLast = getResources().getString(R.string.emptydata_last);
            String answerQuestion = getResources().getString(R.string.answer_question);
            String completeUpgrades = getResources().getString(R.string.complete_upgrades);
            String readArticles = getResources().getString(R.string.read_article_savepoints);

            // Title is the first string, a space, the category name, a space and the last string,
            // e.g. "X Sleep Y" for the category "Sleep".
            String textRecommendation = emptyFirst + " " + NavigationActivity.categoryName + " " + emptyLast;

            empty_text_title.setText(textRecommendation);
            noData1.setText(answerQuestion);
            noData2.setText(completeUpgrades);
            noData3.setText(readArticles);

            noDataLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);

        } else {
            noDataLayout.setVisibility(View.GONE);
            initReminderRecyclerView(reminderModelArrayList, language);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void saveReminder(final HashMap<String, String> params) {
        // The analytics screen view is recorded when the dialog opens, whether or not the user
        // then confirms.
        MyApplication.getInstance().trackScreenView(getString(R.string.google_analytics_tips_screen_habit_reminder_event));

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Alert");
        builder.setMessage("Are you sure? Saving this reminder will override your existing one?");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Only the Yes button starts the save, with the params passed in by the caller.
                new SaveReminderTask(getActivity(), SessionStores.REMINDER_DATA.saveReminder(), params, ReminderFragment.this);
                dialog.cancel();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // The dialog buttons exist only after show(), so they are styled after the first show
        // call.
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positiveButton.setBackgroundColor(Color.TRANSPARENT);
        negativeButton.setBackgroundColor(Color.TRANSPARENT);
        positiveButton.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
        negativeButton.setTextColor(getContext().getResources().getColor(R.color.gray));
        alertDialog.show();

    }

    @Override
    public void updateAllData(String response) {
        // Stays null when no category key matches, and is then appended to imageURL as it is.
        String categoryImg = null;
        Log.e(TAG, "IreminderResponse : " + response);

        try {
            Log.e(TAG, "inside TRY");

            responseJson = new JSONObject(response);
            // Any missing key makes getJSONObject or getString throw JSONException, which jumps to
            // the catch and skips every view update below.
            resultJson = responseJson.getJSONObject("result");

            JSONObject category_detailObject = resultJson.getJSONObject("category_details");

            JSONObject handbook_habitsObject = resultJson.getJSONObject("handbook_habits");
            imageURL = resultJson.getString("IMG_URL");
            croogoURL = resultJson.getString("CROOGO_DIR");
            String reminderDisclaimer = resultJson.getString("disclaimer");

            JSONObject info = handbook_habitsObject.getJSONObject("info");
            JSONObject levelJson = info.getJSONObject("Level");
            String current_level = info.getString("current_level");
            String levelImg = levelJson.getString("img");

            Log.e(TAG, "Level Details : " + current_level + " : " + imageURL + levelImg);
            Log.e("categoryDetails", "categoryDetails : " + category_detailObject);

            // Compares each key with the selected category ignoring case; when several keys match,
            // the last one read wins, and when none match, the title, image and matched key stay
            // null.
            Iterator<String> iter = category_detailObject.keys();
            Log.e("Iterator key", "Values " + iter.toString());

            String matchedCategory = null;
            String categoryTitle = null;

            while (iter.hasNext()) {
                String key = iter.next();
                if (NavigationActivity.categoryName.equalsIgnoreCase(key)) {
                    Log.e("**********", "**********");
                    Log.e("category key", "Matched : " + key + " : " + NavigationActivity.categoryName);

                    JSONObject categoryJson = category_detailObject.getJSONObject(key);
                    Log.e("category key", "innerJObject : " + categoryJson.toString());

                    categoryTitle = categoryJson.getString("category_s");
                    categoryImg = categoryJson.getString("background_img");

                    Log.e(TAG, "category Details : " + key + " : " + imageURL + categoryImg);


                    matchedCategory = key;


                }
            }

            // showing background image header, titled like the other tabs: category_s in Spanish
            EHBCategoryFragment.categoryTitleTextView.setText("spa".equalsIgnoreCase(language) ? categoryTitle : matchedCategory);
            EHBCategoryFragment.levelTextView.setText(getString(R.string.level) + " " + current_level);
            // The category background uses Glide's default bitmap path, shows a half-size
            // thumbnail first and caches both source and result on disk.
            Glide.with(getContext()).load(imageURL + categoryImg)
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(EHBCategoryFragment.categoryImageView);

            // The level icon goes through the SVG builder; only the source is disk-cached, so the
            // drawable is decoded again from the cached stream.
            Uri uri = Uri.parse(imageURL + levelImg);
            requestBuilder
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .load(uri)
                    .into(EHBCategoryFragment.levelImgView);

            reminderDisclaimer_tview.setText(reminderDisclaimer);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void updateReminder() {
        // Fetches the whole list again by repeating the request from onCreateView.
        getParams();

    }

    /**
     * Only the one-sided flag combinations show a dialog. Optional without force offers Upgrade
     * and Cancel, and force without optional offers only Upgrade and cannot be cancelled. With
     * both flags true or both false, the method only dismisses an earlier dialog.
     */
    @Override
    public void versionCheck(boolean forceUpdate, boolean optionalUpdate, String message) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        if (optionalUpdate && !forceUpdate) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

            alertDialogBuilder.setTitle(getString(R.string.alert_title));

            alertDialogBuilder.setMessage(message);

            alertDialogBuilder.setCancelable(false);

            alertDialogBuilder.setPositiveButton(getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {


                    // Opens the app's store page and then finishes the host activity, so choosing
                    // upgrade leaves this screen.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.xoom_app"));
                    startActivity(i);

                    getActivity().finish();
                    dialog.cancel();

                }
            });

            alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();

                }
            });
            alertDialog = alertDialogBuilder.create();
            alertDialog.show();

            Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

            positiveButton.setBackgroundColor(Color.TRANSPARENT);
            positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));

            // A null transformation method keeps the button labels as written instead of the
            // theme's upper-case style.
            positiveButton.setTransformationMethod(null);
            negativeButton.setTransformationMethod(null);


            alertDialog.show();


        } else if (forceUpdate && !optionalUpdate) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

            alertDialogBuilder.setTitle(getString(R.string.alert_title));

            // set dialog message
            alertDialogBuilder.setMessage(message);

            alertDialogBuilder.setCancelable(false);

            alertDialogBuilder.setPositiveButton(getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {


                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.xoom_app"));
                    startActivity(i);

                    getActivity().finish();

                    dialog.cancel();
                }
            });

            alertDialog = alertDialogBuilder.create();

            alertDialog.show();

            Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

            positiveButton.setBackgroundColor(Color.TRANSPARENT);
            positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
            positiveButton.setTransformationMethod(null);

            alertDialog.show();


        }
    }

}
