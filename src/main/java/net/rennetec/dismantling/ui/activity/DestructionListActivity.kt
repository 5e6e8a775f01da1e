/*
 * Shows a paged, searchable, filterable list of dismantling records, and tapping one opens the add
 * screen for that record. doBusiness builds the adapter and requests page 1, and the presenter
 * answers through onGetDataList or onNetError. Refresh, search, clearing the search, a filter
 * change and a "REFRESH_DATA" bus post all call resetIndex to restart from page 1. A reset asked
 * for while load-more is fetching is stored in pendingReset and run once that fetch ends.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_destruction_list.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.CarInfoResp
import net.rennetec.dismantling.data.response.DestructionListResp
import net.rennetec.dismantling.mvp.presenter.DestructionListPresenter
import net.rennetec.dismantling.mvp.view.DestructionListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.DestructionListAdapter
import net.rennetec.dismantling.widget.ClearEditText

/**
 * 拆解信息列表
 */
class DestructionListActivity : BaseMvpActivity<DestructionListPresenter>(),
    DestructionListView {

    /**
     * Backing list shared with the adapter; pages are appended here and passed back with setList.
     */
    private val mDataList = ArrayList<CarInfoResp.Data>()
    private lateinit var mDataAdapter: DestructionListAdapter
    private var pageIndex = 1
    private var totalPage = 0
    /**
     * Set when a reset arrives during load-more; whichever completion path runs next clears it and
     * resets.
     */
    private var pendingReset = false

    override fun bindLayout(): Int {
        return R.layout.activity_destruction_list
    }

    override fun createPresenter(): DestructionListPresenter {
        return DestructionListPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        mRefreshLay.setOnRefreshListener {
            resetIndex()
        }
        mSearchInput.setActionListener(object : ClearEditText.IActionCallBack {
            override fun onSearchAction(key: String?) {
                resetIndex()
            }

            override fun onDeleteAction() {
                resetIndex()
            }
        })
        mSearchGroup.setOnCheckedChangeListener { _, _ ->
            resetIndex()
        }
    }

    override fun doBusiness(bundle: Bundle?) {
        initAdapter()
        getData()
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = DestructionListAdapter(mDataList)
        // Load-more stays off while the first page does not fill the screen.
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mDataAdapter.loadMoreModule.setOnLoadMoreListener {
            // Example: totalPage 4 and pageIndex 4 give 0, so no request is made and load-more
            // ends.
            if (totalPage - pageIndex > 0) {
                pageIndex += 1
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
        mDataAdapter.setOnItemClickListener { _, _, position ->
            mDataList[position].let {
                // Rows opened while the destroyed filter is checked start the screen in detail mode.
                val isFixErr = mSearchGroup.checkedRadioButtonId == R.id.mStatus3
                // Passes the row's handleId and whether the destroyed filter is checked.
                AddDestructionActivity.startActivity(it.handleId, isFixErr)
                // The record is posted sticky, so the started screen still receives it when it
                // subscribes after this post.
                BusUtils.postSticky("ADD_DESTRUCTION", it)
            }
        }
        mDataRv.adapter = mDataAdapter
        // 设置空布局, 如果你不想设置, 可以直接不设置, RV 默认不显示页面
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
    }

    /**
     * Tagged so a BusUtils post on "REFRESH_DATA" triggers a reload.
     */
    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            pendingReset = true
            return
        }
        // Resetting the page and emptying the shown list before requesting keeps stale rows off
        // screen.
        pageIndex = 1
        mDataList.clear()
        mDataAdapter.setList(mDataList)
        getData()
    }

    /**
     * Sends the checked filter button id, the page and the search text as read at call time.
     */
    fun getData() {
        mPresenter.getData(
            this,
            mSearchGroup.checkedRadioButtonId,
            pageIndex,
            mSearchInput.getSearchText()
        )
    }

    /**
     * Stops the refresh spinner and ends any running load-more.
     */
    private fun finishGetData() {
        finishFresh(mRefreshLay)
        if (mDataAdapter.loadMoreModule.isLoading) {
            mDataAdapter.loadMoreModule.loadMoreEnd(true)
        }
    }

    override fun onNetError(error: NetError?) {
        super.onNetError(error)
        // Even on failure the spinners stop, and any reset that was put off is run.
        finishGetData()
        if (pendingReset) {
            pendingReset = false
            resetIndex()
        }
    }

    override fun onGetDataList(result: DestructionListResp?) {
        finishGetData()
        // A reset put off during load-more drops this page and reloads from page 1.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            return
        }
        // Page 1 replaces the list; later pages append to it.
        if (pageIndex == 1) {
            mDataList.clear()
        }
        totalPage = result?.totalPage!!
        mDataList.addAll(result.data!!)
        mDataAdapter.setList(mDataList)
    }
}
