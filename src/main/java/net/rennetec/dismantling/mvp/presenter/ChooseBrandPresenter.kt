/*
 * Fetches brand data for the query carried in brandEntity and passes the response's data field to
 * the view, which is null when the result is null; loading is shown when the request starts and
 * dismissed when it ends, and failures reach the view wrapped in NetError.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.entity.BrandEntity
import net.rennetec.dismantling.data.response.ChooseBrandResp
import net.rennetec.dismantling.mvp.view.ChooseBrandView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CommonApi
import okhttp3.Call

class ChooseBrandPresenter : BasePresenter<ChooseBrandView>() {

    fun getData(tag: LifecycleOwner, brandEntity: BrandEntity) {
        CommonApi.getBrand(tag, brandEntity, object : OnHttpListener<ChooseBrandResp> {
            override fun onSucceed(result: ChooseBrandResp?) {
                view?.onGetData(result?.data)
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
