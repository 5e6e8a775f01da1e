/*
 * Shows a paged, searchable list of return-car records split over three tabs, and lets the user
 * tick rows and submit them for a return-car request. Tab changes, pull-to-refresh, searching and
 * clearing the search all go through resetIndex, which restarts at page 1. Load-more moves
 * pageIndex toward totalPage. Every request is made by getData and is answered through
 * onGetDataList or onNetError. mSelectedList is shared with the adapter, and the presenter checks
 * it before the selection is posted on the bus for the next screen.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_return_car_list2.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.entity.AddReturnCarEntity
import net.rennetec.dismantling.data.response.ReturnCarListResp2
import net.rennetec.dismantling.mvp.presenter.ReturnCarList2Presenter
import net.rennetec.dismantling.mvp.view.ReturnCarList2View
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.ReturnCarListAdapter2
import net.rennetec.dismantling.widget.ClearEditText

/**
 *  退车清单
 */
class ReturnCarList2Activity : BaseMvpActivity<ReturnCarList2Presenter>(), ReturnCarList2View {
    private lateinit var mDataAdapter: ReturnCarListAdapter2
    /**
     * Page count reported by the last response; load-more stops asking once pageIndex reaches it.
     */
    private var totalPage = 0
    /**
     * 1-based page to request next; every restart sets it back to 1.
     */
    private var pageIndex: Int = 1
    private val mDataList: ArrayList<ReturnCarListResp2.Data> = ArrayList()
    /**
     * Rows the user has ticked. The adapter updates this list, and it outlives list reloads: it is
     * cleared only in doBusiness and on the REFRESH_DATA bus event.
     */
    private val mSelectedList: ArrayList<ReturnCarListResp2.Data> = ArrayList()
    /**
     * Set when a restart is asked for while a load-more request is still in flight. The next
     * response or error clears it and then runs resetIndex.
     */
    private var pendingReset = false

    override fun bindLayout(): Int = R.layout.activity_return_car_list2

    override fun createPresenter(): ReturnCarList2Presenter = ReturnCarList2Presenter()

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun onRightClick(v: View?) {
        //退车添加车牌
        startActivity(AddReturnCarPlateActivity::class.java)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        //Tabs
        initTabs()
        //刷新
        mRefreshLay.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                resetIndex()
            }
        })
        //搜索文本变化
        mSearchInput.setActionListener(object : ClearEditText.IActionCallBack {
            override fun onSearchAction(key: String?) {
                resetIndex()
            }

            override fun onDeleteAction() {
                resetIndex()
            }
        })

        setOnClickListener(mConfirmBtn)
    }

    private fun initTabs() {
        mTabLayout.addTab(mTabLayout.newTab().setText("可退车辆"))
        mTabLayout.addTab(mTabLayout.newTab().setText("已申请退车"))
        mTabLayout.addTab(mTabLayout.newTab().setText("已取消"))
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Each tab's position (0, 1 or 2) is sent by getData as the filter, so switching tabs
            // reloads from page 1.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                resetIndex()
            }
        })
    }

    override fun doBusiness(bundle: Bundle?) {
        mSelectedList.clear()
        initAdapter()
        getData()
    }

    private fun initAdapter() {
        //初始化适配器
        mDataRv.layoutManager = LinearLayoutManager(this)
        // The adapter gets the confirm button and the selection list so it can update them as rows
        // are ticked.
        mDataAdapter = ReturnCarListAdapter2(mDataList, mConfirmBtn, mSelectedList)
        // Keeps load-more from firing when the first page does not fill the screen.
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mDataAdapter.loadMoreModule.setOnLoadMoreListener {
            // With totalPage 3 and pageIndex 2 the difference is 1, so page 3 is fetched. At
            // pageIndex 3 nothing is requested and the footer is closed instead.
            if (totalPage - pageIndex > 0) {
                pageIndex++
                getData()
            } else {
                finishGetData()
                // A restart deferred during this load-more can run now, because finishGetData has
                // just ended the loading state.
                if (pendingReset) {
                    pendingReset = false
                    resetIndex()
                }
                ToastUtils.showShort("没有更多了")
            }
        }
        mDataAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = mDataList[position]
            when (view.id) {
                R.id.mItemBtn -> {
                    ReplenishCarInfoActivity.startActivity(data.carId)
                }
            }
        }
        mDataAdapter.setOnItemClickListener { adapter, view, position ->
            val data = mDataList[position]
            // Rows with an empty id open no detail screen.
            if (!StringUtils.isEmpty(data.id)) {
                ReturnCarDetailActivity.startActivity(data.id)
            }
        }
        mDataRv.adapter = mDataAdapter
        //设置空布局
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
    }

    override fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.mConfirmBtn -> {
                //检查
                mPresenter.checkData(mSelectedList)
            }
        }
    }

    private fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            pendingReset = true
            return
        }
        // Emptying the shown rows at once keeps old results from staying visible while page 1
        // loads.
        pageIndex = 1
        mDataList.clear()
        mDataAdapter.setList(mDataList)
        getData()
    }

    /**
     * Bus handler for REFRESH_DATA. Unlike the other triggers, it also drops the current selection
     * before reloading.
     */
    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun clearAndResetIndex() {
        mSelectedList.clear()
        resetIndex()
    }

    private fun getData() {
        // Reads the tab, page and search text at call time, so each request matches the UI state
        // at the moment it is sent.
        mPresenter.getData(this, mTabLayout.selectedTabPosition, pageIndex, mSearchInput.searchText)
    }

    private fun finishGetData() {
        finishFresh(mRefreshLay)
        // Only an active load-more footer is closed, as ended and hidden; a pull-to-refresh or a
        // first request leaves the footer alone.
        if (mDataAdapter.loadMoreModule.isLoading) {
            mDataAdapter.loadMoreModule.loadMoreEnd(true)
        }
    }

    override fun onNetError(error: NetError?) {
        super.onNetError(error)
        finishGetData()
        // A deferred restart still runs after a failed request.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
        }
    }

    override fun onGetDataList(result: ReturnCarListResp2?) {
        finishGetData()
        // The page that just arrived belongs to the old query, so it is dropped and page 1 is
        // requested instead. finishGetData must run first, or resetIndex would still see the load
        // as active and defer again.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            return
        }
        // Page 1 replaces the rows; later pages are appended.
        if (pageIndex == 1) {
            mDataList.clear()
        }
        totalPage = result?.totalPage!!
        mDataList.addAll(result.data!!)
        mDataAdapter.setList(mDataList, mSelectedList)
    }

    override fun onCheckSuccess(selectedList: ArrayList<AddReturnCarEntity>) {
        // A sticky post lets AddReturnCarActivity2 receive the checked entries even though it
        // registers after the post is made.
        BusUtils.postSticky("ADD_RETURN_CAR_LIST", selectedList)
        startActivity(AddReturnCarActivity2::class.java)
    }
}
