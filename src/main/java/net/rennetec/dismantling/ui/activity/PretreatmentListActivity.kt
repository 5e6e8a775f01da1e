/*
 * Shows a paged list of car records filtered by a radio group and a search box, and starts over
 * from page 1 whenever the filter, the search text, a pull-to-refresh or a "REFRESH_DATA" bus
 * event asks for it. getData passes the checked filter, the page number and the search text to the
 * presenter, which answers through onGetDataList or onNetError. Both callbacks stop the refresh
 * and load-more indicators. The load-more listener, resetIndex and both callbacks share pageIndex,
 * totalPage and mDataList. While a load-more page is still arriving, resetIndex only sets
 * pendingReset, and the next response or error then replays the reset.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_pretreatment_list.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.CarInfoResp
import net.rennetec.dismantling.data.response.PretreatmentListResp
import net.rennetec.dismantling.mvp.presenter.PretreatmentListPresenter
import net.rennetec.dismantling.mvp.view.PretreatmentListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.PretreatmentListAdapter
import net.rennetec.dismantling.widget.ClearEditText

class PretreatmentListActivity : BaseMvpActivity<PretreatmentListPresenter>(), PretreatmentListView {

    /**
     * Assigned in initAdapter, which doBusiness runs before the first getData; resetIndex and
     * finishGetData both read it.
     */
    private lateinit var mDataAdapter: PretreatmentListAdapter

    /**
     * Taken from the latest response. With totalPage 3 and pageIndex 2, load-more sees 1 > 0 and
     * fetches page 3; at pageIndex 3 it sees 0 and stops.
     */
    private var totalPage = 0

    private var pageIndex = 1

    /**
     * Set when a reset arrives during load-more; cleared and acted on by the next onGetDataList,
     * onNetError or exhausted load-more.
     */
    private var pendingReset = false

    /**
     * The adapter is built on this list; it is cleared on reset and appended to by onGetDataList.
     */
    private val mDataList = ArrayList<CarInfoResp.Data>()

    override fun bindLayout() = R.layout.activity_pretreatment_list

    override fun createPresenter() = PretreatmentListPresenter()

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

        mSearchGroup.setOnCheckedChangeListener{_, _ ->
            resetIndex()
        }
    }

    override fun doBusiness(bundle: Bundle?) {
        initAdapter()
        getData()
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = PretreatmentListAdapter(mDataList).apply {
            // Load-more does not fire when the first page is too short to fill the screen.
            loadMoreModule.isEnableLoadMoreIfNotFullPage = false
            loadMoreModule.setOnLoadMoreListener {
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
            setOnItemClickListener { _, _, position ->
                val data = mDataList[position]
                val handleId = data.handleId
                val checkedId = mSearchGroup.checkedRadioButtonId
                // The second argument is true only when the completed filter is selected.
                AddPretreatmentActivity.startActivity(handleId, checkedId == R.id.rb_completed)
                // Posted sticky, so a subscriber that registers after the new screen opens still
                // receives the record.
                BusUtils.postSticky("ADD_PRETREATMENT", data)
            }
        }
        mDataRv.adapter = mDataAdapter
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
    }

    /**
     * Also runs when a "REFRESH_DATA" bus event arrives; PrintActivity posts this tag after a
     * successful operation.
     */
    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            pendingReset = true
            return
        }
        // The list is emptied and shown empty before page 1 is requested, so stale rows never mix
        // with the new query.
        pageIndex = 1
        mDataList.clear()
        mDataAdapter.setList(mDataList)
        getData()
    }

    private fun getData() {
        // Results come back through onGetDataList on success or onNetError on failure.
        mPresenter.getData(this, mSearchGroup.checkedRadioButtonId, pageIndex, mSearchInput.searchText)
    }

    private fun finishGetData() {
        finishFresh(mRefreshLay)
        // loadMoreEnd is only needed when a load-more request was the one that just finished.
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

    override fun onGetDataList(result: PretreatmentListResp?) {
        finishGetData()
        // This response belongs to the query from before the reset, so it is dropped and page 1 is
        // requested again.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            return
        }
        // Page 1 replaces the rows and later pages append. For example, two pages of 10 rows leave
        // 20 rows.
        if (pageIndex == 1) {
            mDataList.clear()
        }
        totalPage = result!!.totalPage!!
        mDataList.addAll(result.data!!)
        mDataAdapter.setList(mDataList)
    }
}
