/*
 * Builds one plain-text send intent aimed at a fixed component of the package it checks, or shows
 * a toast when that package is absent, and finishes in both cases so the activity never stays on
 * screen.
 */
package com.renterix.qzm.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.renterix.qzm.utils.DeviceUtils;

/**
 * The share helper: sends the article it is started with to WeChat, then closes.
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DeviceUtils.isAppInstalled("com.tencent.mm")) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
            // The title and url extras are joined with no separator, and a missing extra becomes
            // the text "null".
            intent.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("title") + getIntent().getStringExtra("url"));
            startActivity(intent);
        } else {
            DeviceUtils.showToast("请先安装微信客户端");
        }
        finish();
    }
}
