/*
 * Shows a paged list of car disassembly tasks. The selected tab and the search text filter the
 * list, and the presenter fetches one page at a time into mDataList. Pull-to-refresh, a search, a
 * tab change and the "REFRESH_DATA" bus event all go through resetIndex, which reloads from page
 * 1. If a load-more page is still in flight, the reset is held in pendingReset and replayed once
 * that page arrives or fails. Row selection is checked by the presenter, which replies through
 * onCheckSelected. Distribution opens DistributionCarDisassemblyActivity with the task or tasks as
 * a sticky bus event.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.google.android.material.tabs.TabLayout

import kotlinx.android.synthetic.main.activity_car_disassembly_list.*

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.CarDisassemblyListResp
import net.rennetec.dismantling.event.DistributionEvent
import net.rennetec.dismantling.interfaces.ISelectListener
import net.rennetec.dismantling.mvp.presenter.CarDisassemblyListPresenter
import net.rennetec.dismantling.mvp.view.CarDisassemblyListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.CarDisassemblyListAdapter
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.widget.ClearEditText

class CarDisassemblyListActivity : BaseMvpActivity<CarDisassemblyListPresenter>(), CarDisassemblyListView {

    companion object {
        const val SEARCH_KEY = "SEARCH_KEY"

        /**
         * The keyword rides in the extras under SEARCH_KEY, and doBusiness reads it back with ""
         * as the default, so a null keyword ends up as an empty search.
         */
        fun startActivity(keyword: String?) {
            ActivityUtils.startActivity(
                bundleOf(
                    Pair(SEARCH_KEY, keyword)
                ),
                CarDisassemblyListActivity::class.java
            )
        }
    }

    override fun bindLayout(): Int = R.layout.activity_car_disassembly_list

    override fun createPresenter(): CarDisassemblyListPresenter = CarDisassemblyListPresenter()

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        //tab
        initTabs()

        // This is the batch-distribute button, handled in onViewClicked. Rows use the same id for
        // their completion button, but the item-child listener handles those taps.
        setOnClickListener(mConfirmBtn)

        //下拉刷新
        mRefreshLay.setOnRefreshListener {
            resetIndex()
        }

        //搜索
        mSearchInput.setActionListener(object : ClearEditText.IActionCallBack {
            override fun onSearchAction(key: String?) {
                resetIndex()
            }

            override fun onDeleteAction() {
                resetIndex()
            }
        })
    }

    private fun initTabs() {
        mTabLayout.addTab(mTabLayout.newTab().setText("可分配"))
        mTabLayout.addTab(mTabLayout.newTab().setText("拆解中"))
        mTabLayout.addTab(mTabLayout.newTab().setText("已拆解完成"))
        mTabLayout.addTab(mTabLayout.newTab().setText("全部"))
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                resetIndex()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

        })
    }

    /**
     * The keyword must be in mSearchInput before getData, because getData reads the search text
     * from the view. initAdapter must also run first, because the callbacks use the lateinit
     * mDataAdapter.
     */
    override fun doBusiness(bundle: Bundle?) {
        bundle?.let {
            mKeyword = it.getString(SEARCH_KEY, "")
            mSearchInput.setSearchText(mKeyword)
        }
        initAdapter()
        getData()
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        //adapter
        mDataAdapter = CarDisassemblyListAdapter(mDataList, object : ISelectListener<Int> {
            override fun onChoose(index: Int) {
                // The presenter decides whether this selection is allowed and reports back through
                // onCheckSelected, which refreshes the selection bar.
                mPresenter.checkSelected(mDataList, index)
            }

            override fun onCancel() {
            }

        })
        mDataRv.adapter = mDataAdapter
        //click event
        mDataAdapter.setOnItemChildClickListener { adapter, view, position ->
            val task = mDataList[position]
            when (view.id) {
                R.id.mDistributionBtn -> {
                    go2Distribution(DistributionEvent().setTask(task))
                }
                R.id.mConfirmBtn -> {
                    //完成拆解
                    DialogUtils.getConfirmDialog(
                        "确认拆解完成?",
                        object : DialogBtnClickListener<EnsureDialog> {
                            override fun onBtnClick(
                                dialog: EnsureDialog?,
                                index: Int,
                                value: Any?
                            ) {
                                dialog?.dismiss()
                                // On success the presenter calls onSuccess, which posts
                                // "REFRESH_DATA" and so reloads the list from page 1.
                                mPresenter.completeTask(
                                    mActivity,
                                    task.id
                                )
                            }
                        })?.showInActivity(mActivity)
                }
            }
        }

        //load more
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mDataAdapter.loadMoreModule.setOnLoadMoreListener {
            // Pages count from 1. With totalPage 3 and pageIndex 2, the difference is 1, so page 3
            // is requested. At pageIndex 3 the difference is 0, so loading ends with the no-more
            // toast.
            if (totalPage - (pageIndex) > 0) {
                ++pageIndex
                getData()
            } else {
                finishGetData()
                // A reset that arrived during load-more is run here as well, or it would be lost
                // when no further page is fetched.
                if (pendingReset) {
                    pendingReset = false
                    resetIndex()
                }
                ToastUtils.showShort("没有更多了")
            }
        }

        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
        checkButtonLay()
    }

    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            // The flag is consumed by onGetDataList, onNetError or the end-of-pages branch,
            // whichever comes first.
            pendingReset = true
            return
        }
        pageIndex = 1
        mDataList.clear()
        // Pushing the emptied list right away clears the rows before the first page arrives.
        mDataAdapter.setList(mDataList)
        getData()
    }

    fun getData() {
        // The tab position (0 to 3) acts as the status filter, together with the search text and
        // the 1-based page number.
        mPresenter.getData(
            this,
            mTabLayout.selectedTabPosition,
            mSearchInput.searchText,
            pageIndex
        )
    }

    private fun checkButtonLay() {
        val totalSelected = mDataAdapter.selectedCount
        // For example, 0 selected rows hide the bar, while 2 rows show it with the count 2.
        mButtonLay.visibility = if (totalSelected > 0) View.VISIBLE else View.GONE
        mTotalTxt.text = String.format("共选择 %s 辆", totalSelected)
    }

    private fun go2Distribution(event: DistributionEvent) {
        startActivity(DistributionCarDisassemblyActivity::class.java)
        // The event is posted sticky, so the new activity still receives it if it subscribes after
        // the post.
        BusUtils.postSticky("DISTRIBUTION_CAR_DISASSEMBLY", event)
    }

    override fun onViewClicked(v: View?) {
        if (v != null) {
            when (v.id) {
                //批量分配
                R.id.mConfirmBtn -> {
                    mPresenter.checkPack(mDataList)
                }
            }
        }
    }

    private fun finishGetData() {
        // Both the pull-to-refresh spinner and the load-more footer are stopped. loadMoreEnd is
        // called only while a load-more is active.
        finishFresh(mRefreshLay)
        if (mDataAdapter.loadMoreModule.isLoading)
            mDataAdapter.loadMoreModule.loadMoreEnd(true)
    }

    override fun onNetError(error: NetError?) {
        super.onNetError(error)
        finishGetData()
        // After a failed request, a reset that was held back is replayed, so the refresh still
        // happens.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
        }
    }

    override fun onGetDataList(result: CarDisassemblyListResp?) {
        finishGetData()
        // The page that just arrived belongs to the old filter, so it is dropped and loading
        // restarts from page 1.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            return
        }
        // Page 1 replaces the list, and later pages are appended to it.
        if (pageIndex == 1) {
            mDataList.clear()
        }
        totalPage = result?.totalPage!!

        //数据
        mDataList.addAll(result.data!!)
        mDataAdapter.setList(mDataList)
        //title
        checkButtonLay()
        // The tab label is rebuilt from its fixed title plus the server total. For example, 12
        // matching tasks on tab 0 give the first label followed by "(12)".
        mTabLayout.getTabAt(mTabLayout.selectedTabPosition)?.text = mTabLayout.run {
            val index = mTabLayout.selectedTabPosition
            return@run when (index) {
                0 -> "可分配"
                1 -> "拆解中"
                2 -> "已拆解完成"
                else -> "全部"
            }
        }.plus("(${result.pageInfo?.total})")
    }

    override fun onSuccess() {
        ToastUtils.showLong("操作成功")
        BusUtils.post("REFRESH_DATA")
    }

    override fun onCheckSuccess(list: MutableList<CarDisassemblyListResp.Data>) {
        go2Distribution(DistributionEvent().setTaskList(list))
    }

    override fun onCheckSelected(errMsg: String) {
        // An error means the presenter rejected the selection. Re-setting the list redraws the
        // rows so they show the selection as it now stands.
        if (!errMsg.isNullOrEmpty()) {
            onCheckError(errMsg)
            mDataAdapter.setList(mDataList)
        }
        checkButtonLay()
    }

    /**
     * This list is shared with the adapter and the presenter. Selection and completion look up
     * rows in it by position.
     */
    private val mDataList = ArrayList<CarDisassemblyListResp.Data>()

    private lateinit var mDataAdapter: CarDisassemblyListAdapter
    /**
     * This is the 1-based page last requested. Only resetIndex sets it back to 1, and load-more
     * increments it.
     */
    private var pageIndex: Int = 1
    private var totalPage: Int = 0
    /**
     * This is true while a reset waits for an in-flight load-more page.
     */
    private var pendingReset = false

    private var mKeyword: String = ""
}
