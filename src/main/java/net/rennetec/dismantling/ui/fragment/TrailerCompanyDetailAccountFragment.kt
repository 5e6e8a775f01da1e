/*
 * Shows a trailer company's receiving accounts and opens the account form from them. onGetDetail,
 * on the bus tag TRAILER_COMPANY_DETAIL, stores the company and refills the list the adapter
 * shows. Tapping a row or the add button starts AddTrailerCompanyAccountActivity and then posts a
 * sticky ADD_TRAILER_COMPANY_EVENT, so the form can still receive it after it subscribes.
 */
package net.rennetec.dismantling.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BusUtils
import net.rennetec.base.BaseFragment
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.request.AddBankAccountReq
import net.rennetec.dismantling.data.response.TrailerCompanyDetailResp
import net.rennetec.dismantling.data.response.TrailerCompanyListResp
import net.rennetec.dismantling.event.AddTrailerCompanyEvent
import net.rennetec.dismantling.ui.activity.AddTrailerCompanyAccountActivity
import net.rennetec.dismantling.ui.adapter.CustomerDetailAccountAdapter

class TrailerCompanyDetailAccountFragment : BaseFragment() {

    /**
     * Backing list handed to the adapter; onGetDetail replaces its contents and row clicks read
     * from it by position.
     */
    private val mDataList = mutableListOf<AddBankAccountReq>()
    private lateinit var mDataAdapter: CustomerDetailAccountAdapter
    /**
     * Set in onGetDetail; until the detail arrives the add button opens its form without a company.
     */
    private var mCompanyInfo: TrailerCompanyListResp.Data? = null

    override fun bindLayout(): Int = R.layout.fragment_customer_detail_account

    override fun requestData() {
    }

    /**
     * initAdapter calls requireView, so the view must exist when initData runs, and it must finish
     * before any onGetDetail, which uses the lateinit adapter.
     */
    override fun initData(bundle: Bundle?) {
        initAdapter()
    }

    override fun initView(view: View?) {
        requireView().findViewById<TextView>(R.id.mAddBtn).text = "新建收款账号"

        setOnClickListener(requireView().findViewById<TextView>(R.id.mAddBtn))
    }

    private fun initAdapter() {
        val mDataRv = requireView().findViewById<RecyclerView>(R.id.mDataRv)
        mDataRv.layoutManager = LinearLayoutManager(mActivity)
        mDataAdapter = CustomerDetailAccountAdapter(mDataList)
        // A row tap passes true where the add button passes false, and the event also carries the
        // account at that position.
        mDataAdapter.setOnItemClickListener { _, _, position ->
            AddTrailerCompanyAccountActivity.startActivity(true)
            BusUtils.postSticky(
                "ADD_TRAILER_COMPANY_EVENT",
                AddTrailerCompanyEvent()
                    .setCompanyInfo(mCompanyInfo)
                    .setAccountInfo(mDataList[position])
            )
        }
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
        requireView().findViewById<RecyclerView>(R.id.mDataRv).adapter = mDataAdapter
    }

    @BusUtils.Bus(tag = "TRAILER_COMPANY_DETAIL")
    fun onGetDetail(detail: TrailerCompanyDetailResp.Data) {
        // Only id and name are copied, so forms receive just that much of the company through the
        // event.
        mCompanyInfo = TrailerCompanyListResp.Data().apply {
            id = detail.id
            name = detail.name
        }

        // Clearing first makes a later detail replace the rows: 2 receipts followed by 3 leaves 3.
        mDataList.clear()
        mDataList.addAll(detail.receipts)
        mDataAdapter.setList(mDataList)
    }

    override fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.mAddBtn -> {
                AddTrailerCompanyAccountActivity.startActivity(false)

                val addCustomerAccountEvent = AddTrailerCompanyEvent()

                BusUtils.postSticky(
                    "ADD_TRAILER_COMPANY_EVENT",
                    addCustomerAccountEvent.setCompanyInfo(mCompanyInfo)
                )
            }
        }
    }
}
