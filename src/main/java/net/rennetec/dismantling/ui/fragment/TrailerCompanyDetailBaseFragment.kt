/*
 * Fills three CommonItem rows with a trailer company's name, remarks and validity text. They
 * change only when onGetDetail receives a detail on TRAILER_COMPANY_DETAIL, the tag the account
 * and trailer fragments also use, and requireView means the view must already exist then.
 */
package net.rennetec.dismantling.ui.fragment

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.BusUtils
import net.rennetec.base.BaseFragment
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.TrailerCompanyDetailResp
import net.rennetec.dismantling.widget.CommonItem

class TrailerCompanyDetailBaseFragment : BaseFragment() {

    override fun bindLayout(): Int = R.layout.fragment_trailer_company_detail_base

    override fun requestData() {
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(view: View?) {
    }

    @BusUtils.Bus(tag = "TRAILER_COMPANY_DETAIL")
    fun onGetDetail(detail: TrailerCompanyDetailResp.Data) {
        requireView().findViewById<CommonItem>(R.id.mTrailerCompany).setRightText(detail.name)
        requireView().findViewById<CommonItem>(R.id.mTrailerRemark).setRightText(detail.remarks)
        requireView().findViewById<CommonItem>(R.id.mValid).setRightText(detail.getValidString())
    }
}
