/*
 * Reads the key from resources on each call, so it needs only a Context and keeps no state.
 */
package com.eldanix.tedtube.encrypt;

import android.content.Context;

import com.eldanix.tedtube.ieltslistening.R;

/**
 * Hands out the translation API key configured for the build in the string resource
 * translate_api_key, which ships empty.
 */
public class JNIUtils {

    public static String getTranslateAPIkey(Context context) {
        return context.getString(R.string.translate_api_key);
    }
}
