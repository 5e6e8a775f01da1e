/*
 * Loads one page of sales enquiries for a car type. The status filter comes from the selected tab
 * and, on one tab, from a radio button. The request lifecycle is passed to the view as loading,
 * then the result or a NetError, then end.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.EnquiryListResp
import net.rennetec.dismantling.mvp.view.EnquiryListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.OrderApi
import okhttp3.Call

/*
 * 销售询价-列表
 */
class EnquiryListPresenter : BasePresenter<EnquiryListView>() {

    fun getData(tag: LifecycleOwner, carType: String, tabPosition: Int, checkId: Int, pageIndex: Int) {
        // Tabs 0 to 2 send "1" to "3". Tab 3 sends "4" or "5" according to the checked button id
        // and otherwise an empty status, as do tab 4 and any other position.
        val status: String = when (tabPosition) {
            0 -> "1"
            1 -> "2"
            2 -> "3"
            3 -> {
                when (checkId) {
                    R.id.rb_sold -> "4"
                    R.id.rb_sold_out -> "5"
                    else -> ""
                }
            }
            4 -> ""
            else -> ""
        }
        OrderApi.getEnquiryList(tag, carType, status, pageIndex, object : OnHttpListener<EnquiryListResp> {
            override fun onStart(call: Call?) {
                view?.showLoading()
            }

            override fun onSucceed(result: EnquiryListResp) {
                view?.onGetDataList(result)
            }

            override fun onFail(e: Exception?) {
                view?.onNetError(NetError(e))
            }

            override fun onEnd(call: Call?) {
                view?.dismissLoading()
            }
        })
    }
}
