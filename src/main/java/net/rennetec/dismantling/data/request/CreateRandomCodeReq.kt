/*
 * Sends one useNum value to the random-code create path, null unless set.
 */
package net.rennetec.dismantling.data.request

import net.rennetec.dismantling.data.base.BaseRequest

class CreateRandomCodeReq : BaseRequest{
    var useNum:Int?=null
override fun getApi(): String = "/service-coding/coding/random/create"

}
