/*
 * Holds one free teacher as Gson fills it from the TeacherId, TeacherName and FreePeriods keys.
 * The free periods stay as the single string the reply sends, unparsed.
 */
package com.velnenor.model;

import com.google.gson.annotations.SerializedName;

/** A teacher who is free on the chosen weekday, as read from FreeTeachersInfo. */
public class FreeTeacher {

    @SerializedName("TeacherId")
    private int teacherId;
    @SerializedName("TeacherName")
    private String teacherName;
    @SerializedName("FreePeriods")
    private String freePeriods;

    public int getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getFreePeriods() {
        return freePeriods;
    }
}
