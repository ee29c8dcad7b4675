package com.velnenor.model;

import com.google.gson.annotations.SerializedName;

/** One period of a class's weekly timetable, as listed in the TimeTableData reply. */
public class TimeTableEntry {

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

    @SerializedName("TeacherId")
    private int teacherId;

    @SerializedName("UserTeacherId")
    private int userTeacherId;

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

    public int getTeacherId() {
        return teacherId;
    }

    public int getUserTeacherId() {
        return userTeacherId;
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
