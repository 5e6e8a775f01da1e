/*
 * Runs the screen that creates or edits trailer-company receipt accounts. A header row picks the
 * company, and an adapter shows a list of account request entries. doBusiness reads the edit and
 * customer flags and builds the adapter with one blank entry. Company and account data arrive
 * through BusUtils events. The continue and confirm buttons both pass mCompanyInfo and mDataList
 * to the presenter's checkData. The presenter answers through onSuccess or onCheckBank.
 * mCurrentIndex is shared by item clicks, the account-type dialog and bank checks.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_add_bank_account.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.AddBankAccountReq
import net.rennetec.dismantling.data.response.CheckBankResp
import net.rennetec.dismantling.data.response.TrailerCompanyListResp
import net.rennetec.dismantling.event.AddTrailerCompanyEvent
import net.rennetec.dismantling.mvp.presenter.AddTrailerCompanyAccountPresenter
import net.rennetec.dismantling.mvp.view.AddTrailerCompanyAccountView
import net.rennetec.dismantling.ui.adapter.AddBankAccountAdapter
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.widget.CommonItem

class AddTrailerCompanyAccountActivity :
    BaseMvpActivity<AddTrailerCompanyAccountPresenter>(),
    AddTrailerCompanyAccountView {
    /**
     * Stays null until an event delivers a company, and is passed to checkData as it stands.
     */
    private var mCompanyInfo: TrailerCompanyListResp.Data? = null
    private var isEdit = false
    private var isFromCustomer = false
    private val mDataList: MutableList<AddBankAccountReq> = mutableListOf()
    private lateinit var mDataAdapter: AddBankAccountAdapter
    /**
     * Stays -1 until a row child is clicked or a bank check returns. The account-type dialog
     * indexes mDataList with it.
     */
    private var mCurrentIndex = -1
    /**
     * Set in getCustomerInfo during initAdapter. onGetCompanyInfo reads it, so a company event
     * before doBusiness would throw UninitializedPropertyAccessException.
     */
    private lateinit var mCustomerHeader: View

    override fun bindLayout(): Int = R.layout.activity_add_bank_account

    override fun createPresenter(): AddTrailerCompanyAccountPresenter = AddTrailerCompanyAccountPresenter()

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(
        savedInstanceState: Bundle?,
        contentView: View?
    ) {
        setOnClickListener(mContinueBtn)
        setOnClickListener(mConfirmBtn)
    }

    /**
     * A null bundle leaves both flags false, so the screen behaves as a plain create with the
     * continue button hidden.
     */
    override fun doBusiness(bundle: Bundle?) {
        bundle?.let {
            isEdit = it.getBoolean(IS_EDIT)
            isFromCustomer = it.getBoolean(IS_CUSTOMER)
        }
        initAdapter()
        // Only the customer flow keeps the continue button, which lets the user save and add
        // another account.
        if (!isFromCustomer) {
            mContinueBtn.visibility = View.GONE
            mConfirmBtn.text = "确认提交"
        }
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        // The list always starts with exactly one entry, built with this save path.
        mDataList.add(AddBankAccountReq("/business-dismantling/receipt/save"))
        mDataAdapter = AddBankAccountAdapter(mDataList, null, mPresenter)
        mDataAdapter.setHeaderView(getCustomerInfo())
        // The position is recorded before the id check, so any child click moves mCurrentIndex.
        mDataAdapter.setOnItemChildClickListener { _, view, position ->
            /* 帐号类型 */
            mCurrentIndex = position
            if (view.id == R.id.mAccountTypeChoose) {
                chooseAccountType()
            }
        }
        mDataRv.adapter = mDataAdapter
    }

    private fun chooseAccountType() {
        val dataList: MutableList<OptionEntity> = mutableListOf()
        dataList.add(OptionEntity().setData("1", "个人"))
        dataList.add(OptionEntity().setData("2", "公司"))
        DialogUtils.getListDialog(
            "请选择账户类型",
            dataList
        ) { dialog, _, data ->
            dialog?.dismiss()
            data as OptionEntity
            // Codes come from the options above, "1" or "2". The whole list is pushed back to the
            // adapter so the row redraws.
            val dataItem = mDataList[mCurrentIndex]
            dataItem.accountType = data.code
            mDataList[mDataList.indexOf(dataItem)] = dataItem
            mDataAdapter.setList(mDataList)
        }?.showInActivity(this)
    }

    private fun getCustomerInfo(): View {
        mCustomerHeader = LayoutInflater.from(this).inflate(
            R.layout.layout_customer_info,
            mDataRv, false
        )
        // Clicks on the header's name row go to onViewClicked.
        setOnClickListener(mCustomerHeader.findViewById<CommonItem>(R.id.mUserName))
        return mCustomerHeader
    }

    /**
     * The sticky tag lets an event posted before this screen existed still arrive. Removing it at
     * once stops the same event from being delivered again.
     */
    @BusUtils.Bus(tag = "ADD_TRAILER_COMPANY_EVENT", sticky = true)
    fun onGetEvent(event: AddTrailerCompanyEvent) {
        BusUtils.removeSticky("ADD_TRAILER_COMPANY_EVENT")
        if (event.mCompanyInfo != null) {
            onGetCompanyInfo(event.mCompanyInfo!!)
        }
        if (event.mAccountInfo != null) {
            mContinueBtn.visibility = View.GONE
            mConfirmBtn.text = "编辑收款信息"
            // Only the first entry is replaced with the incoming account. initAdapter guarantees
            // at least one entry.
            if (mDataList.isNotEmpty()) {
                mDataList[0] = event.mAccountInfo!!
                mDataAdapter.setList(mDataList)
            }
        }
    }

    /**
     * Also called directly from onGetEvent when the sticky event carries a company.
     */
    @BusUtils.Bus(tag = "CHOOSE_TRAILER_COMPANY")
    fun onGetCompanyInfo(info: TrailerCompanyListResp.Data) {
        mCompanyInfo = info
        mCustomerHeader.findViewById<CommonItem>(R.id.mUserName)
            .setLeftText("拖车公司")
        mCustomerHeader.findViewById<CommonItem>(R.id.mUserName)
            .setRightText("选择")
        mCustomerHeader.findViewById<CommonItem>(R.id.mUserContact).visibility = View.VISIBLE
        mCustomerHeader.findViewById<CommonItem>(R.id.mUserContact)
            .setLeftText("拖车公司 : ${info.name}")
    }

    override fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.mContinueBtn -> {
                (mPresenter as AddTrailerCompanyAccountPresenter).checkData(
                    this,
                    mCompanyInfo, mDataList, true
                )
            }
            R.id.mConfirmBtn -> {
                (mPresenter as AddTrailerCompanyAccountPresenter).checkData(
                    this,
                    mCompanyInfo, mDataList, false
                )
            }
            // In edit mode the company row does nothing, so the company cannot be changed.
            R.id.mUserName -> {
                if (!isEdit) {
                    TrailerCompanyListActivity.startActivity(true)
                }
            }
        }
    }

    /**
     * Edit mode just closes the screen. Create with continue resets the list to one blank entry.
     * Create with confirm closes the screen; in the customer flow it first closes the customer
     * list and detail screens and reopens the list.
     */
    override fun onSuccess(isContinue: Boolean) {
        ToastUtils.showLong(if (isEdit) "修改成功" else "创建成功")
        BusUtils.post("REFRESH_DATA")
        if (isEdit) {
            finish()
        } else {
            if (isContinue) {
                /* 清空数据 */
                mDataList.clear()
                mDataList.add(AddBankAccountReq("/business-dismantling/receipt/save"))
                mDataAdapter.setList(mDataList)
            } else {
                if (isFromCustomer) {
                    ActivityUtils.finishActivity(CustomerListActivity::class.java)
                    ActivityUtils.finishActivity(CustomerDetailActivity::class.java)
                    CustomerListActivity.startActivity(false, false)
                }
                finish()
            }
        }
    }

    /**
     * The presenter reports a bank lookup for row currentIndex. Null data sets that row's bankName
     * to null.
     */
    override fun onCheckBank(
        data: CheckBankResp.Data?,
        currentIndex: Int
    ) {
        mCurrentIndex = currentIndex
        val dataItem = mDataList[mCurrentIndex]
        dataItem.bankName = data?.bank?.name
        mDataList[mCurrentIndex] = dataItem
        mDataAdapter.setList(mDataList)
    }

    companion object {
        const val IS_CUSTOMER = "IS_CUSTOMER"
        const val IS_EDIT = "IS_EDIT"
        /**
         * isFromCustomer defaults to false, so callers outside the customer flow get the
         * create-only layout.
         */
        fun startActivity(isEdit: Boolean, isFromCustomer: Boolean = false) {
            val bundle = Bundle()
            bundle.putBoolean(IS_EDIT, isEdit)
            bundle.putBoolean(IS_CUSTOMER, isFromCustomer)
            ActivityUtils.startActivity(
                bundle,
                AddTrailerCompanyAccountActivity::class.java
            )
        }
    }
}
