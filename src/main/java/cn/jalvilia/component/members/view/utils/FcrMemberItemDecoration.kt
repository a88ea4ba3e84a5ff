/*
 * Spaces the rows of a member list. In the one-column (portrait) list rows sit flush; in the
 * two-column (landscape) grid each row gets an equal share of a 10dp gap between the columns, so
 * both columns keep the same width.
 */
package cn.jalvilia.component.members.view.utils

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jalvilia.ui.R

class FcrMemberItemDecoration(private val context: Context) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: return
        val position = parent.getChildAdapterPosition(view)
        if (spanCount <= 1 || position == RecyclerView.NO_POSITION) return
        val gap = context.resources.getDimensionPixelSize(R.dimen.dp_10)
        val column = position % spanCount
        outRect.left = column * gap / spanCount
        outRect.right = gap - (column + 1) * gap / spanCount
    }
}
