/*
 * Reads boolean flags from the preferences returned by PrefUtils.prefs, and a missing key reads as
 * false.
 */
package com.velnenor.db;

import android.content.Context;

import com.velnenor.utils.PrefUtils;

/**
 * The school's flags stored for the signed-in user.
 */
public class DbHelper {

    public boolean getBoolean(Context context, String key) {
        return PrefUtils.prefs(context).getBoolean(key, false);
    }
}
