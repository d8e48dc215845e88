/*
 * Requests upgrade data for the category chosen in NavigationActivity and shows the reply in this
 * screen and in the parent EHBCategoryFragment's header. getParams sends the request through
 * UpgradeTask, both from onCreateView and from updateUpgrades. The task answers through the
 * IUpgrade callbacks. updateAllData parses the JSON reply into the header title, level text,
 * background and level SVG icon, and the disclaimer. upgradeRowList shows either the empty-state
 * layout or the rows in a RecyclerView, and versionCheck raises an optional or forced update
 * dialog. The callbacks write to views and fields that onCreateView assigns, so they depend on
 * onCreateView having finished first.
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
import com.peltezo.adapter.UpgradeAdapter;
import com.peltezo.asyntasks.UpgradeTask;
import com.peltezo.interfaces.IUpgrade;
import com.peltezo.models.UpgradeModel;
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

public class UpgradeFragment extends Fragment implements IUpgrade {

    /**
     * Tag passed to every Log call in this class.
     */
    private String TAG = "UpgradeFragment";
    private RecyclerView mRecyclerView;
    /**
     * Shared static list that getParams empties at the start of each request; the rows shown come
     * from the upgradeRowList argument, not from this list.
     */
    public static ArrayList<UpgradeModel> upgradeList = new ArrayList<>();
    private UpgradeAdapter mUpgradeAdapter;
    private LinearLayout noDataLayout;
    private TextView empty_text_title, noData1, noData2, noData3, upgradeDisclaimer_tview;
    private Context context;
    /**
     * Glide pipeline built in onCreateView that loads an SVG from a Uri, caches the source stream
     * and decodes it with SvgDecoder into a PictureDrawable; updateAllData uses it for the level
     * icon, so it must exist before that callback runs.
     */
    private GenericRequestBuilder<Uri, InputStream, SVG, PictureDrawable> requestBuilder;
    /**
     * response and result keep the last parsed reply and its "result" object after updateAllData
     * returns.
     */
    JSONObject response;
    JSONObject result;
    /**
     * Filled by updateAllData; displayPref and language are passed to the adapter in
     * upgradeRowList and stay null until a reply has been parsed.
     */
    private String croogoURL, imageURL, displayPref, disclaimer, language;
    /**
     * fabRelativeLayout and fabArcLayout belong to NavigationActivity and are fetched in
     * onCreateView; fabAction changes their visibility.
     */
    RelativeLayout fabRelativeLayout, fabArcLayout, upgradeParentLayout;
    /**
     * Holds the last version dialog so a later versionCheck call can dismiss it before showing
     * another.
     */
    AlertDialog alertDialog;

    public UpgradeFragment() {
        // Required empty public constructor
    }

    /**
     * Actions of fab outside touch
     *
     * @param fabView
     */
    private void fabAction(final View fabView) {

        // Any touch on the given view hides the arc menu; returning false leaves the touch
        // unconsumed, so the view's normal handling still runs.
        fabView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                fabArcLayout.setVisibility(View.INVISIBLE);
                return false;
            }
        });
        // Re-checked on every layout pass, which lets the floating button react when the soft
        // keyboard opens or closes.
        fabView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        fabView.getWindowVisibleDisplayFrame(r);
                        int screenHeight = fabView.getRootView().getHeight();

                        // Height of the root view not covered by the visible window frame, which
                        // is taken as the keyboard's height.
                        int keypadHeight = screenHeight - r.bottom;

                        // Screens where more than 15% is covered count as keyboard open: with a
                        // root height of 2000 and r.bottom 1400, 600 > 300 is open; with r.bottom
                        // 1900, 100 < 300 is closed, so small insets like a navigation bar are
                        // ignored.
                        if (keypadHeight > screenHeight * 0.15) {
                            Log.e(TAG, "Keyboard Open***************");
                            // While the keyboard is open, the button container is hidden and the
                            // arc menu removed from layout; closing the keyboard brings back only
                            // the container, so the arc stays gone until something else shows it.
                            fabRelativeLayout.setVisibility(View.INVISIBLE);
                            fabArcLayout.setVisibility(View.GONE);

                        } else {
                            Log.e(TAG, "Keyboard Closed ***************");
                            fabRelativeLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Getting params and call Upgrade Data Task
     */
    private void getParams() {

        // Runs even when no request is sent below.
        upgradeList.clear();
        String userId = SessionStores.getUserId(context);
        String token = SessionStores.getUserToken(context);

        // Without a selected category no request is made, so no IUpgrade callback follows from
        // this call.
        if (NavigationActivity.categoryName != null) {

            // A new UpgradeModel replaces the shared one on each request, and its upgradeData()
            // value is handed to the task.
            SessionStores.UPGRADE_DATA = new UpgradeModel();

            // Request fields are the stored session user id and token, the current category, and
            // the app version name.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userId", userId);
            params.put("token", token);
            params.put("category", NavigationActivity.categoryName);
            params.put("appVersion", Utils.versionName());
            Log.e(TAG, "Params : category=" + NavigationActivity.categoryName);

            //call Upgrade data Task
            new UpgradeTask(getActivity(), SessionStores.UPGRADE_DATA.upgradeData(), params, UpgradeFragment.this,
                    getFragmentManager());
        }

    }

    /**
     * Set Font style to TextView
     */
    private void setFont() {

        // The title gets the semi-bold face; the three empty-state lines and the disclaimer get
        // the regular face.
        Utils.setFontTextViewSemiBold(empty_text_title, getActivity());
        Utils.setFontTextViews(new TextView[]{noData1, noData2, noData3, upgradeDisclaimer_tview}, getActivity());
    }

    /**
     * Method for upgrade RecyclerView
     *
     * @param upgrades
     * @param iUpgrade
     */
    public void initUpgradeRecyclerView(ArrayList<UpgradeModel> upgrades, IUpgrade iUpgrade,
                                        String displayPreference, String language) {

        // A new adapter replaces the previous one on every call, so each list of rows is rebound
        // from scratch with the current display preference and language.
        mUpgradeAdapter = new UpgradeAdapter(getActivity(), upgrades, iUpgrade, displayPreference, getFragmentManager(),
                language);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mUpgradeAdapter);
        mUpgradeAdapter.notifyDataSetChanged();
        // Turns off nested scrolling so the list moves with its enclosing scrolling parent instead
        // of scrolling on its own.
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_upgrade, container, false);

        ((EHBCategoryFragment) getParentFragment()).navigationActivity.highlightSlidingMenu
                (-1, -1);
        // Must be set before getParams, which reads the user id and token through this context.
        context = getContext();
        // The request starts before any views below are looked up.
        getParams();

        mRecyclerView = (RecyclerView) view.findViewById(R.id.upgrade_recyclerview);
        noDataLayout = (LinearLayout) view.findViewById(R.id.emptyListLayout);
        empty_text_title = (TextView) view.findViewById(R.id.no_data_text_title);
        noData1 = (TextView) view.findViewById(R.id.no_data_val1);
        noData2 = (TextView) view.findViewById(R.id.no_data_val2);
        noData3 = (TextView) view.findViewById(R.id.no_data_val3);
        upgradeDisclaimer_tview = (TextView) view.findViewById(R.id.upgradeDisclaimer_tview);
        // Empty-state layout stays hidden until upgradeRowList receives an empty list.
        noDataLayout.setVisibility(View.GONE);
        // Assumes the host activity is NavigationActivity; the cast fails otherwise.
        fabRelativeLayout = ((NavigationActivity) getActivity()).getFabRelativeLayout();
        fabArcLayout = ((NavigationActivity) getActivity()).getFabArcLayout();
        upgradeParentLayout = (RelativeLayout) view.findViewById(R.id.upgradeParent_RLayout);

        // SVG image request builder
        requestBuilder = Glide.with(context)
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

        //setFonts
        setFont();

        return view;
    }

    @Override
    public void onResume() {
        // Adds nothing to the superclass behaviour.
        super.onResume();
    }

    @Override
    public void updateAllData(String responseText) {

        // A reply that comes after the screen was left has no activity to show it in.
        if (getActivity() == null) return;
        Log.e(TAG, "IquestionResponse : " + responseText);
        String category_title = null;
        String backgroundImage = null;
        // Language is reread on each reply, so a change made between requests takes effect on the
        // next one.
        language = SessionStores.getLanguage(context);

        try {
            Log.e(TAG, "inside TRY");
            // Every getJSONObject and getString below throws JSONException when its key is
            // missing, which jumps to the catch and skips the remaining header updates.
            response = new JSONObject(responseText);
            this.result = response.getJSONObject("result");
            JSONObject userProfile = this.result.getJSONObject("UserProfile");
            JSONObject category_details = this.result.getJSONObject("category_details");
            JSONObject handbook_upgrades = this.result.getJSONObject("handbook_upgrades");

            imageURL = (this.result.getString("IMG_URL"));
            croogoURL = (this.result.getString("CROOGO_DIR"));
            disclaimer = (this.result.getString("disclaimer"));

            JSONObject info = handbook_upgrades.getJSONObject("info");
            JSONObject levelJson = info.getJSONObject("Level");
            displayPref = (userProfile.getString("display_preference"));
            String level = (info.getString("current_level"));
            String level_image = levelJson.getString("img");
            Log.e(TAG, "Level Details : " + level + " : " + imageURL + level_image);

            Log.e("categoryDetails", "categoryDetails : " + category_details);

            Iterator iterator = category_details.keys();
            Log.e("Iterator key", "Values " + iterator.toString());

            // last key matching the current category, used as the English title
            String matchedKey = null;
            while (iterator.hasNext()) {
                String key = (String) iterator.next();

                // NavigationActivity.categoryName must be non-null here, since it is the receiver
                // of the comparison.
                if (NavigationActivity.categoryName.equalsIgnoreCase(key)) {
                    Log.e("**********", "**********");
                    Log.e("category key", "Matched : " + key + " : " + NavigationActivity.categoryName);
                    JSONObject categoryJson = category_details.getJSONObject(key);
                    Log.e("category key", "innerJObject : " + categoryJson.toString());
                    category_title = categoryJson.getString("category_s");
                    backgroundImage = categoryJson.getString("background_img");
                    Log.e(TAG, "category Details : " + key + " : " + imageURL + backgroundImage);
                    // Keeps the key as spelled in the reply: a category name "kitchen" matching
                    // key "Kitchen" shows "Kitchen" as the English title; if several keys match
                    // ignoring case, the last one iterated wins.
                    matchedKey = key;
                }
            }

            // For a null language or one other than "en" or "spa", the header title and level text
            // keep whatever they showed before.
            if (language != null) {
                if (language.equalsIgnoreCase("en")) {
                    // English shows the matched key itself as the title, while Spanish uses the
                    // key's "category_s" value.
                    EHBCategoryFragment.categoryTitleTextView.setText(matchedKey);
                    EHBCategoryFragment.levelTextView.setText(getString(R.string.level) + " " + level);
                } else if (language.equalsIgnoreCase("spa")) {
                    EHBCategoryFragment.categoryTitleTextView.setText(category_title);
                    EHBCategoryFragment.levelTextView.setText(getString(R.string.level) + " " + level);
                    Log.e(TAG, "Upg*********************** Details : " + category_title + " : " + getString(R.string.level));
                }
            }

            // The background image URL is the base IMG_URL followed by the category's
            // background_img path.
            Glide.with(getActivity()).load(
                    imageURL + backgroundImage).thumbnail(0.5f).crossFade().diskCacheStrategy(
                    DiskCacheStrategy.ALL).into(EHBCategoryFragment.categoryImageView);

            Uri imageUri = Uri.parse(imageURL + level_image);

            // SOURCE caches the downloaded SVG bytes, which the builder's cacheDecoder reads back
            // and decodes on later loads.
            requestBuilder
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .load(imageUri)
                    .into(EHBCategoryFragment.levelImgView);

            upgradeDisclaimer_tview.setText(disclaimer);

        } catch (JSONException e) {
            // Values assigned before the failing key remain in the fields and on screen.
            e.printStackTrace();
        }
    }

    @Override
    public void updateUpgrades() {
        // Sends the request again; the new reply arrives through the same callbacks.
        getParams();
    }

    @Override
    public void upgradeRowList(ArrayList<UpgradeModel> upgrades) {
        // A reply that comes after the screen was left has no activity to show it in.
        if (getActivity() == null) return;

        // An empty list builds a message from two string resources around the category name, for
        // example first part + " Kitchen " + last part.
        if (upgrades.size() == 0) {

            String emptydata1 = getResources().getString((R.string.emptydata_first));
            String emptydata2 = getResources().getString((R.string.emptydata_last));
            String fulltext = emptydata1 + " " + NavigationActivity.categoryName + " " + emptydata2;

            String answer_question = getResources().getString((R.string.answer_question));
            String reminder = getResources().getString(R.string.set_reminder);
            String savepoints = getResources().getString(R.string.read_article_savepoints);

            empty_text_title.setText(fulltext);
            noData1.setText(answer_question);
            noData2.setText(reminder);
            noData3.setText(savepoints);

            // The RecyclerView is not cleared here, so rows from an earlier reply can stay below
            // the empty-state layout.
            noDataLayout.setVisibility(View.VISIBLE);

        } else {

            // Hides any empty-state message left from an earlier empty reply.
            noDataLayout.setVisibility(View.GONE);
            initUpgradeRecyclerView(upgrades, UpgradeFragment.this, displayPref, language);
        }
    }

    @Override
    public void versionCheck(boolean forceUpdate, boolean optionalUpdate, String messageStr) {

        // Closes a dialog from an earlier call so two version dialogs never stack.
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }

        // Exactly one flag must be true to show a dialog; when both are true or both false,
        // nothing is shown after the dismiss above.
        if (optionalUpdate && !forceUpdate) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.alert_title));
            builder.setMessage(messageStr);
            // Not cancelable, so the back button does not close it; the Cancel button is the only
            // way to continue without upgrading.
            builder.setCancelable(false);

            builder.setPositiveButton(getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"));
                    // Opens the store listing and finishes the host activity, so the app screen
                    // closes behind the store page.
                    startActivity(intent);
                    getActivity().finish();
                    dialog.cancel();
                }
            });

            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            // Shown before getButton is called, because the dialog's buttons are only created once
            // it is shown.
            alertDialog = builder.create();
            alertDialog.show();

            Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

            positiveButton.setBackgroundColor(Color.TRANSPARENT);
            positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
            // A null transformation method removes the default all-caps styling, so the button
            // labels appear as written in the resources.
            positiveButton.setTransformationMethod(null);
            negativeButton.setTransformationMethod(null);
            alertDialog.show();

        } else if (forceUpdate && !optionalUpdate) {

            // The forced dialog has only the upgrade button and cannot be cancelled, so leaving it
            // always goes to the store and finishes the activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.alert_title));
            builder.setMessage(messageStr);
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"));
                    startActivity(intent);
                    getActivity().finish();
                    dialog.cancel();
                }
            });

            alertDialog = builder.create();
            alertDialog.show();

            Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setBackgroundColor(Color.TRANSPARENT);
            positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
            positiveButton.setTransformationMethod(null);
            alertDialog.show();
        }
    }
}
