/*
 * Runs one program request as soon as the object is built: the constructor shows a progress
 * dialog, stores its arguments and calls responseTask, which checks connectivity and posts params
 * to the URL in apiCallParams. A successful reply is split into its optional parts: program
 * basics, the detail message, map locations with the user's coordinates, and rebate tips. Each
 * part goes to its own IProgram callback, together with the programId taken from params so the
 * listener knows which program it belongs to. The user's coordinates are also saved through
 * SessionStores. Failed replies become token error or message alerts, and transport errors become
 * alerts or toasts.
 */
package com.peltezo.asyntasks;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.Toast;

import com.peltezo.R;
import com.peltezo.interfaces.IProgram;
import com.peltezo.interfaces.VolleyResponseListener;
import com.peltezo.models.ApiCallParams;
import com.peltezo.models.MapModel;
import com.peltezo.models.ProgramRebatesModel;
import com.peltezo.models.ProgramsDefaultModel;
import com.peltezo.support.ConnectivityReceiver;
import com.peltezo.support.CustomProgressDialog;
import com.peltezo.support.ServerResponse;
import com.peltezo.utils.AbstractClass;
import com.peltezo.utils.Constants;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;
import com.peltezo.utils.Utils2;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server call, the response and its parsing for the Program
 * fragment
 */

public class ProgramTask extends AbstractClass {
    /**
     * TAG takes the runtime class name. message is overwritten from each reply and is the text
     * shown when a reply fails.
     */
    private String TAG = getClass().getSimpleName(), status = "", result, url, message = "", imageURL;
    private JSONObject jObject = null;
    /**
     * Shown by the constructor before the request and dismissed on the offline, error and response
     * paths.
     */
    public CustomProgressDialog mProgressDialog;
    private Context context;
    private ApiCallParams apiCallParams;
    private FragmentManager fragmentManager;
    private IProgram iProgram;
    private HashMap<String, String> params;
    private String language;
    private String croogoURL;
    /**
     * Read from each response; a non-empty value on a failed reply selects the token error alert.
     */
    private String tokenError;

    /**
     * Creating the object sends the request, because the constructor ends by calling responseTask.
     * params is expected to hold programId, which the success handling passes to the listener and
     * compares against program numbers. The context must implement ConnectivityReceiverListener
     * for the offline path.
     */
    public ProgramTask(Context context, ApiCallParams apiCallParams, HashMap<String, String> params, IProgram iProgram, FragmentManager fragmentManager) {
        mProgressDialog = CustomProgressDialog.show(context,
                Constants.LOADING, true, false);
        this.context = context;
        this.apiCallParams = apiCallParams;
        this.fragmentManager = fragmentManager;
        this.iProgram = iProgram;
        this.params = params;
        responseTask();
    }

    /*
     * Sends the program request and hands the parsed details to the IProgram listener
     */

    private void responseTask() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        // When offline, the dialog is dismissed and the host is notified, and no request is
        // sent.
        if (!isConnected) {
            mProgressDialog.dismiss();
            ((ConnectivityReceiver.ConnectivityReceiverListener) context).onNetworkConnectionChanged(isConnected);
            return;
        }
        // The instance is not kept; it is built with the target URL just before the static
        // getJSONObjectfromURL call sends params as a POST.
        new ServerResponse(apiCallParams.getUrl());
        ServerResponse.getJSONObjectfromURL(ServerResponse.RequestType.POST, params, context, new VolleyResponseListener() {
            @Override
            public void onError(String message) {

                // Parsing comes before the dismiss here, so the catch dismisses as well. A JSON
                // body with a message key shows it in an alert, and text that is not JSON is shown
                // raw in a long toast.
                try {
                    jObject = new JSONObject(message);
                    mProgressDialog.dismiss();
                    if (jObject != null) {
                        if (jObject.has("message")) {
                            Utils.showAlert(context, jObject.getString("message"));
                        }
                    } else {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mProgressDialog.dismiss();
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onResponse(String response) {
                // use response variable to get the json structure.

                Utils.isConnected(context);
                try {
                    // Dismissed first inside the try, so a later parse failure does not leave the
                    // dialog on screen.
                    mProgressDialog.dismiss();

                    jObject = new JSONObject(response);
                    Log.e(TAG, "inside TRY : ");
                    // message and tokenError are required keys. If either is missing, getString
                    // throws and the catch only logs it, even for a success reply.
                    message = jObject.getString("message");
                    tokenError = jObject.getString("tokenError");
                    // A responseKey of 1 marks success; any other value goes to the alerts in the
                    // else branch.
                    if (jObject.getInt("responseKey") == 1) {
                        JSONObject resultobj = jObject.getJSONObject("result");
                        // base URL for the images
                        String imageURL = resultobj.getString("IMG_URL");
                        // The value is discarded, but the call still throws if CROOGO_DIR is
                        // absent, which ends the success handling before any callback.
                        resultobj.getString("CROOGO_DIR");

                        JSONObject programObject;
                        ArrayList<ProgramsDefaultModel> models = new ArrayList<>();
                        // Program yields exactly one model, holding English fields and their _s
                        // variants for title, excerpt, body and disclaimer. Every field is read
                        // with getString, so one missing key aborts the rest of the handler.
                        if (resultobj.has("Program")) {
                            programObject = resultobj.getJSONObject("Program");
                            ProgramsDefaultModel programsDefaultModel;
                            String id = programObject.getString("id");
                            String mTitle = programObject.getString("title");
                            String mmTitle = programObject.getString("title_s");
                            String mExcerpt = programObject.getString("excerpt");
                            String mmExcerpt = programObject.getString("excerpt_s");
                            String mBodyText = programObject.getString("body");
                            String mmBodyText = programObject.getString("body_s");
                            String mImg = programObject.getString("img");
                            String mExternalURL = programObject.getString("url");
                            String mDepID = programObject.getString("program_dependency_id");
                            String disclaimer = programObject.getString("disclaimer");
                            String disclaimer_s = programObject.getString("disclaimer_s");
                            programsDefaultModel = new ProgramsDefaultModel();
                            programsDefaultModel.setProgramId(id);
                            programsDefaultModel.setProgramTitle(mTitle);
                            programsDefaultModel.setProgramTitle_s(mmTitle);
                            programsDefaultModel.setBodyText(mBodyText);
                            programsDefaultModel.setBodyText_s(mmBodyText);
                            programsDefaultModel.setExcerpt(mExcerpt);
                            programsDefaultModel.setExcerpt_s(mmExcerpt);
                            programsDefaultModel.setBannerBG(imageURL + mImg);
                            programsDefaultModel.setExternalURL(mExternalURL);
                            programsDefaultModel.setDisclaimer(disclaimer);
                            programsDefaultModel.setDisclaimer_s(disclaimer_s);
                            programsDefaultModel.setProgramDependencyID(mDepID);
                            models.add(programsDefaultModel);

                            // The program id given to the listener comes from the request params,
                            // not from the reply.
                            iProgram.basicDetail(models, params.get("programId"));
                        }
                        // Program 1 gets the multi-family form state (completed flag, message and
                        // checkbox label), programs 5, 6, 7 and 9 get the message as a red banner,
                        // and any other id gets neither. optString returns empty text for missing
                        // keys, so these reads do not throw.
                        if (resultobj.has("detail")) {
                            JSONObject detailObj = resultobj.getJSONObject("detail");
                            String umessage = detailObj.optString("message");
                            if (params.get("programId").equals("1")) {
                                String multiFamilyFormSubmitted = detailObj.optString("completed");
                                String checkBoxText = detailObj.optString("checkbox_label");
                                Log.e(TAG, "multiFamilyFormSubmitted: " + multiFamilyFormSubmitted + " " +
                                        umessage + " " + checkBoxText);
                                iProgram.multiFamilyForm(multiFamilyFormSubmitted, umessage, checkBoxText);
                            } else if (params.get("programId").equals("5") || params.get("programId").equals("6")
                                    || params.get("programId").equals("7") || params.get("programId").equals("9")) {
                                iProgram.redBannerMessage(umessage, params.get("programId"));
                            }
                        }

                        // The detail object is read again for the map data. The user's coordinates
                        // are stored as strings before the locations are parsed.
                        if (resultobj.has("detail")) {
                            JSONObject detailsJSONObj = resultobj.getJSONObject("detail");
                            if (detailsJSONObj.has("user")) {
                                JSONObject detailUserObj = detailsJSONObj.getJSONObject("user");
                                String latitude = detailUserObj.optString("latitude");
                                String longitude = detailUserObj.optString("longitude");

                                SessionStores.setUserLatitude(latitude, context);
                                SessionStores.setUserLongitude(longitude, context);

                            }
                            if (detailsJSONObj.has("locations")) {
                                JSONArray locationArray = detailsJSONObj.getJSONArray("locations");

                                ArrayList<MapModel> mapModelArrayList = new ArrayList<>();

                                // One MapModel per location entry, in array order. Missing fields
                                // become empty strings, and an empty array still calls mapDetails
                                // with an empty list.
                                for (int i = 0; i < locationArray.length(); i++) {
                                    JSONObject locationObj = locationArray.getJSONObject(i);

                                    MapModel model = new MapModel();
                                    String mId = locationObj.optString("id");
                                    String mTitle = locationObj.optString("title");
                                    String mAddress = locationObj.optString("address");
                                    String mCity = locationObj.optString("city");
                                    String mState = locationObj.optString("state");
                                    String mZipcode = locationObj.optString("zipcode");
                                    String mLng = locationObj.optString("longitude");
                                    String mLat = locationObj.optString("latitude");
                                    String mDiscount = locationObj.optString("discount");

                                    model.setId(mId);
                                    model.setMarkerTitle(mTitle);
                                    model.setAddress(mAddress);
                                    model.setCity(mCity);
                                    model.setState(mState);
                                    model.setZipcode(mZipcode);
                                    // Longitude is stored through setLang and latitude through
                                    // setLat.
                                    model.setLang(mLng);
                                    model.setLat(mLat);
                                    model.setDiscount(mDiscount);

                                    mapModelArrayList.add(model);
                                }
                                iProgram.mapDetails(mapModelArrayList, params.get("programId"));
                            }
                        }
                        if (resultobj.has("detail")) {
                            JSONObject detailobj = resultobj.getJSONObject("detail");
                            // cert_language is read even when there are no rebate tips, but it
                            // only reaches the listener together with them.
                            String cert_lang = detailobj.optString("cert_language");
                            if (detailobj.has("rebates_tips")) {
                                JSONArray rebates_array = detailobj.getJSONArray("rebates_tips");
                                ProgramRebatesModel model;
                                ArrayList<ProgramRebatesModel> programRebatesModelArrayList = new ArrayList<>();
                                // Each entry must wrap its fields in a ProgramRebates object, and
                                // every field is read with getString, so a single malformed tip
                                // throws and no rebate list is delivered. The reset password check
                                // after this block runs only if every earlier section parsed.
                                for (int i = 0; i < rebates_array.length(); i++) {
                                    JSONObject rebates_obj = rebates_array.getJSONObject(i);
                                    JSONObject programRebatesObj = rebates_obj.getJSONObject("ProgramRebates");

                                    model = new ProgramRebatesModel();

                                    String id = programRebatesObj.getString("id");
                                    String url = programRebatesObj.getString("url");
                                    String tip_id = programRebatesObj.getString("tip_id");
                                    String title = programRebatesObj.getString("title");
                                    String mmTitle = programRebatesObj.getString("title_s");
                                    String m_excerpt = programRebatesObj.getString("excerpt");
                                    String mm_excerpt = programRebatesObj.getString("excerpt_s");
                                    String m_body = programRebatesObj.getString("body");
                                    String mm_body = programRebatesObj.getString("body_s");
                                    String img = programRebatesObj.getString("img");
                                    String rebate_type = programRebatesObj.getString("rebate_type");

                                    model.setId(id);
                                    model.setUrl(url);
                                    model.setTip_id(tip_id);
                                    model.setTitle(title);
                                    model.setTitle_s(mmTitle);
                                    model.setExcerpt(m_excerpt);
                                    model.setExcerpt_s(mm_excerpt);
                                    model.setBody(m_body);
                                    model.setBody_s(mm_body);
                                    // The image is the IMG_URL base followed directly by the tip's
                                    // img name.
                                    model.setImg(imageURL + img);
                                    model.setRebate_type(rebate_type);
                                    programRebatesModelArrayList.add(model);
                                }
                                // Called only when rebates_tips exists; an empty array still
                                // delivers an empty list.
                                iProgram.applianceRebatesDetails(programRebatesModelArrayList, cert_lang, params.get("programId"));
                            }
                        }
                        //check for reset password status
                        checkResetPasswordStatus(context, resultobj, fragmentManager);
                    } else {
                        // A non-empty tokenError takes priority, giving the token alert titled
                        // with R.string.alert_title; otherwise the message read above is shown
                        // when the key exists.
                        if (!tokenError.equalsIgnoreCase("")) {
                            String tokenErrorTitle = context.getString(R.string.alert_title);
                            Utils2.showTokenErrorAlert(context, tokenErrorTitle, tokenError);
                        } else if (jObject.has("message")) {
                            Utils.showAlert(context, message);
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed. Callbacks already made stay in effect, and
                    // those after the failing read are skipped.
                    e.printStackTrace();
                }

            }
        });
    }

}
