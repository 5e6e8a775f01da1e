/*
 * Lists roles one CommonItem row each, showing the role name; the role whose id equals the current
 * role id stored in PreferenceUtil has its name drawn in red.
 */
package net.rennetec.dismantling.ui.adapter

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.AuthResp
import net.rennetec.dismantling.utils.PreferenceUtil
import net.rennetec.dismantling.widget.CommonItem

class ChangeRoleAdapter(data: MutableList<AuthResp.Role>?) :
    CommonBaseQuickAdapter<AuthResp.Role, BaseViewHolder>(R.layout.item_change_role, data) {
    override fun convert(holder: BaseViewHolder, item: AuthResp.Role) {
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        mItemName.setLeftText(item.name)
        // The stored current role id is read again on every bind, so the highlight follows that
        // preference whenever the list is rebound.
        if (PreferenceUtil.get().currentRoleId == item.id) {
            mItemName.setLeftTextColor(ColorUtils.getColor(R.color.red))
        }
    }
}
