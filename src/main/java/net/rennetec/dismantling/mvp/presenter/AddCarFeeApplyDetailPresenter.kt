/*
 * Backs the car fee application detail screen with three independent calls: loading the applied
 * detail by cost id, passing or rejecting the application with an optional signature image, and
 * loading payment step info. Each call shows loading at start and dismisses it at end, and wraps
 * failures in NetError for the view.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.request.AddCarFeeApplyAuditReq
import net.rennetec.dismantling.data.response.AddCarFeeApplyDetailResp
import net.rennetec.dismantling.data.response.PayStepResp
import net.rennetec.dismantling.mvp.view.AddCarFeeApplyDetailView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.FeeApi

import okhttp3.Call

class AddCarFeeApplyDetailPresenter : BasePresenter<AddCarFeeApplyDetailView>() {

    /**
     * An empty costId returns silently, with no request, no loading indicator and no error shown.
     */
    fun getDetail(tag: LifecycleOwner, costId: String){
        if (StringUtils.isEmpty(costId)){
            return
        }

        FeeApi.getAppliedDetail(tag,costId, object : OnHttpListener<AddCarFeeApplyDetailResp>{
            override fun onSucceed(result: AddCarFeeApplyDetailResp?) {
                view?.onGetDetail(result?.data)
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

    /**
     * A signature path is required only when isNeedSign is true. Otherwise the path, which may be
     * empty, is still put into the remark.
     */
    fun audit(tag: LifecycleOwner,costId: String,auditId: String,isPass :Boolean, isNeedSign : Boolean, path : String){
        if (isNeedSign && StringUtils.isEmpty(path)){
            view?.onCheckError("请上传电子签名")
            return
        }
        // The pass or reject decision is fixed when the request is constructed. costId becomes the
        // business id and auditId the audit record id.
        val request = AddCarFeeApplyAuditReq(isPass)
        request.bizId = costId
        request.id = auditId
        val remark = AddCarFeeApplyAuditReq.Remark()
        remark.signImage = path
        request.remark = remark
        // The response body is ignored; success only tells the view that the audit went through.
        FeeApi.auditCarFeeApply(tag,request, object : OnHttpListener<BaseResponse<*>>{
            override fun onSucceed(result: BaseResponse<*>?) {
                view?.onAuditSuccess()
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

    /**
     * Unlike getDetail, payId is sent without an emptiness check.
     */
    fun getPayStepInfo(tag : LifecycleOwner,payId : String){
        FeeApi.getPayStepInfo(tag,payId,object : OnHttpListener<PayStepResp>{
            override fun onSucceed(result: PayStepResp?) {
                view?.onGetPayStep(result?.data)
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
