/*
 * Holds the server base address and the endpoint paths used by the app's HTTP requests. BASE_URL
 * is chosen once from the Constants flags. Every other entry except DELETE_MESSAGE is a relative
 * const path that starts with '/' and contains no host, and DELETE_MESSAGE is the only one already
 * joined to BASE_URL. Paths that end in '/' take a final segment by plain string concatenation,
 * and nothing here encodes or checks what is appended. The Chinese headings group entries by
 * business area, but a few entries sit under headings that do not match their path prefix.
 */
package net.rennetec.dismantling.net

import net.rennetec.dismantling.Constants

/**
 * BASE_URL tests Constants.PRE before Constants.DEBUG, so when both are true the test router is
 * used, DEBUG alone selects the debug backend, and neither gives the production router. Reading a
 * const val does not initialise this object, because the value is inlined where it is used. The
 * first read of BASE_URL or DELETE_MESSAGE runs the initialiser and evaluates that if chain.
 */
object HttpUrl {

    // 服务器地址
    val BASE_URL = if (Constants.PRE)
        "https://test.api-server.example/router"
    else if (Constants.DEBUG)
        "http://192.168.100.199:8081"// 后端服务器 地址
    else
        "https://s.api-server.example/router"
    /**
     * Built from BASE_URL during object initialisation, so it cannot be const and must stay
     * declared after BASE_URL, whose value it reads. It is already absolute, so prefixing BASE_URL
     * again would repeat the host; the relative paths below, READ_MESSAGE included, do not have
     * this problem.
     */
    val DELETE_MESSAGE = BASE_URL + "/message/msg/delete/"

    /**
     * This and the following const paths are relative. BASE_URL has no trailing slash and each
     * path starts with one, so BASE_URL + GET_CLUE_LIST joins with exactly one '/'.
     * GET_CAR_PART_LIST is the only path with a query string already attached, so further
     * parameters on it must be added with '&', not '?'.
     */
    const val GET_CLUE_LIST = "/business-dismantling/appointment/page/list"
    /**
     * Ends in '/', so a value is appended as the last segment: GET_CLUE_DETAIL + "42" gives
     * /business-dismantling/appointment/detail/42. The value is not URL-encoded here, so a '/' or
     * '?' inside it would change the path or start a query.
     */
    const val GET_CLUE_DETAIL = "/business-dismantling/appointment/detail/"
    const val REQUEST_FEED_BACK = "/tools/feedback/submit/uc_mobile"
    const val GET_ROLE = "/authority/user/me"
    const val GET_WAREHOUSE_UC = "/tools/site-client/uc"
    /**
     * Despite the similar name, this path is under /inventory while GET_PART_TREE_LIST is under
     * /tools, so changing one does not move the other. This one also ends in '/' and takes an
     * appended segment.
     */
    const val GET_PART_TREE_LIST_STATUS = "/inventory/carload-disassembly/get/distribute/parts/"
    const val GET_MEMBER_BALANCE = "/finance/dealer/disburse/selDealerBalance/"
    const val GET_ADVANCE_COLLECTION_LIST = "/finance/dealer/disburse/list"
    const val GET_ADVANCE_COLLECTION_DETAIL = "/finance/dealer/disburse/detail/"
    const val GET_COMPANY_ACCOUNT_LIST = "/finance/pay/account/list"
    const val GET_LOG_LIST = "/tools/log/list"
    const val GET_MACRO_LIST = "/tools/virtual/list"
    const val GET_ADDRESS = "/dictionary/region/filepath"
    const val GET_PRETREATMENT_LIST = "/business-dismantling/procedures/handle/pre/list"
    const val GET_PRETREATMENT_DETAIL = "/business-dismantling/procedures/handle/detail/"
    const val GET_RUBBING_LIST = "/business-dismantling/procedures/rubbing/list"
    /**
     * Holds exactly the same path as GET_PRETREATMENT_DETAIL. They are separate constants, so
     * editing one leaves the other pointing at the old path.
     */
    const val GET_RUBBING = "/business-dismantling/procedures/handle/detail/"
    const val GET_INSPECTION_LIST = "/business-dismantling/procedures/check/first/list"
    const val GET_INSPECTION_DETAIL = "/business-dismantling/initial/inspection/detail/"
    const val QUERY_CODE_LIST = "/service-coding/coding/dim/query/list"
    const val GET_REPLENISH_DETAIL = "/business-dismantling/procedures/replenish/info/"
    const val GET_REPLENISH_LIST = "/business-dismantling/procedures/replenish/list"
    /**
     * Differs from GET_RETURN_CAR_LIST2 only by the trailing underscore in its name, yet points at
     * a different path: /refund/list versus /refund/getRefundAvailableList. A third list,
     * GET_RETURN_CAR_LIST, uses the /back/manager path.
     */
    const val GET_RETURN_CAR_LIST2_ = "/business-dismantling/refund/list"
    const val GET_RETURN_CAR_LIST2 = "/business-dismantling/refund/getRefundAvailableList"
    const val GET_RETURN_CAR_DETAIL2 = "/business-dismantling/refund/detail/"
    const val GET_SPLIT_INFO = "/authority/temp/worker/list/charge"
    const val GET_PAY_STEP_INFO = "/finance/payment/flow/zt-finance-flow/"
    const val GET_PART_TREE_LIST = "/tools/parts/info/tree/list"
    const val GET_RESIDUAL_LIST = "/business-dismantling/residual/value/list"
    const val GET_RESIDUAL_DETAIL = "/business-dismantling/cost/procedure/detail/"
    const val GET_BRAND_MODEL = "/base-parts-manage/tools/car/group"
    const val GET_CODE_SIM = "/authority/code/sim"
    const val UPLOAD = "/upload/save/files/v1"
    const val GET_PURCHASE_LIST = "/business-dismantling/contract/page/list"
    const val GET_PURCHASE_DETAIL = "/business-dismantling/contract/detail/"
    const val GET_AUDIT_LIST = "/business-dismantling/contract-audit-task/list/page"
    const val GET_AUDIT_DETAIL = "/business-dismantling/contract-audit-task/detail/"
    const val AUDIT_PASS = "/business-dismantling/contract-audit-task/pass"
    const val AUDIT_REJECT = "/business-dismantling/contract-audit-task/reject"
    const val GET_TRAILER_LIST = "/business-dismantling/trailCar/page"
    /**
     * The detail path is the bare /trailCar/ prefix. Appending an id equal to save, update, page
     * or search would produce the same string as ADD_TRAILER, EDIT_TRAILER, GET_TRAILER_LIST or
     * SEARCH_TRAILER_INFO.
     */
    const val GET_TRAILER_DETAIL = "/business-dismantling/trailCar/"
    const val CHECK_BANK_NUMBER = "/tools/bank/identify/"
    const val GET_INBOUND_LIST = "/business-dismantling/storage/page/in/list"
    const val GET_INBOUND_DETAIL = "/business-dismantling/storage/car/detail/"
    const val GET_CHECK_OUT_LIST = "/business-dismantling/storage/page/out/list"
    const val ADD_CHECK_OUT = "/business-dismantling/storage/out/destruct/confirm"
    const val GET_LOGGED_MENU = "/authority/role/logged"
    const val GET_MENU = "/authority/permission/role/resources"
    const val CHANGE_ROLE = "/authority/permission/switch/role/"
    const val GET_USER_LIST = "/authority/user/list/base"
    const val GET_LOGIN_COMPANY = "/authority/social/app/callback/tenants/qywx/"
    const val GET_MESSAGE_LIST = "/message/msg/push/list/page"
    const val GET_HOME_LIST = "/tools/app-instruction/doc/uc/index"
    const val UPDATE = "/authority/app/config/check"
    const val LOGOUT = "/authority/user/logout"
    const val DISASSEMBLY_ASSIGN_TASK = "/inventory/carload-disassembly/assign/task"
    const val DISASSEMBLY_ASSIGN_BATCH_TASK = "/inventory/carload-disassembly/assign/batchTask"
    const val DISASSEMBLY_PUT_STOCK = "/inventory/carload-stock/waste/put/stock"
    const val GET_DISASSEMBLY_TASK_LIST = "/inventory/carload-disassembly/task/list"
    const val GET_DISASSEMBLY_TASK_DETAIL = "/inventory/carload-disassembly/task/detail/"
    const val IDENTIFY_VIN = "/tools/vin/design/"
    /**
     * Extends IDENTIFY_VIN by one extra avoid/ segment. Both end in '/', so IDENTIFY_VIN_AVOID +
     * vin and IDENTIFY_VIN + vin differ only by that segment.
     */
    const val IDENTIFY_VIN_AVOID = "/tools/vin/design/avoid/"
    const val GET_TRAILER_COMPANY_LIST = "/business-dismantling/trail/company/list/page"
    const val ADD_TRAILER_COMPANY = "/business-dismantling/trail/company/save"
    const val GET_TRAILER_COMPANY_DETAIL = "/business-dismantling/trail/company/detail/"
    const val ADD_INSPECTION = "/business-dismantling/initial/inspection/save"
    const val ADD_TRAILER_RETURN_CAR_TASK = "/business-dismantling/dispatchBill/returnConfirm/"
    const val ADD_SELF_RETURN_CAR_TASK = "/business-dismantling/dispatchBill/selfReturnConfirm/"
    const val GET_DISASSEMBLY_TEMP_LIST = "/tools/storage/dismantle-list"
    const val ADD_TRAILER = "/business-dismantling/trailCar/save"
    const val EDIT_TRAILER = "/business-dismantling/trailCar/update"
    const val CONVERT_WASTE = "/inventory/carload-stock/convert/waste"
    const val GET_SALE_ORDER_LIST = "/business-sales/order/list"
    const val GET_ORDER_GOOD_LIST = "/business-sales/order/products/"
    const val REQUEST_CREATE_ORDER = "/business-sales/order/create"
    const val REQUEST_CREATE_ORDER2 = "/business-sales/order/create-ht"
    const val GET_SELECTED_GOOD_MAP = "/product/goods/disassemble/list"
    const val GET_SCAN_INFO = "/tools/scan/code-zt"
    const val SEARCH_TRAILER_INFO = "/business-dismantling/trailCar/search"
    const val REPLACE_CODE = "/inventory/stock-operate/ztReplace/code"
    /**
     * Shares the /message/msg prefix with DELETE_MESSAGE but is relative, so the two cannot be
     * joined to a host the same way.
     */
    const val READ_MESSAGE = "/message/msg/read/"
    const val GET_MOTOR_BRAND_MODEL = "/product/engine/factory/filte/data"

    // 创建组合码
    const val CREATE_RANDOM_CODE = "/service-coding/coding/random/create"

    // 扫码查询是否合格
    const val CHECK_SCAN_GOOD = "/service-coding/coding/check/th"

    // 添加新增零件
    const val PUT_CAR_INBOUND_PART = "/inventory/carload-stock/parts/put/stock"

    // 车型编码
    const val GET_CAR_PART_LIST = "/product/goodstype/tree?parentId=37"

    // 拆解库存的零件详情
    const val GET_CAR_INBOUND_PART_DETAIL = "/inventory/carload-stock/part/detail/"

    // 删除零件信息
    const val REMOVE_DISASSEMBLY_TASK = "/inventory/carload-stock/remove/task"

    // 入库拆解批量编辑载入
    const val UPDATE_CAR_INBOUND = "/inventory/carload-stock/updateStock/"

    const val CHECK_CODE_SIM = "/authority/code/check/sim"

    /**
     * Ends in '@' rather than '/', so whatever is appended is joined straight after that character
     * with no separator.
     */
    const val GET_TOKEN = "/authority/social/qywx/login/employee_uc_mobile@"
    const val GET_TOKEN_PHONE = "/authority/user/login/mobile"

    // 添加批量排车信息
    const val ADD_BATCH_PLATE = "/business-dismantling/car/in-out"

    // 获取批量排车信息
    const val GET_BATCH_PLATE_LIST = "/business-dismantling/car/in-out/list"

    // 验证车牌号是否有效
    const val VERIFY_BATCH_PLATE = "/business-dismantling/car/in-out/valid"

    // 添加车辆入库
    const val ADD_CAR_INBOUND = "/inventory/unify/in/stock/carload/put"

    // 客户管理
    const val ADD_CUSTOMER = "/business-dismantling/customer/add"
    const val GET_CUSTOMER_LIST = "/business-dismantling/customer/page/list"
    const val GET_CUSTOMER_LIST_ALL = "/business-dismantling/customer/page/all"
    const val GET_CUSTOMER_DETAIL = "/business-dismantling/customer/detail/"
    const val EDIT_CUSTOMER = "/business-dismantling/customer/update"
    /**
     * Unlike the other page paths in this group, this one ends in '/', so an appended segment
     * comes after page/.
     */
    const val GET_CUSTOMER_CAR_LIST = "/business-dismantling/customer/cars/page/"
    const val ADD_BANK_ACCOUNT = "/business-dismantling/receipt/save"
    /**
     * Lies under /business-dismantling/receipt, not the /business-supplier/receipt prefix used by
     * ADD_MEMBER_ACCOUNT and GET_MEMBER_ACCOUNT_LIST, so the two account groups sit under
     * different top-level segments.
     */
    const val GET_ACCOUNT_LIST = "/business-dismantling/receipt/list/"

    // 车主管理
    const val ADD_CAR_OWNER = "/business-dismantling/owner/add"
    const val GET_OWNER_LIST = "/business-dismantling/owner/page/list"
    const val GET_OWN_DETAIL = "/business-dismantling/owner/detail/"
    const val EDIT_CAR_OWNER = "/business-dismantling/owner/update"

    // 车辆管理
    const val ADD_CAR = "/business-dismantling/car/add"
    const val GET_CAR_DETAIL = "/business-dismantling/car/detail/"
    const val GET_CAR_LIST = "/business-dismantling/car/page/list"
    const val EDIT_CAR = "/business-dismantling/car/update"
    const val GET_ENQUIRY_LIST = "/business-dismantling/enquiry/page"
    const val REQUEST_ADD_ENQUIRY = "/business-dismantling/enquiry/submit"
    const val HANDLE_CLUE = "/business-dismantling/appointment/handle"
    /**
     * RECEIVE_CLUE ends in '/' and takes an appended segment, while HANDLE_CLUE above it does not.
     */
    const val RECEIVE_CLUE = "/business-dismantling/appointment/receive/"

    // 车辆费用申请
    const val ADD_CAR_FEE_APPLY = "/business-dismantling/cost/saveOrUpdate"
    const val GET_CAR_FEE_APPLY_CAR_LIST = "/business-dismantling/dispatch/car/page/weigh"
    const val GET_FEE_APPLIED_LIST = "/business-dismantling/cost/page/list"
    const val GET_FEE_AUDIT_LIST = "/business-dismantling/cost/audit/list"
    const val ADD_CAR_FEE_APPLY_PASS = "/business-dismantling/cost/audit/pass"
    const val ADD_CAR_FEE_APPLY_REJECT = "/business-dismantling/cost/audit/reject"
    const val DELETE_CAR_FEE_APPLY = "/business-dismantling/cost/del/"
    const val GET_FEE_APPLIED_DETAIL = "/business-dismantling/cost/detail/"
    const val GET_FEE_APPLY_LIST = "/business-dismantling/cost/page/tobe/list"

    // 收车管理
    const val RECEIVE_CAR = "/business-dismantling/dispatchBill/entrance"
    const val SELF_RECEIVE_CAR = "/business-dismantling/dispatchBill/selfEntrance"

    // 现场预收
    const val ADD_ADVANCE_COLLECTION = "/finance/dealer/disburse/save"
    const val ADD_ADVANCE_COLLECTION_RETURN = "/finance/dealer/disburse/refund"
    const val AUDIT_ADVANCE_COLLECTION = "/finance/dealer/disburse/refund/audit"
    /**
     * Sits under the on-site advance heading, but its path is under /dictionary rather than
     * /finance.
     */
    const val GET_DICTIONARY_TYPE = "/dictionary/dict/select/classcode"

    // 员工费用申请
    const val ADD_FEE_APPLY = "/business-dismantling/cost/save"

    // 根据vin查询车辆信息
    const val SEARCH_VIN_INFO = "/business-dismantling/procedures/search"
    const val GET_CAR_INFO = "/business-dismantling/procedures/car/info/"
    const val GET_CONTRACT_CAR_INFO = "/business-dismantling/procedures/contract/info/"
    const val GET_CONTRACT_LIST = "/business-dismantling/sales/contract/sales_list"

    // 填写拖车公司
    const val GET_TRAILER_DISPATCH_LIST = "/business-dismantling/dispatchBill/page"
    /**
     * This is the bare /dispatchBill/ prefix. An appended id equal to page, save or saveDraft
     * would yield the same string as GET_TRAILER_DISPATCH_LIST, ADD_TRAILER_DISPATCH or
     * SAVE_TRAILER_DISPATCH.
     */
    const val GET_TRAILER_DISPATCH_DETAIL = "/business-dismantling/dispatchBill/"
    const val ADD_TRAILER_DISPATCH = "/business-dismantling/dispatchBill/save"
    const val CANCEL_TRAILER_DISPATCH = "/business-dismantling/dispatchBill/cancel/"
    const val SAVE_TRAILER_DISPATCH = "/business-dismantling/dispatchBill/saveDraft"

    // 车辆列表
    const val GET_RECEIVE_CAR_LIST = "/business-dismantling/dispatch/car/page/list"
    const val GET_RECEIVE_CAR_DETAIL = "/business-dismantling/dispatch/car/detail/"

    // 即将退回列表
    const val GET_RETURN_CAR_TASK_LIST = "/business-dismantling/back/apply/task/list"
    const val GET_RETURN_CAR_TASK_DETAIL = "/business-dismantling/back/apply/detail/"

    // 选择拆解厅列表
    const val GET_CHOOSE_DISMANTLING_LIST = "/business-dismantling/procedures/dismantle/list"

    // 经销商列表
    const val GET_MEMBER_LIST = "/business-supplier/distributor/list/own"
    const val GET_MEMBER_DETAIL = "/business-supplier/distributor/detail/"
    const val REQUEST_CREATE_MEMBER = "/business-supplier/distributor/create/confirm"
    const val REQUEST_UPDATE_MEMBER = "/business-supplier/distributor/modify/confirm"
    const val ADD_MEMBER_ACCOUNT = "/business-supplier/receipt/create/confirm"

    // 手续任务列表
    const val GET_PROCEDURES_LIST = "/business-dismantling/procedures/task/page/list"
    const val GET_PROCEDURES_DETAIL = "/business-dismantling/procedures/task/detail/"
    /**
     * This is the /procedures/car/ prefix, which GET_CAR_INFO and GET_BATCH_ENTRY_CAR_LIST extend
     * with info/ and page.
     */
    const val GET_PROCEDURES_INFO = "/business-dismantling/procedures/car/"
    const val GET_PROCEDURES_DEAL_LIST = "/business-dismantling/procedures/deal/list"

    // 回退节点
    const val RETURN_PROCEDURES = "/business-dismantling/procedures/task/back"

    // 完成手续任务
    const val FINISH_PROCEDURES = "/business-dismantling/procedures/task/finish"
    const val UNREGISTER_PROCEDURES = "/business-dismantling/procedures/unregister/upload"
    const val REQUEST_SAVE_CONTRACT_CAR = "/business-dismantling/contract/car"
    const val REQUEST_PROCEDURES_DEAL = "/business-dismantling/procedures/finish/tab"

    // 预处理
    const val ADD_PRETREATMENT = "/business-dismantling/procedures/handle/finish/pre"

    // 搓圈
    const val ADD_RUBBING = "/business-dismantling/procedures/handle/finish/rubbing"

    // 退车管理
    const val ADD_RETURN_CAR = "/business-dismantling/back/manager/finish"
    const val GET_RETURN_CAR_LIST = "/business-dismantling/back/manager/page/list"
    /**
     * There are three return-car detail paths: this /back/manager one, GET_RETURN_CAR_TASK_DETAIL
     * under /back/apply, and GET_RETURN_CAR_DETAIL2 under /refund. Each ends in '/'.
     */
    const val GET_RETURN_CAR_DETAIL = "/business-dismantling/back/manager/detail/"

    // 退车申请
    const val ADD_RETURN_CAR2 = "/business-dismantling/refund/add"
    const val CANCEL_RETURN_CAR = "/business-dismantling/refund/cancel"
    const val REPLENISH_CAR_INFO = "/business-dismantling/refund/supplement"

    // 采购商合同
    const val ADD_PURCHASE = "/business-dismantling/contract/create"

    // 上传拆解照片
    const val ADD_DESTRUCTION = "/business-dismantling/procedures/handle/finish/destruct"
    const val GET_DESTRUCTION_DETAIL = "/business-dismantling/procedures/destruct/detail/"
    const val GET_DESTRUCTION_LIST = "/business-dismantling/procedures/destruct/list"
    /**
     * Split over two lines only for length; the value is a single string ending in '/'.
     */
    const val COMPLETE_CAR_DISASSEMBLY =
        "/inventory/carload-stock/assign/complete/"

    // 补充资料上传
    const val ADD_REPLENISH = "/business-dismantling/procedures/replenish/uploading"

    // 拆解暂存
    const val GET_CAR_DISASSEMBLY_LIST = "/inventory/carload-stock/app/disassembly/list"
    /**
     * Placed under the disassembly heading, but shares the /business-supplier/receipt prefix with
     * ADD_MEMBER_ACCOUNT. It ends in '/' after a fixed t_distributor segment, so the appended
     * value follows that segment.
     */
    const val GET_MEMBER_ACCOUNT_LIST = "/business-supplier/receipt/list/t_distributor/"

    // 车牌识别
    const val PLATE_OCR = "/tools/valid/plate"
    /**
     * PLATE_OCR, PLATE_OCR_LIST and VIN_OCR all sit under /tools/valid. Only the list variant goes
     * one level deeper, to general/ocr/lines.
     */
    const val PLATE_OCR_LIST = "/tools/valid/general/ocr/lines"

    //  根据vin扫码识别车型
    const val VIN_OCR = "/tools/valid/vin"

    // 选择拆解厅样本车分成
    const val ADD_CHOOSE_DISMANTLING = "/business-dismantling/dismantle/model/finish"
    const val GET_CHOOSE_DISMANTLING_DETAIL = "/business-dismantling/dismantle/model/detail/"

    // 整备称重
    const val ADD_WEIGHT_POUND = "/business-dismantling/weigh/finish/pound"

    // 整备上传照片
    const val ADD_WEIGHT_PHOTO = "/business-dismantling/weigh/finish/photo"
    const val GET_WEIGHT_LIST = "/business-dismantling/procedures/weigh/list"
    const val GET_WEIGHT_DETAIL = "/business-dismantling/weigh/detail/"

    // 采购经理车辆列表
    const val GET_PURCHASE_MANAGER_CAR_LIST =
        "/business-dismantling/procedures/contract/car/page"

    // 采购经理取消跟车
    const val PICK_PURCHASE_MANAGER_CAR = "/business-dismantling/car/pick/"

    // 二次入库拆解暂存
    const val GET_BATCH_ENTRY_LIST = "/business-dismantling/batch/entry/page"
    /**
     * REQUEST_ADD_BATCH_ENTRY_TRAILER and GET_BATCH_ENTRY_DETAIL differ only by the trailing
     * slash, so code that trims or adds slashes would make them the same string.
     */
    const val REQUEST_ADD_BATCH_ENTRY_TRAILER = "/business-dismantling/batch/entry"
    const val GET_BATCH_ENTRY_DETAIL = "/business-dismantling/batch/entry/"
    /**
     * The group, pick and finish paths all extend the same /batch/entry prefix. group/ and pick/
     * end in '/' and take an appended segment, while finish does not.
     */
    const val GET_BATCH_ENTRY_GROUP_DETAIL = "/business-dismantling/batch/entry/group/"
    const val GET_BATCH_ENTRY_CAR_LIST = "/business-dismantling/procedures/car/page"
    const val REQUEST_ADD_BATCH_ENTRY_CAR = "/business-dismantling/batch/entry/pick/"
    const val REQUEST_FINISH_BATCH_ENTRY = "/business-dismantling/batch/entry/finish"

    // 残值核定
    const val ADD_RESIDUAL = "/business-dismantling/residual/value/check"
}
