/*
 * Shows a paged, searchable list of bank accounts that is loaded through the presenter, and opens
 * the add-account screen either blank or prefilled with a tapped entry. Pull-to-refresh, the
 * search and clear actions, changing the radio filter and the "REFRESH_DATA" bus event all call
 * resetIndex, which restarts from page one. Load-more steps pageIndex forward until totalPage is
 * reached. Each response ends in onGetDataList or onNetError; both stop the indicators and replay
 * any reset that was deferred through pendingReset.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.hjq.bar.TitleBar
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.request.AddBankAccountReq
import net.rennetec.dismantling.data.response.AccountListResp
import net.rennetec.dismantling.event.AddCustomerEvent
import net.rennetec.dismantling.mvp.presenter.AccountListPresenter
import net.rennetec.dismantling.mvp.view.AccountListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.AccountListAdapter
import net.rennetec.dismantling.widget.ClearEditText

/**
 * 账户信息列表
 */
class AccountListActivity : BaseMvpActivity<AccountListPresenter>(), AccountListView {

    private lateinit var mDataAdapter: AccountListAdapter
    /**
     * Set from the most recent response and compared with pageIndex when deciding whether another
     * page exists.
     */
    private var totalPage = 0
    private var pageIndex = 1
    private val mDataList: ArrayList<AddBankAccountReq> = ArrayList()
    /**
     * Set when a reset arrives while a load-more request is still running, so the reset runs after
     * that request finishes.
     */
    private var pendingReset = false

    override fun bindLayout(): Int = R.layout.activity_account_list
    override fun createPresenter(): AccountListPresenter = AccountListPresenter()

    override fun initTitle() {
        findViewById<TitleBar>(R.id.mTitleLay).setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        findViewById<SwipeRefreshLayout>(R.id.mRefreshLay).setOnRefreshListener { resetIndex() }
        findViewById<ClearEditText>(R.id.mSearchInput).setActionListener(object : ClearEditText.IActionCallBack {
            override fun onSearchAction(key: String?) {
                resetIndex()
            }

            override fun onDeleteAction() {
                resetIndex()
            }
        })
        findViewById<RadioGroup>(R.id.mSearchGroup).setOnCheckedChangeListener { _, _ ->
            resetIndex()
        }
        setOnClickListener(findViewById<TextView>(R.id.mAddBtn))
    }

    override fun doBusiness(bundle: Bundle?) {
        initAdapter()
        getData()
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.mDataRv).layoutManager = LinearLayoutManager(this)
        mDataAdapter = AccountListAdapter(mDataList)
        // Load-more does not fire on its own when the first page is too short to fill the list.
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mDataAdapter.loadMoreModule.setOnLoadMoreListener {
            // For example, with totalPage 3, pageIndex 2 gives 1, so page 3 is requested; at
            // pageIndex 3 the difference is 0 and the list ends.
            if (totalPage - pageIndex > 0) {
                pageIndex++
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
            AddBankAccountActivity.startActivity(true)
            // Posted as sticky so the add-account screen started just above still receives the
            // customer and account data even if it registers after the post.
            BusUtils.postSticky(
                "ADD_CUSTOMER_CAR_EVENT",
                AddCustomerEvent().setCustomerInfo(data.customerInfo).setAccountInfo(data)
            )
        }
        findViewById<RecyclerView>(R.id.mDataRv).adapter = mDataAdapter
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
    }

    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            pendingReset = true
            return
        }
        // Clearing the shared list and pushing it to the adapter empties the screen before the
        // first page is requested again.
        pageIndex = 1
        mDataList.clear()
        mDataAdapter.setList(mDataList)
        getData()
    }

    private fun getData() {
        // The checked radio button id and the current search text go to the presenter as the
        // filter for the requested page.
        mPresenter.getData(
            this,
            findViewById<RadioGroup>(R.id.mSearchGroup).checkedRadioButtonId, pageIndex,
            findViewById<ClearEditText>(R.id.mSearchInput).getSearchText()
        )
    }

    override fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.mAddBtn -> AddBankAccountActivity.startActivity(false)
        }
    }

    private fun finishGetData() {
        finishFresh(findViewById<SwipeRefreshLayout>(R.id.mRefreshLay))
        // Ends the load-more footer only when a load-more request was actually running.
        if (mDataAdapter.loadMoreModule.isLoading) mDataAdapter.loadMoreModule.loadMoreEnd(true)
    }

    override fun onNetError(error: NetError?) {
        super.onNetError(error)
        finishGetData()
        // A failed request still releases a deferred reset, so the list is not left on stale data.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
        }
    }

    override fun onGetDataList(result: AccountListResp?) {
        finishGetData()
        // The page that just arrived belongs to the old query, so it is dropped and loading
        // restarts from page one.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            return
        }
        // On the first page, the list is cleared again so that results are not appended to rows
        // from an earlier query.
        if (pageIndex == 1) mDataList.clear()
        totalPage = result?.totalPage!!
        mDataList.addAll(result.data!!)
        mDataAdapter.setList(mDataList)
    }
}
