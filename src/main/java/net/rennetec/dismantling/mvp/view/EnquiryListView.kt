/*
 * Receives an enquiry list response, declared non-null, through one callback.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.EnquiryListResp

interface EnquiryListView : BaseView {
    fun onGetDataList(result: EnquiryListResp)

}
