/*
 * Pages through clues filtered by status and keyword, and lets the user take a clue. getData turns
 * the selected tab into status codes and forwards the whole response, while receiveTask only
 * reports success or a network error.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.response.ClueListResp
import net.rennetec.dismantling.mvp.view.ClueListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.ClueApi
import okhttp3.Call

class ClueListPresenter : BasePresenter<ClueListView>() {
    fun getData(tag: LifecycleOwner, checkId: Int, pageIndex: Int, keyword: String) {
        // checkId is a position, not a view id: 0 asks for "00" and "01" as one comma-joined
        // string, 1 and 2 for single codes, and any other value gives an empty string that is
        // still sent.
        val status = when (checkId) {
            0 -> "00,01"
            1 -> "11"
            2 -> "21"
            else -> ""
        }

        ClueApi.getClueList(
            tag,
            pageIndex,
            status,
            keyword,
            object : OnHttpListener<ClueListResp> {
                override fun onSucceed(result: ClueListResp?) {
                    // The whole response is passed, not just its data field.
                    view?.onGetDataList(result)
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

    fun receiveTask(tag: LifecycleOwner, id: String?) {
        // id may be null and is passed to the API without a check.
        ClueApi.getReceiveClue(tag, id, object : OnHttpListener<BaseResponse<*>> {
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
