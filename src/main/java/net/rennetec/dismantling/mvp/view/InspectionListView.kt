/*
 * Receives an inspection list response; the argument is nullable.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.InspectionListResp

interface InspectionListView : BaseView {
    fun onGetDataList(result: InspectionListResp?)

}
