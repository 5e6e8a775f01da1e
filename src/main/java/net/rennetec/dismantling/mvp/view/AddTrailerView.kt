/*
 * Extends BaseUploadView with three methods, which take no argument, three address lists, and a
 * nullable AddTrailerReq.
 */
package net.rennetec.dismantling.mvp.view

import java.util.ArrayList

import net.rennetec.dismantling.base.BaseUploadView
import net.rennetec.dismantling.data.entity.ProvinceEntity
import net.rennetec.dismantling.data.request.AddTrailerReq

interface AddTrailerView : BaseUploadView {

    fun onAddSuccess()

    fun onGetAddress(
        provinceList: MutableList<ProvinceEntity>,
        cityList: ArrayList<ArrayList<String>>,
        areaList: ArrayList<ArrayList<ArrayList<String>>>
    )

    /**
     * This method takes a request type, AddTrailerReq, the same element type that
     * AddBatchTrailerView.onGetTrailerList receives.
     */
    fun onGetDetail(detail: AddTrailerReq?)

}
