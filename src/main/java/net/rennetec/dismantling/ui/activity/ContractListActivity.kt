/*
 * Shows a paged, searchable list of contracts and hands the tapped contract on to
 * AddOrderActivity2. Pull-to-refresh, search, clear and the "REFRESH_DATA" bus event all call
 * resetIndex, which restarts at page 1. Scrolling to the end calls getData for the next page. The
 * presenter replies through onGetDataList or onNetError, and both end the refresh and load-more
 * spinners. pendingReset holds back a reset that arrives while a load-more request is running, and
 * the reset is replayed once that request finishes.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.hjq.bar.TitleBar
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.ContractListResp
import net.rennetec.dismantling.data.response.ProceduresDealListResp
import net.rennetec.dismantling.event.ChooseContractEvent
import net.rennetec.dismantling.mvp.presenter.ContractListPresenter
import net.rennetec.dismantling.mvp.view.ContractListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.ContractListAdapter
import net.rennetec.dismantling.widget.ClearEditText

/**
 * 合同列表页
 */
class ContractListActivity : BaseMvpActivity<ContractListPresenter>(), ContractListView {

    /**
     * Wraps mDataList itself, so every change to that list is followed by setList to redraw.
     */
    private lateinit var mDataAdapter: ContractListAdapter
    private var totalPage = 0
    private var pageIndex = 1
    private val mDataList = arrayListOf<ContractListResp.Data>()
    /**
     * Created in doBusiness and reused for every selection; getCarInfo and the item click both
     * need it to exist already.
     */
    private lateinit var mEvent: ChooseContractEvent
    private var pendingReset = false

    override fun bindLayout(): Int = R.layout.activity_contract_list
    override fun createPresenter(): ContractListPresenter = ContractListPresenter()

    override fun initTitle() = findViewById<TitleBar>(R.id.mTitleLay).setOnTitleBarListener(this)

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        findViewById<SwipeRefreshLayout>(R.id.mRefreshLay).setOnRefreshListener { resetIndex() }
        findViewById<ClearEditText>(R.id.mSearchInput).setActionListener(object : ClearEditText.IActionCallBack {
            override fun onSearchAction(key: String?) = resetIndex()
            override fun onDeleteAction() = resetIndex()
        })
    }

    override fun doBusiness(bundle: Bundle?) {
        mEvent = ChooseContractEvent()
        initAdapter()
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.mDataRv).layoutManager = LinearLayoutManager(this)
        mDataAdapter = ContractListAdapter(mDataList)
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mDataAdapter.loadMoreModule.setOnLoadMoreListener {
            // Asks for another page only while pages remain; with totalPage 3, pageIndex 2 loads
            // page 3, and pageIndex 3 stops here.
            if (totalPage - pageIndex > 0) {
                pageIndex++
                getData()
            } else {
                // Closes the load-more state first, so a deferred reset run just after it is not
                // deferred again.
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
            mEvent.contractInfo = data
            // Sticky, so the subscriber receives it even if it registers later; the event carries
            // both the chosen contract and any car info set earlier.
            BusUtils.postSticky("FINISH_CHOOSE_CONTRACT", mEvent)
            startActivity(AddOrderActivity2::class.java)
        }
        findViewById<RecyclerView>(R.id.mDataRv).adapter = mDataAdapter
    }

    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            pendingReset = true
            return
        }
        // Clears the rows before fetching, so stale results vanish while page 1 loads.
        pageIndex = 1
        mDataList.clear()
        mDataAdapter.setList(mDataList)
        getData()
    }

    @BusUtils.Bus(tag = "CHOOSE_CONTRACT", sticky = true)
    fun getCarInfo(data: ProceduresDealListResp.Data) {
        // Removed once handled, so the same car info is not delivered to this screen again.
        BusUtils.removeSticky("CHOOSE_CONTRACT")
        mEvent.carInfo = data
        getData()
    }

    /**
     * mEvent.carInfo stays null until a "CHOOSE_CONTRACT" event arrives.
     */
    private fun getData() = mPresenter.getData(this, pageIndex, mEvent.carInfo, findViewById<ClearEditText>(R.id.mSearchInput).searchText)

    private fun finishGetData() {
        finishFresh(findViewById<SwipeRefreshLayout>(R.id.mRefreshLay))
        if (mDataAdapter.loadMoreModule.isLoading) {
            // In the load-more module used here, passing true hides the end-of-list footer instead
            // of showing it.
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

    override fun onGetDataList(result: ContractListResp) {
        finishGetData()
        // The reply belongs to the query that was interrupted, so it is dropped and page 1 is
        // fetched again.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            return
        }
        // Page 1 replaces the list, and later pages append to it.
        if (pageIndex == 1) {
            mDataList.clear()
        }
        totalPage = result.totalPage
        // The response must carry non-null data, or this throws.
        mDataList.addAll(result.data!!)

        // Shows the empty-state layout when the whole result set, not only the latest page, is
        // empty.
        if (mDataList.isEmpty()) {
            mDataAdapter.setEmptyView(R.layout.layout_empty_contract)
        } else {
            mDataAdapter.removeEmptyView()
        }
        mDataAdapter.setList(mDataList)
    }
}
