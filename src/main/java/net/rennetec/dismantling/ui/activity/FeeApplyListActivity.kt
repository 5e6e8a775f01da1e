/*
 * Lists vehicles to pick for a fee payment, with paging, and reloads from page 1 after a refresh,
 * search or filter change. A label shows the selected count, which the adapter's check callback
 * keeps current. Requests go through the presenter and come back in onGetDataList or onNetError. A
 * reset asked for while a load-more page is loading waits in pendingReset until that page answers.
 * The confirm button passes the loaded list to the presenter's checkData. onGo2AddPrepay opens the
 * add screen and sends it the vehicles it receives through a sticky bus event. BusUtils can also
 * run resetIndex under the REFRESH_DATA tag.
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

import kotlinx.android.synthetic.main.activity_fee_apply_list.*

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.FeeApplyListResp
import net.rennetec.dismantling.mvp.presenter.FeeApplyListPresenter
import net.rennetec.dismantling.mvp.view.FeeApplyListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.FeeApplyListAdapter
import net.rennetec.dismantling.ui.adapter.FeeApplyListItemAdapter
import net.rennetec.dismantling.widget.ClearEditText

/**
 * 准备缴费  选择缴费车辆
 */
class FeeApplyListActivity : BaseMvpActivity<FeeApplyListPresenter>(), FeeApplyListView {

    /**
     * The adapter is built on this same list, so checkData receives exactly the loaded rows.
     */
    private val mDataList = mutableListOf<FeeApplyListResp.Data>()
    private lateinit var mDataAdapter: FeeApplyListAdapter


    private var pageIndex: Int = 1      //分页页码
    private var totalPage: Int = 0      //总页数
    /**
     * The next handler that finishes a fetch clears this flag and runs the deferred reset.
     */
    private var pendingReset = false

    override fun bindLayout(): Int {
        return R.layout.activity_fee_apply_list
    }

    override fun createPresenter(): FeeApplyListPresenter {
        return FeeApplyListPresenter()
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
        // Registers the button with the base class, which delivers its clicks to onViewClicked.
        setOnClickListener(mConfirmBtn)
    }

    override fun doBusiness(bundle: Bundle?) {
        initAdapter()
        getData()
        // The list is still empty here, because the first page arrives asynchronously.
        mCarCount.text = "已选择 0 辆"
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = FeeApplyListAdapter(mDataList, object : FeeApplyListItemAdapter.ICheckChangeListener{
            override fun onCheckChange(count: Int) {
                // The label reads the adapter's own tally, not the count argument.
                mCarCount.text = "已选择 ${mDataAdapter.getCheckCount()} 辆"
            }
        })

        //加载更多
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mDataAdapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // For example, with totalPage 2, pageIndex 1 loads page 2, and pageIndex 2 then
                // stops with the no-more toast.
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
    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            // Deferring also skips the counter reset below until the deferred reset runs.
            pendingReset = true
            return
        }
        pageIndex = 1
        mDataList.clear()
        // Emptying the list drops every row along with its selection.
        mDataAdapter.setList(mDataList)
        getData()

        // No row is left after the clear above, so the counter goes back to zero.
        mCarCount.text = "已选择0辆"
    }

    fun getData() {
        mPresenter.getData(this, pageIndex, mSearchInput.searchText, mSearchGroup.checkedRadioButtonId)
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mConfirmBtn -> {
                // The whole loaded list is passed, both checked and unchecked rows.
                mPresenter.checkData(mDataList)
            }
        }
    }

    private fun finishGetData() {
        finishFresh(mRefreshLay)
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

    override fun onGetDataList(result: FeeApplyListResp?) {
        finishGetData()
        // finishGetData ran first and ended the load-more state, so the resetIndex below fetches
        // page 1 instead of only setting the flag again.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            return
        }
        if (pageIndex == 1) {
            mDataList.clear()
        }
        // A null result, totalPage or data throws in these lines.
        totalPage = result?.totalPage!!
        mDataList.addAll(result.data!!)
        mDataAdapter.setList(mDataList)
    }

    override fun onGo2AddPrepay(newList: MutableList<FeeApplyListResp.Data>) {
        // The list is posted as a sticky event after the screen starts, so the add screen still
        // gets it when it subscribes later.
        startActivity(AddFeeApplyActivity::class.java)
        //通过粘性事件把选中的车辆传给新增页面
        BusUtils.postSticky("ADD_FEE_APPLY", newList)
    }
}
