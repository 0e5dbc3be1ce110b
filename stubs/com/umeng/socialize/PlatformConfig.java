/*
 * Stand-in for the share SDK's PlatformConfig (a share service no registry serves): it keeps the
 * keys each set call gives, by platform.
 */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    static final Map<String, String[]> KEYS = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        KEYS.put("weixin", new String[]{appId, appSecret});
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
        KEYS.put("sina", new String[]{appKey, appSecret});
    }

    public static void setQQZone(String appId, String appKey) {
        KEYS.put("qzone", new String[]{appId, appKey});
    }

    public static void setAlipay(String appId) {
        KEYS.put("alipay", new String[]{appId});
    }

    public static void setYixin(String appKey) {
        KEYS.put("yixin", new String[]{appKey});
    }

    public static void setTwitter(String consumerKey, String consumerSecret) {
        KEYS.put("twitter", new String[]{consumerKey, consumerSecret});
    }

    public static void setPinterest(String appId) {
        KEYS.put("pinterest", new String[]{appId});
    }

    public static void setLaiwang(String appId, String appSecret) {
        KEYS.put("laiwang", new String[]{appId, appSecret});
    }
}
