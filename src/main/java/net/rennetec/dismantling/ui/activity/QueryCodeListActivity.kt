/*
 * Shows a paged, searchable list of query codes and hands the chosen one back over the bus.
 * Search, clear, pull-to-refresh and the search button all go through resetIndex, which restarts
 * at page 1. Load-more advances pageIndex instead. Both ask the presenter, which answers through
 * onGetDataList or onNetError. pendingReset holds back a reset that arrives while a load-more page
 * is still in flight.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_query_code_list.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.QueryCodeListResp
import net.rennetec.dismantling.mvp.presenter.QueryCodeListPresenter
import net.rennetec.dismantling.mvp.view.QueryCodeListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.QueryCodeListAdapter
import net.rennetec.dismantling.widget.ClearEditText

class QueryCodeListActivity : BaseMvpActivity<QueryCodeListPresenter>(), QueryCodeListView {

    private lateinit var mDataAdapter: QueryCodeListAdapter
    /**
     * Page count from the last response; load-more compares it with pageIndex to decide whether
     * another page exists.
     */
    private var totalPage: Int = 0
    private var pageIndex: Int = 1
    /**
     * Set when a reset is asked for during load-more; each completion path (data, error, no more
     * pages) clears it and reruns resetIndex.
     */
    private var pendingReset = false

    private val mDataList: ArrayList<String> = ArrayList()

    override fun bindLayout(): Int {
        return R.layout.activity_query_code_list
    }

    override fun createPresenter(): QueryCodeListPresenter {
        return QueryCodeListPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(mSearchBtn)
        mRefreshLay.setOnRefreshListener { resetIndex() }
        mSearchInput.setActionListener(object : ClearEditText.IActionCallBack {
            override fun onSearchAction(key: String?) {
                resetIndex()
            }

            override fun onDeleteAction() {
                resetIndex()
            }
        })
    }

    /**
     * Only the adapter is built here, so no request goes out until a search, clear, refresh or
     * button tap calls resetIndex.
     */
    override fun doBusiness(bundle: Bundle?) {
        initAdapter()
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = QueryCodeListAdapter(mDataList)
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mDataAdapter.loadMoreModule.setOnLoadMoreListener {
            // Example: with totalPage 3 and pageIndex 2 the difference is 1, so page 3 is fetched;
            // at pageIndex 3 it is 0 and the list ends.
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
        // Posts the picked code under the CHOOSE_QUERY_CODE tag and closes, so the opening screen
        // receives it through the bus.
        mDataAdapter.setOnItemClickListener { _, _, pos ->
            BusUtils.post(
                "CHOOSE_QUERY_CODE",
                mDataList[pos]
            )
            finish()
        }
        mDataRv.adapter = mDataAdapter
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
    }

    private fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            pendingReset = true
            return
        }
        pageIndex = 1
        mDataList.clear()
        mDataAdapter.setList(mDataList)
        getData()
    }

    private fun getData() {
        mPresenter.getData(this, pageIndex, mSearchInput.searchText)
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mSearchBtn ->
                resetIndex()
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
        finishGetData()
        if (pendingReset) {
            pendingReset = false
            resetIndex()
        }
    }

    override fun onGetDataList(result: QueryCodeListResp?) {
        // finishGetData must come first, or resetIndex would still find load-more loading and only
        // set pendingReset again. A held-back reset discards this page, since it answers the old
        // query or page.
        finishGetData()
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            return
        }
        // Page 1 replaces the list and later pages append; the item click indexes mDataList by
        // position, so it must match what the adapter shows.
        if (pageIndex == 1) {
            mDataList.clear()
        }
        totalPage = result!!.totalPage!!
        mDataList += result.data!!
        mDataAdapter.setList(mDataList)
    }

}
