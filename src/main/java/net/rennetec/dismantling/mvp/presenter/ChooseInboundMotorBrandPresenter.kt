/*
 * Loads brand or model options for the inbound motor brand picker and filters them locally.
 * getData asks the API for the given brand and passes the reply to handleResult. handleResult
 * flattens the reply into a list of Data entries, each pointing back at the whole response data as
 * its source. searchData works on a list the view passes back and returns a filtered copy through
 * onGetSearchList.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.response.MotorBrandModelResp
import net.rennetec.dismantling.mvp.view.ChooseInboundMotorBrandView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.InboundApi
import okhttp3.Call

class ChooseInboundMotorBrandPresenter :
    BasePresenter<ChooseInboundMotorBrandView>() {

    fun getData(tag: LifecycleOwner, brand: String) {
        InboundApi.getInboundMotorBrandModel(
            tag,
            brand,
            object : OnHttpListener<MotorBrandModelResp> {
                override fun onSucceed(result: MotorBrandModelResp) {
                    handleResult(result, brand)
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

    private fun handleResult(result: MotorBrandModelResp, brand: String?) {
        val dataList = mutableListOf<MotorBrandModelResp.Data>()

        // If result.data is null the block is skipped and the view gets an empty list.
        result.data?.apply {
            // No brand chosen yet: list brands; otherwise list that brand's models
            if (StringUtils.isEmpty(brand)) {
                this.brand!!.forEach {
                    dataList.add(MotorBrandModelResp.Data(it.brand, source = this))
                }
            } else {
                this.model!!.forEach {
                    dataList.add(MotorBrandModelResp.Data(it, source = this))
                }
            }
        }

        // Dismisses loading before the list is delivered; onEnd calls dismissLoading again
        // afterwards.
        view?.dismissLoading()
        view?.onGetDataList(dataList)
    }

    fun searchData(originList: MutableList<MotorBrandModelResp.Data>, key: String?) {
        // Deep copy so filtering leaves the original list untouched
        val json = GsonUtils.toJson(originList)

        val list: ArrayList<MotorBrandModelResp.Data> =
            GsonUtils.fromJson<java.util.ArrayList<MotorBrandModelResp.Data>>(
                json,
                GsonUtils.getListType(MotorBrandModelResp.Data::class.java)
            )

        if (!StringUtils.isEmpty(key)) {
            var count: Int = list.size
            // Walks from the last index down so removeAt never shifts an entry not yet checked:
            // for three items count takes 2, 1, 0.
            while (--count >= 0) {
                // contains is case-sensitive; an empty or null key skips this loop and the full
                // copy is returned.
                if (!list[count].name!!.contains(key!!)) {
                    list.removeAt(count)
                }
            }
        }

        view?.onGetSearchList(list)
    }
}
