/*
 * Shows a paged, filterable list of CarInfoResp.Data records that InspectionListPresenter fetches,
 * and opens AddInspectionActivity for a tapped row. Pull-to-refresh, a search or clear in the
 * search box, a radio-group change and the "REFRESH_DATA" bus tag all go through resetIndex, which
 * goes back to page 1. getData sends the checked radio id, page and search text to the presenter,
 * whose reply comes back in onGetDataList or onNetError. The pendingReset flag holds back a reset
 * while a load-more page is in flight, and whichever callback ends that load carries the reset
 * out.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_inspection_list.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.CarInfoResp
import net.rennetec.dismantling.data.response.InspectionListResp
import net.rennetec.dismantling.mvp.presenter.InspectionListPresenter
import net.rennetec.dismantling.mvp.view.InspectionListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.InspectionListAdapter
import net.rennetec.dismantling.widget.ClearEditText

/**
 * 车辆查验列表
 */
class InspectionListActivity : BaseMvpActivity<InspectionListPresenter>(), InspectionListView {

    /**
     * Last page count the server reported; stays 0 until the first reply, so load-more ends at
     * once before then.
     */
    private var totalPage: Int = 0
    private var pageIndex: Int = 1
    private val mDataList = mutableListOf<CarInfoResp.Data>()
    private lateinit var mDataAdapter: InspectionListAdapter
    /**
     * Set when a reset is asked for during load-more; checked and cleared in the load-more
     * handler, onNetError and onGetDataList.
     */
    private var pendingReset = false

    override fun bindLayout(): Int = R.layout.activity_inspection_list

    override fun createPresenter(): InspectionListPresenter = InspectionListPresenter()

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
        mDataAdapter = InspectionListAdapter(mDataList)
        // Keeps load-more from firing when the first page does not fill the screen.
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mDataAdapter.loadMoreModule.setOnLoadMoreListener {
            // With totalPage 3 and pageIndex 2 this fetches page 3; at pageIndex 3 the difference
            // is 0, so the list ends and the toast shows.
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
            val data = mDataList[position]
            // The flag is true only when the inspected radio button is selected.
            AddInspectionActivity.startActivity(data.handleId, mSearchGroup.checkedRadioButtonId == R.id.rbNoPass)
            // Posted sticky so the screen just started still gets the record even though it
            // subscribes after the post.
            BusUtils.postSticky("ADD_INSPECTION", data)
        }
        mDataRv.adapter = mDataAdapter
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
    }

    /**
     * 重置分页信息
     */
    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            pendingReset = true
            return
        }
        // The list is emptied and shown empty before the request, so old rows never show beside
        // the new filter's first page.
        pageIndex = 1
        mDataList.clear()
        mDataAdapter.setList(mDataList)
        getData()
    }

    /**
     * 请求数据
     */
    private fun getData() {
        // The raw view id of the checked radio button goes to the presenter, which works out the
        // filter from it.
        val selectId = mSearchGroup.checkedRadioButtonId
        val searchText = mSearchInput.searchText
        mPresenter.getData(this, selectId, pageIndex, searchText)
    }

    /**
     * getData结束
     */
    private fun finishGetData() {
        finishFresh(mRefreshLay)
        // Closes the load-more footer only when a load-more is running; a refresh leaves it alone.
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

    override fun onGetDataList(result: InspectionListResp?) {
        finishGetData()
        // The reply belongs to the old filter or page, so it is dropped and a fresh page 1 is
        // requested.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            return
        }
        // Page 1 replaces the list, and later pages are appended to it.
        if (pageIndex == 1) {
            mDataList.clear()
        }
        // A null reply, page count or data list throws here.
        totalPage = result!!.totalPage!!
        mDataList.addAll(result.data!!)
        mDataAdapter.setList(mDataList)
    }
}
