/*
 * Loads one return-car detail and submits a return request for it. getData does nothing when id is
 * empty; otherwise it fetches ReturnCarDetailResp and hands only its nullable data field to the
 * view. checkData validates id, image count and reason in that order, stopping at the first
 * failure through onCheckError. It then builds an AddReturnCarReq and posts it through
 * ProceduresApi.addReturnCar. Both requests show loading around the call and pass failures to the
 * view wrapped in NetError.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener
import net.rennetec.dismantling.base.BaseUploadPresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.AddReturnCarReq
import net.rennetec.dismantling.data.response.ReturnCarDetailResp
import net.rennetec.dismantling.mvp.view.AddReturnCarView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.ProceduresApi
import okhttp3.Call

class AddReturnCarPresenter : BaseUploadPresenter<AddReturnCarView>() {

    fun checkData(tag: LifecycleOwner, id: String?, dataList: MutableList<ImageEntity>, reason: String, status1: Boolean, status2: Boolean) {
        if (StringUtils.isEmpty(id)) {
            onCheckError("必要数据异常,请稍候重试")
            return
        }
        // The count includes add-button entries, which are dropped only in the loop below, so at
        // least two entries are needed even if one of them is the add button.
        if (dataList.size < 2) {
            onCheckError("请上传退车图片")
            return
        }
        val images = ArrayList<OptionEntity>()
        for (imageEntity in dataList) {
            if (imageEntity.isAddBtn) {
                continue
            }
            // Every image is tagged with the fixed type "other", and its uploadUrl is passed
            // without an emptiness check.
            images.add(OptionEntity().setImageInfo("other", imageEntity.uploadUrl))
        }
        if (StringUtils.isEmpty(reason)) {
            onCheckError("请输入退车原因")
            return
        }
        // Holds the codes of the set flags: both true gives ["1", "2"]; neither gives an empty
        // list, which is still sent.
        val handleResult = ArrayList<String>()
        if (status1) {
            handleResult.add("1")
        }
        if (status2) {
            handleResult.add("2")
        }
        val request = AddReturnCarReq()
        request.id = id
        request.images = images
        request.reason = reason
        request.handleResult = handleResult
        //提交
        ProceduresApi.addReturnCar(tag, request, object : OnHttpListener<BaseResponse<*>> {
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

    fun getData(tag: LifecycleOwner, id: String?) {
        if (StringUtils.isEmpty(id)) return
        ProceduresApi.getReturnCarDetail(tag, id, object : OnHttpListener<ReturnCarDetailResp> {
            override fun onSucceed(t: ReturnCarDetailResp?) {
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


}
