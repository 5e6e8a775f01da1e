/*
 * Drives the car stock-in screen: it loads a fixed set of photo slots, the stored inbound detail,
 * the car part list and the warehouse list, then checks the form and submits it as one inbound
 * request. Each network call shows a loading indicator on the view when it starts and dismisses it
 * when it ends, and passes its result or error back through view callbacks. checkData needs the
 * detail data that the view receives from onGetDetail. It also needs a warehouse option of the
 * kind built from getWareHouseList, so those loads must finish before a submit can pass its
 * checks.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener
import net.rennetec.dismantling.base.BaseUploadPresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.AddCarInboundReq
import net.rennetec.dismantling.data.response.AddInboundDetailResp
import net.rennetec.dismantling.data.response.CarPartListResp
import net.rennetec.dismantling.data.response.WareHouseResp
import net.rennetec.dismantling.mvp.view.AddInboundView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CommonApi
import net.rennetec.dismantling.net.api.InboundApi
import net.rennetec.dismantling.utils.RxJavaUtils
import net.rennetec.dismantling.utils.UploadImageInfoUtil
import okhttp3.Call

class AddInboundPresenter : BaseUploadPresenter<AddInboundView>() {
    /**
     * Starts three independent loads at once. When isDetail is false, both getPartList and
     * handleDetailResult can call onGetPartList, and the view keeps whichever list arrives last.
     */
    fun getData(tag: LifecycleOwner, id: String, isDetail: Boolean, isBatch: Boolean) {
        //获取图片列表
        getImgList()
        //获取入库详情页
        getDetail(tag, id, isBatch)
        //获取配件列表
        if (!isDetail) getPartList(tag)

    }

    //获取配件列表
    private fun getPartList(tag: LifecycleOwner) {
        // The three requests started by getData overlap, so their showLoading and dismissLoading
        // calls interleave.
        InboundApi.getCarPartList(tag, object : OnHttpListener<CarPartListResp> {
            override fun onSucceed(result: CarPartListResp?) {
                // The part data is passed on as it comes, including null when the response has no
                // data.
                view?.onGetPartList(result?.data)
            }

            override fun onFail(e: Exception?) {
                //数据错误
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

    //获取入库详情页
    private fun getDetail(tag: LifecycleOwner, id: String, isBatch: Boolean) {
        // isBatch is passed straight to the API.
        InboundApi.getInboundDetail(tag, id, isBatch, object : OnHttpListener<AddInboundDetailResp> {
            override fun onSucceed(result: AddInboundDetailResp?) {
                //获取到详情数据
                handleDetailResult(result?.data)
            }

            // A detail failure goes to its own callback, onGetDetailError, rather than onNetError.
            override fun onFail(e: Exception?) {
                view?.onGetDetailError(NetError(e))
            }

            override fun onStart(call: Call?) {
                view?.showLoading()
            }

            override fun onEnd(call: Call?) {
                view?.dismissLoading()
            }
        })
    }

    //获取到详情数据
    private fun handleDetailResult(data: AddInboundDetailResp.Data?) {
        //取出已处理的数据
        data?.storageDetail?.run {
            //使用CarPartListResp的数据封装已处理的数据
            val partList = ArrayList<CarPartListResp.Data>()
            // Rebuilds the stored parts as a two-level CarPartListResp tree. For example, one
            // stored part with two selected options becomes one top-level item with two children.
            // Only the children get an id.
            content?.forEach { initPart ->//配件.
                //第一分类
                val partData = CarPartListResp.Data()
                //名字
                partData.nameZn = initPart.name
                partData.selected = initPart.selected
                //配件的第二分类
                val children = ArrayList<CarPartListResp.Data>()
                initPart.selectedOptions.forEach {
                    val childrenData = CarPartListResp.Data()
                    childrenData.id = it.id
                    childrenData.nameZn = it.name
                    childrenData.selected = it.selected
                    children.add(childrenData)
                }
                //设置子列表
                partData.children = children
                // If content is null, an empty list is still sent to the view. If storageDetail is
                // null, onGetPartList is not called from here at all.
                partList.add(partData)
            }
            //处理完成,显示数据
            view?.onGetPartList(partList)
        }
        //关闭loading
        view?.dismissLoading()
        //显示详情数据
        view?.onGetDetail(data)
    }

    //获取图片列表
    private fun getImgList() {
        // Builds the nine photo slots locally, with no request and no loading indicator. Each slot
        // is marked isSpecial, uses its key as field and takes its display name from
        // UploadImageInfoUtil for the same key.
        RxJavaUtils.doTask(object : RxJavaUtils.RxJavaClass<List<ImageEntity>>() {
            override fun onDoTask(): List<ImageEntity> {
                val list = ArrayList<ImageEntity>()
                list.add(ImageEntity().run {
                    this.isSpecial = true
                    name = UploadImageInfoUtil.getTypeDesc("leftFront45")
                    field = "leftFront45"
                    this
                })

                list.add(ImageEntity().run {
                    this.isSpecial = true
                    name = UploadImageInfoUtil.getTypeDesc("leftBack45")
                    field = "leftBack45"
                    this
                })

                list.add(ImageEntity().run {
                    this.isSpecial = true
                    name = UploadImageInfoUtil.getTypeDesc("rightFront45")
                    field = "rightFront45"
                    this
                })

                list.add(ImageEntity().run {
                    this.isSpecial = true
                    name = UploadImageInfoUtil.getTypeDesc("rightBack45")
                    field = "rightBack45"
                    this
                })

                list.add(ImageEntity().run {
                    this.isSpecial = true
                    name = UploadImageInfoUtil.getTypeDesc("masterDriverPic")
                    field = "masterDriverPic"
                    this
                })

                list.add(ImageEntity().run {
                    this.isSpecial = true
                    name = UploadImageInfoUtil.getTypeDesc("copilotPic")
                    field = "copilotPic"
                    this
                })

                list.add(ImageEntity().run {
                    this.isSpecial = true
                    name = UploadImageInfoUtil.getTypeDesc("backRowPic")
                    field = "backRowPic"
                    this
                })

                list.add(ImageEntity().run {
                    this.isSpecial = true
                    name = UploadImageInfoUtil.getTypeDesc("engineCode")
                    field = "engineCode"
                    this
                })

                list.add(ImageEntity().run {
                    this.isSpecial = true
                    name = UploadImageInfoUtil.getTypeDesc("vin")
                    field = "vin"
                    this
                })
                // The view receives the slots in the order they are added here, starting with the
                // four 45-degree shots and ending with vin.
                return list
            }

            override fun onTaskCompleted(list: List<ImageEntity>) {
                view?.onGetImgList(list)
            }

        })
    }

    //校验数据并添加入库
    fun checkData(tag: LifecycleOwner,
                  detailData: AddInboundDetailResp.Data?,
                  code: String?, //编码
                  vin: String?,//车辆识别码
                  insuranceNo: String?,//保险单号
                  insuranceName: String?,//保险公司名称
                  partList: ArrayList<CarPartListResp.Data>,//配件分类
                  imgList:ArrayList<ImageEntity>,//图片列表
                  repositoryLocation: String?,//库位号
                  isError: Boolean,//是否有异常发布
                  errImgList: ArrayList<ImageEntity>,//异常图片列表
                  remarks:String?,//备注
                  wareHouseData:OptionEntity?//仓库
    ) {
        // The checks run in a fixed order. The first one that fails reports a single message and
        // returns, so no request is sent. vin, the insurance fields and imgList are not checked
        // here.
        if (detailData == null) {
            view?.onCheckError("必要数据为空,请退出重试")
            return
        }
        if (StringUtils.isEmpty(code)) {
            view?.onCheckError("编码为空")
            return
        }
        if (StringUtils.isEmpty(repositoryLocation)){
            view?.onCheckError("请输入库位号")
            return
        }
        if (isError) {
            //判断异常图片是否上传了
            if (errImgList.size < 2) {
                view?.onCheckError("请上传异常图片")
                return
            }
        }
        if (wareHouseData == null){
            view?.onCheckError("请选择仓库")
            return
        }

        //检验完成,添加入库
        val req: AddCarInboundReq = if (StringUtils.isEmpty(detailData.storageDetail?.billCode)) {
            AddCarInboundReq()
        } else {
            AddCarInboundReq("/inventory/carload-stock/updateStock/")
        }
        req.run {
            if (!StringUtils.isEmpty(detailData.storageDetail?.billCode)) {
                billCode = detailData.storageDetail?.billCode
                // StringUtils.isEmpty returns true for null, so the check just above means
                // billCode is non-null when `!!` runs.
                urlAdditional = detailData.storageDetail?.billCode!!
            }
            carId = detailData.carId
            // When the car number is null or empty, a placeholder text is sent in its place.
            license = if (StringUtils.isEmpty(detailData.car?.carNumber))"暂未录入车牌" else detailData.car?.carNumber
            // Every request built here has stockType "1".
            stockType = "1"
            orderId = detailData.contract?.id
            orderDetailId = detailData.id
            orderName = detailData.contract?.name
            warehouseId = wareHouseData.code
            warehouseName = wareHouseData.name
            remark = remarks
            vinCode = vin
            // brand is assigned only when non-empty, so otherwise the request keeps its own
            // default. model, series and year are copied even when null.
            if (!StringUtils.isEmpty(detailData.car?.brandString))brand = detailData.car?.brandString!!
            model = detailData.car?.modelString
            carSeries = detailData.car?.seriesString
            modelYear = detailData.car?.yearString
            if (isError) {
                //拼接errImg
                val errImgBuilder = StringBuilder()
                // Example: uploaded URLs a and b plus an add button give "a,b,". The trailing
                // comma is then trimmed to leave "a,b". If only add buttons are present, the
                // builder stays empty and errImg becomes "".
                errImgList.forEach {
                    if (!it.isAddBtn) {
                        errImgBuilder.append(it.uploadUrl)
                        errImgBuilder.append(",")
                    }
                }
                //去除后面的","
                errImg = if (errImgBuilder.contains(","))
                    // lastIndexOf removes only the final separator, so the commas between URLs
                    // stay.
                    errImgBuilder.substring(0, errImgBuilder.lastIndexOf(","))
                else errImgBuilder.toString()
            }
            // The insurance fields are set only when non-empty, so blank input leaves the
            // request's defaults in place.
            if (!StringUtils.isEmpty(insuranceNo)) {
                this.insuranceNo = insuranceNo
            }
            if (!StringUtils.isEmpty(insuranceName)) {
                this.insuranceName = insuranceName
            }

            this.repositoryLocation = repositoryLocation

            // codeList always holds exactly one item, carrying the code checked above.
            codeList = ArrayList<AddCarInboundReq.CodeItem>().apply {
                add(AddCarInboundReq.CodeItem().run {
                    this.code = code
                    this
                })
            }
            //配件
            content = ArrayList<AddCarInboundReq.Content>().apply {
                // This mirrors the mapping in handleDetailResult, in the other direction. The
                // top-level part keeps only its name and selected flag, and each child keeps its
                // id, name and selected flag.
                partList.forEach { part ->
                    add(AddCarInboundReq.Content().run {
                        //配件的第一分类
                        name = part.nameZn
                        selected = part.selected
                        //配件的第二分类
                        val children = ArrayList<AddCarInboundReq.Intention>()
                        part.children.forEach {
                            children.add(AddCarInboundReq.Intention().run {
                                this.id = it.id
                                this.name = it.nameZn
                                this.selected = it.selected
                                this
                            })
                        }
                        selectedOptions = children
                        this
                    })
                }
            }
        }

        //添加入库
        InboundApi.addInbound(tag, req, object : OnHttpListener<BaseResponse<*>> {
            //添加成功
            override fun onSucceed(result: BaseResponse<*>?) {
                // The response body is not read; any success just tells the view the submit is
                // done.
                view?.onSuccess()
            }

            // A failed submit goes to the general onNetError callback and leaves the form as it
            // is.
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

    //获取仓库列表
    fun getWareHouseList(tag: LifecycleOwner){
        // The options built from this response are what checkData later reads as wareHouseData.
        CommonApi.getWareHouseList(tag,object:OnHttpListener<WareHouseResp>{
            override fun onSucceed(result: WareHouseResp?) {
                handleWareHouseResult(result)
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

    //处理仓库列表结果
    private fun handleWareHouseResult(result: WareHouseResp?) {
        // Maps each warehouse id to code and its name to name. checkData sends these as
        // warehouseId and warehouseName.
        val list = ArrayList<OptionEntity>()
        result?.data?.let { wareHouseList ->
            wareHouseList.forEach { wareHouse ->
                list.add(OptionEntity().setData(code = wareHouse.id,name = wareHouse.name))
            }
        }
        // When the response or its data is null, an empty list is still delivered to the view.
        view?.onGetWareHouseList(list)
    }

}
