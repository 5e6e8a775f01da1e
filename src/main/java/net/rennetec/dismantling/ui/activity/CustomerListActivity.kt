/*
 * Displays a paged, searchable customer list that either opens a customer's details or, in choose
 * mode, hands a picked customer back to the caller. doBusiness reads the two mode flags, builds
 * the adapter and asks the presenter for page 1, and the answer comes back through onGetDataList
 * or onNetError. Pull-to-refresh, search, clearing the search, a filter change, onRestart and a
 * "REFRESH_DATA" bus post all go through resetIndex, which reloads from page 1. If a load-more
 * request is still in flight, pendingReset puts the reset off until that request's response or
 * error has been handled.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_customer_list.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.CustomerListResp
import net.rennetec.dismantling.mvp.presenter.CustomerListPresenter
import net.rennetec.dismantling.mvp.view.CustomerListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.CustomerListAdapter
import net.rennetec.dismantling.widget.ClearEditText

class CustomerListActivity : BaseMvpActivity<CustomerListPresenter>(), CustomerListView {
    companion object {
        const val IS_CHOOSE_TRAILER = "IS_CHOOSE_TRAILER"
        const val IS_CHOOSE_CUSTOMER = "IS_CHOOSE_CUSTOMER"
        /**
         * Puts both flags in the extras; true for either one switches the screen to choose mode.
         */
        fun startActivity(isChooseTrailer: Boolean, isChooseCustomer: Boolean) {
            ActivityUtils.startActivity(Bundle().apply {
                putBoolean(IS_CHOOSE_TRAILER, isChooseTrailer)
                putBoolean(IS_CHOOSE_CUSTOMER, isChooseCustomer)
            }, CustomerListActivity::class.java)
        }
    }

    /**
     * Backing list shared with the adapter; every loaded page is appended here and the whole list
     * is passed back through setList.
     */
    private val mDataList = ArrayList<CustomerListResp.Data>()
    private lateinit var mDataAdapter: CustomerListAdapter
    /**
     * 1-based page counter; totalPage holds the count from the last response and stays 0 until one
     * arrives.
     */
    private var pageIndex = 1
    private var totalPage = 0
    private var isChooseTrailer = false
    private var isChooseCustomer = false
    /**
     * Set when a reset is asked for during load-more; the load-more end branch, onGetDataList or
     * onNetError clears it and runs the reset.
     */
    private var pendingReset = false

    override fun bindLayout(): Int {
        return R.layout.activity_customer_list
    }

    override fun createPresenter(): CustomerListPresenter {
        return CustomerListPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        mRefreshLay.setOnRefreshListener {
            resetIndex()
        }
        mSearchInput.setActionListener(object : ClearEditText.IActionCallBack {
            override fun onSearchAction(key: String?) {
                resetIndex()
            }

            override fun onDeleteAction() {
                resetIndex()
            }
        })
        mSearchGroup.setOnCheckedChangeListener { _, _ ->
            resetIndex()
        }
        setOnClickListener(mAddBtn)
    }

    override fun doBusiness(bundle: Bundle?) {
        // Without a bundle both flags stay false and the screen browses.
        bundle?.let {
            isChooseTrailer = it.getBoolean(IS_CHOOSE_TRAILER)
            isChooseCustomer = it.getBoolean(IS_CHOOSE_CUSTOMER)
        }
        // The adapter must exist before any request, since resetIndex and finishGetData read its
        // load-more state.
        initAdapter()
        getData()
    }

    override fun onRestart() {
        super.onRestart()
        // Reloads from page 1 each time the screen comes back from being stopped,
        // such as after adding a customer.
        resetIndex()
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = CustomerListAdapter(mDataList, isChooseTrailer || isChooseCustomer)
        // Keeps load-more from firing when the first page does not fill the screen.
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mDataAdapter.loadMoreModule.setOnLoadMoreListener {
            // Example: with totalPage 3 and pageIndex 2, page 3 is requested; at pageIndex 3 the
            // difference is 0 and load-more is ended instead.
            if (totalPage - pageIndex > 0) {
                pageIndex += 1
                getData()
            } else {
                finishGetData()
                if (pendingReset) {
                    pendingReset = false
                    resetIndex()
                }
                ToastUtils.showShort("没有更多了")
            }
        }
        mDataAdapter.setOnItemClickListener { _, _, position ->
            val data = mDataList[position]
            if (isChooseTrailer || isChooseCustomer) {
                // Posts the tapped customer to subscribers of this tag, then closes so the calling
                // screen is shown again.
                BusUtils.post("CHOOSE_CUSTOMER", data)
                finish()
                return@setOnItemClickListener
            }
            CustomerDetailActivity.startActivity(data.id)
        }
        mDataRv.adapter = mDataAdapter
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
    }

    /**
     * Tagged so a BusUtils post on "REFRESH_DATA" calls this method.
     */
    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            pendingReset = true
            return
        }
        // Emptying the list and pushing it to the adapter clears the screen before page 1 arrives.
        pageIndex = 1
        mDataList.clear()
        mDataAdapter.setList(mDataList)
        getData()
    }

    /**
     * Each request reads its parameters fresh from the UI: the checked filter button id, the page,
     * the search text and both mode flags.
     */
    fun getData() {
        mPresenter.getData(
            this,
            mSearchGroup.checkedRadioButtonId,
            pageIndex,
            mSearchInput.getSearchText(),
            isChooseTrailer,
            isChooseCustomer
        )
    }

    /**
     * Stops the refresh spinner and ends any running load-more.
     */
    private fun finishGetData() {
        finishFresh(mRefreshLay)
        if (mDataAdapter.loadMoreModule.isLoading) {
            mDataAdapter.loadMoreModule.loadMoreEnd(true)
        }
    }

    override fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.mAddBtn -> AddCustomerActivity.startActivity()
        }
    }

    /**
     * A reset put off during a failed load-more is still run here, so it is not lost.
     */
    override fun onNetError(error: NetError?) {
        super.onNetError(error)
        finishGetData()
        if (pendingReset) {
            pendingReset = false
            resetIndex()
        }
    }

    override fun onGetDataList(result: CustomerListResp?) {
        finishGetData()
        // The page that was being loaded is dropped and the list reloads from page 1.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            return
        }
        // Page 1 replaces the list; later pages are appended.
        if (pageIndex == 1) {
            mDataList.clear()
        }
        totalPage = result?.totalPage!!
        mDataList.addAll(result.data!!)
        mDataAdapter.setList(mDataList)
    }
}
