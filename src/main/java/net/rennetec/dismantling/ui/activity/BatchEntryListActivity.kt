/*
 * Shows a paged, searchable list of batch entries split over two tabs, and opens a different
 * screen for a tapped entry depending on which tab is selected. Each request sends the selected
 * tab position, the search text and pageIndex to the presenter, which answers through
 * onGetDataList or onNetError. Pull-to-refresh, searching, clearing the search, switching tabs and
 * the "REFRESH_DATA" bus event all go through resetIndex, which restarts at page 1. If a reset
 * arrives while a load-more page is still loading, pendingReset holds it until that response or
 * error comes back, and the reset then runs.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.tabs.TabLayout
import com.hjq.bar.TitleBar
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.BatchEntryListResp
import net.rennetec.dismantling.mvp.presenter.BatchEntryListPresenter
import net.rennetec.dismantling.mvp.view.BatchEntryListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.BatchEntryListAdapter
import net.rennetec.dismantling.widget.ClearEditText

class BatchEntryListActivity : BaseMvpActivity<BatchEntryListPresenter>(), BatchEntryListView {

    /**
     * Created in initAdapter during doBusiness, and resetIndex and finishGetData read it, so
     * neither may run before then.
     */
    private lateinit var mDataAdapter: BatchEntryListAdapter
    /**
     * The adapter is built on this list and setList is called with it again, so the adapter and
     * the activity share one list.
     */
    private val mDataList: MutableList<BatchEntryListResp.Data> = mutableListOf()
    /**
     * One-based page number sent with each request; it only grows through load-more and goes back
     * to 1 in resetIndex.
     */
    private var pageIndex = 1
    /**
     * Page count taken from the last response; load-more compares it with pageIndex to decide
     * whether another page exists.
     */
    private var totalPage = 0
    /**
     * Set when a reset is asked for during a load-more; cleared and acted on by the next response,
     * error or exhausted load-more.
     */
    private var pendingReset = false

    override fun bindLayout(): Int {
        return R.layout.activity_batch_entry_list
    }

    override fun createPresenter(): BatchEntryListPresenter {
        return BatchEntryListPresenter()
    }

    override fun initTitle() {
        findViewById<TitleBar>(R.id.mTitleLay).onTitleBarListener = this
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View) {
        setOnClickListener(findViewById<TextView>(R.id.mConfirmBtn))
        initTabs()
        findViewById<SwipeRefreshLayout>(R.id.mRefreshLay).setOnRefreshListener { resetIndex() }
        findViewById<ClearEditText>(R.id.mSearchInput).setActionListener(object :
            ClearEditText.IActionCallBack {
            override fun onSearchAction(key: String?) {
                resetIndex()
            }

            override fun onDeleteAction() {
                resetIndex()
            }

        })
    }

    private fun initTabs() {
        findViewById<TabLayout>(R.id.mTabLayout).run {
            // The tabs are added before the selection listener, so the first tab selecting itself
            // as it is added does not call resetIndex before the adapter exists.
            addTab(findViewById<TabLayout>(R.id.mTabLayout).newTab().setText("进行中批次"))
            addTab(findViewById<TabLayout>(R.id.mTabLayout).newTab().setText("已完成接车"))
        }
        findViewById<TabLayout>(R.id.mTabLayout)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {}

                override fun onTabUnselected(tab: TabLayout.Tab?) {}

                override fun onTabSelected(tab: TabLayout.Tab) {
                    resetIndex()
                }
            })
    }

    override fun doBusiness(bundle: Bundle?) {
        initAdapter()
        getData()
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.mDataRv).layoutManager = LinearLayoutManager(this)
        mDataAdapter = BatchEntryListAdapter(mDataList)
        mDataAdapter.setOnItemClickListener { _, _, position ->
            val data = mDataList[position]
            // First tab lists batches still in progress, the second finished ones
            if (findViewById<TabLayout>(R.id.mTabLayout).selectedTabPosition == 0) {
                AddBatchCarListActivity.startActivity(data.id)
            } else {
                BatchEntryDetailActivity.startActivity(data.id)
            }
        }
        // Load-more is not offered when the first page does not fill the screen.
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mDataAdapter.loadMoreModule.setOnLoadMoreListener {
            // With totalPage 3, pageIndex 2 fetches page 3; at pageIndex 3 the difference is 0, so
            // loading ends and the no-more toast shows.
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
        findViewById<RecyclerView>(R.id.mDataRv).adapter = mDataAdapter
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
    }

    /**
     * Besides the local triggers, anything posting the "REFRESH_DATA" bus tag reloads the list
     * from page 1.
     */
    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            pendingReset = true
            return
        }
        pageIndex = 1
        // Emptying the shown list before fetching keeps stale rows of another tab or search from
        // staying visible while page 1 loads.
        mDataList.clear()
        mDataAdapter.setList(mDataList)
        getData()
    }

    private fun getData() {
        // The tab position doubles as the status sent to the server, 0 for the first tab and 1 for
        // the second.
        val statusIndex = findViewById<TabLayout>(R.id.mTabLayout).selectedTabPosition
        val searchText = findViewById<ClearEditText>(R.id.mSearchInput).searchText
        mPresenter.getData(this, statusIndex, searchText, pageIndex)
    }

    override fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.mConfirmBtn -> {
                startActivity(AddBatchTrailerActivity::class.java)
            }
        }
    }

    /**
     * Stops the swipe-refresh spinner and, if a load-more is under way, ends it with
     * loadMoreEnd(true).
     */
    private fun finishGetData() {
        finishFresh(findViewById(R.id.mRefreshLay))
        if (mDataAdapter.loadMoreModule.isLoading) {
            mDataAdapter.loadMoreModule.loadMoreEnd(true)
        }
    }

    override fun onNetError(error: NetError?) {
        super.onNetError(error)
        finishGetData()
        // A failed request still releases a deferred reset, so a tab switch or search made during
        // load-more is not lost.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
        }
    }

    override fun onGetDataList(result: BatchEntryListResp?) {
        finishGetData()
        // The page that just arrived belongs to the old query, so it is dropped and the reset
        // starts again from page 1.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            return
        }
        // Page 1 replaces the list; later pages are appended to it.
        if (pageIndex == 1) {
            mDataList.clear()
        }
        totalPage = result?.totalPage!!
        mDataList.addAll(result.data!!)
        mDataAdapter.setList(mDataList)
        findViewById<TabLayout>(R.id.mTabLayout)
            .getTabAt(findViewById<TabLayout>(R.id.mTabLayout).selectedTabPosition)?.run {
                val tabTitle = when (findViewById<TabLayout>(R.id.mTabLayout).selectedTabPosition) {
                    0 -> "进行中批次"
                    1 -> "已完成接车"
                    else -> ""
                }
                // The selected tab's title gets the server's total count, for example "title(25)"
                // when pageInfo.total is 25.
                text = "$tabTitle(${result.pageInfo?.total})"
            }
    }
}
