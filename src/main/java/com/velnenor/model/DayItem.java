/*
 * Plain holder of one strip day. The fields are public and all are set by the constructor; the day
 * and date are text, and the time is in milliseconds.
 */
package com.velnenor.model;

/**
 * One day of the seven-day strip: its short weekday name, its own day of month, the selected
 * date's day of month (the same in every item of a strip) and the day's time in millis.
 */
public class DayItem {

    public String dayName;
    public String day;
    public String date;
    public long timeInMillis;

    public DayItem(String dayName, String day, String date, long timeInMillis) {
        this.dayName = dayName;
        this.day = day;
        this.date = date;
        this.timeInMillis = timeInMillis;
    }
}
