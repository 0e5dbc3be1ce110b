/*
 * Reads strings from the app's qzm_config preferences file, the same file that
 * ContentProviderShare writes.
 */
package com.renterix.qzm.utils;

import android.content.Context;

public class SpUtils {
    public static final String SP_NAME = "qzm_config";

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
