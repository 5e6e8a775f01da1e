/*
 * Runs the car fee application form. It offers the account type choices, checks customer, bank and
 * car data, and builds an AddCarFeeApplyReq. That request holds the adapter's per-car items and a
 * summary header whose totals come from the adapter. Unlike the trailer presenter, checkData
 * submits the request itself right after it passes the checks. Money values are put into the
 * request after conversion with CommonUtils.yuan2Fen.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import java.util.ArrayList

import net.rennetec.dismantling.base.BaseUploadPresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.AddCarFeeApplyReq
import net.rennetec.dismantling.data.response.CarFeeApplyListResp
import net.rennetec.dismantling.mvp.view.AddCarFeeApplyView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.FeeApi
import net.rennetec.dismantling.ui.adapter.AddCarFeeApplyAdapter
import net.rennetec.dismantling.utils.CalculateUtils
import net.rennetec.dismantling.utils.CommonUtils

import okhttp3.Call

class AddCarFeeApplyPresenter : BaseUploadPresenter<AddCarFeeApplyView>() {

    /**
     * Offers a fixed pair of options with codes "1" and "2"; the chosen option's code is stored
     * later as the account type.
     */
    fun chooseAccountType(){
        val list = ArrayList<OptionEntity>()
        list.add(OptionEntity().setData("1","个人"))
        list.add(OptionEntity().setData("2","公司"))
        view?.onGetAccountTypeList(list)
    }

    /**
     * Fields are checked in order and the first failure stops the method. customerId and remark
     * are optional, and handoverOrderNo is not checked.
     */
    fun checkData(tag: LifecycleOwner,
                  customerId : String?, customerContact : String?,
                  customerName : String?, idCard : String?,
                  bankAccount : String?, accountName : String?,
                  bankName : String?, bankBranch : String?,
                  accountType : OptionEntity?,
                  salesMode: OptionEntity?,
                  unitPrice : String,
                  carList : AddCarFeeApplyAdapter,
                  handoverOrderNo : String?,
                  footerList : ArrayList<ImageEntity>,
                  remark : String?){
        if (StringUtils.isEmpty(customerContact)){
            onCheckError("请输入客户联系方式")
            return
        }
        if (StringUtils.isEmpty(customerName)){
            onCheckError("请输入客户姓名")
            return
        }
        if (StringUtils.isEmpty(idCard)){
            onCheckError("请输入身份证号码")
            return
        }
        if (StringUtils.isEmpty(bankAccount)){
            onCheckError("请输入收款人卡号")
            return
        }
        if (StringUtils.isEmpty(accountName)){
            onCheckError("请输入收款人姓名")
            return
        }
        if (StringUtils.isEmpty(bankName)){
            onCheckError("请输入收款银行")
            return
        }
        if (StringUtils.isEmpty(bankBranch)){
            onCheckError("请输入收款支行")
            return
        }
        if (accountType == null){
            onCheckError("请选择收款账户类型")
            return
        }
        // Sales mode and unit price share one generic error message instead of a field-specific
        // prompt.
        if (salesMode == null || StringUtils.isEmpty(unitPrice)){
            onCheckError("必要数据异常,请稍后重试")
            return
        }

        if (carList.data.isEmpty()){
            onCheckError("请添加车辆")
            return
        }

        // Joins uploaded URLs, skipping the add button. For example, images a, b and an add button
        // give "a,b,", and the trim below turns that into "a,b". With no images the string stays
        // empty.
        var images = ""
        footerList.forEach {
            if (!it.isAddBtn){
                images += it.uploadUrl
                images += ","
            }
        }

        if (images.contains(","))
            images= images.substring(0, images.length-1)


        val request = AddCarFeeApplyReq()
        // The adapter's own item objects are reused and changed in place, so the values written
        // below also show up in the adapter's data.
        val costPayV2 = carList.data as ArrayList<AddCarFeeApplyReq.CarFeeApplyItem>
        costPayV2.forEach {
            // A blank truck fee is set to "0" so the subtraction below always has a number to work
            // with.
            if (StringUtils.isEmpty(it.truckFee))
                it.truckFee = "0"
            // The per-car payable amount is the residual value minus the truck fee. Both are
            // converted with fen2Yuan, subtracted with strSub at scale 3, and the result is
            // converted back with yuan2Fen.
            it.paymentAmount =
                CommonUtils.yuan2Fen(
                    CalculateUtils.strSub(CommonUtils.fen2Yuan(it.residualValueAmount),
                        CommonUtils.fen2Yuan(it.truckFee),3)
                )
            // The item amount comes from the adapter's price for that car, not from a field on the
            // item.
            it.amount = CommonUtils.yuan2Fen(carList.getItemPrice(it))
            costPayV2[costPayV2.indexOf(it)] = it
        }
        request.costPayV2 = costPayV2

        // The summary header carries the bank and customer data plus totals taken from the
        // adapter. Each total goes through yuan2Fen, and num is the number of cars as text.
        val costApplyV2 = CarFeeApplyListResp.Data()
        costApplyV2.accountName = accountName
        costApplyV2.bankAccount = bankAccount
        costApplyV2.accountType = accountType.code
        costApplyV2.bankBranch = bankBranch
        costApplyV2.bankName = bankName
        costApplyV2.salesMode = salesMode.code
        costApplyV2.unitPrice = CommonUtils.yuan2Fen(unitPrice)
        costApplyV2.amount = CommonUtils.yuan2Fen(carList.totalRealPrice)
        costApplyV2.num = "${carList.data.size}"
        costApplyV2.residualValueAmount = CommonUtils.yuan2Fen(carList.totalPrice)
        costApplyV2.residualDeductAmount = CommonUtils.yuan2Fen(carList.totalSubPrice)
        costApplyV2.truckFee = CommonUtils.yuan2Fen(carList.totalTruckFee)
        costApplyV2.handoverOrderNo = handoverOrderNo
        costApplyV2.handoverImage = images
        // The total payable uses the same rule as each car: the total price minus the total truck
        // fee, at scale 3.
        val paymentAmount = CalculateUtils.strSub(carList.totalPrice,carList.totalTruckFee,3)
        costApplyV2.paymentAmount = CommonUtils.yuan2Fen(paymentAmount)
        costApplyV2.remark = remark
        // customerId is set only when it is present, so a blank id is never sent in its place.
        if (!StringUtils.isEmpty(customerId)){
            costApplyV2.customerId = customerId
        }
        costApplyV2.customerContact = customerContact
        costApplyV2.customerName = customerName
        costApplyV2.idCard = idCard
        request.costApplyV2 = costApplyV2


        // The response body is ignored, and success simply notifies the view.
        FeeApi.addFeeApply(tag, request,object : OnHttpListener<BaseResponse<*>>{
            override fun onSucceed(result: BaseResponse<*>?) {
                view?.onSuccess()
            }

            override fun onFail(e: java.lang.Exception) {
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
