/*
 * Finishes a procedures task. It checks the task id and that a photo is present, wraps each
 * uploaded photo as an OptionEntity tagged "other", and posts them with the id to the task finish
 * path. Validation failures go through onCheckError without a request. Network results use the
 * same loading, success and NetError callbacks as the other presenters.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import net.rennetec.dismantling.base.BaseUploadPresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.ProceduresReq
import net.rennetec.dismantling.mvp.view.FinishProceduresView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.ProceduresApi

import okhttp3.Call

class FinishProceduresPresenter : BaseUploadPresenter<FinishProceduresView>() {

    /** 检测数据,上传到服务器  id : 任务的主键id, imgList :  图片列表 */
    fun checkData(tag: LifecycleOwner, id: String?, imgList: List<ImageEntity>) {

        // A null or empty id stops here before any image work.
        if (StringUtils.isEmpty(id)) {
            onCheckError("必要数据异常,请退出重试")
            return
        }

        // 列表含添加按钮, 至少2项才有一张照片
        if (imgList.size < 2) {
            onCheckError("至少上传一张照片")
            return
        }

        // The size check counts entries, including the add button. For example, [photo, add
        // button] has size 2 and passes, and yields one OptionEntity here.
        val images = ArrayList<OptionEntity>()
        for (img in imgList) {
            if (img.isAddBtn) continue
            images.add(OptionEntity().setImageInfo("other", img.uploadUrl))
        }

        // 请求实体
        val request = ProceduresReq("/business-dismantling/procedures/task/finish")
        request.id = id
        request.images = images

        // Only success of the call is reported; the response body is not read.
        ProceduresApi.finishProcedures(tag, request, object : OnHttpListener<BaseResponse<*>> {
            override fun onSucceed(result: BaseResponse<*>?) {
                view?.onSuccess()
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
}
