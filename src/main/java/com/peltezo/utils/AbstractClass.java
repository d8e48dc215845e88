/*
 * Checks a server response for a "reset_password" object and, when its "reset" value is 1, has
 * Utils2 show a reset-password alert built from the message title and text.
 */
package com.peltezo.utils;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import org.json.JSONObject;

public abstract class AbstractClass {

    public Integer checkResetPasswordStatus(Context mContext, JSONObject responseBody, FragmentManager fragmentManager) {
        Integer AlertStatus = 0;
        if (responseBody.has("reset_password")) {
            JSONObject reset_password = responseBody.optJSONObject("reset_password");
            // Returns 0 when the key is absent, null when the key exists but is not an object,
            // otherwise the "reset" value (0 if that field is missing).
            AlertStatus = null;
            if (reset_password != null) {
                AlertStatus = reset_password.optInt("reset");
                if (AlertStatus != null) {
                    if (AlertStatus == 1) {
                        Utils2.showResetPasswordAlert(
                                mContext,
                                reset_password.optString("msg_title"),
                                reset_password.optString("msg_text"), fragmentManager);
                    }
                }
            }
        }
        return AlertStatus;
    }
}
