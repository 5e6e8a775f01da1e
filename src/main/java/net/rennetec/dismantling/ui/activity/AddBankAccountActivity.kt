/*
 * Collects one or more bank accounts for a customer and submits them through
 * AddBankAccountPresenter. The activity owns mDataList, the rows that AddBankAccountAdapter shows
 * under a customer header view. The account-type dialog, bank lookups and bus events edit rows in
 * place and then pass the whole list to the adapter again. Customer data arrives through the
 * CHOOSE_CUSTOMER tag or the sticky ADD_CUSTOMER_CAR_EVENT, and both write into the header, so
 * initAdapter must have built it first. The presenter checks the customer and rows and answers
 * through onSuccess or onCheckBank.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.ClickListDialog
import com.hjq.bar.TitleBar
import kotlinx.android.synthetic.main.activity_add_bank_account.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.AddBankAccountReq
import net.rennetec.dismantling.data.response.CheckBankResp
import net.rennetec.dismantling.data.response.CustomerListResp
import net.rennetec.dismantling.event.AddCustomerEvent
import net.rennetec.dismantling.mvp.presenter.AddBankAccountPresenter
import net.rennetec.dismantling.mvp.view.AddBankAccountView
import net.rennetec.dismantling.ui.adapter.AddBankAccountAdapter
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.widget.CommonItem

class AddBankAccountActivity : BaseMvpActivity<AddBankAccountPresenter>(),
    AddBankAccountView {

    /**
     * Rows of the form, starting with one empty request; the adapter is built on this same list.
     */
    private val mDataList = mutableListOf<AddBankAccountReq>()
    private lateinit var mDataAdapter: AddBankAccountAdapter
    private var isEdit: Boolean = false
    private var isFromCustomer: Boolean = false
    /**
     * Row index from the last item-child click or bank lookup; it stays -1 until one of these sets
     * it.
     */
    private var mCurrentIndex: Int = -1

    /**
     * Stays null until a customer is chosen or delivered by event, and is passed to checkData as
     * it stands.
     */
    private var mCustomerInfo: CustomerListResp.Data? = null
    private lateinit var mCustomerHeader: View

    override fun bindLayout(): Int {
        return R.layout.activity_add_bank_account
    }

    override fun createPresenter(): AddBankAccountPresenter {
        return AddBankAccountPresenter()
    }

    override fun initTitle() {
        val titleBar: TitleBar = findViewById(R.id.mTitleLay)
        titleBar.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(mContinueBtn)
        setOnClickListener(mConfirmBtn)
    }

    override fun doBusiness(bundle: Bundle?) {
        if (bundle != null) {
            // Both flags stay false when no bundle is given.
            isEdit = bundle.getBoolean(IS_EDIT, false)
            isFromCustomer = bundle.getBoolean(IS_CUSTOMER, false)
        }
        initAdapter()
        // Outside the customer flow the continue button is hidden and the confirm button is
        // relabelled.
        if (!isFromCustomer) {
            mContinueBtn.visibility = View.GONE
            mConfirmBtn.text = "确认提交"
        }
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        // Each new row carries the same save url that onGetEvent and onSuccess also use.
        mDataList.add(
            AddBankAccountReq(
                url = "/business-dismantling/receipt/save",
            )
        )
        mDataAdapter = AddBankAccountAdapter(
            mDataList,
            mPresenter,
            null
        )
        // Reading customerInfo inflates the header and assigns mCustomerHeader, which
        // onGetCustomerInfo needs later.
        mDataAdapter.setHeaderView(customerInfo)
        mDataAdapter.setOnItemChildClickListener { _, view, position ->
            mCurrentIndex = position
            when (view.id) {
                R.id.mAccountTypeChoose -> {
                    chooseAccountType()
                }
            }
        }
        mDataRv.adapter = mDataAdapter
    }

    /**
     * Offers two account types with codes "1" and "2"; the chosen code is written into the row at
     * mCurrentIndex.
     */
    private fun chooseAccountType() {
        val list = mutableListOf<OptionEntity>()
        list.add(OptionEntity().setData("1", "个人"))
        list.add(OptionEntity().setData("2", "公司"))
        DialogUtils.getListDialog(
            "请选择账户类型",
            list,
            object : ClickListDialog.OnItemClickListener {
                override fun onItemClick(dialog: ClickListDialog?, position: Int, item: Any?) {
                    dialog?.dismiss()
                    val optionEntity = item as OptionEntity
                    val data = mDataList[mCurrentIndex]
                    data.accountType = optionEntity.code
                    // The row was changed in place; passing the list again makes the adapter
                    // redraw it.
                    mDataList[mDataList.indexOf(data)] = data
                    mDataAdapter.setList(mDataList)
                }

            })?.showInActivity(this)
    }

    /**
     * Each read inflates a new header and replaces mCustomerHeader. In edit mode the name item
     * loses its right text and arrow, and onViewClicked ignores taps on it.
     */
    private val customerInfo: View get() {
        mCustomerHeader = LayoutInflater.from(this)
            .inflate(R.layout.layout_customer_info, mDataRv, false)
        setOnClickListener(mCustomerHeader.findViewById<CommonItem>(R.id.mUserName))
        if (isEdit) {
            mCustomerHeader.findViewById<CommonItem>(R.id.mUserName).setRightText("")
            mCustomerHeader.findViewById<CommonItem>(R.id.mUserName).setArrowVisible(false)
        }
        return mCustomerHeader
    }

    @BusUtils.Bus(tag = "ADD_CUSTOMER_CAR_EVENT", sticky = true)
    fun onGetEvent(event: AddCustomerEvent) {
        // The event is sticky, so it arrives even if it was posted before this activity
        // registered; removing it here stops it from being delivered again.
        BusUtils.removeSticky("ADD_CUSTOMER_CAR_EVENT")
        if (event.mCustomerInfo != null) {
            onGetCustomerInfo(event.mCustomerInfo!!)
        }
        if (event.mAccountInfo != null) {
            // An account in the event replaces row 0 and sets the screen up for saving an edit.
            // Its url is set to the same endpoint that new rows use.
            event.mAccountInfo!!.url = "/business-dismantling/receipt/save"
            mContinueBtn.visibility = View.GONE
            mConfirmBtn.text = "保存本次编辑"
            if (mDataList.isNotEmpty()) {
                mDataList[0] = event.mAccountInfo!!
                mDataAdapter.setList(mDataList)
            }

        }

    }

    @BusUtils.Bus(tag = "CHOOSE_CUSTOMER")
    fun onGetCustomerInfo(info: CustomerListResp.Data) {
        mCustomerInfo = info
        mCustomerHeader.findViewById<CommonItem>(R.id.mUserName).setLeftText("客户信息 : ${info.name}")
        mCustomerHeader.findViewById<CommonItem>(R.id.mUserContact).visibility = View.VISIBLE
        mCustomerHeader.findViewById<CommonItem>(R.id.mUserContact)
            .setLeftText("联系方式 : ${info.contact}")
    }

    override fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.mContinueBtn -> {
                // The last argument comes back as isContinue in onSuccess.
                mPresenter.checkData(this@AddBankAccountActivity, mCustomerInfo, mDataList, true)
            }
            R.id.mConfirmBtn -> {
                mPresenter.checkData(this@AddBankAccountActivity, mCustomerInfo, mDataList, false)
            }
            R.id.mUserName -> {
                if (!isEdit) {
                    CustomerListActivity.startActivity(false, true)
                }
            }
        }
    }

    /**
     * REFRESH_DATA is posted in every case. When not editing and isContinue is true, the list
     * resets to one fresh row and the customer is kept. When it is false, the screen closes; in
     * the customer flow, CustomerListActivity and CustomerDetailActivity are first closed and the
     * list is started again.
     */
    override fun onSuccess(isContinue: Boolean) {
        ToastUtils.showLong(if (isEdit) "修改成功" else "创建成功")
        BusUtils.post("REFRESH_DATA")
        if (isEdit) {
            finish()
        } else if (isContinue) {
            mDataList.clear()
            mDataList.add(
                AddBankAccountReq(
                    url = "/business-dismantling/receipt/save",
                )
            )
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

    /**
     * Writes the bank name from the lookup into the row at currentIndex; if data or its bank is
     * null, bankName becomes null.
     */
    override fun onCheckBank(data: CheckBankResp.Data?, currentIndex: Int) {
        mCurrentIndex = currentIndex
        val accountData = mDataList[currentIndex]
        accountData.bankName = data?.bank?.name
        mDataList[mCurrentIndex] = accountData
        mDataAdapter.setList(mDataList)
    }

    companion object {
        /**
         * isFromCustomer defaults to false, which hides the continue button in doBusiness.
         */
        fun startActivity(isEdit: Boolean, isFromCustomer: Boolean = false) {
            val params = Bundle()
            params.putBoolean(IS_EDIT, isEdit)
            params.putBoolean(IS_CUSTOMER, isFromCustomer)
            ActivityUtils.startActivity(params, AddBankAccountActivity::class.java)
        }

        const val IS_EDIT = "IS_EDIT"
        const val IS_CUSTOMER = "IS_CUSTOMER"
    }

}
