/*
 * Builds full API URLs by appending an endpoint to the test or production base URL.
 */
package com.peltezo.utils;

public class ApiUrlGenerator {

    public static String BASE_URL_TEST = "https://dev.utility-service.example/api/";
    public static String BASE_URL_PRODUCTION = "https://app.utility-service.example/api/";
    /**
     * Static and mutable: changing it switches the base of every later getApiUrl result.
     */
    public static boolean isInTestMode = false;

    public static String getApiUrl(String endPoint) {
        // An empty endpoint only prints a stack trace; the bare base URL is still returned.
        if ("".equals(endPoint)) {
            try {
                throw new Exception("endpoint can not be empty string!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isInTestMode) {
            return BASE_URL_TEST + endPoint;
        } else {
            return BASE_URL_PRODUCTION + endPoint;
        }
    }
}
