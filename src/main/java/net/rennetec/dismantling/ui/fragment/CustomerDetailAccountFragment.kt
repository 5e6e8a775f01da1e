/*
 * Lists a customer's receipt accounts from a bus event tagged "CUSTOMER_DETAIL" and lets the user
 * edit one or add a new one. Each non-null detail rebuilds mCustomerInfo and, when receipts are
 * present, refills mDataList. Tapping a row or the add button opens AddBankAccountActivity and
 * posts a sticky "ADD_CUSTOMER_CAR_EVENT" carrying the customer, plus the tapped account for a row
 * tap. Because mCustomerInfo is lateinit, either click before the first non-null detail throws.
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
import net.rennetec.dismantling.data.response.CustomerDetailResp
import net.rennetec.dismantling.data.response.CustomerListResp
import net.rennetec.dismantling.event.AddCustomerEvent
import net.rennetec.dismantling.ui.activity.AddBankAccountActivity
import net.rennetec.dismantling.ui.adapter.CustomerDetailAccountAdapter

class CustomerDetailAccountFragment : BaseFragment() {

    /**
     * Holds only id, name and contact taken from the latest non-null detail.
     */
    private lateinit var mCustomerInfo: CustomerListResp.Data

    private lateinit var mDataAdapter: CustomerDetailAccountAdapter

    private val mDataList = mutableListOf<AddBankAccountReq>()

    override fun bindLayout(): Int {
        return R.layout.fragment_customer_detail_account
    }

    override fun initView(view: View?) {
        // The button label is set in code rather than coming from the layout.
        setOnClickListener(requireView().findViewById<TextView>(R.id.mAddBtn))
        requireView().findViewById<TextView>(R.id.mAddBtn).text = "新建收款账号"
    }

    override fun requestData() {


    }

    override fun initData(bundle: Bundle?) {
        initAdapter()
    }

    private fun initAdapter() {
        requireView().findViewById<RecyclerView>(R.id.mDataRv).apply {
            layoutManager = LinearLayoutManager(mActivity)
            mDataAdapter = CustomerDetailAccountAdapter(mDataList)
            // The event is posted sticky, so the activity started just before can still receive it
            // when it subscribes after the post.
            mDataAdapter.setOnItemClickListener { adapter, view, position ->
                AddBankAccountActivity.startActivity(true)
                BusUtils.postSticky("ADD_CUSTOMER_CAR_EVENT", AddCustomerEvent().setCustomerInfo(mCustomerInfo).setAccountInfo(mDataList[position]))

            }
            adapter = mDataAdapter
        }
    }

    /*
    adapter数据加载显示

    @param detail CustomerDetailResp.Data?
    */
    @BusUtils.Bus(tag = "CUSTOMER_DETAIL")
    fun onGetDetail(detail: CustomerDetailResp.Data?) {
        // A null detail returns early, keeping the previous list and customer info; null
        // receipts keep the previous list.
        if (detail == null) {
            return
        }
        // A fresh object is built each time, copying just three fields from the detail.
        mCustomerInfo = CustomerListResp.Data().apply {
            id = detail.id
            name = detail.name
            contact = detail.contact
        }
        // Customer info has already been updated at this point, so the add button uses the new
        // customer even when the account list is left unchanged.
        if (detail.receipts == null) {
            return
        }
        // The list is a val shared with the adapter, so it is cleared and refilled, then passed to
        // setList.
        mDataList.clear()
        mDataList.addAll(detail.receipts!!)
        mDataAdapter.setList(mDataList)
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mAddBtn -> {
                // Unlike the row tap, no account is attached here, so the activity receives only
                // the customer.
                mActivity.startActivity(AddBankAccountActivity::class.java)
                val event = AddCustomerEvent()
                BusUtils.postSticky("ADD_CUSTOMER_CAR_EVENT", event.setCustomerInfo(mCustomerInfo))
            }
        }
    }
}
