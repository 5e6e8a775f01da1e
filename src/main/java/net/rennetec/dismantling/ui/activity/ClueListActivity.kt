/*
 * Shows a paged list of clues split across three tabs and filtered by the search text. Pages are
 * requested through ClueListPresenter and come back in onGetDataList or onNetError. Tab changes,
 * pull-to-refresh, searching, clearing the search and the REFRESH_DATA bus event all go through
 * resetIndex, which restarts from page 1. Load-more advances pageIndex until totalPage is reached,
 * and pendingReset holds a reset that was requested during a load-more until that request settles.
 * An item button either claims a clue after confirmation or opens its detail screen, and a
 * successful claim posts REFRESH_DATA again.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_clue_list.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.ClueListResp
import net.rennetec.dismantling.mvp.presenter.ClueListPresenter
import net.rennetec.dismantling.mvp.view.ClueListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.ClueListAdapter
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.widget.ClearEditText

class ClueListActivity : BaseMvpActivity<ClueListPresenter>(), ClueListView {

    /**
     * The 1-based page to request next. Only resetIndex sets it back to 1.
     */
    private var pageIndex = 1
    /**
     * Copied from the latest response, so it stays 0 until the first page arrives.
     */
    private var totalPage = 0
    private val mDataList = ArrayList<ClueListResp.Data>()
    private lateinit var mDataAdapter: ClueListAdapter
    /**
     * Set when resetIndex runs during a load-more. It is cleared and the reset replayed by
     * whichever comes first: the load-more end branch, onGetDataList or onNetError.
     */
    private var pendingReset = false

    override fun bindLayout(): Int {
        return R.layout.activity_clue_list
    }

    override fun createPresenter(): ClueListPresenter {
        return ClueListPresenter()
    }

    override fun initTitle() {
        mTitleLay.onTitleBarListener = this
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        initTabs()

        mRefreshLay.setOnRefreshListener {
            resetIndex()
        }
        mSearchInput.setActionListener(object:ClearEditText.IActionCallBack{

            override fun onSearchAction(key: String?) {
                resetIndex()
            }

            override fun onDeleteAction() {
                resetIndex()
            }
        })
    }

    override fun doBusiness(bundle: Bundle?) {
        // The adapter must exist before getData, because the result callbacks and resetIndex both
        // use mDataAdapter.
        initAdapter()
        getData()
    }

    private fun initTabs() {
        mTabLayout.addTab(mTabLayout.newTab().setText("待处理"))
        mTabLayout.addTab(mTabLayout.newTab().setText("意向线索"))
        mTabLayout.addTab(mTabLayout.newTab().setText("无效线索"))

        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabSelected(tab: TabLayout.Tab?) {
                resetIndex()
            }
        })
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = ClueListAdapter(mDataList)
        // Keeps load-more from firing when the first page does not fill the screen.
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mDataAdapter.loadMoreModule.setOnLoadMoreListener {
            // For example, with totalPage 3, pageIndex 2 requests page 3, while pageIndex 3 ends
            // the loading instead.
            if (totalPage - pageIndex > 0) {
                pageIndex++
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
        mDataAdapter.setOnItemChildClickListener { _, view, position ->
            val data = mDataList [position]
            when (view.id) {
                R.id.mItemBtn -> {
                    // A claimable clue gets a confirmation dialog, and any other clue opens its
                    // detail screen.
                    if (data.canReceive()) {
                        DialogUtils.getConfirmDialog("确认领取线索?", object : DialogBtnClickListener<EnsureDialog> {
                            override fun onBtnClick(dialog: EnsureDialog?, index: Int, extra: Any?) {
                                dialog?.dismiss()
                                mPresenter.receiveTask(mActivity, data.id)
                            }
                        })?.showInActivity(this@ClueListActivity)
                    } else {
                        // Here canReceive is false, so the flag passed equals isHandle.
                        ClueDetailActivity.startActivity(data.id,data.canReceive() || data.isHandle)
                    }
                }
            }
        }
        mDataRv.adapter = mDataAdapter
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
    }

    /**
     * BusUtils calls this on every REFRESH_DATA post, so it must stay reachable under that tag.
     */
    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            pendingReset = true
            return
        }
        pageIndex = 1
        // Pushing the emptied list shows the empty view while the first page of the new query
        // loads.
        mDataList.clear()
        mDataAdapter.setList(mDataList)
        getData()
    }

    private fun getData() {
        // The selected tab position (0–2) is sent as the filter together with the current search
        // text.
        mPresenter.getData(this, mTabLayout.selectedTabPosition, pageIndex,mSearchInput.searchText)
    }

    private fun finishGetData() {
        finishFresh(mRefreshLay)
        // Only a running load-more is ended, with its footer hidden, so a pull-to-refresh result
        // leaves the load-more state alone.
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

    override fun onGetDataList(result: ClueListResp?) {
        finishGetData()
        // The page that just arrived belongs to the old tab or search, so it is dropped and the
        // reset is replayed.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            return
        }
        // Page 1 replaces the list, and later pages append to it.
        if (pageIndex == 1) {
            mDataList.clear()
        }
        totalPage = result?.totalPage!!
        mDataList.addAll(result.data!!)
        mDataAdapter.setList(mDataList)

        mTabLayout.getTabAt(mTabLayout.selectedTabPosition)?.let {
            val tabStr= when(mTabLayout.selectedTabPosition){
                0->{"待处理"}
                1->{"意向线索"}
                2->{"无效线索"}
                else-> {"全部"}
            }
            // For example, a total of 12 on the second tab makes its title 意向线索(12).
            it.text = "$tabStr(${result.pageInfo?.total})"

        }
    }

    override fun onSuccess() {
        ToastUtils.showLong("操作成功")
        // This reaches resetIndex through its bus tag, so the list reloads from page 1 and shows
        // the claimed clue's new state.
        BusUtils.post("REFRESH_DATA")
    }
}
