/*
 * Shows a paged, searchable list of vehicles and hands one picked vehicle to a residual-value
 * screen. doBusiness reads the cost type and unit price from the launch extras, builds the adapter
 * and asks the presenter for the page at pageIndex, filtered by the current search text; replies
 * are handled in onGetDataList and onNetError. Pull-to-refresh, search, clearing the search and
 * the REFRESH_DATA bus event all go through resetIndex, which is deferred with pendingReset while
 * a load-more request is in flight. A tap rejects vehicles already in mCarList, filled from the
 * sticky EXIST_CAR_LIST event, and otherwise stamps the price fields, opens
 * AddResidualValueActivity and posts the vehicle as a sticky event.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.NotificationDialog
import kotlinx.android.synthetic.main.activity_choose_car_fee_apply_car.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.request.AddCarFeeApplyReq
import net.rennetec.dismantling.data.response.CarFeeApplyCarListResp
import net.rennetec.dismantling.mvp.presenter.ChooseCarFeeApplyCarPresenter
import net.rennetec.dismantling.mvp.view.ChooseCarFeeApplyCarView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.ChooseCarFeeApplyCarAdapter
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.widget.ClearEditText.IActionCallBack

class ChooseCarFeeApplyCarActivity :
    BaseMvpActivity<ChooseCarFeeApplyCarPresenter>(),
    ChooseCarFeeApplyCarView {

    companion object {
        const val COST_TYPE = "COST_TYPE"
        const val UNIT_PRICE = "UNIT_PRICE"

        /**
         * Both values travel as bundle extras and are read back in doBusiness, where a missing key
         * yields an empty string.
         */
        fun startActivity(costType: String, unitPrice: String) {
            val bundle = Bundle().apply {
                putString(COST_TYPE, costType)
                putString(UNIT_PRICE, unitPrice)
            }
            ActivityUtils.startActivity(bundle, ChooseCarFeeApplyCarActivity::class.java)
        }
    }

    /**
     * totalPage comes from the latest response; pageIndex is 1-based and names the page being
     * requested or last loaded.
     */
    private var totalPage = 0
    private var pageIndex = 1
    /**
     * Set when a reset arrives during load-more and consumed by whichever reply or load-more
     * callback comes next.
     */
    private var pendingReset = false

    private val mDataList = arrayListOf<CarFeeApplyCarListResp.Data>()
    private lateinit var mDataAdapter: ChooseCarFeeApplyCarAdapter

    private val mCarList = mutableListOf<AddCarFeeApplyReq.CarFeeApplyItem>()

    private var mCostType: String = ""
    private var mUnitPrice: String = ""

    override fun bindLayout(): Int {
        return R.layout.activity_choose_car_fee_apply_car
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun createPresenter(): ChooseCarFeeApplyCarPresenter {
        return ChooseCarFeeApplyCarPresenter()
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        mRefreshLay.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                resetIndex()
            }
        })

        mSearchInput.setActionListener(object : IActionCallBack {
            override fun onSearchAction(key: String?) {
                resetIndex()
            }

            override fun onDeleteAction() {
                resetIndex()
            }
        })
    }

    override fun doBusiness(bundle: Bundle?) {
        // A null bundle leaves both price fields as empty strings.
        bundle?.let {
            mCostType = it.getString(COST_TYPE, "")
            mUnitPrice = it.getString(UNIT_PRICE, "")
        }

        initAdapter()

        getData()
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = ChooseCarFeeApplyCarAdapter(mDataList)

        // Load-more will not fire when the first page does not fill the screen.
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mDataAdapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // With totalPage 3, pageIndex 2 gives 1 and requests page 3, while pageIndex 3
                // gives 0 and ends paging.
                if (totalPage - pageIndex > 0) {
                    pageIndex++
                    getData()
                } else {
                    // Calling finishGetData first ends the loading state, so a deferred resetIndex
                    // here runs at once instead of deferring again.
                    finishGetData()
                    if (pendingReset) {
                        pendingReset = false
                        resetIndex()
                    }
                    ToastUtils.showShort("没有更多了")
                }
            }
        })

        mDataAdapter.setOnItemClickListener { _, _, position ->
            val data = mDataList[position]

            // The presenter checks the tapped vehicle against mCarList; a match only shows a
            // dialog and nothing is forwarded.
            if (mPresenter.isExist(mCarList, data)) {
                val dialog = DialogUtils.getNotificationDialog(
                    "车辆VIN : ${data.vin}已存在,请重新选择",
                    object : DialogBtnClickListener<NotificationDialog> {
                        override fun onBtnClick(dialog: NotificationDialog, index: Int, extra: Any?) {
                            dialog.dismiss()
                        }
                    })

                dialog?.showInActivity(this@ChooseCarFeeApplyCarActivity)
                return@setOnItemClickListener
            }

            // The price fields are written onto the shared item before it is posted, so the
            // receiver sees them.
            data.unitPrice = mUnitPrice
            data.priceType = mCostType

            AddResidualValueActivity.startActivity(data.procedureId)

            // Posted sticky so a receiver that registers after this point, such as the newly
            // started screen, still gets the vehicle.
            BusUtils.postSticky("CHOOSE_CAR_FEE_APPLY_CAR", data)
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
        // Clearing and pushing the empty list blanks the view before page 1 is fetched.
        pageIndex = 1
        mDataList.clear()
        mDataAdapter.setList(mDataList)
        getData()
    }

    // Receives the cars already added to the apply form, used to reject duplicates
    @BusUtils.Bus(tag = "EXIST_CAR_LIST", sticky = true)
    fun onGetCarList(carList: MutableList<AddCarFeeApplyReq.CarFeeApplyItem>) {
        // Removing the sticky event stops it from being delivered again to later registrations;
        // the list is replaced, not merged.
        BusUtils.removeSticky("EXIST_CAR_LIST")
        mCarList.clear()
        mCarList.addAll(carList)
    }

    private fun getData() {
        val searchText = mSearchInput.searchText
        mPresenter.getData(this, pageIndex, searchText)
    }

    private fun finishGetData() {
        finishFresh(mRefreshLay)
        // Only a running load-more is ended, so a plain refresh leaves the load-more footer
        // untouched.
        if (mDataAdapter.loadMoreModule.isLoading) {
            mDataAdapter.loadMoreModule.loadMoreEnd(true)
        }
    }

    override fun onNetError(error: NetError?) {
        super.onNetError(error)
        finishGetData()
        // A failed request also releases a deferred reset, so it is not lost.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
        }
    }

    override fun onGetDataList(result: CarFeeApplyCarListResp?) {
        finishGetData()
        // The arrived page belongs to the old query or position, so it is dropped and loading
        // restarts from page 1.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            return
        }

        // Page 1 replaces the list and later pages are appended to it.
        if (pageIndex == 1) {
            mDataList.clear()
        }
        totalPage = result?.totalPage!!
        mDataList.addAll(result.data!!)
        mDataAdapter.setList(mDataList)
    }
}
