/*
 * Extends BaseView with two methods, which take a nullable ReturnCarListResp2 and a non-null
 * ArrayList of AddReturnCarEntity.
 */
package net.rennetec.dismantling.mvp.view

import java.util.ArrayList

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.entity.AddReturnCarEntity
import net.rennetec.dismantling.data.response.ReturnCarListResp2

interface AddReturnCarPlateView : BaseView {

    fun onGetDataList(result: ReturnCarListResp2?)

    fun onCheckSuccess(selectedList: ArrayList<AddReturnCarEntity>)

}
