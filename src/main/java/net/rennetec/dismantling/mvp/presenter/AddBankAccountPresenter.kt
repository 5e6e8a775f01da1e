/*
 * Validates and submits a new bank account for a chosen customer, and looks up bank details from
 * an account number. checkData takes the first entry of the list, links it to the customer, checks
 * the required fields in a fixed order and then posts it, telling the view on success whether the
 * user asked to continue. getBank returns the lookup result together with the index the caller
 * passed, so the view can match it to a row.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.request.AddBankAccountReq
import net.rennetec.dismantling.data.response.CheckBankResp
import net.rennetec.dismantling.data.response.CustomerListResp
import net.rennetec.dismantling.mvp.view.AddBankAccountView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CommonApi
import net.rennetec.dismantling.net.api.CustomerApi

import okhttp3.Call

class AddBankAccountPresenter : BasePresenter<AddBankAccountView>() {

    fun checkData(
        tag: LifecycleOwner,
        customerInfo: CustomerListResp.Data?,
        dataList: List<AddBankAccountReq>,
        isContinue: Boolean
    ) {
        if (customerInfo == null) {
            onCheckError("请选择客户信息")
            return
        }
        if (dataList.isEmpty()) {
            onCheckError("数据异常")
            return
        }
        // Only the first entry is used, and it is changed in place: bizId and bizType are set on
        // the caller's object before validation, so they stay set even when a later check fails.
        val request = dataList[0]
        request.bizId = customerInfo.id
        request.bizType = "tCustomer"

        // Fields are checked in the order name, account number, bank, branch and account type, and
        // only the first empty one is reported.
        when {
            StringUtils.isEmpty(request.accountName) -> {
                onCheckError("请输入收款人姓名")
                return
            }
            StringUtils.isEmpty(request.bankAccount) -> {
                onCheckError("请输入收款账号")
                return
            }
            StringUtils.isEmpty(request.bankName) -> {
                onCheckError("请输入收款银行")
                return
            }
            StringUtils.isEmpty(request.bankBranch) -> {
                onCheckError("请输入收款支行")
                return
            }
            StringUtils.isEmpty(request.accountType) -> {
                onCheckError("请选择账户类型")
                return
            }
        }

        CustomerApi.addBankAccount(tag, request, object : OnHttpListener<BaseResponse<*>> {
            override fun onSucceed(result: BaseResponse<*>) {
                // isContinue is only passed through; the presenter itself does not use it.
                view?.onSuccess(isContinue)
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
     * Shared by every check in checkData to forward a message to the view when one is attached.
     */
    fun onCheckError(errMsg: String) {
        view?.onCheckError(errMsg)
    }
    /**
     * currentIndex is not sent to the server; it is handed back to onCheckBank so the result can
     * be matched to the row that asked for it.
     */
    fun getBank(tag: LifecycleOwner, bankNumber: String?,currentIndex:Int) {
        CommonApi.checkBankNumber(tag, bankNumber, object : OnHttpListener<CheckBankResp> {
            override fun onSucceed(result: CheckBankResp) {
                view?.onCheckBank(result.data,currentIndex)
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
