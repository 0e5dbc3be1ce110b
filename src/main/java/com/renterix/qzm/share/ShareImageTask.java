package com.renterix.qzm.share;

import android.net.Uri;
import android.os.Handler;

import com.renterix.qzm.base.MyApplication;
import com.renterix.qzm.utils.Constants;
import com.renterix.qzm.utils.DeviceUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.a.b.a_2.c;
import org.a.b.a_2.d;
import org.a.d_2;
import org.a.f.f_2;

/**
 * Downloads the picture at path into Constants.SAVE_DIR, then sends the handler message what
 * with the map {"filepath": the saved file}.
 */
public class ShareImageTask implements Runnable {
    private final Handler handler;
    private final String path;
    private final int what;

    public ShareImageTask(Handler handler, MyApplication app, String path, int what) {
        this.handler = handler;
        this.path = path;
        this.what = what;
    }

    @Override
    public void run() {
        f_2 params = new f_2(path);
        params.be(Constants.SAVE_DIR + "ShareImage/" + Uri.parse(path).getLastPathSegment());
        d_2.rx().a(params, new d() {
            @Override
            public void E(Object result) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("filepath", ((File) result).getAbsolutePath());
                handler.sendMessage(handler.obtainMessage(what, map));
            }

            @Override
            public void a(Throwable ex, boolean isOnCallback) {
                DeviceUtils.showToast("分享图片获取失败!请在设置中打开读写SD卡权限");
            }

            @Override
            public void a(c cex) {
            }

            @Override
            public void oK() {
            }
        });
    }
}
