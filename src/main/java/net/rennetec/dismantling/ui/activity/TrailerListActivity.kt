/*
 * Shows a paged, searchable list of trailers. It can be used to browse, opening a detail screen,
 * or, when started with IS_CHOOSE true, to pick one trailer and post it on the bus. Swipe refresh,
 * search, clearing the search, filter changes and the REFRESH_DATA bus event all go through
 * resetIndex, which restarts at page 1 and asks the presenter through getData. Results come back
 * in onGetDataList or onNetError, and load-more moves pageIndex forward while totalPage is still
 * ahead of it. pendingReset holds a reset that was asked for while a load-more page was in flight;
 * the result, error and no-more paths each carry it out after the spinners stop.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog
import kotlinx.android.synthetic.main.activity_trailer_list.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.TrailerListResp
import net.rennetec.dismantling.mvp.presenter.TrailerListPresenter
import net.rennetec.dismantling.mvp.view.TrailerListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.TrailerListAdapter
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.widget.ClearEditText

class TrailerListActivity : BaseMvpActivity<TrailerListPresenter>(), TrailerListView {

    companion object {
        const val IS_CHOOSE = "IS_CHOOSE"
        /**
         * Puts the flag into the extras bundle; doBusiness reads it back, falling back to false
         * when it is absent.
         */
        fun startActivity(isChoose: Boolean) {
            val bundle = Bundle()
            bundle.putBoolean(IS_CHOOSE, isChoose)
            ActivityUtils.startActivity(bundle, TrailerListActivity::class.java)
        }
    }

    private val mDataList = ArrayList<TrailerListResp.Data>()
    private lateinit var mDataAdapter: TrailerListAdapter

    /**
     * pageIndex is 1-based. totalPage is taken from the most recent response and stays 0 until the
     * first page arrives.
     */
    private var pageIndex = 1
    private var totalPage = 0
    private var isChoose = false
    /**
     * Set only by resetIndex while load-more is busy, and cleared by whichever of the three
     * completion paths runs first.
     */
    private var pendingReset = false

    override fun bindLayout() = R.layout.activity_trailer_list

    override fun createPresenter() = TrailerListPresenter()

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        mRefreshLay.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
               resetIndex()
            }
        })

        mSearchInput.setActionListener(object :ClearEditText.IActionCallBack{
            override fun onSearchAction(key: String?) {
                resetIndex()
            }

            override fun onDeleteAction() {
                resetIndex()
            }
        })

        mSearchGroup.setOnCheckedChangeListener{ group, checkedId ->
            resetIndex()
        }
        setOnClickListener(mAddBtn)
    }

    override fun doBusiness(bundle: Bundle?) {
        bundle?.let {
            // isChoose has to be read before initAdapter, because the adapter is built with this
            // value.
            isChoose = it.getBoolean(IS_CHOOSE, false)
        }
        initAdapter()
        getData()
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)

        mDataAdapter = TrailerListAdapter(mDataList, isChoose)
        // Stops load-more from firing when the first page does not fill the screen.
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mDataAdapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // With totalPage 3, pageIndex 2 loads page 3; with pageIndex 3 the difference is
                // 0, so nothing is fetched.
                if (totalPage - pageIndex > 0) {
                    pageIndex++
                    getData()
                } else {
                    finishGetData()
                    // No page is coming, so a reset deferred during this load-more call is carried
                    // out here instead.
                    if (pendingReset) {
                        pendingReset = false
                        resetIndex()
                    }
                    ToastUtils.showShort("没有更多了")
                }
            }

        })

        mDataAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = mDataList[position]
            when (view.id) {
                R.id.mApplyBtn -> {
                    AddTrailerDispatchActivity.startActivity()
                }
                R.id.mItemContact ->{
                    // The call dialog appears only when the contact passes the simple mobile
                    // check; any other contact makes the tap do nothing.
                    if (RegexUtils.isMobileSimple(item.contact)) {
                        DialogUtils.getConfirmDialog("确认拨打\n${item.contact}?", object : DialogBtnClickListener<EnsureDialog> {
                            override fun onBtnClick(dialog: EnsureDialog?, which: Int, data: Any?) {
                                dialog?.dismiss()
                                PhoneUtils.dial(item.contact!!)
                            }
                        })?.showInActivity(this)
                    }
                }
            }
        }
        mDataAdapter.setOnItemClickListener { adapter, view, position ->
            val item= mDataList[position]
            if (isChoose) {
                // In choose mode the picked item goes to bus subscribers under this tag, and the
                // screen closes.
                BusUtils.post("CHOOSE_TRAILER_CAR", item)
                finish()
            } else {
                TrailerDetailActivity.startActivity(item.id!!)
            }
        }
        mDataRv.adapter = mDataAdapter

        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mAddBtn -> {
                AddTrailerActivity.startActivity()
            }
        }
    }

    fun getData() {
        // The id of the checked radio button acts as the filter, together with the current page
        // and the search text.
        mPresenter.getData(this, mSearchGroup.checkedRadioButtonId, pageIndex, mSearchInput.getSearchText())
    }

    /**
     * Also runs when a REFRESH_DATA event is posted on the bus.
     */
    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            pendingReset = true
            return
        }
        // Clearing the rows before the fetch keeps stale rows of the old query from showing while
        // page 1 loads.
        pageIndex = 1
        mDataList.clear()
        mDataAdapter.setList(mDataList)
        getData()
    }

    private fun finishGetData() {
        finishFresh(mRefreshLay)
        // Both spinners stop whichever way the fetch ended.
        if (mDataAdapter.loadMoreModule.isLoading) {
            mDataAdapter.loadMoreModule.loadMoreEnd(true)
        }
    }

    override fun onGetDataList(result: TrailerListResp?) {
        finishGetData()
        // A reset asked for mid-load takes priority, so the page that just arrived is dropped
        // rather than appended.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            return
        }
        // Page 1 replaces the list; later pages are appended to it.
        if (pageIndex == 1) mDataList.clear()
        this.totalPage = result?.totalPage!!
        mDataList.addAll(result.data!!)
        mDataAdapter.setList(mDataList)
    }

    override fun onNetError(error: NetError?) {
        super.onNetError(error)
        finishGetData()
        // A failed fetch still carries out a deferred reset, so the reset does not stay pending.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
        }
    }
}
