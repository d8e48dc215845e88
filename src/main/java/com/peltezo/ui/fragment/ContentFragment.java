/*
 * Requests the content rows for the current category from a web service and shows them as a
 * horizontal, page-by-page list with indicator dots, or an empty-state panel when no rows come
 * back. onCreateView starts the request through getParams and then finds views and wires the list.
 * The request calls back through IContent: contentRowList with the rows, updateAllData with the
 * raw JSON, and versionCheck with update flags. updateAllData fills the parent
 * EHBCategoryFragment's static header views and stores language and croogoURL, which
 * contentRowList passes to the adapter, so these are still null if the rows arrive first.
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
import android.support.annotation.Nullable;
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
import android.widget.ImageView;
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
import com.peltezo.adapter.ContentAdapter;
import com.peltezo.asyntasks.ContentTask;
import com.peltezo.interfaces.IContent;
import com.peltezo.models.ContentModel;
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

// Extends base fragment class of app
public class ContentFragment extends BaseFragment implements IContent {

    public TextView empty_text;
    /**
     * TAG labels this fragment's log lines; imageURL and croogoURL are read from the response in
     * updateAllData, and language is read from SessionStores there.
     */
    private String TAG = "ContentFragment", imageURL, croogoURL, language;
    JSONObject responseObject, resultObject;
    private ContentModel contentModel;
    private ContentAdapter mAdapter;
    /**
     * Holds one indicator dot per adapter item; dotsCount is its length and bounds the loop that
     * resets the dots on scroll.
     */
    private ImageView dots[];
    /**
     * Kept so versionCheck can dismiss a dialog it showed earlier before building a new one.
     */
    AlertDialog versionDialog;
    private int dotsCount;
    Context context;
    RecyclerView recyclerView;
    RelativeLayout fabRelativeLayout, fabArcLayout;
    private LinearLayout pager_indicator;
    /**
     * Measured width of the list, set once after its first layout and used as the size of one page
     * when working out the page number on scroll.
     */
    int pageWidth;
    /**
     * Glide pipeline for SVG images: it streams a Uri, decodes it to an SVG, and turns that into a
     * PictureDrawable, so level icons can be loaded as vector images.
     */
    private GenericRequestBuilder<Uri, InputStream, SVG, PictureDrawable> requestBuilder;

    //Empty View
    private LinearLayout noDataLayout;
    private TextView empty_text_title, noData1, noData2, noData3;

    /**
     * FAB Action - Arc FAB Closes onTouching the View
     */
    private void fabAction(final View activityRootView) {
        // Any touch on the root hides the arc menu; returning false leaves the touch free to reach
        // other handlers.
        activityRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                fabArcLayout.setVisibility(View.INVISIBLE);
                return false;
            }
        });

        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                activityRootView.getWindowVisibleDisplayFrame(r);
                // The gap between the root view's height and the bottom of the visible window
                // frame is the part covered by something such as the soft keyboard.
                int heightDiff = activityRootView.getRootView().getHeight() - r.bottom;

                // Example: root height 1920 and visible bottom 1100 give a gap of 820, which is
                // above 288 (15% of 1920), so the FAB is hidden; a gap of 100 counts as closed and
                // the FAB is shown again.
                if (heightDiff > activityRootView.getRootView().getHeight() * 0.15) { // if more than 15% of the screen, its probably a keyboard...
                    Log.e(TAG, "Keyboard Open***************");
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
     * This method is used to get the parameters for the IContent services
     */
    private void getParams() {
        String userId = SessionStores.getUserId(context);
        String token = SessionStores.getUserToken(context);
        // With no category selected no request is sent, so neither contentRowList nor
        // updateAllData is ever called.
        if (NavigationActivity.categoryName != null) {
            //Content data table values
            SessionStores.CONTENT_DATA = new ContentModel();
            //Web service parameters
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", userId);
            params.put("token", token);
            params.put("category", NavigationActivity.categoryName);
            params.put("appVersion", Utils.versionName());
            //Calling content webservice
            Log.e(TAG, "Params : category=" + NavigationActivity.categoryName);
            // A fresh, empty ContentModel is stored in SessionStores.CONTENT_DATA just before this
            // call, and its content data is handed to the task with this fragment as the callback.
            new ContentTask(getActivity(), SessionStores.CONTENT_DATA.contentData(), params, this, getFragmentManager());
        }
    }

    private void setFont() {
        Utils.setFontTextViewSemiBold(empty_text_title, getActivity());
        Utils.setFontTextViews(new TextView[]{noData1, noData2, noData3}, getActivity());
    }

    private void setUiPageViewController() {
        // The dot count follows the adapter's item count, so there is one dot per content page.
        dotsCount = mAdapter.getItemCount();
        dots = new ImageView[dotsCount];
        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(getActivity());
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 0, 4, 0);
            pager_indicator.addView(dots[i], params);
        }
        // With no items the array is empty and nothing is marked; otherwise the first page starts
        // as the selected one.
        if (dots.length != 0) {
            dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
        }
    }

    /**
     * This methods captures the responses from the webservice, fetch the data and displayed in the UI
     *
     * @param contentModels list of data from content
     */
    @Override
    public void contentRowList(ArrayList<ContentModel> contentModels) {
        // A reply that comes after the screen was left has no activity to show it in.
        if (getActivity() == null) return;
        // The empty-state title is built as the first string, the category name and the last
        // string, joined by spaces, and the list is hidden in favour of the panel.
        if (contentModels.size() == 0) {
            String emptyDataFirst = getResources().getString(R.string.emptydata_first);
            String emptyDataLast = getResources().getString(R.string.emptydata_last);
            String emptyTitle = emptyDataFirst + " " + NavigationActivity.categoryName+" "+emptyDataLast;
            String answerQuestion = getResources().getString(R.string.answer_question);
            String setReminder = getResources().getString(R.string.set_reminder);
            String completeUpgrades = getResources().getString(R.string.complete_upgrades);
            empty_text_title.setText(emptyTitle);
            noData1.setText(answerQuestion);
            noData2.setText(setReminder);
            noData3.setText(completeUpgrades);
            noDataLayout.setVisibility(View.VISIBLE);
            setFont();
            recyclerView.setVisibility(View.GONE);

        } else {
            // Non-empty results show the list and hide the panel, which onCreateView had already
            // hidden.
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            initContentViewPager(contentModels, language, croogoURL);
        }

    }

    /**
     * This method is used to initilaize the viewpager
     *
     * @param contentModelArrayList
     */
    public void initContentViewPager(ArrayList<ContentModel> contentModelArrayList, String language, String croogoDir) {
        mAdapter = new ContentAdapter(getActivity(), contentModelArrayList, getActivity().getSupportFragmentManager(), language, croogoDir);
        // A horizontal linear layout lays the pages side by side, which the scroll listener relies
        // on when it uses horizontal offsets to pick a dot.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // Nested scrolling is turned off so the list does not take part in nested scrolling with
        // its parent.
        recyclerView.setNestedScrollingEnabled(false);
        // Runs after the adapter is set because the dot count is read from the adapter.
        setUiPageViewController();
        Log.e("Content Fragment", "onCreateView contentRowList : " + contentModelArrayList.size());
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e("Content Fragment", "onAttach contentRowList : ");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_content, container, false);
        // The parent fragment is cast to EHBCategoryFragment, so this fragment only works when
        // nested inside one.
        EHBCategoryFragment ehbCategoryFragment = (EHBCategoryFragment) getParentFragment();
        ehbCategoryFragment.navigationActivity.highlightSlidingMenu(-1, -1);
        context = getContext();
        //Gets the parameters and start the webservice call
        getParams();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.content_recyclerview);
        pager_indicator = (LinearLayout) rootView.findViewById(R.id.content_viewPagerCountDots);
        //Empty
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.emptyListLayout);
        empty_text_title = (TextView) rootView.findViewById(R.id.no_data_text_title);
        noData1 = (TextView) rootView.findViewById(R.id.no_data_val1);
        noData2 = (TextView) rootView.findViewById(R.id.no_data_val2);
        noData3 = (TextView) rootView.findViewById(R.id.no_data_val3);
        noDataLayout.setVisibility(View.GONE);

        // The FAB layouts belong to the host activity, which is cast to NavigationActivity.
        fabRelativeLayout = ((NavigationActivity) getActivity()).getFabRelativeLayout();
        fabArcLayout = ((NavigationActivity) getActivity()).getFabArcLayout();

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
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so pageWidth is measured once,
                // when the list has a real size.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                pageWidth = recyclerView.getMeasuredWidth(); // use getMeasuredWidth() instead of getWidth()
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The offset is read from the fragment's list, giving the total horizontal
                // distance scrolled.
                int scrollPos = ContentFragment.this.recyclerView.computeHorizontalScrollOffset();
                // Dots change only when the offset is an exact multiple of the page width. For
                // example, with a width of 1080 an offset of 2160 selects page 2, the third dot,
                // and an offset of 1500 changes nothing.
                if (scrollPos % pageWidth == 0) {
                    int pageNumber = scrollPos / pageWidth;
                    Log.e(TAG, "onScrolled:position " + pageNumber);
                    // Every dot is reset to the unselected image before the current page's dot is
                    // marked, so only one dot shows as selected.
                    for (int i = 0; i < dotsCount; i++)
                        dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
                    dots[pageNumber].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
                }
            }
        });
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * This method is used to get category details of the selected category
     *
     * @param response
     */
    @Override
    public void updateAllData(String response) {
        Log.e(TAG, "IContentResponse : " + response);
        // A reply that comes after the screen was left has no activity to show it in.
        if (getActivity() == null) return;
        // Language is read here; it decides which title is shown below and is kept for the adapter
        // built in contentRowList.
        language = SessionStores.getLanguage(context);
        try {
            Log.e(TAG, "inside TRY");
            String categoryName = null;
            responseObject = new JSONObject(response);
            // Every getJSONObject and getString below throws JSONException when its key is
            // missing, and the catch block then only prints the trace, so the header keeps
            // whatever it showed before.
            resultObject = responseObject.getJSONObject("result");
            JSONObject categoryDetailsObject = resultObject.getJSONObject("category_details");
            JSONObject handbookContentObject = resultObject.getJSONObject("handbook_content");

            imageURL = resultObject.getString("IMG_URL");
            croogoURL = resultObject.getString("CROOGO_DIR");

            JSONObject infoObject = handbookContentObject.getJSONObject("info");
            JSONObject levelObject = infoObject.getJSONObject("Level");
            String currentLevel = infoObject.getString("current_level");
            String levelImgPath = levelObject.getString("img");

            // The level icon URL is the IMG_URL base with the level's img path appended.
            String levelImgURL = imageURL + levelImgPath;
            Log.e(TAG, "Level Details : " + currentLevel + " : " + imageURL + levelImgPath);

            String backgroundImgPath = null;
            String spanishCategory = null;

            Log.e("categoryDetails", "categoryDetails : " + categoryDetailsObject);

            Iterator<String> iterator = categoryDetailsObject.keys();
            Log.e("Iterator key", "Values " + iterator.toString());
            // Every key of category_details is compared with the selected category ignoring case.
            // When several match, the last one's values are kept, and categoryName takes the key's
            // own spelling.
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (NavigationActivity.categoryName.equalsIgnoreCase(key)) {
                    Log.e("**********", "**********");
                    Log.e("category key", "Matched : " + key + " : " + NavigationActivity.categoryName);
                    JSONObject categoryObject = categoryDetailsObject.getJSONObject(key);
                    Log.e("category key", "innerJObject : " + categoryObject.toString());

                    spanishCategory = categoryObject.getString("category_s");
                    backgroundImgPath = categoryObject.getString("background_img");

                    Log.e(TAG, "category Details : " + key + " : " + imageURL + backgroundImgPath);
                    // Gets the category name as key(English)
                    categoryName = key;
                }
            }

            // Only en and spa update the title and level text: en shows the matched key, spa shows
            // its category_s value, and any other language leaves both unchanged.
            if (language != null) {
                if (language.equalsIgnoreCase("en")) {
                    EHBCategoryFragment.categoryTitleTextView.setText(categoryName);
                    EHBCategoryFragment.levelTextView.setText(getString(R.string.level) + " " + currentLevel);
                } else if (language.equalsIgnoreCase("spa")) {
                    EHBCategoryFragment.categoryTitleTextView.setText(spanishCategory);
                    EHBCategoryFragment.levelTextView.setText(getString(R.string.level) + " " + currentLevel);
                    Log.e(TAG, "Con*********************** Details : " + spanishCategory + " : " + getString(R.string.level));
                }
            }

            // When no key matched, backgroundImgPath is still null, and string concatenation turns
            // it into the text null in the URL.
            String categoryImgURL = imageURL + backgroundImgPath;
            // The background loads a half-size thumbnail first and then cross-fades to the full
            // image; DiskCacheStrategy.ALL caches both the source and the resized result.
            Glide.with(getActivity())
                    .load(categoryImgURL)
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(EHBCategoryFragment.categoryImageView);

            Uri uri = Uri.parse(levelImgURL);

            // The level icon goes through the SVG builder, and DiskCacheStrategy.SOURCE caches
            // only the downloaded data, which the builder's cache decoder reads back as an SVG.
            requestBuilder
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .load(uri)
                    .into(EHBCategoryFragment.levelImgView);

        } catch (JSONException jE) {
            jE.printStackTrace();
        }
    }

    /**
     * Shows at most one update dialog from this fragment: any dialog still showing is dismissed
     * first. When both flags are true or both are false, no new dialog is shown.
     */
    @Override
    public void versionCheck(boolean forceUpdate, boolean optionalUpdate, String message) {

        //This if condition close already opended dialog.

        if (versionDialog != null && versionDialog.isShowing()) {

            versionDialog.dismiss();

        }


        // Optional update: the dialog can't be cancelled by tapping outside or pressing back, but
        // it offers a Cancel button.
        if (optionalUpdate == true && forceUpdate == false) {


            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.alert_title));
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Upgrade opens the store page with ACTION_VIEW, then finishes the host
                    // activity.
                    Intent viewIntent =
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"));
                    startActivity(viewIntent);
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


            versionDialog = builder.create();
            versionDialog.show();

            // The buttons are fetched after show() because AlertDialog only creates them when it
            // is shown; before that getButton returns null.
            Button positiveButton = (versionDialog).getButton(DialogInterface.BUTTON_POSITIVE);
            Button negativeButton = (versionDialog).getButton(DialogInterface.BUTTON_NEGATIVE);
            positiveButton.setBackgroundColor(Color.TRANSPARENT);
            positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
            // Clearing the transformation method stops any text transformation, such as all caps,
            // so the labels appear as written in the resources.
            positiveButton.setTransformationMethod(null);
            negativeButton.setTransformationMethod(null);

            versionDialog.show();


        } else if (forceUpdate == true && optionalUpdate == false) {


            // Forced update: only the Upgrade button is added and the dialog can't be cancelled,
            // so leaving it means going through Upgrade, which finishes the activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.alert_title));
            builder.setMessage(message);
            builder.setCancelable(false);

            builder.setPositiveButton(getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Intent viewIntent =
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"));
                    startActivity(viewIntent);
                    getActivity().finish();
                    dialog.cancel();
                }
            });


            versionDialog = builder.create();
            versionDialog.show();
            Button positiveButton = (versionDialog).getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setBackgroundColor(Color.TRANSPARENT);
            positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
            positiveButton.setTransformationMethod(null);

            versionDialog.show();
        }



    }


}
