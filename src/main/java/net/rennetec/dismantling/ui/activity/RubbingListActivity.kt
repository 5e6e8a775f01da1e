/*
 * Shows a paged list of rubbing records, filtered by the checked radio button and the search text,
 * and fetched through the presenter one page at a time. Pull-to-refresh, a search, clearing the
 * search, a filter change and a "REFRESH_DATA" bus event all go through resetIndex, which restarts
 * from page 1. Load-more asks for the next page until the server's page count is reached. A reset
 * that arrives while a load-more page is still in flight is held in pendingReset until that
 * response or error returns.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.CarInfoResp
import net.rennetec.dismantling.data.response.RubbingListResp
import net.rennetec.dismantling.mvp.presenter.RubbingListPresenter
import net.rennetec.dismantling.mvp.view.RubbingListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.RubbingListAdapter
import net.rennetec.dismantling.widget.ClearEditText
import kotlinx.android.synthetic.main.activity_rubbing_list.*

class RubbingListActivity : BaseMvpActivity<RubbingListPresenter>(), RubbingListView {

    // 数据对象
    private lateinit var mDataAdapter: RubbingListAdapter
    // 当前页码
    private var pageIndex: Int = 1
    // 总页码
    private var totalPage: Int = 0
    // 数据列表
    private val mDataList  = ArrayList<CarInfoResp.Data>()
    // Set when a reset arrives during load-more; the next response, error or end-of-list check
    // clears it and runs the reset.
    private var pendingReset = false

    override fun bindLayout() = R.layout.activity_rubbing_list

    override fun createPresenter() = RubbingListPresenter()

    override fun initTitle() {
        mTitleLay.onTitleBarListener = this
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // 刷新控件
        mRefreshLay.setOnRefreshListener {
            resetIndex()
        }

        // 搜索關鍵字
        mSearchInput.setActionListener(object : ClearEditText.IActionCallBack{
            override fun onSearchAction(key: String?) {
                resetIndex()
            }

            override fun onDeleteAction() {
                resetIndex()
            }

        })

        // 搜索範圍
        mSearchGroup.setOnCheckedChangeListener { _, _ ->
            resetIndex()
        }
    }

    override fun doBusiness(bundle: Bundle?) {
        initAdapter()
        getData()
    }

    /**
     * 初始化列表
     */
    private fun initAdapter() {
        // 数据列表
        mDataRv.layoutManager = LinearLayoutManager(this@RubbingListActivity)
        mDataAdapter = RubbingListAdapter(mDataList).apply {
            // With this off, load-more does not fire by itself when the first page does not fill
            // the screen.
            loadMoreModule.isEnableLoadMoreIfNotFullPage = false
            loadMoreModule.setOnLoadMoreListener {
                // Example: with totalPage 3, pageIndex 2 fetches page 3; at pageIndex 3 the
                // difference is 0, so the list ends and the toast shows.
                if (totalPage - pageIndex > 0) {
                    pageIndex += 1
                    this@RubbingListActivity.getData()
                } else {
                    finishGetData()
                    // This runs after finishGetData has ended loading, because otherwise
                    // resetIndex would see isLoading and defer again.
                    if (pendingReset) {
                        pendingReset = false
                        resetIndex()
                    }
                    ToastUtils.showShort("没有更多了")
                }
            }
            setOnItemClickListener { _, _, position ->
                mDataList[position].run {
                    val manuscriptId = this.handleId
                    // Detail mode comes from the radio button checked at the time of the click.
                    val isPic = mSearchGroup.checkedRadioButtonId == R.id.mStatus3
                    // The record then goes out as a sticky "ADD_RUBBING" event, which stays
                    // deliverable to subscribers that register after the post.
                    AddRubbingActivity.startActivity(manuscriptId, isPic)

                    // 数据传递
                    BusUtils.postSticky("ADD_RUBBING", mDataList[position])
                }
            }
        }
        mDataRv.adapter = mDataAdapter

        // 空的页面
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
    }

    /**
     * 重置页码
     */
    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            // The pending load-more's response path sees this flag and restarts from page 1 there.
            pendingReset = true
            return
        }
        pageIndex = 1

        // Pushing the emptied list shows the empty view at once, before page 1 arrives.
        mDataList.clear()
        mDataAdapter.setList(mDataList)

        getData()
    }

    /**
     * 获取数据
     */
    private fun getData() {
        mPresenter.getData(
            this@RubbingListActivity,
            mSearchGroup.checkedRadioButtonId,
            pageIndex,
            mSearchInput.searchText
        )
    }

    private fun finishGetData() {
        finishFresh(mRefreshLay)

        // Only a load-more fetch leaves this flag set; refresh and reset fetches skip this step.
        if (mDataAdapter.loadMoreModule.isLoading) {
            mDataAdapter.loadMoreModule.loadMoreEnd(true)
        }
    }

    override fun onNetError(netError: NetError?) {
        super.onNetError(netError)

        finishGetData()
        // A failed page still has to release a deferred reset, or the new filter would never be
        // fetched.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
        }
    }

    override fun onGetDataList(resp: RubbingListResp?) {
        finishGetData()
        // This response was requested under the old filter or page, so it is dropped and page 1 is
        // fetched fresh.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            return
        }

        // A page-1 response replaces the list, and later pages append to it.
        if (pageIndex == 1) {
            mDataList.clear()
        }

        // Each kept response replaces the page count that gates loading more.
        totalPage = resp!!.totalPage!!

        mDataList.addAll(resp.data!!)
        // The same list instance is passed back so the adapter redraws all loaded pages.
        mDataAdapter.setList(mDataList)
    }

}
