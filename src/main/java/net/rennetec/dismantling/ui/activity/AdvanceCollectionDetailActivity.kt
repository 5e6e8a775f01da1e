/*
 * Shows the detail of one advance collection receipt, picked by the receipt number in the launch
 * bundle. doBusiness first builds a RecyclerView whose adapter carries a header (customer text,
 * total amount, payment rows) and a footer (remark, log list), then asks the presenter for the
 * detail. Results return through the onGetDetail and onGetLogList callbacks, which refill the
 * shared lists and refresh the nested adapters. Those callbacks write into the lateinit header,
 * footer and adapters, so initAdapter must run before the presenter request; doBusiness keeps that
 * order.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_advance_collection_detail.*
import kotlinx.android.synthetic.main.footer_advance_collection_detail.view.*
import kotlinx.android.synthetic.main.header_advance_collection_detail.view.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.request.AddAdvanceCollectionReq
import net.rennetec.dismantling.data.response.CompanyAccountListResp
import net.rennetec.dismantling.data.response.LogListResp
import net.rennetec.dismantling.mvp.presenter.AdvanceCollectionDetailPresenter
import net.rennetec.dismantling.mvp.view.AdvanceCollectionDetailView
import net.rennetec.dismantling.ui.adapter.AddAdvanceCollectionPayAdapter
import net.rennetec.dismantling.ui.adapter.AdvanceCollectionDetailAdapter
import net.rennetec.dismantling.ui.adapter.LogListAdapter
import net.rennetec.dismantling.utils.CommonUtils

/**
 * 预收款详情
 */
class AdvanceCollectionDetailActivity : BaseMvpActivity<AdvanceCollectionDetailPresenter>(), AdvanceCollectionDetailView {

    /**
     * Backing list for the main adapter; onGetDetail puts at most the single prepayment entry
     * here.
     */
    private val mDataList = ArrayList<CompanyAccountListResp.Data>()
    private lateinit var mDataAdapter: AdvanceCollectionDetailAdapter
    private lateinit var mHeaderAdapter: AddAdvanceCollectionPayAdapter
    private lateinit var mLogListAdapter: LogListAdapter
    private val mHeaderList = ArrayList<CompanyAccountListResp.Data>()
    private val mLogList = ArrayList<LogListResp.Data>()
    /**
     * Used both as the detail request key and as the text copied by the clickable span in the
     * header.
     */
    private var mReceiptNo: String = ""
    private lateinit var mHeaderView: View
    private lateinit var mFooterView: View

    override fun initView(savedInstanceState: Bundle?, contentView: View) {}

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_advance_collection_detail
    }

    override fun createPresenter(): AdvanceCollectionDetailPresenter {
        return AdvanceCollectionDetailPresenter()
    }

    /**
     * initAdapter comes first because a detail response written to mHeaderView or mHeaderAdapter
     * before they are assigned would throw on the uninitialized lateinit properties.
     */
    override fun doBusiness(bundle: Bundle?) {
        initAdapter()
        bundle?.let {
            // A missing bundle or key leaves the default, and the request below still runs with
            // it.
            mReceiptNo = it.getString(RECEIPT_NO, "")
        }
        mPresenter.getDetail(this, mReceiptNo)
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = AdvanceCollectionDetailAdapter(mDataList)
        mDataAdapter.setHeaderView(getHeaderView())
        mDataAdapter.setFooterView(getFooterView())
        mDataRv.adapter = mDataAdapter
    }

    private fun getHeaderView(): View {
        // attachToRoot is false so the layout params resolve against mDataRv while the main
        // adapter owns adding the view.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_advance_collection_detail, mDataRv, false)
        mHeaderView.mHeaderRv.layoutManager = LinearLayoutManager(this)
        mHeaderAdapter = AddAdvanceCollectionPayAdapter(mHeaderList, true)
        mHeaderView.mHeaderRv.adapter = mHeaderAdapter
        return mHeaderView
    }

    private fun getFooterView(): View {
        mFooterView = LayoutInflater.from(this).inflate(R.layout.footer_advance_collection_detail, mDataRv, false)
        mFooterView.mRemarkLay.setEditable(false)
        mFooterView.mFooterRv.layoutManager = LinearLayoutManager(this)
        mLogListAdapter = LogListAdapter(mLogList)
        mFooterView.mFooterRv.adapter = mLogListAdapter
        return mFooterView
    }

    override fun onGetDetail(detail: AddAdvanceCollectionReq?) {
        detail?.apply {
            // Lines are built in order: bold customer, receipt number followed by a blue clickable
            // "复制" that copies mReceiptNo and toasts, then maker and date; create() applies the
            // result to mSupplyLay.
            SpanUtils.with(mHeaderView.mSupplyLay)
                    .appendLine("客户 : $dealerName")
                    .setBold()
                    .append("单据编号 : $mReceiptNo" + "    ")
                    .appendLine("复制")
                    .setClickSpan(ColorUtils.getColor(R.color.text_color_blue), true, View.OnClickListener {
                        ClipboardUtils.copyText(mReceiptNo)
                        ToastUtils.showLong("复制成功")
                    })
                    .appendLine("制单人 : $makerName")
                    .append("单据日期 : $applyTime")
                    .create()
            // applyAmount is passed through CommonUtils.fen2Yuan before the 元 suffix is added.
            mHeaderView.mTotalMoney.setRightText(CommonUtils.fen2Yuan(applyAmount) + " 元")
            // Clearing before addAll makes a repeated detail response replace the payment rows
            // instead of appending to them.
            mHeaderList.clear()
            mHeaderList.addAll(dealerPayList)
            mHeaderAdapter.setList(mHeaderList)

            // With no prepayment the main list keeps its earlier contents, which are empty on
            // first load, so only the header and footer show.
            if (null != prepayment) {
                mDataList.clear()
                mDataList.add(prepayment!!)
                mDataAdapter.setList(mDataList)
            }
            // Both null and empty remarks fall through to the placeholder text.
            if (!StringUtils.isEmpty(remark)) {
                mFooterView.mRemarkLay.setRemarks(remark)
            } else {
                mFooterView.mRemarkLay.setRemarks("暂无备注")
            }
        }
    }

    override fun onGetLogList(data: List<LogListResp.Data>?) {
        // A null or empty list leaves the log adapter unchanged.
        data?.let {
            if (it.isNotEmpty()) {
                mLogList.addAll(it)
                mLogListAdapter.setList(mLogList)
            }
        }
    }

    companion object {

        private const val RECEIPT_NO = "RECEIPT_NO"

        /**
         * Passing null stores a null value; getString with a default then returns "" for it in
         * doBusiness.
         */
        fun startActivity(receiptNo: String?) {
            val bundle = Bundle()
            bundle.putString(RECEIPT_NO, receiptNo)
            ActivityUtils.startActivity(bundle, AdvanceCollectionDetailActivity::class.java)
        }
    }

}
