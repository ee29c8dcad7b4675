/*
 * Reads the signed-in user's values from a single private SharedPreferences file. String getters
 * share one helper that defaults to an empty string, the user type defaults to 0 and the flags
 * default to false, so reading before sign-in never fails and gives empty values instead. Several
 * getters are aliases for the same key.
 */
package com.velnenor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's settings. The sign-in screen, which writes them, is not part of this code.
 */
public final class PrefUtils {

    /**
     * Every read in this class and in AppUtils uses this file, so renaming it loses all stored
     * values.
     */
    public static final String PREFS_NAME = "velnenor_user";

    private PrefUtils() {
    }

    public static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key) {
        // Returns an empty string, never null, for a missing key.
        return prefs(context).getString(key, "");
    }

    public static String getDbCon(Context context) {
        return get(context, "DbCon");
    }

    public static String getDbConnection(Context context) {
        return getDbCon(context);
    }

    public static String getEntity(Context context) {
        return get(context, "Entity");
    }

    public static String getEntityId(Context context) {
        return get(context, "EntityId");
    }

    public static String getNoticeEntityId(Context context) {
        return get(context, "NoticeEntityId");
    }

    public static String getWorkEntityId(Context context) {
        return get(context, "WorkEntityId");
    }

    /** 1 admin, 2 parent, 3 teacher. */
    public static int getUserType(Context context) {
        // Returns 0 when nothing is stored, which matches none of the listed types;
        // PerformanceActivity then sends the stored StudentId.
        return prefs(context).getInt("UserType", 0);
    }

    /**
     * getUserTypeId and getUserRole read the same UserType value.
     */
    public static int getUserTypeId(Context context) {
        return getUserType(context);
    }

    public static int getUserRole(Context context) {
        return getUserType(context);
    }

    public static String getUserId(Context context) {
        return get(context, "UserId");
    }

    public static String getStudentId(Context context) {
        return get(context, "StudentId");
    }

    public static String getTeacherId(Context context) {
        return get(context, "TeacherId");
    }

    public static String getParentId(Context context) {
        return get(context, "ParentId");
    }

    public static String getAdminId(Context context) {
        return get(context, "AdminId");
    }

    public static String getSchoolCode(Context context) {
        return get(context, "SchoolCode");
    }

    public static String getSchoolId(Context context) {
        return get(context, "SchoolId");
    }

    public static boolean isCoordinator(Context context) {
        // False when the key was never written.
        return prefs(context).getBoolean("IsCoordinator", false);
    }

    /**
     * False when the key was never written.
     */
    public static boolean isFeatureAvailable(Context context) {
        return prefs(context).getBoolean("IsFeatureAvailable", false);
    }
}
