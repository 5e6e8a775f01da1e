/*
 * Rewires the base adapter's item and child-view click hooks so that taps go through a debouncing
 * click listener, while long presses keep plain listeners. Each of the four hooks is attached only
 * if its listener is already registered when bindViewClickListener runs. A listener set afterwards
 * is therefore not wired onto holders that were bound earlier. Every handler converts the holder's
 * live position to a data index before calling the base adapter's dispatch method.
 */
package net.rennetec.dismantling.base

import android.view.View
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClickUtils.OnDebouncingClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 功能说明: 修改点击方式为防抖点击
 */
abstract class CommonBaseQuickAdapter<T, VH : BaseViewHolder> @JvmOverloads constructor(
    @LayoutRes private val layoutResId: Int,
    data: MutableList<T>? = null
) : BaseQuickAdapter<T, VH>(layoutResId, data) {
    override fun bindViewClickListener(viewHolder: VH, viewType: Int) {
        if (getOnItemClickListener() != null) {
            viewHolder.itemView.setOnClickListener(object : OnDebouncingClickListener() {
                override fun onDebouncingClick(v: View) {
                    // The position is read at click time rather than bind time, so it follows
                    // later inserts and removals. NO_POSITION, as for a holder that is being
                    // removed, drops the tap.
                    val position = viewHolder.adapterPosition
                    if (position == RecyclerView.NO_POSITION) {
                        return
                    }
                    // Subtracting headerLayoutCount turns the adapter position into a data index:
                    // with one header, adapter position 3 becomes index 2.
                    setOnItemClick(v, position - headerLayoutCount)
                }
            })
        }
        if (getOnItemLongClickListener() != null) {
            viewHolder.itemView.setOnLongClickListener {
                val position = viewHolder.adapterPosition
                if (position == RecyclerView.NO_POSITION) {
                    // Returning false leaves the long press unconsumed, so the view's default
                    // long-press handling still applies.
                    return@setOnLongClickListener false
                }
                return@setOnLongClickListener setOnItemLongClick(
                    it, position - headerLayoutCount
                )
            }
        }
        if (getOnItemChildClickListener() != null) {
            for (id in getChildClickViewIds()) {
                val childView = viewHolder.itemView.findViewById<View>(id)
                // An id listed for child clicks but missing from this item's layout is skipped
                // without error.
                if (childView != null) {
                    if (!childView.isClickable) {
                        childView.isClickable = true
                    }
                    childView.setOnClickListener(object : OnDebouncingClickListener() {
                        override fun onDebouncingClick(childClick: View) {
                            val position = viewHolder.adapterPosition
                            if (position == RecyclerView.NO_POSITION) {
                                return
                            }
                            setOnItemChildClick(childClick, position - headerLayoutCount)
                        }
                    })
                }
            }
        }
        if (getOnItemChildLongClickListener() != null) {
            for (id in getChildLongClickViewIds()) {
                val childView = viewHolder.itemView.findViewById<View>(id)
                if (childView != null) {
                    if (!childView.isLongClickable) {
                        childView.isLongClickable = true
                    }
                    childView.setOnLongClickListener {
                        val position = viewHolder.adapterPosition
                        if (position == RecyclerView.NO_POSITION) {
                            return@setOnLongClickListener false
                        }
                        return@setOnLongClickListener setOnItemChildLongClick(
                            it, position - headerLayoutCount
                        )
                    }
                }
            }
        }
    }
}
