/*
 * Holds one notice as Gson parses it: an id, its text, two date strings, an audience string, a
 * comment switch and two lists of address strings. The getters return the scalar fields exactly as
 * sent. On every call, images and attachments are converted through toUris into fresh lists of
 * Uri. Callers can therefore change what they get without touching the parsed data.
 */
package com.velnenor.model;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A notice as the Notices and ShowNotices lists send it.
 */
public class NoticeItem {

    @SerializedName("Id")
    private int id;
    @SerializedName("Title")
    private String title;
    @SerializedName("Description")
    private String description;
    /** "MM/dd/yyyy", possibly quoted. */
    @SerializedName("Date")
    private String date;
    /** "MM/dd/yyyy", possibly quoted. */
    @SerializedName("SelectedDate")
    private String selectedDate;
    @SerializedName("EntityFor")
    private String entityFor;
    @SerializedName("IsCommentEnabled")
    private boolean commentEnabled;
    /** The image addresses, sent as a JSON array of strings. */
    @SerializedName("Images")
    private List<String> images;
    /** The attachment addresses, sent as a JSON array of strings. */
    @SerializedName("Attachments")
    private List<String> attachments;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public String getEntityFor() {
        return entityFor;
    }

    public boolean isCommentEnabled() {
        return commentEnabled;
    }

    /** The images as Uris (empty when none were sent), as PreviewActivity reads them. */
    public ArrayList<Uri> getImages() {
        return toUris(images);
    }

    /** The attachments as Uris (empty when none were sent). */
    public ArrayList<Uri> getAttachments() {
        return toUris(attachments);
    }

    /**
     * Shared by both list getters. A missing list gives an empty result rather than null. Each
     * string goes through Uri.parse without validation, so a malformed entry still becomes a Uri.
     */
    private static ArrayList<Uri> toUris(List<String> addresses) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (addresses != null) {
            for (String address : addresses) {
                uris.add(Uri.parse(address));
            }
        }
        return uris;
    }
}
