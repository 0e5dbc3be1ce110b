package com.renterix.qzm.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Shares the article it is started with to the WeChat circle through the share SDK, then closes.
 */
public class UmShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText(intent.getStringExtra("text"))
                .withTitle(intent.getStringExtra("title"))
                .withMedia(new UMImage(this, intent.getStringExtra("image")))
                .withTargetUrl(intent.getStringExtra("url"))
                .share();
        finish();
    }
}
