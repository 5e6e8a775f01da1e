/*
 * Builds, fills and validates the photo list for a rubbing step, then sends it. getImgList()
 * defines nine fixed slots in display order. getImgList(info), handleResult and handleBatchResult
 * fill slots, or entries built from server records, with image URLs and pass the list to
 * view.onGetImgList. checkData turns the edited list into OptionEntity records, adds the car's
 * existing images whose codes were not resubmitted, and gives an AddRubbingReq to
 * view.onCheckSuccess; the caller then sends it through doRequest. Each network call reports
 * through showLoading, onNetError and dismissLoading on the view.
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
import net.rennetec.dismantling.data.request.AddRubbingReq
import net.rennetec.dismantling.data.response.CarInfoResp
import net.rennetec.dismantling.mvp.view.AddRubbingView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CustomerApi
import net.rennetec.dismantling.net.api.ProceduresApi
import net.rennetec.dismantling.utils.RxJavaUtils
import net.rennetec.dismantling.utils.UploadImageInfoUtil

import okhttp3.Call

class AddRubbingPresenter : BaseUploadPresenter<AddRubbingView>() {

    /**
     * 获取图片列表并填充已有的图片地址
     */
    fun getImgList(info: CarInfoResp.Data?) {
        // The work is handed to RxJavaUtils.doTask; the list returned from onDoTask is the one
        // onTaskCompleted passes to the view.
        RxJavaUtils.doTask(object : RxJavaUtils.RxJavaClass<List<ImageEntity>>() {
            override fun onDoTask(): List<ImageEntity>? {
                val list = getImgList()
                info?.run {
                    // Each fixed slot takes the name of any existing image whose code equals its
                    // field as its uploadUrl, and the last match wins. For example, slot "vin" and
                    // old image {code "vin", name "a.jpg"} give the slot uploadUrl "a.jpg". When
                    // info is null the slots come back empty.
                    for (newItem in list) {
                        for (oldItem in info!!.images!!) {
                            if (newItem.field == oldItem.code) {
                                //覆值
                                newItem.uploadUrl = oldItem.name
                                //替换掉原位置的新值
                                list[(list.indexOf(newItem))] = newItem
                            }
                        }
                    }
                }

                return list
            }

            override fun onTaskCompleted(list: List<ImageEntity>) {
                view?.onGetImgList(list)
            }

        })
    }

    /**
     * 获取图片列表的数据实体
     */
    fun getImgList(): ArrayList<ImageEntity> {
        // A new list and new entries are made on each call, so callers may change them freely. All
        // nine are special, only vinRubbing and vinRubbing2 are required, and field is the code
        // that checkData sends and the detail handlers match on.
        val list = ArrayList<ImageEntity>()
        //添加顺序就是图片排序
        val image8 = ImageEntity().apply {
            isSpecial = true
            required = true
            name = UploadImageInfoUtil.getTypeDesc("vinRubbing")
            field = "vinRubbing"
        }
        val image9 = ImageEntity().apply {
            isSpecial = true
            required = true
            name = UploadImageInfoUtil.getTypeDesc("vinRubbing2")
            field = "vinRubbing2"
        }
        val image1 = ImageEntity().apply {
            isSpecial = true
            name = UploadImageInfoUtil.getTypeDesc("leftFront45")
            field = "leftFront45"
        }
        val image2 = ImageEntity().apply {
            isSpecial = true
            name = UploadImageInfoUtil.getTypeDesc("leftBack45")
            field = "leftBack45"
        }
        val image3 = ImageEntity().apply {
            isSpecial = true
            name = UploadImageInfoUtil.getTypeDesc("side")
            field = "side"
        }
        val image4 = ImageEntity().apply {
            isSpecial = true
            name = UploadImageInfoUtil.getTypeDesc("examine")
            field = "examine"
        }
        val image5 = ImageEntity().apply {
            isSpecial = true
            name = UploadImageInfoUtil.getTypeDesc("vin")
            field = "vin"
        }
        val image6 = ImageEntity().apply {
            isSpecial = true
            name = UploadImageInfoUtil.getTypeDesc("engineCode")
            field = "engineCode"
        }
        val image7 = ImageEntity().apply {
            isSpecial = true
            name = UploadImageInfoUtil.getTypeDesc("engineRubbing")
            field = "engineRubbing"
        }

        list.add(image8)
        list.add(image9)
        list.add(image1)
        list.add(image2)
        list.add(image3)
        list.add(image4)
        list.add(image5)
        list.add(image6)
        list.add(image7)
        return list
    }

    /**
     * Each failed check goes to onCheckError and returns before the view gets a request.
     */
    fun checkData(data: CarInfoResp.Data?, imgList: List<ImageEntity>) {
        if (data == null) {
            onCheckError("必要数据异常,请退出重试")
            return
        }
        // A list with fewer than two entries is rejected before any item is looked at.
        if (imgList.size < 2) {
            onCheckError("请上传拓印图片")
            return
        }
        val images = ArrayList<OptionEntity>()
        var errMsg = ""
        //循环数组，组装选项数据
        for (item in imgList) {
            if (item.isAddBtn) continue //跳过添加按钮
            // All dynamic entries share the code "otherRubbing", while special entries use their
            // own field and are added only when they have a URL. The first required slot without a
            // URL stops the loop, and its name forms the message.
            if (!item.isSpecial) {//非顶部的专用图片（动态的）统一使用同一字段
                images.add(OptionEntity().setImageInfo("otherRubbing", item.uploadUrl))
            } else {
                //必传的必须有图片信息
                if (item.required && StringUtils.isEmpty(item.uploadUrl)) {
                    errMsg = item.name + "照片没有上传"
                    break
                }
                if (!StringUtils.isEmpty(item.uploadUrl)) {
                    images.add(OptionEntity().setImageInfo(item.field, item.uploadUrl))
                }

            }
        }

        //必填项缺失时提醒
        if (!StringUtils.isEmpty(errMsg)) {
            onCheckError(errMsg)
            return
        }

        //合并原有图片数据
        val oldImages = GsonUtils.fromJson<ArrayList<OptionEntity>>(
            GsonUtils.toJson(data.images),
            GsonUtils.getListType(OptionEntity::class.java)
        ) as ArrayList<OptionEntity>
        // oldImages is a Gson round-trip copy of data.images, so removing from it leaves
        // data.images as it was. Old entries whose code was resubmitted are dropped and the rest
        // are added after the new ones. Example: new [vinRubbing, otherRubbing] and old
        // [vinRubbing, otherRubbing, side] give [vinRubbing(new), otherRubbing(new), side(old)].
        // Every old otherRubbing entry is dropped once any new one exists.
        val iterator = oldImages.iterator()
        while (iterator.hasNext()) {
            //筛选其它动态拓印图片（根据编码），旧的合并新的（新的里面没有再返回到列表）
            val oldItem = iterator.next()
            for (newItem in images) {
                //如果新值有的时候就在原列表中移除（覆盖效果，避免合并出来的数据重复）
                if (oldItem.code == newItem.code) {
                    // Removing through the iterator avoids the ConcurrentModificationException
                    // that a direct list removal would throw during iteration.
                    iterator.remove()
                    break
                }
            }
        }
        //最后合并
        for (oldItem in oldImages) {
            images.add(oldItem)
        }

        // carId comes from data.carId and procedureId from data.id, the procedure record the car
        // info was loaded with.
        val request = AddRubbingReq().apply {
            carId = data.carId
            procedureId = data.id
            this.images = images
        }
        view?.onCheckSuccess(request)
    }

    /**
     * Sends a request built by checkData; any successful response goes to view.onSuccess without
     * looking at its content.
     */
    fun doRequest(tag: LifecycleOwner, request: AddRubbingReq) {
        ProceduresApi.addRubbing(tag, request, object : OnHttpListener<BaseResponse<*>> {

            override fun onStart(call: Call?) {
                view?.showLoading()
            }

            override fun onSucceed(result: BaseResponse<*>?) {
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

    /**
     * 获取详情(单车获取详情类型为false)
     */
    fun getDetail(tag: LifecycleOwner, id: String, isBatch: Boolean) {
        ProceduresApi.getRubbingDetail(tag, id, isBatch, object : OnHttpListener<AddRubbingReq> {
            override fun onStart(call: Call?) {
                view?.showLoading()
            }

            override fun onSucceed(result: AddRubbingReq?) {
                // The payload's data field is itself an AddRubbingReq, and it holds the saved
                // images.
                handleResult(result?.data)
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
     * The list is rebuilt from the server's records, not the fixed slots. Records with a code
     * become special entries labelled by getTypeDesc, and records without one stay non-special, so
     * checkData later sends them as otherRubbing. If images is null or empty, the view is not
     * updated at all.
     */
    private fun handleResult(data: AddRubbingReq?) {
        //组装新的图片数组
        val list = ArrayList<ImageEntity>()
        if (!data?.images.isNullOrEmpty()) {
            for (item in data!!.images!!) {
                val imageItem = ImageEntity()
                if (!StringUtils.isEmpty(item.code)) {
                    imageItem.field = item.code
                    imageItem.isSpecial = true
                    imageItem.name = UploadImageInfoUtil.getTypeDesc(item.code!!)
                }
                // A record's name holds its image URL, which is the same reading getImgList(info)
                // uses.
                imageItem.uploadUrl = item.name!!
                list.add(imageItem)
            }

            val originList = getImgList()
            //新的列表中与原有列表字段一致的项保留原有的必选属性，然后重新赋值
            for (originItem in originList) {
                for (newItem in list) {
                    if (newItem.field == originItem.field) {
                        newItem.required = originItem.required
                        list[list.indexOf(newItem)] = newItem
                    }
                }
            }
            view?.onGetImgList(list)
        }


    }

    fun getCarInfo(tag: LifecycleOwner, handlerId: String) {
        // A blank handlerId returns at once, with no request and no loading state.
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
     * 获取批量拓印详情
     */
    fun getBatchDetail(tag: LifecycleOwner, id: String, carInfo: CarInfoResp.Data) {
        // Always asks for the batch form of the detail.
        ProceduresApi.getRubbingDetail(tag, id, true, object : OnHttpListener<AddRubbingReq> {
            override fun onStart(call: Call?) {
                view?.showLoading()
            }

            override fun onSucceed(result: AddRubbingReq?) {
                handleBatchResult(result?.data, carInfo)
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
     * 处理批量拓印详情
     */
    private fun handleBatchResult(
        data: AddRubbingReq?,
        carInfo: CarInfoResp.Data
    ) {

        //原有列表
        val originList = getImgList()
        // Unlike handleResult, the result is always the nine fixed slots. A server record only
        // fills the URL of the slot with the same field, and records with no code or an unknown
        // code are dropped. With null or empty images, the view gets the empty slots.
        if (!data?.images.isNullOrEmpty()) {
            //组装新的图片数组
            val list = ArrayList<ImageEntity>()
            for (item in data!!.images!!) {
                val imageItem = ImageEntity()
                if (!StringUtils.isEmpty(item.code)) {
                    imageItem.field = item.code
                    imageItem.isSpecial = true
                    imageItem.name = UploadImageInfoUtil.getTypeDesc(item.code!!)
                }

                if (!StringUtils.isEmpty(item.name)) {
                    imageItem.uploadUrl = item.name!!
                }

                list.add(imageItem)
            }

            //原有列表中与新的列表字段一致的项替换为新的图片地址，然后重新赋值
            for (originItem in originList) {
                for (newItem in list) {
                    if (newItem.field == originItem.field) {
                        // If the matching record had an empty name, uploadUrl keeps the value
                        // ImageEntity starts with. A later matching record overwrites an earlier
                        // one.
                        originItem.uploadUrl = newItem.uploadUrl
                        originList[originList.indexOf(originItem)] = originItem
                    }
                }
            }

        }
        view?.onGetImgList(originList)
    }


}
