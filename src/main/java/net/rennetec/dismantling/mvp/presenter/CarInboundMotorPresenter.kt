/*
 * Drives a part entry form with a fixed set of required photos plus brand, model and spec
 * selections. getDetail loads the extra goods list and the part detail from InboundApi and pushes
 * a four-photo template to the view. getChooseList turns the option lists of a selected
 * MotorBrandModelResp.Data into OptionEntity rows. checkData validates the form before sending one
 * CarInboundPartReq. Results, errors and loading state all go back through view?, and validation
 * failures are reported with onCheckError, ending the method before any request is built.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import java.util.ArrayList

import net.rennetec.dismantling.base.BaseUploadPresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.GoodMapEntity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.CarInboundPartReq
import net.rennetec.dismantling.data.response.CarInboundPartDetailResp
import net.rennetec.dismantling.data.response.MotorBrandModelResp
import net.rennetec.dismantling.data.response.SelectedGoodMapResp
import net.rennetec.dismantling.mvp.view.CarInboundMotorView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.InboundApi
import net.rennetec.dismantling.utils.CommonUtils

import okhttp3.Call

class CarInboundMotorPresenter : BaseUploadPresenter<CarInboundMotorView>() {
    /**
     * The extra-list request is started first, then the photo template is handed to the view
     * synchronously, then the detail request is started; a null partId is passed to InboundApi
     * unchanged.
     */
    fun getDetail(tag: LifecycleOwner, partId: String?) {
        getExtraList(tag)
        getImgList()
        InboundApi.getCarInboundPartDetail(tag, partId, object : OnHttpListener<CarInboundPartDetailResp> {
            override fun onSucceed(result: CarInboundPartDetailResp?) {
                // Both result and its data may be null; in that case the view receives null rather
                // than an error.
                view?.onGetDetail(result?.data)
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
     * Builds the photo template of four entries, each required and flagged isSpecial, in a fixed
     * order; the view gets a fresh list on every call. The isSpecial flag is what isAllUpload and
     * isNotAllUpload test, so an image without it never affects the field checks in checkData.
     */
    fun getImgList() {
        val specialList = ArrayList<ImageEntity>()
        val imageEntity1 = ImageEntity()
        imageEntity1.field = "enginePicFront"
        imageEntity1.required = true
        imageEntity1.isSpecial = true
        imageEntity1.name = "发动机正面"
        val imageEntity2 = ImageEntity()
        imageEntity2.field = "enginePicSide"
        imageEntity2.required = true
        imageEntity2.isSpecial = true
        imageEntity2.name = "变速箱和发动机侧面"
        val imageEntity3 = ImageEntity()
        imageEntity3.field = "enginePicSileMotor"
        imageEntity3.required = true
        imageEntity3.isSpecial = true
        imageEntity3.name = "发动机马达侧面"
        val imageEntity4 = ImageEntity()
        imageEntity4.field = "enginePicCode"
        imageEntity4.required = true
        imageEntity4.isSpecial = true
        imageEntity4.name = "发动机厂牌或型号照片"
        specialList.add(imageEntity1)
        specialList.add(imageEntity2)
        specialList.add(imageEntity3)
        specialList.add(imageEntity4)
        view?.onGetImgList(specialList)
    }

    private fun getExtraList(tag: LifecycleOwner) {
        InboundApi.getSelectedGoodMap(tag, object : OnHttpListener<SelectedGoodMapResp> {
            // A null data list still produces onGetExtraList, with an empty list; each returned
            // item becomes one GoodMapEntity, its id converted through CommonUtils.formatInt.
            override fun onSucceed(result: SelectedGoodMapResp) {
                val goodMapList = ArrayList<GoodMapEntity>()
                if (result.data != null) {
                    result.data?.forEach {
                        val mapItem = GoodMapEntity()
                        mapItem.goodsId = CommonUtils.formatInt(it.id)
                        mapItem.goodsName = it.name
                        goodMapList.add(mapItem)
                    }

                }

                view?.onGetExtraList(goodMapList)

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
     * type picks which option list of info to offer: 2 oilyType, 3 engineTextureType, 4
     * gasDisplacement, 5 gearboxTextureType, 6 am; any other value, for example 1, gives an empty
     * list. info must be non-null and brand and model non-empty first, otherwise a check message
     * is raised and the view gets nothing.
     */
    fun getChooseList(brand: String?, model: String?, info: MotorBrandModelResp.Data?, type: Int) {
        if (info == null) {
            onCheckError("请先选择品牌")
            return
        }
        if (StringUtils.isEmpty(brand)) {
            onCheckError("请先选择品牌")
            return
        }
        if (StringUtils.isEmpty(model)) {
            onCheckError("请先选择型号")
            return
        }
        val list = ArrayList<OptionEntity>()
        val sourceList: ArrayList<String> = when (type) {
            2 -> info.oilyType
            3 -> info.engineTextureType
            4 -> info.gasDisplacement
            5 -> info.gearboxTextureType
            6 -> info.am
            else -> ArrayList()
        }
        sourceList.forEach {
            // Each option is built with an empty first argument and the source string as the
            // second, so a source list of two strings becomes two OptionEntity rows.
            list.add(OptionEntity().setData("", it))
        }

        view?.onGetChooseList(list)
    }

    /**
     * Checks run in a fixed order and stop at the first failure: partId present, one code per part
     * (partCount 3 with two codes fails), then the seven selection fields, but only when no
     * special photo has an upload URL. Null values that pass are copied into the request as they
     * are.
     */
    fun checkData(tag: LifecycleOwner, partId: String?, partCount: Int, codeList: List<String>,
                  imgList: List<ImageEntity>, extraList: List<GoodMapEntity>, brand: String?, model: String?,
                  oilyType: String?, engineTextureType: String?, gasDisplacement: String?, gearboxTextureType: String?,
                  am: String?, remark: String?, repositoryLocation: String?) {
        val request = CarInboundPartReq()
        if (StringUtils.isEmpty(partId)) {
            onCheckError("数据异常,请退出重试")
            return
        }
        if (codeList.size != partCount) {
            onCheckError("请绑定编码")
            return
        }
        isAllUpload(imgList)
        // isNotAllUpload is true only when no isSpecial image has an uploadUrl, which includes a
        // list with no special images at all; with even one special photo uploaded, all seven
        // selections may be left blank.
        if (isNotAllUpload(imgList)) {
            if (StringUtils.isEmpty(brand)) {
                onCheckError("请选择品牌")
                return
            }
            if (StringUtils.isEmpty(model)) {
                onCheckError("请选择型号")
                return
            }
            if (StringUtils.isEmpty(oilyType)) {
                onCheckError("请选择燃油类型")
                return
            }
            if (StringUtils.isEmpty(engineTextureType)) {
                onCheckError("请选择发动机材质")
                return
            }
            if (StringUtils.isEmpty(gasDisplacement)) {
                onCheckError("请选择排量")
                return
            }
            if (StringUtils.isEmpty(gearboxTextureType)) {
                onCheckError("请选择变速箱材质")
                return
            }
            if (StringUtils.isEmpty(am)) {
                onCheckError("请选择变速箱类型")
                return
            }


        }
        request.id = partId
        request.setCodeList(codeList)
        request.setPartsImgList(imgList)
        request.setExtraList(extraList)
        request.brand = brand
        request.model = model
        request.oilyType = oilyType
        request.engineTextureType = engineTextureType
        request.gasDisplacement = gasDisplacement
        request.gearboxTextureType = gearboxTextureType
        request.am = am
        request.remark = remark
        request.repositoryLocation = repositoryLocation
        // Any successful response calls onSuccess; the body is not inspected here.
        InboundApi.putCarInboundPart(tag, request, object : OnHttpListener<BaseResponse<*>> {
            override fun onSucceed(result: BaseResponse<*>?) {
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
     * 是否全部上传完毕
     */
    private fun isAllUpload(imgList: List<ImageEntity>): Boolean {
        var isAllUpload = true
        imgList.forEach {
            if (it.isSpecial && StringUtils.isEmpty(it.uploadUrl)) {
                isAllUpload = false
            }
        }
        return isAllUpload
    }

    /**
     * Starts true and turns false at the first special image with a non-empty uploadUrl; an empty
     * list returns true.
     */
    private fun isNotAllUpload(imgList: List<ImageEntity>): Boolean {
        var isNotAllUpload = true
        imgList.forEach {
            if (it.isSpecial && !StringUtils.isEmpty(it.uploadUrl)) {
                isNotAllUpload = false
            }
        }
        return isNotAllUpload
    }
}
