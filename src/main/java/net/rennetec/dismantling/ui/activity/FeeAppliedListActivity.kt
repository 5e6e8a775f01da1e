/*
 * Shows a paged list of applied prepayments that goes back to page 1 on pull-to-refresh, search,
 * clearing the search box or a filter change. Each request passes the page, search text and
 * checked filter id to the presenter. The answer arrives in onGetDataList or onNetError, and both
 * stop the refresh and load-more indicators. If a reset is asked for while a load-more page is
 * loading, pendingReset holds it until that page answers, so the late page is not appended to the
 * reset list.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener

import kotlinx.android.synthetic.main.activity_fee_applied_list.*

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.FeeAppliedListResp
import net.rennetec.dismantling.mvp.presenter.FeeAppliedListPresenter
import net.rennetec.dismantling.mvp.view.FeeAppliedListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.FeeAppliedListAdapter
import net.rennetec.dismantling.widget.ClearEditText

/**
 * 已申请预存款列表
 */
class FeeAppliedListActivity : BaseMvpActivity<FeeAppliedListPresenter>(), FeeAppliedListView {

    /**
     * The adapter is built on this same list, so a click position indexes straight into it.
     */
    private val mDataList = mutableListOf<FeeAppliedListResp.Data>()
    private lateinit var mDataAdapter: FeeAppliedListAdapter


    /**
     * Page numbers start at 1, and page 1 replaces the list instead of extending it.
     */
    private var pageIndex: Int = 1      //分页页码
    /**
     * This stays 0 until the first response, so a load-more before then finds no pages left.
     */
    private var totalPage: Int = 0      //总页数
    /**
     * The next handler that finishes a fetch clears this flag and runs the reset.
     */
    private var pendingReset = false

    override fun bindLayout(): Int {
        return R.layout.activity_fee_applied_list
    }

    override fun createPresenter(): FeeAppliedListPresenter {
        return FeeAppliedListPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        mRefreshLay.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                resetIndex()
            }
        })

        /**
         * 搜索框事件
         */
        mSearchInput.setActionListener(object : ClearEditText.IActionCallBack {
            override fun onSearchAction(keyWord: String?) {
                resetIndex()
            }

            override fun onDeleteAction() {
                // 搜索框内容清空
                resetIndex()
            }
        })

        /**
         * 筛选条件切换后重新加载
         */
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
        mDataAdapter = FeeAppliedListAdapter(mDataList)

        mDataAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // A null payId throws here.
                val item = mDataList[position]
                //去详情   预存款编号
                FeeAppliedDetailActivity.startActivity(item.payId!!)
            }
        })

        //加载更多
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mDataAdapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // For example, with totalPage 3, pageIndex 2 fetches page 3, while pageIndex 3
                // ends the loading and shows the no-more toast.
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

        mDataRv.adapter = mDataAdapter

        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
    }

    /**
     * 重置页码
     */
    private fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            pendingReset = true
            return
        }
        pageIndex = 1
        mDataList.clear()
        // Pushing the empty list before fetching clears the old rows at once instead of leaving
        // them until page 1 arrives.
        mDataAdapter.setList(mDataList)

        getData()
    }

    fun getData() {
        mPresenter.getData(this, pageIndex, mSearchInput.searchText, mSearchGroup.checkedRadioButtonId)
    }

    private fun finishGetData() {
        finishFresh(mRefreshLay)
        // Only a load-more fetch is in this state, and ending it makes isLoading false, which the
        // pending-reset checks after this call rely on.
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

    override fun onGetDataList(result: FeeAppliedListResp?) {
        // Finishing first ends any load-more state, so the resetIndex below fetches again instead
        // of only setting the flag again.
        finishGetData()
        if (pendingReset) {
            pendingReset = false
            // The page that arrived belongs to the old query, so it is dropped.
            resetIndex()
            return
        }
        if (pageIndex == 1) {
            mDataList.clear()
        }
        // A null result, totalPage or data throws here.
        totalPage = result?.totalPage!!
        mDataList.addAll(result.data!!)
        mDataAdapter.setList(mDataList)
    }

}
