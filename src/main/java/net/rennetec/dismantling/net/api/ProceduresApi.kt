/*
 * Builds the request objects for the dismantling workflow screens and hands them to HttpUtil,
 * passing through the caller's LifecycleOwner and listener unchanged. Calls come in three shapes.
 * List queries fill pageIndex, a keyword and a status filter. Detail queries put an id into
 * urlAdditional and, for batch records, set a type code. Submit actions forward a BaseRequest the
 * caller already built. Nothing is stored between calls, so the methods can be called in any
 * order, and results reach the caller only through the listener.
 */
package net.rennetec.dismantling.net.api

import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener
import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.request.ProceduresDealReq
import net.rennetec.dismantling.net.HttpUtil

/**
 * Holds no fields; each method builds a new request object per call, so concurrent calls share
 * nothing here.
 */
object ProceduresApi {

    /**
     * 获取拓印申请列表
     */
    fun getRubbingList(tag: LifecycleOwner, pageIndex: Int, status: String, keyword: String, listener: OnHttpListener<*>) {
        // Assigns pageIndex, key and status even when they are empty strings, unlike
        // getReturnCarList2 and the contract queries further down, which skip empty values.
        HttpUtil.getRequest(tag,
            RubbingListRequest().apply {
                this.pageIndex = pageIndex
                this.key = keyword
                this.status = status
            },
            listener
        )
    }

    /**
     * 拓印申请
     */
    fun addRubbing(tag: LifecycleOwner, request: BaseRequest, listener: OnHttpListener<*>) {
        // Adds nothing to the request, so which endpoint is hit and what is sent depend on the
        // BaseRequest the caller built.
        HttpUtil.postJson(tag, request, listener)
    }

    /**
     * 获取拓印申请详情
     */
    fun getRubbingDetail(tag: LifecycleOwner, handleId: String?, isBatch: Boolean, listener: OnHttpListener<*>) {
        HttpUtil.getRequest(tag,
            RubbingDetailRequest().apply {
                // The !! throws NullPointerException for a null handleId before any request is
                // built or sent, so callers must resolve the id first.
                urlAdditional = handleId!!
                // The type code is set only for batch records; otherwise type keeps the request
                // class's default. Each flow uses its own code, so copying a detail method must
                // also change this literal.
                if (isBatch) type = "3"
            },
            listener
        )
    }

    /**
     * 获取查验申请列表
     */
    fun getInspectionList(tag: LifecycleOwner, pageIndex: Int, status: String, keyword: String, listener: OnHttpListener<*>) {
        HttpUtil.getRequest(tag,
            InspectionListRequest().apply {
                this.pageIndex = pageIndex
                this.key = keyword
                this.status = status
            },
            listener
        )
    }

    /**
     * 查验申请
     */
    fun addInspection(tag: LifecycleOwner, request: BaseRequest, listener: OnHttpListener<*>) {
        HttpUtil.postJson(tag, request, listener)
    }

    /**
     * 获取查验申请详情
     */
    fun getInspectionDetail(tag: LifecycleOwner, handleId: String?, isBatch: Boolean, listener: OnHttpListener<*>) {
        HttpUtil.getRequest(tag,
            InspectionDetailRequest().apply {
                urlAdditional = handleId!!
                // Same batch rule as the rubbing detail, but with this flow's code.
                if (isBatch) type = "5"
            },
            listener
        )
    }

    /**
     * 获取免拆件预处理列表
     */
    fun getPretreatmentList(tag: LifecycleOwner, pageIndex: Int, status: String, keyword: String, listener: OnHttpListener<*>) {
        HttpUtil.getRequest(tag,
            PretreatmentListRequest().apply {
                this.pageIndex = pageIndex
                this.key = keyword
                this.status = status
            },
            listener
        )
    }

    /**
     * 免拆件预处理申请
     */
    fun addPretreatment(tag: LifecycleOwner, request: BaseRequest, listener: OnHttpListener<*>) {
        HttpUtil.postJson(tag, request, listener)
    }

    /**
     * 获取免拆件预处理详情
     */
    fun getPretreatmentDetail(tag: LifecycleOwner, handleId: String?, isBatch: Boolean, listener: OnHttpListener<*>) {
        HttpUtil.getRequest(tag,
            PretreatmentDetailRequest().apply {
                urlAdditional = handleId!!
                // Same batch rule, with the pretreatment flow's code.
                if (isBatch) type = "6"
            },
            listener
        )
    }

    /**
     * 获取称重申请列表
     */
    fun getWeightList(tag: LifecycleOwner, pageIndex: Int, status: String, keyword: String, listener: OnHttpListener<*>) {
        HttpUtil.getRequest(tag,
            WeightListRequest().apply {
                this.pageIndex = pageIndex
                this.key = keyword
                this.status = status
            },
            listener
        )
    }

    /**
     * 称重申请
     */
    fun addWeight(tag: LifecycleOwner, request: BaseRequest, listener: OnHttpListener<*>) {
        HttpUtil.postJson(tag, request, listener)
    }

    /**
     * 获取称重申请详情
     */
    fun getWeightDetail(tag: LifecycleOwner,  handleId: String?, isBatch: Boolean, listener: OnHttpListener<*>) {
        HttpUtil.getRequest(tag,
            WeightDetailRequest().apply {
                urlAdditional = handleId!!
                // Same batch rule, with the weighing flow's code.
                if (isBatch) type = "2"
            },
            listener
        )
    }

    /**
     * 获取销毁申请列表
     */
    fun getDestructionList(tag: LifecycleOwner, pageIndex: Int, status: String, keyword: String, listener: OnHttpListener<*>) {
        HttpUtil.getRequest(tag,
            DestructionListRequest().apply {
                this.pageIndex = pageIndex
                this.key = keyword
                this.status = status
            },
            listener
        )
    }

    /**
     * 获取销毁申请详情
     */
    fun getDestructionDetail(tag: LifecycleOwner, handlerId: String?, isBatch: Boolean, listener: OnHttpListener<*>) {
        HttpUtil.getRequest(tag,
            DestructionDetailRequest().apply {
                // The parameter is named handlerId here, but it is used exactly as handleId is in
                // the other detail methods.
                urlAdditional = handlerId!!
                // Same batch rule, with the destruction flow's code.
                if (isBatch) type = "13"
            },
            listener
        )
    }

    /**
     * 销毁申请
     */
    fun addDestruction(tag: LifecycleOwner, request: BaseRequest, listener: OnHttpListener<*>) {
        HttpUtil.postJson(tag, request, listener)
    }

    /**
     * 获取七联单列表
     */
    fun getProceduresList(
        tag: LifecycleOwner,
        pageIndex: Int,
        status: String,
        keyword: String,
        listener: OnHttpListener<*>
    ) {
        HttpUtil.getRequest(tag,
            ProceduresListRequest().apply {
                this.pageIndex = pageIndex
                this.key = keyword
                this.status = status
            },
            listener
        )
    }

    /**
     * 获取七联单详情
     */
    fun getProceduresDetail(tag: LifecycleOwner, taskId: String?, listener: OnHttpListener<*>) {
        // The base path is given to the constructor, and taskId!! throws on null before the
        // request is sent.
        HttpUtil.getRequest(tag,
            ProceduresDetailRequest("/business-dismantling/procedures/task/detail/").apply {
                urlAdditional = taskId!!
            },
            listener
        )
    }

    /**
     * 七联单退回
     */
    fun returnProcedures(tag: LifecycleOwner, request: BaseRequest, listener: OnHttpListener<*>) {
        // Return and finish forward their request in the same way, so only the request object the
        // caller passes tells the two actions apart.
        HttpUtil.postJson(tag, request, listener)
    }

    /**
     * 七联单完成
     */
    fun finishProcedures(tag: LifecycleOwner, request: BaseRequest, listener: OnHttpListener<*>) {
        HttpUtil.postJson(tag, request, listener)
    }

    /**
     * 获取退车工单列表
     */
    fun getReturnCarTaskList(
        tag: LifecycleOwner,
        pageIndex: Int,
        status: String,
        keyword: String,
        listener: OnHttpListener<*>
    ) {
        HttpUtil.getRequest(tag,
            ReturnCarTaskListRequest().apply {
                this.pageIndex = pageIndex
                this.key = keyword
                this.status = status
            },
            listener
        )
    }

    /**
     * 获取退车工单详情
     */
    fun getReturnCarTaskDetail(tag: LifecycleOwner, id: String, listener: OnHttpListener<*>) {
        // Takes a non-null id, so no null check is needed here, unlike getReturnCarDetail.
        HttpUtil.getRequest(tag,
            ReturnCarTaskDetailRequest("/business-dismantling/back/apply/detail/").apply {
                urlAdditional = id
            },
            listener
        )
    }

    /**
     * 获取筛选切割列表
     */
    fun getChooseDismantlingList(
        tag: LifecycleOwner,
        pageIndex: Int,
        status: String,
        keyword: String,
        listener: OnHttpListener<*>
    ) {
        HttpUtil.getRequest(tag,
            ChooseDismantlingListRequest().apply {
                this.pageIndex = pageIndex
                this.key = keyword
                this.status = status
            },
            listener
        )
    }

    /**
     * 获取筛选切割详情
     */
    fun getChooseDismantlingDetail(tag: LifecycleOwner, id: String?, isBatch: Boolean, listener: OnHttpListener<*>) {
        HttpUtil.getRequest(tag,
            ChooseDismantlingDetailRequest().apply {
                // Same batch rule as the other detail queries, with this flow's code.
                this.urlAdditional = id!!
                if (isBatch) this.type = "7"
            },
            listener
        )
    }

    /**
     * 筛选切割申请
     */
    fun addChooseDismantling(tag: LifecycleOwner, request: BaseRequest, listener: OnHttpListener<*>) {
        HttpUtil.postJson(tag, request, listener)
    }

    /**
     * 获取补缴差价列表
     */
    fun getReplenishList(tag: LifecycleOwner, pageIndex: Int, status: String, keyword: String, listener: OnHttpListener<*>) {
        HttpUtil.getRequest(tag,
            ReplenishListRequest().apply {
                this.pageIndex = pageIndex
                this.key = keyword
                this.status = status
            },
            listener
        )
    }

    /**
     * 获取补缴差价详情
     */
    fun getReplenishDetail(tag: LifecycleOwner, handlerId: String?, isBatch: Boolean, listener: OnHttpListener<*>) {
        HttpUtil.getRequest(tag,
            ReplenishDetailRequest().apply {
                this.urlAdditional = handlerId!!
                // Same batch rule, with the replenish flow's code.
                if (isBatch) type = "20"
            },
            listener
        )
    }

    /**
     * 补缴差价申请
     */
    fun addReplenish(tag: LifecycleOwner, request: BaseRequest, listener: OnHttpListener<*>) {
        HttpUtil.postJson(tag, request, listener)
    }

    /**
     * 获取残值申请列表
     */
    fun getResidualValueList(tag: LifecycleOwner, pageIndex: Int, status: String, keyword: String, listener: OnHttpListener<*>) {
        HttpUtil.getRequest(tag,
            ResidualValueListRequest().apply {
                this.pageIndex = pageIndex
                this.key = keyword
                this.status = status
            },
            listener
        )
    }

    /**
     * 获取残值申请详情
     */
    fun getResidualValueDetail(tag: LifecycleOwner, id: String?, listener: OnHttpListener<*>) {
        HttpUtil.getRequest(tag,
            ResidualValueDetailRequest().apply {
                // Unlike the other detail methods, a null or empty id does not throw;
                // urlAdditional is simply left unset. The !! cannot throw because
                // StringUtils.isEmpty treats null as empty.
                if (!StringUtils.isEmpty(id)) urlAdditional = id!!
            },
            listener
        )
    }

    /**
     * 残值申请
     */
    fun addResidualValue(tag: LifecycleOwner, request: BaseRequest, listener: OnHttpListener<*>) {
        HttpUtil.postJson(tag, request, listener)
    }

    /**
     * 获取退车工单列表
     */
    fun getReturnCarList(
        tag: LifecycleOwner,
        pageIndex: Int,
        status: String,
        keyword: String,
        listener: OnHttpListener<*>
    ) {
        HttpUtil.getRequest(tag,
            ReturnCarListRequest().apply {
                this.pageIndex = pageIndex
                this.key = keyword
                this.status = status
            },
            listener
        )
    }

    /**
     * 获取退车工单列表
     * 状态为空时查询可退车列表
     */
    fun getReturnCarList2(
        tag: LifecycleOwner,
        pageIndex: Int,
        keyword: String,
        status: String,
        listener: OnHttpListener<*>
    ) {
        // The endpoint is chosen from status. For example, status "" selects
        // getRefundAvailableList, while status "1" selects /refund/list. Note that keyword comes
        // before status in this signature, the reverse of getReturnCarList; both are Strings, so
        // swapped arguments would still compile.
        val url = if (StringUtils.isEmpty(status)) {
            "/business-dismantling/refund/getRefundAvailableList"
        } else {
            "/business-dismantling/refund/list"
        }
        HttpUtil.getRequest(tag,
            ReturnCarList2Request().apply {
                // This request class takes its path from the url field rather than from a
                // constructor argument, so the path must be set before the request is sent.
                this.url = url
                this.pageIndex = pageIndex
                // Empty keyword or status leaves the field unset, and status is sent as
                // refundStatus rather than status.
                if (!StringUtils.isEmpty(keyword)) this.key = keyword
                if (!StringUtils.isEmpty(status)) this.refundStatus = status
            },
            listener
        )
    }

    /**
     * 获取退车车牌列表
     */
    fun getReturnCarPlate(tag: LifecycleOwner, carNumber: String, listener: OnHttpListener<*>) {
        HttpUtil.getRequest(tag,
            ReturnCarPlateRequest().apply {
                // Asks for page 1 with a page size of 10000, so one call returns every matching
                // plate up to 10000; any beyond that are not requested.
                this.pageIndex = 1
                this.pageSize = 10000
                // An empty carNumber leaves the filter unset, so the whole plate list is queried.
                if (!StringUtils.isEmpty(carNumber)) this.carNumber = carNumber
            },
            listener
        )
    }
    /**
     * 获取退车工单详情
     */
    fun getReturnCarDetail(
        tag: LifecycleOwner,
        id: String?,
        listener: OnHttpListener<*>
    ) {
        // Uses the back/manager detail path and throws on a null id; getReturnCarDetail2 below
        // uses the refund detail path instead.
        HttpUtil.getRequest(tag,
            ReturnCarDetailRequest("/business-dismantling/back/manager/detail/").apply {
                urlAdditional = id!!
            },
            listener
        )
    }

    /**
     * 获取退车工单详情
     */
    fun getReturnCarDetail2(
        tag: LifecycleOwner,
        id: String?,
        listener: OnHttpListener<*>
    ) {
        HttpUtil.getRequest(tag,
            ReturnCarDetail2Request("/business-dismantling/refund/detail/").apply {
                urlAdditional = id!!
            },
            listener
        )
    }

    /**
     * 取消退车
     */
    fun cancelReturnCar(tag: LifecycleOwner, request: BaseRequest, listener: OnHttpListener<*>) {
        // Cancel and add both forward a caller-built request, so the BaseRequest alone decides
        // which return-car action is performed.
        HttpUtil.postJson(tag, request, listener)
    }

    /**
     * 添加退车相关信息
     */
    fun addReturnCar(tag: LifecycleOwner, request: BaseRequest, listener: OnHttpListener<*>) {
        HttpUtil.postJson(tag, request, listener)
    }

    /**
     * 获取免拆件预处理项
     * 字典字段
     */
    fun getPretreatmentItem(tag: LifecycleOwner, listener: OnHttpListener<*>) {
        // Only the dictionary path is given; this method sets no parameters on the request.
        HttpUtil.getRequest(tag,
            PretreatmentItemRequest("/dictionary/dict/select/classcode"),
            listener
        )
    }

    /**
     * 获取交易申请列表
     */
    fun getProceduresDealList(
        tag: LifecycleOwner,
        keyword: String,
        dealStatus: String,
        pageIndex: Int,
        carAgentId: String?,
        listener: OnHttpListener<*>
    ) {
        HttpUtil.getRequest(tag,
            ProceduresDealListRequest("/business-dismantling/procedures/deal/list").apply {
                this.pageIndex = pageIndex
                this.dealStatus = dealStatus
                if (!StringUtils.isEmpty(keyword)) this.key = keyword
                if (StringUtils.isEmpty(dealStatus)) this.dealStatus = null
                // carAgentId is sent only when non-empty; the !! is reached only after isEmpty has
                // ruled out null.
                if (!StringUtils.isEmpty(carAgentId)) this.carAgentId = carAgentId!!
            },
            listener
        )
    }

    /**
     * 交易申请
     */
    fun requestProceduresDeal(tag: LifecycleOwner, type: String, procedureId: String?, listener: OnHttpListener<*>) {
        // Unlike the other submit methods, this one builds its own ProceduresDealReq from type and
        // procedureId; procedureId may be null and is passed through as given.
        HttpUtil.postJson(tag,
            ProceduresDealReq().apply {
                this.type = type
                this.procedureId = procedureId
            },
            listener
        )
    }

    /**
     * 根据VIN查询信息
     */
    fun getVinInfo(tag: LifecycleOwner, vin: String?, listener: OnHttpListener<*>) {
        HttpUtil.getRequest(tag,
            VinInfoRequest("/business-dismantling/procedures/search").apply {
                // The VIN goes into key as given, including null, with no emptiness check.
                this.key = vin
            },
            listener
        )
    }

    /**
     * 获取销售合同列表
     */
    fun getContractList(
        tag: LifecycleOwner,
        keyword: String?,
        pageIndex: Int,
        category: String,
        businessType: String?,
        listener: OnHttpListener<*>
    ) {
        HttpUtil.getRequest(tag,
            ContractListRequest("/business-dismantling/sales/contract/sales_list").apply {
                // keyword and businessType are set only when non-empty, while category and
                // pageIndex are always assigned.
                if (!StringUtils.isEmpty(keyword)) this.keyword = keyword
                this.category = category
                this.pageIndex = pageIndex
                if (!StringUtils.isEmpty(businessType)) this.businessType = businessType!!
            },
            listener
        )
    }

    /**
     * 提交注销申请
     */
    fun unregisterProcedures(tag: LifecycleOwner, request: BaseRequest, listener: OnHttpListener<*>) {
        // Forwards the caller's unregister request without change.
        HttpUtil.postJson(tag, request, listener)
    }

    /**
     * 获取合同车辆列表
     */
    fun getPurchaseManagerCarList(tag: LifecycleOwner, pageIndex: Int, key: String, status: String, listener: OnHttpListener<*>) {
        HttpUtil.getRequest(tag,
            PurchaseManagerCarListRequest("/business-dismantling/procedures/contract/car/page").apply {
                if (!StringUtils.isEmpty(key)) this.key = key
                this.pageIndex = pageIndex
                // An empty key or status leaves the matching field unset, and status is sent as
                // contractStatus.
                if (!StringUtils.isEmpty(status)) this.contractStatus = status
            },
            listener
        )
    }

    /**
     * 提车
     */
    fun pickPurchaseManagerCar(tag: LifecycleOwner, carId: String, listener: OnHttpListener<*>) {
        // The only method here that calls HttpUtil.putRequest; the car id goes into urlAdditional
        // on the pick path.
        HttpUtil.putRequest(tag,
            PickPurchaseManagerCarRequest("/business-dismantling/car/pick/").apply {
                urlAdditional = carId
            },
            listener
        )
    }

    /**
     * 获取合同车辆信息
     */
    fun getContractCarInfo(tag: LifecycleOwner, carId: String, listener: OnHttpListener<*>) {
        // carId is non-null by signature, so no null check is made before it goes into
        // urlAdditional.
        HttpUtil.getRequest(tag,
            ContractCarInfoRequest("/business-dismantling/procedures/contract/info/").apply {
                urlAdditional = carId
            },
            listener
        )
    }

    /**
     * 补充车辆信息
     */
    fun replenishCarInfo(tag: LifecycleOwner, request: BaseRequest, listener: OnHttpListener<*>) {
        // Forwards the caller's request unchanged, like the other submit methods.
        HttpUtil.postJson(tag, request, listener)
    }
}
