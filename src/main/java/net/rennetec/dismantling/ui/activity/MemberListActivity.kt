/*
 * Shows a paged, searchable list of members that either opens a member's detail or, in choose
 * mode, hands the tapped member back over the bus and closes. doBusiness reads the mode, builds
 * the adapter and asks the presenter for page 1; the presenter answers through onGetMemberList or
 * onNetError. Load-more advances mCurrentIndex, while search, clear, pull-to-refresh and the
 * "REFRESH_DATA" bus event all go through resetIndex. A reset that arrives while a load-more page
 * is in flight is held in pendingReset and replayed once that page's callback runs.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.synthetic.main.activity_member_list.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.MemberListResp
import net.rennetec.dismantling.mvp.presenter.MemberListPresenter
import net.rennetec.dismantling.mvp.view.MemberListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.MemberListAdapter
import net.rennetec.dismantling.widget.ClearEditText

/**
 * 会员列表
 * */
class MemberListActivity : BaseMvpActivity<MemberListPresenter>(), MemberListView {
    companion object {
        /**
         * Puts the flag in the extras under "IS_CHOOSE", the same key doBusiness reads it back
         * from.
         */
        fun startActivity(isChoose: Boolean = false) {
            val bundle = Bundle()
            bundle.putBoolean("IS_CHOOSE", isChoose)
            ActivityUtils.startActivity(bundle, MemberListActivity::class.java)
        }
    }

    /**
     * When true, tapping a row returns the member instead of opening its detail; the adapter
     * receives the negated value.
     */
    private var isChoose = false

    private lateinit var mDataAdapter: MemberListAdapter

    /** 总页数*/
    private var mTotalPage = 0

    /** 数据source*/
    private val mDataList: ArrayList<MemberListResp.Data> = ArrayList()

    /**当前页*/
    private var mCurrentIndex = 1
    /**
     * Set by resetIndex while load-more is busy; whichever of the result, error or no-more paths
     * runs next clears it and calls resetIndex.
     */
    private var pendingReset = false
    override fun bindLayout(): Int {
        return R.layout.activity_member_list
    }

    override fun createPresenter(): MemberListPresenter {
        return MemberListPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun onRightClick(v: View?) {
        AddMemberActivity.startActivity()
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        mSearchInput.setActionListener(object : ClearEditText.IActionCallBack {
            override fun onSearchAction(key: String?) {
                resetIndex()
            }

            override fun onDeleteAction() {
                resetIndex()
            }
        })

        mRefreshLay.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                resetIndex()
            }
        })
    }

    override fun doBusiness(bundle: Bundle?) {
        if (bundle != null) {
            // Without a bundle the screen stays in browse mode.
            isChoose = bundle.getBoolean("IS_CHOOSE", false)
        }
        initAdapter()
        getData()
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        // The adapter is built on mDataList itself, so clearing or appending to that list and then
        // calling setList shows the current data.
        mDataAdapter = MemberListAdapter(mDataList, !isChoose)
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mDataAdapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // Example: mTotalPage 3 and mCurrentIndex 3 give 0, so no request is made and
                // load-more ends; before the first response mTotalPage is 0, so this branch is
                // also taken.
                if (mTotalPage - mCurrentIndex > 0) {
                    mCurrentIndex++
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
        mDataAdapter.setOnItemChildClickListener(object :OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                when(view.id){
                    R.id.mItemBtn->{
                        val data = mDataList[position]
                        AddMemberAccountActivity.startActivity()
                        // Posted sticky after the activity is started, so the new screen can still
                        // receive the member if it registers after the post.
                        BusUtils.postSticky("MEMBER_INFO", data)
                    }
                }
            }
        })

        mDataAdapter.setOnItemClickListener(object :OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val data = mDataList[position]
                if (isChoose) {
                    // In choose mode the member goes to "CHOOSE_MEMBER" subscribers and this
                    // screen closes.
                    BusUtils.post("CHOOSE_MEMBER", data)
                    finish()
                } else {
                    MemberDetailActivity.startActivity(data.id)
                }
            }

        })
        mDataRv.adapter = mDataAdapter
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
    }

    private fun getData() {
        // Sends the current search text with the page number; the reply comes back through
        // onGetMemberList or onNetError.
        mPresenter.getMemberList(this, mSearchInput.getSearchText(), mCurrentIndex)
    }

    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            pendingReset = true
            return
        }
        // The list is not cleared here; it stays visible until page 1 arrives and onGetMemberList
        // replaces it.
        mTotalPage = 0
        mCurrentIndex = 1
        getData()
    }

    private fun finishGetData() {
        // Stops the refresh spinner and, if load-more is running, ends it with its footer hidden.
        finishFresh(mRefreshLay)
        if (mDataAdapter.loadMoreModule.isLoading) {
            mDataAdapter.loadMoreModule.loadMoreEnd(true)
        }
    }

    override fun onNetError(error: NetError?) {
        super.onNetError(error)
        // This must run before the replay below, because resetIndex would otherwise still see
        // isLoading and only set pendingReset again.
        finishGetData()
        if (pendingReset) {
            pendingReset = false
            resetIndex()
        }
    }

    override fun onGetMemberList(result: MemberListResp) {
        // Finishing first clears isLoading, so a replayed resetIndex actually requests page 1.
        finishGetData()
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            // The arriving page belongs to the old query or paging and is dropped; the new page 1
            // request replaces it.
            return
        }
        // Page 1 replaces the list and later pages append. mTotalPage comes from every kept
        // response and drives the next load-more check.
        if (mCurrentIndex == 1) {
            mDataList.clear()
        }
        // Throws if the response has no data list.
        mDataList.addAll(result.data!!)
        mDataAdapter.setList(mDataList)
        mTotalPage = result.totalPage
    }
}
