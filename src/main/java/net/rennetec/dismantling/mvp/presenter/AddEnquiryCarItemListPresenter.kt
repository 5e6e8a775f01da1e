/*
 * Checks that a list of enquiry car items is not empty, then submits the whole list and a type
 * string as one enquiry request. Loading, success and network failure are passed back to the
 * attached view. The view is nullable, so any callback that fires after the view has gone does
 * nothing.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.hjq.http.listener.OnHttpListener
import java.util.ArrayList
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.request.AddEnquiryReq
import net.rennetec.dismantling.mvp.view.AddEnquiryCarItemListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.OrderApi
import okhttp3.Call

class AddEnquiryCarItemListPresenter : BasePresenter<AddEnquiryCarItemListView>() {

    fun checkData(
        tag: LifecycleOwner, dataList: ArrayList<AddEnquiryReq.EnquiryItem>, type: String
    ) {
        // An empty list reports an error message to the view and returns, so no request is sent.
        if (dataList.isEmpty()) {
            view?.onCheckError("请添加询价车辆")
            return
        }
        val request: AddEnquiryReq = AddEnquiryReq()
        request.type = type
        request.enquiryList = dataList
        OrderApi.requestEnquiry(tag, request, object : OnHttpListener<BaseResponse<Any?>> {
            override fun onSucceed(result: BaseResponse<Any?>) {
                view?.onSuccess()
            }

            override fun onFail(e: Exception) {
                view?.onNetError(NetError(e))
            }

            override fun onStart(call: Call) {
                view?.showLoading()
            }

            override fun onEnd(call: Call) {
                view?.dismissLoading()
            }
        })
    }
}
