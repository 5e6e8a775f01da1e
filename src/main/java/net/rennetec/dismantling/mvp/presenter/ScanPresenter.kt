/*
 * Turns a scanned code into one view callback, chosen from the server-reported code type and the
 * scanType of the calling screen. getScanInfo either sends scanTypes 3 and 5 to a direct goods
 * check or fetches a ScanResp and hands its data to handleResult. handleResult first rejects types
 * that screens 1 and 2 do not accept, then dispatches on result.type. Sellable types go through
 * handleSellResult, which builds an AddOrderReq.Good from the scanned item. Both requests report
 * loading start, loading end and network errors to the view in the same way.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.request.AddOrderReq
import net.rennetec.dismantling.data.request.ScanReq
import net.rennetec.dismantling.data.response.ScanResp
import net.rennetec.dismantling.mvp.view.ScanView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CommonApi

import okhttp3.Call

class ScanPresenter : BasePresenter<ScanView>() {

    /**
     * scanType names the calling screen and controls both which request is made and how the result
     * is filtered. For example, scanType 5 never reaches CommonApi.getScanInfo.
     */
    fun getScanInfo(tag: LifecycleOwner, code: String, scanType: Int) {
        //库房拆件扫码直接接口校验
        if (scanType == 3 || scanType == 5) {
            checkScanGood(tag, code)
            return
        }
        CommonApi.getScanInfo(tag, ScanReq(code), object : OnHttpListener<ScanResp> {
            override fun onSucceed(result: ScanResp?) {
                // A null response or null data reaches handleResult as null, and handleResult
                // returns without any view callback, so the only visible effect is the loading
                // indicator closing.
                handleResult(if (result == null) null else result.data, scanType)
            }

            override fun onFail(e: Exception?) {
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

    private fun checkScanGood(tag: LifecycleOwner, code: String) {
        CommonApi.checkScanGood(tag, code, object : OnHttpListener<BaseResponse<*>> {
            override fun onSucceed(result: BaseResponse<*>?) {

                // The response body is not inspected: reaching onSucceed counts as a pass, and the
                // scanned code itself is passed back to the view.
                view?.onCheckGoodSuccess(code)
            }

            override fun onFail(e: Exception?) {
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

    /**
     * 根据扫码结果进行处理
     * @param data 扫描编码结果返回
     * @param scanType 扫描来源页面
     */
    private fun handleResult(data: ScanResp.Data?, scanType: Int) {
        // Without data there is nothing to classify, so no callback fires.
        if (data == null) {
            return
        }
        // This screen-specific gate runs before the type dispatch. scanType 1 accepts only ODD_TH,
        // and scanType 2 accepts only ODD_YX or CODE_USED. Any other type gets a rejection message
        // and stops here. All other scanTypes skip the gate.
        when (scanType) {
            1 -> {//统货
                if (data.result?.type != "ODD_TH") {
                    view?.onOtherResult("\u6b64\u7edf\u8d27\u7801\u4e0d\u5408\u6cd5")
                    return
                }
            }
            2 -> {//优选
                if (data.result?.type != "ODD_YX"
                        && data.result?.type != "CODE_USED") {
                    view?.onOtherResult("\u6b64\u4f18\u9009\u7801\u4e0d\u5408\u6cd5")
                    return
                }
            }
        }
        // A null or unrecognised type falls into the else branch, which shows value followed by
        // errMsg.
        when (data.result?.type) {
            "ODD_TH" -> {//统货
                handleSellResult(false, data.result?.identify, data.result?.codeErrMsg)
            }
            "CODE_USED" -> {//拆件码
                // CODE_USED is handled by screen. scanType 1 sells it with isSelected false and
                // scanType 2 with isSelected true. Screen 17 receives the whole data through
                // onScanAll. Every other scanType is reported through onCodeUsed.
                if (scanType == 1) { //统货
                    handleSellResult(false, data.result?.identify, data.result?.codeErrMsg)
                } else if (scanType == 2) { //优选
                    handleSellResult(true, data.result?.identify, data.result?.codeErrMsg)
                } else if (scanType == 17){//全出售
                    view?.onScanAll(data)
                }else {
                    view?.onCodeUsed(data)
                }
            }
            "CODE_UNUSED" -> {//库存码
                view?.onCodeUnused(data)
            }
            "ODD_YX" -> {//优选
                handleSellResult(true, data.result?.identify, data.result?.codeErrMsg)
            }
            "URL" -> {//链接
                view?.onUrlResult(data.value)
            }
            "CODE_INVALID" -> {//编码已失效
                // CODE_INVALID, CODE_SPLIT and CODE_SALES each put the scanned value on one line
                // and a fixed message on the next.
                view?.onOtherResult("${data.value} \n\u6b64\u7f16\u7801\u5df2\u5931\u6548")
            }
            "CODE_SPLIT" -> {//拆解中
                view?.onOtherResult("${data.value} \n\u6b64\u7f16\u7801\u8d27\u54c1\u62c6\u89e3\u4e2d")
            }
            "CODE_SALES" -> {//已出售
                view?.onOtherResult("${data.value} \n\u6b64\u7f16\u7801\u8d27\u54c1\u5df2\u51fa\u552e")
            }
            "TEXT" -> {//非法码
                // The server's errMsg is shown after the value, and a fixed message replaces it
                // when errMsg is null or empty.
                view?.onOtherResult("${data.value} ${if (data.result?.errMsg.isNullOrEmpty()) "\u6b64\u7f16\u7801\u975e\u6512\u78b3\u661f\u7403\u7f16\u7801" else data.result?.errMsg}")
            }
            else -> {
                view?.onOtherResult("${data.value} ${data.result?.errMsg}")
            }
        }
    }

    /**
     * 统货，优选结果处理
     * @param isSelected 是否为优选
     * @param identify 扫码返回信息
     * @param errMsg 优选错误信息
     */
    private fun handleSellResult(isSelected: Boolean, identify: ScanResp.Identify?, errMsg: String?) {
        // Item data is read from identify.item. A missing identify also yields a null itemInfo.
        val itemInfo = identify?.item

        // There are three outcomes. An item with a non-empty codeErrMsg is reported as an error.
        // An item with no message becomes a Good. A missing item reports errMsg as it is, possibly
        // null.
        if (itemInfo != null) { //商品有效
            if (!errMsg.isNullOrEmpty()) {
                view?.onCheckError(errMsg)
                return
            } else { //校验通过
                val goodData = AddOrderReq.Good()
                goodData.itemSourceType = itemInfo.itemSourceType
                goodData.productId = itemInfo.itemId
                goodData.disassemblyType = itemInfo.disassemblyType
                goodData.warehouseId = itemInfo.warehouseId
                goodData.warehouseName = itemInfo.warehouseName
                if (isSelected) {
                    val goodsMap = itemInfo.goodsMap
                    val goodsAllMap = itemInfo.goodsAllMap
                    // Every goodsAllMap entry whose goodsId also appears in goodsMap is marked
                    // selected. For example, all ids [1, 2, 3] with checked ids [2] leave only id
                    // 2 with selected true. The full list, including the marks, later becomes
                    // subjoin.
                    for (item in goodsAllMap) {
                        for (check in goodsMap) {
                            if (item.goodsId == check.goodsId) {
                                item.selected = true
                                goodsAllMap[goodsAllMap.indexOf(item)] = item
                                break
                            }
                        }
                    }
                    goodData.isSelected = true
                    // associatedNo comes from identify.procedureId when itemType is "1", and from
                    // the item's orderId otherwise.
                    goodData.associatedNo =
                            if (identify?.itemType == "1") identify?.procedureId else itemInfo.orderId
                    goodData.productName = itemInfo.itemName
                    goodData.brand = itemInfo.brand
                    goodData.model = itemInfo.model
                    goodData.series = itemInfo.carSeries
                    goodData.isScanSpecial = true
                    goodData.num = "1"
                    goodData.productCode = itemInfo.code
                    goodData.subjoin = goodsAllMap
                } else {
                    // Non-selected goods take nameZn as the name and sellPrice as standardPrice.
                    // Brand, model, num and subjoin are not set on this path.
                    goodData.isSelected = false
                    goodData.productName = itemInfo.nameZn
                    goodData.standardPrice = itemInfo.sellPrice
                }
                // Forecast amounts are copied only when non-empty, so null or empty values leave
                // the Good's defaults in place.
                if (!itemInfo.forecastAmount.isNullOrEmpty()) {
                    goodData.forecastAmount = itemInfo.forecastAmount
                }
                if (!itemInfo.forecastSaleAmount.isNullOrEmpty()) {
                    goodData.forecastSaleAmount = itemInfo.forecastSaleAmount
                }
                // The finished Good is handed to the view, which owns what happens to it next.
                view?.onGoodSellResult(goodData)
            }
        } else {
            view?.onCheckError(errMsg)
        }
    }


}
