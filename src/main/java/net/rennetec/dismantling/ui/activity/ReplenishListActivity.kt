/*
 * Shows a paged, searchable list filtered by the checked tab and the search text, loading page one
 * at start and further pages as the user scrolls. Pull-to-refresh, a new search, clearing the
 * search, switching tabs and a "REFRESH_DATA" bus post all go through resetIndex, which restarts
 * from page one. The load-more listener and the presenter callbacks share pageIndex, totalPage and
 * pendingReset. A reset asked for while a load-more page is in flight is deferred. It runs once
 * that page, its error or the end-of-list callback arrives, and such a page is then dropped.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_replenish_list.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.ReplenishListResp
import net.rennetec.dismantling.mvp.presenter.ReplenishListPresenter
import net.rennetec.dismantling.mvp.view.ReplenishListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.ReplenishListAdapter
import net.rennetec.dismantling.widget.ClearEditText

class ReplenishListActivity : BaseMvpActivity<ReplenishListPresenter>(), ReplenishListView {

    override fun bindLayout(): Int = R.layout.activity_replenish_list

    override fun createPresenter() = ReplenishListPresenter()

    /**
     * totalPage comes from the latest response, and pageIndex is the page most recently requested,
     * counting from 1.
     */
    private var totalPage = 0
    private var pageIndex = 1
    private lateinit var mDataAdapter: ReplenishListAdapter
    private val mDataList = ArrayList<ReplenishListResp.Data>()
    /**
     * Set when resetIndex runs during a load-more, then cleared and acted on by the next response,
     * error or end-of-list callback.
     */
    private var pendingReset = false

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
        mDataAdapter = ReplenishListAdapter(mDataList)
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mDataAdapter.loadMoreModule.setOnLoadMoreListener {
            // Asks for the next page only while pages remain: with totalPage 3, pageIndex 2 moves
            // to 3, while pageIndex 3 gives 0 and ends loading.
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
        mDataAdapter.setOnItemClickListener { _, _, position ->
            val id = mDataList[position].id
            val addReplenish =
                mSearchGroup.checkedRadioButtonId == R.id.rbTabComplete

            AddReplenishActivity.startActivity(id, addReplenish)

        }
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
        // Clears the shown rows at once so old results disappear while page one loads.
        pageIndex = 1
        mDataList.clear()
        mDataAdapter.setList(mDataList)
        getData()

    }


    private fun getData() {
        // The presenter receives the checked radio button's view id as the type.
        val type = mSearchGroup.checkedRadioButtonId
        val key = mSearchInput.getSearchText()

        mPresenter.getData(this, type, pageIndex, key)
    }

    private fun finishGetData() {
        finishFresh(mRefreshLay)
        // Ending load-more here clears isLoading, which lets a deferred resetIndex called just
        // after this proceed instead of deferring itself again.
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

    override fun onGetDataList(result: ReplenishListResp?) {
        finishGetData()
        // A reset arrived while this page was loading, so the page belongs to the old filter; drop
        // it and start again from page one.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            return
        }
        // Page one replaces the list, and later pages are appended to it.
        if (pageIndex == 1) {
            mDataList.clear()
        }
        totalPage = result?.totalPage!!
        mDataList.addAll(result.data!!)
        mDataAdapter.setList(mDataList)

    }

}
