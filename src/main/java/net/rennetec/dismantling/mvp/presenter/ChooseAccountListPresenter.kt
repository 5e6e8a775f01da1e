/*
 * Supports choosing bank accounts for a customer: getData loads the customer detail by id for
 * display, and checkData validates the user's selection locally before passing the checked
 * accounts on.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.request.AddBankAccountReq
import net.rennetec.dismantling.data.response.CustomerDetailResp
import net.rennetec.dismantling.mvp.view.ChooseAccountListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CustomerApi
import okhttp3.Call
import java.util.ArrayList

class ChooseAccountListPresenter : BasePresenter<ChooseAccountListView>() {

    fun getData(tag: LifecycleOwner, id: String) {
        CustomerApi.getCustomerDetail(tag, id, object : OnHttpListener<CustomerDetailResp> {
            override fun onSucceed(result: CustomerDetailResp?) {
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

    /**
     * Reports an error through onCheckError and stops when nothing is checked, including for an
     * empty list; otherwise it sends only checked items, in list order, so [A checked, B
     * unchecked, C checked] yields [A, C].
     */
    fun checkData(dataList: ArrayList<AddBankAccountReq>) {
        var has = false
        dataList.forEach {
            if (it.isChecked) {
                has = true
                // This return only ends the current lambda call, so the scan continues and has
                // simply stays true.
                return@forEach
            }
        }

        if (!has) {
            view?.onCheckError("没有选中任何账户!")
            return
        }

        val list = arrayListOf<AddBankAccountReq>()
        dataList.forEach {
            if (it.isChecked) {
                list.add(it)
            }
        }

        view?.onCheckSuccess(list)
    }
}
