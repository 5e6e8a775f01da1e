/*
 * Builds a purchase contract from a customer, a list of cars and contract fields, then hands it to
 * the presenter to save or submit. The RecyclerView shows the cars from mDataList, with a header
 * for the customer and a footer for the contract fields and attached images. The customer and each
 * car arrive through bus events posted by the customer and car picker screens, and an existing
 * record arrives through the sticky ADD_PURCHASE event. onGetDetail and onGetCustomerInfo write
 * into mFooter and mCustomerHeader, so they rely on initAdapter having already inflated those
 * views. Save and confirm send the same fields to checkData and differ only in one boolean flag.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.ClickListDialog
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.hjq.bar.TitleBar

import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.activity_add_purchase.*
import kotlinx.android.synthetic.main.footer_add_purchase.view.*
import kotlinx.android.synthetic.main.header_add_purchase.view.*

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.AddPurchaseReq
import net.rennetec.dismantling.data.response.CarListResp
import net.rennetec.dismantling.data.response.CustomerListResp
import net.rennetec.dismantling.mvp.presenter.AddPurchasePresenter
import net.rennetec.dismantling.mvp.view.AddPurchaseView
import net.rennetec.dismantling.ui.adapter.AddPurchaseAdapter
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.utils.PreferenceUtil
import net.rennetec.dismantling.widget.CommonItem

/**
 * 添加采购单
 */
class AddPurchaseActivity : BaseUploadActivity<AddPurchasePresenter>(), AddPurchaseView {

    companion object {
        const val PURCHASE_ID = "PURCHASE_ID"
        /**
         * An empty id opens a new purchase; any other id makes doBusiness request that record's
         * details for editing.
         */
        fun startActivity(id: String = "") {
            val bundle = Bundle()
            bundle.putString(PURCHASE_ID, id)
            ActivityUtils.startActivity(bundle, AddPurchaseActivity::class.java)
        }
    }

    /**
     * Cars shown in the list; the adapter is built over this same list, so each change here is
     * followed by setList to redraw it.
     */
    private val mDataList = ArrayList<CarListResp.Data>()
    private val mImgList = ArrayList<ImageEntity>()
    private lateinit var mDataAdapter: AddPurchaseAdapter
    private lateinit var mCustomerHeader: View
    private lateinit var mFooter: View
    private lateinit var mImgAdapter: ChooseImgAdapter
    private var mCustomerInfo: CustomerListResp.Data? = null
    private var mDatePicker: TimePickerView? = null
    private var mPurchaseTimeDate: Date? = null
    /**
     * Row index recorded on each item child click; the delete, price type and purchase type
     * dialogs read it later to know which car to change.
     */
    private var mCurrentIndex: Int = -1
    /**
     * Empty for a new purchase; otherwise the id passed to checkData, so the save applies to that
     * record.
     */
    private var mDetailId: String = ""

    override fun bindLayout(): Int {
        return R.layout.activity_add_purchase
    }


    override fun createPresenter(): AddPurchasePresenter {
        return AddPurchasePresenter()
    }

    override fun initTitle() {
        findViewById<TitleBar>(R.id.mTitleLay).setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, v: View?) {
        initTimePicker()
        setOnClickListener(mSaveBtn)
        setOnClickListener(mConfirmBtn)
    }

    /**
     * 签订时间选择器
     */
    private fun initTimePicker() {
        // When a date is picked, it is stored for checkData and shown formatted on the footer's
        // signing time item.
        mDatePicker = TimePickerBuilder(this) { date, v ->
            mPurchaseTimeDate = date
            val item = mFooter.findViewById<CommonItem>(R.id.mPurchaseTime)
            item.setRightText(CommonUtils.getFormatTime(date))
        }.apply {
            isDialog(true)
            setTitleText("请选择签订时间")
            // Shows year, month, day, hour and minute, and hides seconds.
            setType(booleanArrayOf(true, true, true, true, true, false))
        }.build()
        CommonUtils.initPickerViewAsDialog(mDatePicker!!)
    }

    override fun doBusiness(arguments: Bundle?) {
        arguments?.let {
            // The default keeps mDetailId empty when the argument is missing.
            mDetailId = it.getString(PURCHASE_ID, "")
        }
        // Only an edit, with a non-empty id, loads details; a new purchase starts from the footer
        // defaults.
        if (!StringUtils.isEmpty(mDetailId)) {
            mPresenter.getDetail(this, mDetailId)
        }
        initAdapter()
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        // Must be assigned before the footer is built, because getFooterView calls setView on this
        // adapter.
        mDataAdapter = AddPurchaseAdapter(mDataList)
        mDataAdapter.apply {
            setHeaderView(getHeaderView())
            addFooterView(getFooterView())
        }
        mDataAdapter.setOnItemChildClickListener { _, view, position ->
            mCurrentIndex = position
            when (view.id) {

                R.id.mItemName -> {
                    // Tapping a row's name asks for confirmation before the car is removed.
                    val confirmDialog = DialogUtils.getConfirmDialog("确认删除?",
                        DialogBtnClickListener<EnsureDialog> { dialog, _, _ ->
                            dialog?.dismiss()
                            // Removes the row that was tapped when the dialog opened, not one read
                            // at the moment of confirming.
                            mDataList.removeAt(mCurrentIndex)
                            mDataAdapter.setList(mDataList)
                        })
                    confirmDialog?.showInActivity(this)
                }
                R.id.mItemPriceType -> {
                    choosePriceType()
                }
                R.id.mItemPurchaseType -> {
                    choosePurchaseType()
                }
                else -> {
                }
            }
        }
        mDataRv.adapter = mDataAdapter
    }

    /**
     * 选择采购类型
     */
    fun choosePurchaseType() {
        // The selected option's code becomes the car's purchaseType; the label is only shown in
        // the dialog.
        val mList= ArrayList<OptionEntity>()
        mList.add(OptionEntity().setData("1","正常报废"))
        mList.add(OptionEntity().setData("4","罚没服务"))
        mList.add(OptionEntity().setData("6","拆解服务"))
        val listDialog = DialogUtils.getListDialog(
            "选择采购类型", mList,
            object : ClickListDialog.OnItemClickListener {
                override fun onItemClick(dialog: ClickListDialog?, position: Int, data: Any?) {
                    dialog?.dismiss()
                    // Updates the car in place at the stored index and redraws the list.
                    val car = mDataList[mCurrentIndex]
                    car.purchaseType = (data as OptionEntity).code
                    mDataList[mCurrentIndex] = car
                    mDataAdapter.setList(mDataList)
                }

            }
        )
        listDialog?.showInActivity(this)
    }

    /**
     * 选择计价方式
     */
    fun choosePriceType() {
        // The selected option's code becomes the car's priceType.
        val mList= ArrayList<OptionEntity>()
        mList.add(OptionEntity().setData("1","按KG"))
        mList.add(OptionEntity().setData("2","按台"))
        val listDialog = DialogUtils.getListDialog(
            "选择计价方式", mList,
            object : ClickListDialog.OnItemClickListener {
                override fun onItemClick(dialog: ClickListDialog?, position: Int, data: Any?) {
                    dialog?.dismiss()
                    val car = mDataList[mCurrentIndex]
                    // Clears the unit price so a value entered under the old pricing method is not
                    // carried over to the new one.
                    car.unitPrice = ""
                    car.priceType = (data as OptionEntity).code
                    mDataList[mCurrentIndex] = car
                    mDataAdapter.setList(mDataList)
                }

            }
        )
        listDialog?.showInActivity(this)
    }

    private fun getHeaderView(): View {
        mCustomerHeader = LayoutInflater.from(this)
            .inflate(R.layout.header_add_purchase, mDataRv, false)
        // Tapping the customer row starts customer selection in onViewClicked.
        setOnClickListener(mCustomerHeader.mUserName)
        return mCustomerHeader
    }

    private fun getFooterView(): View {
        mFooter = LayoutInflater.from(this)
            .inflate(R.layout.footer_add_purchase, mDataRv, false)
        // Hands the footer's purchase price item to the adapter.
        mDataAdapter.setView(mFooter.mPurchasePrice)
        setOnClickListener(mFooter.mPurchaseTime)
        setOnClickListener(mFooter.mAddBtn)
        //附件图片
        mFooter.mPurchaseImgRv.layoutManager = GridLayoutManager(this, 3)
        mImgAdapter = ChooseImgAdapter(mImgList, false, false, true)
        mImgAdapter.setAddBtnString("合同附件")
        // Any child click on an image, such as its delete control, removes that image from the
        // attachment list.
        mImgAdapter.setOnItemChildClickListener { _, _, position ->
            mImgList.removeAt(position)
            mImgAdapter.setList(mImgList)
        }
        mImgAdapter.setOnItemClickListener { _, view, position ->
            val img = mImgList[position]
            // The add-button entry opens the image chooser with 9 as its argument; a real image
            // opens full screen instead.
            if (img.isAddBtn) {
                mPresenter.chooseImg(mActivity, 9)
            } else {
                PhotoDialog().showDialog(
                    supportFragmentManager,
                    img.displayUrl, true
                )
            }
        }
        mFooter.mPurchaseImgRv.adapter = mImgAdapter
        //是否预付款
        mFooter.mPrepayGroup.setOnCheckedChangeListener { _, checkedId ->
            mFooter.mPrepayLay.visibility =
                if (checkedId == R.id.mHasPrepay) View.VISIBLE else View.GONE
        }
        //是否开发票
        mFooter.mInvoiceGroup.setOnCheckedChangeListener { _, checkedId ->
            mFooter.mInvoiceLay.visibility =
                if (checkedId == R.id.mHasInvoice) View.VISIBLE else View.GONE
        }
        // The default contract name is user name, tenant id and current time joined by hyphens; a
        // missing user info puts the text "null" into the string template.
        mFooter.mPurchaseName.inputText = "${PreferenceUtil.get().userInfo?.data?.name}-${PreferenceUtil.get().userInfo?.data?.tenantId}-${
            TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyyMMdd HH:mm:ss"))}"
        // The default contract number is the current time followed by the tenant id.
        mFooter.mContractNumber.inputText = "${
            TimeUtils.getNowString(
                TimeUtils.getSafeDateFormat("yyyyMMdd HH:mm:ss")
            )
        }-${
            (PreferenceUtil.get().userInfo?.data?.tenantId)
        }"
        mFooter.mPurchaseCharge.inputText =
            PreferenceUtil.get().userInfo?.data?.name
        // Defaults the signing time to now, so saving without using the picker still sends a date.
        mPurchaseTimeDate = TimeUtils.getNowDate()
        mFooter.mPurchaseTime.setRightText(CommonUtils.getFormatTime(mPurchaseTimeDate))
        return mFooter
    }


    override fun onViewClicked(v: View?) {
        when (v?.id) {
            //添加车辆
            R.id.mAddBtn -> {
                // A customer must be chosen first, because the car picker is opened with that
                // customer's id.
                if (mCustomerInfo == null) {
                    onCheckError("请先选择客户")
                } else {
                    ChooseCarActivity.startActivity(mCustomerInfo?.id!!, true)
                }
            }
            //选择客户
            R.id.mUserName -> {
                // Cars belong to the current customer, so changing the customer while cars are
                // listed first clears them after confirmation; otherwise the customer list opens
                // directly.
                if (mCustomerInfo != null && mDataList.isNotEmpty()) {
                    val confirmDialog = DialogUtils.getConfirmDialog("更换用户将会清空已选车辆",
                        DialogBtnClickListener<EnsureDialog> { dialog, _, _ ->
                            dialog?.dismiss()
                            mDataList.clear()
                            mDataAdapter.setList(mDataList)
                            CustomerListActivity.startActivity(false,true)
                        })
                    confirmDialog?.showInActivity(this)
                } else {
                    CustomerListActivity.startActivity(false, true)
                }
            }
            //选择时间
            R.id.mPurchaseTime -> {
                mDatePicker?.show()
            }
            //保存
            R.id.mSaveBtn -> {
                // Save and confirm pass the same arguments; this one passes true in the flag slot
                // where confirm passes false.
                mPresenter.checkData(
                    this, mDataList,
                    mCustomerInfo,
                    mFooter.mPurchaseName.inputText,
                    mFooter.mContractNumber.inputText,
                    mFooter.mPurchaseRemark.inputText,
                    mPurchaseTimeDate,
                    mFooter.mPurchaseCharge.inputText,
                    mImgList,
                    mFooter.mHasPrepay.isChecked,
                    mFooter.mPrepayInput.inputText,
                    mFooter.mHasInvoice.isChecked,
                    true,
                    mDetailId,mFooter.mInvoiceNameLay.inputText,mFooter.mInvoiceNumberLay.inputText
                )
            }
            //确认提交
            R.id.mConfirmBtn -> {
                mPresenter.checkData(
                    this, mDataList,
                    mCustomerInfo,
                    mFooter.mPurchaseName.inputText,
                    mFooter.mContractNumber.inputText,
                    mFooter.mPurchaseRemark.inputText,
                    mPurchaseTimeDate,
                    mFooter.mPurchaseCharge.inputText,
                    mImgList,
                    mFooter.mHasPrepay.isChecked,
                    mFooter.mPrepayInput.inputText,
                    mFooter.mHasInvoice.isChecked,
                    false,
                    mDetailId,mFooter.mInvoiceNameLay.inputText,mFooter.mInvoiceNumberLay.inputText
                )
            }
        }
    }

    /**
     * 获取选择的车辆
     */
    @BusUtils.Bus(tag = "CHOOSE_CAR")
    fun onGetCar(car: CarListResp.Data) {
        // Linear scan by car id; a car already in the list is rejected with an error instead of
        // being added twice.
        var isSame = false
        for (data in mDataList) {
            if (car.id == data.id) {
                isSame = true
                break
            }
        }
        if (isSame) {
            onCheckError("存在相同的车辆")
        } else {
            mDataList.add(car)
            mDataAdapter.setList(mDataList)
        }
    }

    /**
     * 获取用户信息
     */
    @BusUtils.Bus(tag = "CHOOSE_CUSTOMER")
    fun onGetCustomerInfo(info: CustomerListResp.Data) {
        mCustomerInfo = info
        // Shows the customer's name in the header and reveals the contact row, which is only made
        // visible once a customer is set.
        mCustomerHeader.mUserName.setLeftText("客户信息 : ${info.name}")
        mCustomerHeader.mUserContact.visibility = View.VISIBLE
        mCustomerHeader.mUserContact.setLeftText("联系方式 : ${info.contact}")
    }

    /**
     * 获取订单详情
     */
    @BusUtils.Bus(tag = "ADD_PURCHASE", sticky = true)
    override fun onGetDetail(request: AddPurchaseReq?) {
        // Clears the sticky event so the same detail is not delivered to the next screen that
        // registers for it.
        BusUtils.removeSticky("ADD_PURCHASE")
        request?.let {
            // In the deny state the record's own id replaces mDetailId; in any other state the id
            // from the arguments stays.
            if (it.isDeny) {//拒绝状态
                mDetailId = it.id!!
            }
            //客户信息
            mCustomerInfo = CustomerListResp.Data()
            mCustomerInfo?.also { data ->
                data.id = it.custId!!
                data.name = it.custName!!
                data.contact = it.custContact!!
            }
            // Reuses the customer handler so the header shows the loaded customer exactly as if it
            // had been picked.
            onGetCustomerInfo(mCustomerInfo!!)
            //车辆信息
            it.contractCars?.let { t ->
                if (t.isNotEmpty()) {
                    // Loaded cars are appended to the list rather than replacing it.
                    mDataList.addAll(t)
                    mDataAdapter.setList(mDataList)
                }
            }
            //合同详情
            mFooter.mPurchaseName.inputText = it.name
            mFooter.mContractNumber.inputText = it.code
            // The amount goes through fen2Yuan and is shown with the yuan suffix.
            mFooter.mPurchasePrice.setRightText("${CommonUtils.fen2Yuan(it.amount)} 元")
            mFooter.mPurchaseRemark.inputText = it.description
            mPurchaseTimeDate = TimeUtils.string2Date(it.signTime)
            mFooter.mPurchaseTime.setRightText(CommonUtils.getFormatTime(mPurchaseTimeDate))
            mFooter.mPurchaseCharge.inputText = it.charge
            //附件图片
            it.images?.let { list ->
                if (list.isNotEmpty()) {
                    for (url in list) {
                        val entity = ImageEntity()
                        // Loaded attachments are remote URLs, so they are stored as uploadUrl
                        // rather than as local files.
                        entity.uploadUrl = url
                        mImgList.add(entity)
                    }
                    mImgAdapter.setList(mImgList)
                }
            }
            //是否预付款
            mFooter.mHasPrepay.isChecked = it.advance
            // Both radio buttons are set explicitly so the group shows the stored choice and its
            // change listener shows or hides the prepayment fields.
            mFooter.mNoPrepay.isChecked = !it.advance
            mFooter.mPrepayInput.inputText = CommonUtils.fen2Yuan(it.advanceAmount)
            //是否开发票
            mFooter.mHasInvoice.isChecked = it.invoice
            // Sets the no-invoice option to the opposite of the stored invoice flag, so the group
            // matches the record.
            mFooter.mNoNoInvoice.isChecked = !it.invoice
        }
    }

    /**
     * 上传图片
     */
    override fun onUpload(localList: ArrayList<ImageEntity>) {
        // Appends the newly chosen images after the ones already listed instead of replacing them.
        mImgList.addAll(localList)
        mImgAdapter.setList(mImgList)
    }

    /**
     * 新增采购单成功
     */
    override fun onCreateSuccess() {
        // Closes an open purchase detail screen, so that going back does not return to details
        // from before this change.
        if (ActivityUtils.isActivityExistsInStack(PurchaseDetailActivity::class.java)) {
            ActivityUtils.finishActivity(PurchaseDetailActivity::class.java)
        }
        // Posts REFRESH_DATA so screens listening for that tag can reload before this one closes.
        BusUtils.post("REFRESH_DATA")
        ToastUtils.showLong("操作成功")
        finish()
    }
}
