/*
 * Shows one program page, program id "9", using views and title fields inherited from
 * ProgramsFragment. onCreateView sends a ProgramTask request, then inflates the layout and reads
 * the stored language. The task answers through basicDetails, which fills the title, excerpt, HTML
 * body, banner image and disclaimer in the chosen language. It also answers through
 * redBannerMessage, which sets the bottom box text and makes a tap on it open externalURL.
 * externalURL is set only in basicDetails, so a tap before that reply opens a null URL.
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

public class WeatherizationRebatesFragment extends ProgramsFragment implements
        ProgramsFragment.IWeatherizationRebates {

    private String TAG = getClass().getSimpleName();
    private View view;
    WebView webView;
    /**
     * language is read in onCreateView and chooses which model fields basicDetails shows;
     * externalURL is set by basicDetails and opened by the bottom box click.
     */
    String bottomLabel, language, externalURL;
    private LinearLayout pgms_bottomLayout;
    private TextView bottom_box_tview, weatherDisclaimer_tview;
    private RelativeLayout pgm_bottom_rlayout;

    public WeatherizationRebatesFragment() {
        // Required empty public constructor
    }

    /**
     * Getting program params
     */
    private void getParams(String program_id) {

        String version = Utils.versionName();
        // A new shared ProgramsDefaultModel replaces the previous one, and its programData() value
        // is handed to the task.
        SessionStores.PROGRAMS_DEFAULT = new ProgramsDefaultModel();
        String user_id = SessionStores.getUserId(getActivity());
        String token = SessionStores.getUserToken(getActivity());

        // Request fields are the session user id and token, the program id and the app version
        // name.
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("userId", user_id);
        params.put("programId", program_id);
        params.put("token", token);
        params.put("appVersion", version);
        Log.e(TAG, "ProgramRequest Params: programId=" + program_id);
        new ProgramTask(getActivity(), SessionStores.PROGRAMS_DEFAULT.programData(), params, WeatherizationRebatesFragment.this, getFragmentManager());
    }

    /**
     * Set Font style to TextViews
     */
    private void setFont() {

        // Title is bold, excerpt semi-bold, and the bottom box and disclaimer use the regular
        // face.
        Utils.setFontTextViewsBold(new TextView[]{pgm_title_tview}, getActivity());
        Utils.setFontTextViewsSemiBold(new TextView[]{pgm_excerpt_tview
        }, getActivity());
        Utils.setFontTextViews(new TextView[]{bottom_box_tview, weatherDisclaimer_tview
        }, getActivity());
    }

    @Override
    public void basicDetails(ArrayList<ProgramsDefaultModel> programsDefaultModels) {

        Log.e(TAG, "basicDetail: " + programsDefaultModels.size());
        // Only the first model is read, so the list must hold at least one entry.
        String imageURL = programsDefaultModels.get(0).getBannerBG();
        String bodyText = null;
        String disclaimer = programsDefaultModels.get(0).getDisclaimer();
        externalURL = (programsDefaultModels.get(0).getExternalURL());

        // language is compared ignoring letter case here and must be non-null. For any other
        // value, bodyText stays null and programTitle and programExcerpt keep their previous values.
        if (language.equalsIgnoreCase("en")) {
            programTitle = (programsDefaultModels.get(0).getProgramTitle());
            programExcerpt = (programsDefaultModels.get(0).getExcerpt());
            bodyText = (programsDefaultModels.get(0).getBodyText());

        } else if (language.equalsIgnoreCase("spa")) {
            programTitle = (programsDefaultModels.get(0).getProgramTitle_s());
            programExcerpt = (programsDefaultModels.get(0).getExcerpt_s());
            bodyText = (programsDefaultModels.get(0).getBodyText_s());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(bodyText, Html.FROM_HTML_MODE_LEGACY);
        } else {
            Html.fromHtml(bodyText);
        }

        // Views are filled only once the inherited title view exists.
        if (pgm_title_tview != null) {
            Log.e(TAG, "programTitle: " + programTitle);
            pgm_title_tview.setText(programTitle);
            pgm_excerpt_tview.setText(programExcerpt);
            // The body is loaded as an HTML string, not fetched from a URL, with JavaScript
            // enabled inside it.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadDataWithBaseURL("", bodyText, "text/html", "UTF-8", "");
            Glide.with(getContext()).load(imageURL).thumbnail(0.5f).crossFade().diskCacheStrategy(
                    DiskCacheStrategy.ALL).into(programBG_img);

            // The disclaimer is treated as HTML, so markup in it is rendered rather than shown as
            // text.
            if (disclaimer != null) {
                weatherDisclaimer_tview.setText(Html.fromHtml(disclaimer));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The request goes out before the layout is inflated and before language is read, so a
        // reply must not come back before onCreateView returns.
        getParams("9");
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_weatherization_rebates, container, false);

        ((ProgramsFragment) getParentFragment()).navigationActivity.highlightSlidingMenu
                (-1, 9);
        // basicDetails compares this value, so it must be set before that callback.
        language = SessionStores.getLanguage(getContext());

        webView = (WebView) view.findViewById(R.id.pgm_content_tview);
        bottom_box_tview = (TextView) view.findViewById(R.id.bottom_box_tview);
        weatherDisclaimer_tview = (TextView) view.findViewById(R.id.weatherDisclaimer_tview);
        pgms_bottomLayout = (LinearLayout) view.findViewById(R.id.pgms_bottomLayout);
        pgm_bottom_rlayout = (RelativeLayout) view.findViewById
                (R.id.pgm_bottom_rlayout);

        // Records a screen visit for analytics each time the view is created.
        MyApplication.getInstance().trackScreenView(getString(R.string.google_analytics_weather_screen_visits_event));

        // bottomLabel is set only for "en" or "spa" and stays null otherwise.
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
    public void redBannerMessage(final String message, final String programId) {

        // Sets the banner text and switches the bottom box to its bordered background.
        bottom_box_tview.setText(message);
        pgm_bottom_rlayout.setBackground(getResources().getDrawable(R.drawable.programs_bottombg_border));
        // The programId argument is saved as the visit parameter, while navigation goes to the
        // externalURL field set by basicDetails. Analytics are sent only when that field is
        // non-empty.
        pgms_bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (externalURL != null) {
                    if (!externalURL.isEmpty()) {
                        MyApplication.getInstance().trackEvent(getContext().getString(R.string.google_analytics_weather_click_event),
                                getContext().getString(R.string.google_analytics_redbanner_message_click_event), SessionStores.getUserName(getContext()));
                    }
                }
                // Visit parameters are saved on every tap, whether or not externalURL is empty.
                Utils.saveProgramVisitParams(getContext(), programId);
                Utils.goToUrl(getActivity(), externalURL);
            }
        });
    }
}
