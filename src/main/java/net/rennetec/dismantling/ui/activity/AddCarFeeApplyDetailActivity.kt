/*
 * Shows one car fee application loaded by cost id, and lets the assigned auditor approve or reject
 * it or lets the applicant resubmit it. doBusiness reads the ids from the launch bundle, builds a
 * single RecyclerView whose header and footer views are inflated in initAdapter, then asks the
 * presenter for the detail and the payment steps; onGetDetail and onGetPayStep fill those views.
 * An approve or reject click sets isPass and either opens SignActivity, whose result comes back
 * through the FINISH_SIGN bus event, or goes straight to a confirm dialog that sends the audit.
 * onAuditSuccess posts REFRESH_DATA and closes the screen.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog

import kotlinx.android.synthetic.main.activity_add_car_fee_apply_detail.*
import kotlinx.android.synthetic.main.footer_add_car_fee_apply_detail.view.*
import kotlinx.android.synthetic.main.header_add_car_fee_apply_detail.view.*

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.request.AddCarFeeApplyReq
import net.rennetec.dismantling.data.response.AddCarFeeApplyDetailResp
import net.rennetec.dismantling.data.response.PayStepResp
import net.rennetec.dismantling.mvp.presenter.AddCarFeeApplyDetailPresenter
import net.rennetec.dismantling.mvp.view.AddCarFeeApplyDetailView
import net.rennetec.dismantling.ui.adapter.AddCarFeeApplyAdapter
import net.rennetec.dismantling.ui.adapter.AddCarFeeApplyAuditAdapter
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.adapter.PayStepAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.utils.PreferenceUtil

/**
 * 车辆费用申请单
 */
class AddCarFeeApplyDetailActivity : BaseMvpActivity<AddCarFeeApplyDetailPresenter>(), AddCarFeeApplyDetailView {

    companion object {

        const val DETAIL_ID = "DETAIL_ID"
        const val AUDIT_ID = "AUDIT_ID"

        /**
         * A non-empty auditId opens the screen in audit mode; the default empty string opens it in
         * applicant mode.
         */
        fun startActivity(costId: String?, auditId: String? = "") {
            val bundle = Bundle()
            bundle.putString(DETAIL_ID, costId)
            bundle.putString(AUDIT_ID, auditId)
            ActivityUtils.startActivity(bundle, AddCarFeeApplyDetailActivity::class.java)
        }
    }

    /**
     * Holds the costPayV2 rows. It is refilled in place on each detail result, so the adapter
     * keeps working on the same list object.
     */
    private val mDataList = arrayListOf<AddCarFeeApplyReq.CarFeeApplyItem>()
    private lateinit var mDataAdapter: AddCarFeeApplyAdapter
    private lateinit var mHeaderView: View
    private lateinit var mFooterView: View
    private lateinit var mFooterAdapter: ChooseImgAdapter
    private val mFooterList = arrayListOf<ImageEntity>()
    private lateinit var mAuditAdapter: AddCarFeeApplyAuditAdapter
    private val mAuditList = arrayListOf<AddCarFeeApplyDetailResp.CheckItem>()
    private lateinit var mPayStepAdapter: PayStepAdapter
    private val mPayStepList = arrayListOf<PayStepResp.Data>()
    /**
     * True only when an audit id was passed. onGetDetail uses it to choose between the
     * approve/reject buttons and the resubmit button.
     */
    private var mIsAudit: Boolean = false
    private var mCostId = ""
    private var mAuditId = ""
    /**
     * Set by the clicked button before go2Sign and read later by doAudit, so it carries the choice
     * across the signing step.
     */
    private var isPass = false
    /**
     * Filled by onGetSignUrl. It stays empty when no signature is needed, and the empty value is
     * still passed to audit.
     */
    private var mSignImgPath = ""
    /**
     * Copied from the detail response. Until onGetDetail sets it, it is false, so a click before
     * then skips signing.
     */
    private var isNeedSign = false
    /**
     * Assigned only when onGetDetail receives non-null data; the resubmit click reads it.
     */
    private lateinit var mDetailData: AddCarFeeApplyDetailResp.Data

    override fun createPresenter(): AddCarFeeApplyDetailPresenter = AddCarFeeApplyDetailPresenter()

    override fun bindLayout(): Int = R.layout.activity_add_car_fee_apply_detail

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(mConfirmBtn)
        setOnClickListener(mCancelBtn)
        setOnClickListener(mAddBtn)

    }

    /**
     * mCostId and mAuditId stay empty when the bundle is null. Nothing is fetched for an empty
     * cost id.
     */
    override fun doBusiness(bundle: Bundle?) {
        bundle?.also {
            mCostId = it.getString(DETAIL_ID, "")
            mAuditId = it.getString(AUDIT_ID, "")
            mIsAudit = !mAuditId.isEmpty()
        }
        // The button bar is shown at once in audit mode; onGetDetail later narrows which buttons
        // stay.
        if (mIsAudit) {
            mButtonLay.visibility = View.VISIBLE
        }
        // Runs before the presenter calls because their callbacks write into the lateinit header,
        // footer and adapters.
        initAdapter()
        if (!mCostId.isEmpty()) {
            mPresenter.getDetail(this, mCostId)
            mPresenter.getPayStepInfo(this, mCostId)
        }
    }

    /**
     * The header and footer are attached to the data adapter, so the whole page scrolls as one
     * list.
     */
    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = AddCarFeeApplyAdapter(mDataList, true).apply {
            setHeaderView(getHeaderView())
            setFooterView(getFooterView())
        }
        mDataRv.adapter = mDataAdapter


    }

    private fun getHeaderView(): View {
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_add_car_fee_apply_detail, mDataRv, false)
        return mHeaderView
    }

    /**
     * The footer holds the read-only remarks, a 3-column image grid, the audit history and the
     * payment steps. Each adapter is bound to a field list that the callbacks refill.
     */
    private fun getFooterView(): View {
        mFooterView = LayoutInflater.from(this).inflate(R.layout.footer_add_car_fee_apply_detail, mDataRv, false)
        mFooterView.mRemarkLay.setEditable(false)
        mFooterView.mFooterRv.layoutManager = GridLayoutManager(this, 3)
        mFooterAdapter = ChooseImgAdapter(mFooterList, true)
        // Tapping an image opens its displayUrl in PhotoDialog.
        mFooterAdapter.setOnItemClickListener { _, _, position ->
            val item = mFooterList[position]
            PhotoDialog().showDialog(supportFragmentManager, item.displayUrl, true)
        }
        mFooterView.mFooterRv.adapter = mFooterAdapter
        mFooterView.mAuditRv.layoutManager = LinearLayoutManager(this)
        mAuditAdapter = AddCarFeeApplyAuditAdapter(mAuditList)
        mFooterView.mAuditRv.adapter = mAuditAdapter
        mFooterView.mPayInfoRv.layoutManager = LinearLayoutManager(this)
        mPayStepAdapter = PayStepAdapter(mPayStepList)
        mPayStepAdapter.setOnItemClickListener { _, _, position ->
            mPayStepList[position].payImg.firstOrNull()?.let {
                DialogUtils.showPreviewDialog(it, supportFragmentManager)
            }
        }
        mFooterView.mPayInfoRv.adapter = mPayStepAdapter
        return mFooterView
    }


    override fun onViewClicked(view: View?) {
        when (view?.id) {
            //通过
            R.id.mConfirmBtn -> {
                isPass = true
                go2Sign()
            }
            //拒绝
            R.id.mCancelBtn -> {
                isPass = false
                go2Sign()
            }
            //重新提交
            R.id.mAddBtn->{
                // Opens the edit screen in resubmit mode and hands over the loaded detail as a
                // sticky event, so the new screen can still read it after it registers. This
                // screen then closes.
                AddCarFeeApplyActivity.startActivity(true)
                BusUtils.postSticky("RESUBMIT_CAR_FEE_APPLY",mDetailData)
                finish()
            }

            else -> {
            }
        }
    }

    /**
     * When a signature is needed, the audit waits for the FINISH_SIGN event; otherwise the confirm
     * dialog opens directly.
     */
    private fun go2Sign() {
        if (isNeedSign){
            startActivity(SignActivity::class.java)
        }else{
            doAudit()
        }
    }

    /**
     * 审核
     *
     */
    private fun doAudit() {
        // The prompt text follows isPass. presenter.audit is called only after the user clicks the
        // dialog button and the dialog is dismissed.
        DialogUtils.getConfirmDialog(if (isPass) {
            "确认审核通过?"
        } else {
            "确认审核拒绝?"
        }, object : DialogBtnClickListener<EnsureDialog> {
            override fun onBtnClick(dialog: EnsureDialog?, showLoadType: Int, data: Any?) {
                dialog?.dismiss()
                mPresenter.audit(this@AddCarFeeApplyDetailActivity, mCostId, mAuditId, isPass, isNeedSign,mSignImgPath)
            }

        })?.showInActivity(this)
    }

    /**
     * A null detail changes nothing. The button rules below run only when costApplyV2 is non-null.
     */
    override fun onGetDetail(detail: AddCarFeeApplyDetailResp.Data?) {
        detail?.also {
            mDetailData = it
            val item = it.costApplyV2
            item?.also {
                isNeedSign = mDetailData.needSign
                // In audit mode the bar is hidden unless the stored userId equals
                // activeTask.assignUserId and isAudit is false; in that case approve and reject
                // show and resubmit hides. When activeTask is null, the visibility set in
                // doBusiness stays.
                if (mIsAudit) {
                    val id = PreferenceUtil.get().userId
                    val activeTask = mDetailData.activeTask
                    activeTask?.also {
                        if (id == it.assignUserId) {
                            if (it.isAudit) {
                                mButtonLay.visibility = View.GONE
                            } else {
                                mButtonLay.visibility = View.VISIBLE
                                mAddBtn.visibility = View.GONE
                                mCancelBtn.visibility = View.VISIBLE
                                mConfirmBtn.visibility = View.VISIBLE
                            }
                        } else {
                            mButtonLay.visibility = View.GONE
                        }
                    }
                } else {
                    // In applicant mode only resubmit shows, for checkStatus "2", or for "1" with
                    // isPayReject. Any other status leaves the button visibility unchanged.
                    when (it.checkStatus) {
                        "1" -> {
                            if (it.isPayReject) {
                                mButtonLay.visibility = View.VISIBLE
                                mAddBtn.visibility = View.VISIBLE
                                mCancelBtn.visibility = View.GONE
                                mConfirmBtn.visibility = View.GONE
                            } else {
                                mButtonLay.visibility = View.GONE
                            }
                        }
                        "2" -> {
                            mButtonLay.visibility = View.VISIBLE
                            mAddBtn.visibility = View.VISIBLE
                            mCancelBtn.visibility = View.GONE
                            mConfirmBtn.visibility = View.GONE
                        }
                    }
                }
            }
            mHeaderView.mUserContactInput.setRightText(item?.customerContact)
            mHeaderView.mUserNameInput.setRightText(item?.customerName)
            mHeaderView.mIdCardInput.setRightText(item?.idCard)
            mHeaderView.mBankAccount.setRightText(item?.bankAccount)
            mHeaderView.mBankAccountName.setRightText(item?.accountName)
            mHeaderView.mBankName.setRightText(item?.bankName)
            mHeaderView.mBankBranch.setRightText(item?.bankBranch)
            mHeaderView.mBankType.setRightText(item?.accountTypeString)
            // Both fields must be non-empty. unitPrice goes through fen2Yuan, salesMode "1" labels
            // the price per ton and any other value per unit, and the same pair is passed to
            // mDataAdapter.setInfo along with the footer's mPriceInfo view. For example, salesMode
            // "1" gives a price ending in "元/吨".
            if (!item?.unitPrice.isNullOrEmpty() && !item?.salesMode.isNullOrEmpty()) {
                val price = CommonUtils.fen2Yuan(item?.unitPrice)!!
                val salesMode = item?.salesMode!!
                mHeaderView.mCostType.setRightText(if (salesMode == "1") "按吨" else "按台")
                mHeaderView.mCostPrice.setRightText(if (salesMode == "1") {
                    "$price 元/吨"
                } else {
                    "$price 元/台"
                })
                mDataAdapter.setInfo(price, salesMode, mFooterView.mPriceInfo)
            }
            // The rows are replaced rather than appended, so a repeated load does not duplicate
            // them.
            mDataList.clear()
            mDataList.addAll(it.costPayV2)
            mDataAdapter.setList(mDataList)
            mFooterView.mNumberInput.setRightText(item?.handoverOrderNo)

            mFooterList.clear()
            // Images are added only when costApplyV2 exists; otherwise the cleared list empties
            // the grid.
            item?.also {
                mFooterList.addAll(it.footerList)
            }
            mFooterAdapter.setList(mFooterList)
            mFooterView.mRemarkLay.setRemarks(item?.remark)
            // An empty check list hides the audit section. This callback never sets the section
            // visible again.
            if (it.checkList.isEmpty()) {
                mFooterView.mAuditLay.visibility = View.GONE
            } else {
                mAuditList.clear()
                mAuditList.addAll(it.checkList)
                mAuditAdapter.setList(mAuditList)
            }

        }
    }


    /**
     * A null or empty result hides the payment block; otherwise the list is replaced and the block
     * is shown.
     */
    override fun onGetPayStep(data: MutableList<PayStepResp.Data>?) {
        if (data.isNullOrEmpty()) {
            mFooterView.mPayInfoLay.visibility = View.GONE
        } else {
            mPayStepList.clear()
            mPayStepList.addAll(data)
            mPayStepAdapter.setList(mPayStepList)
            mFooterView.mPayInfoLay.visibility = View.VISIBLE
        }
    }

    /**
     * REFRESH_DATA is posted before finish so other screens can reload.
     */
    override fun onAuditSuccess() {
        ToastUtils.showLong("审核完成")
        BusUtils.post("REFRESH_DATA")
        finish()
    }

    /**
     * Receives the signature image path from SignActivity, stores it, then shows the confirm
     * dialog using the isPass value set before signing.
     */
    @BusUtils.Bus(tag = "FINISH_SIGN")
    fun onGetSignUrl(url:String){
        mSignImgPath = url
        doAudit()
    }
}
