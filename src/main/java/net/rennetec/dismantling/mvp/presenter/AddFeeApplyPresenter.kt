/*
 * Validates a fee application against its per-car payment lines and, when every rule holds, sends
 * it with FeeApi.addFeeApply. checkData stops at the first failing rule and reports its message
 * through onCheckError. Network failures go to onNetError, and loading is shown for the length of
 * the request. Amount checks pass values through fen2Yuan, yuan2Fen and CalculateUtils string
 * arithmetic at two decimals and treat any nonzero difference as a mismatch.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.request.AddFeeApplyReq
import net.rennetec.dismantling.data.response.FeeApplyListResp
import net.rennetec.dismantling.mvp.view.AddFeeApplyView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.FeeApi
import net.rennetec.dismantling.utils.CalculateUtils
import net.rennetec.dismantling.utils.CommonUtils

import okhttp3.Call

class AddFeeApplyPresenter : BasePresenter<AddFeeApplyView>() {

    fun checkData(tag: LifecycleOwner, data: FeeApplyListResp.Data?, dataList: ArrayList<FeeApplyListResp.CarInfo>) {
        if (data == null) {
            getView()?.onCheckError("必要数据异常")
            return
        }
        var errorMessage = ""
        //检测账号
        var isAll = true
        // Any car with an empty accountList fails the whole check before any amount is looked at.
        for (item in dataList) {
            if (item.accountList.isEmpty()) {
                isAll = false
                break
            }
        }
        if (!isAll) {
            getView()?.onCheckError("没有选择账户")
            return
        }
        //判断申请金额和账户填写的金额是否相同
        var totlePrice = ""
        // Per car, in list order: amount must be present and above zero; for isCarValue data
        // netWorth minus amount must be zero; and the account amounts must add up to amount.
        // Messages name the car by its 1-based position, so the third car gives 车辆3.
        for (item in dataList) {
            if (StringUtils.isEmpty(item.amount) || CommonUtils.formatDouble(item.amount!!) <= 0) {
                errorMessage = "车辆" + (dataList.indexOf(item) + 1) + "没有填写申请金额"
                break
            } else if (item.accountList.isEmpty()) {
                errorMessage = "车辆" + (dataList.indexOf(item) + 1) + "没有选择账户"
                break
            } else if (data.isCarValue) {
                //是否是网点 如果是还要判断车辆净值和输入的金额相同
                if (CommonUtils.formatDouble(CalculateUtils.strSub(item.netWorth, item.amount, 2)) != 0.0) {
                    errorMessage = "车辆" + (dataList.indexOf(item) + 1) + "申请金额不等于车辆残值"
                    break
                }
            }
            //判断账户中金额和车辆中金额
            var accountAmount = ""
            //添加该车辆下面账户金额
            item.accountList.forEach {
                // accountAmount starts empty and adds each account amount after fen2Yuan; it is
                // turned back with yuan2Fen before the comparison, so accounts of 6000 and 4000
                // must match an amount of 10000.
                accountAmount =
                    CalculateUtils.strAdd(accountAmount, CommonUtils.fen2Yuan(it.amount), 2)
            }
            //返回的是元为单位的 要和分单位比较
            if (CommonUtils.formatDouble(CalculateUtils.strSub(CommonUtils.yuan2Fen(accountAmount), item.amount, 2))
                != 0.0
            ) {
                errorMessage = "车辆" + (dataList.indexOf(item) + 1) + "申请金额不等于账户填写金额"
                break
            }
            // totlePrice only gains cars that passed every rule, because an error breaks out of
            // the loop before this line.
            totlePrice = CalculateUtils.strAdd(totlePrice, CommonUtils.fen2Yuan(item.amount), 2)
        }

        if (!StringUtils.isEmpty(errorMessage)) {
            getView()?.onCheckError(errorMessage)
            return
        }
        //判断申请金额和要支付的金额是否相同
        val dataPrice: String? = if (data.isCarValue) {
            CommonUtils.yuan2Fen(data.totalNetWorth)
        } else {
            data.amount
        }

        //返回的是元为单位 要和分单位比较
        if (CommonUtils.formatDouble(CalculateUtils.strSub(CommonUtils.yuan2Fen(totlePrice), dataPrice, 2))
            != 0.0
        ) {
            // Cars with amounts 10000 and 5000 give a total of 15000 after the round trip, and
            // that total must equal dataPrice exactly.
            errorMessage = "申请金额和要支付的金额不相等"
        }
        if (!StringUtils.isEmpty(errorMessage)) {
            getView()?.onCheckError(errorMessage)
            return
        }

        val infoList = arrayListOf<AddFeeApplyReq.CostPay>()
        dataList.forEach {
            // Each car becomes one CostPay built from its whole CarInfo, in the same order as
            // dataList.
            infoList.add(AddFeeApplyReq.CostPay(it))
        }

        val params = AddFeeApplyReq()
        params.contractId = data.contractId
        params.custId = data.custId
        params.custName = data.custName
        params.code = data.code
        // applyAmount is taken from data.amount even when isCarValue made the check use
        // totalNetWorth.
        params.applyAmount = data.amount
        params.costPayList = infoList
        params.type = data.type

        FeeApi.addFeeApply(tag, params, object : OnHttpListener<BaseResponse<*>> {
            // Any success callback leads to onSuccess; the response body is not inspected.
            override fun onSucceed(result: BaseResponse<*>?) {
                getView()?.onSuccess()
            }

            override fun onFail(e: Exception?) {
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
