/*
 * Loads the supplementary-material detail for a record, splits it into three image lists for the
 * view, and later validates the edited lists and submits them back in one request. getData fetches
 * the detail, and handleResult fills fixed templates from getDestructionList and getProceduresList
 * with the stored upload URLs, matched by field code, then appends untyped or unknown entries.
 * checkData walks the same lists the other way, routing each image by field into the pre-handle,
 * destruct, cancel, car or general groups of the request. checkData needs the detail already
 * returned by getData.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import net.rennetec.dismantling.base.BaseUploadPresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.DestructInfo
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.entity.PreHandleInfo
import net.rennetec.dismantling.data.request.AddReplenishReq
import net.rennetec.dismantling.data.response.CarListResp
import net.rennetec.dismantling.data.response.ReplenishDetailResp
import net.rennetec.dismantling.mvp.view.AddReplenishView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.ProceduresApi
import net.rennetec.dismantling.utils.UploadImageInfoUtil

import okhttp3.Call

/**
 *补充资料Presenter
 */
class AddReplenishPresenter : BaseUploadPresenter<AddReplenishView>() {

    /**
     * Validates the three image lists and builds an AddReplenishReq, sending it only if every
     * check passes; a failed check goes to onCheckError and returns before any request is made.
     * detailData must be the detail received through getData, because named procedure images are
     * merged into the images of its car rather than sent on their own.
     */
    fun checkData(
        tag: LifecycleOwner, detailId: String, proceduresList: MutableList<ImageEntity>, preList: List<ImageEntity>, destructionList: List<ImageEntity>,
        detailData: ReplenishDetailResp.Data?
    ) {
        // Without the record id or the loaded detail there is nothing to attach the images to, so
        // submission stops here.
        if (StringUtils.isEmpty(detailId) || detailData == null) {
            onCheckError("必要数据异常,请稍候重试")
            return
        }
        val req = AddReplenishReq()
        req.id = detailId
        //检查用户上传的补充资料书
        var errorMsg = ""
        // Only the first missing required special image is reported; if two required entries lack
        // uploads, the message names the one that comes first in list order.
        for (imageEntity in preList) {
            if (imageEntity.isSpecial && imageEntity.required && StringUtils.isEmpty(imageEntity.uploadUrl)) {
                errorMsg = "请上传" + UploadImageInfoUtil.getTypeDesc(imageEntity.field) + "的图片"
                break
            }
        }
        if (!StringUtils.isEmpty(errorMsg)) {
            onCheckError(errorMsg)
            return
        }
        val preHandleImages = arrayListOf<OptionEntity>()
        // Add buttons are list placeholders, not images. Special entries keep their own field as
        // the code and all others are sent as "other"; entries without an upload are not skipped
        // here, unlike the destruction loop below.
        for (item in preList) {
            if (item.isAddBtn) {
                continue
            } else if (item.isSpecial) {
                preHandleImages.add(OptionEntity().setImageInfo(item.field, item.uploadUrl))
            } else {
                preHandleImages.add(OptionEntity().setImageInfo("other", item.uploadUrl))
            }
        }
        req.preHandle = PreHandleInfo().also {
            it.images = preHandleImages
        }
        //检查材料毁坏照片
        errorMsg = ""
        for (imageEntity in destructionList) {
            if (imageEntity.isSpecial && imageEntity.required && StringUtils.isEmpty(imageEntity.uploadUrl)) {
                errorMsg = "请上传" + UploadImageInfoUtil.getTypeDesc(imageEntity.field) + "的图片"
                break
            }
        }
        if (!StringUtils.isEmpty(errorMsg)) {
            onCheckError(errorMsg)
            return
        }
        //身份证及其他图片
        val imagesInfo = arrayListOf<OptionEntity>()
        //销毁材料列表信息
        val destructImages = arrayListOf<OptionEntity>()
        // Same mapping as the pre-handle list, except that entries with no upload URL are dropped.
        for (item in destructionList) {
            if (item.isAddBtn || StringUtils.isEmpty(item.uploadUrl)) {
                continue
            } else if (item.isSpecial) {
                destructImages.add(OptionEntity().setImageInfo(item.field, item.uploadUrl))
            } else {
                destructImages.add(OptionEntity().setImageInfo("other", item.uploadUrl))
            }
        }
        req.destruct = DestructInfo().also {
            it.images = destructImages
        }

        //手续照片
        for (item in proceduresList) {
            if (item.isAddBtn) {
                continue
            } else if (item.field == "unregisterProcedures") {
                if (!StringUtils.isEmpty(item.uploadUrl)) {
                    // The cancel info holds only this one image; a later unregisterProcedures
                    // entry would replace it.
                    val cancelImages = arrayListOf(OptionEntity().setImageInfo(item.field, item.uploadUrl))
                    req.cancelInfo = DestructInfo().also { it.images = cancelImages }
                }
                continue
            } else if (item.field == "idCardUrl") {
                //身份证信息
                if (!StringUtils.isEmpty(item.uploadUrl)) {
                    imagesInfo.add(OptionEntity().setImageInfo(item.field, item.uploadUrl))
                }
                continue
            } else if (!StringUtils.isEmpty(item.field) && item.field != "other") {
                //上传车辆照片
                var newCar = detailData.car
                if (newCar == null) {
                    newCar = CarListResp.Data()
                }
                val carImages = newCar.images
                if (carImages.isEmpty()) {//列表为空直接添加
                    if (!StringUtils.isEmpty(item.uploadUrl))
                        carImages.add(OptionEntity().setImageInfo(item.field, item.uploadUrl))
                } else {
                    if (!StringUtils.isEmpty(item.uploadUrl)) {
                        // An existing car image with the same code gets the new URL as its name.
                        // For example, with car image codes [dirfrond, regifirst], field regifirst
                        // gives index 1 and that entry is updated, while field dirback gives -1
                        // and a new entry is appended.
                        val index = hasItem(carImages, item)
                        if (index >= 0) {
                            val oldItem = carImages[index]
                            oldItem.name = item.uploadUrl
                            carImages[index] = oldItem
                        } else
                            carImages.add(OptionEntity().setImageInfo(item.field, item.uploadUrl))
                    }
                }
                newCar.images = carImages
                req.car = newCar
                continue
            }
            // Reached only by entries whose field is empty or "other".
            imagesInfo.add(OptionEntity().setImageInfo("other", item.uploadUrl))
        }
        req.imagesInfo = imagesInfo
        // The view hears of success only after the server call succeeds; onStart and onEnd show
        // and dismiss loading around the request.
        ProceduresApi.addReplenish(tag, req, object : OnHttpListener<BaseResponse<Any?>> {
            override fun onSucceed(result: BaseResponse<Any?>) {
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

    /**
     * 获取补充资料详情(用于回显)
     */
    fun getData(tag: LifecycleOwner, id: String, isBatch: Boolean) {
        // An empty id means no request and no view callback at all.
        if (StringUtils.isEmpty(id)) {
            return
        }
        ProceduresApi.getReplenishDetail(tag, id, isBatch, object : OnHttpListener<ReplenishDetailResp> {
            override fun onSucceed(result: ReplenishDetailResp?) {
                handleResult(result?.data)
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

    /**
     * 处理补充资料详情的返回结果
     */
    private fun handleResult(data: ReplenishDetailResp.Data?) {
        // The raw detail goes to the view before the null check, so onGetDetail is also called
        // with null.
        view?.onGetDetail(data)
        if (data == null) return
        //解析用户的补充资料书
        if (!(data.preHandle?.imageList.isNullOrEmpty())) {
            view?.onGetPreList(data.preHandle!!.imageList!!)
        }
        //处理车辆信息
        val car = data.car
        // A fresh template with the eleven fixed procedure fields is built for each result and
        // filled by code from the car images, then the cancel info, then imagesInfo.
        val proceduresList = getProceduresList()
        if (car != null) {
            for (newImage in proceduresList) {
                for (oldImage in car.images) {
                    if (newImage.field == oldImage.code) {
                        newImage.uploadUrl = oldImage.name
                        proceduresList[proceduresList.indexOf(newImage)] = newImage
                    }
                }
            }
        }
        if (data.cancelInfo != null) {
            //处理销毁证明
            for (oldImage in data.cancelInfo!!.images) {
                for (newImage in proceduresList) {
                    if (newImage.field == oldImage.code) {
                        newImage.uploadUrl = oldImage.name
                        proceduresList[proceduresList.indexOf(newImage)] = newImage
                    }
                }
            }
        }
        //处理身份证和其他图片
        for (oldImage in data.imagesInfo) {
            // Untyped or "other" images have no template slot, so each becomes a new entry
            // appended after the fixed ones, with its desc used as the display name.
            if (StringUtils.isEmpty(oldImage.code) || oldImage.code == "other") {
                val image = ImageEntity()
                image.field = oldImage.code
                image.uploadUrl = oldImage.name
                image.name = oldImage.desc
                proceduresList.add(image)
            } else {
                // A typed image fills the template entry with the same field; a code that is not
                // in the template is appended like an untyped one.
                val index = hasItem(proceduresList, oldImage)
                if (index >= 0) {
                    val oldImageOnList = proceduresList[index]
                    oldImageOnList.uploadUrl = oldImage.name
                    proceduresList[index] = oldImageOnList
                } else {
                    val image = ImageEntity()
                    image.field = oldImage.code
                    image.uploadUrl = oldImage.name
                    image.name = oldImage.desc
                    proceduresList.add(image)
                }
            }
        }
        view?.onGetProceduresList(proceduresList)
        //处理材料销毁列表
        val destructionList = getDestructionList()
        if (data.destruct != null) {
            val oldDestructList = data.destruct!!.imageList
            if (!(data.destruct?.imageList.isNullOrEmpty())) {
                for (newImage in destructionList) {
                    for (oldImage in oldDestructList) {
                        if (newImage.field == oldImage.field) {
                            newImage.uploadUrl = oldImage.uploadUrl
                            destructionList[destructionList.indexOf(newImage)] = newImage
                        }
                    }
                }
                //添加销毁列表其他字段
                for (item in oldDestructList) {
                    if (item.field == "other" || StringUtils.isEmpty(item.field))
                        destructionList.add(item)
                }
            }
        }
        view?.onGetDestructionList(destructionList)
    }

    /**
     * Builds the destruction template of four special entries, each labelled by
     * UploadImageInfoUtil.getTypeDesc for its field and with no upload URL yet.
     */
    private fun getDestructionList(): MutableList<ImageEntity> {
        val destructionList = arrayListOf<ImageEntity>()
        destructionList.add(ImageEntity().also {
            it.isSpecial = true
            it.name = UploadImageInfoUtil.getTypeDesc("brokenBefore")
            it.field = "brokenBefore"
        })
        destructionList.add(ImageEntity().also {
            it.isSpecial = true
            it.name = UploadImageInfoUtil.getTypeDesc("brokenAfter")
            it.field = "brokenAfter"
        })
        destructionList.add(ImageEntity().also {
            it.isSpecial = true
            it.name = UploadImageInfoUtil.getTypeDesc("vin")
            it.field = "vin"
        })
        destructionList.add(ImageEntity().also {
            it.isSpecial = true
            it.name = UploadImageInfoUtil.getTypeDesc("brokenVin")
            it.field = "brokenVin"
        })
        return destructionList
    }

    /**
     * Builds the procedure template of eleven special entries in display order; checkData routes
     * unregisterProcedures and idCardUrl by these exact field strings, so renaming them changes
     * where those images are sent.
     */
    private fun getProceduresList(): MutableList<ImageEntity> {
        val proceduresList = arrayListOf<ImageEntity>()
        proceduresList.add(ImageEntity().also {
            it.isSpecial = true
            it.name = UploadImageInfoUtil.getTypeDesc("dirfrond")
            it.field = "dirfrond"
        })
        proceduresList.add(ImageEntity().also {
            it.isSpecial = true
            it.name = UploadImageInfoUtil.getTypeDesc("dirback")
            it.field = "dirback"
        })
        proceduresList.add(ImageEntity().also {
            it.isSpecial = true
            it.name = UploadImageInfoUtil.getTypeDesc("dirattchfrond")
            it.field = "dirattchfrond"
        })
        proceduresList.add(ImageEntity().also {
            it.isSpecial = true
            it.name = UploadImageInfoUtil.getTypeDesc("regifirst")
            it.field = "regifirst"
        })
        proceduresList.add(ImageEntity().also {
            it.isSpecial = true
            it.name = UploadImageInfoUtil.getTypeDesc("regisecond")
            it.field = "regisecond"
        })
        proceduresList.add(ImageEntity().also {
            it.isSpecial = true
            it.name = UploadImageInfoUtil.getTypeDesc("regithird")
            it.field = "regithird"
        })
        proceduresList.add(ImageEntity().also {
            it.isSpecial = true
            it.name = UploadImageInfoUtil.getTypeDesc("regifourth")
            it.field = "regifourth"
        })
        proceduresList.add(ImageEntity().also {
            it.isSpecial = true
            it.name = UploadImageInfoUtil.getTypeDesc("regififth")
            it.field = "regififth"
        })
        proceduresList.add(ImageEntity().also {
            it.isSpecial = true
            it.name = UploadImageInfoUtil.getTypeDesc("unregisterProcedures")
            it.field = "unregisterProcedures"
        })
        proceduresList.add(ImageEntity().also {
            it.isSpecial = true
            it.name = UploadImageInfoUtil.getTypeDesc("idCardUrl")
            it.field = "idCardUrl"
        })
        proceduresList.add(ImageEntity().also {
            it.isSpecial = true
            it.name = UploadImageInfoUtil.getTypeDesc("businessLicense")
            it.field = "businessLicense"
        })
        return proceduresList
    }


    /**
     * Returns the index of the first OptionEntity whose code equals item.field, or -1 when none
     * does.
     */
    private fun hasItem(originList: List<OptionEntity>, item: ImageEntity): Int {
        var index = -1
        for (image in originList) {
            if (image.code == item.field) {
                index = originList.indexOf(image)
                break
            }
        }
        return index
    }

    /**
     * Mirror of the overload above: returns the index of the first ImageEntity whose field equals
     * item.code, or -1.
     */
    private fun hasItem(originList: List<ImageEntity>, item: OptionEntity): Int {
        var index = -1
        for (image in originList) {
            if (image.field == item.code) {
                index = originList.indexOf(image)
                break
            }
        }
        return index
    }
}
