/*
 * The list lives in mDataList, which the adapter shows, and pageIndex and totalPage drive
 * load-more. Pull-to-refresh, a search and clearing the search box all go through resetIndex,
 * which starts again at page 1. If a load-more page is still in flight, pendingReset defers that
 * restart until the page arrives, the request fails or the list ends. initAdapter must run before
 * anything calls resetIndex, since it creates the lateinit adapter.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_company_account_list.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.CompanyAccountListResp
import net.rennetec.dismantling.event.BusConfig
import net.rennetec.dismantling.mvp.presenter.CompanyAccountListPresenter
import net.rennetec.dismantling.mvp.view.CompanyAccountListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.CompanyAccountListAdapter
import net.rennetec.dismantling.widget.ClearEditText

/**
 * Picks one of the company's receiving accounts (AddAdvanceCollectionActivity): a searchable, paged
 * list; the tapped account goes back on the bus under CHOOSE_COMPANY_ACCOUNT.
 */
class CompanyAccountListActivity : BaseMvpActivity<CompanyAccountListPresenter>(),
    CompanyAccountListView {

    /**
     * Page count of the last response; 0 before the first one or after a null result, which ends
     * load-more at once.
     */
    private var totalPage = 0
    private var pageIndex = 1
    private lateinit var mDataAdapter: CompanyAccountListAdapter
    private val mDataList = arrayListOf<CompanyAccountListResp.Data>()
    /**
     * Set by resetIndex during a load-more; whichever of onGetDataList, onNetError or the no-more
     * branch runs next clears it and restarts.
     */
    private var pendingReset = false

    override fun bindLayout(): Int {
        return R.layout.activity_company_account_list
    }

    override fun createPresenter() = CompanyAccountListPresenter()

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        mRefreshLay.setOnRefreshListener {
            resetIndex()
        }
        mSearchInput.setActionListener(object : ClearEditText.IActionCallBack {
            override fun onSearchAction(key: String) {
                resetIndex()
            }

            override fun onDeleteAction() {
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
        mDataAdapter = CompanyAccountListAdapter(mDataList)
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mDataAdapter.loadMoreModule.setOnLoadMoreListener {
            // E.g. totalPage 3: from pageIndex 2 the difference is 1, so page 3 is requested; at
            // pageIndex 3 it is 0 and the list ends.
            if (totalPage - pageIndex > 0) {
                pageIndex++
                getData()
            } else {
                // The loading state ends before the pending reset runs, so resetIndex does not see
                // a load in progress and defer itself again.
                finishGetData()
                if (pendingReset) {
                    pendingReset = false
                    resetIndex()
                }
                ToastUtils.showShort("没有更多了")
            }
        }
        // position indexes mDataList directly, which holds because the adapter was given that same
        // list.
        mDataAdapter.setOnItemClickListener { _, _, position ->
            BusUtils.post(BusConfig.CHOOSE_COMPANY_ACCOUNT, mDataList[position])
            finish()
        }
        mDataRv.adapter = mDataAdapter
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
    }

    fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            pendingReset = true
            return
        }
        pageIndex = 1
        // Clearing and showing the empty list before the request keeps old rows from staying
        // visible under a new search.
        mDataList.clear()
        mDataAdapter.setList(mDataList)
        getData()
    }

    private fun getData() {
        mPresenter.getData(this, pageIndex, mSearchInput.searchText)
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

    override fun onGetDataList(result: CompanyAccountListResp?) {
        finishGetData()
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            // The page just received belongs to the old query, so it is dropped and page 1 is
            // fetched instead.
            return
        }
        if (pageIndex == 1) {
            mDataList.clear()
        }
        totalPage = result?.totalPage ?: 0
        result?.data?.let { mDataList.addAll(it) }
        mDataAdapter.setList(mDataList)
    }
}
