/*
 * Parses and formats dates with SimpleDateFormat in the English locale. Every formatting method
 * routes to formatDate(String, Date), and every parse routes to parseDate, which returns null
 * instead of throwing. convert joins the two and falls back to the input text, so callers never
 * have to handle a parse failure themselves. The remaining methods are aliases.
 */
package com.velnenor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

    private DateUtils() {
    }

    public static String getCurrentDate(String pattern) {
        // Formats the current device time in the default time zone.
        return formatDate(pattern, new Date());
    }

    /** The parsed date, or null when the text does not match the pattern. */
    public static Date parseDate(String pattern, String text) {
        try {
            // A new formatter is made on each call because SimpleDateFormat instances are not safe
            // to share between threads. Parsing is lenient by default, so an out-of-range month
            // rolls over rather than failing.
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static Date parse(String pattern, String text) {
        return parseDate(pattern, text);
    }

    public static String formatDate(String pattern, Date date) {
        // English month and day names keep the output the same on every device locale.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    public static String formatDate(String pattern, long millis) {
        return formatDate(pattern, new Date(millis));
    }

    public static String formatMillis(String pattern, long millis) {
        return formatDate(pattern, millis);
    }

    public static String format(String pattern, Date date) {
        return formatDate(pattern, date);
    }

    /** The text re-written from one pattern to another, or the text itself when it does not parse. */
    public static String convert(String inPattern, String text, String outPattern) {
        Date date = parseDate(inPattern, text);
        // Unparsable text comes back unchanged, so convert("MM/dd/yyyy", "n/a", "dd MMM") returns
        // "n/a".
        return date == null ? text : formatDate(outPattern, date);
    }

    public static String convertDate(String inPattern, String text, String outPattern) {
        return convert(inPattern, text, outPattern);
    }

    public static String convertDateTime(String inPattern, String text, String outPattern) {
        return convert(inPattern, text, outPattern);
    }
}
