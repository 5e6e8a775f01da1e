/*
 * Backs a screen that records an advance payment from a dealer. It supplies fixed payment-method
 * options, validates the dealer, the paying rows the user adds and the receiving account, then
 * builds and submits the request. getTotal sums the paying rows and feeds both each receiving
 * entry's amount and the request's applied amount. checkPayList runs the same per-row checks as
 * checkData before letting the view add another blank paying row. Every request reports its start
 * and end so the view can show and hide loading, and callbacks reach the view only while one is
 * attached.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import java.util.ArrayList
import java.util.Date

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.AddAdvanceCollectionReq
import net.rennetec.dismantling.data.response.CompanyAccountListResp
import net.rennetec.dismantling.data.response.MemberBalanceResp
import net.rennetec.dismantling.data.response.MemberListResp
import net.rennetec.dismantling.mvp.view.AddAdvanceCollectionView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.FeeApi
import net.rennetec.dismantling.net.api.OrderApi
import net.rennetec.dismantling.utils.CalculateUtils
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.PreferenceUtil

import okhttp3.Call

class AddAdvanceCollectionPresenter : BasePresenter<AddAdvanceCollectionView>() {

    /**
     * Built locally with no request; each option is set from a code string and a display label,
     * and the codes offered are "1", "3" and "4".
     */
    fun getPayType() {
        val payTypeList = ArrayList<OptionEntity>()
        payTypeList.add(OptionEntity().setData("1", "银行转账"))
        payTypeList.add(OptionEntity().setData("3", "微信"))
        payTypeList.add(OptionEntity().setData("4", "支付宝"))
        view?.onGetPayType(payTypeList)
    }

    fun checkData(
        tag: LifecycleOwner,
        memberInfo: MemberListResp.Data?,
        headerList: ArrayList<CompanyAccountListResp.Data>,
        remarks: String?,
        dataList: ArrayList<CompanyAccountListResp.Data>,
        payDate: Date?
    ) {
        // Checks run in this order and stop at the first failure, so only one message reaches the
        // view: dealer, then at least one paying row, then a receiving account, then a pay date.
        when {
            memberInfo == null -> {
                view?.onCheckError("请选择经销商")
                return
            }
            headerList.isEmpty() -> {
                view?.onCheckError("请添加付款账户")
                return
            }
            dataList.isEmpty() -> {
                view?.onCheckError("请选择收款账户")
                return
            }
            payDate == null -> {
                view?.onCheckError("请选择付款日期")
                return
            }
            else -> {

            }
        }
        var errMsg = ""

        // Reports the first paying row that has no account name or whose amount parses to zero or
        // less; the number shown is the row's 1-based position, so the third row is reported as 3.
        for (data in headerList) {
            if (StringUtils.isEmpty(data.payAccountName)) {
                errMsg = "账户${headerList.indexOf(data) + 1} 没有填写付款账户名称"
                break
            } else {
                if (CommonUtils.formatDouble(data.amount) <= 0) {
                    errMsg = "账户${headerList.indexOf(data) + 1} 没有填写预付款金额"
                    break
                }
            }
        }
        if (!StringUtils.isEmpty(errMsg)) {
            view?.onCheckError(errMsg)
            return
        }
        errMsg = ""
        // Receiving accounts are only checked for a chosen payment mode, and the message names the
        // account by its companySubject.
        for (data in dataList) {
            if (StringUtils.isEmpty(data.payMode)) {
                errMsg = "账户 ${data.companySubject} 没有选择收款方式"
                break
            }
        }
        if (!StringUtils.isEmpty(errMsg)) {
            view?.onCheckError(errMsg)
            return
        }
        // Copies each picked company account's id, account, subject, bank and branch into the
        // collection fields the request uses, and sets every entry's amount to the paying total
        // from getTotal passed through yuan2Fen.
        dataList.forEach { data ->
            data.collectionAccountId = data.id
            data.collectionAccount = data.payAccount
            data.collectionAccountName = data.companySubject
            data.bankName = data.payBank
            data.bankBranch = data.payNetwork
            data.amount = CommonUtils.yuan2Fen(getTotal(headerList))
            dataList[dataList.indexOf(data)] = data
        }
        val request = AddAdvanceCollectionReq()
        // The earlier null check returns, so memberInfo is set here and the !! does not throw; the
        // maker id and name come from the stored login user and are null when none is stored.
        request.dealerId = memberInfo!!.id
        request.dealerName = memberInfo.name
        request.makerId = PreferenceUtil.get().userInfo?.data?.id
        request.makerName = PreferenceUtil.get().userInfo?.data?.name

        request.applyAmount = CommonUtils.yuan2Fen(getTotal(headerList))
        request.remark = remarks
        request.applyTime = CommonUtils.getFormatTimeByDay(payDate)
        // Only the first receiving entry is sent as the prepayment, while the whole list of paying
        // rows is sent.
        val data = dataList[0]

        request.prepayment = data
        request.dealerPayList = headerList

        FeeApi.addAdvanceCollection(tag, request, object : OnHttpListener<BaseResponse<*>> {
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
     * Applies the same per-row checks as checkData to the paying rows and asks the view to add a
     * new blank row only when every row passes, so a row cannot be added while an earlier one is
     * incomplete. An empty list passes, and a row is added.
     */
    fun checkPayList(list: ArrayList<CompanyAccountListResp.Data>) {
        var errMsg = ""
        for (data in list) {
            if (StringUtils.isEmpty(data.payAccountName)) {
                errMsg = "账户${list.indexOf(data) + 1} 没有填写付款账户名称"
                break
            } else {
                if (CommonUtils.formatDouble(data.amount) <= 0) {
                    errMsg = "账户${list.indexOf(data) + 1} 没有填写预付款金额"
                    break
                }
            }
        }
        if (!StringUtils.isEmpty(errMsg)) {
            view?.onCheckError(errMsg)
        } else {
            val data = CompanyAccountListResp.Data()
            view?.onAddPayItem(data)
        }
    }

    /**
     * Starts from an empty string and adds each row's amount, after fen2Yuan, with
     * CalculateUtils.strAdd, so the sum stays a string; an empty list returns the empty string.
     */
    fun getTotal(headerList: ArrayList<CompanyAccountListResp.Data>): String {
        var total = ""
        headerList.forEach { data ->
            total = CalculateUtils.strAdd(total, CommonUtils.fen2Yuan(data.amount))
        }
        return total
    }

    /**
     * Fetches the selected dealer's balance and passes only its data part to the view, which is
     * null when the response is null.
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
