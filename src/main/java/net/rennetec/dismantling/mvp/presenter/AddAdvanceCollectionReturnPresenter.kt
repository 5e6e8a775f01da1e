/*
 * Backs a screen that records a refund of advance payment to a dealer. It validates the dealer and
 * the receiving accounts, copies the first account into a dealer-pay entry and submits the request
 * stamped with today's date. getMemberBalance fetches the dealer's balance separately for display.
 * Both requests show loading on start and hide it on end, and callbacks reach the view only while
 * one is attached.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.hjq.http.listener.OnHttpListener

import java.util.ArrayList

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.request.AddAdvanceCollectionReturnReq
import net.rennetec.dismantling.data.request.AddBankAccountReq
import net.rennetec.dismantling.data.response.MemberBalanceResp
import net.rennetec.dismantling.data.response.MemberListResp
import net.rennetec.dismantling.mvp.view.AddAdvanceCollectionReturnView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.FeeApi
import net.rennetec.dismantling.net.api.OrderApi
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.PreferenceUtil

import okhttp3.Call

class AddAdvanceCollectionReturnPresenter : BasePresenter<AddAdvanceCollectionReturnView>() {

    fun checkData(
        tag: LifecycleOwner,
        memberInfo: MemberListResp.Data?,
        remarks: String?,
        dataList: ArrayList<AddBankAccountReq>
    ) {
        // Stops at the first missing item, checking the dealer first and then that at least one
        // receiving account exists; with no else branch, the when falls through when both are
        // present.
        when {
            memberInfo == null -> {
                view?.onCheckError("请选择经销商")
                return
            }
            dataList.isEmpty() -> {
                view?.onCheckError("请选择接受退款账户")
                return
            }
        }
        var errMsg = ""

        // Any account whose amount parses to zero or less blocks the submit, and the message names
        // that account by accountName; every row is checked even though only the first one is
        // sent.
        for (data in dataList) {
            if (CommonUtils.formatDouble(data.amount) <= 0) {
                errMsg = "账户 ${data.accountName} 没有输入退款金额"
                break
            }
        }

        if (!StringUtils.isEmpty(errMsg)) {
            view?.onCheckError(errMsg)
            return
        }

        // Only the first account becomes the dealer-pay entry, and its amount is copied as it is,
        // with no unit conversion.
        val data = AddAdvanceCollectionReturnReq.DealerPay()
        data.accountType = dataList[0].accountType
        data.payAccountId = dataList[0].id
        data.payAccount = dataList[0].bankAccount
        data.payAccountName = dataList[0].accountName
        data.amount = dataList[0].amount
        data.bankName = dataList[0].bankName
        data.bankBranch = dataList[0].bankBranch
        data.remark = dataList[0].remark

        val request = AddAdvanceCollectionReturnReq()
        request.dealerId = memberInfo!!.id
        request.dealerName = memberInfo.name
        request.makerId = PreferenceUtil.get().userInfo?.data?.id
        request.makerName = PreferenceUtil.get().userInfo?.data?.name

        // The applied amount is taken from the one entry sent, so the two always match.
        request.applyAmount = data.amount
        request.remark = remarks
        // The apply time is the device's current date at submit, formatted by day, not a date the
        // user picks.
        request.applyTime = CommonUtils.getFormatTimeByDay(TimeUtils.getNowDate())

        request.dealerPay = data

        FeeApi.addAdvanceCollectionReturn(tag, request, object : OnHttpListener<BaseResponse<*>> {
            override fun onSucceed(result: BaseResponse<*>) {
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

    /**
     * Fetches the dealer's balance and passes only its data part to the view, which is null when
     * the response is null.
     */
    fun getMemberBalance(tag: LifecycleOwner, id: String?) {
        OrderApi.getMemberBalance(tag, id, object : OnHttpListener<MemberBalanceResp> {
            override fun onSucceed(result: MemberBalanceResp?) {
                view?.onGetMemberBalance(result?.data)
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
