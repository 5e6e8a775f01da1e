/*
 * Lists purchase records page by page with a search box and a radio filter, and opens either the
 * draft editor or the detail screen for a tapped record. Page requests go to the presenter, which
 * answers through onGetDataList or onNetError. Refresh, search, clearing the search, changing the
 * filter and the REFRESH_DATA bus event all funnel into resetIndex. pendingReset defers a reset
 * that arrives mid load-more until that request finishes. mAddBtn starts a new purchase.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_purchase_list.*

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.PurchaseListResp
import net.rennetec.dismantling.mvp.presenter.PurchaseListPresenter
import net.rennetec.dismantling.mvp.view.PurchaseListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.PurchaseListAdapter
import net.rennetec.dismantling.widget.ClearEditText

class PurchaseListActivity : BaseMvpActivity<PurchaseListPresenter>(), PurchaseListView {

    private lateinit var mDataAdapter: PurchaseListAdapter
    /**
     * Total pages from the latest response; 0 before any arrives.
     */
    private var totalPage = 0

    private var pageIndex = 1   //当前页

    /**
     * Marks a reset requested while load-more was busy; cleared and acted on once that request
     * ends.
     */
    private var pendingReset = false

    /**
     * Shared with the adapter, which receives the same list again after each change.
     */
    private val mDataList = ArrayList<PurchaseListResp.Data>()

    override fun bindLayout() = R.layout.activity_purchase_list

    override fun createPresenter() = PurchaseListPresenter()

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        mRefreshLay.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                resetIndex()
            }
        })

        mSearchInput.setActionListener(object : ClearEditText.IActionCallBack {
            override fun onSearchAction(key: String?) {
                resetIndex()
            }

            override fun onDeleteAction() {
                resetIndex()
            }
        })

        mSearchGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                resetIndex()
            }
        })

        setOnClickListener(mAddBtn)
    }

    override fun doBusiness(bundle: Bundle?) {
        initAdapter()
        getData()
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)

        mDataAdapter = PurchaseListAdapter(mDataList)

        // Keeps load-more from firing when page 1 is too short to fill the screen.
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mDataAdapter.loadMoreModule.setOnLoadMoreListener {
            // Example: totalPage 4 and pageIndex 4 give 0, so no request is made and the "no more"
            // toast shows; at pageIndex 1 the next page, 2, is fetched.
            if (totalPage - pageIndex > 0) {
                pageIndex++

                getData()
            } else {
                finishGetData()
                // finishGetData must run first so isLoading is false; otherwise resetIndex would
                // defer itself again.
                if (pendingReset) {
                    pendingReset = false
                    resetIndex()
                }

                ToastUtils.showShort("没有更多了")
            }
        }

        mDataAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mDataList[position]
            // Drafts reopen in the editor with their id; other records open read-only details.
            if (item.isDraft) {        //草稿，修改
                AddPurchaseActivity.startActivity(item.id!!)
            } else {
                PurchaseDetailActivity.startActivity(item.id!!)
            }
        }

        mDataRv.adapter = mDataAdapter
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
    }

    /**
     * The checked button's view id goes to the presenter unchanged, along with the current page
     * and search text.
     */
    fun getData() {
        mPresenter.getData(this, mSearchGroup.checkedRadioButtonId, pageIndex, mSearchInput.searchText)
    }

    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            pendingReset = true
            return
        }
        // The list is emptied and shown before the fetch, so the page-1 response fills an empty
        // list.
        pageIndex = 1

        mDataList.clear()
        mDataAdapter.setList(mDataList)

        getData()
    }

    private fun finishGetData() {
        finishFresh(mRefreshLay)

        // Ending load-more here lets a later resetIndex run instead of being deferred.
        if (mDataAdapter.loadMoreModule.isLoading) {
            mDataAdapter.loadMoreModule.loadMoreEnd(true)
        }
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mAddBtn -> {
                // Called without an id, unlike the draft case, so a new purchase is started.
                AddPurchaseActivity.startActivity()
            }
        }
    }

    override fun onNetError(error: NetError?) {
        super.onNetError(error)

        finishGetData()
        if (pendingReset) {
            pendingReset = false
            resetIndex()
        }
    }

    override fun onGetDataList(result: PurchaseListResp?) {
        finishGetData()
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            // A response that arrives after a deferred reset is discarded, and fresh data comes
            // from page 1.
            return
        }

        // The first page starts from an empty list; later pages append.
        if (pageIndex == 1) {
            mDataList.clear()
        }

        totalPage = result?.totalPage!!

        mDataList.addAll(result.data!!)
        mDataAdapter.setList(mDataList)
    }
}
