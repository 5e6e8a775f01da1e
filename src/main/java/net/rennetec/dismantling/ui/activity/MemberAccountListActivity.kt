/*
 * Shows one member's accounts as a paged list and hands the tapped account back on the bus under
 * "CHOOSE_MEMBER_ACCOUNT" before closing. Pull-to-refresh, a search action and clearing the search
 * all go through resetIndex, which restarts at page one. Load-more asks the presenter for the next
 * page until totalPage is reached. The presenter answers through onGetDataList or onNetError. If a
 * reset arrives while a load-more page is in flight, pendingReset holds it until that page's
 * response or error arrives.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_member_account_list.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.request.AddBankAccountReq
import net.rennetec.dismantling.data.response.MemberDetailAccountResp
import net.rennetec.dismantling.mvp.presenter.MemberAccountListPresenter
import net.rennetec.dismantling.mvp.view.MemberAccountListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.MemberAccountListAdapter
import net.rennetec.dismantling.widget.ClearEditText

class MemberAccountListActivity : BaseMvpActivity<MemberAccountListPresenter>(), MemberAccountListView {

    private lateinit var mDataAdapter: MemberAccountListAdapter
    /**
     * Set from each response. Load-more fetches another page only while this is greater than
     * pageIndex.
     */
    private var totalPage = 0//总页数 ,0-没有数据 ，1-只有一页
    private var pageIndex = 1//当前页数，第一页从1开始
    private var mMemberId = ""
    /**
     * Set when resetIndex is called during a load-more. The next data, error or end-of-list
     * callback clears it and runs the reset.
     */
    private var pendingReset = false

    override fun bindLayout(): Int {
        return R.layout.activity_member_account_list
    }

    override fun createPresenter(): MemberAccountListPresenter {
        return MemberAccountListPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // Refreshing and searching both restart from page one with the current search text.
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
    }

    override fun doBusiness(bundle: Bundle?) {
        bundle?.run {
            mMemberId = this.getString(MEMBER_ID, "")
        }
        initAdapter()
        getData()
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = MemberAccountListAdapter(mDataList)
        // The row's own object is posted, so the receiver gets the same AddBankAccountReq that is
        // held in mDataList.
        mDataAdapter.setOnItemClickListener { _, _, position ->
            BusUtils.post("CHOOSE_MEMBER_ACCOUNT", mDataList[position])
            finish()
        }
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mDataAdapter.loadMoreModule.setOnLoadMoreListener {
            // With totalPage 3, pages 1 and 2 step forward. At pageIndex 3 the difference is 0, so
            // nothing is fetched. With totalPage 0 (no data) the difference is -1.
            if (totalPage - pageIndex > 0) {
                pageIndex++
                getData()
            } else {
                finishGetData()
                // A reset deferred during this load-more still runs when the list turns out to be
                // exhausted.
                if (pendingReset) {
                    pendingReset = false
                    resetIndex()
                }
                ToastUtils.showShort("没有更多了")
            }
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
        //在搜索之前，必须把 pageIndex 还原成 1
        pageIndex = 1
        // The old rows are cleared from the adapter before page one is requested, so stale results
        // never show under a new search.
        mDataList.clear()
        mDataAdapter.setList(mDataList)
        getData()
    }

    private fun getData() {
        // The search text is read at call time, so every page, including load-more pages, uses the
        // filter currently in the box.
        mPresenter.getData(this, pageIndex, mSearchInput.searchText, mMemberId)
    }

    private fun finishGetData() {
        finishFresh(mRefreshLay)
        // Only an active load-more is ended here, so a refresh-driven request leaves the load-more
        // state alone.
        if (mDataAdapter.loadMoreModule.isLoading) {
            mDataAdapter.loadMoreModule.loadMoreEnd(true)
        }
    }

    override fun onNetError(error: NetError?) {
        super.onNetError(error)
        finishGetData()
        // A failed request that was blocking a reset still lets the reset go ahead.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
        }
    }

    private val mDataList = arrayListOf<AddBankAccountReq>()

    override fun onGetDataList(result: MemberDetailAccountResp?) {
        // The load-more state is ended before pendingReset is checked, because resetIndex defers
        // again if it still sees loading.
        finishGetData()
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            // The page that just arrived belongs to the old query or position, so it is dropped
            // and not appended.
            return
        }
        // Page one replaces the list; later pages append to it.
        if (pageIndex == 1) {
            mDataList.clear()
        }
        totalPage = result?.totalPage!!
        mDataList.addAll(result.data!!)
        mDataAdapter.setList(mDataList)
    }

    companion object {
        const val MEMBER_ID = "MEMBER_ID"
        /**
         * Bundle.getString returns the default for a null value, so a null id becomes "" in
         * doBusiness.
         */
        fun startActivity(id: String?) {
            val bundle = Bundle()
            bundle.putString(MEMBER_ID, id)
            ActivityUtils.startActivity(bundle, MemberAccountListActivity::class.java)
        }
    }
}
