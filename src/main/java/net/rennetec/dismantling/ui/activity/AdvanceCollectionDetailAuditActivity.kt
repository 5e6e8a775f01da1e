/*
 * Shows one advance-collection receipt for review and lets the user approve or reject it. The
 * receipt number and a detail-only flag arrive in the launch bundle. doBusiness builds the list
 * adapter with an inflated header and footer, then asks the presenter for the receipt. onGetDetail
 * fills the header, the payment rows and the remark, stores the dealer id and requests that
 * member's balances, which onGetMemberBalance writes into the header. A successful audit reaches
 * onSuccess, which posts a refresh event and closes the screen.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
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

class AdvanceCollectionDetailAuditActivity : BaseMvpActivity<AdvanceCollectionDetailAuditPresenter>(), AdvanceCollectionDetailAuditView {

    /**
     * Payment rows shown by mDataAdapter; each detail load clears and refills this list.
     */
    private val mDataList = ArrayList<CompanyAccountListResp.Data>()
    /**
     * Log entries for the footer list; onGetLogList appends without clearing, so repeated
     * deliveries accumulate.
     */
    private val mLogList = ArrayList<LogListResp.Data>()
    private var mReceiptNo = ""
    /**
     * Stays empty until a detail with a non-empty dealerId arrives, and every balance request
     * sends whatever value it holds at that moment.
     */
    private var mMemberId = ""
    private lateinit var mDataAdapter: AdvanceCollectionDetailAuditAdapter
    private lateinit var mLogListAdapter: LogListAdapter
    /**
     * Assigned in initAdapter, which must run before any presenter callback writes into the header
     * or footer, or the lateinit access throws.
     */
    private lateinit var mHeaderView: View
    private lateinit var mFooterView: View

    companion object {

        private const val RECEIPT_NO = "RECEIPT_NO"
        private const val IS_DETAIL = "IS_DETAIL"

        /**
         * @param receiptNo 单据编号
         */
        fun startActivity(receiptNo: String?, isDetail: Boolean) {
            val bundle = Bundle()
            bundle.putString(RECEIPT_NO, receiptNo)
            bundle.putBoolean(IS_DETAIL, isDetail)
            ActivityUtils.startActivity(bundle, AdvanceCollectionDetailAuditActivity::class.java)
        }

    }

    override fun bindLayout(): Int {
        return R.layout.activity_advance_collection_detail_audit
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View) {
        setOnClickListener(mConfirmBtn)
        setOnClickListener(mDeleteBtn)
    }

    override fun doBusiness(bundle: Bundle?) {
        // Adapter setup comes first because the detail and balance callbacks write into the
        // inflated header and footer views.
        initAdapter()
        bundle?.apply {
            // Bundle.getString with a default yields an empty string when the key is missing or
            // holds null.
            mReceiptNo = getString(RECEIPT_NO, "")
            isDetail = getBoolean(IS_DETAIL, false)
        }
        mPresenter.getDetail(this, mReceiptNo)
        // This only hides the button row; the click listeners set in initView stay registered.
        if (isDetail) {
            mButtonLay.visibility = View.GONE
        }
    }

    private var isDetail = false

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = AdvanceCollectionDetailAuditAdapter(mDataList)
        mDataAdapter.setHeaderView(getHeaderView())
        mDataAdapter.setFooterView(getFooterView())
        mDataRv.adapter = mDataAdapter
    }

    private fun getHeaderView(): View {
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_advance_collection_detail_audit, mDataRv, false)
        // The refresh button in the header is forced visible and routed through onViewClicked.
        mHeaderView.findViewById<TextView>(R.id.mRefreshBtn).visibility = View.VISIBLE
        setOnClickListener(mHeaderView.mRefreshBtn)
        return mHeaderView
    }

    private fun getFooterView(): View {
        mFooterView = LayoutInflater.from(this).inflate(R.layout.footer_advance_collection_detail, mDataRv, false)
        // Remarks are shown but cannot be edited on this screen.
        mFooterView.mRemarkLay.setEditable(false)
        mFooterView.mFooterRv.layoutManager = LinearLayoutManager(this)
        mLogListAdapter = LogListAdapter(mLogList)
        mFooterView.mFooterRv.adapter = mLogListAdapter
        return mFooterView
    }

    override fun createPresenter(): AdvanceCollectionDetailAuditPresenter {
        return AdvanceCollectionDetailAuditPresenter()
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            // Confirm and delete both call audit with the same receipt number, passing true to
            // approve and false to reject.
            R.id.mConfirmBtn -> {
                mPresenter.audit(this, mReceiptNo, true)
            }
            R.id.mDeleteBtn -> {
                mPresenter.audit(this, mReceiptNo, false)
            }
            R.id.mRefreshBtn -> {
                // Refresh fetches balances again using the dealer id stored by the last detail
                // load.
                mPresenter.getMemberBalance(this, mMemberId)
            }
        }
    }

    override fun onGetDetail(detail: AddAdvanceCollectionReq?) {
        if (detail == null) return
        // An empty dealerId leaves mMemberId unchanged, so the balance request below may send an
        // empty id.
        if (!StringUtils.isEmpty(detail.dealerId)) {
            mMemberId = detail.dealerId!!
        }
        // Builds the header text as spans: the client line is bold, and the blue clickable copy
        // span puts the receipt number on the clipboard.
        SpanUtils.with(mHeaderView.mSupplyLay)
            .appendLine("客户 : ${detail.dealerName}").setBold()
            .append("单据编号 : $mReceiptNo    ")
            .appendLine("复制").setClickSpan(ColorUtils.getColor(R.color.text_color_blue), true) {
                ClipboardUtils.copyText(mReceiptNo)
                ToastUtils.showLong("复制成功")
            }
            .appendLine("制单人 : ${detail.makerName}")
            .append("单据日期 : ${detail.applyTime}")
            .create()
        // The amount is formatted by CommonUtils.fen2Yuan and given a 元 suffix.
        mHeaderView.mTotalMoney.setRightText(CommonUtils.fen2Yuan(detail.applyAmount) + " 元")
        mDataList.clear()
        mDataList.addAll(detail.dealerPayList)
        // setList receives the same list instance the adapter was built with, now holding the new
        // rows.
        mDataAdapter.setList(mDataList)
        // Falls back to the 暂无备注 text when the remark is empty.
        if (!StringUtils.isEmpty(detail.remark)) {
            mFooterView.mRemarkLay.setRemarks(detail.remark)
        } else {
            mFooterView.mRemarkLay.setRemarks("暂无备注")
        }
        // A balance lookup is chained after every detail load, so the header balances follow the
        // shown dealer.
        mPresenter.getMemberBalance(this, mMemberId)
    }

    override fun onGetMemberBalance(data: MemberBalanceResp.Data?) {
        // The success toast shows even when data is null, because it comes before the null check.
        ToastUtils.showLong("更新成功")
        if (data == null) return
        mHeaderView.mMemberBalanceLay.visibility = View.VISIBLE
        // Each account block fills its own row with total, available and frozen amounts. A block
        // that is absent leaves its row's previous text in place.
        data.accountBalance?.apply {
            mHeaderView.mTotalMoney1.text = CommonUtils.fen2Yuan(data.accountBalance?.balancePrice)
            mHeaderView.mAvailableMoney1.text = CommonUtils.fen2Yuan(data.accountBalance?.availableBalance)
            mHeaderView.mFreezeMoney1.text = CommonUtils.fen2Yuan(data.accountBalance?.blockedBalances)
        }
        data.corporateAccount?.apply {
            mHeaderView.mTotalMoney2.text = CommonUtils.fen2Yuan(data.corporateAccount?.balancePrice)
            mHeaderView.mAvailableMoney2.text = CommonUtils.fen2Yuan(data.corporateAccount?.availableBalance)
            mHeaderView.mFreezeMoney2.text = CommonUtils.fen2Yuan(data.corporateAccount?.blockedBalances)
        }
        data.privateAccount?.apply {
            mHeaderView.mTotalMoney3.text = CommonUtils.fen2Yuan(data.privateAccount?.balancePrice)
            mHeaderView.mAvailableMoney3.text = CommonUtils.fen2Yuan(data.privateAccount?.availableBalance)
            mHeaderView.mFreezeMoney3.text = CommonUtils.fen2Yuan(data.privateAccount?.blockedBalances)
        }
    }

    override fun onGetLogList(data: List<LogListResp.Data>?) {
        // A null or empty list leaves the footer log unchanged.
        if (!data.isNullOrEmpty()) {
            mLogList.addAll(data)
            mLogListAdapter.setList(mLogList)
        }
    }

    override fun onSuccess() {
        // Screens subscribed to the REFRESH_DATA tag can reload before this one finishes.
        BusUtils.post("REFRESH_DATA")
        ToastUtils.showLong("操作成功")
        finish()
    }

}
