/*
 * Holds one class's id and name as Gson fills them from the ClassId and ClassName keys; read-only
 * after parsing.
 */
package com.velnenor.model;

import com.google.gson.annotations.SerializedName;

/** A class of the school, as listed in the Classes reply. */
public class ClassInfo {

    @SerializedName("ClassId")
    private int classId;

    @SerializedName("ClassName")
    private String className;

    public int getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }
}
