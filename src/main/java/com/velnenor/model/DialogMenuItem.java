/*
 * Immutable holder of one options-list row. All three values are fixed at construction and only
 * read back through the getters. The colour text is stored unchecked.
 */
package com.velnenor.model;

/** A row of an options list: its icon, title and colour (a #rrggbb text, or empty for none). */
public class DialogMenuItem {

    private final int icon;
    private final String title;
    private final String color;

    public DialogMenuItem(int icon, String title, String color) {
        this.icon = icon;
        this.title = title;
        this.color = color;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getColor() {
        return color;
    }
}
