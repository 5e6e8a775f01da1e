/*
 * Backs a car-type picker: getData fetches the list and passes its data field to the view, showing
 * loading when the request starts and dismissing it when it ends, while searchData filters an
 * already-loaded JSON list locally without any request.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.google.gson.reflect.TypeToken
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.response.CarTypeListResp
import net.rennetec.dismantling.mvp.view.CarTypeListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CustomerApi
import okhttp3.Call

class CarTypeListPresenter : BasePresenter<CarTypeListView>() {

    fun getData(tag: LifecycleOwner) {
        CustomerApi.getCarType(tag, object : OnHttpListener<CarTypeListResp> {
            override fun onSucceed(result: CarTypeListResp?) {
                view?.onGetDataList(result?.data)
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

    /**
     * Keeps entries whose non-empty name contains key, case-sensitively and in original order: key
     * "S" keeps "SUV" and "Sedan", key "s" keeps neither, and an empty key keeps every named
     * entry.
     */
    fun searchData(json: String, key: String) {
        val originList = GsonUtils.fromJson<List<OptionEntity>>(json,
            object : TypeToken<List<OptionEntity>>() {}.type)

        val searchList = arrayListOf<OptionEntity>()

        originList.forEach {
            if (!StringUtils.isEmpty(it.name)){
                if (it.name!!.contains(key)){
                    searchList.add(it)
                }
            }
        }

        view?.onGetSearchList(searchList)
    }
}
