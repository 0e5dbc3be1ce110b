package com.renterix.qzm.utils;

import android.provider.Settings;
import android.widget.Toast;

import com.renterix.qzm.base.MyApplication;
import com.renterix.qzm.share.AppInstallChecker;

/**
 * Wraps toasts, the device's ANDROID_ID and install checks, each going through
 * MyApplication.getAppContext, so all of them need the application's onCreate to have run first.
 */
public class DeviceUtils {

    public static void showToast(String msg) {
        Toast.makeText(MyApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(MyApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isAppInstalled(String packageName) {
        return AppInstallChecker.isInstalled(MyApplication.getAppContext(), packageName);
    }
}
