package net.rennetec.dismantling.ui.adapter

import com.coder.zzq.smartshow.dialog.ClickListDialog

import net.rennetec.dismantling.data.entity.OptionEntity

internal class ReasonItemClickListener(private val outer: ReasonClickListener) :
    ClickListDialog.OnItemClickListener {
    override fun onItemClick(clickListDialog: ClickListDialog, index: Int, item: Any?) {
        clickListDialog.dismiss()
        // The selected entry must be an OptionEntity with a non-null name, or this line throws.
        outer.mItemReason.setInputText((item as OptionEntity).name!!)
    }
}
