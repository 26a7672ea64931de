/*
 * Adds a fixed gap after each RecyclerView item. The gap goes on the right when the layout manager
 * is a horizontal LinearLayoutManager and below the item otherwise. When includeEdge is false, the
 * last adapter position gets no gap, so spacing falls only between items.
 */
package com.velvidex.ui.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * @param includeEdge 为 false 时水平方向和垂直方向都不给最后一项添加间距
 */
class LinearSpaceItemDecoration(private val space: Int, private var includeEdge: Boolean = true) :
    RecyclerView.ItemDecoration() {

    /**
     * Layout managers that are not LinearLayoutManager subclasses fall to the vertical branch.
     */
    private fun isHorizontal(layoutManager: RecyclerView.LayoutManager?): Boolean =
        if (layoutManager is LinearLayoutManager) {
            layoutManager.orientation == LinearLayoutManager.HORIZONTAL
        } else false


    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {

        val position = parent.getChildAdapterPosition(view)
        val layoutManager = parent.layoutManager

        if (isHorizontal(layoutManager)) {
            //水平
            if (!includeEdge && position == parent.adapter!!.itemCount - 1) {
                //剔除最后一项
                outRect.right = 0
            } else {
                //右侧添加间距
                outRect.right = space
            }
        } else {
            //垂直
            if (!includeEdge) {
                //剔除最后一项
                // With four items and includeEdge false, items 0, 1 and 2 get bottom space.
                if (position == parent.adapter!!.itemCount - 1) {
                    outRect.bottom = 0
                    // Returning here skips the shared bottom assignment below.
                    return
                }
            }
            // Reached by every vertical item except the last one excluded above.
            outRect.bottom = space
        }
    }
}
