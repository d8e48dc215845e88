/*
 * Stores user, session and app settings in Android SharedPreferences, split over several named
 * files whose names come from string resources, plus one file with a literal name. Each stored
 * value has static set or save, get and usually clear methods. Each of these opens its file from
 * the Context passed in on every call, so none of them needs the constructor; only clearSession()
 * depends on it. Lists and maps are turned into JSON text with Gson on save and parsed back with a
 * TypeToken on read. Writes end in commit(), which writes to disk on the calling thread and
 * returns whether the write succeeded.
 */
package com.peltezo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.peltezo.R;
import com.peltezo.models.ArticleModel;
import com.peltezo.models.CommunityModel;
import com.peltezo.models.ContentModel;
import com.peltezo.models.EHBSection;
import com.peltezo.models.EnergyHandbookModel;
import com.peltezo.models.LoginModel;
import com.peltezo.models.OrganizationsModel;
import com.peltezo.models.ProgramsDefaultModel;
import com.peltezo.models.QuestionModelRe;
import com.peltezo.models.ReminderModel;
import com.peltezo.models.RewardTargetModel;
import com.peltezo.models.SettingModel;
import com.peltezo.models.StoreModel;
import com.peltezo.models.TourModel;
import com.peltezo.models.UpgradeModel;
import com.peltezo.models.UserProfileModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Every field and method is static, so creating an instance only serves to run the constructor,
 * which fills the static pref, editor and context that clearSession() uses.
 */
public class SessionStores {
    /**
     * Only the constructor reads or writes this; each later construction replaces it.
     */
    private static Context context;
    /**
     * Points at the session file that the constructor opens; in this class only clearSession()
     * reads it.
     */
    private static SharedPreferences pref;
    /**
     * Shared scratch editor. Many setters reassign it to whatever file they write, so after any
     * call it targets the file of the last setter that used it, not necessarily the session file.
     */
    private static SharedPreferences.Editor editor;
    /**
     * Only the FCM token methods assign this editor, so their writes never move the shared editor
     * to the token file.
     */
    private static SharedPreferences.Editor fcmTokenEditor;
    private static SharedPreferences.Editor groupEditor;
    /**
     * A plain in-memory flag that starts true on each process start and is never persisted. No
     * method in this class reads or changes it.
     */
    public static boolean isVersionChecked = true;

    /**
     * Must run before clearSession(), because that method relies on the static pref assigned
     * here.
     */
    public SessionStores(Context _context) {
        context = _context;
        // This is the same session file that the login status, title, link, tour, question and
        // mask methods open by the same resource name.
        pref = context.getSharedPreferences(context.getResources().getString(R.string.sessionname), Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Needs the constructor to have run first, or pref is still null.
     */
    public static void clearSession() {
        // Many setters reassign the shared editor to other files, so it is taken afresh from the
        // session file before clearing.
        editor = pref.edit();
        editor.clear();
        editor.commit();
        // A second fresh editor on the session file empties it again.
        pref.edit().clear().commit();
    }

    /**
     * putInt takes an int, so a null loginStatus throws a NullPointerException on unboxing before
     * anything is written. The shared editor is left pointing at the session file.
     */
    public static boolean setLoginStatus(Integer loginStatus, Context context) {
        editor = context.getSharedPreferences(context.getResources().getString(R.string.sessionname), Context.MODE_PRIVATE).edit();
        editor.putInt("login_status", loginStatus);
        return editor.commit();
    }

    public static Integer getLoginStatus(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.sessionname), Context.MODE_PRIVATE);
        // Returns 0 when nothing has been saved or after the session file was cleared, so 0 also
        // means not logged in.
        return sharedPreferences.getInt("login_status", 0);
    }

    /**
     * The token goes under the key "UserId" in the UserToken file. getUserToken() reads that same
     * key from that same file, and saveUserId() writes a key of the same name into a separate
     * file.
     */
    public static boolean saveUserToken(String token, Context context) {
        editor = context.getSharedPreferences(context.getResources().getString(R.string.UserToken), Context.MODE_PRIVATE).edit();
        editor.putString("UserId", token);
        return editor.commit();
    }

    public static boolean saveUserName(String userName, Context context) {
        // This local editor shadows the static field, so saving the user name leaves the shared
        // editor where it was.
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getResources().getString(R.string.UserName), Context.MODE_PRIVATE).edit();
        editor.putString("username", userName);
        return editor.commit();
    }

    /**
     * clear() empties the whole UserName file. In this class the only key written there is
     * "username".
     */
    public static void clearUserName(Context context) {

        SharedPreferences preferences = context.getSharedPreferences(context.getResources().getString(R.string.UserName), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    public static String getUserName(Context context) {

        SharedPreferences preferences = context.getSharedPreferences(context.getResources().getString(R.string.UserName), Context.MODE_PRIVATE);

        // Returns null when no user name has been saved or after clearUserName().
        return preferences.getString("username", null);
    }

    /**
     * The key is the same as the one the token uses, but the file is the one named by
     * R.string.UserId, so the two values are kept apart only by their files.
     */
    public static boolean saveUserId(String userId, Context context) {
        editor = context.getSharedPreferences(context.getResources().getString(R.string.UserId), Context.MODE_PRIVATE).edit();
        editor.putString("UserId", userId);
        return editor.commit();
    }

    public static void clearUserId(Context context) {

        SharedPreferences preferences = context.getSharedPreferences(context.getResources().getString(R.string.UserId), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    public static String getUserId(Context context) {

        SharedPreferences preferences = context.getSharedPreferences(context.getResources().getString(R.string.UserId), Context.MODE_PRIVATE);

        // Returns null until saveUserId() has committed a value.
        return preferences.getString("UserId", null);
    }

    public static void clearUserToken(Context context) {

        SharedPreferences preferences = context.getSharedPreferences(context.getResources().getString(R.string.UserToken), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    public static String getUserToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getResources().getString(R.string.UserToken), Context.MODE_PRIVATE);
        // Reads the "UserId" key because that is the key saveUserToken() writes the token under.
        return preferences.getString("UserId", null);
    }

    public static boolean saveUserEmail(String email, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getResources().getString(R.string.UserMail), Context.MODE_PRIVATE).edit();
        // The address is stored under "mailId", the key that getUserEmail() reads back.
        editor.putString("mailId", email);
        return editor.commit();
    }

    public static void clearUserEmail(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getResources().getString(R.string.UserMail), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    public static String getUserEmail(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getResources().getString(R.string.UserMail), Context.MODE_PRIVATE);
        return preferences.getString("mailId", null);
    }

    /**
     * The terms title and link, the FAQ title and link and the app name all live in the session
     * file, so clearSession() wipes them together with the login status.
     */
    public static boolean saveTcTitle(String TcTitle, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getResources().getString(R.string.sessionname), Context.MODE_PRIVATE).edit();
        editor.putString("saveTcTitle", TcTitle);
        return editor.commit();
    }

    public static String getTcTitle(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.sessionname), Context.MODE_PRIVATE);
        // Returns null when no title has been saved or after ClearTcTitle() or clearSession().
        return sharedPreferences.getString("saveTcTitle", null);
    }

    /**
     * Removes only the title and leaves the other session keys.
     */
    public static void ClearTcTitle(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getResources().getString(R.string.sessionname), Context.MODE_PRIVATE).edit();
        editor.remove("saveTcTitle");
        editor.commit();

    }

    public static boolean saveTcLink(String TcLink, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getResources().getString(R.string.sessionname), Context.MODE_PRIVATE).edit();
        editor.putString("saveTcLink", TcLink);
        return editor.commit();
    }

    public static String getTcLink(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.sessionname), Context.MODE_PRIVATE);
        // Returns null when no link has been saved or after ClearTcLink() or clearSession().
        return sharedPreferences.getString("saveTcLink", null);
    }

    /**
     * Removes only the link and leaves the other session keys.
     */
    public static void ClearTcLink(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getResources().getString(R.string.sessionname), Context.MODE_PRIVATE).edit();
        editor.remove("saveTcLink");
        editor.commit();
    }

    public static boolean saveFaqTitle(String FaqTitle, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getResources().getString(R.string.sessionname), Context.MODE_PRIVATE).edit();
        editor.putString("saveFaqTitle", FaqTitle);
        return editor.commit();
    }

    public static String getFaqTitle(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.sessionname), Context.MODE_PRIVATE);
        return sharedPreferences.getString("saveFaqTitle", null);
    }

    /**
     * Removes only the FAQ title key; the other session keys stay.
     */
    public static void clearFaqTitle(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getResources().getString(R.string.sessionname), Context.MODE_PRIVATE).edit();
        editor.remove("saveFaqTitle");
        editor.commit();
    }

    public static boolean saveFaqLink(String FaqLink, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getResources().getString(R.string.sessionname), Context.MODE_PRIVATE).edit();
        editor.putString("saveFaqLink", FaqLink);
        return editor.commit();
    }

    public static String getFaqLink(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.sessionname), Context.MODE_PRIVATE);
        // Returns null when no FAQ link has been saved or after clearFaqLink() or clearSession().
        return sharedPreferences.getString("saveFaqLink", null);
    }

    /**
     * Removes only the FAQ link key; the other session keys stay.
     */
    public static void clearFaqLink(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getResources().getString(R.string.sessionname), Context.MODE_PRIVATE).edit();
        editor.remove("saveFaqLink");
        editor.commit();
    }

    public static boolean saveAppName(String AppName, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getResources().getString(R.string.sessionname), Context.MODE_PRIVATE).edit();
        editor.putString("saveAppName", AppName);
        return editor.commit();
    }

    public static String getAppName(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.sessionname), Context.MODE_PRIVATE);
        // Returns null until saveAppName() has committed a value.
        return sharedPreferences.getString("saveAppName", null);
    }

    /**
     * clear() empties the whole session file, not only "saveAppName". Login status, titles, links,
     * the tour map, the question list, the mask array and the active tour are all removed with it.
     */
    public static void clearAppName(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getResources().getString(R.string.sessionname), Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * The latitude is kept as text in its own user_lat file, and no parsing happens here. The
     * shared editor is left pointing at that file.
     */
    public static boolean setUserLatitude(String userLatitude, Context context) {                              //set latitude
        editor = context.getSharedPreferences(context.getResources().getString(R.string.user_lat), Context.MODE_PRIVATE).edit();
        editor.putString("latitude", userLatitude);
        return editor.commit();
    }

    public static String getUserLatitude(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.user_lat), Context.MODE_PRIVATE);
        // Returns null when no latitude has been saved, so callers must check before parsing.
        return sharedPreferences.getString("latitude", null);
    }

    /**
     * Longitude has its own user_long file, separate from latitude, so the two are written by two
     * separate commits.
     */
    public static boolean setUserLongitude(String userLongitude, Context context) {                              //set longitude
        editor = context.getSharedPreferences(context.getResources().getString(R.string.user_long), Context.MODE_PRIVATE).edit();
        editor.putString("longitude", userLongitude);
        return editor.commit();
    }

    public static String getUserLongitude(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.user_long), Context.MODE_PRIVATE);
        // Returns null when no longitude has been saved, so callers must check before parsing.
        return sharedPreferences.getString("longitude", null);
    }

    public static boolean saveTourHashMap(Context context, HashMap<String, ArrayList<TourModel>> TourHashMap) {
        editor = context.getSharedPreferences(context.getResources().getString(R.string.sessionname), Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        // Gson writes the map as a JSON object whose keys are the map keys and whose values are
        // JSON arrays of TourModel objects.
        String json = gson.toJson(TourHashMap);

        // apply() queues the change for an asynchronous write through this editor.
        editor.putString("tourHashMap", json).apply();

        // The returned boolean is the result of this commit on the same editor that apply() used
        // just before.
        return editor.commit();

    }

    public static HashMap<String, ArrayList<TourModel>> getTourHashMap(Context ctx) {
        // This empty map is what the method returns if parsing throws.
        HashMap<String, ArrayList<TourModel>> tourHashMap = new HashMap<>();
        SharedPreferences sp = ctx.getSharedPreferences(ctx.getResources().getString(R.string.sessionname), Context.MODE_PRIVATE);
        try {
            // When the key is missing, the default is "{}" from an empty JSONObject, which Gson
            // parses to an empty map rather than null.
            String mapString = sp.getString("tourHashMap", new JSONObject().toString());
            // The TypeToken keeps the full generic type, so Gson builds TourModel objects inside
            // the lists instead of generic maps.
            Type type = new TypeToken<HashMap<String, ArrayList<TourModel>>>() {
            }.getType();
            Gson gson = new Gson();
            tourHashMap = gson.fromJson(mapString, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tourHashMap;
    }

    /**
     * clear() empties the entire session file, so this also removes login status, titles, links,
     * the question list, the mask array and the active tour.
     */
    public static void clearTourHashMap(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getResources().getString(R.string.sessionname), Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();

    }

    public static boolean saveQuestionList(ArrayList<QuestionModelRe> questionList, Context context) {

        SharedPreferences.Editor editor = context.getSharedPreferences(context.getResources().getString(R.string.sessionname), Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        // The list is written as one JSON array string under "tourQuestionList", replacing any
        // earlier list as a whole.
        String json = gson.toJson(questionList);
        editor.putString("tourQuestionList", json);
        return editor.commit();
    }

    public static void clearQuestionList(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getResources().getString(R.string.sessionname), Context.MODE_PRIVATE).edit();
        // Removes only the question list key; the tour map and the other session keys stay.
        editor.remove("tourQuestionList");
        editor.commit();
    }

    public static ArrayList<QuestionModelRe> getQuestionList(Context ctx) {
        ArrayList<QuestionModelRe> questionList;
        SharedPreferences sp = ctx.getSharedPreferences(ctx.getResources().getString(R.string.sessionname), Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // A missing key gives null here, and Gson returns null for null input, so the method
        // returns null rather than an empty list when nothing was saved.
        String json = sp.getString("tourQuestionList", null);
        Type type = new TypeToken<ArrayList<QuestionModelRe>>() {
        }.getType();
        // A stored value that is not valid JSON makes Gson throw, and nothing here catches it,
        // unlike getTourHashMap().
        questionList = gson.fromJson(json, type);

        return questionList;
    }

    public static boolean saveMaskArray(ArrayList<Float> maskArray, Context context) {

        SharedPreferences.Editor editor = context.getSharedPreferences(context.getResources().getString(R.string.sessionname), Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        // The floats become a JSON array. For example, a list of 0.5 and 1.0 is stored as
        // [0.5,1.0] and read back as Float values through the TypeToken.
        String json = gson.toJson(maskArray);
        editor.putString("saveMaskArray", json);
        return editor.commit();
    }

    public static ArrayList<Float> getMaskArray(Context ctx) {
        ArrayList<Float> maskArray;
        SharedPreferences sp = ctx.getSharedPreferences(ctx.getResources().getString(R.string.sessionname), Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sp.getString("saveMaskArray", null);
        Type type = new TypeToken<ArrayList<Float>>() {
        }.getType();
        // Returns null when no mask array has been saved, for the same reason as
        // getQuestionList().
        maskArray = gson.fromJson(json, type);

        return maskArray;
    }

    /**
     * The shared editor is moved to the session file. The id is stored as an int under
     * "tourActive".
     */
    public static boolean setActiveTour(int tourId, Context context) {
        editor = context.getSharedPreferences(context.getResources().getString(R.string.sessionname), Context.MODE_PRIVATE).edit();
        editor.putInt("tourActive", tourId);
        return editor.commit();
    }

    /**
     * Removes only the active tour and leaves the other session keys.
     */
    public static void clearActiveTour(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getResources().getString(R.string.sessionname), Context.MODE_PRIVATE).edit();
        editor.remove("tourActive");
        editor.commit();
    }

    public static int getActiveTour(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getResources().getString(R.string.sessionname), Context.MODE_PRIVATE);
        // Returns 0 when no tour is set, so a tour id of 0 cannot be told apart from having no
        // active tour.
        return preferences.getInt("tourActive", 0);
    }

    /**
     * putInt unboxes the position, so null throws before anything is written. The position lives
     * in its own tabposition file, which clearSession() does not touch.
     */
    public static boolean setTabPosition(Integer position, Context context) {
        editor = context.getSharedPreferences(context.getResources().getString(R.string.tabposition), Context.MODE_PRIVATE).edit();
        editor.putInt("tabPosition", position);
        return editor.commit();
    }

    public static void clearTabPosition(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getResources().getString(R.string.tabposition), Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    public static Integer getTabPosition(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getResources().getString(R.string.tabposition), Context.MODE_PRIVATE);
        // Returns 0 when no position is saved, so the first tab is the fallback.
        return preferences.getInt("tabPosition", 0);
    }

    public static boolean setAppKeyId(String gcm_app_key, Context context) {
        // Unlike the other methods, this opens a file by a fixed literal name instead of a string
        // resource.
        editor = context.getSharedPreferences("mg_gcm_app_key", Context.MODE_PRIVATE).edit();
        editor.putString("gcm_app_key", gcm_app_key);
        return editor.commit();
    }

    public static String getAppKeyId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("mg_gcm_app_key", Context.MODE_PRIVATE);
        // Returns null until setAppKeyId() has committed a key.
        return preferences.getString("gcm_app_key", null);
    }


    /**
     * Keeps its own editor in fcmTokenEditor, as clearFCMToken() does.
     */
    public static boolean setFCMToken(String token, Context context) {

        fcmTokenEditor = context.getSharedPreferences(context.getResources().getString(R.string.FCM_TOKEN), Context.MODE_PRIVATE).edit();
        fcmTokenEditor.putString("fcmToken", token);
        return fcmTokenEditor.commit();
    }

    public static String getFCMToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getResources().getString(R.string.FCM_TOKEN), Context.MODE_PRIVATE);
        // Returns null until setFCMToken() has committed a token or after clearFCMToken().
        return preferences.getString("fcmToken", null);
    }

    /**
     * Clears the FCM token file, also in a process where setFCMToken() has not run.
     */
    public static void clearFCMToken(Context context) {
        // Assigning fcmTokenEditor before using it means this works even when the field was never
        // set.
        fcmTokenEditor = context.getSharedPreferences(context.getResources().getString(R.string.FCM_TOKEN), Context.MODE_PRIVATE).edit();
        fcmTokenEditor.clear();
        fcmTokenEditor.commit();
    }


    public static String getAppVersion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getResources().getString(R.string.appVersion), Context.MODE_PRIVATE);
        // Reads the file that setAppVersion() writes; returns null until a version is saved or
        // after clearAppversion().
        return preferences.getString("app_version", null);
    }

    public static boolean setFirstVisit(String firstVisit, Context context) {
        // The first launch marker is stored as a String, not a boolean, so callers compare its
        // text.
        editor = context.getSharedPreferences(context.getResources().getString(R.string.is_first_time_launch), Context.MODE_PRIVATE).edit();
        editor.putString("firstlaunch", firstVisit);
        return editor.commit();
    }

    public static String getFirstVisit(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getResources().getString(R.string.is_first_time_launch), Context.MODE_PRIVATE);
        // Returns null before setFirstVisit() has run or after clearFirstVisit().
        return preferences.getString("firstlaunch", null);
    }

    /**
     * clear() empties the first launch file, which in this class only holds "firstlaunch".
     */
    public static void clearFirstVisit(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getResources().getString(R.string.is_first_time_launch), Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    public static String getLanguage(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getResources().getString(R.string.language), Context.MODE_PRIVATE);
        // Falls back to "en" when no language has been saved, so this method never returns null
        // for a missing key.
        return preferences.getString("language", "en");
    }

    public static boolean setLanguage(String language, Context context) {
        // The shared editor is moved to the language file before the write.
        editor = context.getSharedPreferences(context.getResources().getString(R.string.language), Context.MODE_PRIVATE).edit();
        editor.putString("language", language);
        return editor.commit();
    }

    public static boolean setAppVersion(String appVersion, Context context) {
        // Writes to the same appVersion file and key that getAppVersion() reads.
        editor = context.getSharedPreferences(context.getResources().getString(R.string.appVersion), Context.MODE_PRIVATE).edit();
        editor.putString("app_version", appVersion);
        return editor.commit();

    }

    public static void clearAppversion(Context context) {
        // clear() empties the whole appVersion file, so getAppVersion() returns null afterwards.
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getResources().getString(R.string.appVersion), Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();

    }

    /**
     * These public static models live only in memory for the life of the process. They are not
     * written to any preferences file and are not reset by clearSession(). No method in this class
     * reads or writes them.
     */
    public static StoreModel SAVEPROGRAMVISIT;
    public static CommunityModel COMMUNITY_DATA;
    public static EnergyHandbookModel ENERGY_HANDBOOK;
    public static EHBSection EHBSECTION;
    public static StoreModel STORE;
    public static OrganizationsModel ORGANIZATION;
    public static ProgramsDefaultModel PROGRAMS_DEFAULT;
    public static LoginModel TOUR;
    public static OrganizationsModel REDEEM_REWARD;
    public static ReminderModel REMINDER_DATA;
    public static UpgradeModel UPGRADE_DATA;
    public static UserProfileModel USER_PROFILE;
    public static ArticleModel ARTICLE_DATA;
    public static ContentModel CONTENT_DATA;
    public static QuestionModelRe QUSTION_DATA;
    public static CommunityModel TESTIMONIAL;
    public static SettingModel SETTINGS_DATA;
    public static LoginModel LOGIN_DATA;
    public static RewardTargetModel REWARD_TARGET_MODEL;
}
