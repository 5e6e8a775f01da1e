/*
 * Sends billCode and replaceCode to the code replace path, with applyReason preset to a fixed
 * reason string.
 */
package net.rennetec.dismantling.data.request

import net.rennetec.dismantling.data.base.BaseRequest

class ReplaceCodeReq : BaseRequest {
    var billCode :String? =null//warehouse_code
    var replaceCode : String? = null
    var applyReason:String="替换新码"
    override fun getApi(): String = "/inventory/stock-operate/ztReplace/code"
}
