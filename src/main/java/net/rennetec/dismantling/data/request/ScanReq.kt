/*
 * Sends the constructor's value, which may be null, to the scan path.
 */
package net.rennetec.dismantling.data.request

import net.rennetec.dismantling.data.base.BaseRequest

class ScanReq(var value: String?) : BaseRequest {
    override fun getApi(): String = "/tools/scan/code-zt"
}
