package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coder.zzq.smartshow.dialog.ClickListDialog
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.hjq.bar.TitleBar

import java.util.Calendar
import java.util.Date

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.BrandEntity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.response.CarListResp
import net.rennetec.dismantling.data.response.CustomerListResp
import net.rennetec.dismantling.data.response.ReturnCarTaskDetailResp
import net.rennetec.dismantling.event.DispatchEvent
import net.rennetec.dismantling.event.PrintEvent
import net.rennetec.dismantling.interfaces.ISelectListener
import net.rennetec.dismantling.mvp.presenter.SelfDeliveryPresenter
import net.rennetec.dismantling.mvp.view.SelfDeliveryView
import net.rennetec.dismantling.print.PrintEntity
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.ui.dialog.SelfDeliveryDialog
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.widget.CommonInputItem
import net.rennetec.dismantling.widget.CommonItem
import net.rennetec.dismantling.widget.RemarkEditText
import net.rennetec.dismantling.widget.UploadImage

/**
 * Collects one self-delivery record and hands every field to the presenter's checkData. The record
 * covers the customer, the car, the trailer and the delivery contacts, the fee, car attributes,
 * the driving-license images, two image grids, a code and remarks. Values chosen on other screens
 * come back on BusUtils tags and land in the fields below. The presenter answers through onUpload,
 * onGetCode, onGetCarUsage and onSuccess.
 */
class SelfDeliveryActivity : BaseUploadActivity<SelfDeliveryPresenter>(), SelfDeliveryView {

    override fun bindLayout(): Int {
        return R.layout.activity_self_delivery
    }

    /**
     * Built once by initTimePicker, which initView calls, and shared by both date items; it stays
     * null until then.
     */
    private var mDatePicker: TimePickerView? = null

    /**
     * Set only by onGetCustomerInfo. The car chooser needs its id, so no car can be picked before
     * a customer is.
     */
    private var mCustomerData: CustomerListResp.Data? = null

    /**
     * Set by onGetCar. It is dropped when the user confirms a customer change. The print label
     * reads it at the moment the print button is pressed.
     */
    private var mCarData: CarListResp.Data? = null
    /**
     * Set only by the brand chooser event; onGetCar writes brand texts on screen but leaves this
     * field as it was.
     */
    private var mBrandInfo: BrandEntity? = null
    /**
     * Null until a date is picked, and reset to null when a chosen car record brings its own
     * register date.
     */
    private var mRegisterDate: Date? = null
    private var mApplyTimeDate: Date? = null
    /**
     * Records which grid's add button was pressed last, so onUpload knows which list gets the new
     * images.
     */
    private var isOtherPic: Boolean = false
    /**
     * A driving-license view waiting for an image. When it is non-null, onUpload fills it and
     * skips both grids.
     */
    private var mCurrentUpload: UploadImage? = null
    /**
     * Backing list of the main grid. The adapter is handed this same list, and every change
     * mutates it and then calls setList with it.
     */
    private var mDataList = ArrayList<ImageEntity>()
    private lateinit var mDataAdapter: ChooseImgAdapter

    /**
     * Empty means no code. Change it only through checkCode so the code row and the scan layout
     * stay in step.
     */
    private var mCode: String = ""
    private lateinit var mFooterView: View
    /**
     * Backing list of the footer grid, kept in step with mOtherImgAdapter the same way as
     * mDataList.
     */
    private var mOtherImgList = ArrayList<ImageEntity>()
    private lateinit var mOtherImgAdapter: ChooseImgAdapter

    /**
     * Non-null only from a print press until onSuccess, which reads it to decide whether to open
     * the print screen.
     */
    private var mPrintInfo: PrintEntity? = null


    override fun createPresenter(): SelfDeliveryPresenter {
        return SelfDeliveryPresenter()
    }

    override fun initTitle() {
        findViewById<TitleBar>(R.id.mTitleLay).setOnTitleBarListener(this)
    }

    /**
     * Every listed view routes its click to onViewClicked. A view left out here gets no handling
     * even if onViewClicked has a branch for it.
     */
    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        initTimePicker()

        setOnClickListener(findViewById(R.id.mConfirmBtn))
        setOnClickListener(findViewById(R.id.mPrintBtn))
        setOnClickListener(findViewById(R.id.mCustomerInfo))
        setOnClickListener(findViewById(R.id.mCarInfo))

        setOnClickListener(findViewById(R.id.mCarTypeLay))
        setOnClickListener(findViewById(R.id.mCarOilTypeLay))
        setOnClickListener(findViewById(R.id.mCarPlateTypeLay))
        setOnClickListener(findViewById(R.id.mCarUsageTypeLay))
        setOnClickListener(findViewById(R.id.mCarRegister))
        setOnClickListener(findViewById(R.id.mCarDate))
        setOnClickListener(findViewById(R.id.mDrivingLicense))
        setOnClickListener(findViewById(R.id.mDrivingLicense2))

        setOnClickListener(findViewById(R.id.mCarBrand))
        setOnClickListener(findViewById(R.id.mCarSeries))
        setOnClickListener(findViewById(R.id.mCarModel))
        setOnClickListener(findViewById(R.id.mCarYear))

        setOnClickListener(findViewById(R.id.mGenerateBtn))
        setOnClickListener(findViewById(R.id.mScanBtn))
        setOnClickListener(findViewById(R.id.mCodeLay))
        var mExpectFee = findViewById<CommonInputItem>(R.id.mExpectFee)
        // The fee starts as "0", so checkData sends "0" unless the user edits it.
        mExpectFee.setInputText("0")


    }

    /**
     * With setType the picker shows year, month, day, hour and minute, without seconds. isDialog
     * and initPickerViewAsDialog present it as a dialog over the form.
     */
    private fun initTimePicker() {
        // One picker serves both date items; the view it was shown for decides the target
        mDatePicker = TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View) {
                // Any view other than mCarRegister counts as the apply date; only mCarDate is ever
                // passed to show besides it.
                if (v.id == R.id.mCarRegister) {
                    mRegisterDate = date
                    findViewById<CommonItem>(R.id.mCarRegister).setRightText(
                        CommonUtils.getFormatTime(
                            date
                        )
                    )
                } else {
                    mApplyTimeDate = date
                    findViewById<CommonItem>(R.id.mCarDate).setRightText(
                        CommonUtils.getFormatTime(
                            date
                        )
                    )
                }

            }
        })
            .isDialog(true)
            .setTitleText("请选择时间")
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .build()
        // The builder result was assigned just above, so the non-null assertion holds here.
        CommonUtils.initPickerViewAsDialog(mDatePicker!!)
    }

    /**
     * The grids are built before the dialog opens. Cancelling the dialog opens AddPurchaseActivity
     * and closes this screen. Choosing in it does nothing, which leaves the user on this form.
     */
    override fun doBusiness(bundle: Bundle?) {
        initAdapter()
        SelfDeliveryDialog().showDialog(supportFragmentManager, object : ISelectListener<Any> {
            override fun onCancel() {
                AddPurchaseActivity.startActivity()
                finish()
            }

            override fun onChoose(t: Any) {
            }

        });
    }


    /**
     * The main grid has three columns. Its footer holds the second grid, so initAdapter must run
     * before any upload can reach mOtherImgAdapter.
     */
    private fun initAdapter() {
        var mOrganizationRv = findViewById<RecyclerView>(R.id.mOrganizationRv)
        mOrganizationRv.layoutManager = GridLayoutManager(this, 3)
        mDataAdapter = ChooseImgAdapter(mDataList)
        mDataAdapter.setFooterView(getFooterView())
        mDataAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // A child click removes the entry at that position from the shared list and
                // redraws. The footer sits after the data items, so positions match mDataList
                // indexes.
                mDataList.removeAt(position)
                mDataAdapter.setList(mDataList)
            }
        })

        mDataAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val itemData = mDataList[position]
                // The add button asks for up to 9 images and clears mCurrentUpload, so the result
                // is appended to mDataList.
                if (itemData.isAddBtn) {
                    isOtherPic = false
                    mCurrentUpload = null
                    mPresenter.chooseImg(mActivity, 9)
                } else {
                    PhotoDialog().showDialog(supportFragmentManager, itemData.displayUrl, true)
                }
            }
        })
        mOrganizationRv.adapter = mDataAdapter

    }

    /**
     * Inflates the footer with the main RecyclerView as parent for layout params but does not
     * attach it; the adapter places it. This also creates mOtherImgAdapter as a side effect.
     */
    private fun getFooterView(): View {
        mFooterView = LayoutInflater.from(this)
            .inflate(R.layout.footer_receive_car, findViewById(R.id.mOrganizationRv), false)
        var mOtherRv = mFooterView.findViewById<RecyclerView>(R.id.mOtherRv)
        mOtherRv.layoutManager = GridLayoutManager(this, 3)
        mOtherImgAdapter = ChooseImgAdapter(mOtherImgList, false, true)
        mOtherImgAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Same removal as in the main grid, applied to mOtherImgList.
                mOtherImgList.removeAt(position)
                mOtherImgAdapter.setList(mOtherImgList)
            }
        })

        mOtherImgAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val itemData = mOtherImgList[position]
                if (itemData.isAddBtn) {
                    // Setting isOtherPic true sends the picked images to mOtherImgList. The limit
                    // is 9, as in the main grid.
                    isOtherPic = true
                    mCurrentUpload = null
                    mPresenter.chooseImg(mActivity, 9, true)
                } else {
                    PhotoDialog().showDialog(supportFragmentManager, itemData.displayUrl, true)
                }
            }
        })
        // Looks up mOtherRv again; it is the same view configured above.
        mFooterView.findViewById<RecyclerView>(R.id.mOtherRv).adapter = mOtherImgAdapter

        return mFooterView
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mConfirmBtn -> {
                mPrintInfo = null
                checkData()
            }
            // The label text is captured now, before validation, from the car selected at this
            // moment. Text3 (entry time) is filled in onSuccess from the server reply. Confirm
            // clears mPrintInfo, so only a print press leads to printing.
            R.id.mPrintBtn -> {
                // The label is built from mCarData and mCode as they are at this press. The code
                // is attached with setNewCode(false).
                mPrintInfo = PrintEntity()
                mPrintInfo?.setText1("品牌型号 :  ${mCarData?.brandModel}")
                mPrintInfo?.setText2("Vin : ${mCarData?.vin}")
                mPrintInfo?.setText4("车辆编号 : ${mCarData?.code}")
                mPrintInfo?.setNewCode(false)
                mPrintInfo?.setCode(mCode)
                checkData()

            }
            R.id.mScanBtn -> {
                // A scanned code is expected back on the CODE_TEXT tag, which onGetCode(String)
                // passes to checkCode.
                ScanActivity.startActivity(0)
            }
            R.id.mGenerateBtn -> {
                // The presenter answers through onGetCode(MutableList), which takes the first
                // entry.
                mPresenter.getRandomCode(this)
            }
            R.id.mCodeLay -> {
                // The row asks for deletion only while a code is set. Confirming calls checkCode
                // with an empty string, which brings the scan and generate buttons back.
                if (!StringUtils.isEmpty(mCode)) {
                    DialogUtils.getConfirmDialog("确认删除?", object :
                        DialogBtnClickListener<EnsureDialog> {
                        override fun onBtnClick(dialog: EnsureDialog?, position: Int, data: Any?) {
                            dialog?.dismiss()
                            checkCode("")
                        }
                    })?.showInActivity(this)
                }


            }
            // All three rows open the same chooser; its result arrives through onGetBrandInfo on
            // FINISH_CHOOSE_BRAND.
            R.id.mCarBrand, R.id.mCarSeries, R.id.mCarModel -> {
                startActivity(ChooseBrandActivity::class.java)
            }
            R.id.mCarYear -> {
                chooseYear()
            }

            R.id.mCustomerInfo -> {
                if (mCarData != null) {
                    // Confirming drops only mCarData before the customer chooser opens. Until a
                    // new car is chosen, checkData and the print label get no car.
                    DialogUtils.getConfirmDialog("更换客户将清空车辆信息,请确认", object :
                        DialogBtnClickListener<EnsureDialog> {
                        override fun onBtnClick(dialog: EnsureDialog?, position: Int, data: Any?) {
                            dialog?.dismiss()
                            mCarData = null
                            ChooseCustomerActivity.startActivity(true)
                        }
                    })?.showInActivity(this)
                } else {
                    ChooseCustomerActivity.startActivity(true)
                }

            }
            R.id.mCarInfo -> {
                if (mCustomerData != null) {
                    // The non-null check just above makes the assertion hold; the car list is
                    // filtered by this customer id.
                    ChooseCarActivity.startActivity(mCustomerData!!.id)
                } else {
                    onCheckError("请先选择客户")
                }
            }
            R.id.mCarDate -> {
                // The CommonItem given to show comes back as v in onTimeSelect, which decides
                // which date is set.
                mDatePicker?.show(findViewById<CommonItem>(R.id.mCarDate))

            }
            R.id.mCarRegister -> {
                mDatePicker?.show(findViewById<CommonItem>(R.id.mCarRegister))
            }

            R.id.mCarUsageTypeLay -> {
                // The options load asynchronously, and the list dialog opens in onGetCarUsage.
                mPresenter.getCarUsage(this)
            }
            R.id.mCarPlateTypeLay -> {
                choosePlateType()
            }
            R.id.mCarOilTypeLay -> {
                chooseOilType()
            }
            R.id.mCarTypeLay -> {
                startActivity(CarTypeListActivity::class.java)
            }

            R.id.mDrivingLicense -> {
                chooseOrUpload(findViewById<UploadImage>(R.id.mDrivingLicense))
            }
            R.id.mDrivingLicense2 -> {
                chooseOrUpload(findViewById<UploadImage>(R.id.mDrivingLicense2))
            }
        }
    }

    /**
     * Argument order must match the presenter's checkData signature exactly. Dates are passed as
     * the Date fields, not as the on-screen text, and both may be null. Both buttons end here;
     * only mPrintInfo tells them apart afterwards.
     */
    private fun checkData() {
        mPresenter.checkData(
            this,
            mCustomerData,
            mCarData,
            findViewById<CommonInputItem>(R.id.mTrailerNumber).getInputText(),
            findViewById<CommonInputItem>(R.id.mTrailerDriver).getInputText(),
            findViewById<CommonInputItem>(R.id.mTrailerContact).getInputText(),
            findViewById<CommonInputItem>(R.id.mExpectFee).getInputText(),
            findViewById<CommonItem>(R.id.mCarTypeLay).getRightText(),
            findViewById<CommonItem>(R.id.mCarOilTypeLay).getRightText(),
            findViewById<CommonItem>(R.id.mCarPlateTypeLay).getRightText(),
            findViewById<CommonItem>(R.id.mCarUsageTypeLay).getRightText(),
            mBrandInfo,
            findViewById<CommonItem>(R.id.mCarYear).getRightText(),
            findViewById<CommonInputItem>(R.id.mCarColor).getInputText(),
            findViewById<CommonInputItem>(R.id.mEngineNumber).getInputText(),
            findViewById<CommonInputItem>(R.id.mCarCount).getInputText(),
            findViewById<CommonInputItem>(R.id.mCarDisplacement).getInputText(),
            mRegisterDate,
            findViewById<CommonInputItem>(R.id.mCarLong).getInputText(),
            mApplyTimeDate,
            findViewById<UploadImage>(R.id.mDrivingLicense).getUploadPath(),
            findViewById<UploadImage>(R.id.mDrivingLicense2).getUploadPath(),
            mDataList,
            findViewById<CommonInputItem>(R.id.mDeliveryName).getInputText(),
            findViewById<CommonInputItem>(R.id.mDeliveryContact).getInputText(),
            mCode,
            mOtherImgList,
            findViewById<RemarkEditText>(R.id.mRemarkLay).remarks
        )
    }

    /**
     * The list holds one entry per year, so a current year Y gives Y − 1989 entries.
     */
    private fun chooseYear() {
        var selectList = ArrayList<OptionEntity>()
        // Both ends are inclusive: 1990 to the current year. Both id and name are the year
        // string.
        for (i in 1990..Calendar.getInstance().get(Calendar.YEAR)) {
            selectList.add(OptionEntity().setData(i.toString(), i.toString()))
        }
        DialogUtils.getListDialog("请选择车辆年款", selectList, object : ClickListDialog.OnItemClickListener {
            override fun onItemClick(dialog: ClickListDialog?, position: Int, item: Any?) {
                dialog?.dismiss()
                val optionEntity = item as OptionEntity
                // Only the name is shown. It overwrites any year written by brand info or a car
                // record, but mBrandInfo keeps its own year.
                findViewById<CommonItem>(R.id.mCarYear).setRightText(optionEntity.name)
            }
        })?.showInActivity(this)

    }

    /**
     * Keeps mCode and the code row in step. Empty shows the scan layout and a hint and clears the
     * right text. Non-empty hides the scan layout and writes a bold label plus the code into the
     * left TextView through SpanUtils. The right text then acts as the delete action that the
     * mCodeLay click checks.
     */
    private fun checkCode(code: String) {
        mCode = code
        if (StringUtils.isEmpty(code)) {
            findViewById<LinearLayout>(R.id.mScanLay).visibility = View.VISIBLE
            findViewById<CommonItem>(R.id.mCodeLay).setLeftText("暂无编码,请点击生成或者扫描编码")
            findViewById<CommonItem>(R.id.mCodeLay).setRightText("")

        } else {
            findViewById<LinearLayout>(R.id.mScanLay).visibility = View.GONE
            SpanUtils.with(findViewById<CommonItem>(R.id.mCodeLay).getLeftTextView())
                .append("已生成编码").setBold()
                .append("    ${mCode}")
                .create()
            findViewById<CommonItem>(R.id.mCodeLay).setRightText("删除")
        }
    }

    @BusUtils.Bus(tag = "FINISH_CHOOSE_BRAND")
    fun onGetBrandInfo(info: BrandEntity) {
        mBrandInfo = info
        findViewById<CommonItem>(R.id.mCarBrand).setRightText(mBrandInfo?.brand)
        findViewById<CommonItem>(R.id.mCarSeries).setRightText(mBrandInfo?.series)
        findViewById<CommonItem>(R.id.mCarModel).setRightText(mBrandInfo?.model)
        // The brand's year replaces whatever chooseYear put on screen.
        findViewById<CommonItem>(R.id.mCarYear).setRightText(mBrandInfo?.year)


    }

    /**
     * Reveals the car block and copies the record onto the form. Type, oil, plate, usage and the
     * input fields change only when the record has a non-empty value, so earlier manual entries
     * survive. Brand, series, model and year are always overwritten, even with empty values.
     */
    @BusUtils.Bus(tag = "CHOOSE_CAR")
    fun onGetCar(carInfo: CarListResp.Data) {
        mCarData = carInfo
        findViewById<LinearLayout>(R.id.mCarInfoLay).visibility = View.VISIBLE
        findViewById<CommonItem>(R.id.mCarNumber).setRightText(carInfo.carNumberString)
        findViewById<CommonItem>(R.id.mCarVin).setRightText(carInfo.vin)
        findViewById<CommonItem>(R.id.mItemUser).setRightText(carInfo.chargeUser)
        findViewById<CommonItem>(R.id.mItemContact).setRightText(carInfo.chargeMobile)
        if (!StringUtils.isEmpty(carInfo.type)) {
            findViewById<CommonItem>(R.id.mCarTypeLay).setRightText(carInfo.type)
        }
        if (!StringUtils.isEmpty(carInfo.oilType)) {
            findViewById<CommonItem>(R.id.mCarOilTypeLay).setRightText(carInfo.oilType)
        }
        if (!StringUtils.isEmpty(carInfo.plateType)) {
            findViewById<CommonItem>(R.id.mCarPlateTypeLay).setRightText(carInfo.plateType)
        }
        if (!StringUtils.isEmpty(carInfo.useNature)) {
            findViewById<CommonItem>(R.id.mCarUsageTypeLay).setRightText(carInfo.useNature)

        }
        findViewById<CommonItem>(R.id.mCarBrand).setRightText(carInfo.brand)
        findViewById<CommonItem>(R.id.mCarSeries).setRightText(carInfo.series)
        findViewById<CommonItem>(R.id.mCarModel).setRightText(carInfo.model)
        findViewById<CommonItem>(R.id.mCarYear).setRightText(carInfo.year)
        if (!StringUtils.isEmpty(carInfo.color)) {
            findViewById<CommonInputItem>(R.id.mCarColor).setInputText(carInfo.color)
        }
        if (!StringUtils.isEmpty(carInfo.engineNumber)) {
            findViewById<CommonInputItem>(R.id.mEngineNumber).setInputText(carInfo.engineNumber)
        }
        if (!StringUtils.isEmpty(carInfo.capacity)) {
            findViewById<CommonInputItem>(R.id.mCarCount).setInputText(carInfo.capacity)
        }
        if (!StringUtils.isEmpty(carInfo.vehicle)) {
            findViewById<CommonInputItem>(R.id.mCarDisplacement).setInputText(carInfo.vehicle)
        }
        // A date the car record has is shown, and a date picked earlier is dropped, so checkData
        // sends the record's date.
        if (!StringUtils.isEmpty(carInfo.registerDate)) {
            findViewById<CommonItem>(R.id.mCarRegister).setRightText(carInfo.registerDate)
            mRegisterDate = null
        }
        if (!StringUtils.isEmpty(carInfo.bodyLength)) {
            findViewById<CommonInputItem>(R.id.mCarLong).setInputText(carInfo.bodyLength)
        }
        if (!StringUtils.isEmpty(carInfo.applyTime)) {
            findViewById<CommonItem>(R.id.mCarDate).setRightText(carInfo.applyTime)
            mApplyTimeDate = null
        }
        // Only the first license image is filled from the record. A stored path makes
        // chooseOrUpload preview it instead of picking a new one.
        if (!StringUtils.isEmpty(carInfo.drivingLicense)) {
            findViewById<UploadImage>(R.id.mDrivingLicense).setUploadPath(carInfo.drivingLicense)
            findViewById<UploadImage>(R.id.mDrivingLicense).setImage(carInfo.drivingLicense)
        }
    }

    /**
     * Shows the customer block and keeps the entity for the car chooser and for checkData.
     */
    @BusUtils.Bus(tag = "CHOOSE_CUSTOMER")
    fun onGetCustomerInfo(info: CustomerListResp.Data) {
        mCustomerData = info
        findViewById<LinearLayout>(R.id.mCustomerInfoLay).visibility = View.VISIBLE
        findViewById<CommonItem>(R.id.mUserName).setRightText(info.name)
        findViewById<CommonItem>(R.id.mUserContact).setRightText(info.contact)
    }

    @BusUtils.Bus(tag = "ADD_SELF_DISPATCH_EVENT", sticky = true)
    fun onGetDispatchEvent(event: DispatchEvent) {
        // The sticky event is removed as soon as it is handled, so a later registration does not
        // receive it again.
        BusUtils.removeSticky("ADD_SELF_DISPATCH_EVENT")
        // The customer is applied before the car, and each is applied only when present.
        if (event.customerInfo != null) {
            onGetCustomerInfo(event.customerInfo!!)
        }
        if (event.carInfo != null) {
            onGetCar(event.carInfo!!)
        }
    }

    /**
     * Receives a code string on the bus. It has the same name as the presenter callback below but
     * a different parameter type.
     */
    @BusUtils.Bus(tag = "CODE_TEXT")
    fun onGetCode(code: String) {
        checkCode(code)
    }

    override fun onGetCode(data: MutableList<String>?) {
        // A null or empty reply leaves the current code untouched.
        if (data?.isNotEmpty() == true) {
            checkCode(data[0])
        }
    }

    /**
     * The ids 0 to 4 are never read; only the chosen name is shown and later sent from the row's
     * right text.
     */
    private fun chooseOilType() {
        var selectList = ArrayList<OptionEntity>()
        selectList.add(OptionEntity().setData("0", "汽油"))
        selectList.add(OptionEntity().setData("1", "柴油"))
        selectList.add(OptionEntity().setData("2", "电动"))
        selectList.add(OptionEntity().setData("3", "天然气"))
        selectList.add(OptionEntity().setData("4", "其他"))
        DialogUtils.getListDialog("请选择燃油类型", selectList, object : ClickListDialog.OnItemClickListener {
            override fun onItemClick(dialog: ClickListDialog?, position: Int, item: Any?) {
                dialog?.dismiss()
                val optionEntity = item as OptionEntity
                findViewById<CommonItem>(R.id.mCarOilTypeLay).setRightText(optionEntity.name)
            }
        })?.showInActivity(this)

    }

    /**
     * As with oil types, only the name of the chosen option reaches the form.
     */
    private fun choosePlateType() {
        var selectList = ArrayList<OptionEntity>()
        selectList.add(OptionEntity().setData("0", "蓝牌白字"))
        selectList.add(OptionEntity().setData("1", "黄牌黑字"))
        selectList.add(OptionEntity().setData("2", "白牌"))
        selectList.add(OptionEntity().setData("3", "警车"))
        selectList.add(OptionEntity().setData("4", "武装警察"))
        selectList.add(OptionEntity().setData("5", "内卫部队"))
        selectList.add(OptionEntity().setData("6", "军车"))
        DialogUtils.getListDialog("请选择号牌种类", selectList, object : ClickListDialog.OnItemClickListener {
            override fun onItemClick(dialog: ClickListDialog?, position: Int, item: Any?) {
                dialog?.dismiss()
                val optionEntity = item as OptionEntity
                findViewById<CommonItem>(R.id.mCarPlateTypeLay).setRightText(optionEntity.name)

            }
        })?.showInActivity(this)
    }

    /**
     * The view is remembered even when it only previews. The grid add buttons reset it to null
     * before picking, so a grid upload is not sent here.
     */
    private fun chooseOrUpload(view: UploadImage) {
        mCurrentUpload = view
        if (StringUtils.isEmpty(view.getUploadPath())) {
            // Only one image is requested for a license slot.
            mPresenter.chooseImg(this, 1)
        } else {
            PhotoDialog().showDialog(supportFragmentManager, view.getUploadPath(), true)
        }

    }

    override fun onUpload(localList: ArrayList<ImageEntity>) {
        // An empty result changes nothing, not even mCurrentUpload.
        if (localList.isNullOrEmpty()) {
            return
        }
        // A pending single-image item (driving license) takes the first upload
        mCurrentUpload?.let {
            // The first image's uploadUrl is both shown and stored as the path. Any other images
            // in the list are dropped. Clearing the field sends the next upload to a grid.
            it.setImage(localList[0].uploadUrl)
            mCurrentUpload?.setUploadPath(localList[0].uploadUrl)
            mCurrentUpload = null
            return
        }

        // New images are appended after the existing ones, and setList redraws with the same list.
        if (isOtherPic) {
            mOtherImgList.addAll(localList)
            mOtherImgAdapter.setList(mOtherImgList)
        } else {
            mDataList.addAll(localList)
            mDataAdapter.setList(mDataList)
        }
    }

    @BusUtils.Bus(tag = "FINISH_CHOOSE_CAR_TYPE")
    fun onGetCarType(type: OptionEntity) {
        // The name of the type chosen in CarTypeListActivity arrives on FINISH_CHOOSE_CAR_TYPE.
        findViewById<CommonItem>(R.id.mCarTypeLay).setRightText(type.name)
    }

    override fun onGetCarUsage(data: List<OptionEntity>?) {
        // The list from the presenter is passed to the dialog as is, even when it is null.
        DialogUtils.getListDialog(
            "请选择使用性质",
            data,
            object : ClickListDialog.OnItemClickListener {
                override fun onItemClick(dialog: ClickListDialog?, position: Int, item: Any?) {
                    dialog?.dismiss()
                    val optionEntity = item as OptionEntity
                    findViewById<CommonItem>(R.id.mCarUsageTypeLay).setRightText(optionEntity.name)
                }
            })?.showInActivity(this)
    }

    override fun onSuccess(result: Any?) {
        ToastUtils.showLong("接车成功")
        // Without a print request, or without a reply body, the app just moves to the receive
        // list.
        if (result == null || mPrintInfo == null) {
            startActivity(ReceiveCarListActivity::class.java,true)
        } else {
            // Re-serialising the untyped result with Gson turns it into a DispatchCar, so meetTime
            // can be read for the label's third line.
            var dispatchCar =
                GsonUtils.fromJson(GsonUtils.toJson(result), ReturnCarTaskDetailResp.DispatchCar::class.java)
            mPrintInfo?.setText3("入场时间 : ${dispatchCar.meetTime}")
            startActivity(ReceiveCarListActivity::class.java,true)
            startActivity(PrintActivity::class.java)
            var sendEvent = PrintEvent().setInfo(mPrintInfo!!)
            // The event is posted sticky, so PrintActivity can still receive it after it starts
            // and registers.
            BusUtils.postSticky("PRINT_INFO", sendEvent)
        }


    }


}
