/*
 * Binds each login company record to one row that shows only its name. Taps on that name view are
 * registered as child clicks, so the adapter's child-click listener receives them together with
 * the row position.
 */
package net.rennetec.dismantling.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.LoginCompanyResp

class ChooseLoginCompanyAdapter(data : MutableList<LoginCompanyResp.Data>): BaseQuickAdapter<LoginCompanyResp.Data, BaseViewHolder>(
    R.layout.item_choose_login_company, data) {

    init {
        addChildClickViewIds(R.id.mItemName)
    }

    override fun convert(holder: BaseViewHolder, item: LoginCompanyResp.Data) {
        holder.setText(R.id.mItemName, item.name)
    }
}
