/*
 * Submits a return for one customer group of cars, such as the AddReturnCarEntity groups
 * AddReturnCarPlatePresenter.checkData builds. Every car must carry a reason, and only uploaded,
 * non-button images are sent along with the whole carList. The index argument plays no part in the
 * request. It is only echoed back through onSuccess so the view can tell which group succeeded.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener
import net.rennetec.dismantling.base.BaseUploadPresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.AddReturnCarEntity
import net.rennetec.dismantling.data.request.AddReturnCarReq2
import net.rennetec.dismantling.mvp.view.AddReturnCarView2
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.ProceduresApi
import okhttp3.Call

class AddReturnCarPresenter2 : BaseUploadPresenter<AddReturnCarView2>() {
    fun checkData(tag: LifecycleOwner, data: AddReturnCarEntity, index: Int) {
        if (data.carList.isEmpty()) {
            onCheckError("没有要退车的车辆")
            return
        }
        // Only the first car without a reason is reported, and the message names its plate.
        var errorStr = ""
        for (item in data.carList) {
            if (StringUtils.isEmpty(item.reason)) {
                errorStr = "车牌号 " + item.carNumber + " 没有选择/输入退车原因"
                break
            }
        }
        if (!StringUtils.isEmpty(errorStr)) {
            onCheckError(errorStr)
            return
        }
        //整理图片
        val images = ArrayList<String>()
        // Add-button entries and those with no uploadUrl are skipped. Unlike the other submit
        // methods, there is no minimum image count, so an empty image list can be sent.
        for (item in data.imgList) {
            if (item.isAddBtn) continue
            if (StringUtils.isEmpty(item.uploadUrl)) continue
            images.add(item.uploadUrl!!)
        }
        val request = AddReturnCarReq2()
        request.cars = data.carList
        request.images = images
        //提交
        ProceduresApi.addReturnCar(tag, request, object : OnHttpListener<BaseResponse<*>> {
            override fun onSucceed(t: BaseResponse<*>) {
                view?.onSuccess(index)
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
