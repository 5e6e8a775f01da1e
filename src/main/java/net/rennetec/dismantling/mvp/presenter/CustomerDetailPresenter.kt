/*
 * Loads one customer's detail by id and passes result?.data to the view. A null response passes
 * null to the view. Loading is shown from start to end, and failures reach the view wrapped in
 * NetError.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.response.CustomerDetailResp
import net.rennetec.dismantling.mvp.view.CustomerDetailView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CustomerApi
import okhttp3.Call

class CustomerDetailPresenter : BasePresenter<CustomerDetailView>() {

    fun getData(tag: LifecycleOwner, id: String) {
        // The id is passed as given, with no check that it is empty.
        CustomerApi.getCustomerDetail(tag, id, object : OnHttpListener<CustomerDetailResp> {
            override fun onSucceed(result: CustomerDetailResp?) {
                getView()?.onGetDetail(result?.data)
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
