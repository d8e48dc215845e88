/*
 * Builds and shows the app's popups: badge and level-up messages, plain and login messages, the
 * bell alert settings form, an ongoing-reminder notice, a reset-password notice and a
 * session-error prompt. Most methods set a layout into a title-less Dialog with the
 * custom_dialog_theme style, fill its views from the arguments, set fonts through Utils, attach
 * button listeners and call show(). The bell form and the session-error prompt also build
 * AlertDialogs. The four methods that show a remote image first rebuild the shared static Glide
 * request builder for SVG, then load the Uri made by joining a base URL and a file name. The bell
 * form packs the user's choices into a string map and passes it to SaveAlertTask, while the
 * session-error prompt clears stored values in SessionStores and reopens MainActivity.
 */
package com.peltezo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.caverock.androidsvg.SVG;
import com.peltezo.R;
import com.peltezo.asyntasks.SaveAlertTask;
import com.peltezo.support.SvgDecoder;
import com.peltezo.support.SvgDrawableTranscoder;
import com.peltezo.support.SvgSoftwareLayerSetter;
import com.peltezo.ui.activity.MainActivity;
import com.peltezo.ui.activity.WelcomeScreenActivity;
import com.peltezo.ui.fragment.SettingsFragment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only static methods, each building its own dialog from the Context it is given;
 * requestBuilder is the only field any of them writes.
 */
public class Utils2 {

    /**
     * Log tag; only showLevelupAlert logs with it, and the other log calls pass their own tags.
     */
    private static String TAG = "Utils2";
    /**
     * Glide pipeline that reads a Uri as an InputStream, decodes it to an SVG and transcodes it to
     * a PictureDrawable for an ImageView. Each image-showing method reassigns it at its start,
     * bound to that call's Context, and uses it a few lines later in the same call, so a value
     * left from an earlier call is never read.
     */
    private static GenericRequestBuilder<Uri, InputStream, SVG, PictureDrawable> requestBuilder;

    /**
     * Shows a badge popup that only its OK button closes. localeText picks the English or Spanish
     * heading and category, level fills the body, points fills the points line, and the image is
     * loaded from badgeUrl followed by badgeImage.
     */
    public static void showBadgeAlert(final Context context, String localeEnText, String localeSpaText, String engCategory, String spaCategory, String badgeImage, Integer points, Integer level, String localeText, final String badgeUrl, String badgeType) {

        // SvgDecoder decodes the downloaded stream and also, through FileToStreamDecoder, a file
        // read back from Glide's disk cache, so images stored under the SOURCE strategy set below
        // can be decoded again later. icon_kitchen shows while loading, icon_circle shows when the
        // load fails, and the result fades in.
        requestBuilder = Glide.with(context)
                .using(Glide.buildStreamModelLoader(Uri.class, context), InputStream.class)
                .from(Uri.class)
                .as(SVG.class)
                .transcode(new SvgDrawableTranscoder(), PictureDrawable.class)
                .sourceEncoder(new StreamEncoder())
                .cacheDecoder(new FileToStreamDecoder<SVG>(new SvgDecoder()))
                .decoder(new SvgDecoder())
                .placeholder(R.drawable.icon_kitchen)
                .error(R.drawable.icon_circle)
                .animate(android.R.anim.fade_in)
                .listener(new SvgSoftwareLayerSetter<Uri>());

        final Dialog badgeDialog = new Dialog(context, R.style.custom_dialog_theme);
        // Must come before setContentView, because Android throws when a window feature is
        // requested after content has been added.
        badgeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        badgeDialog.setContentView(R.layout.badge_popup);

        // These lookups search the badge_popup layout set just above, so they have to follow
        // setContentView.
        TextView msgHead = (TextView) badgeDialog.findViewById(R.id.levelup_alert_msg_heading);
        TextView msgBody = (TextView) badgeDialog.findViewById(R.id.levelup_alert_msg_body);
        ImageView lvlupImg = (ImageView) badgeDialog.findViewById(R.id.levelup_dialog_img);
        TextView lvlUppoints = (TextView) badgeDialog.findViewById(R.id.levelup_alert_points);

        String displayCategory = "";

        HashMap<String, String> categoryData = new HashMap<>();
        categoryData.put("Kitchen", "Cocina");
        categoryData.put("Heating-Cooling", "Calefacción-Enfriamiento");
        categoryData.put("Bathroom-Water", "Baño-Agua");
        categoryData.put("Lights-Appliances", "Luces-Accesorios");
        categoryData.put("Outdoors", "Aire Libre");


        // For any localeText other than "en" or "spa", and for null, the heading keeps its layout
        // text and displayCategory stays empty.
        if (localeText != null) {
            if (localeText.equalsIgnoreCase("en")) {
                msgHead.setText(localeEnText);
                // The level number is wrapped in bold, big, colored tags that Html.fromHtml
                // renders below. With level 3 and engCategory "Kitchen" the text is the
                // you_now_reached string, then the level string and 3 in the highlighted span,
                // then in_every_ehbCategory and "Kitchen".
                displayCategory = context.getString(R.string.you_now_reached) + " " + "<b><big><font color=#5DE179> " + context.getString(R.string.level) + " " + level + "</font></big></b> " + context.getString(R.string.in_every_ehbCategory) + " " + engCategory;
            } else if (localeText.equalsIgnoreCase("spa")) {
                msgHead.setText(localeSpaText);
                // Same text as the English branch, but it ends with the caller's spaCategory. The
                // string resources themselves come from the Context's configured language, not
                // from localeText.
                displayCategory = context.getString(R.string.you_now_reached) + " " + "<b><big><font color=#5DE179> " + context.getString(R.string.level) + " " + level + "</font></big></b> " + context.getString(R.string.in_every_ehbCategory) + " " + spaCategory;
            }
        }

        // When neither locale matched, displayCategory is empty and the body is set to empty text.
        msgBody.setText(Html.fromHtml(displayCategory));
        // points is an Integer formatted by Utils.DecimalFormat and followed by the
        // points_textview label.
        lvlUppoints.setText(Utils.DecimalFormat(points) + " " + context.getString(R.string.points_textview));

        // Plain concatenation with no separator added, so badgeUrl must already end where
        // badgeImage should start, for example with a slash.
        Uri resourceUri = Uri.parse(badgeUrl + badgeImage);
        // SOURCE keeps the downloaded data rather than the decoded result in the disk cache, which
        // is why a cacheDecoder is set on the builder.
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE).load(resourceUri).into(lvlupImg);

        Button okBtn = (Button) badgeDialog.findViewById(R.id.levelup_button);
        // Dismissing here is the only way out, since cancelling is turned off below.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                badgeDialog.dismiss();
            }
        });
        Utils.setFontTextViewSemiBold(msgHead, context);
        Utils.setFontTextViews(new TextView[]{msgBody, lvlUppoints, okBtn}, context);
        // With cancelable false, neither the back key nor a tap outside closes the popup.
        badgeDialog.setCancelable(false);
        badgeDialog.show();
    }

    /**
     * Shows the form for one alert: a trigger (target percent, dollars used or a daily alert) with
     * its value, and the channels Push, Email and SMS. A non-null type marks an alert already
     * saved: the form is prefilled from type, val and notification, and Save asks before
     * overriding it. A null type opens an empty form whose Save sends at once.
     */
    public static void showBellAlert(final Context context, String title, String message, String action, final String val, final String type, final String notification, final FragmentManager fragmentManager) {

        final Dialog bell = new Dialog(context, R.style.custom_dialog_theme);
        bell.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bell.setContentView(R.layout.bell_popup);

        // Read once when the form opens; every request the listeners send later uses these
        // captured values.
        final String userId = SessionStores.getUserId(context);
        final String userToken = SessionStores.getUserToken(context);

        TextView bellheading = (TextView) bell.findViewById(R.id.bell_heading);
        final EditText percentageEditText = (EditText) bell.findViewById(R.id.bell_percentage_edittext);
        final EditText dollartText = (EditText) bell.findViewById(R.id.bell_dollart_text);
        final RadioGroup radioGroup = (RadioGroup) bell.findViewById(R.id.bell_radioGroup);
        final RadioButton percentButton = (RadioButton) bell.findViewById(R.id.bell_radioButton);
        final RadioButton dollarButton = (RadioButton) bell.findViewById(R.id.bell_radioButton2);
        final RadioButton dailyButton = (RadioButton) bell.findViewById(R.id.bell_radioButton3);
        TextView notifytxt = (TextView) bell.findViewById(R.id.bellnotify_textview);
        final ToggleButton pushButton = (ToggleButton) bell.findViewById(R.id.reminderTypePush);
        final ToggleButton emailButton = (ToggleButton) bell.findViewById(R.id.reminderTypeEmail);
        final ToggleButton smsButton = (ToggleButton) bell.findViewById(R.id.reminderTypeSMS);
        final Button bellok = (Button) bell.findViewById(R.id.button_save);
        Button bellcancel = (Button) bell.findViewById(R.id.button_cancel);
        ImageButton bellclose = (ImageButton) bell.findViewById(R.id.bell_btn_close);

        Utils.setFontTextViews(new TextView[]{percentageEditText, dollartText, percentButton, dollarButton, dailyButton, notifytxt, pushButton, emailButton, bellok, bellcancel}, context);
        Utils.setFontTextViewsSemiBold(new TextView[]{bellheading}, context);

        // type is matched ignoring case, and a value matching none of the three leaves every radio
        // button unchecked. The prefill calls setChecked, which does not fire the click listeners
        // below, so the two fields keep the enabled state they had.
        if (type != null) {
            if (type.equalsIgnoreCase("targetPercent")) {
                percentButton.setChecked(true);
                percentageEditText.setText(val);
                percentageEditText.requestFocus();
            } else if (type.equalsIgnoreCase("dollarsUsed")) {
                dollarButton.setChecked(true);
                dollartText.setText(val);
                dollartText.requestFocus();
            } else if (type.equalsIgnoreCase("dailyAlert")) {
                dailyButton.setChecked(true);
            }

            if (notification != null) {
                // notification is a comma-separated list of channel names. "Push,SMS" checks the
                // Push and SMS toggles; names are compared exactly and are not trimmed, so "push"
                // or " SMS" match nothing.
                String[] savedChannels = notification.split(",");

                for (int i = 0; i < savedChannels.length; i++) {

                    if (savedChannels[i].equals("Email")) {
                        emailButton.setChecked(true);
                    } else if (savedChannels[i].equals("SMS")) {
                        smsButton.setChecked(true);
                    } else if (savedChannels[i].equals("Push")) {
                        pushButton.setChecked(true);
                    }
                }
            }
        } else {
            // With no saved alert, percent is the default trigger and its field takes focus.
            percentButton.setChecked(true);
            percentageEditText.requestFocus();
            // Hides the button whose handler sends a request with save "0", so a first-time form
            // offers only Save and close.
            bellcancel.setVisibility(View.GONE);
        }

        //radio button listeners
        percentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the field of the chosen trigger stays enabled and the other is emptied, so
                // at most one field holds a number after a click.
                percentageEditText.requestFocus();
                percentageEditText.setEnabled(true);
                dollartText.setEnabled(false);
                dollartText.setText("");

            }
        });

        dollarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the percent listener: the dollar field is enabled and the percent
                // field is emptied.
                dollartText.requestFocus();
                percentageEditText.setEnabled(false);
                dollartText.setEnabled(true);
                percentageEditText.setText("");
            }
        });

        dailyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A daily alert needs no number, so both fields are disabled and emptied.
                percentageEditText.setEnabled(false);
                dollartText.setEnabled(false);

                percentageEditText.setText("");
                dollartText.setText("");

            }
        });

        //save button listener
        bellok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both branches run the same checks and build the same request; a saved alert only
                // adds a confirmation step in front of them.
                if (type != null) {

                    //override alert dialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // Confirmation before replacing the saved alert. The positive button runs the
                    // save, and the negative one closes both this prompt and the form without
                    // sending anything.
                    builder.setTitle(context.getString(R.string.alert_override));
                    builder.setMessage(context.getString(R.string.override_message));
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {

                            // Request body: userId, token and save "1", with notification, type
                            // and val added below.
                            final HashMap<String, String> dataMap = new HashMap<>();
                            dataMap.put("userId", userId);
                            dataMap.put("token", userToken);
                            dataMap.put("save", "1");

                            String notificationTypes = "";

                            // Channels are collected in the fixed order Push, Email, SMS, whatever
                            // order they were toggled in.
                            List<String> checkedChannels = new ArrayList<>();
                            if (pushButton.isChecked()) {
                                checkedChannels.add("Push");
                            }
                            if (emailButton.isChecked()) {
                                checkedChannels.add("Email");
                            }
                            if (smsButton.isChecked()) {
                                checkedChannels.add("SMS");
                            }
                            // With no channel selected, nothing is sent and a message asks for
                            // one. If channels are selected but no trigger is checked, which can
                            // follow an unknown saved type, nothing is sent either and the form
                            // stays open.
                            if (checkedChannels.size() > 0) {

                                // Each name gets a leading comma, so Push and SMS give
                                // ",Push,SMS", and substring(1) drops the first comma to send
                                // "Push,SMS", the same format the prefill splits. The size check
                                // above guarantees there is a leading comma to drop.
                                for (int j = 0; j < checkedChannels.size(); j++) {
                                    notificationTypes += "," + checkedChannels.get(j);
                                }
                                Log.e(getClass().getName(), "notificationTypes : " + notificationTypes + ": " + notificationTypes.substring(1));
                                dataMap.put("notification", notificationTypes.substring(1));

                                // The value is only checked for being empty; any other text is
                                // sent as typed. On an empty field a message is shown and the form
                                // stays open.
                                if (percentButton.isChecked()) {
                                    if (percentageEditText.getText().toString().equals("")) {
                                        Utils.showAlert(context, context.getString(R.string.enter_valid_percentage));
                                    } else {
                                        String percentage = percentageEditText.getText().toString();
                                        dataMap.put("type", "targetPercent");
                                        dataMap.put("val", percentage);
                                        Log.e("Show BellAlert", "Save Request Params: type=" + dataMap.get("type") + ", val=" + dataMap.get("val"));
                                        // The task gets the context, the endpoint from
                                        // SessionStores.USER_PROFILE.saveAlertData(), the fragment
                                        // manager and the map; nothing else is called on the
                                        // instance here.
                                        new SaveAlertTask(context, SessionStores.USER_PROFILE.saveAlertData(), fragmentManager, dataMap);
                                        // The form closes only after a request has been handed
                                        // off, and each failed check leaves it open for
                                        // correction.
                                        bell.cancel();
                                    }
                                } else if (dollarButton.isChecked()) {
                                    if (dollartText.getText().toString().equals("")) {
                                        Utils.showAlert(context, context.getString(R.string.enter_dollar_amount));
                                    } else {
                                        String dollar = dollartText.getText().toString();
                                        dataMap.put("type", "dollarsUsed");
                                        dataMap.put("val", dollar);
                                        Log.e("Show BellAlert", "Save Request Params: type=" + dataMap.get("type") + ", val=" + dataMap.get("val"));
                                        new SaveAlertTask(context, SessionStores.USER_PROFILE.saveAlertData(), fragmentManager, dataMap);
                                        bell.cancel();
                                    }
                                } else if (dailyButton.isChecked()) {
                                    dataMap.put("type", "dailyAlert");
                                    // A fixed "-1" is sent as val because the daily trigger has no
                                    // entered number.
                                    dataMap.put("val", "-1");
                                    Log.e("Show BellAlert", "Save Request Params: type=" + dataMap.get("type") + ", val=" + dataMap.get("val"));
                                    new SaveAlertTask(context, SessionStores.USER_PROFILE.saveAlertData(), fragmentManager, dataMap);
                                    bell.cancel();
                                }
                            } else {
                                Utils.showAlert(context, context.getString(R.string.select_notification_type));
                            }
                            // Closes only the confirmation. After a failed check the form is still
                            // showing, and pressing Save again brings the confirmation back.
                            dialog.cancel();
                        }
                    });
                    builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, final int id) {
                            dialog.cancel();
                            bell.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                    // The positive button is restyled after show(), since AlertDialog creates its
                    // buttons only when first shown and getButton returns null before that.
                    Button ok = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                    ok.setBackgroundColor(Color.TRANSPARENT);
                    ok.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    alert.show();

                } else {
                    // New alert: the same checks and request as the confirmation's positive
                    // button, sent without asking first.
                    final HashMap<String, String> dataMap = new HashMap<>();
                    dataMap.put("userId", userId);
                    dataMap.put("token", userToken);
                    dataMap.put("save", "1");

                    String notificationTypes = "";

                    List<String> checkedChannels = new ArrayList<>();
                    if (pushButton.isChecked()) {
                        checkedChannels.add("Push");
                    }
                    if (emailButton.isChecked()) {
                        checkedChannels.add("Email");
                    }
                    if (smsButton.isChecked()) {
                        checkedChannels.add("SMS");
                    }
                    if (checkedChannels.size() > 0) {

                        for (int i = 0; i < checkedChannels.size(); i++) {
                            notificationTypes += "," + checkedChannels.get(i);
                        }
                        Log.e(getClass().getName(), "notificationTypes : " + notificationTypes + ": " + notificationTypes.substring(1));
                        dataMap.put("notification", notificationTypes.substring(1));

                        if (percentButton.isChecked()) {
                            if (percentageEditText.getText().toString().equals("")) {
                                Utils.showAlert(context, context.getString(R.string.enter_valid_percentage));
                            } else {
                                String percentage = percentageEditText.getText().toString();
                                dataMap.put("type", "targetPercent");
                                dataMap.put("val", percentage);
                                Log.e("Show BellAlert", "Save Request Params: type=" + dataMap.get("type") + ", val=" + dataMap.get("val"));
                                new SaveAlertTask(context, SessionStores.USER_PROFILE.saveAlertData(), fragmentManager, dataMap);
                                bell.cancel();
                            }
                        } else if (dollarButton.isChecked()) {
                            if (dollartText.getText().toString().equals("")) {
                                Utils.showAlert(context, context.getString(R.string.enter_dollar_amount));
                            } else {
                                String dollar = dollartText.getText().toString();
                                dataMap.put("type", "dollarsUsed");
                                dataMap.put("val", dollar);
                                Log.e("Show BellAlert", "Save Request Params: type=" + dataMap.get("type") + ", val=" + dataMap.get("val"));
                                new SaveAlertTask(context, SessionStores.USER_PROFILE.saveAlertData(), fragmentManager, dataMap);
                                bell.cancel();
                            }
                        } else if (dailyButton.isChecked()) {
                            dataMap.put("type", "dailyAlert");
                            dataMap.put("val", "-1");
                            Log.e("Show BellAlert", "Save Request Params: type=" + dataMap.get("type") + ", val=" + dataMap.get("val"));
                            new SaveAlertTask(context, SessionStores.USER_PROFILE.saveAlertData(), fragmentManager, dataMap);
                            bell.cancel();
                        }
                    } else {
                        Utils.showAlert(context, context.getString(R.string.select_notification_type));
                    }

                }
            }
        });


        bellcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only userId, token and save "0" are sent here, with no type, value or channels,
                // and the form closes right after the task is created.
                final HashMap<String, String> dataMap = new HashMap<>();
                dataMap.put("userId", userId);
                dataMap.put("token", userToken);
                dataMap.put("save", "0");
                new SaveAlertTask(context, SessionStores.USER_PROFILE.saveAlertData(), fragmentManager, dataMap);

                bell.cancel();

            }
        });

        // if button is clicked, close the custom dialog
        bellclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the form without sending any request; the back key does the same, since
                // the form is cancelable.
                bell.dismiss();
            }
        });
        bell.setCancelable(true);
        bell.show();

    }

    /**
     * Shows a plain message on the login_alert layout, closed by OK or the back key. A null
     * heading or message leaves the layout's own text in place, and message may carry HTML tags.
     */
    public static void showInfoAlert(final Context context, String heading, String message) {

        final Dialog loginDia = new Dialog(context, R.style.custom_dialog_theme);
        loginDia.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginDia.setContentView(R.layout.login_alert);

        TextView loginpopheading = (TextView) loginDia.findViewById(R.id.login_alert_msg_heading);
        TextView loginpopmsg = (TextView) loginDia.findViewById(R.id.login_alert_msg_body);
        TextView loginPoints = (TextView) loginDia.findViewById(R.id.login_alert_points);


        // Hides the login_alert_lay group and the points line of the shared layout, which a plain
        // message does not fill.
        LinearLayout l_lay = (LinearLayout) loginDia.findViewById(R.id.login_alert_lay);
        l_lay.setVisibility(View.GONE);
        loginPoints.setVisibility(View.GONE);

        if (heading != null) {
            loginpopheading.setText(heading);
        }

        if (message != null) {
            loginpopmsg.setText(Html.fromHtml(message));

        }

        Button btnOk = (Button) loginDia.findViewById(R.id.login_alert_button);

        Utils.setFontTextViewSemiBold(loginpopheading, context);
        Utils.setFontTextView(loginpopmsg, context);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loginDia.cancel();
                loginDia.dismiss();
            }
        });
        loginDia.setCancelable(true);
        loginDia.show();
    }

    /**
     * Shows a level-up popup for one category that only OK closes. points is a decimal fraction
     * given as text and shown as a whole-percent bonus. localeText picks English or Spanish
     * category names, and the image comes from levelUpUrl followed by levelmageurl.
     */
    public static void showLevelupAlert(final Context context, String category, String points, String levelmageurl, Integer lvl, String localeText, final String levelUpUrl, String ehbType) {

        requestBuilder = Glide.with(context)
                .using(Glide.buildStreamModelLoader(Uri.class, context), InputStream.class)
                .from(Uri.class)
                .as(SVG.class)
                .transcode(new SvgDrawableTranscoder(), PictureDrawable.class)
                .sourceEncoder(new StreamEncoder())
                .cacheDecoder(new FileToStreamDecoder<SVG>(new SvgDecoder()))
                .decoder(new SvgDecoder())
                .placeholder(R.drawable.icon_kitchen)
                .error(R.drawable.icon_circle)
                .animate(android.R.anim.fade_in)
                .listener(new SvgSoftwareLayerSetter<Uri>());


        final Dialog levelupDialog = new Dialog(context, R.style.custom_dialog_theme);
        levelupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        levelupDialog.setContentView(R.layout.levelup_popup);


        TextView lvlupmsgHead = (TextView) levelupDialog.findViewById(R.id.ehb_levelup_alert_msg_heading);
        TextView lvlupmsgbody = (TextView) levelupDialog.findViewById(R.id.ehb_levelup_alert_msg_body);
        TextView lvlupmsgContentTitile = (TextView) levelupDialog.findViewById(R.id.ehb_levelup_content_titile);
        ImageView lvlupImg = (ImageView) levelupDialog.findViewById(R.id.ehb_levelup_dialog_img);
        String displayCategory = "";
        // Maps English category names to Spanish ones for the "spa" branch; a category not in the
        // map comes back null and is concatenated as the text "null".
        HashMap<String, String> categoryData = new HashMap<>();
        categoryData.put("Kitchen", "Cocina");
        categoryData.put("Heating-Cooling", "Calefacción-Enfriamiento");
        categoryData.put("Bathroom-Water", "Baño-Agua");
        categoryData.put("Lights-Appliances", "Luces-Accesorios");
        categoryData.put("Outdoors", "Aire Libre");
        // Throws NumberFormatException for text that is not a number and NullPointerException for
        // null, before show is reached.
        double levUppts = Double.parseDouble(points);
        // Multiplies by 100 and truncates toward zero: "0.25" gives 25, and "1.5" gives 150.
        int perinc = (int) (levUppts * 100);
        Log.e(TAG, "Points : " + perinc);
        if (localeText != null) {
            if (localeText.equalsIgnoreCase("en")) {
                // With category "Kitchen", lvl 2 and points "0.1", the body reads
                // you_earned_enough, Kitchen, points_to_advance, the level string and 2,
                // you_now_get, 10%, more_points_for_every, Kitchen and action_you_complete. The
                // category and level sit in highlighted bold spans.
                displayCategory = context.getString(R.string.you_earned_enough) + " " + "<b><big><font color=#FF9420>" + category + "</font></big></b> " + context.getString(R.string.points_to_advance) +
                        " " + "<b><big><font color=#FF9420> " + context.getString(R.string.level) + " " + lvl + "</font></big></b>. " + context.getString(R.string.you_now_get) + " " + perinc + "% " + context.getString(R.string.more_points_for_every) + " <b><big><font color=#FF9420>" + category + "</font></big></b> " + context.getString(R.string.action_you_complete);

                // Gives the heading "Kitchen " plus levelup_msg_heading, and the content title
                // "Kitchen: " plus the level string and 2.
                lvlupmsgHead.setText(category + " " + context.getString(R.string.levelup_msg_heading));
                lvlupmsgContentTitile.setText(category + ": " + context.getString(R.string.level) + " " + lvl);

            } else if (localeText.equalsIgnoreCase("spa")) {

                // Same sentences with the category translated through categoryData, so "Kitchen"
                // shows as "Cocina".
                displayCategory = context.getString(R.string.you_earned_enough) + " " + "<b><big><font color=#FF9420>" + categoryData.get(category) + "</font></big></b> " + context.getString(R.string.points_to_advance) +
                        " " + "<b><big><font color=#FF9420> " + context.getString(R.string.level) + " " + lvl + "</font></big></b>. " + context.getString(R.string.you_now_get) + " " + perinc + "% " + context.getString(R.string.more_points_for_every) + " <b><big><font color=#FF9420>" + categoryData.get(category) + "</font></big></b> " + context.getString(R.string.action_you_complete);

                lvlupmsgHead.setText(categoryData.get(category) + " " + context.getString(R.string.levelup_msg_heading));
                lvlupmsgContentTitile.setText(categoryData.get(category) + ": " + context.getString(R.string.level) + " " + lvl);
            }
        }

        // For a locale other than "en" or "spa", the body is empty and the heading and content
        // title keep the layout's text.
        lvlupmsgbody.setText(Html.fromHtml(displayCategory));
        // Joined without a separator, as in showBadgeAlert.
        Uri resourceUri = Uri.parse(levelUpUrl + levelmageurl);
        Log.e("Levelup", levelUpUrl + levelmageurl);
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE).load(resourceUri).into(lvlupImg);

        Button loginOK = (Button) levelupDialog.findViewById(R.id.ehb_levelup_button);

        loginOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                levelupDialog.dismiss();

            }
        });

        Utils.setFontTextViewsSemiBold(new TextView[]{lvlupmsgHead, lvlupmsgContentTitile}, context);
        Utils.setFontTextViews(new TextView[]{lvlupmsgbody, loginOK}, context);
        // Non-cancelable, so only the OK button closes it.
        levelupDialog.setCancelable(false);
        levelupDialog.show();
    }

    /**
     * Shows a message with a title, an HTML body and a remote SVG image joined from imageUrl and
     * imageUri; only OK closes it. Unlike showInfoAlert, it hides nothing in login_alert.
     */
    public static void showLoginAlert(final Context context, String title, String Message, String imageUri, final String imageUrl, String engCategory) {

        requestBuilder = Glide.with(context)
                .using(Glide.buildStreamModelLoader(Uri.class, context), InputStream.class)
                .from(Uri.class)
                .as(SVG.class)
                .transcode(new SvgDrawableTranscoder(), PictureDrawable.class)
                .sourceEncoder(new StreamEncoder())
                .cacheDecoder(new FileToStreamDecoder<SVG>(new SvgDecoder()))
                .decoder(new SvgDecoder())
                .placeholder(R.drawable.icon_kitchen)
                .error(R.drawable.icon_circle)
                .animate(android.R.anim.fade_in)
                .listener(new SvgSoftwareLayerSetter<Uri>());


        final Dialog loginDia = new Dialog(context, R.style.custom_dialog_theme);
        loginDia.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginDia.setContentView(R.layout.login_alert);


        TextView loginpopheading = (TextView) loginDia.findViewById(R.id.login_alert_msg_heading);
        TextView loginpopmsg = (TextView) loginDia.findViewById(R.id.login_alert_msg_body);

        ImageView imageView = (ImageView) loginDia.findViewById(R.id.login_alert_img);

        loginpopheading.setText(title);
        loginpopmsg.setText(Html.fromHtml(Message));

        Uri resourceUri = Uri.parse(imageUrl + imageUri);
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE).load(resourceUri).into(imageView);

        Button loginOK = (Button) loginDia.findViewById(R.id.login_alert_button);

        loginOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginDia.dismiss();
            }
        });
        Utils.setFontTextViewSemiBold(loginpopheading, context);
        Utils.setFontTextViews(new TextView[]{loginpopmsg, loginOK}, context);
        loginDia.setCancelable(false);
        loginDia.show();
    }

    /**
     * Same popup as showLoginAlert, but OK also leaves the given Activity for
     * WelcomeScreenActivity.
     */
    public static void showLoginAlertForLogin(final Activity activity, String title, String Message, String imageUri, final String imageUrl, String engCategory) {

        // Glide.with(activity) ties the image request to this Activity's lifecycle.
        requestBuilder = Glide.with(activity)
                .using(Glide.buildStreamModelLoader(Uri.class, activity), InputStream.class)
                .from(Uri.class)
                .as(SVG.class)
                .transcode(new SvgDrawableTranscoder(), PictureDrawable.class)
                .sourceEncoder(new StreamEncoder())
                .cacheDecoder(new FileToStreamDecoder<SVG>(new SvgDecoder()))
                .decoder(new SvgDecoder())
                .placeholder(R.drawable.icon_kitchen)
                .error(R.drawable.icon_circle)
                .animate(android.R.anim.fade_in)
                .listener(new SvgSoftwareLayerSetter<Uri>());


        final Dialog loginDia = new Dialog(activity, R.style.custom_dialog_theme);
        loginDia.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginDia.setContentView(R.layout.login_alert);

        TextView loginpopheading = (TextView) loginDia.findViewById(R.id.login_alert_msg_heading);
        TextView loginpopmsg = (TextView) loginDia.findViewById(R.id.login_alert_msg_body);

        ImageView imageView = (ImageView) loginDia.findViewById(R.id.login_alert_img);

        loginpopheading.setText(title);
        loginpopmsg.setText(Html.fromHtml(Message));

        Uri resourceUri = Uri.parse(imageUrl + imageUri);
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE).load(resourceUri).into(imageView);

        Button loginOK = (Button) loginDia.findViewById(R.id.login_alert_button);

        loginOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the Activity that owns it is finished, so the dialog's window
                // is not left attached to a finishing Activity.
                loginDia.dismiss();
                Intent intent = new Intent(activity, WelcomeScreenActivity.class);
                activity.startActivity(intent);
                // Finishing removes this Activity from the back stack, so going back from the
                // welcome screen does not return to it.
                activity.finish();
            }
        });
        Utils.setFontTextViewSemiBold(loginpopheading, activity);
        Utils.setFontTextViews(new TextView[]{loginpopmsg, loginOK}, activity);
        loginDia.setCancelable(false);
        loginDia.show();
    }

    /**
     * Shows the ongoingremainder_alert layout's fixed text with an OK button. No argument changes
     * its content, and only OK closes it.
     */
    public static void showOngoingAlert(final Context context) {

        final Dialog ongoingDialog = new Dialog(context, R.style.custom_dialog_theme);
        ongoingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ongoingDialog.setContentView(R.layout.ongoingremainder_alert);

        TextView title = (TextView) ongoingDialog.findViewById(R.id.ongoingremainder_heading);
        Button okBtn = (Button) ongoingDialog.findViewById(R.id.ok_btn);

        // The heading gets the regular font here, not the semi-bold one the other popups use for
        // headings.
        Utils.setFontTextViews(new TextView[]{title, okBtn}, context);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ongoingDialog.dismiss();
            }
        });
        ongoingDialog.setCancelable(false);
        ongoingDialog.show();
    }

    /**
     * Shows a message on the login_alert layout whose OK button opens SettingsFragment in the
     * R.id.frame container of fragmentManager. A null heading or message leaves the layout text,
     * as in showInfoAlert.
     */
    public static void showResetPasswordAlert(final Context context, String heading, String message, final FragmentManager fragmentManager) {

        final Dialog loginDia = new Dialog(context, R.style.custom_dialog_theme);
        loginDia.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginDia.setContentView(R.layout.login_alert);

        TextView loginpopheading = (TextView) loginDia.findViewById(R.id.login_alert_msg_heading);
        TextView loginpopmsg = (TextView) loginDia.findViewById(R.id.login_alert_msg_body);
        TextView loginPoints = (TextView) loginDia.findViewById(R.id.login_alert_points);


        LinearLayout l_lay = (LinearLayout) loginDia.findViewById(R.id.login_alert_lay);
        l_lay.setVisibility(View.GONE);
        loginPoints.setVisibility(View.GONE);

        if (heading != null) {
            loginpopheading.setText(heading);

        }

        if (message != null) {
            loginpopmsg.setText(Html.fromHtml(message));

        }

        final Button loginOK = (Button) loginDia.findViewById(R.id.login_alert_button);

        loginOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new SettingsFragment replaces whatever fragment fills R.id.frame. commit()
                // schedules the change rather than running it at once, and it throws
                // IllegalStateException if the activity has already saved its state.
                SettingsFragment settingsFragment = new SettingsFragment();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.frame, settingsFragment);
                ft.commit();
                loginDia.cancel();
                loginDia.dismiss();

            }
        });
        Utils.setFontTextViewSemiBold(loginpopheading, context);
        Utils.setFontTextViews(new TextView[]{loginpopmsg, loginOK}, context);
        loginDia.setCancelable(true);
        // Back or a tap outside closes the message without opening settings; only OK navigates.
        loginDia.setCanceledOnTouchOutside(true);
        loginDia.show();

    }

    /**
     * Shown when the session token is rejected. OK clears the stored session and returns to
     * MainActivity. context must be the Activity on screen, since it is cast to that type in order
     * to finish it.
     */
    public static void showTokenErrorAlert(final Context context, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                // Each of these seven stored values is cleared before MainActivity opens.
                SessionStores.clearUserEmail(context);
                SessionStores.clearFirstVisit(context);
                SessionStores.clearUserId(context);
                SessionStores.clearUserName(context);
                SessionStores.clearUserToken(context);
                SessionStores.clearQuestionList(context);
                SessionStores.clearAppName(context);

                Intent intent = new Intent(context, MainActivity.class);
                // With CLEAR_TOP, if MainActivity is already in the task, every activity above it
                // is finished and that instance comes to the front. The cast below then finishes
                // the current screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                ((Activity) context).finish();
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        // As in showBellAlert, the button exists only after show(), so restyling has to follow it.
        Button ok = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        ok.setBackgroundColor(Color.TRANSPARENT);
        ok.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        alert.show();

    }

}
