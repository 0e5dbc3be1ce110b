package com.renterix.qzm.net;

public class AppUrl {
    // The app's server: the setting qzm.server, this machine by default.
    public static final String DOMAIN = System.getProperty("qzm.server", "http://127.0.0.1:18080");
    public static final String APP_LOG_URL = DOMAIN + "/app/api";
}
