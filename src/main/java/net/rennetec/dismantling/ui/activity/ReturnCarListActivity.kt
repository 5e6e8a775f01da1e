/*
 * Shows a paged, searchable list of return-car entries filtered by a radio group, and opens the
 * chosen entry in AddReturnCarActivity. Refresh, searching, clearing the search and changing the
 * radio choice all call resetIndex, which restarts at page 1. Load-more advances pageIndex until
 * totalPage is reached. Requests go out through getData and come back through onGetDataList or
 * onNetError. pendingReset defers a restart that arrives while a load-more page is still in
 * flight.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_return_car_list.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.ReturnCarListResp
import net.rennetec.dismantling.mvp.presenter.ReturnCarListPresenter
import net.rennetec.dismantling.mvp.view.ReturnCarListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.ReturnCarListAdapter
import net.rennetec.dismantling.widget.ClearEditText

/**
 * 退车列表
 */
class ReturnCarListActivity : BaseMvpActivity<ReturnCarListPresenter>(), ReturnCarListView {
    private lateinit var mDataAdapter: ReturnCarListAdapter
    private var totalPage = 0
    private var pageIndex: Int = 1
    private val mDataList: ArrayList<ReturnCarListResp.Data> = ArrayList()
    /**
     * Marks a restart requested during a load-more. The next response or error clears it and runs
     * resetIndex.
     */
    private var pendingReset = false

    override fun bindLayout(): Int = R.layout.activity_return_car_list

    override fun createPresenter(): ReturnCarListPresenter = ReturnCarListPresenter()

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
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
        //搜索项被选中
        mSearchGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            // Any change of the checked option is a new filter, so the list starts over.
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                resetIndex()
            }
        })
    }

    override fun doBusiness(bundle: Bundle?) {
        initAdapter()
        getData()
    }

    private fun initAdapter() {
        //初始化适配器
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = ReturnCarListAdapter(mDataList)
        // Keeps load-more from firing when the first page does not fill the screen.
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mDataAdapter.loadMoreModule.setOnLoadMoreListener {
            // With totalPage 4 and pageIndex 4 the difference is 0, so no request is made and the
            // end of the list is shown.
            if (totalPage - pageIndex > 0) {
                pageIndex++
                getData()
            } else {
                finishGetData()
                // Runs a deferred restart once finishGetData has ended the loading state.
                if (pendingReset) {
                    pendingReset = false
                    resetIndex()
                }
                ToastUtils.showShort("没有更多了")
            }
        }
        mDataAdapter.setOnItemClickListener { adapter, view, position ->
            val data = mDataList[position]
            // Passes the row id and whether the rbTabComplete option is checked at the moment of
            // the click.
            AddReturnCarActivity.startActivity(
                data.id,
                mSearchGroup.checkedRadioButtonId == R.id.rbTabComplete)
        }
        mDataRv.adapter = mDataAdapter
        //设置空布局
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
    }

    /**
     * Also registered as the REFRESH_DATA bus handler, so a bus post reloads from page 1 just like
     * a pull-to-refresh.
     */
    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            pendingReset = true
            return
        }
        // Dropping the rows at once keeps old results from showing while page 1 loads.
        pageIndex = 1
        mDataList.clear()
        mDataAdapter.setList(mDataList)
        getData()
    }

    fun getData() {
        // The checked RadioButton's view id itself is sent as the filter, so the presenter's
        // handling depends on those layout ids.
        mPresenter.getData(this,
            mSearchGroup.checkedRadioButtonId,
            pageIndex,
            mSearchInput.searchText)
    }

    private fun finishGetData() {
        finishFresh(mRefreshLay)
        // Only an active load-more footer is closed, as ended and hidden; refresh and first-page
        // requests leave it alone.
        if (mDataAdapter.loadMoreModule.isLoading) {
            mDataAdapter.loadMoreModule.loadMoreEnd(true)
        }
    }

    override fun onNetError(error: NetError?) {
        super.onNetError(error)
        finishGetData()
        // A failed request still lets a deferred restart run.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
        }
    }

    override fun onGetDataList(result: ReturnCarListResp?) {
        finishGetData()
        // Results for the old query are discarded. finishGetData above has already ended the
        // loading state, so resetIndex restarts instead of deferring again.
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
        mDataAdapter.setList(mDataList)
    }

}
