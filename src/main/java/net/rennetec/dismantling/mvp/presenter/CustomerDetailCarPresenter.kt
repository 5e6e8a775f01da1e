/*
 * Fetches one page of a customer's cars and passes the response, which may be null, or a NetError
 * to the view. The list is filtered by a status code chosen from the checked radio button. Loading
 * is shown for the length of the request.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.response.CustomerDetailCarListResp
import net.rennetec.dismantling.mvp.view.CustomerDetailCarView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CustomerApi
import okhttp3.Call

class CustomerDetailCarPresenter : BasePresenter<CustomerDetailCarView>() {

    fun getData(tag: LifecycleOwner, customerId: String, pageIndex: Int, checkedId: Int) {
        // checkedId is the id of the checked radio button
        val status = when (checkedId) {
            2131231509 -> "01"
            2131231510 -> "2"
            2131231511 -> "3"
            else -> "01"
        }
        CustomerApi.getCustomerCarList(tag, customerId, pageIndex, status, object : OnHttpListener<CustomerDetailCarListResp> {
            override fun onSucceed(result: CustomerDetailCarListResp?) {
               getView()?.onGetDataList(result)
            }

            override fun onFail(e: java.lang.Exception?) {
               getView()?.onNetError(NetError(e))
            }

            override fun onStart(call: Call?) {
                getView()?.showLoading()
            }

            override fun onEnd(call: Call?) {
                getView()?.dismissLoading()
            }

        })
    }
}
