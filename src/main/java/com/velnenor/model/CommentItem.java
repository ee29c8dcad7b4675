/*
 * Holds one comment as Gson parses it, with its author nested as User, plus a reply text that is
 * set after parsing. getUser and User.getName never return null, so callers can show both without
 * checks. getPhotoPath turns a relative photo path into a full address from the configured base
 * URL.
 */
package com.velnenor.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.velnenor.R;
import com.velnenor.utils.PrefUtils;

/**
 * One entry of the "Comments" list: its id, text, date and author. The "Reply" array is not read
 * by Gson; the screen stores its JSON text with setReply.
 */
public class CommentItem {

    @SerializedName("Id")
    private String id;
    @SerializedName("Comment")
    private String comment;
    @SerializedName("Date")
    private String date;
    @SerializedName("User")
    private User user;
    /** The replies as the JSON text of the "Reply" array (transient: Gson leaves it alone). */
    private transient String reply;

    public String getId() {
        return id;
    }

    public String getComment() {
        return comment;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /** Never null: a comment without author details gets an empty one. */
    public User getUser() {
        // Created lazily when the User key was absent or null, and kept, so later calls return the
        // same instance.
        if (user == null)
            user = new User();
        return user;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    /** The author of a comment. */
    public static class User {

        @SerializedName("Name")
        private String name;
        @SerializedName("PhotoPath")
        private String photoPath;

        public String getName() {
            return name == null ? "" : name;
        }

        /**
         * The photo's address: a relative path is taken from the API's base URL (the "BaseUrl"
         * setting, else api_base_url); empty when there is no photo.
         */
        public String getPhotoPath(Context context) {
            if (TextUtils.isEmpty(photoPath))
                return "";
            // An address that already has a scheme separator is returned unchanged.
            if (photoPath.contains("://"))
                return photoPath;
            String baseUrl = PrefUtils.prefs(context).getString("BaseUrl",
                    context.getString(R.string.api_base_url));
            // Joins with exactly one slash: base "api/" with path "/p.jpg" drops the path's slash,
            // giving "api/p.jpg"; base "api" with "p.jpg" adds one; one slash on a single side is
            // kept as is.
            if (baseUrl.endsWith("/") && photoPath.startsWith("/"))
                return baseUrl + photoPath.substring(1);
            if (!baseUrl.endsWith("/") && !photoPath.startsWith("/"))
                return baseUrl + "/" + photoPath;
            return baseUrl + photoPath;
        }
    }
}
