/*
 * Checks and submits one bank account for a chosen trailer company, and looks up a bank from an
 * account number. checkData writes bizId and bizType onto the caller's request object before the
 * field checks, so they are set even when a check fails. Failures go to view.onCheckError and
 * return before any request. isContinue and currentIndex are passed back to the view unchanged, so
 * the view can tell what follows or which entry a result belongs to.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.request.AddBankAccountReq
import net.rennetec.dismantling.data.response.CheckBankResp
import net.rennetec.dismantling.data.response.TrailerCompanyListResp
import net.rennetec.dismantling.mvp.view.AddTrailerCompanyAccountView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CommonApi
import net.rennetec.dismantling.net.api.CustomerApi

import okhttp3.Call

class AddTrailerCompanyAccountPresenter : BasePresenter<AddTrailerCompanyAccountView>() {

    fun checkData(
        tag: LifecycleOwner,
        companyInfo: TrailerCompanyListResp.Data?,
        dataList: MutableList<AddBankAccountReq>, isContinue: Boolean
    ) {
        if (companyInfo == null) {
            onCheckError("请选择拖车公司")
            return
        }
        if (dataList.isEmpty()) {
            onCheckError("数据异常")
            return
        }
        // Only the first entry is checked and sent; any further entries in dataList are ignored.
        val request = dataList[0]
        request.bizId = companyInfo.id
        request.bizType = "tTrailCompany"
        // Fields are checked in a fixed order, and only the first missing one is reported.
        if (StringUtils.isEmpty(request.accountName)) {
            onCheckError("请输入收款人姓名")
            return
        }
        if (StringUtils.isEmpty(request.bankAccount)) {
            onCheckError("请输入收款账号")
            return
        }
        if (StringUtils.isEmpty(request.bankName)) {
            onCheckError("请输入收款银行")
            return
        }
        if (StringUtils.isEmpty(request.bankBranch)) {
            onCheckError("请输入收款支行")
            return
        }
        if (StringUtils.isEmpty(request.accountType)) {
            onCheckError("请选择账户类型")
            return
        }

        //开始请求
        CustomerApi.addBankAccount(
            tag,
            request,
            object : OnHttpListener<BaseResponse<*>> {

                override fun onStart(call: Call?) {
                    view?.showLoading()
                }

                override fun onSucceed(result: BaseResponse<*>?) {
                    // isContinue is passed back unchanged so the view decides what follows a
                    // successful save.
                    view?.onSuccess(isContinue)
                }

                override fun onFail(e: Exception?) {
                    view?.onNetError(NetError(e))
                }

                override fun onEnd(call: Call?) {
                    view?.dismissLoading()
                }

            })
    }

    fun onCheckError(errMsg: String) {
        view?.onCheckError(errMsg)
    }

    /**
     * bankNumber is passed to the API as given, null included, and currentIndex comes back with
     * the result.
     */
    fun getBank(tag: LifecycleOwner, bankNumber: String?, currentIndex: Int) {
        CommonApi.checkBankNumber(tag, bankNumber, object : OnHttpListener<CheckBankResp> {

            override fun onStart(call: Call?) {
                view?.showLoading()
            }

            override fun onSucceed(result: CheckBankResp) {
                view?.onCheckBank(result.data,currentIndex)

            }

            override fun onFail(e: Exception?) {
                view?.onNetError(NetError(e))
            }

            override fun onEnd(call: Call?) {
                view?.dismissLoading()
            }

        })
    }


}
