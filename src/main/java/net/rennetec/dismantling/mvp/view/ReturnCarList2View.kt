/*
 * Extends BaseView with a callback for a nullable ReturnCarListResp2 and onCheckSuccess, which
 * receives the selected AddReturnCarEntity items as a non-null ArrayList.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.entity.AddReturnCarEntity
import net.rennetec.dismantling.data.response.ReturnCarListResp2

interface ReturnCarList2View : BaseView {
    fun onGetDataList(result: ReturnCarListResp2?)
    fun onCheckSuccess(selectedList: ArrayList<AddReturnCarEntity>)
}
