/*
 * Holds one timetable period as Gson parses it: class, subject and teacher ids, the day, two time
 * strings and the notice permission, with no conversion of any value. getOptions returns the
 * options list exactly as parsed, possibly null. That matches the options parameter of
 * TeacherTimetableDialog, which treats null as all eight and drops ids outside 1 to 8.
 * TimeTableEntry adds its own fields on top of these.
 */
package com.velnenor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One period of a teacher's weekly timetable, as listed in the TimeTableData reply. */
public class TimetableEntry {

    @SerializedName("TeacherClassId")
    private int teacherClassId;

    @SerializedName("ClassId")
    private int classId;

    @SerializedName("ClassName")
    private String className;

    @SerializedName("SubjectId")
    private int subjectId;

    @SerializedName("SubjectName")
    private String subjectName;

    @SerializedName("UserTeacherId")
    private int userTeacherId;

    @SerializedName("DayName")
    private String dayName;

    /** The period's time as shown, such as "09:00 - 09:45". */
    @SerializedName("PeriodTime")
    private String periodTime;

    @SerializedName("StartTime")
    private String startTime;

    @SerializedName("HasNoticePermission")
    private boolean hasNoticePermission;

    /** The option ids (1 to 8) offered for this period; null offers all of them. */
    @SerializedName("Options")
    private List<Integer> options;

    public int getTeacherClassId() {
        return teacherClassId;
    }

    public int getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public int getUserTeacherId() {
        return userTeacherId;
    }

    public String getDayName() {
        return dayName;
    }

    public String getPeriodTime() {
        return periodTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public boolean hasNoticePermission() {
        return hasNoticePermission;
    }

    /**
     * Returns the parsed list itself, not a copy, so changes to the result change this entry.
     */
    public List<Integer> getOptions() {
        return options;
    }
}
