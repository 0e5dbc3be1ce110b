/*
 * Holds process-wide state: onCreate stores the instance in a static field and starts the xUtils
 * library, and other classes reach the application context, the float-ad flag and two settings
 * holders through its getters.
 */
package com.renterix.qzm.base;

import android.app.Application;
import android.content.Context;

import org.xutils.x;

public class MyApplication extends Application {
    /**
     * This is set only in onCreate, and getAppContext dereferences it, so a caller running before
     * onCreate gets a NullPointerException.
     */
    private static MyApplication singleton;
    // 0 until the float ad has been shown once in this run of the app.
    private static int isShowFloatX = 0;
    private final ShareConfig shareConfig = new ShareConfig();
    private final Config config = new Config();

    @Override
    public void onCreate() {
        super.onCreate();
        singleton = this;
        // This must run before any x.http() call, such as the download in ShareImageTask.
        x.Ext.init(this);
    }

    public static MyApplication getSingleton() {
        return singleton;
    }

    public static Context getAppContext() {
        return singleton.getApplicationContext();
    }

    public static int getIsShowFloatX() {
        return isShowFloatX;
    }

    public static void setIsShowFloatX(int isShowFloatX) {
        MyApplication.isShowFloatX = isShowFloatX;
    }

    /**
     * Each call starts a new thread with no pool, and nothing waits for the runnable or collects
     * its result.
     */
    public void runOnOtherThread(Runnable runnable) {
        new Thread(runnable).start();
    }

    public ShareConfig getShareConfig() {
        return shareConfig;
    }

    public Config getConfig() {
        return config;
    }

    /**
     * A plain holder of the share app id; each application object owns one instance.
     */
    public static class ShareConfig {
        private String shareAppId;

        public String getShareAppId() {
            return shareAppId;
        }

        public void setShareAppId(String shareAppId) {
            this.shareAppId = shareAppId;
        }
    }

    /**
     * Holds string settings for sharing and articles; invalidShare and validPath have setters
     * only.
     */
    public static class Config {
        private String shareCode;
        private String validShare;
        private String invalidShare;
        private String validPath;
        private String articleModel;

        public String getShareCode() {
            return shareCode;
        }

        public void setShareCode(String shareCode) {
            this.shareCode = shareCode;
        }

        public String getValidShare() {
            return validShare;
        }

        public void setValidShare(String validShare) {
            this.validShare = validShare;
        }

        public void setInvalidShare(String invalidShare) {
            this.invalidShare = invalidShare;
        }

        public void setValidPath(String validPath) {
            this.validPath = validPath;
        }

        public String getArticleModel() {
            return articleModel;
        }

        public void setArticleModel(String articleModel) {
            this.articleModel = articleModel;
        }
    }
}
