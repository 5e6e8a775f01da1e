/*
 * Extends BaseUploadView with nine methods. Four take OptionEntity lists, and only the list in
 * onGetUseNature may be null. VinIdentifyResp.Data and VinError each come with an Int index.
 * onAddSuccess pairs a nullable AddCustomerCarReq with a Boolean.
 */
package net.rennetec.dismantling.mvp.view

import java.util.ArrayList

import net.rennetec.dismantling.base.BaseUploadView
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.entity.ProvinceEntity
import net.rennetec.dismantling.data.request.AddCustomerCarReq
import net.rennetec.dismantling.data.response.CarDetailResp
import net.rennetec.dismantling.data.response.VinIdentifyResp
import net.rennetec.dismantling.net.VinError

interface AddCustomerCarView : BaseUploadView {

    fun onGetDetail(data: CarDetailResp.Data?)

    fun onIdentify(data: VinIdentifyResp.Data?, currentIndex: Int)

    fun onVinError(error: VinError, index: Int)

    fun onGetCategory(list: ArrayList<OptionEntity>)

    fun onGetYear(list: ArrayList<OptionEntity>)

    fun onGetOilType(list: ArrayList<OptionEntity>)

    /**
     * Each of the three lists nests one level deeper than the one before: a ProvinceEntity list,
     * then a list of String lists, then a list of lists of String lists.
     */
    fun onGetAddress(
        provinceList: MutableList<ProvinceEntity>,
        cityList: ArrayList<ArrayList<String>>,
        areaList: ArrayList<ArrayList<ArrayList<String>>>
    )

    fun onAddSuccess(data: AddCustomerCarReq?, isContinue: Boolean)

    fun onGetUseNature(list: List<OptionEntity>?)

}
