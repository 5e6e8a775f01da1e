/*
 * Shows a paged, searchable list of weight records, fetched through WeightListPresenter by checked
 * radio button, search text and page number. Refreshing, searching, clearing the search, switching
 * the radio group and the REFRESH_DATA bus event all restart from page 1 via resetIndex. Scrolling
 * to the end asks for the next page until totalPage is reached. A reset that arrives while a page
 * is loading is only recorded in pendingReset, and it is carried out once that page arrives or
 * fails.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.listener.OnLoadMoreListener

import kotlinx.android.synthetic.main.activity_weight_list.*

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.CarInfoResp
import net.rennetec.dismantling.data.response.WeightListResp
import net.rennetec.dismantling.mvp.presenter.WeightListPresenter
import net.rennetec.dismantling.mvp.view.WeightListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.WeightListAdapter
import net.rennetec.dismantling.widget.ClearEditText

class WeightListActivity : BaseMvpActivity<WeightListPresenter>(), WeightListView {

    override fun bindLayout(): Int {
        return R.layout.activity_weight_list
    }

    override fun createPresenter(): WeightListPresenter {
        return WeightListPresenter()
    }

    override fun initTitle() {
        mTitleLay.onTitleBarListener = this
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
        mDataRv.run {
            layoutManager = LinearLayoutManager(this@WeightListActivity)
            mDataAdapter = WeightListAdapter(mDataList)
            mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false;
            mDataAdapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore() {
                    // Pages count from 1. With totalPage 3, a load-more at pageIndex 2 fetches
                    // page 3. At pageIndex 3 the difference is 0, so loading stops and any pending
                    // reset runs.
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
            mDataAdapter.setOnItemClickListener { _, _, position ->
                run {
                    val bean = mDataList[position]
                    val handleId = bean.handleId
                    mSearchGroup.run {
                        // The boolean passed is whether radio_no is checked. The tapped row is
                        // also posted as a sticky ADD_WEIGHT event, so it stays available to
                        // subscribers that register later.
                        AddWeightActivity.startActivity(handleId, checkedRadioButtonId == R.id.radio_no)
                    }
                    BusUtils.postSticky("ADD_WEIGHT", bean)
                }
            }
            adapter = mDataAdapter
        }
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
    }

    private var pageIndex = 1
    private var totalPage = 0
    private val mDataList = ArrayList<CarInfoResp.Data>()
    private lateinit var mDataAdapter: WeightListAdapter
    private var pendingReset = false

    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            pendingReset = true
            return
        }
        pageIndex = 1
        mDataList.clear()
        // The emptied list is pushed to the adapter before fetching, so the old rows disappear at
        // once.
        mDataAdapter.setList(mDataList)
        getData()
    }

    private fun getData() {
        mPresenter.getData(
            this,
            mSearchGroup.checkedRadioButtonId,
            pageIndex,
            mSearchInput.searchText
        )
    }

    private fun finishGetData() {
        finishFresh(mRefreshLay)
        // Ending the load-more state also lets a deferred resetIndex proceed, since resetIndex
        // checks isLoading.
        if (mDataAdapter.loadMoreModule.isLoading)
            mDataAdapter.loadMoreModule.loadMoreEnd(true)
    }

    override fun onNetError(error: NetError?) {
        super.onNetError(error)
        finishGetData()
        // A failed request still carries out a deferred reset, so a reset requested during the
        // request is not lost.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
        }
    }

    override fun onGetDataList(result: WeightListResp?) {
        finishGetData()
        // A page that arrives while a reset is pending is discarded, and the list starts over from
        // page 1.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            return
        }
        // Page 1 replaces the list; later pages are appended.
        if (pageIndex == 1)
            mDataList.clear()
        // totalPage is updated from every response and bounds the next load-more.
        totalPage = result?.totalPage!!
        mDataList.addAll(result.data!!)
        mDataAdapter.setList(mDataList)
    }
}
