/*
 * Validates a feedback form, gathers the uploaded image URLs and submits contact, problem text and
 * images in one request. The view's onSuccess fires only after that call succeeds, and loading and
 * errors follow the same callbacks as the other presenters.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import net.rennetec.dismantling.base.BaseUploadPresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.request.FeedBackReq
import net.rennetec.dismantling.mvp.view.FeedBackView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CommonApi

import okhttp3.Call

class FeedBackPresenter : BaseUploadPresenter<FeedBackView>() {

    /** 检测，通过后提交服务器 */
    fun checkData(
        tag: LifecycleOwner,
        uploadList: List<ImageEntity>?,
        contact: String?,
        remarks: String?
    ) {

        // Only remarks are required; contact may be empty or null and is sent as given.
        if (StringUtils.isEmpty(remarks)) {
            onCheckError("请描述一下您的问题")
            return
        }

        val images = ArrayList<String>()
        for (item in uploadList!!) {
            // The add-button entry holds no upload and is skipped. Every other item's uploadUrl is
            // asserted non-null with !!, so images may end up empty.
            if (item.isAddBtn) continue
            images.add(item.uploadUrl!!)
        }

        val request = FeedBackReq()
        request.contact = contact
        request.problem = remarks
        request.images = images

        CommonApi.requestFeedBack(tag, request, object : OnHttpListener<BaseResponse<*>> {
            // The response body is not inspected; any successful callback counts as submitted.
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
