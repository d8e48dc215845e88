/*
 * Shows the appliance rebates program, always requested as program id "5". When created, it builds
 * a ProgramTask request and passes itself along; the IAppliacnceRebates callbacks basicDetails,
 * viewpagerData and redBannerMessage then fill the title, excerpt, HTML body, banner, disclaimer,
 * a peeking pager of rebates and a clickable banner. RebatesViewPagerAdapter also receives this
 * fragment, and its uploadFilePopup callback records a visit and opens a dialog for a model
 * number, a terms checkbox and a gallery image. The picked image comes back through
 * onActivityResult into selectedBitmap and fileName, which the dialog's submit button sends
 * through FileUploadTask.
 */
package com.peltezo.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.peltezo.asyntasks.SaveProgramTask;
import com.peltezo.models.ProgramRebatesModel;
import com.peltezo.models.ProgramsDefaultModel;
import com.peltezo.models.StoreModel;
import com.peltezo.support.MyApplication;
import com.peltezo.support.VolleyMultipartRequest;
import com.peltezo.ui.activity.NavigationActivity;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ApplianceRebatesFragment extends ProgramsFragment implements ProgramsFragment.IAppliacnceRebates {

    private View view;
    private WebView pgm_content_tview;
    private String TAG = this.getClass().getSimpleName();
    private ViewPager rebates_viewPager;
    RebatesViewPagerAdapter rebatesAdapter;
    LinearLayout bottomLayout,uploadDataLayout;
    private TextView bottom_box_tview, applianceDisclaimer_tview;
    RelativeLayout bottomRelativeLayout;
    /**
     * The external URL from the program data. The banner click opens it only when it is non-null
     * and non-empty.
     */
    private String labelUrl;
    private String filePath;
    /**
     * The picked image's file name, used as the prefix of the uploaded part's name.
     */
    private String fileName;
    /**
     * Request code that marks the gallery pick's result in onActivityResult.
     */
    private static final int FILE_REQUEST = 100;
    CheckBox agreeCheckBox;
    /**
     * The last image picked from the gallery. Submit refuses to upload while it is null.
     */
    Bitmap selectedBitmap;
    ImageView rebateImage;
    /**
     * Label text from viewpagerData, shown in each rebate dialog when it is non-empty.
     */
    private String certLang;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_appliance_rebates, container,
                false);
        ((ProgramsFragment) getParentFragment()).navigationActivity.highlightSlidingMenu(-1, 5);
        // Records a screen view for this program with the application's analytics tracker.
        MyApplication.getInstance().trackScreenView(getString(R.string.google_analytics_applicance_rebates_screen_visits_event));
        // Starts the program request before the views below are looked up; the callbacks later
        // write into those views.
        readExternalStorage();
        // Sets the inherited language field that basicDetails uses to choose the English or
        // Spanish texts.
        language = SessionStores.getLanguage(getContext());
        pgm_content_tview = (WebView) view.findViewById(R.id.pgm_content_tview);
        rebates_viewPager = (ViewPager) view.findViewById(R.id.rebates_viewpager);
        bottomLayout = (LinearLayout) view.findViewById(R.id.pgms_bottomLayout);
        bottomRelativeLayout = (RelativeLayout) view.findViewById(R.id.pgm_bottom_rlayout);
        bottom_box_tview = (TextView) view.findViewById(R.id.bottom_box_tview);
        applianceDisclaimer_tview = (TextView) view.findViewById(R.id.applianceDisclaimer_tview);
        setFont();
        return view;
    }

    //Requesting the storage permission and loading the program data
    private void readExternalStorage() {

        // getParams("5") runs below API 23 and when permission is already granted. It also runs
        // when the check right after the request still finds the permission missing. The request's
        // answer goes to the activity under NavigationActivity.READ_EXTERNAL_STORAGE_REQUEST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, NavigationActivity.READ_EXTERNAL_STORAGE_REQUEST);
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    getParams("5");
            } else
                getParams("5");
        } else
            getParams("5");
    }


    /**
     * Replaces the shared SessionStores.PROGRAMS_DEFAULT model, whose programData() gives
     * ProgramTask its target. This fragment is passed along as the listener for the results.
     */
    private void getParams(String programId) {
        String currentVersion = Utils.versionName();
        SessionStores.PROGRAMS_DEFAULT = new ProgramsDefaultModel();

        String userId = SessionStores.getUserId(getActivity());
        String token = SessionStores.getUserToken(getActivity());

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);
        paramsMap.put("programId", programId);
        paramsMap.put("token", token);
        // The app version from Utils.versionName() is sent with the user id, token and program id.
        paramsMap.put("appVersion", currentVersion);

        Log.e(TAG, "ProgramRequest Params: programId=" + programId);
        new ProgramTask(getActivity(), SessionStores.PROGRAMS_DEFAULT.programData(), paramsMap, this, getFragmentManager());

    }


    /**
     * Reads only the first element, so the list must be non-empty; get(0) on an empty list throws
     * IndexOutOfBoundsException.
     */
    @Override
    public void basicDetails(ArrayList<ProgramsDefaultModel> defaultModelArrayList) {

        Log.e(TAG, "basicDetail: " + defaultModelArrayList.size());

        String banner_img = defaultModelArrayList.get(0).getBannerBG();
        String programContent = null;
        String disclaimer = defaultModelArrayList.get(0).getDisclaimer();
        labelUrl = defaultModelArrayList.get(0).getExternalURL();

        // Only "en" and "spa", in any letter case, set the texts. Any other value leaves
        // programContent null and the inherited title and excerpt unchanged.
        if (language.equalsIgnoreCase("en")) {
            programTitle = defaultModelArrayList.get(0).getProgramTitle();
            programExcerpt = defaultModelArrayList.get(0).getExcerpt();
            programContent = defaultModelArrayList.get(0).getBodyText();
        } else if (language.equalsIgnoreCase("spa")) {
            programTitle = defaultModelArrayList.get(0).getProgramTitle_s();
            programExcerpt = defaultModelArrayList.get(0).getExcerpt_s();
            programContent = defaultModelArrayList.get(0).getBodyText_s();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            Html.fromHtml(programContent, Html.FROM_HTML_MODE_LEGACY);
        else
            Html.fromHtml(programContent);

        // The views are filled only when the inherited title view exists. Otherwise the fields
        // above still hold the new values.
        if (pgm_title_tview != null) {

            Log.e(TAG, "programTitle: " + programTitle);
            pgm_title_tview.setText(programTitle);
            pgm_excerpt_tview.setText(programExcerpt);
            pgm_content_tview.getSettings().setJavaScriptEnabled(true);
            // JavaScript is enabled before the HTML body loads, so scripts in the program content
            // can run. The base and history URLs are empty.
            pgm_content_tview.loadDataWithBaseURL("", programContent, "text/html", "UTF-8", "");
            // Glide shows a half-size thumbnail first and caches both the original and the resized
            // image on disk.
            Glide.with(getActivity()).load(banner_img).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(programBG_img);
            // Without a disclaimer, the view keeps its layout text.
            if (disclaimer != null) {
                applianceDisclaimer_tview.setText(Html.fromHtml(disclaimer));
            }

        }

    }

    //Setting up the font for the page
    private void setFont() {
        // Groups views by weight: the title is bold, the excerpt semi-bold, and the banner and
        // disclaimer regular.
        TextView[] bTextView = {pgm_title_tview};
        Utils.setFontTextViewsBold(bTextView, getActivity());
        TextView[] sbTextView = {pgm_excerpt_tview};
        Utils.setFontTextViewsSemiBold(sbTextView, getActivity());
        TextView[] rTextView = {bottom_box_tview, applianceDisclaimer_tview};
        Utils.setFontTextViews(rTextView, getActivity());

    }

    @Override
    public void viewpagerData(ArrayList<ProgramRebatesModel> rebatesModelArrayList, String certLang) {
        // Stores certLang before building the pager, so any dialog opened from a rebate page can
        // show it.
        this.certLang = certLang;
        initViewPager(rebatesModelArrayList);
    }


    private void initViewPager(ArrayList<ProgramRebatesModel> rebatesModelArrayList) {
        // An empty rebate list hides the pager instead of attaching an adapter.
        if (rebatesModelArrayList.size() > 0) {

            rebatesAdapter = new RebatesViewPagerAdapter(getActivity(), rebatesModelArrayList, this, getFragmentManager(), "5");
            rebates_viewPager.setAdapter(rebatesAdapter);
            rebates_viewPager.setCurrentItem(0);
            rebates_viewPager.setClipToPadding(false);
            // Right padding of 150 px with clipToPadding off lets the next rebate card peek in, 30
            // px apart.
            rebates_viewPager.setPadding(0, 0, 150, 0);
            rebates_viewPager.setPageMargin(30);

            rebates_viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    // Checks the current item, not each page's position. For example, with 3
                    // rebates and item 2 shown, every page is shifted 75 px right; otherwise all
                    // shifts are reset to 0.
                    if (rebates_viewPager.getCurrentItem() == rebatesAdapter.getCount() - 1)
                        page.setTranslationX(75);
                    else
                        page.setTranslationX(0);
                }
            });
        } else
            rebates_viewPager.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void redBannerMessage(String redBannerMessage, final String programId) {
        // Puts the message into the bottom box and gives it a bordered background. The click
        // listener reads labelUrl when tapped, so a URL set later by basicDetails still applies.
        bottom_box_tview.setText(redBannerMessage);
        bottomRelativeLayout.setBackground(getResources().getDrawable(R.drawable.programs_bottombg_border));
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (labelUrl != null && !labelUrl.isEmpty()) {
                    // Before opening the URL, the click is tracked, and a program visit is saved
                    // with the programId passed to this callback.
                    MyApplication.getInstance().trackEvent(getContext().getString(R.string.google_analytics_applicance_rebates_click_event), getContext().getString(R.string.google_analytics_redbanner_message_click_event), SessionStores.getUserName(getContext()));
                    Utils.saveProgramVisitParams(getContext(), programId);
                    Utils.goToUrl(getActivity(), labelUrl);
                }

            }
        });

    }


    //Setting up the Alert page for upload the file
    public void uploadFileAlert(final String rebateID, String rebatesTitle, String rebatesExcerpt, String rebatesBodyText, String rebatesImageUrl) {
        // rebateImage, uploadDataLayout and agreeCheckBox are kept in fields so onActivityResult
        // can show the picked image in this dialog.
        // Each dialog starts with no picked image, so an earlier rebate's image is not sent with
        // this one.
        selectedBitmap = null;
        // A themed dialog with no title bar that the user can cancel with back.
        final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog_theme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.rebates_popup);

        TextView title_tview = (TextView) dialog.findViewById(R.id.rebates_title_tview);
        TextView excerpt_tview = (TextView) dialog.findViewById(R.id.rebates_excerpt_tview);
        TextView body_tview = (TextView) dialog.findViewById(R.id.rebates_body_tview);
        TextView cert_tview = (TextView) dialog.findViewById(R.id.cert_tview);
        TextView iAccept_tview = (TextView) dialog.findViewById(R.id.iaccepttview);
        final EditText modelNo_tview = (EditText) dialog.findViewById(R.id.model_no_tview);
        rebateImage = (ImageView) dialog.findViewById(R.id.rebates_img);
        ImageView icon_img = (ImageView) dialog.findViewById(R.id.close_icon_img);
        Button upload_btn = (Button) dialog.findViewById(R.id.upload_button);
        Button submit_btn = (Button) dialog.findViewById(R.id.submit_button);
        uploadDataLayout = (LinearLayout) dialog.findViewById(R.id.upload_data_layout);
        agreeCheckBox = (CheckBox) dialog.findViewById(R.id.agree_checkBox);

        title_tview.setText(rebatesTitle);
        // rebatesBodyText must be non-null, since trim() is called on it before parsing.
        Spanned content = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            content = Html.fromHtml(rebatesBodyText.trim(),
                    Html.FROM_HTML_MODE_LEGACY);
        } else {
            content = Html.fromHtml(rebatesBodyText.trim());
        }

        excerpt_tview.setText(rebatesExcerpt);
        body_tview.setText(content);
        // Only shows or clears an error on the field while typing; submit checks the length again
        // on its own.
        modelNo_tview.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (modelNo_tview.getText().toString().length() <= 0) {
                    modelNo_tview.setError("Model number cannot be blank");
                } else {
                    modelNo_tview.setError(null);
                }
            }
        });

        icon_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The certification label is replaced only by a non-empty certLang; otherwise the layout
        // text stays.
        if (certLang != null && !certLang.isEmpty()) {
            cert_tview.setText(certLang);
        }
        // The rebate's own image loads into rebateImage, the same view onActivityResult later
        // fills with the user's picked image.
        Glide.with(getActivity()).load(rebatesImageUrl).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(rebateImage);
        upload_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the gallery for external images. Starting it from the fragment sends the
                // result to this fragment's onActivityResult with FILE_REQUEST.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, FILE_REQUEST);
            }
        });
        iAccept_tview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreeCheckBox.isChecked()) {
                    agreeCheckBox.setChecked(false);
                } else if (!agreeCheckBox.isChecked())
                    agreeCheckBox.setChecked(true);
            }
        });
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyApplication.getInstance().trackEvent(getContext().getString(R.string.google_analytics_applicance_rebates_submit_click_event), getContext().getString(R.string.google_analytics_applicance_rebates_submit_click_event), SessionStores.getUserName(getContext()));

                String model_no = modelNo_tview.getText().toString();
                String userId = SessionStores.getUserId(getActivity());
                String userToken = SessionStores.getUserToken(getActivity());
                // A fresh shared model whose uploadFileData() gives FileUploadTask its target.
                SessionStores.PROGRAMS_DEFAULT = new ProgramsDefaultModel();

                Map<String, VolleyMultipartRequest.DataPart> dataMap = new HashMap<>();
                Map<String, String> paramsMap = new HashMap<>();

                paramsMap.put("userId", userId);
                paramsMap.put("token", userToken);
                paramsMap.put("rebate_id", rebateID);
                paramsMap.put("header", "android");
                paramsMap.put("model_number", model_no);

                // The time is appended to the file name so repeated uploads get distinct part
                // names, e.g. photo.jpg becomes photo.jpg, then the millisecond count, then .jpg.
                long currentTime = System.currentTimeMillis();
                Log.e(TAG, "onClick:submit_button rebate_id=" + rebateID + ", model_number=" + model_no);
                // Checks run in order: model number, then agreement, then picked image. The first
                // one that fails shows an alert and leaves the dialog open.
                if (model_no.length() > 0) {
                    if (agreeCheckBox.isChecked()) {
                        if (selectedBitmap != null) {
                            dataMap.put("img_data", new VolleyMultipartRequest.DataPart(fileName + currentTime + ".jpg", getFileDataFromDrawable(selectedBitmap), "image/jpg"));
                            new FileUploadTask(getActivity(), SessionStores.PROGRAMS_DEFAULT.uploadFileData(), paramsMap, dataMap, getFragmentManager());
                            // The dialog closes only after the upload task has been created.
                            dialog.dismiss();
                        } else {
                            Utils.showAlert(getActivity(), "Please upload the image");
                        }
                    } else {
                        Utils.showAlert(getActivity(), "Please accept the terms and conditions to continue");
                    }


                } else {
                    Utils.showAlert(getActivity(), "Fill the Model number");
                }

            }
        });

        // Title is bold; the input, label and accept text are regular; the excerpt and both
        // buttons are semi-bold.
        TextView[] bTextViews = {title_tview};
        Utils.setFontTextViewsBold(bTextViews, getActivity());
        TextView[] rTextViews = {modelNo_tview, cert_tview, iAccept_tview};
        Utils.setFontTextViews(rTextViews, getActivity());
        TextView[] sbTextViews = {excerpt_tview, upload_btn, submit_btn};
        Utils.setFontTextViewsSemiBold(sbTextViews, getActivity());

        dialog.show();
    }

    @Override
    public void uploadFilePopup(String rebateID, String rebatesTitle, String rebatesExcerpt, String rebatesBodyText, String rebateImageUrl) {
        // Opens the dialog first, then records the visit with the rebate ID as programDetail.
        uploadFileAlert(rebateID, rebatesTitle, rebatesExcerpt, rebatesBodyText, rebateImageUrl);
        saveProgramVisitParams(rebateID);
    }


    /**
     * Compresses the bitmap to JPEG at quality 80 in memory; the bytes become the body of the
     * upload's img_data part.
     */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the gallery pick is handled. A pick that returns no data keeps the previous
        // selectedBitmap.
        if (requestCode == FILE_REQUEST) {
            switch (requestCode) {
                case FILE_REQUEST:
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        try {
                            // getBitmap reads the full image through the content resolver and
                            // throws IOException if the Uri cannot be opened.
                            selectedBitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), selectedImage);
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            if (rebateImage != null) {
                                rebateImage.setImageBitmap(selectedBitmap);
                                filePath = getPath(selectedImage);
                                // Takes the name from the MediaStore file path when getPath finds
                                // one; otherwise it falls back to the Uri's last path segment.
                                fileName = filePath != null ? new File(filePath).getName() : selectedImage.getLastPathSegment();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }

        }
    }

    /**
     * Queries the MediaStore DATA column with a CursorLoader. loadInBackground runs the query on
     * the calling thread. Any exception, such as an empty cursor or a missing column, is caught,
     * and the method returns null.
     */
    private String getPath(Uri uri) {
        String result = null;

        try {
            String[] projection = {MediaStore.Images.Media.DATA};
            CursorLoader cursorLoader = new CursorLoader(
                    getContext(),
                    uri, projection, null, null, null);
            Cursor cursor = cursorLoader.loadInBackground();
            int column_index =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
            cursor.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Records a visit to program "5", with the rebate ID as programDetail. A fresh StoreModel's
     * saveProgramVisit() gives SaveProgramTask its target.
     */
    private void saveProgramVisitParams(String programDetail) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", SessionStores.getUserId(getContext()));
        params.put("token", SessionStores.getUserToken(getContext()));
        Utils.versionName();
        params.put("programId", "5");
        params.put("programDetail", programDetail);


        SessionStores.SAVEPROGRAMVISIT = new StoreModel();
        Log.i("ApiCall params>>", "markerlistadapter programDetail=" + programDetail);
        new SaveProgramTask(getContext(), SessionStores.SAVEPROGRAMVISIT.saveProgramVisit(), params);
    }


}
