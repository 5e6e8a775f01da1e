/*
 * Shows a paged list of disassembly tasks, filtered by a three-tab status selector and a search
 * box, fetched through the presenter and drawn by a quick adapter with load-more. Pull-to-refresh,
 * search, clear, tab changes and the "REFRESH_DATA" bus tag all lead to resetIndex, which goes
 * back to page one and fetches again. Scrolling to the end moves pageIndex forward instead.
 * Results return through onGetDataList or onNetError, and both close the refresh and load-more
 * indicators. If a reset arrives while a load-more page is still loading, pendingReset holds it
 * until that response or error lands, so a stale page is not added to the fresh list.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_disassembly_task_list.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.DisassemblyTaskListResp
import net.rennetec.dismantling.mvp.presenter.DisassemblyTaskListPresenter
import net.rennetec.dismantling.mvp.view.DisassemblyTaskListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.DisassemblyTaskListAdapter
import net.rennetec.dismantling.widget.ClearEditText

/**
 * description:拆解任务列表
 */
class DisassemblyTaskListActivity : BaseMvpActivity<DisassemblyTaskListPresenter>(), DisassemblyTaskListView {

    /**
     * totalPage is taken from the last response; pageIndex counts from 1.
     */
    private var totalPage: Int = 0 //页数总数
    private var pageIndex: Int = 1 //当前页数
    private val mDataList = ArrayList<DisassemblyTaskListResp.Data>()//数据列表
    /**
     * Set by resetIndex while a load-more is running; it is cleared by whichever runs next of
     * onGetDataList, onNetError or the load-more end branch, which then calls resetIndex again.
     */
    private var pendingReset = false

    private lateinit var mDataAdapter: DisassemblyTaskListAdapter //数据

    override fun bindLayout() = R.layout.activity_disassembly_task_list

    override fun createPresenter(): DisassemblyTaskListPresenter = DisassemblyTaskListPresenter()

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
            override fun onSearchAction(key: String) {
                resetIndex()
            }

            override fun onDeleteAction() {
                resetIndex()
            }
        })
        initTabs()
    }

    private fun initTabs() {
        //初始化选项卡
        mTabLayout.addTab(mTabLayout.newTab().setText("待完成"))
        mTabLayout.addTab(mTabLayout.newTab().setText("已完成"))
        mTabLayout.addTab(mTabLayout.newTab().setText("全部"))
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                resetIndex()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

        })
    }

    override fun doBusiness(bundle: Bundle?) {
        initAdapter()
        getData()
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = DisassemblyTaskListAdapter(mDataList)
        mDataAdapter.loadMoreModule.run {
            // Load-more does not fire when the first page is too short to fill the screen.
            isEnableLoadMoreIfNotFullPage = false
            setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore() {

                    // With totalPage 3 and pageIndex 2, 3 - 2 = 1, so page 3 is requested; at
                    // pageIndex 3 the difference is 0 and loading ends with a toast.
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

            })
        }

        mDataAdapter.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, itemView: View, position: Int) {
                // position indexes mDataList directly, which holds because the adapter was built
                // on this same list.
                val data = mDataList[position]
                DisassemblyTaskDetailActivity.startActivity(data.id)
            }
        })


        mDataRv.adapter = mDataAdapter
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
    }

    /**
     * Also reached through BusUtils with the REFRESH_DATA tag, so other screens can send this list
     * back to page one.
     */
    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            pendingReset = true
            return
        }
        // Clearing and pushing the empty list before the fetch shows the empty view until page one
        // arrives.
        pageIndex = 1
        mDataList.clear()
        mDataAdapter.setList(mDataList)
        getData()
    }

    private fun getData() {
        // The tab index is sent as is: 0 is pending, 1 completed, 2 all.
        mPresenter.getData(this, mTabLayout.selectedTabPosition,
            mSearchInput.getSearchText(), pageIndex)
    }

    private fun finishGetData() {
        finishFresh(mRefreshLay)
        // loadMoreEnd(true) ends the load-more state and hides its end footer; it is only called
        // when a load was running.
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

    override fun onGetDataList(result: DisassemblyTaskListResp?) {
        finishGetData()
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            // Returns so the stale page is not merged; the resetIndex call has already started the
            // page-one fetch.
            return
        }
        // On page one the list is replaced; on later pages the new items are appended.
        if (pageIndex == 1) {
            mDataList.clear()
        }
        totalPage = result?.totalPage!!
        mDataList.addAll(result!!.data!!)
        mDataAdapter.setList(mDataList)
        //title改变任务总数
        val tabItem = mTabLayout.getTabAt(mTabLayout.selectedTabPosition)
        if (tabItem != null) {
            val title = when(mTabLayout.selectedTabPosition) {
                0 -> "待完成"
                1 -> "已完成"
                else ->"全部"
            }
            // The label becomes, for example, "待完成(12)", using the overall total from pageInfo
            // rather than the number of items loaded so far.
            tabItem.text = "$title(${result.pageInfo?.total})"
        }
    }

}
