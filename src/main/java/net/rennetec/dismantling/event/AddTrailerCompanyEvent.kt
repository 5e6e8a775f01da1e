/*
 * Holds a trailer company's data and a bank account request together. Both start null, and each
 * setter overwrites one field and returns this so calls can be chained.
 */
package net.rennetec.dismantling.event

import net.rennetec.dismantling.data.request.AddBankAccountReq
import net.rennetec.dismantling.data.response.TrailerCompanyListResp

class AddTrailerCompanyEvent {
    var mCompanyInfo: TrailerCompanyListResp.Data? = null
    var mAccountInfo: AddBankAccountReq? = null

    fun setCompanyInfo(info: TrailerCompanyListResp.Data?): AddTrailerCompanyEvent {
        mCompanyInfo = info
        return this
    }

    fun setAccountInfo(info: AddBankAccountReq?): AddTrailerCompanyEvent {
        mAccountInfo = info
        return this
    }
}
