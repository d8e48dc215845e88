/*
 * Holds app-wide static values: a splash delay, a loading label, image URLs, a back-stack tag and
 * a file request code.
 */
package com.peltezo.utils;

public class Constants {

    public static String API_DATE = "";
    public static String ACCESS_TOKEN_KEY = "";
    public static final String BACK_STACK_ROOT_TAG = "root_fragment";
    /**
     * In milliseconds, so 3000 is three seconds.
     */
    public static int SPLASH_TIME_OUT = 3000;
    public static String LOADING = "Loading...";
    public static String EHB_HOME_BG = "https://portal.utility-service.example/img/header-energy-handbook-2.jpg";
    public static String ALERT_ICON = "https://utility-service.example/img/icon-skill-reminder-24.svg";
    public static final Integer FILE_REQUEST = 100;

}
