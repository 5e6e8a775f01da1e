/*
 * Defines the string codes "1" to "52" that identify menu entries, and holds one entry's icon,
 * title, resource id and item id. The codes are strings rather than ints, so they must be matched
 * with string equality, not numerically.
 */
package net.rennetec.dismantling.data.entity

class HomeBtnEntity {
    companion object {
        /**
         * The codes run consecutively from "1" to "52" and each value appears once. A new entry
         * needs a value not already used; the next free one is "53".
         */
        const val CUSTOMER_LIST = "1"
        const val OWNER_LIST = "2"
        const val CAR_LIST = "3"
        const val ACCOUNT_LIST = "4"
        const val PURCHASE_LIST = "5"
        const val TRAILER_LIST = "6"
        const val TRAILER_COMPANY_LIST = "7"//挂物公司 司机列表
        const val TRAILER_DISPATCH_LIST = "8"//挂物 调度列表
        const val ADD_TRAILER_DISPATCH = "9"//挂物 调度

        const val RECEIVE_CAR_LIST = "10" //接车列表
        const val SELF_DELIVERY = "11"    //自行送货

        const val RUBBING_LIST = "12"     //拓印列表
        const val PRETREATMENT_LIST = "13" //预处理列表

        const val DESTRUCTION_LIST = "14"   //销毁列表
        const val REPLENISH_LIST = "15"    //补充资料列表
        const val DISASSEMBLE_FINISH = "16" //完成拆解
        const val REFUND_CAR_TASK_LIST = "17"     //退车任务列表

        const val WEIGHED_LIST = "18"             //过磅处理
        const val CAR_STOCK_LIST = "19"         //车辆库存
        const val PART_CHECK_OUT_LIST = "20"    //配件出库待办
        const val PART_INBOUND_LIST = "21"       //配件入库待办

        const val WASTE_CHECK_OUT_LIST = "22"    //废料出库待办
        const val WASTE_INBOUND_LIST = "23"       //废料入库待办
        const val PROCEDURES_LIST = "24"        //过户项目

        const val ADD_ORDER = "25"           //下达订单
        const val ORDER_LIST = "26"         //订单列表

        const val INSPECTION_LIST = "27"       //车辆检测处理
        const val CHOOSE_DISASSEMBLE_LIST = "28"  //选择拆解项目
        const val RESIDUAL_VALUE_LIST = "29"      //剩余价值
        const val REFUND_CAR_LIST = "30"         //退车列表
        const val FEE_APPLY_LIST = "31"         //费用申请列表
        const val FEE_APPLIED_LIST = "32"        //已申请费用列表
        const val INBOUND_LIST = "33"        //入库
        const val ADD_MEMBER = "34"           //添加人员
        const val MEMBER_LIST = "35"            //人员列表
        const val ALLOCATION_DISASSEMBLE = "36"  //分配拆解人员
        const val DISASSEMBLE_TASK = "37" //分拆解任务
        const val AUDIT_LIST = "38" //分审核费用申请列表
        const val CLUE_LIST = "39" //线索列表
        const val ADVANCE_COLLECTION_LIST = "40" //代垫费用登记
        const val ADVANCE_COLLECTION_RETURN_LIST = "41" //代垫费用回款登记
        const val ADVANCE_COLLECTION_AUDIT_LIST = "42" //代垫费用审核
        /**
         * PROCEDURES_DEAL_LIST carries the same label comment as PROCEDURES_LIST but a different
         * code, 43 versus 24, so the two are separate entries.
         */
        const val PROCEDURES_DEAL_LIST = "43" //过户项目
        const val BATCH_ENTRY_LIST = "44" //批量录入
        const val ADD_BATCH_ENTRY = "45" //添加 批量录入
        const val ENQUIRY_LIST = "46" //询价 报价
        const val UNREGISTER_PROCEDURES = "47" //提交仅注销登记信息
        const val BATCH_ENTRY_CAR_LIST = "48" //批量录入车辆
        const val CONTRACT_ORDER_LIST = "49" //合同订单
        const val AUDIT_CAR_FEE_APPLY_LIST = "50" //车辆费用申请
        const val PURCHASE_MANAGER_CAR_LIST = "51" //采购-管理车辆
        const val BATCH_PLATE_LIST = "52" //批量交车
    }

    var icon: String? = null
    var title: String? = null
    /**
     * The default of -1 marks that no resource has been assigned, and it cannot collide with a
     * real Android resource id.
     */
    var resourceId: Int = -1
    var itemId: String? = null
}
