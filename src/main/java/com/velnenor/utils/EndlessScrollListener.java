/*
 * Turns scroll events into page requests. onScrolled compares the last visible position plus a
 * threshold with the item count, and when the end is near it increments the page counter and calls
 * the subclass's onLoadMore. This class keeps no loading flag, so it can fire on every scroll
 * event near the end.
 */
package com.velnenor.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore when the list is scrolled near its last item. Each caller keeps its own flag
 * of whether another page may be asked for, and sets it again when a page could not be loaded,
 * so the next scroll asks for that page again.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /**
     * How many items before the end trigger a load.
     */
    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager layoutManager;
    /**
     * Starts at 0, so the first onLoadMore call gets page 1; it only ever grows and is never
     * reset.
     */
    private int currentPage = 0;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        // With 20 items and position 15 as the last one visible, 15 + 5 >= 20 fires; an empty list
        // never fires.
        if (totalItemCount > 0 && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
