/*
 * Shows a paged, searchable list of vehicle records and opens AddProceduresActivity for a tapped
 * item. The presenter gets the filter, page number and search text, and answers through
 * onGetDataList or onNetError. Refresh, search, clearing the search, changing the filter and the
 * REFRESH_DATA bus event all restart at page 1 through resetIndex. A reset that arrives while a
 * load-more page is loading waits in pendingReset until that request ends.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_procedures_list.*

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.CarInfoResp
import net.rennetec.dismantling.data.response.ProceduresListResp
import net.rennetec.dismantling.mvp.presenter.ProceduresListPresenter
import net.rennetec.dismantling.mvp.view.ProceduresListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.ProceduresListAdapter
import net.rennetec.dismantling.widget.ClearEditText

class ProceduresListActivity : BaseMvpActivity<ProceduresListPresenter>(), ProceduresListView {

    private lateinit var mDataAdapter: ProceduresListAdapter
    /**
     * Page count from the last successful response; it stays 0 until one arrives.
     */
    private var totalPage = 0

    private var pageIndex = 1   //当前页

    /**
     * Set when resetIndex is called during a load-more request; the end-of-load paths clear it and
     * run resetIndex again.
     */
    private var pendingReset = false

    /**
     * The adapter is built on this list; it is changed in place and passed back through setList.
     */
    private val mDataList = ArrayList<CarInfoResp.Data>()

    override fun bindLayout() = R.layout.activity_procedures_list

    override fun createPresenter() = ProceduresListPresenter()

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
            override fun onSearchAction(key: String?) {
                resetIndex()
            }

            override fun onDeleteAction() {
                resetIndex()
            }
        })

        mSearchGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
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
        mDataRv.layoutManager = LinearLayoutManager(this)

        mDataAdapter = ProceduresListAdapter(mDataList)

        mDataAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = mDataList[position]

            AddProceduresActivity.startActivity(item.id!!)

            // A sticky post is also delivered to a subscriber that registers after the post.
            BusUtils.postSticky("ADD_PROCEDURES", item)     //将当前车辆信息传过去
        }

        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mDataAdapter.loadMoreModule.setOnLoadMoreListener {
            // Example: with totalPage 3 and pageIndex 2, the difference is 1, so page 3 is
            // requested; at pageIndex 3 it is 0 and the end branch runs.
            if (totalPage - pageIndex > 0) {
                pageIndex++

                getData()
            } else {
                finishGetData()
                // This check comes after finishGetData has ended the loading state; before that,
                // resetIndex would see isLoading and only set the flag again.
                if (pendingReset) {
                    pendingReset = false
                    resetIndex()
                }

                ToastUtils.showShort("没有更多了")
            }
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
        pageIndex = 1

        mDataList.clear()
        mDataAdapter.setList(mDataList)

        getData()
    }

    fun getData() {
        mPresenter.getData(this, mSearchGroup.checkedRadioButtonId, pageIndex, mSearchInput.searchText)
    }

    private fun finishGetData() {
        finishFresh(mRefreshLay)

        // Closes the load-more footer so isLoading turns false, which resetIndex depends on; a
        // swipe refresh leaves the module alone.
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

    override fun onGetDataList(result: ProceduresListResp?) {
        finishGetData()
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            // This result was fetched for the old page and query, so it is dropped and replaced by
            // the new page-1 request.
            return
        }

        // Page 1 replaces the list rather than adding to it.
        if (pageIndex == 1) {
            mDataList.clear()
        }

        totalPage = result?.totalPage!!

        mDataList.addAll(result.data!!)
        mDataAdapter.setList(mDataList)
    }
}
