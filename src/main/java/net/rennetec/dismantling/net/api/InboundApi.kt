/*
 * Sends the yard requests through HttpUtil: codes, plate batches, inbound and outbound cars, part
 * stocking, engine data and disassembly tasks. Paged lists declare a local BasePageGetRequest
 * subclass, set the page and copy keyword and status filters. Detail lookups put an id in
 * urlAdditional, sometimes with a filter or a step code as well. Saves and task changes post the
 * caller's request, or a typed one, as JSON. Several lookups take a nullable id and force it with
 * !!, so a null fails before HttpUtil is called, and the object holds no state, so calls do not
 * depend on each other.
 */
package net.rennetec.dismantling.net.api

import androidx.lifecycle.LifecycleOwner
import com.hjq.http.listener.OnHttpListener
import net.rennetec.dismantling.base.BaseGetRequest
import net.rennetec.dismantling.base.BasePageGetRequest
import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.request.CreateRandomCodeReq
import net.rennetec.dismantling.net.HttpUrl
import net.rennetec.dismantling.net.HttpUtil

object InboundApi {

    /** 生成随机编码 */
    fun createRandomCode(
        tag: LifecycleOwner,
        num: Int,
        listener: OnHttpListener<*>
    ) {
        val request = CreateRandomCodeReq()
        // The count goes into useNum of the typed CreateRandomCodeReq, and zero or negative values
        // are not checked here.
        request.useNum = num
        HttpUtil.postJson(tag, request, listener)
    }

    /** 车牌批量出入库/校验车牌 */
    fun batchPlateInbound(
        tag: LifecycleOwner,
        request: BaseRequest,
        listener: OnHttpListener<*>
    ) {
        // Both the in/out request and the plate check go through here; each carries its own path.
        HttpUtil.postJson(tag, request, listener)
    }

    /** 获取车牌出入库单列表 */
    fun getBatchPlateList(
        tag: LifecycleOwner,
        keyword: String,
        pageIndex: Int,
        status: String,
        listener: OnHttpListener<*>
    ) {
        class Request : BasePageGetRequest(HttpUrl.GET_BATCH_PLATE_LIST) {
            var key: String? = null
            var status: String? = null
        }

        val request = Request()
        // The signature orders keyword, pageIndex and status differently from getInboundList, so
        // check the argument order when calling.
        request.setPageIndex(pageIndex)
        request.key = keyword
        request.status = status
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 替换编码 */
    fun replaceCode(
        tag: LifecycleOwner,
        request: BaseRequest,
        listener: OnHttpListener<*>
    ) {
        HttpUtil.postJson(tag, request, listener)
    }

    /** 获取入库列表 */
    fun getInboundList(
        tag: LifecycleOwner,
        pageIndex: Int,
        status: String,
        keyword: String,
        listener: OnHttpListener<*>
    ) {
        class Request : BasePageGetRequest(HttpUrl.GET_INBOUND_LIST) {
            var key: String? = null
            var status: String? = null
        }

        val request = Request()
        request.setPageIndex(pageIndex)
        request.key = keyword
        request.status = status
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取入库详情 */
    fun getInboundDetail(
        tag: LifecycleOwner,
        id: String,
        isBatch: Boolean,
        listener: OnHttpListener<*>
    ) {
        // As with the other yard steps, a batch lookup adds the step code, "8" for inbound.
        class Request : BaseGetRequest(HttpUrl.GET_INBOUND_DETAIL) {
            var type: String? = null
        }

        val request = Request()
        request.urlAdditional = id
        // With isBatch false, type stays null, and only the id describes the lookup.
        if (isBatch) request.type = "8"
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 车辆入库 */
    fun addInbound(
        tag: LifecycleOwner,
        request: BaseRequest,
        listener: OnHttpListener<*>
    ) {
        HttpUtil.postJson(tag, request, listener)
    }

    /** 获取出库列表 */
    fun getCheckOutList(
        tag: LifecycleOwner,
        pageIndex: Int,
        status: String,
        keyword: String,
        listener: OnHttpListener<*>
    ) {
        // Same shape as getInboundList, on the check-out path.
        class Request : BasePageGetRequest(HttpUrl.GET_CHECK_OUT_LIST) {
            var key: String? = null
            var status: String? = null
        }

        val request = Request()
        request.setPageIndex(pageIndex)
        request.key = keyword
        request.status = status
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 出库(毁型确认) */
    fun addCheckOut(
        tag: LifecycleOwner,
        request: BaseRequest,
        listener: OnHttpListener<*>
    ) {
        // addCheckOut adds nothing to the caller's request.
        HttpUtil.postJson(tag, request, listener)
    }

    /** 获取车型编码(零件分类) */
    fun getCarPartList(
        tag: LifecycleOwner,
        listener: OnHttpListener<*>
    ) {
        // GET_CAR_PART_LIST already carries its own query string.
        val request = object : BaseGetRequest(HttpUrl.GET_CAR_PART_LIST) {}
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取附加配件列表 */
    fun getSelectedGoodMap(
        tag: LifecycleOwner,
        listener: OnHttpListener<*>
    ) {
        // Same path and same request as DispatchApi.getCarParts.
        val request = object : BaseGetRequest(HttpUrl.GET_SELECTED_GOOD_MAP) {}
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取拆解库存零件详情 */
    fun getCarInboundPartDetail(
        tag: LifecycleOwner,
        partId: String?,
        listener: OnHttpListener<*>
    ) {
        val request = object : BaseGetRequest(HttpUrl.GET_CAR_INBOUND_PART_DETAIL) {}
        // A null partId throws NullPointerException before anything is sent.
        request.urlAdditional = partId!!
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 零件入库 */
    fun putCarInboundPart(
        tag: LifecycleOwner,
        request: BaseRequest,
        listener: OnHttpListener<*>
    ) {
        // Part stocking posts the caller's request as it is.
        HttpUtil.postJson(tag, request, listener)
    }

    /** 获取发动机品牌/型号 */
    fun getInboundMotorBrandModel(
        tag: LifecycleOwner,
        brand: String,
        listener: OnHttpListener<*>
    ) {
        // An empty brand lists the brands; a brand lists its models.
        class Request : BaseGetRequest(HttpUrl.GET_MOTOR_BRAND_MODEL) {
            var brand: String? = null
        }

        val request = Request()
        request.brand = brand
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取拆解暂存车辆列表 */
    fun getCarDisassemblyList(
        tag: LifecycleOwner,
        disassemblyStatus: String,
        keyword: String?,
        pageIndex: Int,
        listener: OnHttpListener<*>
    ) {
        class Request : BasePageGetRequest(HttpUrl.GET_CAR_DISASSEMBLY_LIST) {
            var key: String? = null
            /**
             * The status filter here is named disassemblyStatus, unlike the status field of
             * getDisassemblyTaskList.
             */
            var disassemblyStatus: String? = null
        }

        val request = Request()
        request.setPageIndex(pageIndex)
        // keyword is nullable and copied as given, so a null leaves key at its default of null.
        request.key = keyword
        request.disassemblyStatus = disassemblyStatus
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 完成整车拆解 */
    fun completeCarDisassembly(
        tag: LifecycleOwner,
        id: String?,
        listener: OnHttpListener<*>
    ) {
        val request = object : BaseGetRequest(HttpUrl.COMPLETE_CAR_DISASSEMBLY) {}
        // A null id throws NullPointerException here, and no completion request reaches HttpUtil.
        request.urlAdditional = id!!
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取拆解任务列表 */
    fun getDisassemblyTaskList(
        tag: LifecycleOwner,
        status: String,
        keyword: String?,
        pageIndex: Int,
        listener: OnHttpListener<*>
    ) {
        class Request : BasePageGetRequest(HttpUrl.GET_DISASSEMBLY_TASK_LIST) {
            var key: String? = null
            var status: String? = null
        }

        val request = Request()
        request.setPageIndex(pageIndex)
        request.key = keyword
        // status and keyword are copied unchanged; getDisassemblyTaskDetail uses the same two
        // filter names for a single task.
        request.status = status
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取拆解任务详情 */
    fun getDisassemblyTaskDetail(
        tag: LifecycleOwner,
        status: String,
        keyword: String?,
        id: String?,
        listener: OnHttpListener<*>
    ) {
        // The task id follows the path; status and keyword filter the task's part list.
        class Request : BaseGetRequest(HttpUrl.GET_DISASSEMBLY_TASK_DETAIL) {
            var key: String? = null
            var status: String? = null
        }

        val request = Request()
        // The id is forced with !! before key and status are set, so a null id stops the call with
        // NullPointerException.
        request.urlAdditional = id!!
        request.key = keyword
        request.status = status
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 删除拆解任务中的零件 */
    fun removeDisassemblyTask(
        tag: LifecycleOwner,
        id: String?,
        remark: String?,
        listener: OnHttpListener<*>
    ) {
        // Unlike the other task calls, the part id goes in the field id, not in urlAdditional, and
        // a null id or remark is passed on without a check.
        class Request : BaseGetRequest(HttpUrl.REMOVE_DISASSEMBLY_TASK) {
            var id: String? = null
            var remark: String? = null
        }

        val request = Request()
        request.id = id
        request.remark = remark
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 拆解零件入库 */
    fun disassemblyPutStock(
        tag: LifecycleOwner,
        request: BaseRequest,
        listener: OnHttpListener<*>
    ) {
        // Stocking and scrapping a disassembled part are separate pass-throughs, and each caller's
        // request names its own endpoint.
        HttpUtil.postJson(tag, request, listener)
    }

    /** 拆解零件转废料 */
    fun convertWaste(
        tag: LifecycleOwner,
        request: BaseRequest,
        listener: OnHttpListener<*>
    ) {
        HttpUtil.postJson(tag, request, listener)
    }

    /** 分配拆解任务 */
    fun assignTask(
        tag: LifecycleOwner,
        request: BaseRequest,
        listener: OnHttpListener<*>
    ) {
        // assignTask and assignBatchTask add nothing, so the request the caller builds decides
        // between single and batch.
        HttpUtil.postJson(tag, request, listener)
    }

    /** 批量分配拆解任务 */
    fun assignBatchTask(
        tag: LifecycleOwner,
        request: BaseRequest,
        listener: OnHttpListener<*>
    ) {
        HttpUtil.postJson(tag, request, listener)
    }

    /** 获取拆解暂存列表 */
    fun getDismantleTempList(
        tag: LifecycleOwner,
        keyword: String?,
        pageIndex: Int,
        listener: OnHttpListener<*>
    ) {
        class Request : BasePageGetRequest(HttpUrl.GET_DISASSEMBLY_TEMP_LIST) {
            var key: String? = null
        }

        val request = Request()
        request.setPageIndex(pageIndex)
        request.key = keyword
        // Only key and the page describe this list, and no status field is declared.
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取拆解负责人列表 */
    fun getDismantlingInfoApi(
        tag: LifecycleOwner,
        listener: OnHttpListener<*>
    ) {
        // Takes no input, so the path alone names the lookup.
        val request = object : BaseGetRequest(HttpUrl.GET_SPLIT_INFO) {}
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取零件树形列表 */
    fun getPartTreeList(
        tag: LifecycleOwner,
        vehicleId: String?,
        fuelType: String?,
        listener: OnHttpListener<*>
    ) {
        class Request : BaseGetRequest(HttpUrl.GET_PART_TREE_LIST) {
            var vehicleId: String? = null
            var fuelType: String? = null
        }

        val request = Request()
        // Both filters are nullable and copied without checks, so either one may be null in the
        // request.
        request.vehicleId = vehicleId
        request.fuelType = fuelType
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取已分配零件的状态 */
    fun getPartTreeListStatus(
        tag: LifecycleOwner,
        stockId: String?,
        listener: OnHttpListener<*>
    ) {
        val request = object : BaseGetRequest(HttpUrl.GET_PART_TREE_LIST_STATUS) {}
        // A null stockId throws NullPointerException here, before HttpUtil is called.
        request.urlAdditional = stockId!!
        HttpUtil.getRequest(tag, request, listener)
    }
}
