/*
 * Extends BaseUploadView with two methods, which take a non-null GoodMapEntity ArrayList and a
 * non-null AddEnquiryReq.EnquiryItem. Both signatures match methods in AddEnquiryCarItemView.
 */
package net.rennetec.dismantling.mvp.view

import java.util.ArrayList

import net.rennetec.dismantling.base.BaseUploadView
import net.rennetec.dismantling.data.entity.GoodMapEntity
import net.rennetec.dismantling.data.request.AddEnquiryReq

interface AddEnquiryCarTonView : BaseUploadView {

    fun onGetPartList(goodMapList: ArrayList<GoodMapEntity>)

    fun onCheckSuccess(enquiryItem: AddEnquiryReq.EnquiryItem)

}
