/*
 * Shows vehicles grouped into three procedure-status tabs, with a left-hand list of counts that
 * filters by agent, a keyword search box, pull-to-refresh and paged load-more. Every request goes
 * through getData, which reads the current tab, search text, page and agent id and hands them to
 * the presenter. The reply comes back to onGetData or onNetError, and both first stop the loading
 * indicators through finishGetData. resetIndex is the one way to restart from page 1, and
 * pendingReset holds back a restart asked for while a load-more page is still in flight. Item
 * buttons check the vehicle's flags before opening the disassembly, sales order or contract
 * screens.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_procedures_deal_list.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.request.AddOrderReq
import net.rennetec.dismantling.data.response.ProceduresDealListResp
import net.rennetec.dismantling.interfaces.ISelectListener
import net.rennetec.dismantling.mvp.presenter.ProceduresDealListPresenter
import net.rennetec.dismantling.mvp.view.ProceduresDealListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.ProceduresDealListAdapter
import net.rennetec.dismantling.ui.adapter.ProceduresDealListLeftAdapter
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.widget.ClearEditText

/// <summary>
/// 手续办理
/// </summary>
class ProceduresDealListActivity :
    BaseMvpActivity<ProceduresDealListPresenter>(), ProceduresDealListView {


    /// <summary>
    /// 左边分类适配器
    /// </summary>
    private lateinit var mLeftAdapter: ProceduresDealListLeftAdapter


    /**
     * Wraps mDataList itself, and every later setList passes that same list instance back in.
     */
    private lateinit var mDataAdapter: ProceduresDealListAdapter

    /**
     * Tab position to open on, read from the launch bundle; 0 when absent.
     */
    private var mCurrentIndex = 0

    private val mDataList = ArrayList<ProceduresDealListResp.Data>()

    private val mLeftList = ArrayList<ProceduresDealListResp.Count>()

    /**
     * Page count from the last kept reply, compared with pageIndex to decide whether load-more
     * fetches another page.
     */
    private var totalPage = 0

    /**
     * Pages count from 1, and resetIndex sets it back to 1.
     */
    private var pageIndex = 1

    /**
     * Set only by resetIndex while load-more is busy. It is cleared and the reset replayed in
     * onGetData, in onNetError, or in the no-more-pages branch of load-more.
     */
    private var pendingReset = false

    /**
     * Starts as null, becomes "" on any tab change, and takes the id chosen in the left list; it
     * is passed to the presenter as it stands.
     */
    private var mAgentId: String? = null

    private var mKeyword: String = ""

    companion object {

        const val CURRENT_INDEX = "CURRENT_INDEX"

        const val DEFAULT_KEY = "DEFAULT_KEY"

        /**
         * Packs the values that doBusiness reads back. For example, index 2 with keyword "" opens
         * on the third tab with an empty search box.
         */
        fun startActivity(index: Int = 0, keyword: String = "") {
            val bundle = Bundle()
            bundle.putInt(CURRENT_INDEX, index)
            bundle.putString(DEFAULT_KEY, keyword)
            ActivityUtils.startActivity(bundle,ProceduresDealListActivity::class.java)
        }
    }


    override fun bindLayout(): Int {
        return R.layout.activity_procedures_deal_list
    }

    override fun createPresenter(): ProceduresDealListPresenter {
        return ProceduresDealListPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        //初始化选项卡
        initTabs()

        //刷新数据
        mRefreshLay.setOnRefreshListener {
            // Pull-to-refresh, a search action and clearing the input all restart from page 1 with
            // the current filters.
            resetIndex()
        }

        //输入事件
        mSearchInput.setActionListener(object : ClearEditText.IActionCallBack {
            override fun onSearchAction(key: String) {
                resetIndex()
            }

            override fun onDeleteAction() {
                resetIndex()
            }

        })

    }

    //初始化选项卡
    private fun initTabs() {
        // The order of adding gives positions 0, 1 and 2, which onGetData maps back to these same
        // titles.
        mTabLayout.addTab(mTabLayout.newTab().setText("手续未完成"))
        mTabLayout.addTab(mTabLayout.newTab().setText("手续完成待处置"))
        mTabLayout.addTab(mTabLayout.newTab().setText("已处置"))
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Switching tabs drops the left selection and the agent filter before reloading,
                // so the new tab is not filtered by an agent picked on another tab.
                mLeftAdapter.resetIndex()
                //清空中介筛选
                mAgentId = ""

                resetIndex()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
    }

    override fun doBusiness(bundle: Bundle?) {
        bundle?.apply {
            // Missing extras fall back to tab 0 and an empty keyword.
            mCurrentIndex = getInt(CURRENT_INDEX,0)
            mKeyword = getString(DEFAULT_KEY,"")
        }

        //初始化适配器
        initAdapter()

        //初始化左边菜单
        initLeftAdapter()

        // Set before the tab is selected and data is requested, so the first request already
        // carries the keyword.
        mSearchInput.setSearchText(mKeyword)

        // TabLayout selects the first added tab itself, so index 0 only counts as a reselect,
        // which does nothing here; any other index fires onTabSelected and its reset.
        mTabLayout.getTabAt(mCurrentIndex)?.select()

        getData()
    }

    //初始化适配器
    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = ProceduresDealListAdapter(mDataList)
        mDataRv.adapter = mDataAdapter

        mDataAdapter.setOnItemChildClickListener { _, view, position ->
            val data = mDataList[position]
            // When the manager is unknown, all three buttons only show this notice.
            if (data.isUnknown) {
                DialogUtils.getNotificationDialog("此辆车的业务经理未知，请确认好这台车的业务经理再处置车辆") { dialog, _, _ ->
                    dialog.dismiss()
                }?.showInActivity(this@ProceduresDealListActivity)
            } else {
                when (view.id) {
                    //车辆拆解
                    R.id.mItemBtn -> {
                        // Only the first failing check is shown. For example, a vehicle that has a
                        // randomCode but is not destroyed gets the second message, whatever
                        // isCooperate is.
                        var msg = ""
                        if (StringUtils.isEmpty(data.randomCode)) {
                            msg = "车辆还没有入场，请入场后操作"
                        } else if (!data.isDestory) {
                            msg = "车辆还没有毁型，请毁型后操作"
                        } else if (data.isCooperate) {
                            msg = "合作伙伴车辆不能拆解"
                        }
                        if (!StringUtils.isEmpty(msg)) {
                            DialogUtils.getNotificationDialog(msg) { dialog, _, _ ->
                                dialog.dismiss()
                            }?.showInActivity(this@ProceduresDealListActivity)
                        } else {
                            // This point is reached only with a non-empty randomCode, a destroyed
                            // vehicle and a non-partner vehicle.
                            CarDisassemblyListActivity.startActivity(data.randomCode)
                        }
                    }

                    //销售订单
                    R.id.mItemBtn2 -> {
                        if (data.isCooperate) {
                            DialogUtils.getNotificationDialog("合作伙伴车辆不能销售") { dialog, _, _ ->
                                dialog.dismiss()
                            }?.showInActivity(this@ProceduresDealListActivity)
                        } else {
                            startActivity(AddOrderActivity::class.java)
                            // Builds one order line for this vehicle: a fixed product, quantity
                            // "1", the vehicle's randomCode as product code and its id as the
                            // associated number.
                            val good = AddOrderReq.Good().apply {
                                productId = "75"
                                productName = "优选-报废车"
                                this.key = "2"
                                this.isScanSpecial = true
                                this.productCode = data.randomCode
                                num = "1"
                                brand = ""
                                model = ""
                                associatedNo = data.id
                            }
                            // A sticky post keeps the good for subscribers that register after it
                            // is sent, such as the screens opened around it.
                            BusUtils.postSticky("EDIT_ORDER_GOOD", good)

                            AddOrderGoodActivity.startActivity(good.isSelected)
                        }
                    }

                    //合同管理
                    R.id.mItemBtn3 -> {
                        // The sticky post under the contract tag carries the whole row to the
                        // contract list screen.
                        startActivity(ContractListActivity::class.java)
                        BusUtils.postSticky("CHOOSE_CONTRACT", data)
                    }
                }
            }
        }

        // Load-more does not fire on its own when the first page does not fill the screen.
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false

        mDataAdapter.loadMoreModule.setOnLoadMoreListener {

            // With totalPage 3: at pageIndex 2 the difference is 1, so page 3 is fetched; at
            // pageIndex 3 the difference is 0 and the list ends.
            if (totalPage - pageIndex > 0) {
                pageIndex++
                getData()
            } else {
                // Ends load-more first so that isLoading is false, which lets a replayed
                // resetIndex go ahead instead of deferring again.
                finishGetData()
                if (pendingReset) {
                    pendingReset = false
                    resetIndex()
                }
                ToastUtils.showShort("没有更多了")
            }
        }

        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
    }

    //初始化分类适配器
    private fun initLeftAdapter() {
        mLeftRv.layoutManager = LinearLayoutManager(this)
        // Choosing an agent filters and reloads; cancelling leaves the current mAgentId in place.
        mLeftAdapter = ProceduresDealListLeftAdapter(mLeftList, object : ISelectListener<String> {
            override fun onChoose(t: String) {
                mAgentId = t
                resetIndex()
            }

            override fun onCancel() {
            }
        })

        mLeftRv.adapter = mLeftAdapter
    }

    //清空并重置页码
    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            // Whichever handler finishes the in-flight page will clear this flag and call
            // resetIndex again.
            pendingReset = true
            return
        }
        // Also reached through the bus tag "REFRESH_DATA". Clearing the list and adapter removes
        // old rows before the page-1 reply arrives.
        pageIndex = 1
        mDataList.clear()
        mDataAdapter.setList(mDataList)
        getData()
    }

    private fun getData() {
        // Filters are read at call time, so each page uses whatever the tab, the search box and
        // mAgentId hold at that moment.
        mPresenter.getData(
            this@ProceduresDealListActivity,
            mTabLayout.selectedTabPosition,
            mSearchInput.searchText,
            pageIndex,
            mAgentId
        )
    }

    //结束获取数据
    private fun finishGetData() {
        // Stops the refresh spinner and, if a load-more is running, ends it as well.
        finishFresh(mRefreshLay)
        if (mDataAdapter.loadMoreModule.isLoading) {
            mDataAdapter.loadMoreModule.loadMoreEnd(true)
        }
    }

    override fun onNetError(error: NetError?) {
        super.onNetError(error)
        // Failures also end loading and replay a deferred reset, so a reset asked for during
        // load-more is not lost.
        finishGetData()
        if (pendingReset) {
            pendingReset = false
            resetIndex()
        }
    }

    override fun onGetData(result: ProceduresDealListResp) {
        // Loading must end before the pendingReset check, because resetIndex defers again while
        // isLoading is true.
        finishGetData()
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            // The reply for the old page is dropped, and only the restarted request's data is
            // shown.
            return
        }
        // Page 1 replaces the list, and later pages append to it.
        if (pageIndex == 1) {
            mDataList.clear()
        }

        totalPage = result.totalPage
        mDataList.addAll(result.data!!)
        mDataAdapter.setList(mDataList)

        mTabLayout.getTabAt(mTabLayout.selectedTabPosition)?.let {
            val title = when (mTabLayout.selectedTabPosition) {
                1 -> {
                    "手续完成待处置"
                }
                2 -> {
                    "已处置"
                }
                else -> {
                    "手续未完成"
                }
            }
            // Adds the server total to the selected tab's title. For example, tab 1 with a total
            // of 12 reads "手续完成待处置(12)".
            it.text = "$title(${result.pageInfo?.total})"
        }

        // The left counts are replaced on every kept reply, including load-more pages.
        mLeftList.clear()
        mLeftList.addAll(result.counts)


        mLeftAdapter.setList(mLeftList)
    }

    //操作成功
    override fun onSuccess() {
        ToastUtils.showLong("操作成功")
        // Posts the tag that resetIndex is annotated with, so a successful operation reloads from
        // page 1.
        BusUtils.post("REFRESH_DATA")
    }
}
