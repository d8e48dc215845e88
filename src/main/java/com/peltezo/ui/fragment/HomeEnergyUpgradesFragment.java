/*
 * Shows the Home Energy Upgrades program screen and embeds a map when map data is delivered.
 * onCreateView requests program "4" through ProgramTask with the fragment as the callback, then
 * inflates the layout and finds the WebView and disclaimer view. basicDetails fills the title,
 * excerpt, HTML body, banner and disclaimer from the first program entry in the stored language.
 * heuMapDetails builds a MapFragment from the map list and the same program id, and places it in
 * the map_frame container through the child fragment manager. The shared
 * SessionStores.PROGRAMS_DEFAULT model is reset on each request.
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

public class HomeEnergyUpgradesFragment extends ProgramsFragment implements ProgramsFragment.IHomeEnergyUpgrades {

    private String TAG = this.getClass().getSimpleName();
    private View view;
    private WebView pgm_content_tview;
    private TextView heuDisclaimer_tview;

    /**
     * Collects userId, programId, token and app version into the request map and starts
     * ProgramTask; the token goes in the request but not in the log.
     */
    private void getParams(String programId) {
        String appVersion = Utils.versionName();
        // A new shared model is created so programData() is taken from a fresh instance for this
        // request.
        SessionStores.PROGRAMS_DEFAULT = new ProgramsDefaultModel();
        String userId = SessionStores.getUserId(getActivity());
        String token = SessionStores.getUserToken(getActivity());

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("programId", programId);
        params.put("token", token);
        params.put("appVersion", appVersion);

        // the session token is left out of the log
        Log.e(TAG, "ProgramRequest Params: userId=" + userId + ", programId=" + programId + ", appVersion=" + appVersion);

        // Passing this as the IHomeEnergyUpgrades listener is what routes results to basicDetails
        // and heuMapDetails here.
        new ProgramTask(getActivity(), SessionStores.PROGRAMS_DEFAULT.programData(), params, this, getFragmentManager());
    }

    private void setFont(){
        Utils.setFontTextViewsBold(new TextView[] {pgm_title_tview},getActivity());
        Utils.setFontTextViewsSemiBold(new TextView[] {pgm_excerpt_tview},getActivity());
        Utils.setFontTextViews(new TextView[] {heuDisclaimer_tview},getActivity());

    }

    /**
     * Relies on a non-empty list, because get(0) throws IndexOutOfBoundsException on an empty one.
     */
    @Override
    public void basicDetails(ArrayList<ProgramsDefaultModel> programsDefault) {
        Log.e(TAG, "basicDetail: " + programsDefault.size());

        String bgImg = programsDefault.get(0).getBannerBG();

        String disclaimer = programsDefault.get(0).getDisclaimer();

        programsDefault.get(0).getExternalURL();

        //set content based on language
        String content = null;

        // Only "en" and "spa" set the texts; another value keeps the earlier title and excerpt and
        // loads a null body, and a null language throws on equals.
        if (language.equals("en")) {
            programTitle = programsDefault.get(0).getProgramTitle();
            programExcerpt = programsDefault.get(0).getExcerpt();
            content = programsDefault.get(0).getBodyText();
        } else if (language.equals("spa")) {
            programTitle = programsDefault.get(0).getProgramTitle_s();
            programExcerpt = programsDefault.get(0).getExcerpt_s();
            content = programsDefault.get(0).getBodyText_s();
        }

        // Results are applied only while the inherited title view is set, otherwise this call
        // changes nothing on screen.
        if (pgm_title_tview != null) {
            Log.e(TAG, "programTitle: " + programTitle);
            pgm_title_tview.setText(programTitle);
            pgm_excerpt_tview.setText(programExcerpt);
            pgm_content_tview.getSettings().setJavaScriptEnabled(true);
            pgm_content_tview.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");

            // Glide.with(getActivity()) ties the banner request to the host activity's lifecycle;
            // a half-size thumbnail shows first and both source and resized images are
            // disk-cached.
            Glide.with(getActivity()).load(bgImg).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(programBG_img);

            // The disclaimer is parsed as HTML only when present, so a null value keeps whatever
            // the view already shows.
            if (disclaimer != null)
                heuDisclaimer_tview.setText(Html.fromHtml(disclaimer));
        }
    }

    /**
     * An empty map list adds no map, and the map_frame container keeps its current content.
     */
    @Override
    public void heuMapDetails(ArrayList<MapModel> mapDetails) {
        Log.e(TAG, "Set MapFragment");
        if(mapDetails.size()>0) {
            MapFragment mapfragment = new MapFragment();
            Bundle args = new Bundle();

            // The list is stored as Serializable, so MapFragment receives it through its arguments
            // and it survives fragment recreation.
            args.putSerializable("map_details", mapDetails);
            // The "4" matches the program id requested in onCreateView, and "from" tells the map
            // which screen opened it.
            args.putString("programId", "4");
            args.putString("from", "HOME_ENERGY_UPGRADES");

            mapfragment.setArguments(args);


            // The child fragment manager nests the map inside this fragment, and replace drops any
            // map added by an earlier call.
            FragmentTransaction childFragTrans = getChildFragmentManager().beginTransaction();
            childFragTrans.replace(R.id.map_frame, mapfragment);
            // commit() is asynchronous, so the map fragment is attached on a later pass of the
            // main thread, not before this method returns.
            childFragTrans.commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The request starts before the layout is inflated, so results must not assume the views
        // below are already found.
        getParams("4");

        ((ProgramsFragment) getParentFragment()).navigationActivity.highlightSlidingMenu(-1, 4);
        // Home Energy Upgrades screen visits tracking
        MyApplication.getInstance().trackScreenView(getString(R.string.google_analytics_home_energy_upgrades_screen_visits_event));
        view = inflater.inflate(R.layout.fragment_home_energy_upgrades, container, false);
        // language is read here and later compared in basicDetails, which calls equals on it
        // without a null check.
        language = SessionStores.getLanguage(getContext());
        pgm_content_tview = (WebView) view.findViewById(R.id.pgm_content_tview);
        heuDisclaimer_tview = (TextView) view.findViewById(R.id.heuDisclaimer_tview);

        setFont();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
