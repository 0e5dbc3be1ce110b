/*
 * Runs a single xUtils download whose result arrives in the callback rather than as the return of
 * run; on success the saved file's path goes back through the caller's handler, and on failure
 * only a toast is shown.
 */
package com.renterix.qzm.share;

import android.net.Uri;
import android.os.Handler;

import com.renterix.qzm.base.MyApplication;
import com.renterix.qzm.utils.Constants;
import com.renterix.qzm.utils.DeviceUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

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
        RequestParams params = new RequestParams(path);
        params.setSaveFilePath(Constants.SAVE_DIR + "ShareImage/" + Uri.parse(path).getLastPathSegment());
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("filepath", result.getAbsolutePath());
                // obtainMessage puts the map in the message's obj field, so the handler reads
                // msg.obj and casts it to a map.
                handler.sendMessage(handler.obtainMessage(what, map));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DeviceUtils.showToast("分享图片获取失败!请在设置中打开读写SD卡权限");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
