/*
 * Collects the string keys that tag event bus messages, grouped by screen or flow under short
 * headings. Every value is identical to its constant's name. Two keys can therefore only match if
 * their names match, and the compiler already forbids duplicate names within one object. Senders
 * and receivers must refer to the same constant, because a string typed by hand elsewhere would
 * not be checked.
 */
package net.rennetec.dismantling.event

/**
 * 事件总线 key 管理
 */
object BusConfig {
    // 扫码
    const val SCAN_RESULT_EVENT: String = "SCAN_RESULT_EVENT"

    // OCR扫描
    const val PLATE_OCR = "PLATE_OCR"
    /**
     * The second OCR key: plate results and VIN results travel under separate keys.
     */
    const val VIN_OCR = "VIN_OCR"

    // 添加客户相关
    const val ADD_CUSTOMER_CAR_EVENT = "ADD_CUSTOMER_CAR_EVENT"
    /**
     * Distinct from ADD_CUSTOMER_CAR_EVENT above; the keys in the customer group differ only by
     * their names.
     */
    const val ADD_CUSTOMER_EVENT = "ADD_CUSTOMER_EVENT"
    const val CHOOSE_CUSTOMER = "CHOOSE_CUSTOMER"
    const val CUSTOMER_DETAIL = "CUSTOMER_DETAIL"
    const val OWNER_DETAIL = "OWNER_DETAIL"

    // 车辆详情
    const val CAR_DETAIL = "CAR_DETAIL"

    // 选择品牌相关
    const val CHOOSE_BRAND_LIST = "CHOOSE_BRAND_LIST"
    /**
     * Brand selection has three keys (list, callback and finish), and a sender must use the one
     * its receiver listens for.
     */
    const val CHOOSE_BRAND_CALL_BACK = "CHOOSE_BRAND_CALL_BACK"
    const val FINISH_CHOOSE_BRAND = "FINISH_CHOOSE_BRAND"

    // 车型相关
    const val FINISH_CHOOSE_CAR_TYPE = "FINISH_CHOOSE_CAR_TYPE"
    /**
     * The series and model list keys follow FINISH_CHOOSE_CAR_TYPE under the same car type
     * heading.
     */
    const val CHOOSE_SERIES_LIST = "CHOOSE_SERIES_LIST"
    const val CHOOSE_MODEL_LIST = "CHOOSE_MODEL_LIST"

    // 选择车辆详情
    const val CHOOSE_CAR = "CHOOSE_CAR"

    // 车辆标准状态录入
    const val CALLBACK_PARAM = "CALLBACK_PARAM"
    /**
     * Both callback keys share one heading, but their values differ, so each needs its own
     * listener.
     */
    const val CALLBACK_METHOD = "CALLBACK_METHOD"

    // 合同领证签字完成
    const val FINISH_SIGN: String = "FINISH_SIGN"

    // 关闭H5
    const val H5_CLOSE: String = "H5_CLOSE"

    // 添加检车
    const val ADD_INSPECTION = "ADD_INSPECTION"

    // 添加拓印
    const val ADD_RUBBING = "ADD_RUBBING"

    // 添加预处理
    const val ADD_PRETREATMENT = "ADD_PRETREATMENT"

    // 添加采购
    const val ADD_PURCHASE = "ADD_PURCHASE"

    // 添加出库
    const val ADD_CHECK_OUT = "ADD_CHECK_OUT"

    // 添加入库过磅
    const val ADD_WEIGHT = "ADD_WEIGHT"

    // 添加选择拆解
    const val ADD_CHOOSE_DISMANTLING = "ADD_CHOOSE_DISMANTLING"

    // 添加拆解
    const val ADD_DESTRUCTION = "ADD_DESTRUCTION"

    // 打印信息
    const val PRINT_INFO = "PRINT_INFO"

    // 添加托车/ 报废车
    const val ADD_TRAILER_COMPANY_EVENT = "ADD_TRAILER_COMPANY_EVENT"
    /**
     * Four more keys share the trailer heading with ADD_TRAILER_COMPANY_EVENT above.
     */
    const val CHOOSE_TRAILER_COMPANY = "CHOOSE_TRAILER_COMPANY"
    const val TRAILER_COMPANY_DETAIL = "TRAILER_COMPANY_DETAIL"
    const val TRAILER_DETAIL = "TRAILER_DETAIL"
    const val CHOOSE_TRAILER_CAR = "CHOOSE_TRAILER_CAR"

    // 添加手续
    const val ADD_PROCEDURES = "ADD_PROCEDURES"

    // 打开抽屉
    const val OPEN_DRAWER: String = "OPEN_DRAWER"

    // 选择合同
    const val CHOOSE_CONTRACT = "CHOOSE_CONTRACT"
    /**
     * Pairs with CHOOSE_CONTRACT: one key is for choosing and a second is for finishing the
     * choice.
     */
    const val FINISH_CHOOSE_CONTRACT = "FINISH_CHOOSE_CONTRACT"

    // 选择账户
    const val CHOOSE_COMPANY_ACCOUNT = "CHOOSE_COMPANY_ACCOUNT"

    // 选择车架号
    const val CHOOSE_QUERY_CODE = "CHOOSE_QUERY_CODE"

    // 刷新数据
    const val REFRESH_DATA = "REFRESH_DATA"

    // 报价单车型
    const val ADD_ENQUIRY_CAR_TON = "ADD_ENQUIRY_CAR_TON"
    /**
     * Add and edit keys are kept apart for both the car ton entries and the car item entries.
     */
    const val EDIT_ENQUIRY_CAR_TON = "EDIT_ENQUIRY_CAR_TON"
    const val ADD_ENQUIRY_CAR_ITEM = "ADD_ENQUIRY_CAR_ITEM"
    const val EDIT_ENQUIRY_CAR_ITEM = "EDIT_ENQUIRY_CAR_ITEM"

    // 未回车列表
    const val ADD_RETURN_CAR_LIST = "ADD_RETURN_CAR_LIST"

    // 批量录入车辆
    const val ADD_BATCH_CAR = "ADD_BATCH_CAR"
    /**
     * The edit counterpart of ADD_BATCH_CAR; as elsewhere, its value matches its name.
     */
    const val EDIT_BATCH_CAR = "EDIT_BATCH_CAR"

    // 拆解配件批量输入消息
    const val BATCH_SCAN_RESULT = "BATCH_SCAN_RESULT"

    // 批量录入车牌
    const val BATCH_PLATE_DETAIL = "BATCH_PLATE_DETAIL"

    // 已存在车辆列表
    const val EXIST_CAR_LIST = "EXIST_CAR_LIST"

    // 分配拆解任务
    const val DISTRIBUTION_CAR_DISASSEMBLY = "DISTRIBUTION_CAR_DISASSEMBLY"

    // 扫码添加配件
    const val SCAN_ORDER_GOOD = "SCAN_ORDER_GOOD"

    // 新增已存在配件
    const val ADD_ORDER_GOOD_NEW = "ADD_ORDER_GOOD_NEW"

    // 新增配件
    const val ADD_ORDER_GOOD = "ADD_ORDER_GOOD"

    // 选择配件
    const val CHOOSE_ORDER_GOOD = "CHOOSE_ORDER_GOOD"

    // 删除配件
    const val DELETE_ORDER_GOOD = "DELETE_ORDER_GOOD"

    // 编辑配件
    const val EDIT_ORDER_GOOD = "EDIT_ORDER_GOOD"

    // 选择拆解模板
    const val CHOOSE_DISMANTLE_TEMP = "CHOOSE_DISMANTLE_TEMP"
    /**
     * The finish key for the dismantle template choice, following the same pattern as brands and
     * contracts.
     */
    const val FINISH_CHOOSE_DISMANTLE_TEMP = "FINISH_CHOOSE_DISMANTLE_TEMP"

    // 选择成员
    const val CHOOSE_MEMBER = "CHOOSE_MEMBER"
    const val MEMBER_INFO = "MEMBER_INFO"

    /**
     * Has no heading of its own and sits among the member keys.
     */
    const val FINISH_CHOOSE_INBOUND_MOTOR_BRAND = "FINISH_CHOOSE_INBOUND_MOTOR_BRAND"

    // 选择账号
    const val CHOOSE_ACCOUNT_LIST = "CHOOSE_ACCOUNT_LIST"
    /**
     * The member detail keys share the account-choice heading with CHOOSE_MEMBER_ACCOUNT below.
     */
    const val MEMBER_DETAIL_INFO = "MEMBER_DETAIL_INFO"
    const val MEMBER_DETAIL_ACCOUNT = "MEMBER_DETAIL_ACCOUNT"
    const val CHOOSE_MEMBER_ACCOUNT = "CHOOSE_MEMBER_ACCOUNT"

    // 扫码成功为订单添加配件
    const val SCAN_INFO = "SCAN_INFO"
    /**
     * The second key under the scan-to-add heading, distinct from SCAN_INFO.
     */
    const val GOOD_INFO_RECORD = "GOOD_INFO_RECORD"

    // 扫码拆解
    const val CODE_TEXT = "CODE_TEXT"

    // 车费申请
    const val ADD_FEE_APPLY = "ADD_FEE_APPLY"

    // 重提车费
    const val RESUBMIT_CAR_FEE_APPLY = "RESUBMIT_CAR_FEE_APPLY"

    // 车费申请车辆
    const val CHOOSE_CAR_FEE_APPLY_CAR = "CHOOSE_CAR_FEE_APPLY_CAR"
    /**
     * The finish key that pairs with CHOOSE_CAR_FEE_APPLY_CAR.
     */
    const val FINISH_CHOOSE_CAR_FEE_APPLY_CAR = "FINISH_CHOOSE_CAR_FEE_APPLY_CAR"
    
    // 选择会员账户
    const val CHOOSE_CAR_FEE_APPLY_ACCOUNT = "CHOOSE_CAR_FEE_APPLY_ACCOUNT"

    // 选择提车会员
    const val ADD_SELF_DISPATCH_EVENT = "ADD_SELF_DISPATCH_EVENT"
}
