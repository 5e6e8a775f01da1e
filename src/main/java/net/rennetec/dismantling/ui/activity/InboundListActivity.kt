/*
 * Paged list of inbound records, filtered by the checked radio button and the search text. Pages
 * are requested through InboundListPresenter, and the results come back in onGetDataList or
 * onNetError. pageIndex and totalPage decide whether scrolling to the bottom fetches another page.
 * Pull-to-refresh, search, clearing the search, a filter change and the "REFRESH_DATA" bus tag all
 * go through resetIndex. If a reset is asked for while a load-more request is running,
 * pendingReset holds it until that request ends.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import kotlinx.android.synthetic.main.activity_inbound_list.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.InboundListResp
import net.rennetec.dismantling.mvp.presenter.InboundListPresenter
import net.rennetec.dismantling.mvp.view.InboundListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.InboundListAdapter
import net.rennetec.dismantling.widget.ClearEditText

/**
 * @sample 入库列表
 */
class InboundListActivity : BaseMvpActivity<InboundListPresenter>(), InboundListView {

    /** 总页码 */
    private var totalPage = 0

    /** 当前页码 */
    private var pageIndex = 1

    /**
     * Set when a reset arrives during load-more. The load-more listener, onNetError or
     * onGetDataList clears it, whichever runs next.
     */
    private var pendingReset = false

    /** 数据列表 */
    private val mDataList = ArrayList<InboundListResp.Data>()

    /** 数据 */
    private lateinit var mDataAdapter: InboundListAdapter

    override fun bindLayout(): Int {
        return R.layout.activity_inbound_list
    }

    override fun createPresenter(): InboundListPresenter {
        return InboundListPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // Each refresh or search trigger restarts the list from page 1.
        mRefreshLay.setOnRefreshListener { resetIndex() }
        mSearchInput.setActionListener(object : ClearEditText.IActionCallBack {
            override fun onSearchAction(key: String) {
                resetIndex()
            }

            override fun onDeleteAction() {
                resetIndex()
            }
        })
        mSearchGroup.setOnCheckedChangeListener { _, _ -> resetIndex() }
    }

    override fun doBusiness(bundle: Bundle?) {
        // resetIndex and finishGetData read the lateinit mDataAdapter, so initAdapter has to run
        // before either of them is reached.
        initAdapter()
        getData()
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = InboundListAdapter(mDataList)
        // Load-more is not triggered when the first page does not fill the screen.
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mDataAdapter.loadMoreModule.setOnLoadMoreListener {
            // With totalPage 3, pageIndex 2 requests page 3, and pageIndex 3 ends the list.
            // totalPage 0, before any response, also ends it.
            if (totalPage - pageIndex > 0) {
                pageIndex++
                getData()
            } else {
                finishGetData()
                // A deferred reset is run here once the load-more state has been ended.
                if (pendingReset) {
                    pendingReset = false
                    resetIndex()
                }
                ToastUtils.showShort("没有更多了")
            }
        }
        mDataAdapter.setOnItemChildClickListener(OnItemChildClickListener { _, _, position ->
            val id = mDataList[position].id
            // Opens the record by its id and passes whether the "finished" filter is checked.
            AddInboundActivity.startActivity(id, rbtn_inbound_finished.isChecked)
        })
        mDataRv.adapter = mDataAdapter
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
    }

    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            pendingReset = true
            return
        }
        // The visible list is emptied before page 1 is requested.
        pageIndex = 1
        mDataList.clear()
        mDataAdapter.setList(mDataList)
        getData()
    }

    fun getData() {
        // Sends the checked radio button id, the page number and the search text.
        mPresenter.getData(
            this,
            mSearchGroup.checkedRadioButtonId,
            pageIndex,
            mSearchInput.getSearchText()
        )
    }

    private fun finishGetData() {
        // Stops the refresh spinner and ends any load-more that is still running.
        finishFresh(mRefreshLay)
        if (mDataAdapter.loadMoreModule.isLoading) {
            mDataAdapter.loadMoreModule.loadMoreEnd(true)
        }
    }

    override fun onNetError(error: NetError?) {
        super.onNetError(error)
        finishGetData()
        // After a failed request, a deferred reset is still carried out.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
        }
    }

    override fun onGetDataList(result: InboundListResp?) {
        finishGetData()
        // A deferred reset wins, so this page is thrown away and page 1 is requested again.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            return
        }
        // Page 1 replaces the list, and later pages are added to its end.
        if (pageIndex == 1) {
            mDataList.clear()
        }
        // totalPage and data must both be present; if either is null, a NullPointerException is
        // thrown.
        if (result?.totalPage == null) {
            throw NullPointerException()
        }
        // Stored so the load-more listener can check it next time.
        totalPage = result.totalPage
        if (result.data == null) {
            throw NullPointerException()
        }
        mDataList.addAll(result.data)
        mDataAdapter.setList(mDataList)
    }

}
