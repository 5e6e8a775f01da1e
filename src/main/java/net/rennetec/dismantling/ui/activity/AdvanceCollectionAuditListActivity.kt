/*
 * Shows a paged, searchable list of advance-collection records for audit, filtered by a radio
 * group and a search box and reloadable by swipe. Pages are 1-based: load-more asks for the next
 * page while pages remain, and every response appends to mDataList, or replaces it when it is page
 * 1. Refresh, search, clear, filter changes and the "REFRESH_DATA" bus event all go through
 * resetIndex. If a load-more request is still running, resetIndex only sets pendingReset. The
 * reset is then replayed once that request ends in a response, an error or the end-of-list branch,
 * so an old page is never mixed into the new query.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils

import kotlinx.android.synthetic.main.activity_advance_collection_audit_list.*

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.AdvanceCollectionListResp
import net.rennetec.dismantling.mvp.presenter.AdvanceCollectionAuditListPresenter
import net.rennetec.dismantling.mvp.view.AdvanceCollectionAuditListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.AdvanceCollectionAuditListAdapter
import net.rennetec.dismantling.widget.ClearEditText

class AdvanceCollectionAuditListActivity : BaseMvpActivity<AdvanceCollectionAuditListPresenter>(), AdvanceCollectionAuditListView {

    private lateinit var mDataAdapter: AdvanceCollectionAuditListAdapter
    /**
     * Zero until the first response, then taken from each response.
     */
    private var totalPage = 0
    private var pageIndex = 1
    private val mDataList = ArrayList<AdvanceCollectionListResp.Data>()
    /**
     * Set only by resetIndex during a running load-more, and cleared by whichever completion path
     * runs first.
     */
    private var pendingReset = false

    override fun bindLayout(): Int {
        return R.layout.activity_advance_collection_audit_list
    }

    override fun createPresenter(): AdvanceCollectionAuditListPresenter {
        return AdvanceCollectionAuditListPresenter()
    }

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

        //搜索
        mSearchGroup.setOnCheckedChangeListener { group, checkedId ->
            resetIndex()
        }


    }

    override fun doBusiness(bundle: Bundle?) {
        initAdapter()
        getData()
    }


    /**
     * 初始化列表
     */
    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = AdvanceCollectionAuditListAdapter(mDataList)
        // Load-more is not triggered just because the first page is too short to fill the screen.
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mDataAdapter.loadMoreModule.setOnLoadMoreListener {
            // With totalPage = 3, page 2 gives 1 > 0 and fetches page 3, while page 3 gives 0 and
            // ends loading.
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
        mDataAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mDataList[position]
            // Opens the detail screen with the receipt number and a flag that is true whenever
            // status is anything but "0".
            AdvanceCollectionDetailAuditActivity.startActivity(item.receiptNo,item.status!="0")
        }
        mDataRv.adapter = mDataAdapter
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
    }

    /**
     * 重置index并获取数据
     */
    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            // pageIndex and the list stay as they are until the running request completes.
            pendingReset = true
            return
        }
        pageIndex = 1
        mDataList.clear()
        mDataAdapter.setList(mDataList)
        getData()
    }

    private fun getData() {
        // The filter sent is the checked radio button's view id, not an index.
        val type = mSearchGroup.checkedRadioButtonId
        val search = mSearchInput.searchText
        mPresenter.getData(this, type, pageIndex, search)
    }

    private fun finishGetData() {
        finishFresh(mRefreshLay)
        // Ends the load-more state only if it is active; a swipe refresh just stops its spinner.
        if (mDataAdapter.loadMoreModule.isLoading) {
            mDataAdapter.loadMoreModule.loadMoreEnd(true)
        }
    }

    override fun onNetError(error: NetError?) {
        super.onNetError(error)
        // An error also ends both loading states, so a queued reset can still run.
        finishGetData()
        if (pendingReset) {
            pendingReset = false
            resetIndex()
        }
    }

    override fun onGetDataList(result: AdvanceCollectionListResp?) {
        finishGetData()
        // This page answers the old query, so it is dropped and page 1 of the new query is
        // requested.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            return
        }

        if (pageIndex == 1) {
            mDataList.clear()
        }

        // Throws if the response, its totalPage or its data is null.
        totalPage = result!!.totalPage!!
        mDataList.addAll(result.data!!)
        mDataAdapter.setList(mDataList)
    }
}
