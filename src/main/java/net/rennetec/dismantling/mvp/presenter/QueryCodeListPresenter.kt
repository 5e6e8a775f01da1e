/*
 * Requests one page of records that match a code and passes the response to the view, with loading
 * shown around the call and failures reported as a NetError.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.response.QueryCodeListResp
import net.rennetec.dismantling.mvp.view.QueryCodeListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CommonApi
import okhttp3.Call

class QueryCodeListPresenter : BasePresenter<QueryCodeListView>() {

    fun getData(tag: LifecycleOwner, pageIndex: Int, code: String?) {
        // A null or empty code returns at once, so no request is made and the view gets no
        // callback at all.
        if (StringUtils.isEmpty(code)) {
            return
        }
        CommonApi.queryCodeList(tag, pageIndex, code!!, object : OnHttpListener<QueryCodeListResp> {

            override fun onStart(call: Call?) {
                view?.showLoading()
            }

            override fun onSucceed(result: QueryCodeListResp?) {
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
