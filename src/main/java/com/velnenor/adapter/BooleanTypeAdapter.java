package com.velnenor.adapter;

/** The same adapter as BooleanAdapter, under the name NotificationActivity uses. */
public class BooleanTypeAdapter extends BooleanAdapter {
}
