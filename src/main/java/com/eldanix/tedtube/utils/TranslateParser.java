/*
 * Returns the first translatedText from the translation API's JSON, or null when the text is not
 * that JSON.
 */
package com.eldanix.tedtube.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the translation web API's answer: {"data":{"translations":[{"translatedText":...}]}}.
 */
public class TranslateParser {

    /**
     * The first translatedText, or null for an error answer or text that is not such JSON.
     */
    public static String parseTranslation(String json) {
        try {
            // Each step throws JSONException when its key is missing, and getJSONObject(0) throws
            // on an empty translations array, so all of these cases return null.
            return new JSONObject(json).getJSONObject("data").getJSONArray("translations")
                    .getJSONObject(0).getString("translatedText");
        } catch (JSONException e) {
            return null;
        }
    }
}
