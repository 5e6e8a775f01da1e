package net.rennetec.dismantling.event

import com.blankj.utilcode.util.BusUtils

/**
 * The receivers of the event bus, one row per method annotated with @BusUtils.Bus: tag, class,
 * method, parameter type and name ("" when the method takes none), sticky, thread mode. The
 * annotation is not kept at run time and no build step turns it into registrations here, so
 * register() hands this table to BusUtils once, at start-up. A new or changed @BusUtils.Bus needs
 * its row here too.
 */
object BusRegistry {

    class Receiver(
        val tag: String,
        val className: String,
        val funName: String,
        val paramType: String,
        val paramName: String,
        val sticky: Boolean,
        val threadMode: String
    )

    val RECEIVERS = listOf(
        Receiver("ADD_CUSTOMER_EVENT", "net.rennetec.dismantling.ui.activity.AddCustomerCarActivity", "onGetEvent", "net.rennetec.dismantling.event.AddCustomerEvent", "event", true, "POSTING"),
        Receiver("BRAND_EVENT", "net.rennetec.dismantling.ui.activity.AddCustomerCarActivity", "onGetBrandInfo", "net.rennetec.dismantling.data.entity.BrandEntity", "info", true, "POSTING"),
        Receiver("CAR_TYPE", "net.rennetec.dismantling.ui.activity.AddCustomerCarActivity", "onGetCarType", "net.rennetec.dismantling.data.entity.OptionEntity", "type", true, "POSTING"),
        Receiver("IDENTIFY_PLATE", "net.rennetec.dismantling.ui.activity.AddCustomerCarActivity", "onIdentify", "net.rennetec.dismantling.event.VinEvent", "event", true, "POSTING"),
        Receiver("IDENTIFY", "net.rennetec.dismantling.ui.activity.AddCustomerCarActivity", "onIdentifyPlate", "net.rennetec.dismantling.event.PlateEvent", "event", true, "POSTING"),
        Receiver("GET_EDIT_ENQUIRY_CAR_TON_DATA", "net.rennetec.dismantling.ui.activity.AddEnquiryCarTonActivity", "onGetEditData", "net.rennetec.dismantling.data.request.AddEnquiryReq\$EnquiryItem", "enquiryItem", true, "POSTING"),
        Receiver("SEL_CAR_TYPE", "net.rennetec.dismantling.ui.activity.AddEnquiryCarTonActivity", "onGetCarType", "net.rennetec.dismantling.data.entity.OptionEntity", "type", false, "POSTING"),
        Receiver("SEL_CUSTOMER_INFO", "net.rennetec.dismantling.ui.activity.AddEnquiryCarTonActivity", "onGetCustomerInfo", "net.rennetec.dismantling.data.response.CustomerListResp\$Data", "info", false, "POSTING"),
        Receiver("ADD_FEE_APPLY", "net.rennetec.dismantling.ui.activity.AddFeeApplyActivity", "onGetDataList", "java.util.List", "dataList", true, "POSTING"),
        Receiver("MEMBER_INFO", "net.rennetec.dismantling.ui.activity.AddMemberAccountActivity", "onGetMemberInfo", "net.rennetec.dismantling.data.response.MemberListResp\$Data", "info", true, "MAIN"),
        Receiver("FINISH_CHOOSE_CONTRACT", "net.rennetec.dismantling.ui.activity.AddOrderActivity2", "getInfo", "net.rennetec.dismantling.event.ChooseContractEvent", "event", true, "POSTING"),
        Receiver("ADD_PRETREATMENT", "net.rennetec.dismantling.ui.activity.AddPretreatmentActivity", "onGetData", "net.rennetec.dismantling.data.response.CarInfoResp\$Data", "info", true, "POSTING"),
        Receiver("ADD_PROCEDURES", "net.rennetec.dismantling.ui.activity.AddProceduresActivity", "onGetData", "net.rennetec.dismantling.data.response.CarInfoResp\$Data", "info", false, "POSTING"),
        Receiver("CHOOSE_CAR_FEE_APPLY_CAR", "net.rennetec.dismantling.ui.activity.AddResidualValueActivity", "onGetCarInfo", "net.rennetec.dismantling.data.response.CarFeeApplyCarListResp\$Data", "info", true, "POSTING"),
        Receiver("ADD_RETURN_CAR_LIST", "net.rennetec.dismantling.ui.activity.AddReturnCarActivity2", "onGetList", "java.util.List", "list", true, "POSTING"),
        Receiver("ADD_TRAILER_COMPANY_EVENT", "net.rennetec.dismantling.ui.activity.AddTrailerCompanyAccountActivity", "onGetEvent", "net.rennetec.dismantling.event.AddTrailerCompanyEvent", "event", true, "POSTING"),
        Receiver("EXIST_CAR_LIST", "net.rennetec.dismantling.ui.activity.ChooseCarFeeApplyCarActivity", "onGetCarList", "java.util.List", "carList", false, "POSTING"),
        Receiver("OPEN_DRAWER", "net.rennetec.dismantling.ui.activity.HomeActivity", "openDrawer", "", "", false, "POSTING"),
    )

    private var registered = false

    /** Registers every row with BusUtils, once. */
    @Synchronized
    fun register() {
        if (registered) return
        val getInstance = BusUtils::class.java.getDeclaredMethod("getInstance").apply { isAccessible = true }
        val bus = getInstance.invoke(null)
        val registerBus = BusUtils::class.java.getDeclaredMethod(
            "registerBus", String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType
        ).apply { isAccessible = true }
        RECEIVERS.forEach {
            registerBus.invoke(bus, it.tag, it.className, it.funName, it.paramType, it.paramName, it.sticky, it.threadMode, 0)
        }
        registered = true
    }
}
