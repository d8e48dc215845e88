/*
 * Shows the screen for program "2". onCreateView starts a ProgramTask request and inflates the
 * layout, and the task answers through this fragment's ILightingDiscount callbacks. basicDetails
 * puts the first returned model's title, excerpt, HTML body, banner and disclaimer on screen,
 * choosing English or "_s" fields by the session language. ldMapDetails nests a MapFragment in the
 * map frame. Shared state is the inherited title, excerpt, image and language fields plus the
 * static SessionStores.PROGRAMS_DEFAULT model, which every request replaces with a new instance.
 */
package com.peltezo.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltezo.R;
import com.peltezo.asyntasks.ProgramTask;
import com.peltezo.models.MapModel;
import com.peltezo.models.ProgramsDefaultModel;
import com.peltezo.support.MyApplication;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class LightingDiscountsFragment extends ProgramsFragment implements ProgramsFragment.ILightingDiscount {
    private View view;
    private String TAG = getClass().getSimpleName();
    private WebView bodyWebView;
    private TextView lightDisDisclaimer_tview;
    private FrameLayout map_frame;

    /**
     * Collects user id, bearer token, app version and program id into one map and passes it, with
     * this fragment as the callback and the fragment manager, to a new ProgramTask.
     */
    private void getParams(String mProgramId) {
        String mAppVersion = Utils.versionName();
        // The task gets programData() from this newly created shared model, not from whatever
        // model was stored before.
        SessionStores.PROGRAMS_DEFAULT = new ProgramsDefaultModel();
        String mUserId = SessionStores.getUserId(getActivity());
        String mBearerToken = SessionStores.getUserToken(getActivity());

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        params.put("programId", mProgramId);
        params.put("token", mBearerToken);
        params.put("appVersion", mAppVersion);
        // Keep the token out of the log
        HashMap<String, String> logParams = new HashMap<>(params);
        logParams.remove("token");
        Log.e(TAG, "ProgramRequest Params: " + logParams.toString());
        new ProgramTask(getActivity(), SessionStores.PROGRAMS_DEFAULT.programData(), params, this, getFragmentManager());

    }

    /**
     * Applies a bold font to the title, a semibold font to the excerpt and the regular font to the
     * disclaimer. It must run after lightDisDisclaimer_tview is looked up, or the array holds
     * null.
     */
    private void setFont() {
        Utils.setFontTextViewsBold(new TextView[]{pgm_title_tview}, getActivity());
        Utils.setFontTextViewsSemiBold(new TextView[]{pgm_excerpt_tview}, getActivity());
        Utils.setFontTextViews(new TextView[]{lightDisDisclaimer_tview}, getActivity());
    }

    /**
     * Reads element 0 only, so an empty list throws just after its size is logged. "en" selects
     * the plain getters and "spa" the _s getters. Any other language leaves bodyText null and the
     * previous title and excerpt unchanged.
     */
    @Override
    public void basicDetails(ArrayList<ProgramsDefaultModel> programsDefault) {
        Log.e(TAG, "basicDetail: " + programsDefault.size());
        String bgImg = programsDefault.get(0).getBannerBG();
        String disclaimer = programsDefault.get(0).getDisclaimer();
        programsDefault.get(0).getExternalURL();
        String bodyText = null;
        if (language.equals("en")) {
            programTitle = programsDefault.get(0).getProgramTitle();
            programExcerpt = programsDefault.get(0).getExcerpt();
            bodyText = programsDefault.get(0).getBodyText();


        } else if (language.equals("spa")) {
            programTitle = programsDefault.get(0).getProgramTitle_s();
            programExcerpt = programsDefault.get(0).getExcerpt_s();
            bodyText = programsDefault.get(0).getBodyText_s();

        }
        // Nothing is drawn while the title view is null, though programTitle and programExcerpt
        // are already updated.
        if (pgm_title_tview != null) {
            Log.e(TAG, "programTitle: " + programTitle);
            pgm_title_tview.setText(programTitle);
            pgm_excerpt_tview.setText(programExcerpt);
            bodyWebView.getSettings().setJavaScriptEnabled(true);
            // The body is shown as UTF-8 HTML with JavaScript on, using empty base and history
            // URLs.
            bodyWebView.loadDataWithBaseURL("", bodyText, "text/html", "UTF-8", "");
            // Glide uses the context here, shows a thumbnail at half size first and caches source
            // and result on disk.
            Glide.with(getContext())
                    .load(bgImg)
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(programBG_img);
            // When no disclaimer is sent, the text view keeps its inflated text.
            if (disclaimer != null) {
                lightDisDisclaimer_tview.setText(Html.fromHtml(disclaimer));


            }

        }
    }

    /**
     * With no map entries nothing changes. With one or more, the list, program id "2" (the same
     * one as the request) and a "from" tag go into the MapFragment arguments, and a child
     * transaction replaces the contents of map_frame.
     */
    @Override
    public void ldMapDetails(ArrayList<MapModel> mapDetails) {
        Log.e(TAG, "Set MapFragment");
        if (mapDetails.size() > 0) {
            MapFragment mapFragment = new MapFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("map_details", mapDetails);
            bundle.putString("programId", "2");
            bundle.putString("from", "LIGHTING_DISCOUNT");
            mapFragment.setArguments(bundle);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.map_frame, mapFragment);
            ft.commit();
        }

    }

    /**
     * getParams runs first, before the layout exists and before language, bodyWebView and the
     * disclaimer view are set below.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getParams("2");
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_lighting_discounts, container, false);
        ((ProgramsFragment) getParentFragment()).navigationActivity.highlightSlidingMenu(-1, 2);
        MyApplication.getInstance().trackScreenView(getString(R.string.google_analytics_lighting_discounts_screen_visits_event));
        language = SessionStores.getLanguage(getContext());
        map_frame = (FrameLayout) view.findViewById(R.id.map_frame);
        bodyWebView = (WebView) view.findViewById(R.id.pgm_body_tview);
        lightDisDisclaimer_tview = (TextView) view.findViewById(R.id.lightDisDisclaimer_tview);
        // Fonts are set only after the disclaimer view is found, so the view passed to setFont is
        // not null.
        setFont();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
