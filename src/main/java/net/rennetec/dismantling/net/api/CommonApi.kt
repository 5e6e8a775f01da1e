/*
 * Builds one request per server call and hands it, with the caller's LifecycleOwner and listener,
 * to HttpUtil. The uploads and the three recognition calls go through postFile. Bodies that the
 * caller or a typed request class supplies go through postJson, and every other call goes through
 * getRequest. A request's path comes from the HttpUrl constant given to its base class, and its
 * extra data comes from fields on a local subclass or from urlAdditional. The object has no
 * fields, so calls share no state and can run in any order, and results reach the caller only
 * through the listener.
 */
package net.rennetec.dismantling.net.api

import androidx.lifecycle.LifecycleOwner
import com.hjq.http.listener.OnHttpListener
import com.hjq.http.listener.OnUpdateListener
import net.rennetec.dismantling.base.BaseGetRequest
import net.rennetec.dismantling.base.BasePageGetRequest
import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.entity.BrandEntity
import net.rennetec.dismantling.data.request.LogListReq
import net.rennetec.dismantling.net.HttpUrl
import net.rennetec.dismantling.net.HttpUtil
import java.io.File

object CommonApi {

    /** 上传文件 */
    fun upload(
        tag: LifecycleOwner,
        files: List<File>,
        listener: OnUpdateListener<*>
    ) {
        // Sent as multipart form data: each file becomes a part named "files", in list order, and
        // the response lists the uploaded urls in that same order.
        class Request : BaseGetRequest(HttpUrl.UPLOAD) {
            var files: List<File>? = null
        }

        val request = Request()
        request.files = files
        // The list is handed over as given, and nothing here rejects an empty list. File sends
        // take an OnUpdateListener instead of an OnHttpListener.
        HttpUtil.postFile(tag, request, listener)
    }

    /** VIN码识别 */
    fun vinOcr(
        tag: LifecycleOwner,
        file: File,
        listener: OnUpdateListener<*>
    ) {
        // vinOcr, plateOcr and plateOcrList build the same one-field request and differ only in
        // the HttpUrl path. The single image travels in the field named file.
        class Request : BaseGetRequest(HttpUrl.VIN_OCR) {
            var file: File? = null
        }

        val request = Request()
        request.file = file
        HttpUtil.postFile(tag, request, listener)
    }

    /** 车牌识别 */
    fun plateOcr(
        tag: LifecycleOwner,
        file: File,
        listener: OnUpdateListener<*>
    ) {
        class Request : BaseGetRequest(HttpUrl.PLATE_OCR) {
            var file: File? = null
        }

        val request = Request()
        request.file = file
        HttpUtil.postFile(tag, request, listener)
    }

    /** 多行文字识别(批量车牌) */
    fun plateOcrList(
        tag: LifecycleOwner,
        file: File,
        listener: OnUpdateListener<*>
    ) {
        class Request : BaseGetRequest(HttpUrl.PLATE_OCR_LIST) {
            var file: File? = null
        }

        val request = Request()
        request.file = file
        HttpUtil.postFile(tag, request, listener)
    }

    /** 根据VIN识别车型 */
    fun identifyVinAvoid(
        tag: LifecycleOwner,
        vin: String,
        listener: OnHttpListener<*>
    ) {
        // The VIN travels in urlAdditional, since the anonymous subclass declares no fields of its
        // own.
        val request = object : BaseGetRequest(HttpUrl.IDENTIFY_VIN_AVOID) {}
        request.urlAdditional = vin
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 扫码获取车辆/零件信息 */
    fun getScanInfo(
        tag: LifecycleOwner,
        request: BaseRequest,
        listener: OnHttpListener<*>
    ) {
        // Pass-through: the caller's request decides both path and body, and nothing is added
        // here.
        HttpUtil.postJson(tag, request, listener)
    }

    /** 扫码查询是否合格 */
    fun checkScanGood(
        tag: LifecycleOwner,
        code: String,
        listener: OnHttpListener<*>
    ) {
        // The scanned code is sent as the field code, not in urlAdditional as in identifyVinAvoid.
        class Request : BaseGetRequest(HttpUrl.CHECK_SCAN_GOOD) {
            var code: String? = null
        }

        val request = Request()
        request.code = code
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 编码查询列表 */
    fun queryCodeList(
        tag: LifecycleOwner,
        pageIndex: Int,
        code: String,
        listener: OnHttpListener<*>
    ) {
        class Request : BasePageGetRequest(HttpUrl.QUERY_CODE_LIST) {
            var code: String? = null
        }

        val request = Request()
        // pageIndex is passed on as given, and nothing here checks that it is positive.
        request.setPageIndex(pageIndex)
        request.code = code
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取消息列表 */
    fun getMessageList(
        tag: LifecycleOwner,
        pageIndex: Int,
        listener: OnHttpListener<*>
    ) {
        // The subclass declares no filter fields, so paging from the base class is all this
        // request carries.
        class Request : BasePageGetRequest(HttpUrl.GET_MESSAGE_LIST)

        val request = Request()
        request.setPageIndex(pageIndex)
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 消息设为已读 */
    fun readMessage(
        tag: LifecycleOwner,
        id: String?,
        listener: OnHttpListener<*>
    ) {
        val request = object : BaseGetRequest(HttpUrl.READ_MESSAGE) {}
        // A null id throws NullPointerException before anything is sent.
        request.urlAdditional = id!!
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 提交意见反馈 */
    fun requestFeedBack(
        tag: LifecycleOwner,
        request: BaseRequest,
        listener: OnHttpListener<*>
    ) {
        HttpUtil.postJson(tag, request, listener)
    }

    /** 获取首页说明文档列表 */
    fun getHomeList(
        tag: LifecycleOwner,
        listener: OnHttpListener<*>
    ) {
        // This call takes no input, so the path alone names it; getAddress and getWareHouseList
        // below have the same shape.
        val request = object : BaseGetRequest(HttpUrl.GET_HOME_LIST) {}
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取省市区地址文件的下载地址 */
    fun getAddress(
        tag: LifecycleOwner,
        listener: OnHttpListener<*>
    ) {
        val request = object : BaseGetRequest(HttpUrl.GET_ADDRESS) {}
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取仓库列表 */
    fun getWareHouseList(
        tag: LifecycleOwner,
        listener: OnHttpListener<*>
    ) {
        val request = object : BaseGetRequest(HttpUrl.GET_WAREHOUSE_UC) {}
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 根据银行卡号识别银行 */
    fun checkBankNumber(
        tag: LifecycleOwner,
        bankNumber: String?,
        listener: OnHttpListener<*>
    ) {
        val request = object : BaseGetRequest(HttpUrl.CHECK_BANK_NUMBER) {}
        // A null bankNumber throws NullPointerException before anything is sent.
        request.urlAdditional = bankNumber!!
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取品牌、车系、车型 */
    fun getBrand(
        tag: LifecycleOwner,
        brand: BrandEntity,
        listener: OnHttpListener<*>
    ) {
        // position is the level being chosen: 0 brand, 1 series of brandId, 2 model of seriesId.
        // The brand level has no parent, so parentId stays null and is left out.
        class Request : BaseGetRequest(HttpUrl.GET_BRAND_MODEL) {
            var level: Int = 0
            var parentId: String? = null
        }

        val request = Request()
        // Example: position 1 with brandId B7 sends level 1 and parentId B7, and position 2 sends
        // seriesId instead. Any other position, 0 included, leaves parentId null.
        request.level = brand.position
        request.parentId = when (brand.position) {
            1 -> brand.brandId
            2 -> brand.seriesId
            else -> null
        }
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取操作记录 */
    fun getLogList(
        tag: LifecycleOwner,
        type: String,
        logId: String,
        listener: OnHttpListener<*>
    ) {
        // Uses the typed LogListReq, whose path is not set here; type and logId are copied
        // straight in.
        val request = LogListReq()
        request.type = type
        request.logId = logId
        HttpUtil.postJson(tag, request, listener)
    }

    /** 获取宏(虚拟字段)列表 */
    fun getMacroList(
        tag: LifecycleOwner,
        request: BaseRequest,
        listener: OnHttpListener<*>
    ) {
        HttpUtil.postJson(tag, request, listener)
    }
}
