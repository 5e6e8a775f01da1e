/*
 * Shows a paged list of orders fetched through OrderListPresenter, filtered by the checked radio
 * button and the search text, and opens an order detail web page when a row is tapped.
 * Pull-to-refresh, a search action, clearing the search, a filter change and the "REFRESH_DATA"
 * bus tag all go through resetIndex, which restarts at page 1. Load-more raises pageIndex while
 * pages remain, and each response lands in onGetData or onNetError, both of which call
 * finishGetData first. A reset requested while a load-more is loading is held in pendingReset
 * until that request finishes. mDataAdapter is lateinit and set in initAdapter, so resetIndex only
 * works after doBusiness has run.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.hjq.bar.TitleBar
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.OrderListResp
import net.rennetec.dismantling.mvp.presenter.OrderListPresenter
import net.rennetec.dismantling.mvp.view.OrderListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.WebRouter
import net.rennetec.dismantling.ui.adapter.OrderListAdapter
import net.rennetec.dismantling.widget.ClearEditText

/**
 * 列表页面
 */
class OrderListActivity : BaseMvpActivity<OrderListPresenter>(), OrderListView {

    /**
     * Read from the IS_CONTRACT extra and passed both to the presenter and to the detail route.
     */
    private var isContract = false

    private lateinit var mDataAdapter: OrderListAdapter             //adapter
    private var totalPage = 0                                       //总页数
    private var pageIndex = 1                                       //页码
    private val mDataList = ArrayList<OrderListResp.Data>()         //列表数据
    /**
     * Set when a reset arrives during load-more; the next success, error or no-more branch clears
     * it and runs resetIndex.
     */
    private var pendingReset = false

    override fun bindLayout(): Int {
        return R.layout.activity_order_list
    }

    override fun createPresenter(): OrderListPresenter {
        return OrderListPresenter()
    }

    override fun initTitle() {
        findViewById<TitleBar>(R.id.mTitleLay).setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View) {
        //刷新
        findViewById<SwipeRefreshLayout>(R.id.mRefreshLay).setOnRefreshListener {
            resetIndex()
        }
        //搜索
        findViewById<ClearEditText>(R.id.mSearchInput).setActionListener(object : ClearEditText.IActionCallBack {
            override fun onSearchAction(key: String?) {
                //更新搜索内容
                resetIndex()
            }

            override fun onDeleteAction() {
                //触发搜索
                resetIndex()
            }
        })
        //搜索内容变化
        findViewById<RadioGroup>(R.id.mSearchGroup).setOnCheckedChangeListener { _, _ ->
            //刷新
            resetIndex()
        }
    }

    override fun doBusiness(bundle: Bundle?) {
        //取参数
        bundle?.let {
            isContract = it.getBoolean(IS_CONTRACT, false)
        }
        initAdapter()
        getData()
    }

    /**
     * adapter
     */
    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.mDataRv).layoutManager = LinearLayoutManager(this)
        mDataAdapter = OrderListAdapter(mDataList)
        //关闭每页数量不足pageSize自动调用加载完成
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        //加载更多
        mDataAdapter.loadMoreModule.setOnLoadMoreListener {
            //是否有更多
            if (totalPage - pageIndex > 0) {
                // With totalPage 3 and pageIndex 2, 3 - 2 = 1 > 0, so page 3 is requested; once
                // pageIndex is 3 the else branch runs instead.
                pageIndex++
                //加载更多
                getData()
            } else {
                // No request is sent here, so any deferred reset has to be run now.
                finishGetData()
                if (pendingReset) {
                    pendingReset = false
                    resetIndex()
                }
                ToastUtils.showShort("没有更多了")
            }
        }
        //点击事件
        mDataAdapter.setOnItemClickListener { _, _, position ->
            WebActivity.startActivity(WebRouter.getOrderDetail(mDataList[position].id, isContract), "订单详情")
        }
        findViewById<RecyclerView>(R.id.mDataRv).adapter = mDataAdapter
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
    }

    /**
     * 重置index
     */
    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            pendingReset = true
            return
        }
        // The list is emptied and shown empty before the page-1 request, so rows from the old
        // query are not on screen while it loads.
        pageIndex = 1
        mDataList.clear()
        mDataAdapter.setList(mDataList)
        getData()
    }

    /**
     * 取数据
     */
    fun getData() {
        // The filter is sent as the checked button's view id, which RadioGroup reports as -1 when
        // nothing is checked.
        mPresenter.getData(
            this,
            findViewById<RadioGroup>(R.id.mSearchGroup).checkedRadioButtonId,
            findViewById<ClearEditText>(R.id.mSearchInput).searchText,
            pageIndex,
            isContract
        )
    }

    /**
     * 结束取数据状态
     */
    private fun finishGetData() {
        finishFresh(findViewById(R.id.mRefreshLay))
        // The load-more state is ended only if one is in progress; a refresh or reset request is
        // ended by finishFresh alone.
        if (mDataAdapter.loadMoreModule.isLoading) {
            mDataAdapter.loadMoreModule.loadMoreEnd(true)
        }
    }

    /**
     * 失败
     */
    override fun onNetError(error: NetError?) {
        super.onNetError(error)
        finishGetData()
        if (pendingReset) {
            pendingReset = false
            resetIndex()
        }
    }

    /**
     * 成功
     */
    override fun onGetData(result: OrderListResp?) {
        finishGetData()
        if (pendingReset) {
            pendingReset = false
            // The response answers the query that was current before the reset, so its rows are
            // dropped and page 1 is fetched again.
            resetIndex()
            return
        }
        // Page 1 replaces the list and later pages append to it, so a refresh that arrives after
        // load-more does not duplicate rows.
        if (pageIndex == 1) {
            mDataList.clear()
        }
        // totalPage from each kept response drives the load-more check, so the last page's count
        // decides whether another request is made.
        totalPage = result?.totalPage!!
        mDataList.addAll(result.data!!)
        mDataAdapter.setList(mDataList)
    }

    companion object {
        /**
         * Bundle key written by startActivity and read back in doBusiness.
         */
        const val IS_CONTRACT = "IS_CONTRACT"

        /**
         * 进入页面
         */
        fun startActivity(isContract: Boolean) {
            val bundle = Bundle()
            bundle.putBoolean(IS_CONTRACT, isContract)
            ActivityUtils.startActivity(bundle, OrderListActivity::class.java)
        }
    }
}
