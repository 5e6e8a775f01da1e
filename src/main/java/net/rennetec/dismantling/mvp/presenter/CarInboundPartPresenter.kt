/*
 * Backs a part entry screen: it loads the part detail, requests a batch of generated codes,
 * validates and sends the codes, photos and optional oeCode as one CarInboundPartReq, and builds
 * print labels from the codes. Each network call reports to the view through view? and brackets
 * the request with showLoading and dismissLoading.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import java.util.ArrayList

import net.rennetec.dismantling.base.BaseUploadPresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.request.CarInboundPartReq
import net.rennetec.dismantling.data.response.CarInboundPartDetailResp
import net.rennetec.dismantling.data.response.CreateRandomCodeResp
import net.rennetec.dismantling.event.PrintEvent
import net.rennetec.dismantling.mvp.view.CarInboundPartView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.InboundApi
import net.rennetec.dismantling.print.PrintEntity

import okhttp3.Call

class CarInboundPartPresenter : BaseUploadPresenter<CarInboundPartView>() {
    fun getDetail(tag: LifecycleOwner, partId: String?) {
        InboundApi.getCarInboundPartDetail(tag, partId, object : OnHttpListener<CarInboundPartDetailResp> {
            override fun onSucceed(result: CarInboundPartDetailResp?) {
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
     * num is passed to InboundApi.createRandomCode unchanged; the response data goes straight to
     * onGetCode.
     */
    fun getRandomCode(tag: LifecycleOwner, num: Int) {
        InboundApi.createRandomCode(tag, num, object : OnHttpListener<CreateRandomCodeResp> {
            override fun onSucceed(result: CreateRandomCodeResp) {
                view?.onGetCode(result.data)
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
     * Fails with a check message when partId is empty, when the number of codes differs from
     * partCount, or when fewer than two images are given (a list of one fails, two passes); only
     * after these checks is the request built.
     */
    fun checkData(tag: LifecycleOwner, partId: String?, oeCode: String?, partCount: Int, codeList: List<String>, imgList: List<ImageEntity>) {
        if (StringUtils.isEmpty(partId)) {
            onCheckError("数据异常,请退出重试")
            return
        }
        if (codeList.size != partCount) {
            onCheckError("请绑定编码")
            return
        }
        if (imgList.size < 2) {
            onCheckError("请上传图片")
            return
        }
        val request = CarInboundPartReq()
        request.id = partId
        request.setCodeList(codeList)
        request.setPartsImgList(imgList)
        // An empty oeCode leaves the request field unset instead of sending an empty string.
        if (!StringUtils.isEmpty(oeCode)) {
            request.oeCode = oeCode
        }
        InboundApi.putCarInboundPart(tag, request, object : OnHttpListener<BaseResponse<*>> {
            override fun onSucceed(result: BaseResponse<*>?) {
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
     * Makes one print entry per code, all sharing the same text: brand "X" and series "Y" give
     * text1 "X/Y", and year and name are copied as given, null included. An empty codeList yields
     * an event with an empty list.
     */
    fun getPrintEvent(brand: String, series: String, year: String?, name: String?, codeList: List<String>): PrintEvent {
        val printEvent = PrintEvent()
        val infoList = ArrayList<PrintEntity>()
        codeList.forEach {
            val printInfo = PrintEntity()
            printInfo.text1 = "$brand/$series"
            printInfo.text2 = year
            printInfo.text3 = name
            printInfo.code = it
            infoList.add(printInfo)
        }
        printEvent.mInfoList = infoList
        return printEvent
    }


}
