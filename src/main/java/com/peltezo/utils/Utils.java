/*
 * Static helpers shared across the app: number and time formatting, meter-to-mile text, HTML
 * parsing, location lookup, store and URL launching, keyboard hiding, connectivity and email
 * checks, font assignment, locale switching and a one-button alert. Most methods work only on
 * their arguments. The static fields type and myLocale keep the last typeface and locale set, and
 * each later call overwrites them. saveProgramVisitParams is the one call that reaches into other
 * app state: it reads the user id and token from SessionStores and passes them, with a program id,
 * to SaveProgramTask.
 */
package com.peltezo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.peltezo.R;
import com.peltezo.asyntasks.SaveProgramTask;
import com.peltezo.models.StoreModel;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {

    private static SimpleDateFormat utcFormat;
    private static Date utcDate;
    private static Typeface type;
    private static Locale myLocale;

    /**
     * Formats an integer with grouping commas, so 1234567 becomes "1,234,567"; an int never shows
     * a decimal point here.
     */
    public static String DecimalFormat(int userPoints) {
        Log.e("DecimalFormat", "USER POINTS --------->>>" + userPoints);
        // Locale.US fixes comma grouping and a point decimal separator whatever the device
        // language is.
        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        df.setDecimalSeparatorAlwaysShown(false);
        String format = df.format(userPoints);
        System.out.println(format);
        return format;
    }
    /**
     * Applies the same US grouping to a Double; the default number instance keeps at most three
     * fraction digits, so 1234.5678 becomes "1,234.568" and 1500.0 becomes "1,500".
     */
    public static String DecimalFormat(Double userPoints) {
        Log.e("DecimalFormat", "USER POINTS --------->>>" + userPoints);
        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        df.setDecimalSeparatorAlwaysShown(false);
        String format = df.format(userPoints);
        System.out.println(format);
        Log.e("DecimalFormat", "USER POINTS --------->>>" + format);
        return format;
    }
    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string as device-local time and returns only its clock part
     * in UTC as "HH:mm:ss"; for example, 10:30:00 on a device at UTC+2 gives "08:30:00". The
     * formats in between only feed log output.
     */
    public static String Local_to_UTC(String time) {

        TimeZone timeZone = TimeZone.getDefault();
        Log.e("Current TImeeeZoo","************>"+ timeZone.getDisplayName() );

        SimpleDateFormat resultFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        resultFormat.setTimeZone(TimeZone.getDefault());
        Date date = null;
        try {
            // If parsing fails, the exception is only printed, and date stays null when it is
            // passed to the format calls below.
            date = resultFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        resultFormat.setTimeZone(TimeZone.getDefault());
        Log.e("utc time 1-> ", resultFormat.format(date));

         resultFormat = new SimpleDateFormat("dd MMMM yyyy");
        resultFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Log.e("utc time 2-> ", resultFormat.format(date));

        resultFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm aa");
        resultFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Log.e("utc time 3-> ", "Format :" + resultFormat.format(date));

        // Only this last formatter's output is returned; the UTC zone set on it is what shifts the
        // parsed local instant.
        resultFormat = new SimpleDateFormat("HH:mm:ss");
        resultFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Log.e("utc time 4->" , "************>"+resultFormat.format(date));
        return resultFormat.format(date);
    }

    /**
     * Multiplies meters by 0.00062137119 miles per meter and formats the result with two decimals,
     * so 1609.344 m gives "1.00". A null input fails unboxing inside the try, is caught and yields
     * "0.00". String.format uses the default locale, so the separator may be a comma.
     */
    public static String convertMeterToMiles(Context context, Double length_in_m) {
        double length_in_mile = 0;
        try {
            length_in_mile = (length_in_m * 0.00062137119);
            Math.round(length_in_mile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return String.format("%.2f", length_in_mile);
    }

    /**
     * On Android N and later the flagged overload is used in legacy mode; older releases only have
     * the single-argument form.
     */
    public static Spanned fromHtml(String html) {
        Spanned result = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    /**
     * Asks every enabled provider for its cached fix and keeps the one with the smallest accuracy
     * radius. It returns null when neither location permission is granted or when no provider has
     * a fix.
     */
    public static Location getLastKnownLocation(Context mContext, LocationManager mLocationManager) {
        LocationManager locationManager = (LocationManager)
                mContext.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            // The method gives up only when both fine and coarse permissions are missing; either
            // one is enough to continue.
            if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            // Keep the most accurate location seen so far
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }


    /**
     * Opens this app's own store page through the market scheme; NEW_TASK lets it start from a
     * non-Activity context.
     */
    public static void goToMarket(Context context) {
        Uri uri = Uri.parse("market://details?id=" + "com.peltezo");
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * A null url is ignored; unlike goToMarket, no task flag is added to this intent.
     */
    public static void goToUrl(Context context, String url) {
        if (url != null) {
            Uri uri = Uri.parse(url);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }


    /**
     * Hiding the keyboard needs the focused view's window token; with nothing focused, the method
     * does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        // Check if no view has focus
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    /**
     * Returns true only when an active network exists and reports itself connected. In every other
     * case it also shows a short toast, so each caller gets user feedback as a side effect.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        boolean isNetworkConnected = netInfo != null && netInfo.isConnected();
        if (!isNetworkConnected) {
            Toast.makeText(context, " Please Check Your Internet Connection ", Toast.LENGTH_SHORT).show();
        }
        return isNetworkConnected;
    }

    /**
     * Rejects null or empty input before matching the platform email pattern against the whole
     * string.
     */
    public static boolean isValidEmail(String target) {
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    /**
     * Builds the request map from the stored user id and token plus programId, with buttonFlag
     * fixed at "1". It then replaces SessionStores.SAVEPROGRAMVISIT with a new StoreModel and
     * hands that model's saveProgramVisit() result and the map to a new SaveProgramTask.
     */
    public static void saveProgramVisitParams(Context context, String programId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", SessionStores.getUserId(context));
        params.put("token", SessionStores.getUserToken(context));
        Utils.versionName();
        params.put("programId", programId);
        params.put("buttonFlag", "1");
        SessionStores.SAVEPROGRAMVISIT = new StoreModel();
        Log.i("ApiCall params>>", "markerlistadapter programId=" + programId);
        new SaveProgramTask(context, SessionStores.SAVEPROGRAMVISIT.saveProgramVisit(), params);
    }

    /**
     * Each font setter loads the typeface from assets again and stores it in the shared type
     * field, which the next call overwrites.
     */
    public static void setFontTextView(TextView textView, Context mContext) {
        type = Typeface.createFromAsset(mContext.getAssets(), "fonts/proximanova-regular.otf");
        textView.setTypeface(type);
    }

    public static void setFontTextViewBold(TextView textView, Context mContext) {
        type = Typeface.createFromAsset(mContext.getAssets(), "fonts/proximanova-bold.otf");
        textView.setTypeface(type);
    }

    public static void setFontTextViewLight(TextView textView, Context mContext) {
        type = Typeface.createFromAsset(mContext.getAssets(), "fonts/proximanova-light.otf");
        textView.setTypeface(type);
    }


    public static void setFontTextViewSemiBold(TextView textView, Context mContext) {
        type = Typeface.createFromAsset(mContext.getAssets(), "fonts/proximanova-semibold.otf");
        textView.setTypeface(type);
    }
    /**
     * The array variants load the font once and apply it to every view; an empty array still loads
     * the font but changes no view.
     */
    public static void setFontTextViews(TextView[] textViews, Context mContext) {
        type = Typeface.createFromAsset(mContext.getAssets(), "fonts/proximanova-regular.otf");
        for (TextView view : textViews) {
            view.setTypeface(type);
        }
    }

    public static void setFontTextViewsBold(TextView[] textViews, Context mContext) {
        type = Typeface.createFromAsset(mContext.getAssets(), "fonts/proximanova-bold.otf");
        for (TextView view : textViews) {
            view.setTypeface(type);
        }
    }

    public static void setFontTextViewsLight(TextView[] textViews, Context mContext) {
        type = Typeface.createFromAsset(mContext.getAssets(), "fonts/proximanova-light.otf");
        for (TextView view : textViews) {
            view.setTypeface(type);
        }
    }


    public static void setFontTextViewsSemiBold(TextView[] textViews, Context mContext) {
        type = Typeface.createFromAsset(mContext.getAssets(), "fonts/proximanova-semibold.otf");
        for (TextView view : textViews) {
            view.setTypeface(type);
        }
    }



    /**
     * Builds a Locale from the given language string, keeps it in myLocale and writes it into the
     * resources' configuration, so later resource lookups through these resources use it.
     */
    public static void setLocale(Context context,String loc)
    {
        myLocale = new Locale(loc);
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    /**
     * Shows a non-cancelable dialog that closes only through its OK button, which cancels it.
     */
    public static void showAlert(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
        // The button exists only after show(), so the transparent background and primary-color
        // text are applied after the first show.
        Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setBackgroundColor(Color.TRANSPARENT);
        positiveButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        alert.show();
    }
    /**
     * Builds the version text from a literal, logs it and returns it; saveProgramVisitParams calls
     * it without using the result.
     */
    public static String versionName() {

        String versionName= "1.1".replace("-comEd","");
        Log.e("Version Details:", "versionCheck: "+versionName+ " 3");
        return versionName;
    }
}
