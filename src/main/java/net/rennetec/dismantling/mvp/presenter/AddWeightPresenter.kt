/*
 * Drives the weighing screen: it loads an existing weighing record and the vehicle it belongs to,
 * supplies fixed photo slots for two image grids, and validates and submits the weighing form.
 * checkData needs the carInfo that getCarInfo delivers, because the car and procedure ids come
 * from it. The isPhoto flag decides which grid is validated and whether a net weight is required.
 * Photos from both grids are still collected for the request. The leftFront45 photo goes into the
 * caller's preImages list rather than the main image list.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import net.rennetec.dismantling.base.BaseUploadPresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.AddWeightReq
import net.rennetec.dismantling.data.response.CarInfoResp
import net.rennetec.dismantling.mvp.view.AddWeightView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CustomerApi
import net.rennetec.dismantling.net.api.ProceduresApi
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.UploadImageInfoUtil

import okhttp3.Call

class AddWeightPresenter : BaseUploadPresenter<AddWeightView>() {

    /**
     * 获取过磅详情
     */
    fun getData(
        tag: LifecycleOwner,
        handlerId: String,
        isBatch: Boolean
    ) {
        ProceduresApi.getWeightDetail(
            tag,
            handlerId,
            isBatch,
            object : OnHttpListener<AddWeightReq> {
                override fun onStart(call: Call?) {
                    view?.showLoading()
                }

                override fun onSucceed(result: AddWeightReq?) {
                    // AddWeightReq also serves as the response type here, and its data, possibly
                    // null, is handed to the view.
                    view?.onGetDetail(result?.data)
                }

                override fun onFail(e: Exception?) {
                    view?.onNetError(NetError(e))
                }

                override fun onEnd(call: Call?) {
                    view?.dismissLoading()
                }
            })
    }

    /**
     * 获取车辆信息
     */
    fun getCarInfo(
        tag: LifecycleOwner,
        handlerId: String
    ) {
        // An empty handler id returns without a request or any view callback, so the view sees
        // neither loading nor an error.
        if (StringUtils.isEmpty(handlerId)) return
        CustomerApi.getCarInfo(tag, handlerId, object : OnHttpListener<CarInfoResp> {
            override fun onStart(call: Call?) {
                view?.showLoading()
            }

            override fun onSucceed(result: CarInfoResp?) {
                view?.onGetCarInfo(result?.data)
            }

            override fun onFail(e: Exception?) {
                view?.onNetError(NetError(e))
            }

            override fun onEnd(call: Call?) {
                view?.dismissLoading()
            }
        })
    }

    /**
     * 校验数据
     */
    fun checkData(
        tag: LifecycleOwner,
        carInfo: CarInfoResp.Data?,
        dataList: MutableList<ImageEntity>,
        footerList: MutableList<ImageEntity>,
        weightNumber: String?,
        beforeWeight: String?,
        afterWeight: String?,
        goodWeight: String?,
        preImages: ArrayList<OptionEntity>,
        isPhoto: Boolean
    ) {
        // Without car info there are no car or procedure ids to submit, so validation stops here.
        if (carInfo == null) return onCheckError("必要数据异常,请退出")
        var msg = ""
        // Only one grid is validated: dataList when isPhoto is true, footerList otherwise.
        // Add-button placeholders are skipped. msg is overwritten on each miss, so the message
        // names the last required slot that still has no upload URL.
        if (isPhoto) {
            dataList.forEach {
                if (it.isAddBtn) {
                    return@forEach
                }
                if (it.required && StringUtils.isEmpty(it.uploadUrl)) {
                    msg = "请上传 ${it.name} 的图片"
                }
            }
        } else {
            footerList.forEach {
                if (it.isAddBtn) {
                    return@forEach
                }
                if (it.required && StringUtils.isEmpty(it.uploadUrl)) {

                    msg = "请上传 ${it.name} 的图片"
                }
            }
        }
        if (!StringUtils.isEmpty(msg)) {
            return onCheckError(msg)
        }

        // A missing or non-positive net weight blocks submission only when isPhoto is false; with
        // isPhoto true it falls through, and suttleWeight is simply left unset below.
        if (StringUtils.isEmpty(goodWeight) || CommonUtils.formatDouble(goodWeight!!) <= 0) {
            if (!isPhoto) return onCheckError("请输入报废车重")
        }


        // Collection ignores isPhoto: uploaded photos from both lists are gathered, footerList
        // first, and slots without an upload URL are dropped silently.
        val images = ArrayList<OptionEntity>()
        footerList.forEach {
            if (it.isAddBtn) return@forEach
            if (!StringUtils.isEmpty(it.uploadUrl)) {
                images.add(OptionEntity().setImageInfo(it.field, it.uploadUrl))
            }
        }
        dataList.forEach {
            if (it.isAddBtn) return@forEach
            if (!StringUtils.isEmpty(it.uploadUrl)) {
                // preImages is the caller's list and is changed in place here. If an entry whose
                // code matches leftFront45 already exists, its name is replaced by the new URL;
                // otherwise a new entry is appended, so repeated submits update one entry instead
                // of adding another.
                if (it.field == "leftFront45") {
                    //正前45°图片归入预过磅图片,已存在则更新
                    val hasIndex = hasItem(preImages, it)
                    if (hasIndex >= 0) {
                        val preItem = preImages[hasIndex]
                        preItem.name = it.uploadUrl
                    } else {
                        preImages.add(OptionEntity().setImageInfo(it.field, it.uploadUrl))
                    }
                } else {
                    images.add(OptionEntity().setImageInfo(it.field, it.uploadUrl))
                }
            }
        }

        // beforeWeight is sent as totalWeight and afterWeight as tareWeight, both as given, even
        // if empty.
        val req = AddWeightReq(isPhoto).apply {
            this.carId = carInfo.carId
            this.procedureId = carInfo.id
            this.images = images
            this.preImages = preImages
            this.weightNumber = weightNumber
            if (!StringUtils.isEmpty(goodWeight)) {
                this.suttleWeight = goodWeight!!
            }
            this.tareWeight = afterWeight
            this.totalWeight = beforeWeight
        }

        ProceduresApi.addWeight(tag, req, object : OnHttpListener<BaseResponse<Any>> {
            override fun onStart(call: Call?) {
                view?.showLoading()
            }

            override fun onSucceed(result: BaseResponse<Any>?) {
                view?.onSuccess()
            }

            override fun onFail(e: Exception?) {
                view?.onNetError(NetError(e))
            }

            override fun onEnd(call: Call?) {
                view?.dismissLoading()
            }
        })
    }

    //获取上传图片列表
    fun getImgList(): ArrayList<ImageEntity> {
        // Builds two slots: leftFront45, which is required and which checkData moves into
        // preImages, and an optional goodImg.
        val list: ArrayList<ImageEntity> = ArrayList()
        val item = ImageEntity().apply {
            isSpecial = true
            name = UploadImageInfoUtil.getTypeDesc("leftFront45")
            field = "leftFront45"
            required = true
        }
        val item2 = ImageEntity().apply {
            isSpecial = true
            name = UploadImageInfoUtil.getTypeDesc("goodImg")
            field = "goodImg"
        }
        list.add(item)
        list.add(item2)

        return list
    }

    /**
     * Builds three slots, of which only weightImg is marked required, so it is the only one a
     * validating checkData pass insists on.
     */
    fun getImgList2(): ArrayList<ImageEntity> {
        val list: ArrayList<ImageEntity> = ArrayList()
        val item2 = ImageEntity().apply {
            isSpecial = true
            name = UploadImageInfoUtil.getTypeDesc("beforeImg")
            field = "beforeImg"
        }
        val item3 = ImageEntity().apply {
            isSpecial = true
            name = UploadImageInfoUtil.getTypeDesc("afterImg")
            field = "afterImg"
        }
        val item4 = ImageEntity().apply {
            isSpecial = true
            required = true
            name = UploadImageInfoUtil.getTypeDesc("weightImg")
            field = "weightImg"
        }
        list.add(item2)
        list.add(item3)
        list.add(item4)
        return list
    }

    /**
     * Returns the position of the first entry whose code equals the image's field, or -1 when none
     * matches or the list is empty.
     */
    private fun hasItem(originList: List<OptionEntity>, item: ImageEntity): Int {
        var index = -1
        for (oldItem in originList) {
            if (oldItem.code == item.field) {
                index = originList.indexOf(oldItem)
                break
            }
        }
        return index
    }
}
