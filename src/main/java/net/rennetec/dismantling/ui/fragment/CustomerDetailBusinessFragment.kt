/*
 * Fills three read-only rows (charge user, creator and creation time) from a
 * CustomerDetailResp.Data posted on the CUSTOMER_DETAIL bus tag; it registers no clicks and
 * requests nothing itself.
 */
package net.rennetec.dismantling.ui.fragment

import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.BusUtils
import net.rennetec.base.BaseFragment
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.CustomerDetailResp
import net.rennetec.dismantling.widget.CommonItem

class CustomerDetailBusinessFragment : BaseFragment() {

    override fun bindLayout(): Int {
        return R.layout.fragment_customer_detail_business
    }

    override fun initView(view: View?) {

    }

    override fun initData(bundle: Bundle?) {
    }

    override fun requestData() {
    }

    @BusUtils.Bus(tag = "CUSTOMER_DETAIL")
    fun onGetDetail(detail: CustomerDetailResp.Data?) {
        if (detail == null) {
            return
        }
        // The row ids mUserName and mUserContact are reused here for chargeUserName and
        // createUserName, so the ids do not match the data they show; a null post changes nothing.
        requireView().findViewById<CommonItem>(R.id.mUserName).rightText = detail.chargeUserName
        requireView().findViewById<CommonItem>(R.id.mUserContact).rightText = detail.createUserName
        requireView().findViewById<CommonItem>(R.id.mUserTime).rightText = detail.createTime
    }
}
