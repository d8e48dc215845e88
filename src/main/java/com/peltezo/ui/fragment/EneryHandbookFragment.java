/*
 * Fragment that requests energy-handbook data for the current user and, when the data arrives,
 * fills an article pager with dot indicators, a points text and a list of progress rows. getparams
 * runs during onCreateView and starts EnergyHandbookTask, with this fragment as its
 * IEnergyHandbook callback. updateAllData parses the response's result object and sets the text
 * views. It then builds the pager through initViewPager and setUiPageViewController, and builds
 * the progress list through initRecyclerViews. The pager and the dots both take their size from
 * the static energyHandbookList, and onPageSelected keeps the dots in step with the pager.
 * versionCheck shows an upgrade dialog on the same callback interface.
 */
package com.peltezo.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltezo.R;
import com.peltezo.adapter.DashboardHorisontalProgressAdapter;
import com.peltezo.adapter.EnergyHanbookAdapter;
import com.peltezo.asyntasks.EnergyHandbookTask;
import com.peltezo.interfaces.IEnergyHandbook;
import com.peltezo.interfaces.INavigationActivity;
import com.peltezo.models.EHBProgressbarModel;
import com.peltezo.models.EnergyHandbookModel;
import com.peltezo.support.MyApplication;
import com.peltezo.utils.Constants;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EneryHandbookFragment extends BaseFragment implements ViewPager.OnPageChangeListener, IEnergyHandbook {
    private String TAG = "EneryHandbookFragment";
 RelativeLayout fabArcLayout, parentRelativeLayout, handbookRelativeLayout,fabRelativeLayout;
    INavigationActivity navigationActivity;
    private Context context;
    private EnergyHanbookAdapter mAdapter;
    private ViewPager viewPager;
    private LinearLayout pager_indicator;
    private int dotsCount;
    private ImageView[] dots;
    View rootView;
    /**
     * Static, so these lists are shared by every instance of this fragment and outlive it.
     * getparams empties energyHandbookList before each request, and initViewPager and
     * setUiPageViewController size the pager and the dots from it.
     */
    public static List<EnergyHandbookModel> energyRowList = new ArrayList<>();
    public static List<EnergyHandbookModel> energyHandbookList = new ArrayList<>();
    AlertDialog versionDialog;
    private ImageView ehbBannerImageView;
    /**
     * Set by updateAllData from the response's result object. croogoURL must be assigned before
     * initViewPager and initRecyclerViews run, because both pass it to their adapters.
     */
    private String croogoURL, imageURL, pointsText, energyHandbookResponse;
    private JSONObject energyHandbookJSON, resultObj;
    public TextView ehb_title_textview,ehb_pointsText_textview;

    /**
     * Hides the arc layout on any touch of the given view, and switches the FAB layout on layout
     * passes: it is hidden while the soft keyboard appears open and shown again when the keyboard
     * closes.
     */
    private void fabAction(final View touchView) {


        touchView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                fabArcLayout.setVisibility(View.INVISIBLE);


                // Returning false leaves the touch unconsumed, so the touched view still handles
                // it after the arc layout is hidden.
                return false;
            }

        });

        touchView.getViewTreeObserver().addOnGlobalLayoutListener


                (new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override

                    public void onGlobalLayout() {


                        Rect r = new Rect();

                        touchView.getWindowVisibleDisplayFrame(r);

                        int screenHeight = touchView.getRootView().getHeight();


                        // The bottom of the visible frame rises when the keyboard covers the
                        // window. With a 1920 px root view and r.bottom at 1200, this gives 720,
                        // which is above the 288 px threshold, so the open branch runs.
                        int keypadHeight = screenHeight - r.bottom;

                        // Treat a visible-frame shrink of more than 15% as the soft keyboard being shown
                        if (keypadHeight > screenHeight * 0.15) {

                            Log.e(TAG, "Keyboard Open***************");
                            fabRelativeLayout.setVisibility(View.INVISIBLE);
                            fabArcLayout.setVisibility(View.GONE);

                        } else {

                            Log.e(TAG, "Keyboard Closed ***************");

                            // Only the outer FAB layout is restored here; the arc layout stays
                            // hidden until something else shows it.
                            fabRelativeLayout.setVisibility(View.VISIBLE);
                        }

                    }

                });

    }


    /**
     * Empties the shared article list and builds the request from the stored user id, token and
     * app version. It replaces SessionStores.ENERGY_HANDBOOK with a fresh model, whose
     * energyHandbook() value goes to the task, and passes this fragment as the IEnergyHandbook
     * callback.
     */
    private void getparams() {
        Log.e(TAG, "getparams:before "+ energyHandbookList.size());
        energyHandbookList.clear();
        Log.e(TAG, "getparams:after "+ energyHandbookList.size());

        String userId = SessionStores.getUserId(context);
        String userToken = SessionStores.getUserToken(context);

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("token", userToken);
        params.put("appVersion", Utils.versionName());
        Log.e(TAG, "Req Params: appVersion=" + params.get("appVersion"));
        SessionStores.ENERGY_HANDBOOK = new EnergyHandbookModel();
        new EnergyHandbookTask(getActivity(),SessionStores.ENERGY_HANDBOOK.energyHandbook(), params, getActivity().getSupportFragmentManager(), EneryHandbookFragment.this);
    }
    /**
     * Builds the pager only when articles exist. The adapter gets the language and croogoURL, item
     * 0 is selected first, and this fragment listens for page changes so the dots can follow.
     */
    private void initViewPager(String language, String croogoURL) {

        if(energyHandbookList.size() > 0){
            mAdapter = new EnergyHanbookAdapter(getActivity(), energyHandbookList, getActivity().getSupportFragmentManager(), language, croogoURL);
            viewPager.setAdapter(mAdapter);
            viewPager.setCurrentItem(0);
            viewPager.setOnPageChangeListener(this);
            // With padding clipping off, the 200 px right padding lets part of the next page show
            // beside the current one, and the 30 px margin separates the two.
            viewPager.setClipToPadding(false);
            viewPager.setPadding(0,0,200,0);
            viewPager.setPageMargin(30);
            viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    // Runs for every attached page on each scroll step. Once the last item is
                    // current, all pages shift right by 100 px. For example, with 4 articles this
                    // applies at item 3, and items 0 to 2 use 0.
                    if (viewPager.getCurrentItem() == mAdapter.getCount() - 1) {
                        page.setTranslationX(100);
                    } else {
                        page.setTranslationX(0);
                    }
                }
            });
            setUiPageViewController();
        } else {
            // With no articles, the whole handbook section is hidden and no adapter or dots are
            // created.
            handbookRelativeLayout.setVisibility(View.GONE);
        }
    }

    private void setUiPageViewController() {

        dotsCount = energyHandbookList.size();
        // Existing dots are removed first, so calling this again rebuilds the indicator instead of
        // adding duplicates.
        pager_indicator.removeAllViews();
        if(dotsCount!=0){
            dots = new ImageView[dotsCount];
            for (int i = 0; i < dotsCount; i++) {
                dots[i] = new ImageView(getActivity());
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(4, 0, 4, 0);
                pager_indicator.addView(dots[i], params);
            }
            // The first dot starts selected to match setCurrentItem(0) in initViewPager.
            dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
        }
        else {
            Log.e(TAG, "Article is Empty");
        }

    }
    /**
     * Builds a vertical list of progress rows. The adapter receives the given image URL and the
     * croogoURL field, so this must run after updateAllData has set that field.
     */
    public void initRecyclerViews(ArrayList<EHBProgressbarModel> ehbProgressbarModelArrayList, String language, String imgUrl) {
        RecyclerView recyclerViewData=(RecyclerView)rootView.findViewById(R.id.rec_ehb_category);
        recyclerViewData.setHasFixedSize(true);
        recyclerViewData.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewData.setNestedScrollingEnabled(false);
        DashboardHorisontalProgressAdapter progressAdapter = new DashboardHorisontalProgressAdapter(context, ehbProgressbarModelArrayList, imgUrl, croogoURL);
        recyclerViewData.setAdapter(progressAdapter);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is captured before getparams, which reads the user id, token and language
        // through it.
        rootView = inflater.inflate(R.layout.fragment_enery_handbook, container, false);
        context = getContext();
        // The request starts before the views below are looked up. updateAllData writes to the
        // title and points views, viewPager and pager_indicator, so it needs all of them assigned.
        getparams();

        navigationActivity = (INavigationActivity) getActivity();
        navigationActivity.highlightSlidingMenu(1, -1);

        MyApplication.getInstance().trackScreenView(this.getString(R.string.google_analytics_energyhandbook_screen_visits_event));

        viewPager = (ViewPager) rootView.findViewById(R.id.article_viewpager);
        pager_indicator = (LinearLayout) rootView.findViewById(R.id.viewPagerCountDots);

        ehbBannerImageView = (ImageView) rootView.findViewById(R.id.ehbbanner_imageview);
        parentRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.ehbParent_RLayout);
        handbookRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.ehb_relativelayout);

        ehb_title_textview = (TextView) rootView.findViewById(R.id.ehb_title_textview);
        ehb_pointsText_textview = (TextView) rootView.findViewById(R.id.ehb_pointsText_textview);

        // A half-size thumbnail shows first while the full banner loads. DiskCacheStrategy.ALL
        // caches both the source image and the resized image.
        Glide.with(EneryHandbookFragment.this.getContext())
                .load(Constants.EHB_HOME_BG)
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ehbBannerImageView);

        setFont();

        return rootView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every dot is reset before the selected one is marked, so exactly one dot is highlighted.
        // position stays below dotsCount because the dots and the pager adapter are both sized
        // from energyHandbookList.
        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
        }
        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    @Override
    public void onResume() {
        super.onResume();
    }
    public void setFont()
    {
        Utils.setFontTextViewsSemiBold(new TextView[]{ehb_pointsText_textview},getContext());
        Utils.setFontTextViewsBold(new TextView[]{ehb_title_textview},getContext());
    }

    @Override
    public void updateAllData(String response) {
        // An empty response is ignored and leaves the screen as it was.
        if (response.length() > 0) {
            energyHandbookResponse = response;
            Log.e("EneryHandbookFragment", "Response : " + energyHandbookResponse);
            try {
                // getJSONObject and getString throw JSONException when a key is missing. The catch
                // then prints the trace and skips the rest, so any fields assigned before the
                // failure keep their new values.
                energyHandbookJSON = new JSONObject(energyHandbookResponse);
                resultObj = energyHandbookJSON.getJSONObject("result");
                imageURL = resultObj.getString("IMG_URL");
                croogoURL = resultObj.getString("CROOGO_DIR");
                pointsText = resultObj.getString("points_text");
                // points_text holds HTML, so it is converted to styled text rather than shown raw.
                ehb_pointsText_textview.setText(Html.fromHtml(pointsText));
                ehb_title_textview.setText(getResources().getString(R.string.energy_handbook));
                initViewPager(SessionStores.getLanguage(context), croogoURL);

                // The progress rows come from Dashboard's static list; this step is skipped while
                // that list is null.
                if(Dashboard.ehbProgressbarArrayList != null) {
                    initRecyclerViews(Dashboard.ehbProgressbarArrayList, SessionStores.getLanguage(context), imageURL);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any dialog already showing is dismissed first, so at most one version dialog is open. With
     * optionalUpdate true and forceUpdate false, the dialog offers upgrade and cancel. With
     * forceUpdate true and optionalUpdate false, it offers upgrade only. Any other
     * combination shows nothing.
     */
    @Override
    public void versionCheck(boolean forceUpdate, boolean optionalUpdate, String message) {
        // Dismiss dialog...
        if (versionDialog != null && versionDialog.isShowing())
            versionDialog.dismiss();



        if (optionalUpdate && !forceUpdate) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getString(R.string.alert_title));
            builder.setMessage(message);
            // Not cancelable, so back presses and outside touches do not close the dialog; the
            // user has to pick a button.
            builder.setCancelable(false)
                    .setPositiveButton(getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"));
                            startActivity(intent);
                            // After the store listing is opened, the host activity is finished.
                            getActivity().finish();
                            dialog.cancel();
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining resets SessionStores.isVersionChecked to false before the dialog
                    // closes.
                    SessionStores.isVersionChecked = false;
                    dialog.cancel();
                }
            });
            versionDialog = builder.create();
            versionDialog.show();
            // Dialog buttons can only be fetched once the dialog has been shown, so they are
            // styled after show(). A null transformation method drops any text transformation, so
            // the labels appear exactly as written.
            Button positiveButton = versionDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Button negativeButton = versionDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            positiveButton.setBackgroundColor(Color.TRANSPARENT);
            positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
            positiveButton.setTransformationMethod(null);
            negativeButton.setTransformationMethod(null);
            versionDialog.show();
        } else if (forceUpdate && !optionalUpdate) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getString(R.string.alert_title));
            builder.setMessage(message);
            // This branch adds no negative button and is not cancelable, so upgrading is the only
            // way to close the dialog.
            builder.setCancelable(false)
                    .setPositiveButton(getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"));
                            startActivity(intent);
                            getActivity().finish();
                            dialog.cancel();
                        }
                    });
            versionDialog = builder.create();
            versionDialog.show();
            Button positiveButton = versionDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setBackgroundColor(Color.TRANSPARENT);
            positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
            positiveButton.setTransformationMethod(null);
            versionDialog.show();
        }
    }
}
