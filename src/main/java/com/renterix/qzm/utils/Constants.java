/*
 * SAVE_DIR is read once when the class loads and ends in "/", so callers can append names
 * directly.
 */
package com.renterix.qzm.utils;

import android.os.Environment;

public class Constants {
    public static final String SAVE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/qzm/";
}
