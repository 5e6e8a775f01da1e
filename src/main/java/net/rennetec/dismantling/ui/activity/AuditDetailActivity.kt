/*
 * Shows one purchase-audit record as read-only fields and lets the user save it or confirm it. The
 * caller passes a record id and a detail flag through startActivity. doBusiness reads them, asks
 * the presenter to load the record and builds one RecyclerView: a header for the customer, a
 * purchase footer with an image grid and a second footer for the audit history. onGetData fills
 * those views, and the save and confirm buttons hand the loaded record id to the presenter's
 * checkData. On success the screen posts a refresh event and closes.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog
import kotlinx.android.synthetic.main.activity_audit_detail.*
import kotlinx.android.synthetic.main.footer_add_purchase.view.*
import kotlinx.android.synthetic.main.footer_audit_detail.view.*
import kotlinx.android.synthetic.main.header_audit_detail.view.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.response.AuditDetailResp
import net.rennetec.dismantling.data.response.CarListResp
import net.rennetec.dismantling.mvp.presenter.AuditDetailPresenter
import net.rennetec.dismantling.mvp.view.AuditDetailView
import net.rennetec.dismantling.ui.adapter.AuditDetailAdapter
import net.rennetec.dismantling.ui.adapter.AuditStepAdapter
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.DialogUtils

class AuditDetailActivity : BaseMvpActivity<AuditDetailPresenter>(), AuditDetailView {

    private lateinit var mDataAdapter: AuditDetailAdapter
    /**
     * Rows for the contract cars, shown between the header and the two footers.
     */
    private val mDataList: ArrayList<CarListResp.Data> = ArrayList()

    private lateinit var mHeaderView: View
    private lateinit var mFooterView: View

    private lateinit var mImgAdapter: ChooseImgAdapter
    private val mImgList: ArrayList<ImageEntity> = ArrayList()

    private lateinit var mStepFooterView: View
    private lateinit var mStepAdapter: AuditStepAdapter
    private val mStepList: ArrayList<AuditDetailResp.TaskNode> = ArrayList()

    /**
     * Id taken from the loaded response and sent with save or confirm; it stays null until
     * onGetData runs.
     */
    private var mAuditId: String? = null
    /**
     * Id passed in by the caller and used only to request the record; if it is empty, nothing is
     * loaded.
     */
    private var mDetailId: String = ""
    /**
     * When true the button bar is hidden for the whole visit, whatever the record's status is.
     */
    private var isDetail = false

    companion object {
        const val AUDIT_ID = "AUDIT_ID"
        const val IS_DETAIL = "IS_DETAIL"

        /**
         * Both arguments have defaults, so startActivity() with no arguments opens a screen that
         * loads nothing and still shows its buttons until data says otherwise.
         */
        fun startActivity(id: String = "", isDetail: Boolean = false) {
            val bundle = Bundle()
            bundle.putString(AUDIT_ID, id)
            bundle.putBoolean(IS_DETAIL, isDetail)
            ActivityUtils.startActivity(bundle, AuditDetailActivity::class.java)
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_audit_detail
    }

    override fun createPresenter(): AuditDetailPresenter {
        return AuditDetailPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(mSaveBtn)
        setOnClickListener(mConfirmBtn)
    }

    override fun doBusiness(bundle: Bundle?) {
        bundle?.apply {
            mDetailId = getString(AUDIT_ID, "")
            isDetail = getBoolean(IS_DETAIL)
        }

        // The views that onGetData writes to are lateinit and are created in initAdapter below, so
        // the result must not be delivered before initAdapter has run.
        if (!StringUtils.isEmpty(mDetailId)) {
            mPresenter.getData(this, mDetailId)
        }
        if (isDetail) {
            mButtonLay.visibility = View.GONE
        }
        initAdapter()
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        // The adapter is built before the footers because getFooterView calls
        // mDataAdapter.setView.
        mDataAdapter = AuditDetailAdapter(mDataList)
        mDataAdapter.setHeaderView(getHeaderView())
        // Footers are added in call order, so the purchase block sits above the audit steps.
        mDataAdapter.addFooterView(getFooterView())
        mDataAdapter.addFooterView(getStepFooterView())
        mDataRv.adapter = mDataAdapter
    }

    private fun getHeaderView(): View {
        mHeaderView = LayoutInflater.from(this).inflate(
            R.layout.header_audit_detail, mDataRv, false)

        setOnClickListener(mHeaderView.mUserContact)

        return mHeaderView
    }

    private fun getFooterView(): View {
        mFooterView = LayoutInflater.from(this).inflate(
            R.layout.footer_add_purchase, mDataRv, false)

        mDataAdapter.setView(mFooterView.mPurchasePrice)
        mFooterView.mAddBtn.visibility = View.GONE

        // Every purchase field and radio button in this footer is disabled, so the footer only
        // displays the record and takes no edits.
        mFooterView.mPurchaseName.setInputEnable(false)
        mFooterView.mContractNumber.setInputEnable(false)
        mFooterView.mPurchaseRemark.setInputEnable(false)
        mFooterView.mPurchaseCharge.setInputEnable(false)

        mFooterView.mHasPrepay.isEnabled = false
        mFooterView.mNoPrepay.isEnabled = false
        mFooterView.mHasInvoice.isEnabled = false
        mFooterView.mNoNoInvoice.isEnabled = false

        mFooterView.mInvoiceNameLay.setInputEnable(false)
        mFooterView.mInvoiceNumberLay.setInputEnable(false)

        mFooterView.mPurchaseImgRv.layoutManager = GridLayoutManager(this, 3)
        mImgAdapter = ChooseImgAdapter(mImgList, true)
        // Tapping a thumbnail opens PhotoDialog with that entry's displayUrl; the position indexes
        // mImgList, which the adapter also shows.
        mImgAdapter.setOnItemClickListener { _, _, position ->
            val imageItem = mImgList[position]
            PhotoDialog().showDialog(
                supportFragmentManager, imageItem.displayUrl, true
            )
        }

        mFooterView.mPurchaseImgRv.adapter = mImgAdapter

        return mFooterView
    }

    private fun getStepFooterView(): View {
        mStepFooterView = LayoutInflater.from(this).inflate(
            R.layout.footer_audit_detail, mDataRv, false)

        mStepFooterView.mAuditRv.layoutManager = LinearLayoutManager(this)
        mStepAdapter = AuditStepAdapter(mStepList)
        mStepFooterView.mAuditRv.adapter = mStepAdapter

        return mStepFooterView
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mUserContact -> {
                // The call prompt appears only when the contact text passes
                // RegexUtils.isMobileSimple; for any other text the click does nothing.
                if (RegexUtils.isMobileSimple(mHeaderView.mUserContact.getRightText())) {
                    DialogUtils.getConfirmDialog("确认拨打\n${mHeaderView.mUserContact.getRightText()}?",
                        DialogBtnClickListener<EnsureDialog> { dialog, _, _ ->
                            dialog?.dismiss()
                            PhoneUtils.dial(mHeaderView.mUserContact.getRightText())
                        })?.showInActivity(this)
                }
            }
            R.id.mSaveBtn -> {
                // The boolean is the only difference between the two buttons: true for save, false
                // for confirm.
                mPresenter.checkData(this, mAuditId, true)
            }
            R.id.mConfirmBtn -> {
                mPresenter.checkData(this, mAuditId, false)
            }
        }
    }

    override fun onGetData(data: AuditDetailResp.Data?) {
        mAuditId = data?.id
        data?.content?.apply {
            // Any status other than "6" hides the buttons, so they stay visible only when the
            // detail flag is false and the status is "6".
            if (this.status != "6") {
                mButtonLay.visibility = View.GONE
            }

            mHeaderView.mUserName.setRightText(custName)
            mHeaderView.mUserContact.setRightText(custContact)

            contractCars?.apply {
                // A null or empty car list leaves the rows as they are; otherwise the cars are
                // appended to mDataList.
                if (isNotEmpty()) {
                    mDataList.addAll(this)
                    mDataAdapter.setList(mDataList)
                }
            }

            mFooterView.mPurchaseName.setInputText(name)
            mFooterView.mContractNumber.setInputText(code)
            // The amount is passed through CommonUtils.fen2Yuan and shown with a unit suffix.
            mFooterView.mPurchasePrice.setRightText("${CommonUtils.fen2Yuan(amount)} 元")
            mFooterView.mPurchaseRemark.setInputText(description)
            // signTime is parsed with TimeUtils.string2Date's default pattern, then reformatted
            // for display.
            mFooterView.mPurchaseTime.setRightText(CommonUtils.getFormatTime(TimeUtils.string2Date(signTime)))
            mFooterView.mPurchaseCharge.setInputText(charge)

            images?.apply {
                if (isNotEmpty()) {
                    // Each image string is wrapped in an ImageEntity as its uploadUrl before the
                    // grid is refreshed.
                    forEach {
                        val imageEntity = ImageEntity()
                        imageEntity.uploadUrl = it
                        mImgList.add(imageEntity)
                    }

                    mImgAdapter.setList(mImgList)
                }
            }

            // advance drives both radio buttons and the prepay block. For example, false checks
            // mNoPrepay and hides mPrepayLay.
            mFooterView.mHasPrepay.isChecked = advance
            mFooterView.mNoPrepay.isChecked = !advance
            mFooterView.mPrepayLay.visibility = if (advance) View.VISIBLE else View.GONE
            mFooterView.mPrepayInput.setInputEnable(false)
            mFooterView.mPrepayInput.setInputText(CommonUtils.fen2Yuan(advanceAmount))

            mFooterView.mHasInvoice.isChecked = invoice
            mFooterView.mNoNoInvoice.isChecked = !invoice
            // A null invoiceInfo passes null to both invoice fields.
            mFooterView.mInvoiceNameLay.setInputText(invoiceInfo?.header)
            mFooterView.mInvoiceNumberLay.setInputText(invoiceInfo?.taxNum)

            // The step list is cleared first, so it holds only the history from the latest
            // response.
            mStepList.clear()
            mStepList.addAll(data!!.historyList)
            mStepAdapter.setList(mStepList)
        }
    }

    override fun onOperateSuccess() {
        // Posting the "REFRESH_DATA" tag lets any BusUtils subscriber registered for it reload
        // before this screen finishes.
        BusUtils.post("REFRESH_DATA")
        ToastUtils.showLong("操作成功")
        finish()
    }
}
