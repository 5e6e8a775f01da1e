/*
 * Loads a page of customers filtered by a status taken from the checked radio button and by an
 * optional keyword. Two flags that default to false are passed straight through to CustomerApi,
 * and the response or a NetError goes to the view.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.response.CustomerListResp
import net.rennetec.dismantling.mvp.view.CustomerListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CustomerApi
import okhttp3.Call

class CustomerListPresenter : BasePresenter<CustomerListView>() {

    fun getData(tag: LifecycleOwner, checkedId: Int, pageIndex: Int, keyword: String?, isChooseTrailer: Boolean = false, isChooseCustomer: Boolean = false) {
        // checkedId is the id of the checked radio button
        val status = when (checkedId) {
            2131231509 -> ""
            2131231510 -> "0"
            2131231511 -> "1"
            2131231512 -> "2"
            else -> null
        }
        // keyword may be null and is passed through unchanged, along with both flags; what they
        // filter is decided inside CustomerApi.
        CustomerApi.getCustomerList(tag, status!!, pageIndex, keyword, isChooseTrailer, isChooseCustomer, object : OnHttpListener<CustomerListResp> {
            override fun onSucceed(result: CustomerListResp?) {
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
