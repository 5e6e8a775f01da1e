/*
 * Loads and submits a batch entry group. getData fetches the group's detail for a non-empty id and
 * hands it to the view. checkData packs the remarks, the uploaded images and any trailer images
 * into an AddBatchEntryReq and posts it. Both requests show loading while running and report
 * failures through onNetError.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import net.rennetec.dismantling.base.BaseUploadPresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.AddBatchEntryReq
import net.rennetec.dismantling.data.response.BatchEntryGroupDetailResp
import net.rennetec.dismantling.mvp.view.AddBatchEntryView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.DispatchApi

import okhttp3.Call

class AddBatchEntryPresenter : BaseUploadPresenter<AddBatchEntryView>() {

    /**
     * Performs no validation: id and remark are sent exactly as given.
     */
    fun checkData(tag: LifecycleOwner, id: String, dataList: List<ImageEntity>, remark: String, mTrailCarImg: ArrayList<OptionEntity>) {

        val req = AddBatchEntryReq()

        req.id = id

        // 备注
        req.remarks = remark

        val imgList = ArrayList<OptionEntity>()
        // Every image except the add button is tagged with the fixed field name
        // addBatchEntryOther. The uploadUrl is not checked, so each non-button image is added
        // whatever its URL.
        for (entity in dataList) {
            if (entity.isAddBtn) {
                continue
            }
            imgList.add(OptionEntity()
                    .setImageInfo("addBatchEntryOther", entity.uploadUrl))
        }

        // Trailer images are not flattened into the list; one extra OptionEntity carries the whole
        // list in trailCar. It is added only when there is at least one trailer image, so two
        // plain images plus trailers give three entries.
        if (mTrailCarImg.isNotEmpty()) {
            OptionEntity().also {
                it.trailCar = mTrailCarImg
                imgList.add(it)
            }
        }

        req.images = imgList

        DispatchApi.addBatchEntry(tag, req, object : OnHttpListener<BaseResponse<*>> {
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

    fun getData(tag: LifecycleOwner, id: String) {

        // An empty id returns silently, with no loading shown and no callback to the view.
        if (StringUtils.isEmpty(id)) {
            return
        }

        DispatchApi.getBatchEntryGroupDetail(tag, id, object : OnHttpListener<BatchEntryGroupDetailResp> {
            override fun onSucceed(result: BatchEntryGroupDetailResp) {
                view?.onGetDetail(result.data)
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
