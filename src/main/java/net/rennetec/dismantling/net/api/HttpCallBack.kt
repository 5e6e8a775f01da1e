/*
 * Base listener that ties a request's life to a BaseView: it shows loading on start, hides it on
 * end and passes failures on as NetError; success does nothing unless a subclass overrides it.
 */
package net.rennetec.dismantling.net.api

import com.hjq.http.listener.OnHttpListener
import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.net.NetError
import okhttp3.Call

open class HttpCallBack<T : Any?>(private val view: BaseView?) : OnHttpListener<T> {

    override fun onSucceed(result: T) {
    }

    override fun onStart(call: Call?) {
        view?.showLoading()
    }

    override fun onEnd(call: Call?) {
        view?.dismissLoading()
    }

    override fun onFail(e: Exception?) {
        view?.onNetError(NetError(e))
    }
}
