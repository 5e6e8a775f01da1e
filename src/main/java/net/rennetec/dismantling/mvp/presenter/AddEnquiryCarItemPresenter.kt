/*
 * Backs the form for adding one enquiry car: it loads the selectable parts, checks a VIN and looks
 * it up, and checks whether the VIN is already registered. It also validates the form fields and
 * assembles them into an AddEnquiryReq.EnquiryItem. The index passed to identifyVin comes back
 * unchanged in onIdentify and onCheckVinError's sibling onCheckVinSuccess, so the view knows which
 * entry a result belongs to. A typical flow is identifyVin, then getVinInfo with the identified
 * data, then checkData. Every network call shows loading when it starts and dismisses it when it
 * ends.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener
import com.hjq.http.listener.OnUpdateListener
import java.io.File
import java.util.ArrayList
import net.rennetec.dismantling.Constants
import net.rennetec.dismantling.base.BaseUploadPresenter
import net.rennetec.dismantling.data.entity.BrandEntity
import net.rennetec.dismantling.data.entity.GoodMapEntity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.AddCustomerCarReq
import net.rennetec.dismantling.data.request.AddEnquiryReq
import net.rennetec.dismantling.data.response.CustomerListResp
import net.rennetec.dismantling.data.response.SelectedGoodMapResp
import net.rennetec.dismantling.data.response.UploadResp
import net.rennetec.dismantling.data.response.VinIdentifyResp
import net.rennetec.dismantling.data.response.VinInfoResp
import net.rennetec.dismantling.mvp.view.AddEnquiryCarItemView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.VinError
import net.rennetec.dismantling.net.api.CommonApi
import net.rennetec.dismantling.net.api.DispatchApi
import net.rennetec.dismantling.net.api.ProceduresApi
import net.rennetec.dismantling.utils.CommonUtils
import okhttp3.Call

class AddEnquiryCarItemPresenter : BaseUploadPresenter<AddEnquiryCarItemView>() {

    /**
     * Turns each returned part into a GoodMapEntity whose id is passed through
     * CommonUtils.formatInt and whose name is copied. When the data is null, the view gets an
     * empty list rather than an error.
     */
    fun getPartList(tag: LifecycleOwner) {
        DispatchApi.getCarParts(tag, object : OnHttpListener<SelectedGoodMapResp> {
            override fun onSucceed(result: SelectedGoodMapResp) {
                val goodMapList = ArrayList<GoodMapEntity>()
                if (result.data != null) {
                    for (item in result.data!!) {
                        val mapItem = GoodMapEntity()
                        mapItem.goodsId = CommonUtils.formatInt(item.id)
                        mapItem.goodsName = item.name
                        goodMapList.add(mapItem)
                    }
                }
                view?.onGetPartList(goodMapList)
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
     * The VIN is checked locally first. A non-empty message from CommonUtils.isVin becomes a
     * VinError that holds the VIN and a prompt asking the user to confirm it, and no network call
     * is made in that case.
     */
    fun identifyVin(tag: LifecycleOwner, vin: String, index: Int) {
        val errorMsg = CommonUtils.isVin(vin)
        if (!StringUtils.isEmpty(errorMsg)) {
            val error: VinError = VinError()
            error.vin = vin
            error.errMsg = "识别出车架号是:\n" + vin + "\n" + errorMsg + "\n" + "请确认是否正确"
            view?.onVinError(error, index)
            return
        }
        identifyVinAvoid(tag, vin, index)
    }

    /**
     * 调用接口识别Vin
     */
    fun identifyVinAvoid(tag: LifecycleOwner, vin: String, index: Int) {
        CommonApi.identifyVinAvoid(tag, vin, object : OnHttpListener<VinIdentifyResp> {
            override fun onSucceed(result: VinIdentifyResp) {
                view?.onIdentify(result.data, index)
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
     * Fields are checked in a fixed order: car type, VIN, brand, plate, parts, images. The first
     * failure calls onCheckError and returns, so only one message is shown and nothing is sent.
     */
    fun checkData(
        tag: LifecycleOwner,
        customerInfo: CustomerListResp.Data?,
        carType: OptionEntity?,
        vin: String?,
        brandInfo: BrandEntity?,
        weight: String?,
        hasPlate: Boolean,
        plateNumber: String?,
        hasPart: Boolean,
        partList: ArrayList<GoodMapEntity>,
        intentionPrice: String?,
        imgList: ArrayList<ImageEntity>,
        remarkList: ArrayList<AddEnquiryReq.RemarkItem>
    ) {
        val enquiryItem: AddEnquiryReq.EnquiryItem = AddEnquiryReq.EnquiryItem()
        // The customer is optional; when it is null, custId and custName stay unset.
        if (customerInfo != null) {
            enquiryItem.custId = customerInfo.id
            enquiryItem.custName = customerInfo.name
        }

        if (carType == null) {
            onCheckError("请选择车辆类型")
            return
        }
        val carDetail: AddEnquiryReq.CarDetail = AddEnquiryReq.CarDetail()
        carDetail.type = carType.name

        if (StringUtils.isEmpty(vin)) {
            onCheckError("请输入车架号")
            return
        }
        carDetail.vin = vin

        if (brandInfo == null) {
            onCheckError("请选择车辆车型")
            return
        }
        carDetail.setBrandInfo(brandInfo)

        if (!StringUtils.isEmpty(weight)) {
            val carExtend: AddCustomerCarReq.CarExtend = AddCustomerCarReq.CarExtend()
            // Only the uppercase "KG" suffix is removed, so "1500 KG" becomes "1500"; other units
            // are left in the string.
            carExtend.vehicleQuality = weight!!.replace("KG", "").trim()
            carDetail.carExtend = carExtend
        }

        // A plate number is required only when hasPlate is true; otherwise carNumber is never set.
        if (hasPlate && StringUtils.isEmpty(plateNumber)) {
            onCheckError("请输入车牌号")
            return
        } else {
            carDetail.hasPlate = hasPlate
            if (hasPlate) carDetail.carNumber = plateNumber!!
        }

        // Only entries marked selected are kept. If hasPart is true and nothing is selected, the
        // check fails.
        val parts = ArrayList<GoodMapEntity>()
        for (item in partList) {
            if (item.isSelected) parts.add(item)
        }
        if (hasPart && parts.isEmpty()) {
            onCheckError("请选择携带配件")
            return
        } else {
            carDetail.hasPart = hasPart
            if (hasPart) carDetail.parts = parts
        }
        if (!StringUtils.isEmpty(intentionPrice)) {
            enquiryItem.intentionPrice = CommonUtils.yuan2Fen(intentionPrice)
        }

        // imgList.size also counts add-button entries, which the loop below skips. For example,
        // one photo plus the add button gives a size of 2 and passes this check, leaving one image
        // in images.
        if (imgList.size < 2) {
            onCheckError("请上传车辆图片")
            return
        }
        val images = ArrayList<OptionEntity>()
        for (item in imgList) {
            if (item.isAddBtn) continue
            images.add(OptionEntity().setImageInfo(item.field, item.uploadUrl))
        }
        enquiryItem.images = images

        enquiryItem.detail = carDetail

        // With no remarks, the item is returned without setting remark.
        if (remarkList.isEmpty()) {
            view?.onCheckSuccess(enquiryItem)
        } else {
            val indexList = ArrayList<Int>()
            val fileList: ArrayList<File> = ArrayList<File>()
            // A voice remark whose content is not a URL is treated as a local file path that still
            // needs uploading. Its position in remarkList is stored in indexList in the same order
            // as fileList.
            for (item in remarkList) {
                if (item.isVoice && !RegexUtils.isURL(item.content)) {
                    indexList.add(remarkList.indexOf(item))
                    fileList.add(FileUtils.getFileByPath(item.content))
                }
            }
            if (fileList.isEmpty()) {
                //没有需要上传的本地语音
                enquiryItem.remark = remarkList
                view?.onCheckSuccess(enquiryItem)
            } else {
                //有语音,上传语音
                CommonApi.upload(tag, fileList, object : OnUpdateListener<UploadResp> {
                    override fun onSucceed(result: UploadResp?) {
                        //语音上传成功
                        //先删掉本地语音
                        val files = FileUtils.listFilesInDir(Constants.AUDIO_DIR)
                        for (file in files) {
                            FileUtils.delete(file)
                        }

                        val data = result?.data
                        //更新需要上传的录音备注
                        for ((i, uploadData) in data!!.withIndex()) {
                            val remarkItem: AddEnquiryReq.RemarkItem = remarkList.get(indexList[i])
                            remarkItem.content = uploadData.url
                            remarkList.set(indexList[i], remarkItem)
                        }
                        enquiryItem.remark = remarkList
                        view?.onCheckSuccess(enquiryItem)
                    }

                    // When the upload fails, the view gets a network error and onCheckSuccess is
                    // never called, so the enquiry item is not delivered.
                    override fun onFail(e: java.lang.Exception?) {
                        view?.onNetError(NetError(e))
                    }

                    // Upload progress is only written to the log and is never passed to the view.
                    override fun onProgress(progress: Int) {

                        LogUtils.i("上传文件进度--->$progress")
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
    }

    /**
     * 校验vin是否已经存在
     */
    fun getVinInfo(tag: LifecycleOwner, data: VinIdentifyResp.Data?, currentIndex: Int) {
        // Looks up the car by the VIN of the identified data. If the response has a VIN, the car
        // already exists and onCheckVinError is reported. Otherwise the original data and index go
        // to onCheckVinSuccess.
        ProceduresApi.getVinInfo(tag, data?.vin, object : OnHttpListener<VinInfoResp> {
            override fun onSucceed(result: VinInfoResp) {
                if (result.data != null && result.data!!.hasVin()) {
                    //该车已经存在
                    view?.onCheckVinError("该车已存在")
                } else {
                    view?.onCheckVinSuccess(data, currentIndex)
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
