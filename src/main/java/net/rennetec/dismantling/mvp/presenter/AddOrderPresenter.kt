/*
 * Presenter for an order-creation screen. It loads warehouse options as OptionEntity pairs,
 * recomputes the tax, invoice, total and payable amounts while the user edits them, and on submit
 * validates the form, builds an AddOrderReq and posts it through OrderApi. Both network calls
 * report back the same way: showLoading on start, dismissLoading on end and onNetError on failure.
 * Amounts arrive as yuan strings, and productAmount may carry a trailing 元. Every view call is
 * null-safe, so results are dropped once no view is attached.
 */
package net.rennetec.dismantling.mvp.presenter

import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.AddOrderReq
import net.rennetec.dismantling.data.response.MemberListResp
import net.rennetec.dismantling.data.response.WareHouseResp
import net.rennetec.dismantling.mvp.view.AddOrderView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CommonApi
import net.rennetec.dismantling.net.api.OrderApi
import net.rennetec.dismantling.utils.CalculateUtils
import net.rennetec.dismantling.utils.CommonUtils

import okhttp3.Call

class AddOrderPresenter : BasePresenter<AddOrderView>() {

    /**
     * Passes tag to CommonApi with the request, and a successful result is handed to
     * handleWareHouseResult.
     */
    fun getWareHouseList(tag: LifecycleOwner) {
        CommonApi.getWareHouseList(tag, object : OnHttpListener<WareHouseResp> {
            override fun onStart(call: Call) {
                view?.showLoading()
            }

            override fun onSucceed(result: WareHouseResp?) {
                handleWareHouseResult(result)
            }

            override fun onEnd(call: Call) {
                view?.dismissLoading()
            }

            override fun onFail(e: java.lang.Exception?) {
                view?.onNetError(NetError(e))
            }
        }
        )
    }

    /**
     * Maps each warehouse to an OptionEntity of (id, name). A null result or null or empty data
     * still gives the view an empty list, never null.
     */
    private fun handleWareHouseResult(result: WareHouseResp?) {
        val dataList: ArrayList<OptionEntity> = ArrayList()
        if (result?.data?.isNotEmpty() == true) {
            result.data?.forEach {
                dataList.add(OptionEntity().setData(it.id, it.name))
            }
        }
        view?.onGetWareHouseList(dataList)
    }

    /**
     * 计算商品金额，优惠金额，
     *
     */
    fun calculate(
        noTaxAmount: String,
        discountAmount: String,
        productAmount: String,
        isInvoice: Boolean
    ) {
        // Rate is a percentage, since it is divided by 100 below. When there is no invoice the
        // rate is 0, so taxAmount is zero and amount equals the product sum.
        val rate = if (isInvoice) 13 else 0
        val sumYuan = productAmount.replace("元", "")

        // Rejects noTaxAmount above the product sum by testing whether their difference is
        // positive. Example with invoice on, noTaxAmount 100 and productAmount "120元": 100-120 =
        // -20 passes. Tax = 100*13/100 = 13.00, invoice amount = 113.00 and total = 120+13 =
        // 133.00. A discount of 10 passes because 10-133 < 0, giving a payable amount of 123.00.
        val productTax = CommonUtils.formatDouble(CalculateUtils.strSub(noTaxAmount, sumYuan, 2))
        if (productTax > 0) {
            view?.onCleanNoTax("无税金额不能大于货款总金额")
            return
        }

        //计算税额
        val taxAmount =
            CalculateUtils.strDiv(CalculateUtils.strMul(noTaxAmount, rate.toString(), 2), "100", 2)
        //计算发票金额
        val invoiceAmount = CalculateUtils.strAdd(noTaxAmount, taxAmount, 2)
        //计算总金额
        val amount = CalculateUtils.strAdd(sumYuan, taxAmount, 2)
        //计算优惠金额是否大于总金额
        val dps = CalculateUtils.strSub(discountAmount, amount, 2)
        // A discount equal to the total passes, because the difference 0 is not positive. On
        // either failure the method returns before onCalculate, so the view gets only the error
        // callback.
        if (CommonUtils.formatDouble(dps) > 0) {
            view?.onCleanDiscount("优惠金额不能大于商品金额")
            return
        }
        //计算实付金额
        val real = CalculateUtils.strSub(amount, discountAmount, 2)
        view?.onCalculate(invoiceAmount, amount, real)
    }

    /**
     * 检查订单必要参数，调用接口
     * @param dataList 添加的货品信息
     *
     */
    fun checkData(
        tag: LifecycleOwner,
        memberInfo: MemberListResp.Data?,
        dataList: List<AddOrderReq.Good>,
        invoiceLay: LinearLayout,
        invoiceTitle: String,
        invoiceEin: String,
        noTaxAmount: String,
        discountAmount: String,
        productAmount: String,
        warehouseData: OptionEntity?
    ) {
        /*---------验证数据合法性------------*/
        //选择经销商
        if (memberInfo == null) {
            // Checks run in this order and stop at the first failure: member, goods, warehouse,
            // invoice title, then amounts. Each failure reports through onCheckError, except the
            // discount check, which uses onCleanDiscount.
            view?.onCheckError("请选择经销商")
            return
        }
        //添加商品
        if (dataList.isEmpty()) {
            view?.onCheckError("没有添加任何货物")
            return
        }
        //选择网点
        if (warehouseData == null) {
            view?.onCheckError("请选择网点")
            return
        }
        // The invoice choice is read from the layout's visibility, so that visibility must match
        // what the user selected.
        val hasInvoice = invoiceLay.visibility == View.VISIBLE
        //发票抬头
        if (hasInvoice) {
            if (StringUtils.isEmpty(invoiceTitle)) {
                view?.onCheckError("请填写发票抬头")
                return
            }
        }
        //商品金额
        val sumYuan = productAmount.replace("元", "")
        val statusProduct = CommonUtils.formatDouble(sumYuan)
        // A zero or negative product sum is rejected before any tax is computed.
        if (statusProduct <= 0) {
            view?.onCheckError("总金额不能为0")
            return
        }

        /*--------------计算金额------------*/

        //1.计算无税金额与货款总金额的差价
        val productTax = CommonUtils.formatDouble(CalculateUtils.strSub(noTaxAmount, sumYuan, 2))
        if (productTax > 0) {
            view?.onCheckError("无税金额不能大于货款总金额")
            return
        }
        // Product sum minus the tax-free amount. It is non-negative after the check above and is
        // sent as dutyFreeAmount.
        val productDuty = CalculateUtils.strSub(sumYuan, noTaxAmount, 2)

        //计算税额
        val rate = if (hasInvoice) "13" else "0"
        // Same arithmetic as calculate(), recomputed here so the submitted values come from the
        // current inputs.
        val taxAmount =
            CalculateUtils.strDiv(CalculateUtils.strMul(noTaxAmount, rate, 2), "100", 2)
        //计算总金额
        val amount = CalculateUtils.strAdd(sumYuan, taxAmount, 2)
        //计算优惠金额是否大于总金额
        val dps = CalculateUtils.strSub(discountAmount, amount, 2)
        if (CommonUtils.formatDouble(dps) > 0) {
            view?.onCleanDiscount("优惠金额不能大于商品金额+税金")
            return
        }
        //计算实付金额
        val real = CalculateUtils.strSub(amount, discountAmount, 2)

        //计算发票金额
        val invoiceAmount = CalculateUtils.strAdd(noTaxAmount, taxAmount, 2)

        /*---------请求参数------------*/
        val req = AddOrderReq()
        req.areaFactoryId = warehouseData.code
        req.areaFactory = warehouseData.name
        req.member = memberInfo.id
        req.memberName = memberInfo.name
        req.memberContact = memberInfo.contact
        req.memberPhone = memberInfo.mobile
        req.list = dataList

        req.invoice = hasInvoice
        req.invoiceTitle = invoiceTitle
        req.invoiceEin = invoiceEin

        // Every money field goes through CommonUtils.yuan2Fen. The amount field gets the payable
        // value real, not the pre-discount total.
        req.productAmount = CommonUtils.yuan2Fen(statusProduct.toString())
        req.dutyFreeAmount = CommonUtils.yuan2Fen(productDuty)
        req.noTaxAmount = CommonUtils.yuan2Fen(CommonUtils.formatDouble(noTaxAmount).toString())
        // Sent as the raw percentage string, either "13" or "0".
        req.rate = rate
        req.taxAmount = CommonUtils.yuan2Fen(taxAmount)
        req.discountAmount = CommonUtils.yuan2Fen(CommonUtils.formatDouble(discountAmount).toString())
        req.amount = CommonUtils.yuan2Fen(real)
        req.invoiceAmount = CommonUtils.yuan2Fen(invoiceAmount)
        //提交订单
        OrderApi.createOrder(tag, req, object : OnHttpListener<BaseResponse<*>> {
            override fun onStart(call: Call) {
                view?.showLoading()
            }

            override fun onSucceed(result: BaseResponse<*>) {
                // The response data is cast to String, and the cast throws if it is anything else.
                view?.onCreateSuccess(result.data as String)
            }

            override fun onEnd(call: Call) {
                view?.dismissLoading()
            }

            override fun onFail(e: java.lang.Exception?) {
                view?.onNetError(NetError(e))
            }
        }
        )
    }


}
