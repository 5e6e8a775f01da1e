/*
 * Loads pages of messages for the MessageListView and marks single messages as read. Only the list
 * request drives the view: it shows loading from start to end, then delivers the page or a
 * NetError. The read call is sent without touching the view.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.response.MessageListResp
import net.rennetec.dismantling.mvp.view.MessageListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CommonApi

import okhttp3.Call

class MessageListPresenter: BasePresenter<MessageListView>() {

    fun getData(tag: LifecycleOwner, pageIndex: Int) {
        CommonApi.getMessageList(tag, pageIndex, object : OnHttpListener<MessageListResp> {
            override fun onEnd(call: Call?) {
                view?.dismissLoading()
            }

            override fun onStart(call: Call?) {
                view?.showLoading()
            }

            override fun onSucceed(result: MessageListResp?) {
                view?.onGetDataList(result)
            }

            override fun onFail(e: Exception?) {
                view?.onNetError(NetError(e))
            }

        })
    }

    /**
     * The view is told nothing about this request. It shows no loading and receives neither a
     * result nor an error.
     */
    fun readMessage(tag: LifecycleOwner, id:String?){
        CommonApi.readMessage(tag, id, object : OnHttpListener<BaseResponse<*>>{
            override fun onSucceed(result: BaseResponse<*>?) {

            }

            override fun onFail(e: Exception?) {

            }

        })
    }
}
