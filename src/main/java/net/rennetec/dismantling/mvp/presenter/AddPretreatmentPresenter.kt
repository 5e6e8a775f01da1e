/*
 * Loads, shows and submits a vehicle pretreatment record. getData starts two independent requests:
 * car info, and the list of selectable pretreatment items. In detail or batch mode the item list
 * is passed to a follow-up detail request, whose stored photos and selected codes are merged into
 * six default photo slots and into the item list before both reach the view. getImgList builds the
 * photo grid from car info on an RxJavaUtils task. checkData validates the grid, merges in
 * car-info photos not already shown, collects the selected items and posts the record, with every
 * request toggling the loading state and reporting failures through onNetError.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import net.rennetec.dismantling.base.BaseUploadPresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.AddPretreatmentReq
import net.rennetec.dismantling.data.response.CarInfoResp
import net.rennetec.dismantling.data.response.PretreatmentDetailResp
import net.rennetec.dismantling.data.response.PretreatmentItemResp
import net.rennetec.dismantling.mvp.view.AddPretreatmentView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CustomerApi
import net.rennetec.dismantling.net.api.ProceduresApi
import net.rennetec.dismantling.utils.RxJavaUtils
import net.rennetec.dismantling.utils.UploadImageInfoUtil

import okhttp3.Call

class AddPretreatmentPresenter : BaseUploadPresenter<AddPretreatmentView>() {

    /**
     * The two requests run concurrently with no ordering between them, so the view may get car
     * info and item data in either order; an empty handlerId skips only the car-info request.
     */
    fun getData(tag: LifecycleOwner, handlerId: String, isDetail: Boolean, isBatch: Boolean) {
        getCarInfo(tag, handlerId)
        getPretreatmentItem(tag, handlerId, isDetail, isBatch)
    }

    /**
     * Starts from the six default slots and copies each stored image name into the slot whose
     * field equals its code; stored images matching no slot are then appended as extra special
     * entries, so none are dropped. With null info the view gets the six slots with no upload
     * URLs.
     */
    fun getImgList(info: CarInfoResp.Data?) {
        RxJavaUtils.doTask(object : RxJavaUtils.RxJavaClass<MutableList<ImageEntity>>() {
            override fun onDoTask(): MutableList<ImageEntity> {
                val list = getImageList()
                if (info != null) {
                    for (newItem in list.iterator()) {
                        for (oldItem in info.images.iterator()) {
                            if (newItem.field == oldItem.code) {
                                newItem.uploadUrl = oldItem.name
                                // indexOf finds this same object, so the set writes the already
                                // updated entry back to its own position; the list size does not
                                // change, so the ongoing iteration continues.
                                list[list.indexOf(newItem)] = newItem
                            }
                        }
                    }
                    //其它照片
                    for (oldItem in info.images) {
                        // Appends to list while iterating info.images rather than list; because
                        // the check runs against the growing list, a code repeated in info.images
                        // is appended only once.
                        if (!isExistInNewList(oldItem.code, list)) {
                            val imageEntity = ImageEntity()
                            imageEntity.field = oldItem.code
                            imageEntity.uploadUrl = oldItem.name
                            imageEntity.name = UploadImageInfoUtil.getTypeDesc(oldItem.code)
                            imageEntity.isSpecial = true
                            list.add(imageEntity)
                        }
                    }
                }
                return list
            }

            override fun onTaskCompleted(list: MutableList<ImageEntity>) {
                view?.onGetImgList(list)
            }

        })
    }


    /**
     * Linear scan that stops at the first entry whose field equals the code; a null code matches
     * only entries whose field is also null.
     */
    private fun isExistInNewList(field: String?, newList: List<ImageEntity>): Boolean {
        var isExist = false
        for (newItem in newList) {
            if (newItem.field == field) {
                isExist = true
                break
            }
        }
        return isExist
    }

    /**
     * Builds a fresh list on every call, so callers can mutate the entries freely; all six slots
     * are special and take their display name from getTypeDesc with the same key as their field.
     */
    private fun getImageList(): MutableList<ImageEntity> {
        val list = arrayListOf<ImageEntity>()
        list.run {
            val leftFront45 = ImageEntity()
            leftFront45.isSpecial = true
            leftFront45.name = UploadImageInfoUtil.getTypeDesc("leftFront45")
            leftFront45.field = "leftFront45"
            val lefrtBack45 = ImageEntity()
            lefrtBack45.isSpecial = true
            lefrtBack45.name = UploadImageInfoUtil.getTypeDesc("leftBack45")
            lefrtBack45.field = "leftBack45"
            val side = ImageEntity()
            side.isSpecial = true
            side.name = UploadImageInfoUtil.getTypeDesc("side")
            side.field = "side"
            val examine = ImageEntity()
            examine.isSpecial = true
            examine.name = UploadImageInfoUtil.getTypeDesc("examine")
            examine.field = "examine"
            val vin = ImageEntity()
            vin.name = UploadImageInfoUtil.getTypeDesc("vin")
            vin.field = "vin"
            vin.isSpecial = true
            val engineCode = ImageEntity()
            engineCode.name = UploadImageInfoUtil.getTypeDesc("engineCode")
            engineCode.field = "engineCode"
            engineCode.isSpecial = true
            add(leftFront45)
            add(lefrtBack45)
            add(side)
            add(examine)
            add(vin)
            add(engineCode)
        }
        return list
    }

    fun checkData(
        tag: LifecycleOwner,
        carInfo: CarInfoResp.Data?,
        imgList: MutableList<ImageEntity>,
        headerList: MutableList<PretreatmentItemResp.Data>
    ) {
        if (carInfo == null) {
            onCheckError("数据异常,请退出重试")
            return
        }
        //先检查照片
        val images = arrayListOf<OptionEntity>()
        var errMsg = ""
        // Add buttons are skipped, and non-special photos are sent under the code
        // "otherPretreatment". The first required special slot with an empty uploadUrl stops the
        // loop, leaving errMsg as that slot's name plus the "photo not uploaded" suffix.
        for (item in imgList) {
            if (item.isAddBtn) continue
            if (item.isSpecial) {
                if (item.required && StringUtils.isEmpty(item.uploadUrl)) {
                    errMsg = item.name + "照片没有上传"
                    break
                }
                images.add(OptionEntity().setImageInfo(item.field, item.uploadUrl))
            } else {
                images.add(OptionEntity().setImageInfo("otherPretreatment", item.uploadUrl))
            }
        }

        //客户信息中的images
        val newList: MutableList<OptionEntity> = GsonUtils.fromJson(
            GsonUtils.toJson(carInfo.images),
            GsonUtils.getListType(OptionEntity::class.java)
        )

        //移除已经显示出来的照片
        val iterator = newList.iterator()
        // Drops car-info images whose code was already collected from the grid, so each photo is
        // sent once, with the grid's value. Example: grid codes vin and side, car-info codes vin
        // and A; only A survives and is appended.
        while (iterator.hasNext()) {
            val next = iterator.next()
            for (image in images) {
                if (next.code == image.code) {
                    iterator.remove()
                    break
                }
            }
        }

        //合并图片信息
        newList.forEach {
            images.add(it)
        }

        // The missing-photo error is checked only after the merge, so the merged list is discarded
        // and no request is sent.
        if (!StringUtils.isEmpty(errMsg)) {
            onCheckError(errMsg)
            return
        }
        //检查处理流程中的选项
        val handleResult = arrayListOf<OptionEntity>()
        // Only selected items are sent, each as its code and name.
        for (item in headerList) {
            if (item.isSelected) {
                handleResult.add(OptionEntity().setData(item.code, item.name))
            }
        }

        // procedureId comes from carInfo.id, not from the handlerId used when loading.
        val request = AddPretreatmentReq()
        request.run {
            this.carId = carInfo.carId
            this.images = images
            this.procedureId = carInfo.id
            this.handleResult = handleResult
        }

        // Success is reported from the callback alone; the response body is not inspected.
        ProceduresApi.addPretreatment(tag, request, object : OnHttpListener<BaseResponse<*>> {
            override fun onSucceed(result: BaseResponse<*>) {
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
     * Fetches the stored record for handlerId, forwarding isBatch, and hands it to handleResult
     * with the item list from getPretreatmentItem, which may be null.
     */
    private fun getDetail(
        tag: LifecycleOwner,
        handlerId: String,
        originList: MutableList<PretreatmentItemResp.Data>?,
        isBatch: Boolean
    ) {
        ProceduresApi.getPretreatmentDetail(tag, handlerId, isBatch, object :
            OnHttpListener<PretreatmentDetailResp> {
            override fun onSucceed(result: PretreatmentDetailResp?) {
                handleResult(result?.data, originList)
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

    private fun handleResult(
        data: PretreatmentDetailResp.Data?,
        originList: MutableList<PretreatmentItemResp.Data>?
    ) {
        //先处理照片的详情
        val list = getImageList()
        if (data != null) {
            // An image with a code fills the first slot whose field matches it. An image with an
            // empty code is added as a bare entry holding only its URL, and the !! throws if its
            // name is null.
            for (item in data.images) {
                if (!StringUtils.isEmpty(item.code)) {
                    for (imgItem in list) {
                        if (item.code == imgItem.field) {
                            imgItem.uploadUrl = item.name
                            list[list.indexOf(imgItem)] = imgItem
                            break
                        }
                    }
                } else {
                    val imageItem = ImageEntity()
                    imageItem.uploadUrl = item.name!!
                    list.add(imageItem)
                }
            }
            //拼接其他图片
            for (oldItem in data.images) {
                if (oldItem.code == "otherPretreatment") {
                    val imageEntity = ImageEntity()
                    imageEntity.field = oldItem.code
                    imageEntity.uploadUrl = oldItem.name
                    imageEntity.name = UploadImageInfoUtil.getTypeDesc(oldItem.code)
                    list.add(imageEntity)
                } else if (!isExistInNewList(oldItem.code, list)) {
                    val imageEntity = ImageEntity()
                    imageEntity.field = oldItem.code
                    imageEntity.uploadUrl = oldItem.name
                    imageEntity.name = UploadImageInfoUtil.getTypeDesc(oldItem.code)
                    list.add(imageEntity)
                }
            }
        }
        // Photos are delivered even when data is null, in which case the view gets the six empty
        // slots.
        view?.onGetImgList(list)

        //然后处理预处理的详情
        if (originList == null || originList.isEmpty()) return
        // The preceding return means a null or empty originList produces no item callback.
        // Otherwise each item whose code appears in data.handleResult is marked selected, and
        // other items keep their existing isSelected value.
        if (data != null) {
            for (origin in originList) {
                for (item in data.handleResult) {
                    if (origin.code == item.code) {
                        origin.isSelected = true
                        originList[originList.indexOf(origin)] = origin
                        break
                    }
                }
            }
        }
        // When data is null the list is delivered unchanged.
        view?.onGetPretreatmentItem(originList)

    }

    /**
     * An empty handlerId returns without a request or any view callback.
     */
    private fun getCarInfo(tag: LifecycleOwner, handlerId: String) {
        if (StringUtils.isEmpty(handlerId)) return
        CustomerApi.getCarInfo(tag, handlerId, object : OnHttpListener<CarInfoResp> {
            override fun onSucceed(result: CarInfoResp?) {
                view?.onGetCarInfo(result?.data)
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

    private fun getPretreatmentItem(
        tag: LifecycleOwner,
        handlerId: String,
        isDetail: Boolean,
        isBatch: Boolean
    ) {
        ProceduresApi.getPretreatmentItem(tag, object : OnHttpListener<PretreatmentItemResp> {
            override fun onSucceed(result: PretreatmentItemResp?) {
                // Detail or batch mode chains the detail request, so onGetPretreatmentItem fires
                // only after both calls; otherwise the raw list, possibly null, goes straight to
                // the view.
                if (isDetail || isBatch) {
                    getDetail(tag, handlerId, result?.data, isBatch)
                } else {
                    //直接拿标题数据
                    view?.onGetPretreatmentItem(result?.data)
                }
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
