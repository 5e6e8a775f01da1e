/*
 * Shows a paged, searchable list of cars, and tapping a row posts that car under CHOOSE_CAR and
 * closes the screen. Pull-to-refresh, search, clearing the search, a radio change and the
 * REFRESH_DATA bus event all go to resetIndex, which restarts from page 1. Load-more raises
 * pageIndex until it reaches totalPage from the last response. A reset asked for while a load-more
 * page is still on its way sets pendingReset, and the reset then runs once that response or error
 * arrives. finishGetData stops both spinners before anything else happens.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_car_list.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.CarListResp
import net.rennetec.dismantling.mvp.presenter.CarListPresenter
import net.rennetec.dismantling.mvp.view.CarListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.CarListAdapter
import net.rennetec.dismantling.widget.ClearEditText

/**
 * @Description: 选择车辆信息
 */
class ChooseCarActivity : BaseMvpActivity<CarListPresenter>(), CarListView {

    /**
     * Read from the IS_PURCHASE extra and passed to every request.
     */
    private var isPurchase = false

    private lateinit var mDataAdapter: CarListAdapter

    /**
     * Set from each response and compared with pageIndex to decide whether another page exists.
     */
    private var totalPage = 0

    /**
     * Pages are counted from 1.
     */
    private var pageIndex = 1

    /**
     * Set while a load-more is in flight, and cleared by whichever callback next runs the reset.
     */
    private var pendingReset = false

    private val mDataList = arrayListOf<CarListResp.Data>()

    private var mCustomerId = ""

    override fun bindLayout(): Int {
        return R.layout.activity_car_list
    }

    override fun createPresenter(): CarListPresenter {
        return CarListPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        mRefreshLay.setOnRefreshListener { resetIndex() }
        mSearchInput.setActionListener(object : ClearEditText.IActionCallBack {
            override fun onSearchAction(key: String?) {
                resetIndex()
            }

            override fun onDeleteAction() {
                resetIndex()
            }
        })
        mSearchGroup.setOnCheckedChangeListener { _, _ -> resetIndex() }
        setOnClickListener(mAddBtn)
    }

    override fun doBusiness(bundle: Bundle?) {
        if (bundle != null) {
            // Missing extras leave the customer id empty and isPurchase false.
            mCustomerId = bundle.getString(CUSTOMER_ID, "")
            isPurchase = bundle.getBoolean(IS_PURCHASE, false)
        }
        initAdapter()
        getData()
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = CarListAdapter(mDataList, true)
        // Load-more starts only once the loaded rows overflow the screen.
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mDataAdapter.loadMoreModule.setOnLoadMoreListener {
            // Example: with totalPage 3 and pageIndex 2, page 3 is requested. At pageIndex 3 the
            // difference is 0 and the list ends.
            if (totalPage - pageIndex > 0) {
                pageIndex++
                getData()
            } else {
                // The listener runs with load-more active, so this ends it, and a reset put off
                // earlier runs now.
                finishGetData()
                if (pendingReset) {
                    pendingReset = false
                    resetIndex()
                }
                ToastUtils.showShort("没有更多了")
            }
        }
        mDataAdapter.setOnItemClickListener { _, _, position ->
            BusUtils.post("CHOOSE_CAR", mDataList[position])
            finish()
        }
        mDataRv.adapter = mDataAdapter
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
    }

    fun getData() {
        // Sends the checked radio id, the page, the search text, the customer id and the purchase
        // flag.
        mPresenter.getData(
            this,
            mSearchGroup.checkedRadioButtonId,
            pageIndex,
            mSearchInput.getSearchText(),
            mCustomerId,
            isPurchase)
    }

    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            pendingReset = true
            return
        }
        // The rows are cleared at once so old results don't stay on screen while page 1 loads.
        pageIndex = 1
        mDataList.clear()
        mDataAdapter.setList(mDataList)
        getData()
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mAddBtn -> AddCustomerCarActivity.startActivity()
        }
    }

    override fun onGetDataList(result: CarListResp?) {
        // Stops the spinners first. A pending reset then throws this page away and starts again
        // from page 1.
        finishGetData()
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            return
        }
        // Page 1 replaces the rows and later pages add to them. For example, page 2's ten rows
        // follow page 1's ten.
        if (pageIndex == 1) mDataList.clear()
        // Both values are asserted non-null, so a null result or null data throws here.
        totalPage = result?.totalPage!!
        mDataList.addAll(result.data!!)
        mDataAdapter.setList(mDataList)
    }

    private fun finishGetData() {
        finishFresh(mRefreshLay)
        if (mDataAdapter.loadMoreModule.isLoading) {
            // Ends load-more and hides the end footer.
            mDataAdapter.loadMoreModule.loadMoreEnd(true)
        }
    }

    override fun onNetError(error: NetError?) {
        super.onNetError(error)
        // On error the spinners stop and any reset that was put off still runs.
        finishGetData()
        if (pendingReset) {
            pendingReset = false
            resetIndex()
        }
    }

    companion object {
        const val CUSTOMER_ID = "CUSTOMER_ID"

        const val IS_PURCHASE = "IS_PURCHASE"

        /**
         * Puts the customer id and purchase flag into the extras that doBusiness reads.
         */
        fun startActivity(customerId: String, isPurchase: Boolean = false) {
            val bundle = Bundle()
            bundle.putString(CUSTOMER_ID, customerId)
            bundle.putBoolean(IS_PURCHASE, isPurchase)
            ActivityUtils.startActivity(bundle, ChooseCarActivity::class.java)
        }
    }
}
