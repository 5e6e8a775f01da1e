/*
 * Lists a customer's cars page by page, filtered by the checked status radio button, and lets the
 * user open a car or start adding one. The customer arrives through the CUSTOMER_DETAIL bus post,
 * which stores it and, if the tab is visible, calls resetIndex to load page 1. The status group
 * and the REFRESH_DATA post also go through resetIndex. Load-more raises mCurrentIndex while
 * mTotalPage allows. A reset asked for while a load-more page is in flight only sets pendingReset,
 * and onGetDataList, onNetError or the last-page branch runs it once that request has settled.
 */
package net.rennetec.dismantling.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils

import net.rennetec.base.BaseMvpFragment
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.request.AddCustomerCarReq
import net.rennetec.dismantling.data.response.CustomerDetailCarListResp
import net.rennetec.dismantling.data.response.CustomerDetailResp
import net.rennetec.dismantling.data.response.CustomerListResp
import net.rennetec.dismantling.event.AddCustomerEvent
import net.rennetec.dismantling.mvp.presenter.CustomerDetailCarPresenter
import net.rennetec.dismantling.mvp.view.CustomerDetailCarView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.activity.AddCustomerCarActivity
import net.rennetec.dismantling.ui.adapter.CustomerDetailCarAdapter
import net.rennetec.dismantling.utils.DialogUtils

class CustomerDetailCarFragment : BaseMvpFragment<CustomerDetailCarPresenter>(), CustomerDetailCarView {

    /**
     * Shared with the adapter: it is handed to the constructor and passed back through setList
     * after every change.
     */
    private val mDataList = mutableListOf<AddCustomerCarReq>()

    private lateinit var mDataAdapter: CustomerDetailCarAdapter
    private var mCurrentIndex = 1
    /**
     * Page count from the last response; stays 0 until one arrives.
     */
    private var mTotalPage = 0
    private var pendingReset = false
    /**
     * Set only by onGetDetail when the detail is non-null. requestData and the
     * add button read it, so they need that call to have happened first.
     */
    private lateinit var mCustomerInfo: CustomerListResp.Data

    override fun createPresenter(): CustomerDetailCarPresenter {
        return CustomerDetailCarPresenter()
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_customer_detail_account
    }

    override fun initView(view: View?) {
        // Changing the status filter starts the list over from page 1 with the new checked id.
        requireView().findViewById<RadioGroup>(R.id.mStatusGroup).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                resetIndex()
            }
        })
        setOnClickListener(requireView().findViewById(R.id.mAddBtn))
        requireView().findViewById<TextView>(R.id.mAddBtn).text = "新建车辆"
    }

    override fun initData(bundle: Bundle?) {
        initAdapter()
    }

    override fun requestData() {
        // The status filter is sent as the checked RadioButton's view id, which RadioGroup gives
        // as -1 when none is checked.
        mPresenter.getData(
            this,
            mCustomerInfo.id,
            mCurrentIndex,
            requireView().findViewById<RadioGroup>(R.id.mStatusGroup).checkedRadioButtonId
        )
    }

    override fun doBusiness() {
    }

    private fun initAdapter() {
        requireView().findViewById<RecyclerView>(R.id.mDataRv).layoutManager = LinearLayoutManager(mActivity)
        mDataAdapter = CustomerDetailCarAdapter(mDataList)
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mDataAdapter.loadMoreModule.setOnLoadMoreListener {
            // start load next page
            if (mTotalPage - mCurrentIndex > 0) {
                mCurrentIndex++
                requestData()
            } else {
                // finishGetData must run before a deferred resetIndex because it ends the
                // load-more state; otherwise resetIndex would still see isLoading and only set
                // pendingReset again.
                finishGetData()
                if (pendingReset) {
                    pendingReset = false
                    resetIndex()
                }
                ToastUtils.showShort("没有更多了")
            }
        }
        mDataAdapter.setOnItemClickListener { adapter, view, position ->

            val carInfo = mDataList[position]

            AddCustomerCarActivity.startActivity(carInfo.id)
        }
        requireView().findViewById<RecyclerView>(R.id.mDataRv).adapter = mDataAdapter
    }

    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            pendingReset = true
            return
        }
        // Clearing and pushing the empty list first means the page 1 response in onGetDataList
        // replaces, not extends, what was shown.
        mCurrentIndex = 1
        mDataList.clear()
        mDataAdapter.setList(mDataList)
        requestData()
    }

    @BusUtils.Bus(tag = "CUSTOMER_DETAIL")
    fun onGetDetail(detail: CustomerDetailResp.Data?) {
        if (detail == null) {
            return
        }
        // Only id, idCard, name and contact are copied; the id is what requestData sends.
        mCustomerInfo = CustomerListResp.Data().also {
            it.id = detail.id
            it.idCard = detail.idCard
            it.name = detail.name
            it.contact = detail.contact
        }
        // The detail is posted again on every tab switch: the tab shown loads its cars.
        if (!isHidden) resetIndex()
    }

    override fun onViewClicked(v: View?) {
        when(v?.id) {
            R.id.mAddBtn -> {
                // The event is posted sticky before the activity starts, so a subscriber that
                // registers after this call can still receive it.
                val eventMsg = AddCustomerEvent().setCustomerInfo(mCustomerInfo)
                BusUtils.postSticky("ADD_CUSTOMER_EVENT", eventMsg)
                AddCustomerCarActivity.startActivity()
            }
        }
    }

    private fun finishGetData() {
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.mRefreshLay).isRefreshing) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.mRefreshLay).isRefreshing = false
            ToastUtils.showShort("刷新完成")
        }
        // Runs after every response or error, so load-more is ended with loadMoreEnd(true)
        // whenever a page request was in progress.
        if (mDataAdapter.loadMoreModule.isLoading) {
            mDataAdapter.loadMoreModule.loadMoreEnd(true)
        }
    }

    override fun onNetError(error: NetError?) {
        finishGetData()
        // Same order as the last-page branch: settle the loading state first, then run a deferred
        // reset.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
        }
        DialogUtils
            .getNotificationDialog(error?.errMsgString, null)
            ?.showInFragment(this)
    }

    override fun onCheckError(errMsg: String?) {
        DialogUtils
            .getNotificationDialog(errMsg, null)
            ?.showInFragment(this)
    }

    override fun onGetDataList(result: CustomerDetailCarListResp?) {
        finishGetData()
        // A page that arrives with a reset pending is dropped unseen, and page 1 is requested
        // afresh.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            return
        }
        // Page 1 replaces the list; later pages are appended.
        if (mCurrentIndex == 1) {
            mDataList.clear()
        }
        mDataList.addAll(result?.data!!)
        mDataAdapter.setList(mDataList)
        mTotalPage = result.totalPage

        // Only the checked button gets the total count, e.g. a total of 12 with mStatus2 checked
        // gives 已注销(12); the other buttons keep their earlier labels.
        when(requireView().findViewById<RadioGroup>(R.id.mStatusGroup).checkedRadioButtonId) {
            R.id.mStatus1 -> {
                requireView().findViewById<RadioButton>(R.id.mStatus1).text = "未注销(${result.pageInfo?.total})"
            }
            R.id.mStatus2 -> {
                requireView().findViewById<RadioButton>(R.id.mStatus2).text = "已注销(${result.pageInfo?.total})"
            }
            R.id.mStatus3 -> {
                requireView().findViewById<RadioButton>(R.id.mStatus3).text = "已退车(${result.pageInfo?.total})"
            }
        }
    }
}
