/*
 * Every type here is a request holder with no logic. List types extend BasePageGetRequest and
 * mostly pair a search key with a status filter, while detail types extend BaseGetRequest and at
 * most add a batch type. Most of them pin their HttpUrl constant; the ones taking a url parameter
 * let a caller point the same fields at another path. Filters are strings throughout, and a few
 * types use their own parameter names (refundStatus, dealStatus, keyword, carNumber), so a list
 * screen must fill the fields of its own type.
 */
package net.rennetec.dismantling.net.api

import net.rennetec.dismantling.base.BaseGetRequest
import net.rennetec.dismantling.base.BasePageGetRequest
import net.rennetec.dismantling.net.HttpUrl

/*
 * ProceduresApi 使用的请求类。
 * Each one only holds the fields ProceduresApi sets; every field that is not @HttpIgnore goes out
 * as a query parameter, and a null field is left out. Detail requests take the id through
 * urlAdditional after a path ending in "/". Classes taking a url in the constructor default to
 * the matching HttpUrl constant.
 */

/** 拓印申请列表 */
class RubbingListRequest : BasePageGetRequest(HttpUrl.GET_RUBBING_LIST) {
    /**
     * key is the search text and status the status filter, both strings as the caller passes them.
     */
    var key: String? = null
    var status: String? = null
}

/** 拓印申请详情,批量时 type = "3" */
class RubbingDetailRequest : BaseGetRequest(HttpUrl.GET_RUBBING) {
    /**
     * Set only for a batch detail; each procedure has its own batch code, so the code must match
     * the request type it is set on.
     */
    var type: String? = null
}

/** 查验申请列表 */
class InspectionListRequest : BasePageGetRequest(HttpUrl.GET_INSPECTION_LIST) {
    var key: String? = null
    var status: String? = null
}

/** 查验申请详情,批量时 type = "5" */
class InspectionDetailRequest : BaseGetRequest(HttpUrl.GET_INSPECTION_DETAIL) {
    var type: String? = null
}

/** 免拆件预处理列表 */
class PretreatmentListRequest : BasePageGetRequest(HttpUrl.GET_PRETREATMENT_LIST) {
    var key: String? = null
    var status: String? = null
}

/** 免拆件预处理详情,批量时 type = "6" */
class PretreatmentDetailRequest : BaseGetRequest(HttpUrl.GET_PRETREATMENT_DETAIL) {
    var type: String? = null
}

/** 称重申请列表 */
class WeightListRequest : BasePageGetRequest(HttpUrl.GET_WEIGHT_LIST) {
    var key: String? = null
    var status: String? = null
}

/** 称重申请详情,批量时 type = "2" */
class WeightDetailRequest : BaseGetRequest(HttpUrl.GET_WEIGHT_DETAIL) {
    var type: String? = null
}

/** 销毁申请列表 */
class DestructionListRequest : BasePageGetRequest(HttpUrl.GET_DESTRUCTION_LIST) {
    var key: String? = null
    var status: String? = null
}

/** 销毁申请详情,批量时 type = "13" */
class DestructionDetailRequest : BaseGetRequest(HttpUrl.GET_DESTRUCTION_DETAIL) {
    var type: String? = null
}

/** 七联单列表 */
class ProceduresListRequest : BasePageGetRequest(HttpUrl.GET_PROCEDURES_LIST) {
    var key: String? = null
    var status: String? = null
}

/** 七联单详情 */
class ProceduresDetailRequest(url: String = HttpUrl.GET_PROCEDURES_DETAIL) : BaseGetRequest(url)

/** 退车工单列表 */
class ReturnCarTaskListRequest : BasePageGetRequest(HttpUrl.GET_RETURN_CAR_TASK_LIST) {
    var key: String? = null
    var status: String? = null
}

/** 退车工单详情 */
class ReturnCarTaskDetailRequest(url: String = HttpUrl.GET_RETURN_CAR_TASK_DETAIL) : BaseGetRequest(url)

/** 筛选切割列表 */
class ChooseDismantlingListRequest : BasePageGetRequest(HttpUrl.GET_CHOOSE_DISMANTLING_LIST) {
    var key: String? = null
    var status: String? = null
}

/** 筛选切割详情,批量时 type = "7" */
class ChooseDismantlingDetailRequest : BaseGetRequest(HttpUrl.GET_CHOOSE_DISMANTLING_DETAIL) {
    var type: String? = null
}

/** 补缴差价列表 */
class ReplenishListRequest : BasePageGetRequest(HttpUrl.GET_REPLENISH_LIST) {
    var key: String? = null
    var status: String? = null
}

/** 补缴差价详情,批量时 type = "20" */
class ReplenishDetailRequest : BaseGetRequest(HttpUrl.GET_REPLENISH_DETAIL) {
    var type: String? = null
}

/** 残值申请列表 */
class ResidualValueListRequest : BasePageGetRequest(HttpUrl.GET_RESIDUAL_LIST) {
    var key: String? = null
    var status: String? = null
}

/** 残值申请详情 */
class ResidualValueDetailRequest : BaseGetRequest(HttpUrl.GET_RESIDUAL_DETAIL)

/** 退车管理列表 */
class ReturnCarListRequest : BasePageGetRequest(HttpUrl.GET_RETURN_CAR_LIST) {
    var key: String? = null
    var status: String? = null
}

/** 退车申请列表,url 由调用方按状态选择 */
class ReturnCarList2Request : BasePageGetRequest(HttpUrl.GET_RETURN_CAR_LIST2) {
    /**
     * The status filter here is named refundStatus, not status.
     */
    var key: String? = null
    var refundStatus: String? = null
}

/** 按车牌查询可退车辆 */
class ReturnCarPlateRequest : BasePageGetRequest(HttpUrl.GET_RETURN_CAR_LIST2) {
    /**
     * Uses the same path as ReturnCarList2Request but queries by carNumber alone, with no key or
     * status.
     */
    var carNumber: String? = null
}

/** 退车管理详情 */
class ReturnCarDetailRequest(url: String = HttpUrl.GET_RETURN_CAR_DETAIL) : BaseGetRequest(url)

/** 退车申请详情 */
class ReturnCarDetail2Request(url: String = HttpUrl.GET_RETURN_CAR_DETAIL2) : BaseGetRequest(url)

/** 免拆件预处理项(字典) */
class PretreatmentItemRequest(url: String = HttpUrl.GET_DICTIONARY_TYPE) : BaseGetRequest(url) {
    /**
     * Unlike the other fields, classcode starts filled, so a new instance already asks the
     * dictionary endpoint for pretreatment items; OrderApi.getMemberSource uses the same endpoint
     * with another classcode.
     */
    var classcode: String? = "pretreatment_item"
}

/** 交易申请列表 */
class ProceduresDealListRequest(url: String = HttpUrl.GET_PROCEDURES_DEAL_LIST) :
    BasePageGetRequest(url) {
    /**
     * dealStatus plays the part that status plays in the other lists.
     */
    var dealStatus: String? = null
    var key: String? = null
    var carAgentId: String? = null
}

/** 根据VIN查询车辆 */
class VinInfoRequest(url: String = HttpUrl.SEARCH_VIN_INFO) : BaseGetRequest(url) {
    /**
     * The only field is key, which carries the VIN text to look up.
     */
    var key: String? = null
}

/** 销售合同列表 */
class ContractListRequest(url: String = HttpUrl.GET_CONTRACT_LIST) : BasePageGetRequest(url) {
    /**
     * Search text goes in keyword here rather than key; category and businessType are further
     * string filters.
     */
    var keyword: String? = null
    var category: String? = null
    var businessType: String? = null
}

/** 合同车辆列表 */
class PurchaseManagerCarListRequest(url: String = HttpUrl.GET_PURCHASE_MANAGER_CAR_LIST) :
    BasePageGetRequest(url) {
    var key: String? = null
    /**
     * contractStatus takes the place of the generic status filter for contract cars.
     */
    var contractStatus: String? = null
}

/** 提车(PUT),车辆id 拼在路径后 */
class PickPurchaseManagerCarRequest(url: String = HttpUrl.PICK_PURCHASE_MANAGER_CAR) :
    BaseGetRequest(url)

/** 合同车辆信息 */
class ContractCarInfoRequest(url: String = HttpUrl.GET_CONTRACT_CAR_INFO) : BaseGetRequest(url)
