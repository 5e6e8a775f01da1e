/*
 * Lists trailer companies page by page, filtered by the checked search radio button and the search
 * text. When started with IS_CHOOSE, a tap posts the company on "CHOOSE_TRAILER_COMPANY" and
 * closes the screen; otherwise the tap opens the company's detail. Pull-to-refresh, search, clear
 * and filter changes all go through resetIndex, which restarts at page 1, and load-more advances
 * pageIndex while it is below totalPage. Every response or network error stops the spinners
 * through finishGetData. A reset asked for while a load-more page is in flight is held in
 * pendingReset until that page or its error arrives, so the old page cannot land in the freshly
 * reset list.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_trailer_company_list.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.TrailerCompanyListResp
import net.rennetec.dismantling.event.AddTrailerCompanyEvent
import net.rennetec.dismantling.mvp.presenter.TrailerCompanyListPresenter
import net.rennetec.dismantling.mvp.view.TrailerCompanyListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.TrailerCompanyListAdapter
import net.rennetec.dismantling.widget.ClearEditText

/**
 * 拖车公司列表
 */
class TrailerCompanyListActivity : BaseMvpActivity<TrailerCompanyListPresenter>(),
    TrailerCompanyListView {

    companion object {
        const val IS_CHOOSE = "IS_CHOOSE"

        fun startActivity(isChoose: Boolean) {
            var bundle = Bundle()
            bundle.putBoolean(IS_CHOOSE, isChoose)
            ActivityUtils.startActivity(bundle, TrailerCompanyListActivity::class.java)
        }
    }

    /**
     * Read from the start bundle in doBusiness before initAdapter, because the adapter gets this
     * value when it is built.
     */
    private var isChoose = false
    private lateinit var mDataAdapter: TrailerCompanyListAdapter
    /**
     * Page count from the last kept response; it is 0 until then.
     */
    private var totalPage = 0
    /**
     * 1-based page sent with each request; page 1 replaces the list in onGetDataList.
     */
    private var pageIndex = 1
    /**
     * Backing list shared with the adapter; it is cleared and refilled here, then handed back
     * through setList.
     */
    private val mDataList = arrayListOf<TrailerCompanyListResp.Data>()
    /**
     * Set when a reset comes during load-more; it is used up by the next response, the next error,
     * or the end of load-more.
     */
    private var pendingReset = false

    override fun bindLayout(): Int {
        return R.layout.activity_trailer_company_list
    }

    override fun createPresenter(): TrailerCompanyListPresenter {
        return TrailerCompanyListPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // Refresh, search, clear and filter change all restart at page 1 through the same method.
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

        mSearchGroup.setOnCheckedChangeListener { group, checkedId ->
            resetIndex()
        }


        setOnClickListener(mAddBtn)
    }

    override fun doBusiness(bundle: Bundle?) {
        if (bundle != null) {
            isChoose = bundle.getBoolean(IS_CHOOSE, false)
        }
        // initAdapter must run before getData, because responses write to mDataAdapter, which is
        // lateinit.
        initAdapter()
        getData()
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = TrailerCompanyListAdapter(mDataList, isChoose)
        // Load-more does not start when the first page does not fill the screen.
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mDataAdapter.loadMoreModule.setOnLoadMoreListener {
            // Example: totalPage 3 and pageIndex 2 give 1 > 0, so page 3 is requested; at
            // pageIndex 3 the difference is 0 and the list ends.
            if (totalPage - pageIndex > 0) {
                pageIndex++
                getData()
                return@setOnLoadMoreListener
            }
            // Ends the load-more state before resetIndex runs; otherwise its isLoading check would
            // defer the reset again.
            finishGetData()
            if (pendingReset) {
                pendingReset = false
                resetIndex()
            }
            ToastUtils.showShort("没有更多了")
        }

        mDataAdapter.setOnItemClickListener { adapter, view, position ->
            mDataList[position].let {
                if (isChoose) {
                    BusUtils.post("CHOOSE_TRAILER_COMPANY", it)
                    finish()
                } else {
                    TrailerCompanyDetailActivity.startActivity(it.id!!)
                }
            }

        }
        mDataAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                2131231133 -> {
                    AddTrailerCompanyAccountActivity.startActivity(false)
                    // A sticky post, so the account screen started just above can still receive
                    // the company once it subscribes.
                    BusUtils.postSticky(
                        "ADD_TRAILER_COMPANY_EVENT",
                        AddTrailerCompanyEvent()
                            .setCompanyInfo(mDataList[position])
                    )
                }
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
        // The page index is reset before the list is emptied, so the getData that follows asks for
        // page 1.
        pageIndex = 1
        mDataList.clear()
        // Hands the empty list to the adapter, so the old rows disappear before the new page
        // arrives.
        mDataAdapter.setList(mDataList)
        getData()
    }


    fun getData() {
        // The checked radio button id is sent as the filter; RadioGroup gives -1 when none is
        // checked.
        mPresenter.getData(
            this,
            mSearchGroup.checkedRadioButtonId,
            pageIndex,
            mSearchInput.getSearchText()
        )
    }

    private fun finishGetData() {
        finishFresh(mRefreshLay)
        // Ends load-more only if it is running; the true argument hides the end footer.
        if (mDataAdapter.loadMoreModule.isLoading)
            mDataAdapter.loadMoreModule.loadMoreEnd(true)
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mAddBtn -> {
                // 添加拖车公司
                AddTrailerCompanyActivity.startActivity()
            }
        }
    }

    override fun onNetError(error: NetError?) {
        super.onNetError(error)
        // Errors also stop the spinners and run any deferred reset, so a failed load-more page
        // does not block later resets.
        finishGetData()
        if (pendingReset) {
            pendingReset = false
            resetIndex()
        }
    }

    override fun onGetDataList(result: TrailerCompanyListResp?) {
        finishGetData()
        // A deferred reset throws this response away, since it answers the query from before the
        // reset.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            return
        }
        // Page 1 replaces the list and later pages append; totalPage is taken from every kept
        // response.
        if (pageIndex == 1)
            mDataList.clear()
        totalPage = result?.totalPage!!
        mDataList.addAll(result.data!!)
        // Hands the same list back, so the adapter redraws with every page loaded so far.
        mDataAdapter.setList(mDataList)
    }


}
