/*
 * Shows a paged list of batch plate in/out orders, with two tabs and a search filter. Tab changes,
 * pull-to-refresh, searching, clearing the search and the REFRESH_DATA bus event all go through
 * resetIndex, which restarts at page 1. getData then asks the presenter for the current tab, page
 * and search text, and the answer comes back through onGetDataList or onNetError. mDataList backs
 * the adapter, and pendingReset holds a restart back while a load-more request is still in flight.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.google.android.material.tabs.TabLayout
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.BatchPlateListResp
import net.rennetec.dismantling.mvp.presenter.BatchPlateListPresenter
import net.rennetec.dismantling.mvp.view.BatchPlateListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.BatchPlateListAdapter
import net.rennetec.dismantling.widget.ClearEditText

/**
 * 描述　: 批量车牌出入库单列表
 */
class BatchPlateListActivity : BaseMvpActivity<BatchPlateListPresenter>() ,
    BatchPlateListView {

    override fun bindLayout(): Int {
        return R.layout.activity_batch_plate_list
    }

    override fun createPresenter(): BatchPlateListPresenter {
        return BatchPlateListPresenter()
    }

    override fun initTitle() {
        findViewById<TitleBar>(R.id.mTitleLay).onTitleBarListener = this
    }

    /**
     * The title bar's right action opens the batch scanner, where new entries are created.
     */
    override fun onRightClick(v: View?) {
        BatchScanActivity.startActivity()
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        initTabs();
        // Pull-to-refresh drops all loaded pages and reloads from page 1, rather than refetching
        // only the current page.
        findViewById<SwipeRefreshLayout>(R.id.mRefreshLay).setOnRefreshListener(object :SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                resetIndex();
            }
        })
        // Both submitting a search and clearing the box restart paging, so the list matches the
        // text that getData reads.
        findViewById<ClearEditText>(R.id.mSearchInput).setActionListener(object :ClearEditText.IActionCallBack{
            override fun onSearchAction(key: String?) {
                resetIndex()
            }

            override fun onDeleteAction() {
                resetIndex()
            }
        })
    }

    private fun initTabs() {
        // Tab order matters because getData sends selectedTabPosition: position 0 is the 车牌入库单 tab
        // and position 1 is the 车牌出库单 tab.
        findViewById<TabLayout>(R.id.mTabLayout).addTab(findViewById<TabLayout>(R.id.mTabLayout).newTab().setText("车牌入库单"));
        findViewById<TabLayout>(R.id.mTabLayout).addTab(findViewById<TabLayout>(R.id.mTabLayout).newTab().setText("车牌出库单"));
        findViewById<TabLayout>(R.id.mTabLayout).addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                resetIndex()
            }

        });
    }

    /**
     * The adapter must exist before getData runs, because resetIndex and the response handlers use
     * mDataAdapter.
     */
    override fun doBusiness(bundle: Bundle?) {
        initAdapter()
        getData()
    }
    private lateinit var mDataAdapter: BatchPlateListAdapter
    private val mDataList: java.util.ArrayList<BatchPlateListResp.Data> =
       java.util.ArrayList()
    /**
     * totalPage comes from the latest response, and pageIndex is 1-based.
     */
    private var totalPage = 0
    private var pageIndex = 1
    private var pendingReset = false
    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.mDataRv).layoutManager = LinearLayoutManager(this)
        mDataAdapter = BatchPlateListAdapter(mDataList);
        // With this off, load-more does not fire when the first page does not fill the screen.
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mDataAdapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // Example: with totalPage 3 and pageIndex 2 the difference is 1 > 0, so page 3 is
                // requested. At pageIndex 3 the difference is 0 and the end branch runs, which
                // also carries out any reset requested in the meantime.
                if (totalPage - pageIndex > 0) {
                    pageIndex++
                    getData()
                } else {
                    finishGetData()
                    if (pendingReset) {
                        pendingReset = false
                        resetIndex()
                    }
                    ToastUtils.showShort("没有更多了");
                }
            }

        })

        mDataAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                var info = mDataList.get(position);
                // The entry is posted sticky under BATCH_PLATE_DETAIL, so the detail screen can
                // pick up the tapped entry after it has started.
                BusUtils.postSticky("BATCH_PLATE_DETAIL",info)
                startActivity(BatchPlateDetailActivity::class.java)
            }

        })
        findViewById<RecyclerView>(R.id.mDataRv).adapter = mDataAdapter;
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)

    }

    /**
     * Also registered on the bus under REFRESH_DATA, so other screens can force a reload from page
     * 1.
     */
    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            pendingReset = true
            return
        }
        pageIndex = 1;
        mDataList.clear();
        mDataAdapter.setList(mDataList)
        getData()
    }

    private fun getData() {
        // Tab position, page and search text are read at call time, so each request reflects the
        // current state of the UI.
        mPresenter.getData(
            this,
            findViewById<TabLayout>(R.id.mTabLayout).selectedTabPosition,
            pageIndex,
            findViewById<ClearEditText>(R.id.mSearchInput).searchText
        )

    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mAddBankLay -> {
                AddBankAccountActivity.startActivity(false)
            }
        }
    }

    /**
     * Runs after every response or failure: it stops the refresh spinner and ends a running
     * load-more with loadMoreEnd(true).
     */
    private fun finishGetData() {
        finishFresh(findViewById(R.id.mRefreshLay))
        if (mDataAdapter.loadMoreModule.isLoading) {
            mDataAdapter.loadMoreModule.loadMoreEnd(true);
        }
    }

    override fun onNetError(e: NetError?) {
        super.onNetError(e)
        finishGetData();
        // A deferred reset still runs after a failure, so the requested restart is not lost.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
        }
    }

    override fun onGetDataList(result: BatchPlateListResp?) {
        finishGetData();
        // If a reset was requested during this load-more, the page that just arrived is discarded
        // and paging restarts at page 1.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            return
        }
        // Page 1 replaces the list; later pages append to it.
        if (pageIndex == 1)
            mDataList.clear();
        // A null result or null data makes these !! assertions throw.
        totalPage = result?.totalPage!!
        mDataList?.addAll(result!!.data!!);
        mDataAdapter.setList(mDataList)
    }

}
