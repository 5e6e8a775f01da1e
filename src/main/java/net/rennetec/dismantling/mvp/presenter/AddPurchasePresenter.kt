/*
 * Validates a purchase form, submits it, and loads one purchase by id. checkData checks the
 * vehicle list, totals the vehicle prices, then checks the header fields, advance payment, invoice
 * and attachments. It stops at the first problem and reports it through onCheckError. If every
 * check passes, it builds an AddPurchaseReq and sends it through PurchaseApi. getDetail fetches
 * one purchase, and both requests show loading on start, hide it on end, and call the attached
 * view only when one is present.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.hjq.http.listener.OnHttpListener

import java.util.Date

import net.rennetec.dismantling.base.BaseUploadPresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.request.AddPurchaseReq
import net.rennetec.dismantling.data.response.CarListResp
import net.rennetec.dismantling.data.response.CustomerListResp
import net.rennetec.dismantling.data.response.PurchaseDetailResp
import net.rennetec.dismantling.mvp.view.AddPurchaseView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.PurchaseApi
import net.rennetec.dismantling.utils.CalculateUtils
import net.rennetec.dismantling.utils.CommonUtils

import okhttp3.Call

/**
 * Holds no state of its own; the view it reports to comes from BaseUploadPresenter.
 */
class AddPurchasePresenter : BaseUploadPresenter<AddPurchaseView>() {


    /**
     * 校验数据
     * 数据提交
     */
    fun checkData(
        tag: LifecycleOwner,
        dataList: MutableList<CarListResp.Data>,
        customerInfo: CustomerListResp.Data?,
        name: String?,
        code: String?,
        description: String?,
        sighTime: Date?,
        charge: String?,
        imgList: MutableList<ImageEntity>,
        advance: Boolean,
        advanceAmount: String,
        invoice: Boolean,
        isDraft: Boolean,
        purchaseId: String, //采购id
        invoiceName: String, //发票抬头
        invoiceNumber: String, //纳税识别号
    ) {
        // An empty vehicle list is rejected before any other field is looked at.
        if (dataList.isEmpty()) {
            onCheckError("请添加车辆")
            return
        }
        //检测车辆信息
        var msg = ""
        // Each vehicle must pass every rule before the next one is checked. The first failure
        // stores a message naming that car's plate and breaks out, so only one error is shown at a
        // time.
        for (carInfo in dataList) {
            if (StringUtils.isEmpty(carInfo.purchaseType)) {
                msg = "车牌号${carInfo.carNumberString}没有选择采购类型"
                break
            }
            if (StringUtils.isEmpty(carInfo.priceType)) {
                msg = "车牌号${carInfo.carNumberString}没有选择计价方式"
                break
            }
            val unitPrice = carInfo.unitPrice
            // A null unit price, or one that CommonUtils.formatDouble turns into zero or less,
            // counts as missing.
            if (unitPrice == null || CommonUtils.formatDouble(unitPrice) <= 0) {
                msg = "车牌号${carInfo.carNumberString}没有输入车辆单价"
                break
            }
            if (carInfo.priceType == "1") {
                //元/吨时,判断价格
                if (CommonUtils.formatDouble(unitPrice) < 20) {
                    msg = "车牌号${carInfo.carNumberString}单价不能低于200一吨"
                    break
                }
            }
            // A weight is required only when priceType is "1". Other price types skip the weight
            // check.
            if (carInfo.priceType == "1") {
                //元/吨时,判断重量
                val weight = carInfo.weight
                if (weight == null || CommonUtils.formatDouble(weight) <= 0) {
                    msg = "车牌号${carInfo.carNumberString}没有输入车辆重量"
                    break
                }
            }
        }
        // The loop leaves msg empty only when every vehicle passed.
        if (!StringUtils.isEmpty(msg)) {
            onCheckError(msg)
            return
        }

        //计算采购总金额
        var amount = ""
        // The total is built by adding each vehicle's totalPrice to a running string at scale 2.
        // Adding prices 100.50 and 20.25 gives 120.75.
        for (info in dataList) {
            amount = CalculateUtils.strAdd(amount, info.totalPrice, 2)
            // A vehicle without a carId takes its id, so every entry in contractCars carries a
            // carId.
            if (StringUtils.isEmpty(info.carId)) {
                info.carId = info.id
                dataList[dataList.indexOf(info)] = info
            }
        }

        if (customerInfo == null) {
            onCheckError("请选择客户")
            return
        }
        if (StringUtils.isEmpty(name)) {
            onCheckError("请输入采购名称")
            return
        }
        if (StringUtils.isEmpty(code)) {
            onCheckError("请输入采购编号")
            return
        }
        if (sighTime == null) {
            onCheckError("请选择签订时间")
            return
        }
        if (StringUtils.isEmpty(charge)) {
            onCheckError("请输入负责人")
            return
        }
        //预付款单独判断
        var invoiceInfo: AddPurchaseReq.InvoiceInfo? = null
        // The advance amount and invoice are checked only when an advance is requested. The
        // advance must be above zero and must not exceed the total. For a total of 120.75, an
        // advance of 130 fails because 120.75 − 130 is below zero.
        if (advance) {
            if (CommonUtils.formatDouble(advanceAmount) <= 0) {
                onCheckError("请输入预付款")
                return
            }
            if (CommonUtils.formatDouble(CalculateUtils.strSub(amount, advanceAmount, 2)) < 0) {
                onCheckError("预付款金额不能大于采购金额")
                return
            }
            // An invoice needs a title. The tax number is copied without any check.
            if (invoice) {
                invoiceInfo = AddPurchaseReq.InvoiceInfo()
                if (StringUtils.isEmpty(invoiceName)) {
                    onCheckError("请输入发票抬头")
                    return
                }
                invoiceInfo.header = invoiceName
                invoiceInfo.taxNum = invoiceNumber
            }
        }

        // The size check counts every image entry, including any add-button entry. Only entries
        // that are not add buttons and that have an uploadUrl become attachments.
        if (imgList.size < 2) {
            onCheckError("请上传合同附件")
            return
        }

        val annexList = mutableListOf<String>()
        for (annex in imgList) {
            if (annex.isAddBtn || StringUtils.isEmpty(annex.uploadUrl)) {
                continue
            }
            annex.uploadUrl?.let {
                annexList.add(it)
            }
        }

        val req = AddPurchaseReq()
        // An id is set only when purchaseId is non-empty, so an empty purchaseId sends the request
        // without one.
        if (!StringUtils.isEmpty(purchaseId)) {
            req.id = purchaseId
        }
        req.advance = advance
        req.code = code
        // Both the advance and the total are sent through CommonUtils.yuan2Fen. The advance is
        // converted even when advance is false.
        req.advanceAmount = CommonUtils.yuan2Fen(advanceAmount)
        req.amount = CommonUtils.yuan2Fen(amount)
        req.charge = charge
        req.contractCars = dataList
        req.custId = customerInfo.id
        req.description = description
        req.images = annexList
        req.invoice = invoice
        req.name = name
        req.signTime = TimeUtils.date2String(sighTime)
        //0草稿
        req.status = if (isDraft) "0" else "1"
        // invoiceInfo stays null unless both advance and invoice are set, so in every other case
        // the request carries no invoice info.
        invoiceInfo?.let {
            req.invoiceInfo = it
        }
        // On success the view gets onCreateSuccess. On failure the exception is wrapped in
        // NetError and passed to the view.
        PurchaseApi.addPurchase(tag, req, object : OnHttpListener<BaseResponse<*>> {
            override fun onSucceed(result: BaseResponse<*>) {
                view?.onCreateSuccess()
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
     * 获取详情
     */
    fun getDetail(tag: LifecycleOwner, id: String) {
        // The view receives result?.data, which is null when the result itself is null.
        PurchaseApi.getPurchaseDetail(tag, id, object : OnHttpListener<PurchaseDetailResp> {
            override fun onSucceed(result: PurchaseDetailResp?) {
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
}
