/*
 * Shows a paged, searchable list of cars split over three tabs, and lets the user act on an item
 * according to the selected tab. The tab position, page number and search text go to the
 * presenter, which answers through onGetDataList or onNetError; both stop the refresh and
 * load-more indicators before the list is touched. Pull-to-refresh, a search, clearing the search,
 * a tab change and the REFRESH_DATA bus event all go through resetIndex, which restarts at page 1.
 * A reset asked for while a load-more page is outstanding is only recorded in pendingReset. It
 * runs once that page's response or error arrives, or when load-more finds no more pages.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.google.android.material.tabs.TabLayout

import kotlinx.android.synthetic.main.activity_purchase_manager_car_list.*

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.PurchaseManagerCarListResp
import net.rennetec.dismantling.mvp.presenter.PurchaseManagerCarListPresenter
import net.rennetec.dismantling.mvp.view.PurchaseManagerCarListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.PurchaseManagerCarListAdapter
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.widget.ClearEditText

class PurchaseManagerCarListActivity : BaseMvpActivity<PurchaseManagerCarListPresenter>(),
    PurchaseManagerCarListView {

    companion object {
        const val CURRENT_INDEX: String = "CURRENT_INDEX"
        const val DEFAULT_KEY: String = "DEFAULT_KEY"
        /**
         * Both extras are always put into the bundle, so these defaults (first tab, empty keyword)
         * reach doBusiness when the caller passes nothing.
         */
        fun startActivity(index: Int = 0, keyword: String = "") {
            val bundle = Bundle()
            bundle.putInt(CURRENT_INDEX, index)
            bundle.putString(DEFAULT_KEY, keyword)
            ActivityUtils.startActivity(bundle, PurchaseManagerCarListActivity::class.java)
        }
    }

    /**
     * Tab position from the start extras; it is only used to select the initial tab.
     */
    private var mCurrentIndex = 0
    private lateinit var mDataAdapter: PurchaseManagerCarListAdapter
    /**
     * Page count from the last response; together with pageIndex it decides whether load-more
     * fetches another page.
     */
    private var totalPage = 0
    /**
     * One-based page number sent with the next request.
     */
    private var pageIndex = 1
    /**
     * Set when resetIndex is called during a load-more; it is checked and cleared on each
     * response, on each error and in the no-more-pages branch.
     */
    private var pendingReset = false

    /**
     * Backing list shared with the adapter; responses append to it and resets clear it.
     */
    val mDataList: ArrayList<PurchaseManagerCarListResp.Data> = ArrayList()

    private var mKeyword: String = ""

    override fun bindLayout(): Int = R.layout.activity_purchase_manager_car_list

    override fun createPresenter(): PurchaseManagerCarListPresenter = PurchaseManagerCarListPresenter()

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {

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
        initTabs()
    }

    private fun initTabs() {
        // 添加tab标记
        mTabLayout.addTab(mTabLayout.newTab().setText("未填写采购价格"))
        mTabLayout.addTab(mTabLayout.newTab().setText("未知车辆"))
        mTabLayout.addTab(mTabLayout.newTab().setText("已填写采购价格"))

        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabSelected(tab: TabLayout.Tab) {

                resetIndex()

            }
        })
    }

    override fun doBusiness(bundle: Bundle?) {
        // The index and keyword come from the start extras; without them, tab 0 and an
        // empty keyword are used.
        bundle?.apply {
            mCurrentIndex = getInt(CURRENT_INDEX, 0)
            mKeyword = getString(DEFAULT_KEY, "")
        }

        // The adapter must exist before a tab is selected below, because a tab change calls
        // resetIndex, which reads mDataAdapter.
        initAdapter()

        mSearchInput.searchText = mKeyword

        // getTabAt returns null for an index outside the three tabs, so a bad index leaves the
        // current selection unchanged.
        mTabLayout.getTabAt(mCurrentIndex)?.select()

        getData()
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = PurchaseManagerCarListAdapter(mDataList)
        mDataAdapter.setOnItemChildClickListener { _, view, position ->
            val item = mDataList[position]
            with(item) {
                when (view.id) {
                    R.id.mItemBtn -> {


                        // The action follows the tab selected now, not the tab the item was loaded
                        // under.
                        when (mTabLayout.selectedTabPosition) {
                            0 -> {
                                ConfirmPurchaseManagerCarActivity.startActivity(
                                    carId,
                                    false
                                )//未填写采购价格
                            }
                            1 -> {

                                DialogUtils.getConfirmDialog(
                                    "请确定该车辆是您负责的车辆吗？\n车牌号【${carNumber}】,\nVIN : ${vin}",
                                    object : DialogBtnClickListener<EnsureDialog> {
                                        override fun onBtnClick(
                                            dialog: EnsureDialog?,
                                            which: Int,
                                            userData: Any?
                                        ) {
                                            dialog?.dismiss()
                                            mPresenter.pickCar(this@PurchaseManagerCarListActivity, carId)//未知车辆
                                        }
                                    }
                                )?.showInActivity(this@PurchaseManagerCarListActivity)


                            }
                            2 -> {
                                ConfirmPurchaseManagerCarActivity.startActivity(
                                    carId,
                                    true
                                )//已填写采购价格
                            }
                        }


                    }
                    R.id.mCertificationImg -> {
                        // Only the first image is previewed; an empty list does nothing.
                        if (imgList.isNotEmpty()) {
                            DialogUtils.showPreviewDialog(imgList[0], supportFragmentManager)
                        }
                    }
                }
            }
        }
        // Load-more is not triggered while the loaded items don't fill the screen.
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mDataAdapter.loadMoreModule.setOnLoadMoreListener {
            // Another page is fetched only while pages remain. With totalPage 3, pageIndex 2
            // becomes 3 and that page loads; at pageIndex 3 the difference is 0, so the no-more
            // branch runs.
            if (totalPage - pageIndex > 0) {
                pageIndex++

                getData()

            } else {
                // This branch ends the load-more state itself, then runs any reset deferred while
                // it was loading.
                finishGetData()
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

    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            pendingReset = true
            return
        }
        // Clearing the list and pushing it to the adapter shows the empty view until the new page
        // 1 arrives.
        pageIndex = 1
        mDataList.clear()
        mDataAdapter.setList(mDataList)
        getData()
    }

    private fun getData() {
        // The keyword sent is whatever the search input holds at call time, cast to String.
        mPresenter.getData(
            this,
            mTabLayout.selectedTabPosition,
            pageIndex,
            mSearchInput.searchText as String
        )
    }

    private fun finishGetData() {
        // Stops the pull-to-refresh indicator and, only if a load-more is running, ends it by
        // passing true to loadMoreEnd.
        finishFresh(mRefreshLay)
        if (mDataAdapter.loadMoreModule.isLoading) {
            mDataAdapter.loadMoreModule.loadMoreEnd(true)
        }
    }

    /**
     * On failure the indicators are stopped too, so a deferred reset still runs.
     */
    override fun onNetError(error: NetError?) {
        super.onNetError(error)
        finishGetData()
        if (pendingReset) {
            pendingReset = false
            resetIndex()
        }
    }

    override fun onGetDataList(bean: PurchaseManagerCarListResp?) {

        finishGetData()
        // A deferred reset discards this response, which was requested under the earlier tab or
        // search, and starts again from page 1.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            return
        }

        // Page 1 replaces the list; later pages are appended.
        if (pageIndex == 1) {
            mDataList.clear()
        }

        // A null response or a null data list throws NullPointerException; totalPage is set before
        // the data is added.
        totalPage = bean?.totalPage ?: throw NullPointerException()

        mDataList.addAll(bean.data ?: throw NullPointerException())

        // Every item in the list, older pages included, is stamped with the currently selected tab
        // position.
        mDataList.forEach {
            it.tabPosition=mTabLayout.selectedTabPosition
            mDataList[mDataList.indexOf(it)]=it

        }

        mDataAdapter.setList(mDataList)
    }

    /**
     * Only a toast is shown; the list is not reloaded here.
     */
    override fun onPickSuccess() {
        ToastUtils.showLong("领取成功")

    }
}
