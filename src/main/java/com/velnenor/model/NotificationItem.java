/*
 * Holds one notification as Gson parses it, with its target nested as Data. After parsing, only
 * the read flag can change, through setRead. getData returns null when the Data key was missing,
 * since nothing here creates a default.
 */
package com.velnenor.model;

import com.google.gson.annotations.SerializedName;

/** A notification from RetreiveNotification: its text, date, read state and what it points at. */
public class NotificationItem {

    @SerializedName("Id")
    private int id;
    @SerializedName("Message")
    private String message;
    @SerializedName("Date")
    private String date;
    @SerializedName("IsRead")
    private boolean read;
    @SerializedName("Data")
    private Data data;

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * Changes only this in-memory object; nothing in this class sends the new state anywhere.
     */
    public void setRead(boolean read) {
        this.read = read;
    }

    public Data getData() {
        return data;
    }

    /** The notification's target: its type id, the id of the referenced record and an extra value. */
    public static class Data {

        @SerializedName("TypeId")
        private int typeId;
        @SerializedName("ReferenceId")
        private int referenceId;
        @SerializedName("ExtraValue")
        private String extraValue;

        public int getTypeId() {
            return typeId;
        }

        public int getReferenceId() {
            return referenceId;
        }

        public String getExtraValue() {
            return extraValue;
        }
    }
}
