/*
 * Shows the Home Energy Assessment program screen. onCreateView inflates the layout, highlights
 * the sliding menu, records a screen view and requests program "3" through ProgramTask, passing
 * the fragment itself as the callback. When a program list arrives in basicDetails, the first
 * entry's title, excerpt and HTML body are picked in English or Spanish by the stored language.
 * They are written to inherited title and excerpt views, a WebView, a Glide-loaded banner and a
 * disclaimer text. The request is sent before the views are looked up, so basicDetails applies
 * results only when the inherited title view is set.
 */
package com.peltezo.ui.fragment;

import android.os.Bundle;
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
import com.peltezo.models.ProgramsDefaultModel;
import com.peltezo.support.MyApplication;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeEnergyAssessmentFragment extends ProgramsFragment implements ProgramsFragment.IHomeEnergyAssessment {
    private  View view;
    private String TAG = this.getClass().getSimpleName();

    private TextView heaDisclaimer_tview;
    private WebView pgm_content_tview;

    /**
     * Builds the four request parameters from the session and starts the program request for the
     * given id; the token goes in the request map but not in the log.
     */
    private void getParams(String programId) {
        String appVersion = Utils.versionName();
        // Replaces the shared static model before each request, so its programData() value comes
        // from a fresh instance rather than one left by another program screen.
        SessionStores.PROGRAMS_DEFAULT = new ProgramsDefaultModel();
        String userId = SessionStores.getUserId(getActivity());
        String token = SessionStores.getUserToken(getActivity());

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("programId", programId);
        params.put("token",token);
        params.put("appVersion",appVersion);


        // the session token is left out of the log
        Log.e(TAG, "ProgramRequest Params: userId=" + userId + ", programId=" + programId + ", appVersion=" + appVersion);

        // The fragment is passed as the IHomeEnergyAssessment listener, which is how basicDetails
        // below receives the result.
        new ProgramTask(getActivity(), SessionStores.PROGRAMS_DEFAULT.programData(), params, this,getFragmentManager());

    }

    private void setFont(){
        Utils.setFontTextViewsBold(new TextView[] {pgm_title_tview},getActivity());
        Utils.setFontTextViewsSemiBold(new TextView[] {pgm_excerpt_tview},getActivity());
        Utils.setFontTextViews(new TextView[] {heaDisclaimer_tview},getActivity());

    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_home_energy_assessment, container, false);
        // Called before inflation has finished wiring the WebView and disclaimer fields, so
        // anything delivered to basicDetails must tolerate views that are not yet found.
        getParams("3");

        ((ProgramsFragment)getParentFragment()).navigationActivity.highlightSlidingMenu(-1,3);
        language = SessionStores.getLanguage(getContext());

        pgm_content_tview = (WebView) view.findViewById(R.id.pgm_content_tview);
        heaDisclaimer_tview = (TextView) view.findViewById(R.id.heaDisclaimer_tview);

        // Home Energy Assessment screen visits tracking
        MyApplication.getInstance().trackScreenView(getString(R.string.google_analytics_home_energy_assessment_visits_event));

        setFont();

        return view;
    }

    /**
     * Expects at least one entry, since get(0) on an empty list throws IndexOutOfBoundsException;
     * only the first entry is ever used.
     */
    @Override
    public void basicDetails(ArrayList<ProgramsDefaultModel> programsDefault) {

        Log.e(TAG, "basicDetail: " + programsDefault.size());

        String bgImg = programsDefault.get(0).getBannerBG();

        String disclaimer = programsDefault.get(0).getDisclaimer();

        //set content based on language
        String content = null;
        // Only "en" and "spa" are handled; any other value leaves programTitle and programExcerpt
        // at their previous values and content null, and a null language throws here.
        if (language.equals("en")) {
            programTitle = programsDefault.get(0).getProgramTitle();
            programExcerpt = programsDefault.get(0).getExcerpt();
            content = programsDefault.get(0).getBodyText();
        } else if (language.equals("spa")) {
            programTitle = programsDefault.get(0).getProgramTitle_s();
            programExcerpt = programsDefault.get(0).getExcerpt_s();
            content = programsDefault.get(0).getBodyText_s();
        }

        // The whole UI update is skipped when the inherited title view is null, and the title,
        // excerpt and HTML are then discarded.
        if(pgm_title_tview!=null){
            Log.e(TAG,"programTitle: "+programTitle);
            pgm_title_tview.setText(programTitle);
            pgm_excerpt_tview.setText(programExcerpt);
            pgm_content_tview.getSettings().setJavaScriptEnabled(true);
            // An empty base URL means relative links in the HTML have no base to resolve against;
            // JavaScript is enabled just before so scripts in the body can run.
            pgm_content_tview.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
            // Glide shows a half-size thumbnail first, cross-fades to the full banner and caches
            // both the source and resized images on disk.
            Glide.with(getContext()).load(bgImg).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(programBG_img);
            // Html.fromHtml turns the disclaimer markup into styled text; a null disclaimer leaves
            // the view's existing text unchanged.
            if(disclaimer!=null)
               heaDisclaimer_tview.setText(Html.fromHtml(disclaimer));
        }
    }
}
