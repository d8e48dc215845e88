/*
 * Shows one program's details and a landlord form inside a parent ProgramsFragment, and posts the
 * form to the server. onCreateView starts a ProgramTask for program "1", inflates and binds the
 * form, and reads the session language. The task gets this fragment as its callback target, and
 * basicDetails copies the first returned model into fields and, when views exist, onto the screen.
 * Submitting the form sends a SaveMultiFamilyFormTask whose URL comes from the same
 * SessionStores.PROGRAMS_DEFAULT model that getParams replaces. multiFamilyFormSubmitted then
 * shows the reply. The landlord fields are filled by the click handler just before the request is
 * built.
 */
package com.peltezo.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltezo.R;
import com.peltezo.asyntasks.ProgramTask;
import com.peltezo.asyntasks.SaveMultiFamilyFormTask;
import com.peltezo.models.ProgramsDefaultModel;
import com.peltezo.support.MyApplication;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class MultiFormFamilyFragment extends ProgramsFragment implements ProgramsFragment.IMultifamily {
    LinearLayout bottomLayout;
    Button submitButton;
    LinearLayout submitFormLayout;
    TextView bottomBoxTview,formTitleTview, disclaimerTview;
    EditText profileNameEdit,emailEdit,phoneEdit;
    String programId,externalUrl,formTitle,language,landlordName,landlordEmail,landlordPhone;
    CheckBox landlordCheckBox;
    private WebView pgm_content_tview;
    private View view;
    private String TAG = this.getClass().getSimpleName();

    /**
     * Hides the parent's floating-action arc on any touch and toggles the parent's FAB with the
     * soft keyboard; getParentFragment must be a ProgramsFragment or the cast throws.
     */
    private void fabAction(final View touchView) {
        final ProgramsFragment programsFragment = (ProgramsFragment) getParentFragment();
        touchView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                programsFragment.fabArcLayout.setVisibility(View.INVISIBLE);
                // Returning false leaves the touch unconsumed, so the touched view still handles
                // it normally.
                return false;
            }
        });
        touchView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The keyboard height is the part of the root view below the visible window frame.
                // For example, a root 2000 px tall with a frame bottom of 1400 gives 600, above
                // 2000 × 0.15 = 300, so the keyboard counts as open.
                Rect r = new Rect();
                touchView.getWindowVisibleDisplayFrame(r);
                int screenHeight = touchView.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;
                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is
                    // perhaps enough
                    // to determine
                    Log.e(TAG, "Keyboard Open***************");
                    programsFragment.fabLayout.setVisibility(View.INVISIBLE);
                    programsFragment.fabArcLayout.setVisibility(View.GONE);
                } else {
                    Log.e(TAG, "Keyboard Closed ***************");
                    programsFragment.fabLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Builds the save request from the landlord fields set by the submit click, plus session
     * credentials and the programId taken from the last basicDetails call.
     */
    private void getMultiFamilyFormParams() {

        String userId = SessionStores.getUserId(getActivity());
        String userToken = SessionStores.getUserToken(getActivity());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("landlord_name",landlordName);
        params.put("landlord_email",landlordEmail);
        params.put("landlord_phone",landlordPhone);
        params.put("token",userToken);
        params.put("programId",programId);
        // The checkbox state is sent as the string "1" or "0".
        if(landlordCheckBox.isChecked())
        {
            params.put("is_landlord",String.valueOf(1));
        }
        else
        {
            params.put("is_landlord",String.valueOf(0));
        }
        Log.d(TAG, "getMultiFamilyFormParams: programId="+programId+", is_landlord="+params.get("is_landlord"));
        // The endpoint comes from SessionStores.PROGRAMS_DEFAULT, which getParams replaced when
        // the view was created.
        new SaveMultiFamilyFormTask(getActivity(),SessionStores.PROGRAMS_DEFAULT.saveMultiFamilyData(), params, this,getFragmentManager());
    }

    /**
     * Replaces the shared SessionStores.PROGRAMS_DEFAULT with a fresh model whose programData()
     * gives the request URL. It then sends the user, token, program id and app version name.
     */
    private void getParams(String pId) {
        String appVersion=Utils.versionName();
        SessionStores.PROGRAMS_DEFAULT = new ProgramsDefaultModel();
        String userId = SessionStores.getUserId(getActivity());
        String userToken = SessionStores.getUserToken(getActivity());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("programId", pId);
        params.put("token", userToken);
        params.put("appVersion", appVersion);
        Log.e(TAG, "ProgramRequest Params: programId=" + pId);
        new ProgramTask(getActivity(), SessionStores.PROGRAMS_DEFAULT.programData(), params, this, getFragmentManager());
    }

    /**
     * Buttons, EditTexts and CheckBoxes are TextView subclasses, so they can share one font array.
     * Only the form title gets the semi-bold face.
     */
    private void setFont() {
        Utils.setFontTextViews(new TextView[]{submitButton,bottomBoxTview,
                profileNameEdit,emailEdit,phoneEdit,submitButton,landlordCheckBox,disclaimerTview}
                , getActivity());
        Utils.setFontTextViewsSemiBold(new TextView[]{formTitleTview},getActivity());

    }

    /**
     * Only the first model is read, so an empty list throws here. The language field is set by
     * onCreateView; a null language matches neither branch below.
     */
    @Override
    public void basicDetails(ArrayList<ProgramsDefaultModel> programsDefaultModels) {
        Log.e(TAG, "basicDetail: " + programsDefaultModels.size());
        String bannerUrl = programsDefaultModels.get(0).getBannerBG();
        String disclaimerText = programsDefaultModels.get(0).getDisclaimer();
        externalUrl = programsDefaultModels.get(0).getExternalURL();
        programId = programsDefaultModels.get(0).getProgramId();
        // The match below ignores letter case, as onCreateView's does. A language other than "en"
        // or "spa" leaves bodyContent null and keeps the previous title and excerpt.
        String bodyContent = null;
        if ("en".equalsIgnoreCase(language)) {
            // programTitle, programExcerpt, pgm_title_tview, pgm_excerpt_tview and programBG_img
            // are not declared here, so they come from ProgramsFragment.
            programTitle = programsDefaultModels.get(0).getProgramTitle();
            programExcerpt = programsDefaultModels.get(0).getExcerpt();
            bodyContent = programsDefaultModels.get(0).getBodyText().trim();

        } else if ("spa".equalsIgnoreCase(language)) {
            programTitle = programsDefaultModels.get(0).getProgramTitle_s();
            programExcerpt = programsDefaultModels.get(0).getExcerpt_s();
            bodyContent = programsDefaultModels.get(0).getBodyText_s().trim();

        }
        // Without the inherited title view, only the fields are updated and nothing is drawn.
        if (pgm_title_tview != null) {
            Log.e(TAG,"programTitle: "+programTitle);
            pgm_title_tview.setText(programTitle);
            pgm_excerpt_tview.setText(programExcerpt);
            // JavaScript is enabled before loading, so scripts inside the body HTML can run.
            pgm_content_tview.getSettings().setJavaScriptEnabled(true);
            pgm_content_tview.loadDataWithBaseURL("", bodyContent, "text/html", "UTF-8", "");


            // Glide loads the banner at half size first as a thumbnail, then cross-fades to the
            // full image. It caches both the source and the resized result on disk.
            Glide.with(getActivity())
                    .load(bannerUrl)
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(programBG_img);
            // A null disclaimer leaves the text view's current text. Otherwise its HTML is
            // rendered as styled text.
            if (disclaimerText != null) {
                disclaimerTview.setText(Html.fromHtml(disclaimerText));
            }

        }
    }

    /**
     * Shows the success message, and hides the form once completed is "1". The checkbox label is
     * only logged.
     */
    @Override
    public void multiFamilyFormSubmitted(String completed, String message, String checkboxLabel) {
        Log.d(TAG, "multiFamilyFormSubmitted: "+completed+" "+message+" "+checkboxLabel);
        bottomBoxTview.setText(message);
        // Comparing on the literal keeps a null completed value from throwing; only "1" hides the
        // form.
        if ("1".equals(completed))
            submitFormLayout.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The program request starts before the layout is inflated and before language is read.
        // basicDetails uses the language field, so its branch depends on the field's value when
        // the reply arrives.
        getParams("1");
        view = inflater.inflate(R.layout.fragment_multi_form_family, container, false);
        ((ProgramsFragment)getParentFragment()).navigationActivity.highlightSlidingMenu(-1,1);
        submitButton=(Button)view.findViewById(R.id.multifamily_sub_button);
        bottomLayout=(LinearLayout)view.findViewById(R.id.pgms_bottomLayout);
        submitFormLayout=(LinearLayout)view.findViewById(R.id.submit_form_layout);
        bottomBoxTview=(TextView)view.findViewById(R.id.bottom_box_tview);
        disclaimerTview=(TextView)view.findViewById(R.id.multiFamilyDisclaimer_tview);
        pgm_content_tview = (WebView) view.findViewById(R.id.pgm_content_tview);
        formTitleTview=(TextView)view.findViewById(R.id.form_title_tview);
        profileNameEdit=(EditText)view.findViewById(R.id.pgm_profilename_textview);
        emailEdit=(EditText)view.findViewById(R.id.pgm_email_textview);
        phoneEdit=(EditText)view.findViewById(R.id.pgm_phone_textview);
        landlordCheckBox=(CheckBox)view.findViewById(R.id.landlord_checkBox);
        MyApplication.getInstance().trackScreenView(getString(R.string.google_analytics_multifamily_screen_visits_event));
        language = SessionStores.getLanguage(getContext());
        if (language != null) {
            // Both recognized languages load the same string resource into formTitle.
            if (language.equalsIgnoreCase("en")) {
                formTitle=getActivity().getResources().getString(R.string.landlord_form_title);
            } else if (language.equalsIgnoreCase("spa")) {
                formTitle=getActivity().getResources().getString(R.string.landlord_form_title);
            }
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is logged to analytics with the user's name as the label before any
                // check runs.
                MyApplication.getInstance().trackEvent(getContext().getString(R.string.google_analytics_multifamily_form_submit_event), getContext().getString(R.string.google_analytics_multifamily_form_submit_event), SessionStores.getUserName(getContext()));
                landlordName=profileNameEdit.getText().toString();
                landlordEmail=emailEdit.getText().toString();
                landlordPhone=phoneEdit.getText().toString();
                // Only the name is required. Email and phone are sent as typed, even when empty.
                if(landlordName.length()>0){
                    getMultiFamilyFormParams();
                }else{
                    Utils.showAlert(getActivity(),"LandLord Name should not be empty");

                }
            }
        });
        setFont();
        return view;
    }

    @Override
    public void onResume() {
        // No work beyond the superclass.
        super.onResume();
    }
}
