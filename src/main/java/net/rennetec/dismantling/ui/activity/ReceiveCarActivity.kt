/*
 * Runs the screen for receiving a dispatched car. doBusiness reads the dispatch id and asks the
 * presenter for details, and onGetDetail fills the form from them. Pickers, list dialogs and bus
 * events (brand, car type, code) write choices into the form rows. Picked photos come back through
 * onUpload, which routes them by mCurrentUpload and isOtherPic, so those two must be set before
 * each chooseImg call. Confirm and print both call checkData. Whether mPrintInfo is null decides
 * whether onSuccess closes the screen or opens printing.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.ClickListDialog
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.hjq.bar.TitleBar
import java.util.Date
import kotlinx.android.synthetic.main.activity_receive_car.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.BrandEntity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.response.ReceiveCarDetailResp
import net.rennetec.dismantling.data.response.ReturnCarTaskDetailResp
import net.rennetec.dismantling.event.PrintEvent
import net.rennetec.dismantling.mvp.presenter.ReceiveCarPresenter
import net.rennetec.dismantling.mvp.view.ReceiveCarView
import net.rennetec.dismantling.print.PrintEntity
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.widget.UploadImage
import java.util.Calendar

/**
 * Implements the ReceiveCarView callbacks (onGetDetail, onGetCode, onUpload, onGetCarUsage,
 * onSuccess). These are how the presenter made in createPresenter hands results back to this
 * screen.
 */
class ReceiveCarActivity : BaseUploadActivity<ReceiveCarPresenter>(), ReceiveCarView {

    /**
     * Adapter for the main photo grid. The footer of this grid holds a second grid driven by
     * mOtherImgAdapter.
     */
    private lateinit var mDataAdapter: ChooseImgAdapter
    private lateinit var mOtherImgAdapter: ChooseImgAdapter

    /**
     * Dispatch id taken from the launch extras. While it is empty, no detail request is made.
     */
    private var mId: String = ""
    private var mDatePicker: TimePickerView? = null
    /**
     * Set only by the time picker callback: mRegisterDate for the mCarRegister row, mApplyTimeDate
     * for the mCarDate row. Both stay null until the user picks.
     */
    private var mRegisterDate: Date? = null
    private var mApplyTimeDate: Date? = null
    /**
     * Filled either by the FINISH_CHOOSE_BRAND event or from the loaded detail, then passed
     * unchanged to checkData.
     */
    private var mBrandInfo: BrandEntity? = null
    /**
     * Single-image target for the next upload. When it is null, onUpload appends to one of the two
     * photo lists instead.
     */
    private var mCurrentUpload: UploadImage? = null

    private val mDataList = ArrayList<ImageEntity>()
    private lateinit var mFooterView: View
    /**
     * Last loaded detail. It is sent with checkData and read for the print labels.
     */
    private var mDetail: ReceiveCarDetailResp.Data? = null
    /**
     * Non-null only on the print path. onSuccess checks it to choose between printing and
     * finishing.
     */
    private var mPrintInfo: PrintEntity? = null
    /**
     * Current car code. The empty string means "no code", and checkCode keeps the code row in step
     * with it.
     */
    private var mCode: String = ""
    private val mOtherImgList = ArrayList<ImageEntity>()
    /**
     * Picks which photo list onUpload appends to when mCurrentUpload is null.
     */
    private var isOtherPic = false


    override fun bindLayout(): Int {
        return R.layout.activity_receive_car
    }

    override fun createPresenter(): ReceiveCarPresenter {
        return ReceiveCarPresenter()
    }

    override fun initTitle() {
        findViewById<TitleBar>(R.id.mTitleLay).setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        initTimePicker()
        setOnClickListener(mConfirmBtn)
        setOnClickListener(mPrintBtn)
        setOnClickListener(mCarTypeLay)
        setOnClickListener(mCarOilTypeLay)
        setOnClickListener(mCarPlateTypeLay)
        setOnClickListener(mCarUsageTypeLay)
        setOnClickListener(mCarRegister)
        setOnClickListener(mCarDate)
        setOnClickListener(mDrivingLicense)
        setOnClickListener(mDrivingLicense2)
        setOnClickListener(mCarBrand)
        setOnClickListener(mCarSeries)
        setOnClickListener(mCarModel)
        setOnClickListener(mCarYear)
        setOnClickListener(mGenerateBtn)
        setOnClickListener(mScanBtn)
        setOnClickListener(mCodeLay)
    }

    /**
     * Builds one shared picker for both date rows. Its callback stores the date in the field that
     * matches the row it was shown for.
     */
    private fun initTimePicker() {
        // The view passed to show() tells which date field is being picked
        mDatePicker = TimePickerBuilder(this) { date, v ->
            if (v.id == R.id.mCarRegister) {
                mRegisterDate = date
                mCarRegister.rightText = CommonUtils.getFormatTime(date)
            } else {
                mApplyTimeDate = date
                mCarDate.rightText = CommonUtils.getFormatTime(date)
            }
        }.apply {
            setTitleText("请选择时间")
            isDialog(true)
            // The six flags give year, month, day, hour and minute columns and hide the seconds
            // column.
            setType(booleanArrayOf(true, true, true, true, true, false))
        }.build()
        // mDatePicker was assigned just above, so the !! here cannot see null.
        CommonUtils.initPickerViewAsDialog(mDatePicker!!)
    }

    /**
     * The id is read before the detail request. initAdapter runs even when no id was given, so the
     * photo grids always exist.
     */
    override fun doBusiness(bundle: Bundle?) {
        if (null != bundle) {
            mId = bundle.getString(DISPATCH_ID, "")
        }
        if (!StringUtils.isEmpty(mId)) {
            mPresenter.getData(this, mId)
        }
        initAdapter()
    }

    private fun initAdapter() {
        // Three photos per row; the footer grid uses the same layout.
        mOrganizationRv.layoutManager = GridLayoutManager(this, 3)
        mDataAdapter = ChooseImgAdapter(mDataList)
        // getFooterView also creates mOtherImgAdapter, so it must run before any upload with
        // isOtherPic set.
        mDataAdapter.setFooterView(getFooterView())
        // A child click removes the photo at that position and resubmits the same list to the
        // adapter.
        mDataAdapter.setOnItemChildClickListener { _, _, position ->
            mDataList.removeAt(position)
            mDataAdapter.setList(mDataList)
        }
        mDataAdapter.setOnItemClickListener { _, _, position ->
            val item = mDataList[position]
            // The add-button item clears mCurrentUpload and isOtherPic first. That way onUpload
            // appends up to 9 picked images to mDataList. Other items open a preview.
            if (item.isAddBtn) {
                isOtherPic = false
                mCurrentUpload = null
                mPresenter.chooseImg(mActivity, 9)
            } else {
                PhotoDialog().showDialog(supportFragmentManager, item.displayUrl,true)
            }
        }
        mOrganizationRv.adapter = mDataAdapter
    }

    private fun getFooterView(): View {
        // Inflated against mOrganizationRv without attaching it, so the adapter can place it as
        // the footer.
        mFooterView = LayoutInflater.from(this).inflate(
            R.layout.footer_receive_car,
            mOrganizationRv, false
        )
        mFooterView.findViewById<RecyclerView>(R.id.mOtherRv).layoutManager = GridLayoutManager(
            this,
            3
        )
        mOtherImgAdapter = ChooseImgAdapter(mOtherImgList, false, true)
        // Same removal as the main grid, applied to mOtherImgList.
        mOtherImgAdapter.setOnItemChildClickListener { _, _, position ->
            mOtherImgList.removeAt(position)
            mOtherImgAdapter.setList(mOtherImgList)
        }
        mOtherImgAdapter.setOnItemClickListener { _, _, position ->
            val imageItem = mOtherImgList[position]
            if (imageItem.isAddBtn) {
                // Marks the coming upload for the footer list. mCurrentUpload is cleared because
                // it would otherwise take priority in onUpload.
                isOtherPic = true
                mCurrentUpload = null
                mPresenter.chooseImg(mActivity, 9, true)
            } else {
                PhotoDialog().showDialog(supportFragmentManager, imageItem.displayUrl,true)
            }
        }
        mFooterView.findViewById<RecyclerView>(R.id.mOtherRv).adapter = mOtherImgAdapter
        return mFooterView
    }

    /**
     * Sends each clickable row set up in initView to its picker, dialog, screen or presenter call.
     */
    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mCarTypeLay -> {
                startActivity(CarTypeListActivity::class.java)
            }
            R.id.mCarOilTypeLay -> {
                chooseOilType()
            }
            R.id.mCarPlateTypeLay -> {
                choosePlateType()
            }
            R.id.mCarUsageTypeLay -> {
                mPresenter.getCarUsage(this)
            }
            // All three brand rows open the same chooser. Its result comes back through
            // onGetBrandInfo and fills all four brand rows at once.
            R.id.mCarBrand, R.id.mCarSeries, R.id.mCarModel -> {
                startActivity(ChooseBrandActivity::class.java)
            }
            R.id.mCarYear -> {
                chooseYear()
            }
            R.id.mCarRegister -> {
                // Passing the row as the view lets the picker callback tell which date is being
                // set.
                mDatePicker?.show(mCarRegister)
            }
            R.id.mCarDate -> {
                mDatePicker?.show(mCarDate)
            }
            R.id.mDrivingLicense -> {
                chooseOrUpload(mDrivingLicense)
            }
            R.id.mDrivingLicense2 -> {
                chooseOrUpload(mDrivingLicense2)
            }
            R.id.mGenerateBtn -> {
                mPresenter.getRandomCode(this)
            }
            R.id.mScanBtn -> {
                ScanActivity.startActivity(0)
            }
            // Only reacts when a code exists. After confirmation, checkCode("") clears the code
            // and shows the generate/scan area again.
            R.id.mCodeLay -> {
                if (!StringUtils.isEmpty(mCode)) {
                    DialogUtils.getConfirmDialog("确认删除?",
                        object : DialogBtnClickListener<EnsureDialog> {
                            override fun onBtnClick(dialog: EnsureDialog?, position: Int, data: Any?) {
                                dialog?.dismiss()
                                checkCode("")
                            }
                        })?.showInActivity(this)
                }
            }
            // Clearing mPrintInfo makes onSuccess finish the screen instead of opening printing.
            R.id.mConfirmBtn -> {
                mPrintInfo = null
                checkData()
            }
            // Builds the print labels from the loaded detail and the current code. text3 is filled
            // later in onSuccess with the entry time from the response.
            R.id.mPrintBtn -> {
                mPrintInfo = PrintEntity()
                mPrintInfo?.text1 = "品牌型号 :  ${mDetail?.car?.brandModel}"
                mPrintInfo?.text2 = "Vin : ${mDetail?.car?.vin}"
                mPrintInfo?.text4 = "车辆编号 : ${mDetail?.car?.code}"
                mPrintInfo?.isNewCode = false
                mPrintInfo?.code = mCode
                checkData()
            }
        }
    }

    /**
     * Reads the current text of each form row and the two licence upload paths. It passes them,
     * with the dates, brand info, both photo lists, the code and the remarks, to the presenter in
     * one call.
     */
    private fun checkData() {
        val mileage: String = mMileage.inputText
        val logisticsFee: String = mLogisticsFee.inputText
        val carTypeString: String = mCarTypeLay.rightText
        val carOilTypeString: String = mCarOilTypeLay.rightText
        val carPlateTypeString: String = mCarPlateTypeLay.rightText
        val carUsageTypeString: String = mCarUsageTypeLay.rightText
        val yearString: String = mCarYear.rightText
        val carColorString: String = mCarColor.inputText
        val engineNumberString: String = mEngineNumber.inputText
        val carCountString: String = mCarCount.inputText
        val carDisplacementString: String = mCarDisplacement.inputText
        val carLongString = mCarLong.inputText
        val drivingLicense: String = mDrivingLicense.uploadPath
        val drivingLicense2: String = mDrivingLicense2.uploadPath
        val remarkString: String = mRemarkLay.remarks
        mPresenter.checkData(
            this,
            mDetail,
            mileage,
            logisticsFee,
            carTypeString,
            carOilTypeString,
            carPlateTypeString,
            carUsageTypeString,
            mBrandInfo,
            yearString,
            carColorString,
            engineNumberString,
            carCountString,
            carDisplacementString,
            mRegisterDate,
            carLongString,
            mApplyTimeDate,
            drivingLicense,
            drivingLicense2,
            mDataList,
            mCode,
            mOtherImgList,
            remarkString
        )
    }

    private fun chooseYear() {
        // The range runs inclusively from 1990 to the current year, so it has (current year − 1990
        // + 1) entries. For example, 36 entries when the current year is 2025.
        val list = ArrayList<OptionEntity>()
        // The range is inclusive, from 1990 to the current year; both the id and the label are the
        // year text.
        for (i in 1990..Calendar.getInstance().get(Calendar.YEAR)) {
            list.add(OptionEntity().setData(i.toString(), i.toString()))
        }
        DialogUtils.getListDialog("请选择车辆年款",
            list,
            object : ClickListDialog.OnItemClickListener {
                override fun onItemClick(dialog: ClickListDialog?, position: Int, item: Any?) {
                    dialog?.dismiss()
                    // The dialog returns the OptionEntity from the list, and only its name is
                    // shown in the row.
                    val entity = item as OptionEntity
                    mCarYear.rightText = entity.name
                }
            })?.showInActivity(this)
    }

    private fun chooseOilType() {
        val list = ArrayList<OptionEntity>()
        // The ids 0 to 4 are set on the options, but only the chosen name reaches the row and then
        // checkData.
        list.add(OptionEntity().setData("0", "汽油"))
        list.add(OptionEntity().setData("1", "柴油"))
        list.add(OptionEntity().setData("2", "电动"))
        list.add(OptionEntity().setData("3", "天然气"))
        list.add(OptionEntity().setData("4", "其他"))
        DialogUtils.getListDialog("请选择燃油类型",
            list,
            object : ClickListDialog.OnItemClickListener {
                override fun onItemClick(dialog: ClickListDialog?, position: Int, item: Any?) {
                    dialog?.dismiss()
                    val entity = item as OptionEntity
                    mCarOilTypeLay.rightText = entity.name
                }
            })?.showInActivity(this)
    }

    private fun choosePlateType() {
        val list = ArrayList<OptionEntity>()
        // As with oil type, only the name of the picked plate option is written to the row.
        list.add(OptionEntity().setData("0", "蓝牌白字"))
        list.add(OptionEntity().setData("1", "黄牌黑字"))
        list.add(OptionEntity().setData("2", "白牌"))
        list.add(OptionEntity().setData("3", "警车"))
        list.add(OptionEntity().setData("4", "武装警察"))
        list.add(OptionEntity().setData("5", "内卫部队"))
        list.add(OptionEntity().setData("6", "军车"))
        DialogUtils.getListDialog("请选择号牌种类",
            list,
            object : ClickListDialog.OnItemClickListener {
                override fun onItemClick(dialog: ClickListDialog?, position: Int, item: Any?) {
                    dialog?.dismiss()
                    val entity = item as OptionEntity
                    mCarPlateTypeLay.rightText = entity.name
                }
            })?.showInActivity(this)
    }

    /**
     * Sets the target before picking, so onUpload writes the single returned image into this view.
     * With no upload path yet, it picks one image; otherwise it previews the current one.
     */
    private fun chooseOrUpload(view: UploadImage) {
        mCurrentUpload = view
        if (StringUtils.isEmpty(view.uploadPath)) {
            mPresenter.chooseImg(this, 1)
        } else {
            PhotoDialog().showDialog(supportFragmentManager, view.uploadPath,true)
        }
    }

    /**
     * Stores the code and switches the row. An empty code shows the scan/generate area with a
     * prompt. A code hides that area and shows a bold label, the code, and a delete action.
     */
    private fun checkCode(code: String) {
        mCode = code
        if (StringUtils.isEmpty(code)) {
            mScanLay.visibility = View.VISIBLE
            mCodeLay.leftText = "暂无编码,请点击生成或者扫描编码"
            mCodeLay.rightText = ""
        } else {
            mScanLay.visibility = View.GONE
            // Builds the left text as the bold label followed by four spaces and the code.
            SpanUtils.with(mCodeLay.getLeftTextView()).append("已生成编码").setBold()
                .append("    ${mCode}").create()
            mCodeLay.rightText = "删除"
        }
    }

    /**
     * Also called directly by onGetDetail. The year row is overwritten with the entity's year even
     * when the user picked one earlier.
     */
    @BusUtils.Bus(tag = "FINISH_CHOOSE_BRAND")
    fun onGetBrandInfo(info: BrandEntity) {
        mBrandInfo = info
        mCarBrand.rightText = mBrandInfo?.brand
        mCarSeries.rightText = mBrandInfo?.series
        mCarModel.rightText = mBrandInfo?.model
        mCarYear.rightText = mBrandInfo?.year
    }

    /**
     * Bus path for a code arriving as plain text. Both code handlers funnel into checkCode.
     */
    @BusUtils.Bus(tag = "CODE_TEXT")
    fun onGetCode(code: String) {
        checkCode(code)
    }

    /**
     * Presenter path, used after getRandomCode. Only the first string is used, and a null or empty
     * list leaves the code unchanged.
     */
    override fun onGetCode(data: MutableList<String>?) {
        if (data.isNullOrEmpty()) {
            return
        }
        checkCode(data[0])
    }

    /**
     * Routes the uploaded images in priority order: a pending single-image view first, then the
     * footer list if isOtherPic, else the main list. For example, after tapping mDrivingLicense,
     * only localList[0] is used and the target is cleared. Later uploads therefore fall through to
     * the lists.
     */
    override fun onUpload(localList: ArrayList<ImageEntity>) {
        if (localList.isEmpty()) {
            return
        }
        if (mCurrentUpload != null) {
            mCurrentUpload?.setImage(localList[0].uploadUrl)
            mCurrentUpload?.uploadPath = localList[0].uploadUrl
            mCurrentUpload = null
        } else if (isOtherPic) {
            mOtherImgList.addAll(localList)
            mOtherImgAdapter.setList(mOtherImgList)
        } else {
            mDataList.addAll(localList)
            mDataAdapter.setList(mDataList)
        }
    }

    /**
     * A null detail is ignored and leaves the form as it is. The car and bill parts are each
     * applied only when present.
     */
    override fun onGetDetail(data: ReceiveCarDetailResp.Data?) {
        if (data != null) {
            mDetail = data
            if (data.car != null) {
                mCarNumber.rightText = data.car?.carNumber
                mCarVin.rightText = data.car?.vin
                mItemUser.rightText = data.car?.chargeUser
                mItemContact.rightText = data.car?.chargeMobile
                mCarAddress.rightText = mDetail?.carAddress
                mCarTypeLay.rightText = data.car?.type
                mCarOilTypeLay.rightText = data.car?.oilType
                // Only non-empty values are copied into the entity. Missing ones keep the entity's
                // defaults before onGetBrandInfo shows them.
                onGetBrandInfo(BrandEntity().apply {
                    if (!StringUtils.isEmpty(data.car?.brand)) {
                        brand = data.car?.brand!!
                    }
                    if (!StringUtils.isEmpty(data.car?.brandId)) {
                        brandId = data.car?.brandId!!
                    }
                    if (!StringUtils.isEmpty(data.car?.series)) {
                        series = data.car?.series!!
                    }
                    if (!StringUtils.isEmpty(data.car?.seriesId)) {
                        seriesId = data.car?.seriesId!!
                    }
                    if (!StringUtils.isEmpty(data.car?.model)) {
                        model = data.car?.model!!
                    }
                    if (!StringUtils.isEmpty(data.car?.modelId)) {
                        modelId = data.car?.modelId!!
                    }
                    if (!StringUtils.isEmpty(data.car?.year)) {
                        year = data.car?.year!!
                    }
                })
                // The labelled run lets return@loop stop at the first image coded drivingLicense.
                // Only mDrivingLicense is filled from the detail.
                run loop@{
                    data.car?.images?.forEach { image ->
                        if (image.code == "drivingLicense") {
                            mDrivingLicense.uploadPath = image.name
                            mDrivingLicense.setImage(image.name)
                            return@loop
                        }
                    }
                }
                if (!StringUtils.isEmpty(data.car?.engineNumber)) {
                    mEngineNumber.inputText = data.car?.engineNumber
                }
                // Only the row text is set here. mRegisterDate stays as it was unless the picker
                // is used.
                if (!StringUtils.isEmpty(data.car?.registerDate)) {
                    mCarRegister.rightText = data.car?.registerDate
                }
            }
            if (data.bill != null) {
                // The expected freight goes through CommonUtils.fen2Yuan and is shown with the 元
                // suffix.
                mLogisticsFeeHint.rightText = "${CommonUtils.fen2Yuan(data.bill?.expectFreight)} 元"
                mTrailerNumber.rightText = data.bill?.trailCarNumber
                mTrailerDriver.rightText = data.bill?.trailDriver
                mTrailerContact.rightText = data.bill?.trailDriverMobile
            }
        }
    }

    @BusUtils.Bus(tag = "FINISH_CHOOSE_CAR_TYPE")
    fun onGetCarType(type: OptionEntity) {
        mCarTypeLay.rightText = type.name
    }

    /**
     * Called after getCarUsage. The options come from the presenter, and only the chosen name is
     * written to the row.
     */
    override fun onGetCarUsage(data: List<OptionEntity>?) {
        DialogUtils.getListDialog("请选择使用性质",
            data,
            object : ClickListDialog.OnItemClickListener {
                override fun onItemClick(dialog: ClickListDialog?, position: Int, item: Any?) {
                    dialog?.dismiss()
                    val entity = item as OptionEntity
                    mCarUsageTypeLay.rightText = entity.name
                }
            })?.showInActivity(this)
    }

    /**
     * Always shows the toast and posts REFRESH_DATA first. Printing follows only when the response
     * is non-null and the print path set mPrintInfo.
     */
    override fun onSuccess(result: Any?) {
        ToastUtils.showLong("接车成功")
        BusUtils.post("REFRESH_DATA")
        if (result != null && mPrintInfo != null) {
            // Serialises the result to JSON and back, so that meetTime can be read as a
            // DispatchCar.
            val resp = GsonUtils.fromJson(
                GsonUtils.toJson(result),
                ReturnCarTaskDetailResp.DispatchCar::class.java
            )
            mPrintInfo?.text3 = "入场时间 : ${resp.meetTime}"
            startActivity(PrintActivity::class.java, true)
            val event = PrintEvent()
            // Posted sticky so the print screen started just above still receives the info after
            // it subscribes.
            BusUtils.postSticky("PRINT_INFO", event.setInfo(mPrintInfo!!))
        } else {
            finish()
        }
    }


    companion object {

        const val DISPATCH_ID = "DISPATCH_ID"

        /**
         * Puts the id under DISPATCH_ID, the key doBusiness reads back before loading details.
         */
        fun startActivity(id: String) {
            val bundle = Bundle()
            bundle.putString(DISPATCH_ID, id)
            ActivityUtils.startActivity(bundle, ReceiveCarActivity::class.java)
        }
    }
}
