/*
 * Lists cars to receive, filtered by the checked radio option and the search text, with
 * pull-to-refresh and load-more paging. resetIndex restarts at page 1 and runs after search,
 * clear, refresh, a filter change or a REFRESH_DATA bus post. Load-more advances pageIndex, and
 * the presenter replies through onGetDataList or onNetError. A reset that arrives while a
 * load-more page is in flight is held in pendingReset and rerun once that request finishes. Row
 * buttons dial the contact, open the location screen or open the detail screen.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog
import kotlinx.android.synthetic.main.activity_receive_car_list.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.ReceiveCarListResp
import net.rennetec.dismantling.mvp.presenter.ReceiveCarListPresenter
import net.rennetec.dismantling.mvp.view.ReceiveCarListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.ReceiveCarListAdapter
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.widget.ClearEditText

class ReceiveCarListActivity : BaseMvpActivity<ReceiveCarListPresenter>(), ReceiveCarListView {

    private lateinit var mDataAdapter: ReceiveCarListAdapter
    private var totalPage: Int = 0
    private var pageIndex: Int = 1
    /**
     * Held-back reset flag; onGetDataList, onNetError and the no-more branch of load-more each
     * clear it and call resetIndex.
     */
    private var pendingReset = false

    private val mDataList: ArrayList<ReceiveCarListResp.Data> = ArrayList()

    override fun bindLayout(): Int {
        return R.layout.activity_receive_car_list
    }

    override fun createPresenter(): ReceiveCarListPresenter {
        return ReceiveCarListPresenter()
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
        // A new filter restarts paging, because pageIndex and totalPage belong to the previous
        // filter.
        mSearchGroup.setOnCheckedChangeListener { _, _ -> resetIndex() }
        setOnClickListener(mConfirmBtn)
    }

    /**
     * Public and tagged so that a bus post of REFRESH_DATA from another screen reloads the list
     * from page 1.
     */
    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            pendingReset = true
            return
        }
        pageIndex = 1
        mDataList.clear()
        mDataAdapter.setList(mDataList)
        getData()
    }

    /**
     * This screen loads page 1 at once; initAdapter must run first because every response path
     * uses the lateinit adapter.
     */
    override fun doBusiness(bundle: Bundle?) {
        initAdapter()
        getData()
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = ReceiveCarListAdapter(mDataList)
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mDataAdapter.loadMoreModule.setOnLoadMoreListener {
            // Fetches another page only while pages remain. For example, totalPage 4 and pageIndex
            // 4 give 0, so the list is marked ended and any held-back reset runs.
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
        mDataAdapter.setOnItemChildClickListener { _, view, pos ->
            val data = mDataList[pos]
            when (view.id) {
                R.id.mItemContact -> {
                    // A tap on a row whose mobile number fails the simple mobile-number check is
                    // ignored, so the number reaching the dialog callback has passed that check.
                    if (!RegexUtils.isMobileSimple(data.givePersonMobile)) return@setOnItemChildClickListener
                    val dialog = DialogUtils.getConfirmDialog("确认拨打\n${data.givePersonMobile}?",
                        object : DialogBtnClickListener<EnsureDialog> {
                            override fun onBtnClick(
                                ensureDialog: EnsureDialog?,
                                buttonIndex: Int,
                                payload: Any?
                            ) {
                                ensureDialog?.dismiss()
                                // Closes the confirm dialog, then passes the number to
                                // PhoneUtils.dial, which opens the dialer with it.
                                PhoneUtils.dial(data.givePersonMobile!!)
                            }
                        })
                    // The dialog helper may return null; in that case nothing is shown.
                    dialog?.showInActivity(this)
                }
                R.id.mItemLocation -> {
                    ReceiveCarActivity.startActivity(data.id!!)
                }
                // The row's mItemHandle opens the detail screen. The activity-level
                // mConfirmBtn is handled in onViewClicked and goes to SelfDeliveryActivity.
                R.id.mItemHandle -> {
                    ReceiveCarDetailActivity.startActivity(data.id!!)
                }
            }
        }
        mDataRv.adapter = mDataAdapter
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
    }

    fun getData() {
        // Sends the checked radio button id as the filter; RadioGroup reports -1 when no button is
        // checked.
        mPresenter.getData(
            this,
            mSearchGroup.checkedRadioButtonId,
            pageIndex,
            mSearchInput.searchText
        )
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mConfirmBtn -> {
                startActivity(SelfDeliveryActivity::class.java)
            }
        }
    }

    private fun finishGetData() {
        finishFresh(mRefreshLay)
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

    override fun onGetDataList(result: ReceiveCarListResp?) {
        // finishGetData comes first so that resetIndex no longer finds load-more loading. A
        // held-back reset then drops this page, which belongs to the old filter, search text or
        // page.
        finishGetData()
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            return
        }
        // Page 1 replaces the list and later pages append; row clicks index mDataList by position,
        // so it must stay in step with the adapter.
        if (pageIndex == 1) {
            mDataList.clear()
        }
        totalPage = result!!.totalPage!!
        mDataList += result.data!!
        mDataAdapter.setList(mDataList)
    }

}
