/*
 * Fetches one page of the advance-collection list, filtered by the status tab the user picked. The
 * id of the checked tab is turned into a list of status codes and sent with the page index and
 * keyword. The raw response, not just its data, is handed to the view for paging.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.AdvanceCollectionListResp
import net.rennetec.dismantling.mvp.view.AdvanceCollectionListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.FeeApi

import okhttp3.Call

class AdvanceCollectionListPresenter : BasePresenter<AdvanceCollectionListView>() {

    /**
     * checkId is a view id, such as a checked radio button, not a status value; ids that are not
     * listed fall back to all statuses.
     */
    fun getData(tag: LifecycleOwner, checkId: Int, pageIndex: Int, keyword: String) {
        val statusList = arrayListOf<String>()
        // For example, mStatus2 sends ["1"] and mStatus1 sends ["0","1","2"].
        when(checkId){
            R.id.mStatus1 -> {
                statusList.add("0")
                statusList.add("1")
                statusList.add("2")
            }
            R.id.mStatus2 -> {
                statusList.add("1")
            }
            R.id.mStatus3 -> {
                statusList.add("0")
            }
            R.id.mStatus4 -> {
                statusList.add("2")
            }
            else -> {
                statusList.add("0")
                statusList.add("1")
                statusList.add("2")
            }
        }
        // Passes false for the flag that the return-list presenter sets to true; the rest of the
        // call is the same.
        FeeApi.getAdvanceCollectionList(
            tag,
            statusList,
            pageIndex,
            keyword,
            false,
            object:OnHttpListener<AdvanceCollectionListResp>{
                override fun onSucceed(result: AdvanceCollectionListResp?) {
                    // The whole response is forwarded so the view can read its paging fields as
                    // well as the rows.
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
