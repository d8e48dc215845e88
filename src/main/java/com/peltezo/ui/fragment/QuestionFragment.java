/*
 * Loads and shows the question list for the category held in NavigationActivity.categoryName, and
 * fills the header views that EHBCategoryFragment exposes as static fields. onCreateView calls
 * getParams, which starts a QuestionTask with this fragment as its IQuestion callback. The task
 * then reports back through questionRowList, which shows either the list or an empty-state panel,
 * and through updateAllData, which sets the category title, level and images. updateAnswer sends
 * an answer with SaveAnswerTask, and updateQuestions repeats the fetch. Each request replaces the
 * shared SessionStores.QUSTION_DATA model before the task starts. versionCheck shows an upgrade
 * dialog that depends on two flags.
 */
package com.peltezo.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.caverock.androidsvg.SVG;
import com.peltezo.R;
import com.peltezo.adapter.QuestionsAdapter;
import com.peltezo.asyntasks.QuestionTask;
import com.peltezo.asyntasks.SaveAnswerTask;
import com.peltezo.interfaces.INavigationActivity;
import com.peltezo.interfaces.IQuestion;
import com.peltezo.models.QuestionModelRe;
import com.peltezo.support.SvgDecoder;
import com.peltezo.support.SvgDrawableTranscoder;
import com.peltezo.support.SvgSoftwareLayerSetter;
import com.peltezo.ui.activity.NavigationActivity;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IQuestion so the background tasks can hand list data, raw responses, answer results
 * and version flags back to this fragment.
 */
public class QuestionFragment extends Fragment implements IQuestion{

    private String TAG = "QuestionFragment";
    private INavigationActivity mListener;
    View rootView;
    private Context context;
    /**
     * Glide pipeline for SVG images, built once in onCreateView and reused in updateAllData for
     * the level icon.
     */
    private GenericRequestBuilder<Uri, InputStream, SVG, PictureDrawable> requestBuilder;
    private QuestionsAdapter mQuestionsAdapter;
    /**
     * Static, so every instance shares it and the latest onCreateView decides which RecyclerView
     * it holds.
     */
    public static RecyclerView mRecyclerView;
    private LinearLayout noDataLayout;
    private String croogoURL;
    private String imageURL;
    /**
     * The parsed response and its "result" object from the most recent updateAllData call.
     */
    JSONObject resultJson;
    JSONObject responseJson;
    RelativeLayout fabRelativeLayout;
    RelativeLayout fabArcLayout;
    private String language;
    AlertDialog upgradeDialog;
    private TextView empty_text_title;
    private TextView noData1;
    private TextView noData2;
    private TextView noData3;
    private ProgressBar questionProgressBar;
    RelativeLayout questionParentLayout;
    RelativeLayout questionRecyclerLayout;


    private void fabAction(View view){
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                fabArcLayout.setVisibility(View.INVISIBLE);
                return false;
            }
        });

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        });
    }

    private void getParams(){
        // Casts the host activity, so the fragment must be attached to an activity that implements
        // INavigationActivity.
        mListener = (INavigationActivity) getActivity();
        String userId = SessionStores.getUserId(context);
        String userToken = SessionStores.getUserToken(context);
        // With no selected category nothing is requested, so neither questionRowList nor
        // updateAllData is reached from this call.
        if (NavigationActivity.categoryName != null) {

            // Replaces the shared model before each fetch, so every request gets a fresh
            // QuestionModelRe instead of the previous one.
            SessionStores.QUSTION_DATA = new QuestionModelRe();
            HashMap<String,String> params = new HashMap<String,String>();
            params.put("userId",userId);
            params.put("token",userToken);
            params.put("category",NavigationActivity.categoryName);
            params.put("appVersion",Utils.versionName());
            // Only the parameter names are logged, so the session token stays out of the log
            Log.e(TAG,"Params : "+params.keySet());
            // Passes this fragment as the callback. When called from onCreateView this runs before
            // mRecyclerView is looked up, so the task receives whatever the static field holds at
            // that moment.
            new QuestionTask(getActivity(),mRecyclerView,SessionStores.QUSTION_DATA.questionData(),params,this,getFragmentManager());
        }
    }

    private void initQuestionRecyclerView(ArrayList<QuestionModelRe> list,String language){
        // Builds a new adapter on every call instead of updating the existing one, and passes this
        // fragment so rows can call back into updateAnswer and updateQuestions.
        mQuestionsAdapter = new QuestionsAdapter(getActivity(),list,this,getFragmentManager(),language);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mQuestionsAdapter);
        // Turning off nested scrolling lets the list scroll together with its parent layout
        // instead of separately.
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    private void setFont(){
        Utils.setFontTextViewSemiBold(empty_text_title,getActivity());
        Utils.setFontTextViews(new TextView[]{noData1,noData2,noData3},getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_question,container,false);
        context = this.getContext();
        // The fetch starts before any view lookups, and the callbacks use fields assigned below,
        // so the task's result is expected to arrive after this method returns.
        getParams();

        ((EHBCategoryFragment)getParentFragment()).navigationActivity.highlightSlidingMenu(-1,-1);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.question_recyclerview);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.emptyListLayout);
        empty_text_title = (TextView) rootView.findViewById(R.id.no_data_text_title);
        noData1 = (TextView) rootView.findViewById(R.id.no_data_val1);
        noData2 = (TextView) rootView.findViewById(R.id.no_data_val2);
        noData3 = (TextView) rootView.findViewById(R.id.no_data_val3);
        noDataLayout.setVisibility(View.GONE);

        // These casts require the host to be a NavigationActivity.
        fabRelativeLayout = ((NavigationActivity)getActivity()).getFabRelativeLayout();
        fabArcLayout = ((NavigationActivity)getActivity()).getFabArcLayout();

        questionParentLayout = (RelativeLayout) rootView.findViewById(R.id.questionParent_RLayout);
        questionRecyclerLayout = (RelativeLayout) rootView.findViewById(R.id.question_recycler_relativelayout);


        // Uri to InputStream through the stream loader, decoded to SVG by SvgDecoder, then
        // transcoded to a PictureDrawable. The source encoder and cache decoder let a disk-cached
        // source file be read back as a stream and decoded the same way.
        requestBuilder = Glide.with(getActivity())
                .using(Glide.buildStreamModelLoader(Uri.class, getActivity()), InputStream.class)
                .from(Uri.class)
                .as(SVG.class)
                .transcode(new SvgDrawableTranscoder(), PictureDrawable.class)
                .sourceEncoder(new StreamEncoder())
                .cacheDecoder(new FileToStreamDecoder<SVG>(new SvgDecoder())).decoder(new SvgDecoder())
                .placeholder(R.drawable.icon_circle)
                .error(R.drawable.icon_kitchen)
                .animate(android.R.anim.fade_in)
                .listener(new SvgSoftwareLayerSetter<Uri>());

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void questionRowList(ArrayList<QuestionModelRe> questionModelRes) {
        Log.e(TAG, "IquestionRowList : "+questionModelRes.size());
        // An empty list shows the empty-state panel instead of building an adapter, so the
        // RecyclerView keeps whatever it showed before.
        if (questionModelRes.size() == 0){
            String title1 = getResources().getString(R.string.emptydata_first);
            String title2 = getResources().getString(R.string.emptydata_last);
            // The category name goes between two resource strings, for example "first" + " " +
            // category + " " + "last".
            String title = title1+" "+NavigationActivity.categoryName+" "+title2;
            String iTxt1 = getResources().getString(R.string.set_reminder);
            String iTxt2 = getResources().getString(R.string.complete_upgrades);
            String iTxt3 = getResources().getString(R.string.read_article_savepoints);

            empty_text_title.setText(title);
            noData1.setText(iTxt1);
            noData2.setText(iTxt2);
            noData3.setText(iTxt3);
            empty_text_title.setText(title);
            noData1.setText(iTxt1);
            noData2.setText(iTxt2);
            noData3.setText(iTxt3);
            setFont();
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            // The language is read at the moment of the callback, so the adapter gets the current
            // session language.
            initQuestionRecyclerView(questionModelRes,SessionStores.getLanguage(context));
        }
    }

    @Override
    public void updateAllData(String response){
        String categoryTitle = null;
        Log.e(TAG, "IquestionResponse : "+response);
        language = SessionStores.getLanguage(context);
        try{
            Log.e(TAG, "inside TRY");

            // Expected shape: result holds category_details, handbook_questions, IMG_URL and
            // CROOGO_DIR, and handbook_questions.info holds current_level and a Level object with
            // img. A missing key throws JSONException, which is caught below, and the remaining
            // header updates are skipped.
            responseJson = new JSONObject(response);
            resultJson = responseJson.getJSONObject("result");
            JSONObject categoryDetails = resultJson.getJSONObject("category_details");

            JSONObject handbookQuestions = resultJson.getJSONObject("handbook_questions");
            imageURL = resultJson.getString("IMG_URL");
            croogoURL = resultJson.getString("CROOGO_DIR");
            JSONObject info = handbookQuestions.getJSONObject("info");
            JSONObject levelJson = info.getJSONObject("Level");
            String levelDescription = info.getString("current_level");
            String img = levelJson.getString("img");
            Log.e(TAG,"Level Details : "+levelDescription+" : "+imageURL+img);
            Log.e("categoryDetails", "categoryDetails : "+categoryDetails);


            Iterator iterator = categoryDetails.keys();
            Log.e("Iterator key", "Values "+ iterator.toString());
            String backgroundImage = null;
            // Last key that matched the selected category
            String matchedCategory = null;

            // Every key is compared without regard to case and the loop never breaks early, so if
            // both "Food" and "food" exist, the one iterated last sets the title and background.
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (NavigationActivity.categoryName.equalsIgnoreCase(key)) {
                    Log.e("**********","**********");
                    Log.e("category key", "Matched : " + key+" : " +NavigationActivity.categoryName);
                    JSONObject categoryJson = categoryDetails.getJSONObject(key);
                    Log.e("category key", "innerJObject : " + categoryJson.toString());
                    categoryTitle = categoryJson.getString("category_s");
                    backgroundImage = categoryJson.getString("background_img");
                    Log.e(TAG,"category Details : "+key+" : "+imageURL+backgroundImage);
                    matchedCategory = key;
                }
            }

            // Only "en" and "spa" change the header text. Any other language, or a null one,
            // leaves the title and level views unchanged.
            if (language != null){


                if (language.equalsIgnoreCase("en")){

                    // The English title shows the matched key itself, while the Spanish branch
                    // below shows that category's category_s value.
                    EHBCategoryFragment.categoryTitleTextView.setText(matchedCategory);
                    EHBCategoryFragment.levelTextView.setText(getString(R.string.level)+" "+levelDescription);

                }else if (language.equalsIgnoreCase("spa")){

                    EHBCategoryFragment.categoryTitleTextView.setText(categoryTitle);
                    EHBCategoryFragment.levelTextView.setText(getString(R.string.level)+" "+levelDescription);
                    Log.e(TAG,"Ques*********************** Details : "+categoryTitle+" : "+getString(R.string.level));
                }
            }


            //Setting category image
            Glide.with(context)
                    .load(imageURL+backgroundImage)
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(EHBCategoryFragment.categoryImageView);

            //Setting Level image
            Uri uri = Uri.parse(imageURL+img);
            // SOURCE caching stores the downloaded SVG bytes, which the builder's cache decoder
            // turns back into an SVG on later loads.
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE).load(uri).into(EHBCategoryFragment.levelImgView);


        }catch (JSONException e){
            // On a parse failure the stack trace is printed and views already updated keep their
            // new values.
            e.printStackTrace();
        }
    }

    @Override
    public void updateAnswer(int answeId, int quesId,int pointsVal) {
        // Each id is sent as decimal text, for example answeId 3, quesId 12 and pointsVal 5 become
        // "3", "12" and "5".
        String userId = SessionStores.getUserId(context);
        String userToken = SessionStores.getUserToken(context);
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("userId",userId);
        params.put("token",userToken);
        params.put("answerId",String.valueOf(answeId));
        params.put("questionId",String.valueOf(quesId));
        params.put("category",NavigationActivity.categoryName);
        params.put("pointsVal",String.valueOf(pointsVal));
        // Only the parameter names are logged, so the session token stays out of the log
        Log.e(TAG,"Save Answer : "+params.keySet().toString());
        // Replaced before the task starts, the same way getParams does for a fetch.
        SessionStores.QUSTION_DATA = new QuestionModelRe();
        new SaveAnswerTask(getActivity(),SessionStores.QUSTION_DATA.saveAnswerData(), params,null,this,getFragmentManager());
    }

    @Override
    public void updateQuestions() {
        // Runs the same guarded fetch as on creation, which leads to questionRowList and
        // updateAllData again.
        getParams();
    }

    @Override
    public void versionCheck(boolean mandatory, boolean optional, final String alertDesc) {

        // Any dialog already showing is closed first. When both flags are true, or both are false,
        // no new dialog follows, so that call only clears the old one.
        if (upgradeDialog != null && upgradeDialog.isShowing())
            upgradeDialog.dismiss();
        // Optional upgrade: the user can choose Upgrade or Cancel.
        if (optional && !mandatory){
            //Creating dialog box
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getString(R.string.alert_title));
            builder.setMessage(alertDesc);
            // Not cancelable, so the back key and outside taps do not close it; only its buttons
            // do.
            builder.setCancelable(false);

            builder.setPositiveButton(getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the store listing through ACTION_VIEW and finishes the host activity,
                    // so the app screen closes after the hand-off.
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.xoom_app"));
                    startActivity(intent);
                    getActivity().finish();
                    dialog.cancel();
                }
            });

            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            upgradeDialog = builder.create();

            // AlertDialog creates its buttons when shown, so getButton below would return null
            // without this call.
            upgradeDialog.show();

            Button buttonPositive = upgradeDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Button buttonNegative = upgradeDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

            buttonPositive.setBackgroundColor(Color.TRANSPARENT);
            buttonPositive.setTextColor(getResources().getColor(R.color.colorPrimary));
            buttonPositive.setTransformationMethod(null);
            buttonNegative.setTransformationMethod(null);


            // Shows the same instance again after its buttons have been styled.
            upgradeDialog.show();

        } else if (mandatory && !optional){
            //Creates dialog box which can be only upgralded
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getString(R.string.alert_title));
            builder.setMessage(alertDesc);
            builder.setCancelable(false);

            builder.setPositiveButton(getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.xoom_app"));
                    startActivity(intent);
                    getActivity().finish();
                    dialog.cancel();
                }
            });
            upgradeDialog = builder.create();
            // Shown before getButton for the same reason as in the optional branch.
            upgradeDialog.show();

            Button buttonPositive = upgradeDialog.getButton(AlertDialog.BUTTON_POSITIVE);

            buttonPositive.setBackgroundColor(Color.TRANSPARENT);
            buttonPositive.setTextColor(getResources().getColor(R.color.colorPrimary));
            buttonPositive.setTransformationMethod(null);

            upgradeDialog.show();

        }
    }
}
