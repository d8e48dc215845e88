/*
 * Shows one program's screen. onCreateView starts a ProgramTask request for program "8" and
 * inflates the layout, and the task reports back through this fragment's ILiheap callbacks.
 * basicDetails fills the title, excerpt, HTML body, banner image and disclaimer from the first
 * returned model, in the session language. liMapDetails places a MapFragment in the map frame as a
 * child fragment. The title, excerpt, banner image view and language fields come from
 * ProgramsFragment, and each request replaces the static SessionStores.PROGRAMS_DEFAULT model
 * before it is sent.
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

public class LIHEAPFragment extends ProgramsFragment implements ProgramsFragment.ILiheap {

    private View view;
    private String TAG = getClass().getSimpleName();
    private WebView pgm_content_tview;
    private TextView liheapDisclaimer_tview;

    /**
     * Builds the request map from the session's user id and token, the app version and the given
     * program id. It then hands the map to a new ProgramTask, with this fragment as the callback
     * target and the fragment manager.
     */
    private void getParams(String mProgramId) {
        String mAppVersion = Utils.versionName();
        // A fresh model is stored in the shared static slot on every call, and programData() is
        // read from that same new instance for the task.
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
     * Only the first list element is read, so an empty list makes get(0) throw right after the
     * size is logged. Language "en" picks the plain fields and "spa" the _s fields. Any other
     * value leaves bodyText null and keeps the title and excerpt from before.
     */
    @Override
    public void basicDetails(ArrayList<ProgramsDefaultModel> programsDefault) {
        Log.e(TAG, "basicDetail: " + programsDefault.size());
        String bgImg = programsDefault.get(0).getBannerBG();
        String bodyText = null;
        programsDefault.get(0).getExternalURL();
        String disclaimer = programsDefault.get(0).getDisclaimer();
        if (language.equals("en")) {
            programTitle = programsDefault.get(0).getProgramTitle();
            programExcerpt = programsDefault.get(0).getExcerpt();
            bodyText = programsDefault.get(0).getBodyText();


        } else if (language.equals("spa")) {
            programTitle = programsDefault.get(0).getProgramTitle_s();
            programExcerpt = programsDefault.get(0).getExcerpt_s();
            bodyText = programsDefault.get(0).getBodyText_s();

        }
        // The views are filled only when the title view exists; otherwise the new title and
        // excerpt are kept in the fields but nothing is shown.
        if (pgm_title_tview != null) {
            Log.e(TAG, "programTitle: " + programTitle);
            pgm_title_tview.setText(programTitle);
            pgm_excerpt_tview.setText(programExcerpt);
            pgm_content_tview.getSettings().setJavaScriptEnabled(true);
            pgm_content_tview.loadDataWithBaseURL("", bodyText, "text/html", "UTF-8", "");
            // The banner goes into the inherited image view, with a half-size thumbnail shown
            // first and both source and result cached on disk.
            Glide.with(getActivity())
                    .load(bgImg)
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(programBG_img);
            // A null disclaimer leaves the text view as inflated; otherwise its HTML is rendered
            // into styled text.
            if (disclaimer != null) {
                liheapDisclaimer_tview.setText(Html.fromHtml(disclaimer));


            }
        }
    }

    /**
     * An empty list adds nothing and leaves any earlier map in place. Otherwise the list is
     * serialized into the arguments, together with the same program id "8" used for the request
     * and a "from" tag. The child fragment manager then replaces whatever fills map_frame.
     */
    @Override
    public void liMapDetails(ArrayList<MapModel> mapDetails) {
        Log.e(TAG, "Set MapFragment");
        if (mapDetails.size() > 0) {
            MapFragment mapFragment = new MapFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("map_details", mapDetails);
            bundle.putString("programId", "8");
            bundle.putString("from", "LI_HEAP");
            mapFragment.setArguments(bundle);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.map_frame, mapFragment);
            ft.commit();
        }

    }

    /**
     * The request starts before the layout is inflated, and before language, the WebView and the
     * disclaimer view are assigned further down.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getParams("8");
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_lihea, container, false);
        ((ProgramsFragment) getParentFragment()).navigationActivity.highlightSlidingMenu(-1, 8);
        language = SessionStores.getLanguage(getContext());
        pgm_content_tview = (WebView) view.findViewById(R.id.pgm_content_tview);
        liheapDisclaimer_tview = (TextView) view.findViewById(R.id.liheapDisclaimer_tview);
        MyApplication.getInstance().trackScreenView(getString(R.string.google_analytics_liheap_screen_visits_event));
        // setFont runs after both lookups, so the disclaimer view it puts in its array is not
        // null.
        setFont();
        return view;
    }

    private void setFont() {
        Utils.setFontTextViewsBold(new TextView[]{pgm_title_tview}, getActivity());
        Utils.setFontTextViewsSemiBold(new TextView[]{pgm_excerpt_tview}, getActivity());
        Utils.setFontTextViews(new TextView[]{liheapDisclaimer_tview}, getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
