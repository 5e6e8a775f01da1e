/*
 * Shows a paged list of car fee applications in normal or audit mode, and reloads it from page one
 * on pull-to-refresh, search, clearing the search, a filter change or a "REFRESH_DATA" bus event.
 * Each request passes the presenter the current page, the search text and the checked filter id.
 * Results come back through onGetDataList or onNetError, and both stop the refresh and load-more
 * indicators. A reset that arrives while a load-more page is in flight is held in pendingReset and
 * replayed once that page or its error arrives.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_car_fee_apply_list.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.CarFeeApplyListResp
import net.rennetec.dismantling.mvp.presenter.CarFeeApplyListPresenter
import net.rennetec.dismantling.mvp.view.CarFeeApplyListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.CarFeeApplyListAdapter
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.widget.ClearEditText

/**
 *
 * @description Car fee apply list activity

 */
class CarFeeApplyListActivity : BaseMvpActivity<CarFeeApplyListPresenter>(), CarFeeApplyListView {

    companion object {
        const val IS_AUDIT = "IS_AUDIT"

        /**
         * The flag travels in the bundle under IS_AUDIT, and doBusiness reads it back with a
         * default of false.
         */
        fun startActivity(isAudit: Boolean = false) {
            val bundle = Bundle().apply {
                putBoolean(IS_AUDIT, isAudit)
            }
            ActivityUtils.startActivity(bundle, CarFeeApplyListActivity::class.java)
        }
    }

    /**
     * In audit mode the add button is hidden, and item clicks pass the record id as well as
     * costId.
     */
    private var isAudit: Boolean = false
    private lateinit var mDataAdapter: CarFeeApplyListAdapter
    /**
     * Taken from the latest response and compared with pageIndex to decide whether load-more
     * requests another page.
     */
    private var totalPage = 0
    /**
     * One-based number of the page most recently requested.
     */
    private var pageIndex = 1
    private val mDataList = arrayListOf<CarFeeApplyListResp.Data>()
    /**
     * Set when a reset arrives during a load-more request, so that request's reply is discarded
     * rather than mixed into the new query.
     */
    private var pendingReset = false

    override fun bindLayout(): Int {
        return R.layout.activity_car_fee_apply_list
    }

    override fun createPresenter(): CarFeeApplyListPresenter {
        return CarFeeApplyListPresenter()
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
        mSearchGroup.setOnCheckedChangeListener { group, checkedId -> resetIndex() }
        setOnClickListener(mAddBtn)
    }

    override fun doBusiness(bundle: Bundle?) {
        bundle?.apply {
            isAudit = getBoolean(IS_AUDIT, false)
        }
        if (isAudit) {
            mAddBtn.visibility = View.GONE
        }
        // The adapter must exist before getData, because the response callbacks use mDataAdapter,
        // which is lateinit.
        initAdapter()
        getData()
    }
    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = CarFeeApplyListAdapter(mDataList, isAudit)
        mDataAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = mDataList[position]
            when (view.id) {
                R.id.mDeleteBtn -> {
                    DialogUtils.getConfirmDialog("确认删除?") { dialog, _, _ ->
                        dialog?.dismiss()
                        mPresenter.deleteItem(this@CarFeeApplyListActivity, data.costId)
                    }?.showInActivity(this)
                }
            }
        }
        mDataAdapter.setOnItemClickListener { adapter, view, position ->
            val data = mDataList[position]
            if (isAudit) {
                AddCarFeeApplyDetailActivity.startActivity(data.costId, data.id)
            } else {
                AddCarFeeApplyDetailActivity.startActivity(data.costId)
            }
        }
        // Load-more does not fire when the first page is too short to fill the screen.
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mDataAdapter.loadMoreModule.setOnLoadMoreListener {
            // For example, with totalPage 3 and pageIndex 2 it requests page 3; at pageIndex 3 the
            // difference is 0, so it stops.
            if (totalPage - pageIndex > 0) {
                ++pageIndex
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
        mDataRv.adapter = mDataAdapter
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
    }

    override fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.mAddBtn -> {
                AddCarFeeApplyActivity.startActivity(false)
            }
        }
    }

    /**
     * Posting "REFRESH_DATA", as onDeleteSuccess does, invokes this method.
     */
    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            pendingReset = true
            return
        }
        pageIndex = 1
        // Clearing the rows first removes the old results from view while page 1 loads.
        mDataList.clear()
        mDataAdapter.setList(mDataList)
        getData()
    }

    private fun getData() {
        mPresenter.getData(this, pageIndex, mSearchInput.getSearchText(), mSearchGroup.checkedRadioButtonId, isAudit)
    }

    private fun finishGetData() {
        finishFresh(mRefreshLay)
        // Load-more is ended only when it is running, so a pull-to-refresh reply leaves the
        // load-more state alone.
        if (mDataAdapter.loadMoreModule.isLoading) {
            mDataAdapter.loadMoreModule.loadMoreEnd(true)
        }
    }

    override fun onNetError(error: NetError?) {
        super.onNetError(error)
        finishGetData()
        // A reset deferred during a failed load-more is still carried out.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
        }
    }

    override fun onGetDataList(result: CarFeeApplyListResp?) {
        finishGetData()
        // This reply belongs to the query before the reset, so it is dropped and page 1 is
        // requested instead.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            return
        }
        // Page 1 replaces the list, and later pages are appended to it.
        if (pageIndex == 1) {
            mDataList.clear()
        }
        // A null result or a null data list throws a NullPointerException here.
        totalPage = result?.totalPage ?: throw NullPointerException()
        mDataList.addAll(result.data ?: throw NullPointerException())
        mDataAdapter.setList(mDataList)
    }

    override fun onDeleteSuccess() {
        // Reloads the list from page 1 through resetIndex.
        BusUtils.post("REFRESH_DATA")
        ToastUtils.showLong("操作成功")
    }
}
