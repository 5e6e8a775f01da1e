/*
 * Loads one clue's detail and submits how that clue was handled. getDetail forwards the fetched
 * data to the view. handleClue packs the edited fields into a ClueListResp.Data, which serves as
 * the request body. Both calls share the same loading and error callbacks.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.response.ClueDetailResp
import net.rennetec.dismantling.data.response.ClueListResp
import net.rennetec.dismantling.mvp.view.ClueDetailView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.ClueApi
import okhttp3.Call

class ClueDetailPresenter : BasePresenter<ClueDetailView>() {
    fun getDetail(tag: LifecycleOwner, id: String) {
        ClueApi.getClueDetail(tag, id, object : OnHttpListener<ClueDetailResp> {
            override fun onSucceed(result: ClueDetailResp?) {
                view?.onGetDetail(result?.data)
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

    fun handleClue(
        tag: LifecycleOwner,
        id: String,
        carNumber: String,
        brand: String,
        needTrail: Boolean,
        trailAddress: String,
        expectDate: String,
        isValid: Boolean
    ) {

        val request = ClueListResp.Data().apply {
            this.id = id
            this.carNumber = carNumber
            this.brandModel = brand
            this.needTrail = needTrail
            // Trail address and expected date are set only when a trail is needed; otherwise this
            // method leaves them unset whatever the caller passed.
            if (needTrail) {
                this.trailAddress = trailAddress
                this.expectDate = expectDate
            }
            // These are the same codes ClueListPresenter requests for checkId 1 and 2.
            this.status = if (isValid) "11" else "21"
        }

        ClueApi.handleClue(tag, request, object : OnHttpListener<BaseResponse<*>> {
            // The body is not inspected; any successful response calls onSuccess.
            override fun onSucceed(result: BaseResponse<*>?) {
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
