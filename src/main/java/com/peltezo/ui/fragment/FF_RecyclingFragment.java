/*
 * Child fragment of ProgramsFragment that shows one recycling program. It requests the data for id
 * "7" and receives the results through the IRecycling callbacks. onCreateView starts the request,
 * inflates the layout, binds the views and reads the session language. basicDetails uses that
 * language to choose the English or Spanish title, excerpt and HTML body, then shows them with the
 * banner image and the disclaimer. redBannerMessage fills the bottom banner and makes it open the
 * program's external URL, which basicDetails stores.
 */
package com.peltezo.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class FF_RecyclingFragment extends ProgramsFragment implements ProgramsFragment.IRecycling{
    private WebView pgm_content_tview;
    private TextView bottom_box_tview;
    String bottomLabel, language,externalUrl;
    private LinearLayout pgms_bottomLayout;
    private RelativeLayout pgm_bottom_rlayout;
    private View view;
    private TextView ffDisclaimer_tview;
    private String TAG=getClass().getSimpleName();

    /**
     * Replaces SessionStores.PROGRAMS_DEFAULT with a fresh model whose programData() value is
     * handed to ProgramTask. The request carries the user id, token, program id and app version,
     * and this fragment is the callback.
     */
    private void getParams(String pgmId) {
        String versionName = Utils.versionName();

        SessionStores.PROGRAMS_DEFAULT = new ProgramsDefaultModel();
        String userId = SessionStores.getUserId(getActivity());
        String userToken = SessionStores.getUserToken(getActivity());

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("programId",pgmId);
        params.put("token", userToken);
        params.put("appVersion", versionName);
        Log.e(TAG, "ProgramRequest Params: programId=" + pgmId);
        new ProgramTask(getActivity(),SessionStores.PROGRAMS_DEFAULT.programData(), params, FF_RecyclingFragment.this,getFragmentManager());
    }
    private void setFont() {
        Utils.setFontTextViewsBold(new TextView[]{pgm_title_tview},getActivity());
        Utils.setFontTextViewsSemiBold(new TextView[]{pgm_excerpt_tview},getActivity());
        Utils.setFontTextViews(new TextView[]{bottom_box_tview,ffDisclaimer_tview},getActivity());
    }
    @Override
    public void basicDetails(ArrayList<ProgramsDefaultModel> programBasicDetailsArrayList) {
        // Reads only the first entry, so an empty list throws at get(0). A language other than
        // "en" or "spa" leaves pgmBody null and keeps programTitle and programExcerpt unchanged.
        // language must already be set by onCreateView, or the comparison throws.
        Log.e(TAG,"basicDetail: "+programBasicDetailsArrayList.size());
        String programBgImage = programBasicDetailsArrayList.get(0).getBannerBG();
        String disclaimerText = programBasicDetailsArrayList.get(0).getDisclaimer();
        String pgmBody = null;
        externalUrl = programBasicDetailsArrayList.get(0).getExternalURL();
        if(language.equalsIgnoreCase("en")){
            programTitle = programBasicDetailsArrayList.get(0).getProgramTitle();
            programExcerpt = programBasicDetailsArrayList.get(0).getExcerpt();
            pgmBody = programBasicDetailsArrayList.get(0).getBodyText();
        }else if(language.equalsIgnoreCase("spa")){
            programTitle = programBasicDetailsArrayList.get(0).getProgramTitle_s();
            programExcerpt = programBasicDetailsArrayList.get(0).getExcerpt_s();
            pgmBody = programBasicDetailsArrayList.get(0).getBodyText_s();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android 7.0 (API 24) and above
            Html.fromHtml(pgmBody, Html.FROM_HTML_MODE_LEGACY);
        } else {
            // below API 24
            Html.fromHtml(pgmBody);
        }
        // Views are written only when the inherited title view is bound; otherwise only the fields
        // above change.
        if(pgm_title_tview != null){
            Log.e(TAG,"programTitle: "+programTitle);
            pgm_title_tview.setText(programTitle);
            pgm_excerpt_tview.setText(programExcerpt);
            // The body is rendered as HTML in the WebView with JavaScript enabled, using an empty
            // base URL and UTF-8.
            pgm_content_tview.getSettings().setJavaScriptEnabled(true);
            pgm_content_tview.loadDataWithBaseURL("", pgmBody, "text/html", "UTF-8", "");
            Glide.with(getActivity())
                    .load(programBgImage)
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(programBG_img);

            // The disclaimer is optional; when present it is HTML and is converted to styled text.
            if(disclaimerText != null){
                ffDisclaimer_tview.setText(Html.fromHtml(disclaimerText));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The request starts before inflation, so basicDetails checks pgm_title_tview before
        // touching any views.
        getParams("7");
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_ff__recycling, container, false);
        ((ProgramsFragment)getParentFragment()).navigationActivity.highlightSlidingMenu(-1, 7);
        MyApplication.getInstance().trackScreenView(this.getString(R.string.google_analytics_recycling_screen_visits_event));
        language = SessionStores.getLanguage(getContext());

        pgm_content_tview = (WebView) view.findViewById(R.id.pgm_content_tview);
        bottom_box_tview = (TextView) view.findViewById(R.id.bottom_box_tview);
        ffDisclaimer_tview = (TextView) view.findViewById(R.id.ffDisclaimer_tview);
        pgms_bottomLayout = (LinearLayout) view.findViewById(R.id.pgms_bottomLayout);
        pgm_bottom_rlayout = (RelativeLayout) view.findViewById(R.id.pgm_bottom_rlayout);

        if (language != null) {
            if (language.equalsIgnoreCase("en")) {
                bottomLabel = getString(R.string.recycling_bottom_label);
            } else if (language.equalsIgnoreCase("spa")) {
                bottomLabel = getString(R.string.recycling_bottom_label);
            }
        }
        setFont();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void redBannerMessage(String redBannerMessage, final String programId) {
        bottom_box_tview.setText(redBannerMessage);
        pgm_bottom_rlayout.setBackground(getResources().getDrawable(R.drawable.programs_bottombg_border));
        // externalUrl is read when the banner is tapped, so the value from the latest basicDetails
        // call applies. With no URL the tap does nothing. Otherwise the tap is tracked with the
        // user name, the visit to programId is saved, and the URL opens.
        pgms_bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (externalUrl != null && !externalUrl.isEmpty()) {
                    MyApplication.getInstance().trackEvent(getContext().getString(R.string.google_analytics_recycling_click_event), getContext().getString(R.string.google_analytics_redbanner_message_click_event), SessionStores.getUserName(getContext()));
                    Utils.saveProgramVisitParams(getContext(), programId);
                    Utils.goToUrl(getActivity(), externalUrl);
                }
            }
        });
    }
}
