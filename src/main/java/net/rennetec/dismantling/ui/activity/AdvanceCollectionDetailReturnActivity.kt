/*
 * Shows an advance-collection refund document, fetched by its receipt number, and lets the user
 * approve or reject it. doBusiness reads the launch extras and asks the presenter for the detail.
 * onGetDetail fills the list header with document and customer text, the list rows with settlement
 * entries and the footer with remarks, then requests the member balance using the dealer id it
 * stored. The header refresh button repeats that balance request. The confirm and delete buttons
 * call audit, and onSuccess broadcasts a refresh event and closes the screen.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils

import kotlinx.android.synthetic.main.activity_advance_collection_detail_audit.*
import kotlinx.android.synthetic.main.footer_advance_collection_detail.view.*
import kotlinx.android.synthetic.main.header_advance_collection_detail_audit.view.*

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.request.AddAdvanceCollectionReq
import net.rennetec.dismantling.data.response.CompanyAccountListResp
import net.rennetec.dismantling.data.response.LogListResp
import net.rennetec.dismantling.data.response.MemberBalanceResp
import net.rennetec.dismantling.mvp.presenter.AdvanceCollectionDetailAuditPresenter
import net.rennetec.dismantling.mvp.view.AdvanceCollectionDetailAuditView
import net.rennetec.dismantling.ui.adapter.AdvanceCollectionDetailAuditAdapter
import net.rennetec.dismantling.ui.adapter.LogListAdapter
import net.rennetec.dismantling.utils.CommonUtils

class AdvanceCollectionDetailReturnActivity : BaseMvpActivity<AdvanceCollectionDetailAuditPresenter>(),
    AdvanceCollectionDetailAuditView {
    companion object {
        private const val RECEIPT_NO = "RECEIPT_NO"
        private const val IS_DETAIL = "IS_DETAIL"

        /**
         * Launches this screen with the receipt number and a read-only flag; passing isDetail as
         * true hides the action buttons.
         */
        fun startActivity(
            receiptNo: String?,
            isDetail: Boolean
        ) {
            val bundle = Bundle()
            bundle.putString(RECEIPT_NO, receiptNo)
            bundle.putBoolean(IS_DETAIL, isDetail)
            ActivityUtils.startActivity(bundle, AdvanceCollectionDetailReturnActivity::class.java)
        }
    }

    /**
     * Stays empty when no bundle arrives, in which case the detail request is sent with an empty
     * receipt number.
     */
    private var mReceiptNo = ""
    private var isDetail = false

    /**
     * Set from the detail's dealerId, so a refresh tap before the detail loads requests the
     * balance with an empty id.
     */
    private var mMemberId = ""

    private lateinit var mHeaderView: View
    private lateinit var mFooterView: View

    private lateinit var mDataAdapter: AdvanceCollectionDetailAuditAdapter
    /**
     * The same list instance is handed to the adapter, then cleared and refilled on each detail
     * result.
     */
    private val mDataList = ArrayList<CompanyAccountListResp.Data>()

    private lateinit var mLogListAdapter: LogListAdapter
    /**
     * Only appended to in onGetLogList, so entries from repeated deliveries accumulate.
     */
    private val mLogList = ArrayList<LogListResp.Data>()


    override fun bindLayout(): Int {
        return R.layout.activity_advance_collection_detail_audit
    }

    override fun createPresenter(): AdvanceCollectionDetailAuditPresenter {
        return AdvanceCollectionDetailAuditPresenter()
    }

    override fun initTitle() {
        mTitleLay.setTitle("预收款退款单详情")
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(mConfirmBtn)
        setOnClickListener(mDeleteBtn)
    }

    override fun doBusiness(bundle: Bundle?) {
        // Must run before the detail request, because the callbacks write into the lateinit
        // header, footer and adapters created here.
        initAdapter()
        if (bundle != null) {
            mReceiptNo = bundle.getString(RECEIPT_NO, "")
            isDetail = bundle.getBoolean(IS_DETAIL, false)
        }
        mPresenter.getDetail(this, mReceiptNo)
        if (isDetail) {
            // Read-only mode keeps the data but removes the approve and reject buttons.
            mButtonLay.visibility = View.GONE
        }
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = AdvanceCollectionDetailAuditAdapter(mDataList)
        mDataAdapter.setHeaderView(getHeaderView())
        mDataAdapter.setFooterView(getFooterView())
        mDataRv.adapter = mDataAdapter
    }

    private fun getHeaderView(): View {
        // Inflated against mDataRv without attaching, so it gets RecyclerView layout params while
        // the adapter adds it as a header.
        mHeaderView = LayoutInflater.from(this)
            .inflate(R.layout.header_advance_collection_detail_audit, mDataRv, false)
        mHeaderView.mRefreshBtn.visibility = View.VISIBLE
        setOnClickListener(mHeaderView.mRefreshBtn)
        return mHeaderView
    }

    private fun getFooterView(): View {
        mFooterView = LayoutInflater.from(this)
            .inflate(R.layout.footer_advance_collection_detail, mDataRv, false)
        // Remarks are only displayed on this screen, never edited.
        mFooterView.mRemarkLay.setEditable(false)
        mFooterView.mFooterRv.layoutManager = LinearLayoutManager(this)
        mLogListAdapter = LogListAdapter(mLogList)
        mFooterView.mFooterRv.adapter = mLogListAdapter
        return mFooterView
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mConfirmBtn -> {
                // Both buttons use the same audit call, with true for approve and false for the
                // delete button.
                mPresenter.audit(this, mReceiptNo, true)
            }
            R.id.mDeleteBtn -> {
                mPresenter.audit(this, mReceiptNo, false)
            }
            R.id.mRefreshBtn -> {
                mPresenter.getMemberBalance(this, mMemberId)
            }
        }
    }

    override fun onGetDetail(detail: AddAdvanceCollectionReq?) {
        // With a null detail the header stays empty and no balance request follows.
        if (detail == null) return
        if (!StringUtils.isEmpty(detail.dealerId)) {
            // A blank dealerId leaves the previously stored member id unchanged.
            mMemberId = detail.dealerId!!
        }
        //客户
        SpanUtils.with(mHeaderView.mSupplyLay)
            .appendLine("客户 : ${detail.dealerName}").setBold()
            .append("单据编号 : $mReceiptNo    ")
            .appendLine("复制").setClickSpan(ColorUtils.getColor(R.color.text_color_blue), true,
                View.OnClickListener {
                    // The clickable "copy" span puts the receipt number on the clipboard.
                    ClipboardUtils.copyText(mReceiptNo)
                    ToastUtils.showLong("复制成功")
                }).appendLine("制单人 : ${detail.makerName}")
            .append("单据日期 : ${detail.applyTime}")
            .create()
        //合计金额
        mHeaderView.mTotalMoney.setRightText("${CommonUtils.fen2Yuan(detail.applyAmount)} 元")
        //结算
        mDataList.clear()
        mDataList.addAll(detail.dealerPayList)
        // Passes the already filled shared list back to the adapter so it redraws the settlement
        // rows.
        mDataAdapter.setList(mDataList)
        //备注
        if (!StringUtils.isEmpty(detail.remark)) {
            // An empty remark is replaced with a placeholder text instead of leaving the field
            // blank.
            mFooterView.mRemarkLay.setRemarks(detail.remark)
        } else {
            mFooterView.mRemarkLay.setRemarks("暂无备注")
        }
        // The balance is fetched only after the detail, because it needs the dealer id read above.
        mPresenter.getMemberBalance(this, mMemberId)
    }

    override fun onGetMemberBalance(data: MemberBalanceResp.Data?) {
        // The toast is shown for every balance callback, including a null result, which then
        // returns without showing the balance section.
        ToastUtils.showLong("更新成功")
        if (data == null) return
        //余额信息
        mHeaderView.mMemberBalanceLay.visibility = View.VISIBLE
        // Each of the three account blocks is filled only when present; a missing block keeps
        // whatever text its views already had.
        data.accountBalance?.let {
            mHeaderView.mTotalMoney1.text = CommonUtils.fen2Yuan(it.balancePrice)
            mHeaderView.mAvailableMoney1.text = CommonUtils.fen2Yuan(it.availableBalance)
            mHeaderView.mFreezeMoney1.text = CommonUtils.fen2Yuan(it.blockedBalances)
        }
        data.corporateAccount?.let {
            mHeaderView.mTotalMoney2.text = CommonUtils.fen2Yuan(it.balancePrice)
            mHeaderView.mAvailableMoney2.text = CommonUtils.fen2Yuan(it.availableBalance)
            mHeaderView.mFreezeMoney2.text = CommonUtils.fen2Yuan(it.blockedBalances)
        }
        data.privateAccount?.let {
            mHeaderView.mTotalMoney3.text = CommonUtils.fen2Yuan(it.balancePrice)
            mHeaderView.mAvailableMoney3.text = CommonUtils.fen2Yuan(it.availableBalance)
            mHeaderView.mFreezeMoney3.text = CommonUtils.fen2Yuan(it.blockedBalances)
        }
    }

    override fun onGetLogList(data: List<LogListResp.Data>?) {
        // Null or empty log results leave the footer list untouched.
        if (data != null && data.isNotEmpty()) {
            mLogList.addAll(data)
            mLogListAdapter.setList(mLogList)
        }
    }

    override fun onSuccess() {
        // Posts the "REFRESH_DATA" event before closing, so screens subscribed to it can reload
        // after the audit.
        BusUtils.post("REFRESH_DATA")
        ToastUtils.showLong("操作成功")
        finish()
    }
}
