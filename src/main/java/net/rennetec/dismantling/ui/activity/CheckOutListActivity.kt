/*
 * Shows a paged, searchable list of check-out records. Each page is fetched through the presenter
 * using the checked radio button id, the page number and the search text. Pull-to-refresh, search,
 * clear, a radio change and the "REFRESH_DATA" bus event all lead to resetIndex, which starts
 * again from page 1. Load-more moves to the next page while pages remain. Each result, or error,
 * arrives in onGetDataList or onNetError, and both first stop the indicators. pendingReset holds
 * back a reset asked for while a load-more page is still on its way, until that page returns.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.hjq.bar.TitleBar
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.CarInfoResp
import net.rennetec.dismantling.data.response.CheckOutListResp
import net.rennetec.dismantling.mvp.presenter.CheckOutListPresenter
import net.rennetec.dismantling.mvp.view.CheckOutListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.CheckOutListAdapter
import net.rennetec.dismantling.widget.ClearEditText

class CheckOutListActivity : BaseMvpActivity<CheckOutListPresenter>(), CheckOutListView {


    override fun bindLayout(): Int = R.layout.activity_check_out_list

    override fun createPresenter(): CheckOutListPresenter = CheckOutListPresenter()

    override fun initTitle() {
        findViewById<TitleBar>(R.id.mTitleLay).setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // Pull-to-refresh throws away the loaded pages and starts again from page 1.
        findViewById<SwipeRefreshLayout>(R.id.mRefreshLay).setOnRefreshListener { resetIndex() }
        findViewById<ClearEditText>(R.id.mSearchInput).setActionListener(object :
            ClearEditText.IActionCallBack {
            override fun onSearchAction(key: String?) {
                resetIndex()
            }

            override fun onDeleteAction() {
                resetIndex()
            }
        })
        // The checked button is part of the query, so any change reloads from the first page.
        findViewById<RadioGroup>(R.id.mSearchGroup).setOnCheckedChangeListener { _, _ -> resetIndex() }
    }

    override fun doBusiness(bundle: Bundle?) {
        initAdapter()
        getData()

    }

    private lateinit var mDataAdapter: CheckOutListAdapter
    /**
     * Set from each response; it stays 0 until the first page arrives.
     */
    private var totalPage = 0
    /**
     * The page number is 1-based; resetIndex sets it back to 1, and load-more raises it by one.
     */
    private var pageIndex = 1
    /**
     * The adapter is built on this list and setList is given it again, so changes here are what
     * the adapter shows.
     */
    private val mDataList = arrayListOf<CarInfoResp.Data>()
    /**
     * Set only by resetIndex while load-more is busy; each response, error or end of pages clears
     * it and runs the reset.
     */
    private var pendingReset = false
    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.mDataRv).layoutManager = LinearLayoutManager(this)
        mDataAdapter = CheckOutListAdapter(mDataList)
        // Load-more does not fire when the first page does not fill the screen.
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mDataAdapter.loadMoreModule.setOnLoadMoreListener {
            // Example: with totalPage 3 and pageIndex 2, 3 - 2 = 1 > 0, so page 3 is requested; at
            // pageIndex 3 the difference is 0 and loading ends.
            if (totalPage - pageIndex > 0) {
                pageIndex++
                getData()
            } else {
                // No request is made here, so the deferred reset must be handled in this branch.
                finishGetData()
                if (pendingReset) {
                    pendingReset = false
                    resetIndex()
                }
                ToastUtils.showShort("没有更多了")
            }
        }
        mDataAdapter.setOnItemClickListener { adapter, view, position ->
            val data = mDataList[position]
            // The second argument is true only when the rb_check button is checked.
            AddCheckOutActivity.startActivity(
                data.handleId,
                findViewById<RadioGroup>(R.id.mSearchGroup).checkedRadioButtonId == R.id.rb_check
            )
            // The post is sticky, so a receiver that registers after this call still gets the
            // record.
            BusUtils.postSticky("ADD_CHECK_OUT", data)
        }
        findViewById<RecyclerView>(R.id.mDataRv).adapter = mDataAdapter
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
    }

    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            pendingReset = true
            return
        }
        // The list is cleared and shown at once, before the first page comes back.
        pageIndex = 1
        mDataList.clear()
        mDataAdapter.setList(mDataList)
        getData()
    }

    fun getData() {
        // The query reads the current UI state each time it is called.
        mPresenter.getData(
            this,
            findViewById<RadioGroup>(R.id.mSearchGroup).checkedRadioButtonId,
            pageIndex,
            findViewById<ClearEditText>(R.id.mSearchInput).searchText
        )
    }

    private fun finishGetData() {
        finishFresh(findViewById<SwipeRefreshLayout>(R.id.mRefreshLay))
        // Ends the load-more state only when one is running, and hides the footer.
        if (mDataAdapter.loadMoreModule.isLoading) {
            mDataAdapter.loadMoreModule.loadMoreEnd(true)
        }
    }

    /**
     * Errors also stop the indicators and run a deferred reset, so the list does not stay stuck
     * loading.
     */
    override fun onNetError(error: NetError?) {
        super.onNetError(error)
        finishGetData()
        if (pendingReset) {
            pendingReset = false
            resetIndex()
        }
    }

    override fun onGetDataList(result: CheckOutListResp?) {
        finishGetData()
        // The page belongs to the old query, so it is dropped and the reset is run.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            return
        }
        // Page 1 replaces the list; later pages are added to the end.
        if (pageIndex == 1) {
            mDataList.clear()
        }
        totalPage = result?.totalPage!!
        mDataList.addAll(result.data!!)
        mDataAdapter.setList(mDataList)
    }


}
