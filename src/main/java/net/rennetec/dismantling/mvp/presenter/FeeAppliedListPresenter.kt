/*
 * Loads one page of applied fee forms. The request is filtered by keyword and by a status string
 * chosen from the checked radio id. The whole response object is passed to the view.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.FeeAppliedListResp
import net.rennetec.dismantling.mvp.view.FeeAppliedListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.FeeApi

import okhttp3.Call

class FeeAppliedListPresenter : BasePresenter<FeeAppliedListView>() {

    /** 获取支付申请单列表 */
    fun getData(tag: LifecycleOwner, pageIndex: Int, keyword: String, checkedId: Int) {

        // mStatus2 to mStatus8 map in order to the strings "1" to "7", so mStatus4 gives "3".
        // mStatus1 and any unknown id give an empty string, which is still sent as the status.
        val status = when (checkedId) {

            R.id.mStatus1 -> ""
            R.id.mStatus2 -> "1"
            R.id.mStatus3 -> "2"
            R.id.mStatus4 -> "3"
            R.id.mStatus5 -> "4"
            R.id.mStatus6 -> "5"
            R.id.mStatus7 -> "6"
            R.id.mStatus8 -> "7"

            else -> ""
        }

        FeeApi.getAppliedList(tag, pageIndex, keyword, status,
            object : OnHttpListener<FeeAppliedListResp> {
                override fun onSucceed(result: FeeAppliedListResp?) {
                    // The full response is forwarded, including null, so paging and empty checks
                    // are left to the view.
                    view?.onGetDataList(result)
                }

                override fun onFail(e: Exception?) {
                    view?.onNetError(NetError(e))
                }

                override fun onStart(call: Call?) {
                    view?.showLoading()
                }

                override fun onEnd(call: Call?) {
                    view?.dismissLoading()
                }
            })
    }

}
