/*
 * Holds one work record as Gson parses it: identity, type, texts, subject, teacher and class, two
 * date strings, status flags, remark, links and images. Everything is read-only after parsing
 * except the previous flag, which setPrevious can change. getImages converts the parsed address
 * strings into a fresh list of Uri on each call.
 */
package com.velnenor.model;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A work (homework, test or assignment) as the Works, PrevWorks and DayReport lists send it.
 */
public class Work {

    @SerializedName("WorkId")
    private int workId;
    @SerializedName("Type")
    private String type;
    @SerializedName("Title")
    private String title;
    @SerializedName("Description")
    private String description;
    @SerializedName("Subject")
    private String subject;
    @SerializedName("Teacher")
    private String teacher;
    @SerializedName("ClassName")
    private String className;
    /**
     * The class id arrives as a string here, unlike the int class ids of the other models, so it
     * compares as text.
     */
    @SerializedName("ClassId")
    private String classId;
    /** "MM/dd/yyyy HH:mm:ss". */
    @SerializedName("Date")
    private String date;
    /** "MM/dd/yyyy HH:mm:ss". */
    @SerializedName("SelectedDate")
    private String selectedDate;
    /**
     * Stored as the raw integer from the reply; nothing in this class maps it to a name.
     */
    @SerializedName("ApprovalStatus")
    private int approvalStatus;
    @SerializedName("IsWorkSubmitted")
    private boolean workSubmitted;
    @SerializedName("IsCommentEnabled")
    private boolean commentEnabled;
    @SerializedName("IsSolution")
    private boolean solution;
    /**
     * False after parsing unless the reply sends IsPrevious true, since a missing primitive keeps
     * its default; setPrevious can change it later.
     */
    @SerializedName("IsPrevious")
    private boolean previous;
    @SerializedName("Remark")
    private String remark;
    @SerializedName("Reference")
    private String reference;
    @SerializedName("Avatar")
    private String avatar;
    @SerializedName("AvatarName")
    private String avatarName;
    @SerializedName("Attachment")
    private String attachment;
    @SerializedName("Link")
    private String link;
    /** The image addresses, sent as a JSON array of strings. */
    @SerializedName("Images")
    private List<String> images;

    public int getWorkId() {
        return workId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSubject() {
        return subject;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getClassName() {
        return className;
    }

    public String getClassId() {
        return classId;
    }

    public String getDate() {
        return date;
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public int getApprovalStatus() {
        return approvalStatus;
    }

    public boolean isWorkSubmitted() {
        return workSubmitted;
    }

    public boolean isCommentEnabled() {
        return commentEnabled;
    }

    public boolean isSolution() {
        return solution;
    }

    /** PreviousHomeworkFragment marks the works it lists as previous ones. */
    public void setPrevious(boolean previous) {
        this.previous = previous;
    }

    public String getRemark() {
        return remark;
    }

    public String getReference() {
        return reference;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarName() {
        return avatarName;
    }

    public String getAttachment() {
        return attachment;
    }

    public String getLink() {
        return link;
    }

    /** The images as Uris (empty when none were sent), as PreviewActivity reads them. */
    public ArrayList<Uri> getImages() {
        // Builds a new list on each call, so callers may change the result freely. A missing
        // Images key gives an empty list, and each string goes through Uri.parse unvalidated.
        ArrayList<Uri> uris = new ArrayList<>();
        if (images != null) {
            for (String image : images) {
                uris.add(Uri.parse(image));
            }
        }
        return uris;
    }
}
