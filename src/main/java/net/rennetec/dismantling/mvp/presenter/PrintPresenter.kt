/*
 * Validates print settings before printing, and fetches a random code from the inbound API.
 * checkData runs its checks in a fixed order and stops at the first failure, which it reports
 * through onCheckError. Only when every check passes does it call onPrint. getRandomCode shows
 * loading around its request and hands the response data to onGetCode.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.response.CreateRandomCodeResp
import net.rennetec.dismantling.mvp.view.PrintView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.InboundApi
import net.rennetec.dismantling.print.PrintEntity
import net.rennetec.dismantling.utils.PrintUtil

import okhttp3.Call

class PrintPresenter : BasePresenter<PrintView>(){
    fun checkData(printType: OptionEntity?, printLogo: OptionEntity?, infoList: List<PrintEntity>) {
        // The printer connection is checked first, so a disconnected printer is reported even when
        // the template, logo or content are also missing.
        if (!PrintUtil.isConnected()) {
            view?.onCheckError("打印机未连接")
            return
        }
        if (printType == null) {
            view?.onCheckError("请选择打印模板")
            return
        }
        if (printLogo == null) {
            view?.onCheckError("请选择打印Logo")
            return
        }
        if (infoList.isEmpty()) {
            view?.onCheckError("没有打印内容,请退出重试")
            return
        }
        var errMsg = ""
        // Any entry with an empty code sets the waiting-for-code message. return@forEach only
        // moves on to the next entry, but the message is the same each time, so one blank code is
        // enough to block printing.
        infoList.forEach {
            if (StringUtils.isEmpty(it.code)) {
                errMsg = "编码未获取,请稍候"
                return@forEach
            }
        }
        if (!StringUtils.isEmpty(errMsg)) {
            view?.onCheckError(errMsg)
            return
        }
        view?.onPrint()
    }

    /**
     * 随机编码获取
     */
    fun getRandomCode(tag: LifecycleOwner){
        InboundApi.createRandomCode(tag,1,object : OnHttpListener<CreateRandomCodeResp> {
            override fun onSucceed(result: CreateRandomCodeResp) {
                (view as PrintView).onGetCode(result.data)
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
