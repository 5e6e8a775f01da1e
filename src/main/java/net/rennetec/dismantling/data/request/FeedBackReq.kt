/*
 * Carries contact, problem text and image strings to the feedback submit path; each may stay null.
 */
package net.rennetec.dismantling.data.request

import net.rennetec.dismantling.data.base.BaseRequest

class FeedBackReq : BaseRequest {
    var contact:String?=null//联系方式
    var problem:String?=null//  问题识别
    var images:List<String>?=null//  图片集合

    override fun getApi(): String = "/tools/feedback/submit/uc_mobile"

}
