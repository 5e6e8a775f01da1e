/*
 * Builds the mobile login request, filling device and deviceName at construction from the push
 * service and the device model, while the caller sets clientType, mobile and sms.
 */
package net.rennetec.dismantling.data.request

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.blankj.utilcode.util.DeviceUtils
import net.rennetec.dismantling.data.base.BaseRequest

class LoginReq:BaseRequest {
    var clientType:String?=null
    val device : String

    init {
        val cloudPushService = PushServiceFactory.getCloudPushService()
        device = "A$"+cloudPushService.deviceId
    }
    val deviceName = DeviceUtils.getModel()
    var mobile:String?=null
    var sms:String?=null
    override fun getApi()="/authority/user/login/mobile"
}
