/*
 * Receives part tree Data as two nullable lists of the same type, a data list and a status list,
 * plus non-null footer detail items, charge options and a success signal.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.response.DisassemblyTaskDetailResp
import net.rennetec.dismantling.data.response.PartTreeListResp

interface DistributionCarDisassemblyView : BaseView {
    fun onGetPartList(dataList: List<PartTreeListResp.Data>?, statusList: List<PartTreeListResp.Data>?)

    fun onSuccess()

    fun onGetFooterList(footerList: List<DisassemblyTaskDetailResp.DetailListItem>)

    fun onGetChargeList(list: List<OptionEntity>)
}
