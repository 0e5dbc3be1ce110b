/*
 * Provides null-safe string checks, plus a lookup that treats the saved user name as the only open
 * id.
 */
package com.renterix.qzm.utils;

import android.content.Context;

public class CommonUtil {

    /**
     * The user's open ids: the one kept under "username", or none.
     */
    public static String[] getOpenIds(Context context) {
        String openId = SpUtils.getString(context, "username", "");
        // Whitespace-only values count as blank, so "  " yields an empty array rather than a
        // one-element array.
        return isBlank(openId) ? new String[0] : new String[]{openId};
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
