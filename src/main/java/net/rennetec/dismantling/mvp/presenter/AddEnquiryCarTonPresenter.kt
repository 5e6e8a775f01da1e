/*
 * Builds a car-by-ton enquiry request for AddEnquiryCarTonView. getPartList loads the part options
 * the form shows. checkData validates the form, fills AddEnquiryReq.EnquiryItem and its CarDetail,
 * and hands the result to the view. Validation stops at the first failed rule and reports it
 * through onCheckError without sending anything. Voice remarks whose content is a local path are
 * uploaded first and their entries rewritten with the returned URLs, and only then is
 * onCheckSuccess called. Both network calls show loading on start and dismiss it on end, and
 * failures go to onNetError.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.RegexUtils
import com.hjq.http.listener.OnHttpListener
import com.hjq.http.listener.OnUpdateListener

import java.io.File

import net.rennetec.dismantling.Constants
import net.rennetec.dismantling.base.BaseUploadPresenter
import net.rennetec.dismantling.data.entity.GoodMapEntity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.AddEnquiryReq
import net.rennetec.dismantling.data.response.CustomerListResp
import net.rennetec.dismantling.data.response.SelectedGoodMapResp
import net.rennetec.dismantling.data.response.UploadResp
import net.rennetec.dismantling.mvp.view.AddEnquiryCarTonView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CommonApi
import net.rennetec.dismantling.net.api.DispatchApi
import net.rennetec.dismantling.utils.CommonUtils

import okhttp3.Call

class AddEnquiryCarTonPresenter : BaseUploadPresenter<AddEnquiryCarTonView>() {

    //获取车辆配件
    fun getPartList(tag: LifecycleOwner) {
        // Each returned item becomes a GoodMapEntity with only id and name set; a null data list
        // yields an empty list, so onGetPartList is still called.
        DispatchApi.getCarParts(tag, object : OnHttpListener<SelectedGoodMapResp> {
            override fun onSucceed(result: SelectedGoodMapResp) {
                val list = arrayListOf<GoodMapEntity>()
                if (result.data != null) {
                    for (item in result.data!!) {
                        val info = GoodMapEntity()
                        info.goodsId = CommonUtils.formatInt(item.id)
                        info.goodsName = item.name
                        list.add(info)
                    }
                }
                getView()?.onGetPartList(list)
            }

            override fun onFail(e: Exception?) {
                getView()?.onNetError(NetError(e))
            }

            override fun onStart(call: Call?) {
                getView()?.showLoading()
            }

            override fun onEnd(call: Call?) {
                getView()?.dismissLoading()
            }

        })
    }

    /**
     * Rules are checked in this order: car type present, positive count, at least one selected
     * part when hasPart is true, and at least two entries in imgList. Customer, weight and price
     * are optional and are only copied when present.
     */
    fun checkData(
        tag: LifecycleOwner,
        customerInfo: CustomerListResp.Data?,
        carType: OptionEntity?,
        weight: String?,
        price: String?,
        number: String?,
        hasPart: Boolean,
        partList: ArrayList<GoodMapEntity>,
        imgList: ArrayList<ImageEntity>,
        remarkList: ArrayList<AddEnquiryReq.RemarkItem>,
    ) {
        val params = AddEnquiryReq.EnquiryItem()
        // A null customer leaves custId and custName unset rather than failing the check.
        customerInfo?.apply {
            params.custId = id
            params.custName = name
        }

        if (carType == null) {
            onCheckError("请选择车辆类型")
            return
        }
        val carDetail = AddEnquiryReq.CarDetail()
        carDetail.type = carType.name
        if (!weight.isNullOrEmpty()) {
            carDetail.predictWeight = weight
        }

        if (!price.isNullOrEmpty()) {
            params.intentionPrice = CommonUtils.yuan2Fen(price)
        }

        // number must give a value above zero through formatInt, for example "3"; the raw string,
        // not totalNumber, is what goes into params.number.
        val totalNumber = CommonUtils.formatInt(number)
        if (totalNumber <= 0) {
            getView()?.onCheckError("请输入类型台数")
            return
        }
        params.number = number

        //配件清单
        val selectPartList = arrayListOf<GoodMapEntity>()
        partList.forEach {
            if (it.isSelected) {
                selectPartList.add(it)
            }
        }

        if (hasPart && selectPartList.isEmpty()) {
            onCheckError("请选择携带配件")
            return
        }

        carDetail.hasPart = hasPart
        // Selected parts are dropped from the request when hasPart is false.
        if (hasPart) {
            carDetail.parts = selectPartList
        }

        // The count includes entries marked isAddBtn, which the loop below skips, so if one add
        // button is in the list at least one real image is needed.
        if (imgList.size < 2) {
            onCheckError("请上传车辆图片")
            return
        }

        val imgStringList = arrayListOf<OptionEntity>()
        imgList.forEach {
            if (it.isAddBtn) {
                return@forEach
            }
            imgStringList.add(OptionEntity().setImageInfo(it.field, it.uploadUrl))
        }
        params.images = imgStringList
        params.detail = carDetail

        // With no remarks, params.remark stays unset and the request is returned at once.
        if (remarkList.isEmpty()) {
            getView()?.onCheckSuccess(params)
        } else {
            //录音
            val fileIndexList = arrayListOf<Int>()
            val files = arrayListOf<File>()
            remarkList.forEach {
                // Only voice remarks whose content is not a URL count as local recordings;
                // fileIndexList keeps each one's position in remarkList so upload results can be
                // written back to it.
                if (it.isVoice && !RegexUtils.isURL(it.content)) {
                    fileIndexList.add(remarkList.indexOf(it))
                    files.add(FileUtils.getFileByPath(it.content))
                }
            }
            // Every voice remark already holds a URL, or there are none, so the remarks are sent
            // unchanged.
            if (files.isEmpty()) {
                params.remark = remarkList
                getView()?.onCheckSuccess(params)
            } else {
                CommonApi.upload(tag, files, object : OnUpdateListener<UploadResp> {
                    // Every file in Constants.AUDIO_DIR is deleted, not only the ones uploaded by
                    // this call.
                    override fun onSucceed(result: UploadResp?) {
                        //如果上传成功，清除掉音频临时存储的位置
                        FileUtils.listFilesInDir(Constants.AUDIO_DIR).forEach {
                            FileUtils.delete(it)
                        }
                        // The i-th upload result is matched to the i-th entry of fileIndexList, so
                        // results are paired by order: with local recordings at remark positions 1
                        // and 3, result 0 goes to remark 1 and result 1 to remark 3.
                        result?.data!!.forEachIndexed { i, uploadResult ->
                            val info = remarkList[fileIndexList[i]]
                            info.content = uploadResult.url
                            remarkList[fileIndexList[i]] = info
                        }
                        params.remark = remarkList
                        getView()?.onCheckSuccess(params)
                    }

                    // On upload failure onCheckSuccess is not called, so the enquiry is not handed
                    // on.
                    override fun onFail(e: Exception?) {
                        getView()?.onNetError(NetError(e))
                    }

                    override fun onProgress(progress: Int) {
                        LogUtils.i("上传文件进度--->" + progress)
                    }

                    override fun onStart(call: Call?) {
                        getView()?.showLoading()
                    }

                    override fun onEnd(call: Call?) {
                        getView()?.dismissLoading()
                    }

                })
            }
        }


    }
}
