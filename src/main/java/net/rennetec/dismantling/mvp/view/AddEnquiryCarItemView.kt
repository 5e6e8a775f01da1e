/*
 * Extends BaseUploadView with six methods. Two take a nullable VinIdentifyResp.Data with an Int
 * index, and the others take a String error, a VinError with an index, a GoodMapEntity list, or an
 * EnquiryItem.
 */
package net.rennetec.dismantling.mvp.view

import java.util.ArrayList

import net.rennetec.dismantling.base.BaseUploadView
import net.rennetec.dismantling.data.entity.GoodMapEntity
import net.rennetec.dismantling.data.request.AddEnquiryReq
import net.rennetec.dismantling.data.response.VinIdentifyResp
import net.rennetec.dismantling.net.VinError

interface AddEnquiryCarItemView : BaseUploadView {

    fun onCheckVinSuccess(data: VinIdentifyResp.Data?, currentIndex: Int)

    fun onCheckVinError(errMsg: String)

    fun onIdentify(data: VinIdentifyResp.Data?, currentIndex: Int)

    fun onVinError(error: VinError, index: Int)

    fun onGetPartList(goodMapList: ArrayList<GoodMapEntity>)

    fun onCheckSuccess(enquiryItem: AddEnquiryReq.EnquiryItem)

}
