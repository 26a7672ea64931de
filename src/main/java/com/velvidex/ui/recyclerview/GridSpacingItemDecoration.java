/*
 * Gives every grid item margins so columns are spaced evenly in a GridLayoutManager or
 * StaggeredGridLayoutManager. It reads the span count from the layout manager and takes the item's
 * column from its span index. The horizontal spacing is then split so each column gives up the
 * same total width. With includeEdge, outer left, right, top and bottom margins are added; without
 * it, space appears only between items.
 */
package com.velvidex.ui.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int mVerSpacing;

    private int mHorSpacing;

    private boolean mIncludeEdge;

    public GridSpacingItemDecoration(int space, boolean includeEdge) {
        this(space, space, includeEdge);
    }

    public GridSpacingItemDecoration(int verSpacing, int horSpacing, boolean includeEdge) {
        this.mVerSpacing = verSpacing;
        this.mHorSpacing = horSpacing;
        this.mIncludeEdge = includeEdge;
    }

    /**
     * Returns -1 for any layout manager other than the two grid types.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * For a plain grid the adapter position stands in for the span index. Staggered layouts place
     * items in whichever column is shortest, so there the span assigned by the layout is used.
     */
    private int getSpanIndex(View view, RecyclerView parent) {
        int spanIndex = parent.getChildAdapterPosition(view);
        if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams layoutParams =
                    (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            spanIndex = layoutParams.getSpanIndex();
        }
        return spanIndex;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // 列数
        int spanCount = getSpanCount(parent);

        int position = parent.getChildAdapterPosition(view);
        // Column index from 0 to spanCount - 1.
        int column = getSpanIndex(view, parent) % spanCount;

        if (mIncludeEdge) {
            // Example: spacing 30 with 3 columns gives left/right of 30/10, 20/20 and 10/30. Each
            // item loses 40, and each inner gap is 10+20=30, matching the outer edges.
            outRect.left = mHorSpacing - column * mHorSpacing / spanCount;
            outRect.right = (column + 1) * mHorSpacing / spanCount;

            // Assumes the first spanCount positions fill the first row.
            if (position < spanCount) { // top edge
                outRect.top = mVerSpacing;
            }
            outRect.bottom = mVerSpacing; // item bottom
        } else {
            // Example: spacing 30 with 3 columns gives 0/20, 10/10 and 20/0. Each item loses 20,
            // and each gap sums to 30 with no outer margin.
            outRect.left = column * mHorSpacing / spanCount;
            outRect.right = mHorSpacing - (column + 1) * mHorSpacing / spanCount;
            // Only rows after the first get top spacing, so vertical space sits just between rows.
            if (position >= spanCount) {
                outRect.top = mVerSpacing; // item top
            }
        }
    }
}
