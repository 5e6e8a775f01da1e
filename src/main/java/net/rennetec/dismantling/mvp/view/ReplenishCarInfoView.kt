/*
 * Extends BaseView; onGetMacroList may get null, but onGetMacroType always gets a non-null
 * ArrayList of OptionEntity, and onSuccess has no payload.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.response.MacroListResp

interface ReplenishCarInfoView : BaseView {

  fun onGetMacroList(dataList: List<MacroListResp.Data>?)
  fun onGetMacroType(list: ArrayList<OptionEntity>)
  fun onSuccess()
}
