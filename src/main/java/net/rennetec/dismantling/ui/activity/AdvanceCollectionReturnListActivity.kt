/*
 * Lists advance collection return records in a paged, searchable view. Tapping a row opens the
 * return detail screen, and the add button opens the screen for a new return. Every search, clear,
 * filter change or pull-to-refresh goes through resetIndex, which restarts at page 1, while the
 * adapter's load-more listener moves pageIndex forward until it reaches totalPage. Requests go to
 * the presenter with the checked radio button id, the page and the search text, and the answers
 * arrive in onGetDataList or onNetError. A reset that happens while a load-more request is in
 * flight is only recorded in pendingReset, and the callback that ends that request carries it out,
 * so stale pages are thrown away.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils

import kotlinx.android.synthetic.main.activity_advance_collection_return_list.*

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.AdvanceCollectionListResp
import net.rennetec.dismantling.mvp.presenter.AdvanceCollectionReturnListPresenter
import net.rennetec.dismantling.mvp.view.AdvanceCollectionReturnListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.AdvanceCollectionReturnListAdapter
import net.rennetec.dismantling.widget.ClearEditText

class AdvanceCollectionReturnListActivity :
    BaseMvpActivity<AdvanceCollectionReturnListPresenter>(),
    AdvanceCollectionReturnListView {

    /**
     * Shared with the adapter, which is built on it and given it again after every change.
     */
    private val mDataList = arrayListOf<AdvanceCollectionListResp.Data>()
    private lateinit var mDataAdapter: AdvanceCollectionReturnListAdapter
    /**
     * Set from each response. It is compared with pageIndex before another page is requested.
     */
    private var totalPage = 0
    private var pageIndex = 1
    /**
     * Records a reset that had to wait for an outstanding load-more page.
     */
    private var pendingReset = false

    override fun bindLayout(): Int {
        return R.layout.activity_advance_collection_return_list
    }

    override fun createPresenter(): AdvanceCollectionReturnListPresenter =
        AdvanceCollectionReturnListPresenter()

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        mRefreshLay.setOnRefreshListener { resetIndex() }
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
        initAdapter()
        getData()
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = AdvanceCollectionReturnListAdapter(mDataList)
        // Keeps load-more from firing when the first page is too short to fill the screen.
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mDataAdapter.loadMoreModule.setOnLoadMoreListener {
            // For example, totalPage 2 with pageIndex 1 fetches page 2, but at pageIndex 2 nothing
            // is fetched and the user is told there is no more.
            if (totalPage - pageIndex > 0) {
                pageIndex++
                getData()
            } else {
                finishGetData()
                // Once load-more has been ended here, a waiting reset no longer finds it loading
                // and can go ahead.
                if (pendingReset) {
                    pendingReset = false
                    resetIndex()
                }
                ToastUtils.showShort("没有更多了")
            }
        }
        mDataAdapter.setOnItemClickListener { _, _, position ->
            val dp = mDataList[position]
            AdvanceCollectionDetailReturnActivity.startActivity(dp.receiptNo, true)
        }
        mDataRv.adapter = mDataAdapter
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
    }

    /**
     * Can also be run by a BusUtils post with tag REFRESH_DATA, so another screen can have this
     * list reloaded.
     */
    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            pendingReset = true
            return
        }
        // Resetting the page and clearing the shown rows first means page 1 of the new query
        // starts from an empty list.
        pageIndex = 1
        mDataList.clear()
        mDataAdapter.setList(mDataList)
        getData()
    }

    private fun getData() {
        // Each call sends the current filter and search text, so changing them mid-list only takes
        // effect through resetIndex.
        mPresenter.getData(
            this,
            mSearchGroup!!.checkedRadioButtonId,
            pageIndex,
            mSearchInput!!.searchText
        )
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mAddBtn -> {
                startActivity(AddAdvanceCollectionReturnActivity::class.java)
            }
        }
    }

    private fun finishGetData() {
        finishFresh(mRefreshLay)
        if (mDataAdapter.loadMoreModule.isLoading) {
            mDataAdapter.loadMoreModule.loadMoreEnd(true)
        }
    }

    override fun onNetError(error: NetError?) {
        super.onNetError(error)
        // The error path also stops the indicators and runs a reset that was put off, so
        // pendingReset does not stay set.
        finishGetData()
        if (pendingReset) {
            pendingReset = false
            resetIndex()
        }
    }

    override fun onGetDataList(result: AdvanceCollectionListResp?) {
        finishGetData()
        // This page was requested before the reset, so it is discarded and page 1 is loaded again
        // with the current inputs.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            return
        }
        // A first page replaces the shown rows; any other page is added after them.
        if (pageIndex == 1) {
            mDataList.clear()
        }
        // Throws NullPointerException if the response or its data list is null.
        totalPage = result?.totalPage ?: throw NullPointerException()
        mDataList.addAll(result.data ?: throw NullPointerException())
        mDataAdapter.setList(mDataList)
    }
}
