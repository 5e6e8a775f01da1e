/*
 * Loads business entries for a car, offers them as selectable options, and submits the customer
 * and entry the user picked. getData fetches the entries, and handleResult filters them before
 * handing them to the view. getMicroType turns an entry list into option pairs. checkData
 * validates the selections and then sends the request. Each network call shows loading on start,
 * dismisses it on end, and reports failures through onNetError.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.MacroReq
import net.rennetec.dismantling.data.request.ReplenishCarInfoReq
import net.rennetec.dismantling.data.response.CustomerListResp
import net.rennetec.dismantling.data.response.MacroListResp
import net.rennetec.dismantling.mvp.view.ReplenishCarInfoView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CommonApi
import net.rennetec.dismantling.net.api.ProceduresApi

import okhttp3.Call

class ReplenishCarInfoPresenter : BasePresenter<ReplenishCarInfoView>() {

    fun getData(tag: LifecycleOwner) {
        val request = MacroReq()
        CommonApi.getMacroList(tag, request, object : OnHttpListener<MacroListResp> {
            override fun onSucceed(result: MacroListResp?) {
                handleResult(result?.data)
            }

            override fun onFail(e: Exception) {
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

    /**
     * Copies the response into a new list, so the view always receives a non-null list, which is
     * empty when the response or its data is null or empty.
     */
    private fun handleResult(list: List<MacroListResp.Data>?) {
        val resultList = arrayListOf<MacroListResp.Data>()
        if (list != null && list.isNotEmpty()) {
            resultList.addAll(list)

            //判断是否包含carAgentId为0的项,有则去除
            var index = -1
            for (item in resultList) {
                if (item.carAgentId == "0") {
                    index = resultList.indexOf(item)
                    break
                }
            }
            if (index >= 0) {
                resultList.removeAt(index)
            }
        }
        view?.onGetMacroList(resultList)
    }

    /**
     * Maps each entry to an option of its businessCode and businessDesc, in the same order, so an
     * option's position matches the entry's position in macroList.
     */
    fun getMicroType(macroList: ArrayList<MacroListResp.Data>) {
        val list = arrayListOf<OptionEntity>()
        for (item in macroList) {
            list.add(OptionEntity().setData(item.businessCode, item.businessDesc))
        }
        view?.onGetMacroType(list)
    }

    fun checkData(
        tag: LifecycleOwner,
        carId: String,
        customerInfo: CustomerListResp.Data?,
        macroTypeData: MacroListResp.Data?
    ) {
        // Checks run in this order and stop at the first failure, so the view gets one error
        // message per call and no request is sent.
        if (StringUtils.isEmpty(carId)) {
            view?.onCheckError("车辆信息异常,请退出重试")
            return
        }
        if (customerInfo == null) {
            view?.onCheckError("请选择客户信息")
            return
        }
        if (macroTypeData == null) {
            view?.onCheckError("请选择车辆业务信息")
            return
        }

        // customerInfo and macroTypeData are known to be non-null past the checks above. The whole
        // selected entry is sent as charger.
        val request = ReplenishCarInfoReq().apply {
            this.carId = carId
            this.custId = customerInfo.id
            this.custName = customerInfo.name
            this.custPhone = customerInfo.contact
            this.charger = macroTypeData
        }

        ProceduresApi.replenishCarInfo(tag, request, object : OnHttpListener<BaseResponse<*>> {
            // The response body is not read; reaching onSucceed is enough to report success to the
            // view.
            override fun onSucceed(result: BaseResponse<*>?) {
                view?.onSuccess()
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
