/*
 * Fetches the user's handbook habits with a POST as soon as the object is built and hands the
 * parsed reminders to an IReminder listener. The constructor shows a loading dialog, stores its
 * arguments and calls responseTask, which checks connectivity, sends params and parses the reply
 * asynchronously. On a successful reply, the listener first receives the raw response through
 * updateAllData and then a list of ReminderModel rows, with active habits before inactive ones.
 * Otherwise the server's token or message alert is shown, a non-JSON error body appears as a
 * toast, or a missing required key is only logged.
 */
package com.peltezo.asyntasks;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.Toast;

import com.peltezo.R;
import com.peltezo.interfaces.IReminder;
import com.peltezo.interfaces.VolleyResponseListener;
import com.peltezo.models.ApiCallParams;
import com.peltezo.models.ReminderModel;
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

public class ReminderTask extends AbstractClass{
    public static String handbookCategory, categoryInfo, level, levelImage;

    private String TAG = getClass().getSimpleName();
    public CustomProgressDialog mProgressDialog;
    private Context context;
    private ApiCallParams apiCallParams;
    private HashMap<String, String> params;

    private String url;
    private String status = "";
    private String result;

    private String message = "";
    private String tokenError;
    private JSONObject jObject = null;

    /**
     * Receives two calls per successful reply, in order: updateAllData with the raw text, then
     * reminderRowList. If parsing fails between the two, only the first call arrives.
     */
    private IReminder mListener;
    private FragmentManager fragmentManager;

    /**
     * The dialog is shown before the fields are set, and the request leaves from inside the
     * constructor. When offline, the context must implement
     * ConnectivityReceiver.ConnectivityReceiverListener, or the cast in responseTask throws
     * ClassCastException.
     */
    public ReminderTask(Context context, ApiCallParams apiCallParams, HashMap<String, String> params, IReminder mListener, FragmentManager fragmentManager) {

        Log.e(TAG, "Constructor");

        mProgressDialog = CustomProgressDialog.show(context, Constants.LOADING, true, false);
        this.context = context;
        this.apiCallParams = apiCallParams;
        this.params = params;
        this.mListener = mListener;
        this.fragmentManager = fragmentManager;
        responseTask();
    }

    private void responseTask(){
        Log.e(TAG, "ResponseTask");
        boolean isConnected = ConnectivityReceiver.isConnected();
        if(!isConnected) {
            mProgressDialog.dismiss();
            ((ConnectivityReceiver.ConnectivityReceiverListener) context).onNetworkConnectionChanged(isConnected);
            return;
        }

        // The instance is not kept and the request goes through the static call below, so this
        // constructor call is the only place the URL from apiCallParams is passed on.
        new ServerResponse(apiCallParams.getUrl());
        ServerResponse.getJSONObjectfromURL(ServerResponse.RequestType.POST, params, context, new VolleyResponseListener() {
            @Override
            public void onError(String error) {
                // An error body that parses as JSON but has no "message" closes the dialog and
                // shows nothing. A non-JSON body falls to the catch and is shown as a toast.
                try {
                    mProgressDialog.dismiss();
                    jObject = new JSONObject(error);
                    if (jObject != null) {
                        if (jObject.has("message")) {
                            Utils.showAlert(context, jObject.getString("message"));
                        }
                    } else {
                        Toast.makeText(context, error, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    mProgressDialog.dismiss();
                    e.printStackTrace();
                    Toast.makeText(context, error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                result = response;
                try {
                    // The dialog closes before parsing, so it is gone even when a missing key
                    // aborts the rest of the handler.
                    mProgressDialog.dismiss();
                    jObject = new JSONObject(result);
                    Log.e("Reminder Task", "inside TRY : ");
                    // message and tokenError are both required here. If either key is absent, the
                    // JSONException skips every listener call and alert.
                    message = jObject.getString("message");
                    tokenError = jObject.getString("tokenError");
                    // getInt accepts 1 or "1". Any other number, including 0, goes to the alert
                    // branch, while a non-numeric value throws.
                    if (jObject.getInt("responseKey") == 1) {
                        Log.e("Reminder Task", "inside IF : ");

                            JSONObject output = jObject.getJSONObject("result");
                            // Both handbook_habits and versionCheck must be present in result,
                            // even when no version check is pending, or the whole reply is
                            // dropped.
                            JSONObject handBooks = output.getJSONObject("handbook_habits");
                            JSONObject versionCheck = output.getJSONObject("versionCheck");

                            // This block runs only while SessionStores.isVersionChecked is true.
                            // The flag is cleared before msg, forceUpgrade and recommendUpgrade
                            // are read, so later replies skip the block even if one of those reads
                            // throws.
                            if (SessionStores.isVersionChecked) {
                                if (versionCheck.has("result")) {
                                    SessionStores.isVersionChecked = false;
                                    JSONObject msgVersionCheck = versionCheck.getJSONObject("result");
                                    String VersionMsg = msgVersionCheck.getString("msg");
                                    boolean forceUpgrade = msgVersionCheck.getBoolean("forceUpgrade");
                                    boolean recommendUpgrade = msgVersionCheck.getBoolean("recommendUpgrade");
                                }
                            }

                            // The listener gets the whole reply before the rows are built, so a
                            // bad habit entry below throws only after this call has happened.
                            mListener.updateAllData(response);

                            // Rows keep server order within each group, and every ActiveHabit
                            // entry comes before every Habits entry. For example, two active and
                            // three inactive habits give indices 0–1 open and active and indices
                            // 2–4 closed and inactive.
                            ArrayList<ReminderModel> row = new ArrayList<>();
                            if (handBooks.has("ActiveHabit")){
                                JSONArray habitArray = handBooks.getJSONArray("ActiveHabit");
                                for (int j = 0; j < habitArray.length(); j++) {
                                    JSONObject habitObject = habitArray.getJSONObject(j);
                                    ReminderModel reminderModel = new ReminderModel();
                                    // tip_id is read both as text here and as an int for
                                    // setHabitId below, so a non-numeric id throws and drops the
                                    // whole list.
                                    reminderModel.setTipId(habitObject.getString("tip_id"));
                                    reminderModel.setTip_category(habitObject.getString("tip_category"));
                                    reminderModel.setTip_category_s(habitObject.getString("tip_category_s"));
                                    reminderModel.setTitle(habitObject.getString("tip_title"));
                                    reminderModel.setTitle_s(habitObject.getString("tip_title_s"));
                                    reminderModel.setDescription(habitObject.getString("tip_desc"));
                                    reminderModel.setDescription_s(habitObject.getString("tip_desc_s"));
                                    reminderModel.setTime(habitObject.getString("time"));
                                    reminderModel.setFinalReminder(habitObject.getString("finalReminder"));
                                    reminderModel.setDays(habitObject.getString("days"));
                                    reminderModel.setNotification(habitObject.getString("notification"));
                                    reminderModel.setHabitId(habitObject.getInt("tip_id"));
                                    reminderModel.setOpen(true);
                                    reminderModel.setActive(true);

                                    row.add(reminderModel);
                                }
                            }
                            if (handBooks.has("Habits")){
                                JSONArray habitArray = handBooks.getJSONArray("Habits");
                                for (int j = 0; j < habitArray.length(); j++) {
                                    JSONObject habitObject = habitArray.getJSONObject(j);
                                    ReminderModel reminderModel = new ReminderModel();
                                    // Inactive habits get no setTipId, time, finalReminder, days
                                    // or notification values. Only habitId identifies them, and
                                    // those fields keep whatever ReminderModel starts with.
                                    reminderModel.setTip_category(habitObject.getString("tip_category"));
                                    reminderModel.setTip_category_s(habitObject.getString("tip_category_s"));
                                    reminderModel.setTitle(habitObject.getString("tip_title"));
                                    reminderModel.setTitle_s(habitObject.getString("tip_title_s"));
                                    reminderModel.setDescription(habitObject.getString("tip_desc"));
                                    reminderModel.setDescription_s(habitObject.getString("tip_desc_s"));
                                    reminderModel.setHabitId(habitObject.getInt("tip_id"));
                                    reminderModel.setOpen(false);
                                    reminderModel.setActive(false);

                                    row.add(reminderModel);
                                }
                            }

                            // Called even when neither array exists; in that case the list is
                            // empty.
                            mListener.reminderRowList(row);

                    } else {
                        mProgressDialog.dismiss();
                        // tokenError came from getString, so it is non-null here, and a non-empty
                        // value wins over message.
                        if (!tokenError.equalsIgnoreCase("")) {
                            String title = context.getString(R.string.alert_title);
                            Utils2.showTokenErrorAlert(context, title, tokenError);
                        } else if (jObject.has("message")) {
                            Utils.showAlert(context, message);
                        }
                    }
                } catch (JSONException e) {
                    // JSON errors are only logged. The dialog is already closed, and no callback
                    // or alert follows.
                    e.printStackTrace();
                }
            }
        });
    }
}
