/*
 * Shows a paged list of enquiries filtered by the selected status tab, the car type in the search
 * row and, on the fourth tab only, a radio group. Pull-to-refresh, tab or radio changes, the reset
 * button and the bus events "REFRESH_DATA" and "FINISH_CHOOSE_CAR_TYPE" all go through resetIndex,
 * which starts again at page 1, while load-more asks for the next page. The presenter answers
 * through onGetDataList or onNetError. Both of these stop the spinners and run any reset that was
 * held back while a load-more page was in flight, so pages from the old and new filters are never
 * mixed.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_enquiry_list.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.response.EnquiryListResp
import net.rennetec.dismantling.mvp.presenter.EnquiryListPresenter
import net.rennetec.dismantling.mvp.view.EnquiryListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.EnquiryListAdapter

class EnquiryListActivity : BaseMvpActivity<EnquiryListPresenter>(), EnquiryListView {
    /**
     * Set from each response; while it is still 0, the first load-more attempt ends the list.
     */
    private var totalPage: Int = 0
    /**
     * The page number starts at 1 and is sent to the presenter with every request.
     */
    private var pageIndex = 1
    private val mDataList = ArrayList<EnquiryListResp.Data>()
    private lateinit var mDataAdapter: EnquiryListAdapter
    /**
     * Set when a reset arrives during a load-more and cleared by whichever callback runs it later.
     */
    private var pendingReset = false
    override fun bindLayout(): Int {
        return R.layout.activity_enquiry_list
    }

    override fun createPresenter(): EnquiryListPresenter {
        return EnquiryListPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        initTabs()
        mRefreshLay.setOnRefreshListener {
            resetIndex()
        }
        // Any change of the checked radio restarts from page 1 with the new filter.
        mSearchGroup.setOnCheckedChangeListener { _, _ ->
            resetIndex()
        }
        mSearchLay.getRightTextView().hint = "请选择"
        setOnClickListener(mSearchLay)
        setOnClickListener(mAddBtn)
        setOnClickListener(mResetBtn)
    }

    override fun doBusiness(bundle: Bundle?) {
        initAdapter()
        getData()
    }

    private fun initTabs() {
        mTabLayout.addTab(mTabLayout.newTab().setText("可采购"))
        mTabLayout.addTab(mTabLayout.newTab().setText("待审核"))
        mTabLayout.addTab(mTabLayout.newTab().setText("待修改"))
        mTabLayout.addTab(mTabLayout.newTab().setText("已结束"))
        mTabLayout.addTab(mTabLayout.newTab().setText("全部"))
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                resetIndex()
                // Position 3 is the fourth tab added above, the only one that shows the radio
                // filter.
                mSearchGroup.visibility = if (mTabLayout.selectedTabPosition == 3) View.VISIBLE else View.GONE
            }
        })
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = EnquiryListAdapter(mDataList)
        // This stops load-more from firing on its own when the first page does not fill the
        // screen.
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mDataAdapter.loadMoreModule.setOnLoadMoreListener {
            // For example, with totalPage 3 and pageIndex 2 the difference is 1, so page 3 is
            // requested; at pageIndex 3 the difference is 0 and the list ends.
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
        mDataAdapter.setOnItemClickListener { _, _, pos ->
            mDataList[pos]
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
        // This step reads mDataAdapter, so it can only run after initAdapter in doBusiness; the
        // tab listener is added after the tabs, so building them does not call it early.
        pageIndex = 1
        mDataList.clear()
        // Passing the now-empty backing list clears the rows on screen before the new page 1
        // arrives.
        mDataAdapter.setList(mDataList)
        getData()
    }

    private fun getData() {
        // The radio id is passed as given; a RadioGroup reports -1 when nothing is checked.
        mPresenter.getData(
                this,
                mSearchLay.getRightText(),
                mTabLayout.selectedTabPosition,
                mSearchGroup.checkedRadioButtonId,
                pageIndex
        )

    }

    override fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.mSearchLay -> {
                startActivity(CarTypeListActivity::class.java)
            }
            R.id.mAddBtn -> {
                startActivity(AddEnquiryActivity::class.java)
            }
            R.id.mResetBtn -> {
                // Clearing the car type removes that filter before the reload.
                mSearchLay.setRightText("")
                resetIndex()
            }
        }

    }

    /**
     * 选择了车型信息
     */
    @BusUtils.Bus(tag = "FINISH_CHOOSE_CAR_TYPE")
    fun onGetCarType(type: OptionEntity) {
        mSearchLay.setRightText(type.name)
        resetIndex()
    }

    private fun finishGetData() {
        finishFresh(mRefreshLay)
        // This only acts when a load-more is running, so a pull-to-refresh reply leaves the
        // load-more state alone.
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

    override fun onGetDataList(result: EnquiryListResp) {
        finishGetData()
        // This page belongs to the filters from before the reset, so it is dropped and page 1 is
        // fetched again.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            return
        }
        // Page 1 replaces the list and later pages are appended, so a refresh never keeps stale
        // rows.
        if (pageIndex == 1) mDataList.clear()
        totalPage = result.totalPage
        mDataList.addAll(result.data!!)
        mDataAdapter.setList(mDataList)
    }

}
