/*
 * Extends BaseUploadView with three methods, which take a nullable AddCustomerReq, three address
 * lists, and a nullable CustomerDetailResp.Data.
 */
package net.rennetec.dismantling.mvp.view

import java.util.ArrayList

import net.rennetec.dismantling.base.BaseUploadView
import net.rennetec.dismantling.data.entity.ProvinceEntity
import net.rennetec.dismantling.data.request.AddCustomerReq
import net.rennetec.dismantling.data.response.CustomerDetailResp

interface AddCustomerView : BaseUploadView {

    fun onAddSuccess(data: AddCustomerReq?)

    /**
     * This method takes a read-only List of ProvinceEntity, whereas AddCustomerCarView,
     * AddTrailerCompanyView and AddTrailerView take a MutableList.
     */
    fun onGetAddress(provinceList: List<ProvinceEntity>, cityList: ArrayList<ArrayList<String>>, areaList: ArrayList<ArrayList<ArrayList<String>>>)

    fun onGetDetail(detail: CustomerDetailResp.Data?)

}
