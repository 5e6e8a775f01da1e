/*
 * Expands or collapses a returned-car section when its header is clicked, swapping the header
 * arrow to match.
 */
package net.rennetec.dismantling.ui.adapter

import android.view.View
import android.widget.LinearLayout

import net.rennetec.dismantling.R
import net.rennetec.dismantling.widget.CommonItem

internal class AddReturnCarToggleListener(private val mItemContent: LinearLayout, private val mItemName: CommonItem) : View.OnClickListener {
    override fun onClick(view: View) {

        // GONE becomes VISIBLE with an up arrow, and VISIBLE becomes GONE with a down arrow.
        // INVISIBLE content is left as it is, so clicks do nothing in that state.
        when (mItemContent.visibility) {
            View.GONE -> {
                mItemContent.visibility = View.VISIBLE
                mItemName.setArrowRes(R.drawable.icon_arrow_up_green)
            }
            View.VISIBLE -> {
                mItemContent.visibility = View.GONE
                mItemName.setArrowRes(R.drawable.icon_arrow_down_green)
            }
            else -> {
            }
        }

    }
}
