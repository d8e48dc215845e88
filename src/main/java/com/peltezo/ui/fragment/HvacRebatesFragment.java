/*
 * Shows the HVAC Rebates program screen: program text, a pager of rebate cards, a red banner link
 * and a popup for each rebate. onCreateView requests program "6" through ProgramTask with the
 * fragment as the listener. The results come back through basicDetails, which fills the texts and
 * keeps the external URL, redBannerMessage, and viewpagerData, which builds the pager.
 * uploadFilePopup opens a dialog whose image view and upload layout are stored in fields, so
 * onActivityResult can show a picked image in the open dialog. On submit, that picked bitmap is
 * sent with the session and rebate fields through FileUploadTask. Dialog views, the picked bitmap,
 * its file name and the external URL are fields shared between these callbacks.
 */
package com.peltezo.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltezo.R;
import com.peltezo.adapter.RebatesViewPagerAdapter;
import com.peltezo.asyntasks.FileUploadTask;
import com.peltezo.asyntasks.ProgramTask;
import com.peltezo.models.ProgramRebatesModel;
import com.peltezo.models.ProgramsDefaultModel;
import com.peltezo.support.MyApplication;
import com.peltezo.support.VolleyMultipartRequest;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class HvacRebatesFragment extends ProgramsFragment implements ProgramsFragment.IHvacRebates{

    /**
     * Request code that onActivityResult matches; any image pick meant for the rebate popup must
     * be launched with this value.
     */
    private static final int FILE_REQUEST=100;
    private View view;
    private String TAG = this.getClass().getSimpleName();


    private WebView pgm_content_tview;
    private TextView hvacRebDisclaimer_tview;

    private ViewPager rebates_viewPager;
    RebatesViewPagerAdapter rebatesAdapter;
    LinearLayout pgmsBottomLayout;
    private TextView bottom_box_tview;

    LinearLayout uploadDataLayout;
    /**
     * Set by uploadFileAlert to the current dialog's image view and updated from onActivityResult;
     * it keeps pointing at the last dialog built.
     */
    ImageView rebateImage;
    /**
     * Last picked image; it outlives the dialog, so a later popup's submit can send it again if no
     * new image is picked.
     */
    Bitmap selectedBitmap;
    RelativeLayout pgmBottomRLayout;

    /**
     * Captured in onCreateView and used by the dialog's Learn more button to open the rebate link.
     */
    private Context context;
    /**
     * Set only after a pick while a dialog image view exists; fileName becomes the prefix of the
     * uploaded part name.
     */
    private String filePath,fileName;

    /**
     * External URL from the program data; red banner taps do nothing until basicDetails has set it
     * to a non-empty value.
     */
    private String labelUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Same request set-up as the other program screens: the shared model is reset and the fragment
     * is passed as the result listener.
     */
    private void getParams(String programId) {
        String appVersion = Utils.versionName();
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

        new ProgramTask(getActivity(), SessionStores.PROGRAMS_DEFAULT.programData(), params, this, getFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Program "6" here must match the id given to the pager adapter and the menu highlight
        // below.
        getParams("6");
        view = inflater.inflate(R.layout.fragment_hvac_rebates, container, false);
        ((ProgramsFragment) getParentFragment()).navigationActivity.highlightSlidingMenu(-1, 6);

        // HVAC Rebates screen visits tracking
        MyApplication.getInstance().trackScreenView(getString(R.string.google_analytics_hvac_rebates_screen_visits_event));
        context = getContext();
        language = SessionStores.getLanguage(getContext());

        pgm_content_tview = (WebView) view.findViewById(R.id.pgm_content_tview);
        rebates_viewPager = (ViewPager) view.findViewById(R.id.rebates_viewpager);
        pgmsBottomLayout = (LinearLayout)view.findViewById(R.id.pgms_bottomLayout);
        pgmBottomRLayout=(RelativeLayout)view.findViewById(R.id.pgm_bottom_rlayout);
        bottom_box_tview = (TextView) view.findViewById(R.id.bottom_box_tview);
        hvacRebDisclaimer_tview = (TextView) view.findViewById(R.id.hvacRebDisclaimer_tview);
        setFont();



        return view;

    }

    private void setFont(){
        Utils.setFontTextViewsBold(new TextView[] {pgm_title_tview},getActivity());
        Utils.setFontTextViewsSemiBold(new TextView[] {pgm_excerpt_tview},getActivity());
        Utils.setFontTextViews(new TextView[] {bottom_box_tview, hvacRebDisclaimer_tview},getActivity());

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Uses only the first entry, so the list must not be empty, since get(0) throws on an empty
     * list.
     */
    @Override
    public void basicDetails(ArrayList<ProgramsDefaultModel> programsDefault) {
        Log.e(TAG, "basicDetail: " + programsDefault.size());

        String bgImg = programsDefault.get(0).getBannerBG();

        String disclaimer = programsDefault.get(0).getDisclaimer();
        // Stored in a field because the banner click listener set in redBannerMessage reads it
        // later.
        labelUrl=programsDefault.get(0).getExternalURL();

        //set content based on language
        String content = null;
        // A null language skips both branches, leaving title and excerpt at earlier values and the
        // loaded body null; values other than "en" and "spa" do the same.
        if (language != null) {
            if (language.equals("en")) {
                programTitle = programsDefault.get(0).getProgramTitle();
                programExcerpt = programsDefault.get(0).getExcerpt();
                content = programsDefault.get(0).getBodyText();
            } else if (language.equals("spa")) {
                programTitle = programsDefault.get(0).getProgramTitle_s();
                programExcerpt = programsDefault.get(0).getExcerpt_s();
                content = programsDefault.get(0).getBodyText_s();
            }
        }

        // Nothing is written unless the inherited title view is set.
        if(pgm_title_tview!=null){
            Log.e(TAG,"programTitle: "+programTitle);
            pgm_title_tview.setText(programTitle);
            pgm_excerpt_tview.setText(programExcerpt);
            pgm_content_tview.getSettings().setJavaScriptEnabled(true);
            pgm_content_tview.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
            Glide.with(getActivity()).load(bgImg).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(programBG_img);
            if(disclaimer!=null)
                hvacRebDisclaimer_tview.setText(Html.fromHtml(disclaimer));
        }
    }

    /**
     * Sets the banner text and border, and makes the whole bottom layout open labelUrl; programId
     * is final so the click listener can capture it.
     */
    @Override
    public void redBannerMessage(String redMessage, final String programId) {
        bottom_box_tview.setText(redMessage);
        pgmBottomRLayout.setBackground(getResources().getDrawable(R.drawable.programs_bottombg_border));
        pgmsBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty URL turns the tap into a no-op, with no tracking event and no
                // visit record.
                if(labelUrl!=null && !labelUrl.isEmpty()) {

                    // The event is logged under the HVAC rebates category with the stored user
                    // name as its label, then the program visit is saved before leaving for the
                    // URL.
                    MyApplication.getInstance().trackEvent(getContext().getString(R.string.google_analytics_hvac_rebates_click_event),getContext().getString(R.string.google_analytics_redbanner_message_click_event), SessionStores.getUserName(getContext()));
                    Utils.saveProgramVisitParams(getContext(),programId);
                    Utils.goToUrl(getActivity(),labelUrl);
                }
            }
        });
    }

    @Override
    public void viewpagerData(final ArrayList<ProgramRebatesModel> rebates) {
        initViewPager(rebates);
    }

    /**
     * Resolves a content URI to a file path through the MediaStore DATA column; any failure
     * returns null.
     */
    private String getPath(Uri uri) {
        String path = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            CursorLoader loader= new CursorLoader(getContext(), uri, proj, null, null, null);
            // loadInBackground runs the query synchronously on the calling thread, here the main
            // thread in onActivityResult.
            Cursor cursor = loader.loadInBackground();

            // Throws if the cursor lacks the DATA column, and a null cursor throws
            // NullPointerException; both are caught below, so the method returns null.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();

            path = cursor.getString(column_index);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Builds the rebate pager, or hides it when the list is empty.
     */
    private void initViewPager(ArrayList<ProgramRebatesModel> rebates){
        if (rebates.size() > 0) {
            // The adapter gets this fragment as its listener, which is how a card leads to
            // uploadFilePopup, and program id "6".
            rebatesAdapter = new RebatesViewPagerAdapter(getActivity(), rebates, this, getFragmentManager(),"6");

            rebates_viewPager.setAdapter(rebatesAdapter);

            rebates_viewPager.setCurrentItem(0);
            rebates_viewPager.setClipToPadding(false);
            // 150 px of right padding with clipToPadding false lets the next page peek in, and a
            // 30 px margin separates pages.
            rebates_viewPager.setPadding(0,0,150,0);
            rebates_viewPager.setPageMargin(30);
            // shift pages when the last one is shown so it is not cut off by the right padding
            rebates_viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    // With 4 rebates, the count minus one is 3, so on the fourth card every page
                    // is shifted right by 75 px, half the right padding; on cards 0 to 2 the shift
                    // is 0.
                    if(rebates_viewPager.getCurrentItem()==rebatesAdapter.getCount()-1)
                        page.setTranslationX(75);
                    else
                        page.setTranslationX(0);
                }
            });
        }else{
            // With no rebates the pager takes no space in the layout.
            rebates_viewPager.setVisibility(View.GONE);
        }
    }

    /**
     * Encodes the bitmap as JPEG at quality 80 for the upload part; it runs at submit time on the
     * main thread.
     */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream); //100 means no compression, the lower you go, the stronger the compression
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Handles only FILE_REQUEST results; resultCode is not checked, so any returned Intent with
     * data is treated as a pick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == FILE_REQUEST) {
            switch (requestCode) {

                case FILE_REQUEST:
                    // A null Intent leaves the previous selection and file name in place.
                    if (data != null) {
                        Uri uri = data.getData();
                        try {
                            // Decodes the full image from the content resolver; an IOException is
                            // caught and printed, and the dialog stays unchanged.
                            selectedBitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uri);
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            // The pick is shown only when a popup has set rebateImage, and the
                            // upload layout becomes visible at the same time.
                            if(rebateImage!=null) {
                                rebateImage.setImageBitmap(selectedBitmap);
                                uploadDataLayout.setVisibility(View.VISIBLE);
                                // getPath returns null for URIs without a DATA column, which is
                                // why the line below falls back to the URI.
                                filePath = getPath(uri);
                                // fileName keeps the picked file's extension and becomes the
                                // prefix of the uploaded name; with no file path the URI's last
                                // segment stands in.
                                fileName = filePath != null ? new File(filePath).getName() : uri.getLastPathSegment();
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Listener entry point for a rebate card; it forwards every value to uploadFileAlert.
     */
    @Override
    public void uploadFilePopup(String rebateId, String title, String excerpt, String body, String imgUrl, String url) {
        uploadFileAlert(rebateId, title, excerpt, body, imgUrl, url);

    }

    /**
     * Builds and shows the rebate dialog, storing its image view and upload layout in fields so
     * onActivityResult can reach the open dialog; body must not be null because it is trimmed.
     */
    public void uploadFileAlert(final String rebateId, final String title, final String excerpt, String body, String imgUrl, final String url)
    {
        final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog_theme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.rebates_popup);

        TextView rebateTitle=(TextView)dialog.findViewById(R.id.rebates_title_tview);
        TextView rebateExcerpt=(TextView)dialog.findViewById(R.id.rebates_excerpt_tview);
        TextView rebateBody=(TextView)dialog.findViewById(R.id.rebates_body_tview);
        final EditText model_no=(EditText)dialog.findViewById(R.id.model_no_tview);
        rebateImage = (ImageView)dialog.findViewById(R.id.rebates_img);
        ImageView closeBtn=(ImageView)dialog.findViewById(R.id.close_icon_img);
        Button uploadBtn=(Button)dialog.findViewById(R.id.upload_button);
        Button submitBtn=(Button)dialog.findViewById(R.id.submit_button);

        // Kept as a field so a completed image pick can reveal it.
        uploadDataLayout = (LinearLayout) dialog.findViewById(R.id.upload_data_layout);

        rebateTitle.setText(title);

        // The upload area and model number field start hidden.
        uploadDataLayout.setVisibility(View.GONE);
        model_no.setVisibility(View.GONE);

        Spanned bodySpan;

        // From API 24 the two-argument fromHtml with FROM_HTML_MODE_LEGACY is used, because the
        // one-argument form is deprecated there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            bodySpan = Html.fromHtml(body.trim(), Html.FROM_HTML_MODE_LEGACY);
        } else {
            bodySpan = Html.fromHtml(body.trim());
        }
        rebateExcerpt.setText(excerpt);
        rebateBody.setText(bodySpan);

        // The rebate picture loads into the same image view that a later pick replaces.
        Glide.with(getContext()).load(imgUrl).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(rebateImage);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        // The upload button is relabelled so it opens the rebate URL instead of uploading.
        uploadBtn.setText("Learn more");
        uploadBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Utils.goToUrl(context, url);
                dialog.dismiss();
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed before validation, so a submit with missing data closes
                // it without sending anything.
                dialog.dismiss();
                String modelNumber=model_no.getText().toString();
                String userId = SessionStores.getUserId(getActivity());
                String token = SessionStores.getUserToken(getActivity());
                SessionStores.PROGRAMS_DEFAULT =new ProgramsDefaultModel();
                HashMap<String, VolleyMultipartRequest.DataPart> dataparams = new HashMap<>();
                HashMap<String, String> mParams = new HashMap<>();

                mParams.put("userId",userId);
                mParams.put("token",token);
                mParams.put("rebate_id",rebateId);
                mParams.put("header","android");
                mParams.put("model_number",modelNumber);

                // The millisecond timestamp is appended to the part name to keep names distinct
                // between uploads.
                long currentTime = System.currentTimeMillis();
                // the session token is left out of the log
                Log.e(TAG, "onClick:submit_button userId=" + userId + ", rebate_id=" + rebateId + ", model_number=" + modelNumber);

                // Uploads only with a non-empty model number and a picked bitmap; for example,
                // fileName "bill.png" and time 1000 give the part name "bill.png1000.jpg".
                if (modelNumber.length() > 0 && selectedBitmap!=null) {
                    dataparams.put("img_data", new VolleyMultipartRequest.DataPart(fileName + String.valueOf(currentTime) + ".jpg", getFileDataFromDrawable(selectedBitmap), "image/jpg"));
                    // Sends the text fields and the JPEG part through FileUploadTask, using the
                    // upload data value of the freshly reset shared model.
                    new FileUploadTask(HvacRebatesFragment.this.getActivity(), SessionStores.PROGRAMS_DEFAULT.uploadFileData(), mParams, dataparams,getFragmentManager());

                }
            }

        });

        Utils.setFontTextViewsBold(new TextView[] {rebateTitle},getActivity());
        Utils.setFontTextViews(new TextView[] {model_no},getActivity());
        Utils.setFontTextViewsSemiBold(new TextView[] {rebateExcerpt,uploadBtn,submitBtn},getActivity());
        // Fonts are applied before showing, so the dialog appears already styled.
        dialog.show();
    }
}
