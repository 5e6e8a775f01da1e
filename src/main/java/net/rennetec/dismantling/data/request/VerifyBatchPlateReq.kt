/*
 * Sends a list of strings, empty by default, to the in-out validation path.
 */
package net.rennetec.dismantling.data.request

import net.rennetec.dismantling.data.base.BaseRequest

class VerifyBatchPlateReq : BaseRequest {
    var list: ArrayList<String> = arrayListOf()
    override fun getApi(): String = "/business-dismantling/car/in-out/valid"
}
