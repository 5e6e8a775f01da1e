/*
 * Pages through return-car tasks, filtered by the checked radio button and the search text.
 * getData reads both controls plus pageIndex and asks the presenter for a page. onGetDataList or
 * onNetError then stops the refresh and load-more spinners and either replaces or appends rows.
 * Filter changes, pull-to-refresh and the REFRESH_DATA bus event all go through resetIndex, which
 * restarts at page 1. While a load-more request is in flight, resetIndex only sets pendingReset,
 * and the deferred reset runs once that response or error arrives.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hjq.bar.TitleBar

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.ReturnCarTaskListResp
import net.rennetec.dismantling.mvp.presenter.ReturnCarTaskListPresenter
import net.rennetec.dismantling.mvp.view.ReturnCarTaskListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.ReturnCarTaskListAdapter
import net.rennetec.dismantling.widget.ClearEditText

class ReturnCarTaskListActivity : BaseMvpActivity<ReturnCarTaskListPresenter>(), ReturnCarTaskListView {

    /**
     * totalPage comes from the latest response and bounds load-more; pageIndex is 1-based.
     */
    private var totalPage = 0
    private var pageIndex = 1
    private val mDataList = ArrayList<ReturnCarTaskListResp.Data>()
    /**
     * Set when a reset arrives during load-more. It is cleared and acted on in onGetDataList,
     * onNetError or the load-more end branch.
     */
    private var pendingReset = false

    private lateinit var mDataAdapter: ReturnCarTaskListAdapter


    override fun bindLayout() = R.layout.activity_return_car_task_list

    override fun createPresenter() = ReturnCarTaskListPresenter()

    override fun initTitle() {
        findViewById<TitleBar>(R.id.mTitleLay).apply {
            setOnTitleBarListener(this@ReturnCarTaskListActivity)
        }
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        findViewById<SwipeRefreshLayout>(R.id.mRefreshLay).setOnRefreshListener {
            resetIndex()
        }

        findViewById<ClearEditText>(R.id.mSearchInput).setActionListener(object : ClearEditText.IActionCallBack {
            override fun onSearchAction(key: String?) {
                resetIndex()
            }

            override fun onDeleteAction() {
                resetIndex()
            }
        })

        findViewById<RadioGroup>(R.id.mSearchGroup).setOnCheckedChangeListener { _, _ ->
            resetIndex()
        }
    }

    override fun doBusiness(bundle: Bundle?) {
        initAdapter()
        getData()
    }


    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.mDataRv).layoutManager = LinearLayoutManager(this)

        mDataAdapter = ReturnCarTaskListAdapter(mDataList)
        // With this off, load-more does not fire when the first page does not fill the screen.
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false

        //上拉加载
        mDataAdapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                //设置上拉加载逻辑
                if (totalPage - pageIndex > 0) {
                    pageIndex++
                    getData()
                } else {
                    // This ends load-more before resetIndex runs, so the reset proceeds instead of
                    // being deferred again.
                    finishGetData()
                    if (pendingReset) {
                        pendingReset = false
                        resetIndex()
                    }
                    ToastUtils.showShort("没有更多了")
                }
            }

        })

        mDataAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // position indexes mDataList directly, because that same list backs the adapter.
                val item = mDataList[position]

                when (view.id) {
                    R.id.mItemDetailBtn -> {
                        // Type "0" tasks open the preview screen; all other types open the detail
                        // screen along with their type.
                        if (item.type == "0") {
                            ReturnCarPreviewActivity.startActivity(item.id)
                        } else {
                            ReturnCarTaskDetailActivity.startActivity(item.id, item.type)
                        }
                    }
                    R.id.mItemBtn1 -> {
                        //自有车辆的配车
                        AddSelfReturnCarActivity.startActivity(item.id)
                    }
                    R.id.mItemBtn2 -> {
                        // Same routing rule as the preview screen's send button: only "3" goes to
                        // the trailer return-car screen.
                        if (item.type != "3") {
                            //外派车-直接下派任务
                            AddTrailerDispatchActivity.startActivity("", true, item.carId)
                        } else {
                            AddTrailerReturnCarActivity.startActivity(item.id)
                        }
                    }
                }
            }
        })

        findViewById<RecyclerView>(R.id.mDataRv).adapter = mDataAdapter

        // Shown whenever mDataList is empty, for example after a reset clears it.
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
    }


    /**
     * 获取回车任务列表
     */
    fun getData() {
        // The checked view id, or -1 when nothing is checked, is sent as the type filter.
        val typeInt = findViewById<RadioGroup>(R.id.mSearchGroup).checkedRadioButtonId
        val searchStr = findViewById<ClearEditText>(R.id.mSearchInput).searchText
        mPresenter.getData(this, typeInt, pageIndex, searchStr)
    }


    /**
     * BusUtils calls this for posts tagged "REFRESH_DATA", as well as the refresh, search and
     * radio listeners.
     */
    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            // The deferred reset reads the filters as they are when it finally runs, so filter
            // changes made meanwhile are not lost.
            pendingReset = true
            return
        }
        pageIndex = 1
        mDataList.clear()
        // Pushing the cleared list empties the screen at once; page 1 refills it when it arrives.
        mDataAdapter.setList(mDataList)
        getData()
    }


    private fun finishGetData() {
        finishFresh(findViewById(R.id.mRefreshLay))

        //结束上拉加载更多
        if (mDataAdapter.loadMoreModule.isLoading) {
            // Passing true ends load-more without keeping the end footer visible.
            mDataAdapter.loadMoreModule.loadMoreEnd(true)
        }
    }


    override fun onGetDataList(result: ReturnCarTaskListResp?) {
        finishGetData()
        // A page that was requested before the deferred reset is dropped, and page 1 is requested
        // with the current filters.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            return
        }

        // Page 1 replaces the rows and later pages append; for example, pageIndex 2 adds its items
        // after those of page 1.
        if (pageIndex == 1) {
            mDataList.clear()
        }

        totalPage = result!!.totalPage!!
        mDataList.addAll(result.data!!)

        mDataAdapter.setList(mDataList)
    }

    /**
     * Errors also stop the spinners and run any deferred reset, so the list is not left waiting on
     * a request that will never succeed.
     */
    override fun onNetError(error: NetError?) {
        super.onNetError(error)
        finishGetData()
        if (pendingReset) {
            pendingReset = false
            resetIndex()
        }
    }

}
