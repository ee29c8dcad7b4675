/*
 * Holds one student from the name search as Gson fills it. It implements Serializable, so the
 * whole object can travel as an Intent extra. Every field is read-only after parsing.
 */
package com.velnenor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A student found by the name search (Students); it goes into the profile Intent. */
public class Student implements Serializable {

    /**
     * A fixed serial version id, so serialization does not rely on a computed one that shifts
     * whenever the class changes.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("StudentId")
    private int studentId;
    @SerializedName("Name")
    private String name;
    @SerializedName("ClassId")
    private int classId;
    @SerializedName("ClassName")
    private String className;
    @SerializedName("AdmissionCode")
    private String admissionCode;
    @SerializedName("ParentId")
    private int parentId;
    @SerializedName("ContactNumber")
    private String contactNumber;

    public int getStudentId() {
        return studentId;
    }

    public String getName() {
        return name;
    }

    public int getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getAdmissionCode() {
        return admissionCode;
    }

    public int getParentId() {
        return parentId;
    }

    public String getContactNumber() {
        return contactNumber;
    }
}
