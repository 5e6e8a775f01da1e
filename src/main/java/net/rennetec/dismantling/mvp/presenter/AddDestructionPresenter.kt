/*
 * Handles the destruction step for one car: it loads the car info, rebuilds the photo slots from
 * any saved destruction record, and validates and submits the form. getCarInfo passes car data to
 * the view, and getData then uses that data's id to fetch the destruction detail. handleResult
 * starts from the fixed slots of getImgList and copies saved URLs into them by field. It appends
 * saved "other" photos, and updateImages fills still-empty slots from the rubbing and pre-handle
 * records before the view gets the list and the detail. checkData requires the uploads and the
 * plate location, then sends an AddDestructionReq through ProceduresApi.addDestruction.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import java.util.ArrayList

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadPresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.entity.PreHandleInfo
import net.rennetec.dismantling.data.request.AddDestructionReq
import net.rennetec.dismantling.data.request.AddRubbingReq
import net.rennetec.dismantling.data.response.CarInfoResp
import net.rennetec.dismantling.data.response.DestructionDetailResp
import net.rennetec.dismantling.mvp.view.AddDestructionView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CustomerApi
import net.rennetec.dismantling.net.api.ProceduresApi
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.UploadImageInfoUtil

import okhttp3.Call

class AddDestructionPresenter : BaseUploadPresenter<AddDestructionView>() {

    /**
     * Validation stops at the first failure: missing car data, then a required special photo
     * without an upload, then a missing plate location.
     */
    fun checkData(
        tag: LifecycleOwner,
        data: CarInfoResp.Data?,
        dataList: List<ImageEntity>,
        checkedRadioButtonId: Int,
        location: String
    ) {

        if (null == data) {
            onCheckError("必要数据异常,请稍候重试")
            return
        }

        var errMsg = ""

        // Only the first required special slot without an upload is reported, and its display name
        // goes into the message.
        for (item in dataList) {
            if (!item.isAddBtn && item.isSpecial && item.required && StringUtils.isEmpty(item.uploadUrl)) {
                errMsg = "请上传 ${item.name} 图片"
                break
            }
        }

        if (!StringUtils.isEmpty(errMsg)) {
            onCheckError(errMsg)
            return
        }

        val images = ArrayList<OptionEntity>()

        // Special slots are always sent under their field even with an empty uploadUrl, while
        // extra photos are sent only once uploaded and always under "other".
        for (item in dataList) {
            if (item.isAddBtn) {//是否是添加图片按钮
                continue
            }
            if (item.isSpecial) {//是否是特定图片
                images.add(OptionEntity().setImageInfo(item.field, item.uploadUrl))
                continue
            }
            //剩余的都是其他图片
            if (!StringUtils.isEmpty(item.uploadUrl)) {
                images.add(OptionEntity().setImageInfo("other", item.uploadUrl))
            }
        }

        errMsg = ""

        var plateCount = 0
        // mStatus2 gives 1, mStatus3 gives 2, and any other id gives 0. With 0, the location is
        // not required.
        when (checkedRadioButtonId) {
            R.id.mStatus2 -> {
                plateCount = 1
            }
            R.id.mStatus3 -> {
                plateCount = 2
            }
        }
        // Location is demanded for plate counts 1 and 2 even when the permission below later
        // leaves the procedures block out.
        if (plateCount != 0 && StringUtils.isEmpty(location)) {
            errMsg = "请输入车牌库位"
        }
        if (!StringUtils.isEmpty(errMsg)) {
            onCheckError(errMsg)
            return
        }

        val addDestructionReq = AddDestructionReq()

        addDestructionReq.carId = data.carId
        addDestructionReq.procedureId = data.id
        addDestructionReq.images = images
        //根据权限选择性的添加此数据
        if (CommonUtils.hasPermission("destruction_plate")) {
            val procedures = AddDestructionReq.Procedures()
            procedures.plateCount = plateCount
            procedures.plateLocation = location
            addDestructionReq.procedures = procedures
        }
        ProceduresApi.addDestruction(tag, addDestructionReq, object : OnHttpListener<BaseResponse<*>> {
            override fun onSucceed(result: BaseResponse<*>?) {
                view?.onSuccess()
            }

            override fun onFail(e: java.lang.Exception?) {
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
     * Null car data returns at once, with no loading and no view callback; isBatch is passed
     * straight to the detail request.
     */
    fun getData(tag: LifecycleOwner, data: CarInfoResp.Data?, isBatch: Boolean) {
        if (null == data) {
            return
        }
        ProceduresApi.getDestructionDetail(tag, data.id, isBatch, object : OnHttpListener<DestructionDetailResp> {
            override fun onSucceed(result: DestructionDetailResp?) {
                handleResult(data, result?.data)
            }

            override fun onFail(e: java.lang.Exception?) {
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
     * Each branch starts from a fresh getImgList, so an empty saved image list is handled the same
     * as no destruction record at all. The view always receives onGetImgList before onGetDetail,
     * even when data is null.
     */
    fun handleResult(carInfo: CarInfoResp.Data, data: DestructionDetailResp.Data?) {
        val preHandle = data?.preHandle
        val destruct = data?.destruct
        val rubbing = data?.rubbing
        if (null != destruct) {
            if (destruct.imageList.isEmpty()) {
                val newData = getImgList(carInfo.isSupervise)
                updateImages(rubbing, preHandle, newData)
                view?.onGetImgList(newData)
            } else {
                val newData = getImgList(carInfo.isSupervise)
                // Saved images are matched to slots by field; if the saved list holds the same
                // field twice, the later URL wins.
                newData.forEach { new ->
                    destruct.imageList.forEach { old ->
                        if (new.field == old.field) {
                            new.uploadUrl = old.uploadUrl
                            newData[newData.indexOf(new)] = new
                        }
                    }
                }
                // Saved "other" photos are appended after the four fixed slots, in the order the
                // server returned them.
                destruct.imageList.forEach {
                    if (it.field == "other") {
                        newData.add(it)
                    }
                }
                updateImages(rubbing, preHandle, newData)
                view?.onGetImgList(newData)
            }
        } else {
            val newData = getImgList(carInfo.isSupervise)
            updateImages(rubbing, preHandle, newData)
            view?.onGetImgList(newData)
        }
        view?.onGetDetail(data)
    }

    /**
     * Only slots that are still empty are filled, so URLs from the saved destruction record take
     * precedence over the rubbing and pre-handle ones. The URL is read from each source image's
     * name property.
     */
    private fun updateImages(
        rubbing: AddRubbingReq?,
        preHandle: PreHandleInfo?,
        newData: MutableList<ImageEntity>
    ) {
        if (null != rubbing) {
            newData.forEach { old ->
                if (old.field == "vin" && StringUtils.isEmpty(old.uploadUrl)) {
                    // This loop has no break, so the last "vinRubbing2" image with a non-empty
                    // name fills the vin slot.
                    rubbing.images.forEach { new ->
                        if (new.code == "vinRubbing2" && !StringUtils.isEmpty(new.name)) {
                            old.uploadUrl = new.name
                            newData[newData.indexOf(old)] = old
                        }
                    }
                }
            }
        }
        if (null != preHandle) {
            newData.forEach { old ->
                if (old.field == "brokenBefore" && StringUtils.isEmpty(old.uploadUrl)) {
                    // Here break stops at the first "leftFront45" image with a non-empty name, so
                    // the first match fills brokenBefore.
                    for (new in preHandle.images) {
                        if (new.code == "leftFront45" && !StringUtils.isEmpty(new.name)) {
                            old.uploadUrl = new.name
                            newData[newData.indexOf(old)] = old
                            break
                        }
                    }
                }
            }
        }
    }

    fun getCarInfo(tag: LifecycleOwner, handlerId: String) {

        // An empty handlerId returns silently, so the view gets no callback at all.
        if (StringUtils.isEmpty(handlerId)) {
            return
        }

        CustomerApi.getCarInfo(tag, handlerId, object : OnHttpListener<CarInfoResp> {
            override fun onSucceed(result: CarInfoResp?) {
                view?.onGetCarInfo(result?.data)
            }

            override fun onFail(e: java.lang.Exception?) {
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
     * brokenBefore, brokenAfter and vin are always required, while brokenVin is required only for
     * supervised cars; with isSupervise false, checkData demands just the first three.
     */
    fun getImgList(isSupervise: Boolean): MutableList<ImageEntity> {
        val list = ArrayList<ImageEntity>()

        val img1 = ImageEntity()
        img1.isSpecial = true
        img1.required = true
        img1.name = UploadImageInfoUtil.getTypeDesc("brokenBefore")
        img1.field = "brokenBefore"

        val img2 = ImageEntity()
        img2.isSpecial = true
        img2.required = true
        img2.name = UploadImageInfoUtil.getTypeDesc("brokenAfter")
        img2.field = "brokenAfter"

        val img3 = ImageEntity()
        img3.isSpecial = true
        img3.required = true
        img3.name = UploadImageInfoUtil.getTypeDesc("vin")
        img3.field = "vin"

        val img4 = ImageEntity()
        img4.isSpecial = true
        img4.required = isSupervise
        img4.name = UploadImageInfoUtil.getTypeDesc("brokenVin")
        img4.field = "brokenVin"

        list.add(img1)
        list.add(img2)
        list.add(img3)
        list.add(img4)
        return list
    }
}
