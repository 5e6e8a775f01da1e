/*
 * Shows a paged, filterable list of trailer dispatch records, with a search box, a status radio
 * group and pull-to-refresh. Refresh, search, clearing the search and changing the filter all call
 * resetIndex, which restarts the list from page 1; resetIndex can also be reached through the
 * REFRESH_DATA bus tag. Each request goes out through the presenter, and its result comes back in
 * onGetDataList or onNetError. Load-more asks for the next page until totalPage is reached. The
 * pendingReset flag delays a reset while a load-more request is still running.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener

import kotlinx.android.synthetic.main.activity_trailer_dispatch_list.*

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.TrailerDispatchListResp
import net.rennetec.dismantling.data.response.TrailerDispatchListResp.Data
import net.rennetec.dismantling.mvp.presenter.TrailerDispatchListPresenter
import net.rennetec.dismantling.mvp.view.TrailerDispatchListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.TrailerDispatchListAdapter
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.widget.ClearEditText

class TrailerDispatchListActivity : BaseMvpActivity<TrailerDispatchListPresenter>(), TrailerDispatchListView {

    private lateinit var mDataAdapter: TrailerDispatchListAdapter

    /**
     * Taken from the latest response and kept at 0 until one arrives, so load-more finds no
     * further page before then.
     */
    private var totalPage = 0

    private val mDataList: ArrayList<Data> = ArrayList()

    /**
     * The page index starts at 1, the page that resetIndex always goes back to.
     */
    private var pageIndex = 1

    /**
     * Cleared by whichever runs next of onGetDataList, onNetError or the no-more-pages branch, and
     * each of these then calls resetIndex again.
     */
    private var pendingReset = false

    override fun bindLayout(): Int = R.layout.activity_trailer_dispatch_list

    override fun createPresenter(): TrailerDispatchListPresenter = TrailerDispatchListPresenter()

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        mRefreshLay.setOnRefreshListener { resetIndex() }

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

        setOnClickListener(mAddBtn)
    }

    override fun doBusiness(bundle: Bundle?) {
        // The adapter must be built before any fetch, because the callbacks and resetIndex read
        // mDataAdapter.
        initAdapter()
        getData()
    }

    private fun initAdapter() {
        mDataRv.run {
            layoutManager = LinearLayoutManager(this@TrailerDispatchListActivity)
            mDataAdapter = TrailerDispatchListAdapter(mDataList)
            // When the first page does not fill the screen, load-more is not triggered on its own.
            mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
            mDataAdapter.loadMoreModule.setOnLoadMoreListener {
                // With totalPage 3, pageIndex 2 gives 1 > 0, so page 3 is fetched; with pageIndex
                // 3 the difference is 0, and the list ends.
                if (totalPage - pageIndex > 0) {
                    pageIndex++
                    getData()
                } else {
                    // The load-more state is ended before the deferred reset runs, so resetIndex
                    // does not just set the flag again.
                    finishGetData()
                    if (pendingReset) {
                        pendingReset = false
                        resetIndex()
                    }
                    ToastUtils.showShort("没有更多了")
                }
            }
            mDataAdapter.setOnItemChildClickListener { _, view, position ->
                val data = mDataList[position]
                when (view.id) {
                    R.id.mItemBtn -> {
                        // drafts are reopened for editing, others show the detail page
                        if (data.isDraft) {
                            AddTrailerDispatchActivity.startActivity(data.id!!)
                        } else {
                            TrailerDispatchDetailActivity.startActivity(data.id!!)
                        }
                    }
                    R.id.mItemContact -> {
                        // The call dialog opens only when the number passes a simple mobile check;
                        // otherwise the tap does nothing.
                        if (RegexUtils.isMobileSimple(data.trailDriverMobile)) {
                            DialogUtils.getConfirmDialog("确认拨打\n${data.trailDriverMobile}?",
                                DialogBtnClickListener { dialog, _, _ ->
                                    dialog?.dismiss()
                                    PhoneUtils.dial(data.trailDriverMobile!!)
                                })?.showInActivity(this@TrailerDispatchListActivity)
                        }
                    }
                }
            }
            mDataRv.adapter = mDataAdapter
            mDataAdapter.setEmptyView(R.layout.layout_empty_data)
        }
    }

    fun getData() {
        // The checked radio button's view id is passed unchanged as the status filter.
        val dispatchStatus = mSearchGroup.checkedRadioButtonId
        val searchKey = mSearchInput.searchText
        mPresenter.getData(this, pageIndex, dispatchStatus, searchKey)
    }

    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            pendingReset = true
            return
        }
        pageIndex = 1
        // Emptying the shown list before the fetch keeps old rows from an earlier filter off
        // screen while the new page loads.
        mDataList.clear()
        mDataAdapter.setList(mDataList)
        getData()
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mAddBtn -> AddTrailerDispatchActivity.startActivity()
        }
    }

    private fun finishGetData() {
        finishFresh(mRefreshLay)
        if (mDataAdapter.loadMoreModule.isLoading) {
            mDataAdapter.loadMoreModule.loadMoreEnd(true)
        }
    }

    override fun onGetDataList(result: TrailerDispatchListResp?) {
        finishGetData()
        // A reset is pending, so this response belongs to the old query and is dropped rather than
        // shown.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            return
        }
        // Page 1 replaces the list; every later page is appended to it.
        if (pageIndex == 1) {
            mDataList.clear()
        }
        // A null result, totalPage or data throws here.
        totalPage = result!!.totalPage!!
        mDataList.addAll(result.data!!)
        mDataAdapter.setList(mDataList)
    }

    override fun onNetError(error: NetError?) {
        super.onNetError(error)
        // An error also stops the spinners and runs any deferred reset, so a reset asked for
        // during load-more still happens.
        finishGetData()
        if (pendingReset) {
            pendingReset = false
            resetIndex()
        }
    }
}
