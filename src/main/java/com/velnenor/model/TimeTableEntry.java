/*
 * Extends the teacher's timetable period with the teacher's id and name, a class-teacher flag, and
 * day and time strings. Gson fills the inherited keys and these from the same JSON object. Every
 * value stays read-only, as sent.
 */
package com.velnenor.model;

import com.google.gson.annotations.SerializedName;

/**
 * One period of a class's weekly timetable, as listed in the TimeTableData reply: a teacher's
 * period with who teaches it and its day and time as the class screen shows them.
 */
public class TimeTableEntry extends TimetableEntry {

    @SerializedName("TeacherId")
    private int teacherId;

    @SerializedName("TeacherName")
    private String teacherName;

    @SerializedName("IsClassTeacher")
    private boolean isClassTeacher;

    /** The weekday, such as "Thursday". */
    @SerializedName("Day")
    private String day;

    /** The period as "hh:mm a - hh:mm a". */
    @SerializedName("Time")
    private String time;

    public int getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public boolean isClassTeacher() {
        return isClassTeacher;
    }

    public String getDay() {
        return day;
    }

    public String getTime() {
        return time;
    }
}
