/*
 * Receives a batch plate list response through one callback whose argument may be null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.BatchPlateListResp

interface BatchPlateListView : BaseView {
    fun onGetDataList(result: BatchPlateListResp?)

}
