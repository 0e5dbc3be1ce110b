/*
 * Opens a URL inside the app: one eagerly created shared instance starts UserTaskActivity with the
 * url placed in the extra art_url.
 */
package com.renterix.qzm.utils;

import android.content.Context;
import android.content.Intent;

import com.renterix.qzm.activity.web.UserTaskActivity;

public class IntentHelper {
    private static final IntentHelper instance = new IntentHelper();

    public static IntentHelper getInstance() {
        return instance;
    }

    public void openUrl(Context context, String url) {
        Intent intent = new Intent(context, UserTaskActivity.class);
        intent.putExtra("art_url", url);
        context.startActivity(intent);
    }
}
