/*
 * Extends BaseView, not BaseUploadView, with four methods. They take a nullable OptionEntity list,
 * three address lists, a nullable AddTrailerCompanyReq, and a nullable
 * TrailerCompanyDetailResp.Data.
 */
package net.rennetec.dismantling.mvp.view

import java.util.ArrayList

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.entity.ProvinceEntity
import net.rennetec.dismantling.data.request.AddTrailerCompanyReq
import net.rennetec.dismantling.data.response.TrailerCompanyDetailResp

interface AddTrailerCompanyView : BaseView {

    fun onGetValid(list: List<OptionEntity>?)

    /**
     * This method takes a MutableList of ProvinceEntity, as AddCustomerCarView and AddTrailerView
     * do, rather than the read-only List used in AddCustomerView.
     */
    fun onGetAddress(
        provinceList: MutableList<ProvinceEntity>,
        cityList: ArrayList<ArrayList<String>>,
        areaList: ArrayList<ArrayList<ArrayList<String>>>
    )

    fun onAddSuccess(data: AddTrailerCompanyReq?)

    fun onGetDetail(detail: TrailerCompanyDetailResp.Data?)

}
