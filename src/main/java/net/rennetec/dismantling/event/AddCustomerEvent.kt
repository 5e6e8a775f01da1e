/*
 * Carries customer, owner, bank account and car data for the add-customer flow. Each setter stores
 * its value, which may be null, and returns the same instance, so several setters can be chained.
 * Passing null clears a value set earlier.
 */
package net.rennetec.dismantling.event

import net.rennetec.dismantling.data.request.AddBankAccountReq
import net.rennetec.dismantling.data.request.AddCustomerCarReq
import net.rennetec.dismantling.data.response.CustomerListResp
import net.rennetec.dismantling.data.response.OwnerListResp

/**
 * 添加客户相关事件
 */
class AddCustomerEvent {
    var mCustomerInfo: CustomerListResp.Data? = null
    var mOwnerInfo: OwnerListResp.Data? = null
    var mAccountInfo: AddBankAccountReq? = null
    var mCarInfo: AddCustomerCarReq? = null

    fun setCustomerInfo(info: CustomerListResp.Data?): AddCustomerEvent {
        mCustomerInfo = info
        return this
    }

    fun setOwnerInfo(info: OwnerListResp.Data?): AddCustomerEvent {
        mOwnerInfo = info
        return this
    }

    fun setAccountInfo(info: AddBankAccountReq?): AddCustomerEvent {
        mAccountInfo = info
        return this
    }

    fun setCarInfo(info: AddCustomerCarReq?): AddCustomerEvent {
        mCarInfo = info
        return this
    }
}
