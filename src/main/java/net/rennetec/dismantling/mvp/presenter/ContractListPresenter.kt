/*
 * Loads one page of contracts for a car and passes the response to the view. The list is filtered
 * by keyword, the car's typeCategory and, when a charger is present, the charger's carTypeId. If
 * typeCategory is missing, no request is made and a check error is shown instead.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.response.ContractListResp
import net.rennetec.dismantling.data.response.ProceduresDealListResp
import net.rennetec.dismantling.mvp.view.ContractListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.ProceduresApi
import okhttp3.Call

class ContractListPresenter : BasePresenter<ContractListView>() {

    fun getData(tag: LifecycleOwner, pageIndex: Int, carInfo: ProceduresDealListResp.Data?, keyword: String) {
        // StringUtils.isEmpty is true for null as well as "". A null carInfo, a null typeCategory
        // and an empty one all stop here. This early return is what keeps the two !! on the next
        // call from throwing.
        if(StringUtils.isEmpty(carInfo?.typeCategory)) {
            getView()?.onCheckError("必要数据异常,请退出重试")
            return
        }
        ProceduresApi.getContractList(tag, keyword, pageIndex, carInfo!!.typeCategory!!,
            carInfo.charger?.carTypeId, object :OnHttpListener<ContractListResp> {
                override fun onSucceed(result: ContractListResp) {
                    getView()?.onGetDataList(result)
                }

                override fun onFail(e: java.lang.Exception?) {
                    getView()?.onNetError(NetError(e))
                }

                override fun onStart(call: Call?) {
                    getView()?.showLoading()
                }

                override fun onEnd(call: Call?) {
                    getView()?.dismissLoading()
                }

            })
    }
}
