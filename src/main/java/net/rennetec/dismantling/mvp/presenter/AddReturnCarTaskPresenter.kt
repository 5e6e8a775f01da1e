/*
 * Loads a return-car task and submits the pick-up record for it in one of two forms. getData
 * fetches the task detail, which the view passes back as detail to checkTrailerData or
 * checkSelfData; both refuse to run without it. checkTrailerData validates the pick-up, payment,
 * distance and cost fields and sends the dispatch code and car id. checkSelfData validates only
 * person, phone, remarks, time and images and sends the task id as backId. Each check stops at its
 * first failure through onCheckError, and both submit through DispatchApi.addReturnCarTask with
 * loading shown around the call.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.hjq.http.listener.OnHttpListener
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadPresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.request.AddReturnCarTaskReq
import net.rennetec.dismantling.data.response.ReturnCarTaskDetailResp
import net.rennetec.dismantling.mvp.view.AddReturnCarTaskView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.DispatchApi
import net.rennetec.dismantling.net.api.ProceduresApi
import net.rennetec.dismantling.utils.CommonUtils
import okhttp3.Call
import java.util.Date

class AddReturnCarTaskPresenter : BaseUploadPresenter<AddReturnCarTaskView>() {

    /**
     * An empty id skips the request; the view receives the response's nullable data field.
     */
    fun getData(tag: LifecycleOwner, id: String) {
        if (StringUtils.isEmpty(id)) return
        ProceduresApi.getReturnCarTaskDetail(tag, id, object : OnHttpListener<ReturnCarTaskDetailResp> {
            override fun onSucceed(t: ReturnCarTaskDetailResp?) {
                view?.onGetDetail(t?.data)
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
     * payStatusId and payModeId are compared against R.id values and mapped to codes below.
     * Validation runs detail, person, phone, cost, kilometres, unpaid reason, time, images, then
     * remarks, and the first failure wins.
     */
    fun checkTrailerData(tag: LifecycleOwner,
                         meetPerson: String, meetPersonMobile: String,
                         payStatusId: Int, payModeId: Int,
                         logisticsCost: String, kilometres: String,
                         payRemarks: String, meetTime: Date?,
                         dataList: List<ImageEntity>,
                         meetRemarks: String,
                         detail: ReturnCarTaskDetailResp.Data?) {
        if (detail == null) {
            onCheckError("必要数据异常,请退出重试")
            return
        }
        if (StringUtils.isEmpty(meetPerson)) {
            onCheckError("请输入接车人")
            return
        }
        if (!RegexUtils.isMobileSimple(meetPersonMobile)) {
            onCheckError("请输入正确的接车人电话")
            return
        }
        var payStatus = ""
        // An id matching neither branch leaves payStatus empty, which also skips the unpaid-reason
        // check, since that check only applies to "2".
        when (payStatusId) {
            R.id.mPayStatus1 -> payStatus = "1"
            R.id.mPayStatus2 -> payStatus = "2"
        }
        var payMode = ""
        // The four options map to codes "0" to "3" in order; an unmatched id leaves payMode empty,
        // and it is sent that way.
        when (payModeId) {
            R.id.mPayType1 -> payMode = "0"
            R.id.mPayType2 -> payMode = "1"
            R.id.mPayType3 -> payMode = "2"
            R.id.mPayType4 -> payMode = "3"
        }
        // Both cost and kilometres must come out of CommonUtils.formatDouble above zero, so a
        // value of 0 is refused.
        if (CommonUtils.formatDouble(logisticsCost) <= 0) {
            onCheckError("请输入物流费用")
            return
        }
        if (CommonUtils.formatDouble(kilometres) <= 0) {
            onCheckError("请输入公里数")
            return
        }
        if (payStatus == "2" && StringUtils.isEmpty(payRemarks)) {
            onCheckError("请输入未支付原因")
            return
        }
        if (meetTime == null) {
            onCheckError("请选择接车时间")
            return
        }
        // The count includes add-button entries. The loop below drops those and any entry without
        // an uploadUrl, so fewer URLs than entries may be sent.
        if (dataList.size < 2) {
            onCheckError("请上传接车图片")
            return
        }
        //整理图片
        val list = mutableListOf<String>()
        for (imageEntity in dataList) {
            if (imageEntity.isAddBtn) {
                continue
            }
            if (StringUtils.isEmpty(imageEntity.uploadUrl)) continue
            list.add(imageEntity.uploadUrl!!)
        }
        if (StringUtils.isEmpty(meetRemarks)) {
            onCheckError("请输入接车备注")
            return
        }

        val request = AddReturnCarTaskReq()
        // This is null when the detail has no dispatchBill.
        request.dispatchCode = detail.dispatchBill?.code
        request.carId = detail.carId
        request.meetPerson = meetPerson
        request.meetPersonMobile = meetPersonMobile
        request.meetRemarks = meetRemarks
        request.imageInfo = list
        request.kilometres = kilometres
        // Only the cost goes through yuan2Fen; kilometres is sent as the raw string. payRemarks is
        // sent even when payStatus is not "2".
        request.logisticsCost = CommonUtils.yuan2Fen(logisticsCost)
        request.payStatus = payStatus
        request.payMode = payMode
        request.payRemarks = payRemarks
        request.meetTime = TimeUtils.date2String(meetTime)
        //提交
        DispatchApi.addReturnCarTask(tag, request, object : OnHttpListener<BaseResponse<*>> {
            override fun onSucceed(t: BaseResponse<*>) {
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
     * Remarks are checked before time and images here, unlike in the trailer form, so the first
     * message a user sees can differ between the two forms.
     */
    fun checkSelfData(tag: LifecycleOwner,
                      meetPerson: String, meetPersonMobile: String, meetTime: Date?,
                      meetRemarks: String, dataList: List<ImageEntity>,
                      detail: ReturnCarTaskDetailResp.Data?) {
        if (detail == null) {
            onCheckError("必要数据异常,请退出重试")
            return
        }
        if (StringUtils.isEmpty(meetPerson)) {
            onCheckError("请输入接车人")
            return
        }
        if (!RegexUtils.isMobileSimple(meetPersonMobile)) {
            onCheckError("请输入正确的接车人电话")
            return
        }

        if (StringUtils.isEmpty(meetRemarks)) {
            onCheckError("请输入接车备注")
            return
        }
        if (meetTime == null) {
            onCheckError("请选择接车时间")
            return
        }
        if (dataList.size < 2) {
            onCheckError("请上传接车图片")
            return
        }
        //整理图片
        val list = mutableListOf<String>()
        for (imageEntity in dataList) {
            if (imageEntity.isAddBtn) {
                continue
            }
            if (StringUtils.isEmpty(imageEntity.uploadUrl)) continue
            list.add(imageEntity.uploadUrl!!)
        }
        // Only backId and the pick-up fields are filled; payment, cost, distance, dispatch code
        // and car id stay unset.
        val request = AddReturnCarTaskReq(true)
        request.backId = detail.id
        request.meetPerson = meetPerson
        request.meetPersonMobile = meetPersonMobile
        request.meetRemarks = meetRemarks
        request.imageInfo = list
        request.meetTime = TimeUtils.date2String(meetTime)
        //提交
        DispatchApi.addReturnCarTask(tag, request, object : OnHttpListener<BaseResponse<*>> {
            override fun onSucceed(t: BaseResponse<*>) {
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
}
