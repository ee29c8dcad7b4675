/*
 * Static helpers used across the screens: shared intent-extra and notification key names, resource
 * lookups through ContextCompat, the auth token read from PrefUtils, number and title formatting,
 * and a check of a date against the session bounds stored in preferences. Several methods are
 * aliases that delegate to a single implementation, so changing that implementation changes every
 * alias.
 */
package com.velnenor.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.velnenor.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

public final class AppUtils {

    /**
     * Keys read from a notification's data; the EXTRA_ constants below are intent-extra names.
     */
    public static final String NOTIFICATION_TYPE = "type";
    public static final String NOTIFICATION_ID = "id";
    public static final String NOTIFICATION_CLASS_ID = "class_id";
    public static final String NOTIFICATION_DATA = "data";
    public static final String NOTIFICATION_STUDENT_ID = "student_id";
    public static final String EXTRA_TITLE = "velnenor.intent.extra.TITLE";
    public static final String EXTRA_PDF_PATH = "velnenor.intent.extra.PDF_PATH";
    public static final String EXTRA_IMAGE_URI = "velnenor.intent.extra.IMAGE_URI";
    public static final String EXTRA_RESULT_DATA = "velnenor.intent.extra.RESULT_DATA";
    public static final String EXTRA_FLAG = "velnenor.intent.extra.FLAG";
    public static final String EXTRA_NOTICE_PERMISSION = "velnenor.intent.extra.NOTICE_PERMISSION";
    /**
     * The same string PerformanceActivity uses literally for the class id, so the two stay
     * interchangeable.
     */
    public static final String EXTRA_CLASS_ID = "velnenor.intent.extra.CLASS_ID";
    public static final String EXTRA_REMARK = "velnenor.intent.extra.REMARK";
    public static final String EXTRA_REFERENCE = "velnenor.intent.extra.REFERENCE";
    public static final String EXTRA_ATTACHMENTS = "velnenor.intent.extra.ATTACHMENTS";
    public static final String EXTRA_PHOTO_PATH = "velnenor.intent.extra.PHOTO_PATH";
    public static final String CALL_FROM_NOTIFICATION = "Notification";
    public static final String AVATAR = "velnenor.intent.extra.AVATAR";
    public static final String AVATAR_NAME = "velnenor.intent.extra.AVATAR_NAME";
    public static final String ATTACHMENT = "velnenor.intent.extra.ATTACHMENT";
    public static final String LINK = "velnenor.intent.extra.LINK";
    public static final String TITLE_KEY = "title";
    public static final String ATTACHMENTS_KEY = "attachments";
    public static final String RESULT_KEY = "result";

    private AppUtils() {
    }

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    /** The signed-in user's token, sent with every API call. */
    public static String getAuthToken(Context context) {
        // Returns an empty string when no token has been stored.
        return PrefUtils.prefs(context).getString("Token", "");
    }

    /**
     * Returns exactly the token from getAuthToken, with no prefix added; getToken does the same.
     */
    public static String getAuthHeader(Context context) {
        return getAuthToken(context);
    }

    public static String getToken(Context context) {
        return getAuthToken(context);
    }

    /**
     * Returns its argument unchanged.
     */
    public static String translate(String text) {
        return text;
    }

    /** Capitalises the first letter of each word. */
    public static String formatTitle(String text) {
        StringBuilder title = new StringBuilder();
        // Trims the text and splits it on whitespace runs: "  hELLO   world " becomes "Hello
        // World".
        for (String word : text.trim().split("\\s+")) {
            if (word.isEmpty()) continue;
            if (title.length() > 0) title.append(' ');
            title.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1).toLowerCase());
        }
        return title.toString();
    }

    /** The number with at most two decimals and none when whole: 18, 77.5, 16.67. */
    public static String formatNumber(double number) {
        // English symbols keep '.' as the decimal separator whatever the device locale;
        // DecimalFormat rounds half-even, so 16.666 gives 16.67 and 77.50 gives 77.5.
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(number);
    }

    public static void makeCall(Context context, String number) {
        // ACTION_CALL dials directly, so CALL_PHONE (held in PermissionUtils.PERMISSIONS) must be
        // granted first, or startActivity throws SecurityException.
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
    }

    public static void setEditTextIcon(EditText editText, int drawableId, Context context) {
        // Puts the icon at the left of the field and clears any other compound drawables.
        editText.setCompoundDrawablesWithIntrinsicBounds(getDrawable(context, drawableId), null, null, null);
    }

    /** Whether the date lies in the school session whose bounds (MM/dd/yyyy) are stored for the user. */
    public static boolean isDateInSession(Date date, Context context) {
        // A missing or unparsable bound becomes null, and that side is then treated as open.
        Date start = DateUtils.parseDate("MM/dd/yyyy", PrefUtils.prefs(context).getString("SessionStart", ""));
        Date end = DateUtils.parseDate("MM/dd/yyyy", PrefUtils.prefs(context).getString("SessionEnd", ""));
        // Both bounds are inclusive; a null date is never in the session. The end parses to
        // midnight at the start of its day, so a time later that same day counts as after it.
        return date != null && (start == null || !date.before(start)) && (end == null || !date.after(end));
    }

    public static void setupDatePicker(Context context, DatePickerDialog dialog) {
        // Tints the picker with the theme's primary colour; setupDatePickerView does exactly the
        // same.
        dialog.setAccentColor(getColor(context, R.color.theme_primary));
    }

    public static void setupDatePickerView(Context context, DatePickerDialog dialog) {
        setupDatePicker(context, dialog);
    }
}
