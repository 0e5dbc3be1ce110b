/*
 * Exposes one stored string through the content-provider interface: insert writes it into the
 * qzm_config preferences file, and query returns it as a one-column cursor; update, delete and
 * getType do nothing.
 */
package com.renterix.qzm.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.renterix.qzm.utils.SpUtils;

/**
 * Keeps the share app id, so that it can be read back through SHARE_URI.
 */
public class ContentProviderShare extends ContentProvider {
    public static final String SHARE_URI = "content://com.renterix.qzm.share/shareappid";
    private static final String KEY = "shareappid";

    /**
     * This opens the same preferences file that SpUtils reads, so a value inserted here is also
     * visible to SpUtils.getString under the key shareappid.
     */
    private SharedPreferences preferences() {
        return getContext().getSharedPreferences(SpUtils.SP_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // apply writes in the background, a later insert overwrites the earlier value, and the
        // returned uri is simply the one passed in.
        preferences().edit().putString(KEY, values.getAsString(KEY)).apply();
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{KEY});
        String shareAppId = preferences().getString(KEY, null);
        // When nothing is stored, the cursor has the column but no rows, so callers must check
        // moveToFirst before reading.
        if (shareAppId != null) {
            cursor.addRow(new Object[]{shareAppId});
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
