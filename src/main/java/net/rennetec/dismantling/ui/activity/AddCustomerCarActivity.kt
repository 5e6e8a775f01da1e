/*
 * Collects one or more vehicles for a customer, or edits a single existing vehicle, as a list of
 * AddCustomerCarReq forms in a RecyclerView with a customer header on top. doBusiness builds the
 * adapter with one blank form, asks the presenter for region data and, in edit mode, for the car
 * detail. Each row click records mCurrentIndex (and, for images, mCurrentUpload and mCurrentType),
 * then opens a picker, dialog, scan screen or other activity. Results come back through presenter
 * view callbacks or BusUtils events, are written into mDataList at that index, and the whole list
 * is rebound with setList. Saving goes through the presenter's checkData, and onAddSuccess then
 * resets the form, finishes, or moves on to the bank account screen.
 */
package net.rennetec.dismantling.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.BasePickerView
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog

import kotlinx.android.synthetic.main.activity_add_customer_car.*

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.BrandEntity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.entity.ProvinceEntity
import net.rennetec.dismantling.data.request.AddCustomerCarReq
import net.rennetec.dismantling.data.response.CarDetailResp
import net.rennetec.dismantling.data.response.CarListResp
import net.rennetec.dismantling.data.response.CustomerListResp
import net.rennetec.dismantling.data.response.VinIdentifyResp
import net.rennetec.dismantling.event.AddCustomerEvent
import net.rennetec.dismantling.event.DispatchEvent
import net.rennetec.dismantling.event.PlateEvent
import net.rennetec.dismantling.event.VinEvent
import net.rennetec.dismantling.mvp.presenter.AddCustomerCarPresenter
import net.rennetec.dismantling.mvp.view.AddCustomerCarView
import net.rennetec.dismantling.net.VinError
import net.rennetec.dismantling.ui.adapter.AddCustomerCarAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.widget.CommonItem
import net.rennetec.dismantling.widget.UploadImage

/**
 * 功能：添加客户车辆
 **/
class AddCustomerCarActivity : BaseUploadActivity<AddCustomerCarPresenter>(), AddCustomerCarView {

    /**
     * Callers open this screen through startActivity; the default empty carId means add mode, and
     * any non-empty id switches doBusiness into edit mode.
     */
    companion object {
        const val CAR_ID = "CAR_ID"

        fun startActivity(carId: String = "") {
            ActivityUtils.startActivity(Bundle().apply {
                putString(CAR_ID, carId)
            }, AddCustomerCarActivity::class.java)
        }
    }

    //添加车辆信息列表
    private val mDataList = mutableListOf<AddCustomerCarReq>()
    /**
     * Assigned in initAdapter, which doBusiness calls, so any callback that touches the adapter
     * must arrive after that point or it throws UninitializedPropertyAccessException.
     */
    private lateinit var mDataAdapter: AddCustomerCarAdapter

    //客户信息
    private var mCustomerInfo: CustomerListResp.Data? = null

    //车辆信息
    private val mCarInfo = CarListResp.Data()

    //当前更新的车辆
    private var mCurrentIndex: Int = -1

    //当前选中的图片控件
    private var mCurrentUpload: UploadImage? = null

    //当前图片类型
    private var mCurrentType: String = ""

    //头布局 展示客户信息
    private lateinit var mHeaderView: View

    //车辆品牌
    private var mBrandInfo: BrandEntity? = null

    //车辆所在地区弹框
    private var mAddressPicker: OptionsPickerView<*>? = null
    /**
     * mProvinceList, mCityList and mAreaList are parallel: mCityList[i] holds the cities of
     * province i, and mAreaList[i][j] holds the areas of city j in province i.
     */
    private val mProvinceList = ArrayList<ProvinceEntity>()
    private val mCityList = ArrayList<ArrayList<String>>()
    private val mAreaList = ArrayList<ArrayList<ArrayList<String>>>()

    //控件
    private var mDatePicker: TimePickerView? = null
    /**
     * Read from the CAR_ID extra; an empty value keeps the screen in add mode.
     */
    private var mCarId: String = ""
    private var isEdit = false
    /**
     * Filled from the detail response; when true, row clicks are ignored and the confirm button is
     * hidden, so the car is read-only here.
     */
    private var checkPass=false

    override fun bindLayout(): Int {
        return R.layout.activity_add_customer_car
    }

    override fun createPresenter(): AddCustomerCarPresenter {
        return AddCustomerCarPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    /**
     * A null bundle leaves mCarId empty and isEdit false. initAdapter runs before getData so that
     * onGetDetail finds the adapter and the header view already in place.
     */
    override fun doBusiness(bundle: Bundle?) {
        bundle?.let {
            mCarId = it.getString(CAR_ID, "")
            isEdit = !StringUtils.isEmpty(mCarId)
        }
        initAdapter()
        mPresenter.getAddress()

        if (isEdit) {
            mPresenter.getData(this, mCarId)
        }
    }

    /**
     * Clicks on these buttons are routed to onViewClicked; the date picker is built once here and
     * reused by both date rows.
     */
    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(mContinueBtn)
        setOnClickListener(mConfirmBtn)
        setOnClickListener(mSendBtn)
        setOnClickListener(mSelfBtn)
        setOnClickListener(mVinCancel)
        setOnClickListener(mVinConfirm)
        setOnClickListener(mSelfBtn)
        initTimePicker()
    }

    /**
     * 时间选择器
     */
    private fun initTimePicker() {
        // The listener receives the view that was passed to show(view), so its id decides whether
        // the issue date or the register date is filled for the row at mCurrentIndex.
        mDatePicker = TimePickerBuilder(this, OnTimeSelectListener { date, view ->
            when (view.id) {
                R.id.mItemIssueDate -> {
                    mDataList[mCurrentIndex].issueDate = CommonUtils.getFormatTimeByDay(date)
                }
                R.id.mItemRegisterDate -> {
                    mDataList[mCurrentIndex].registerDate = CommonUtils.getFormatTimeByDay(date)
                }
            }
            mDataList[mDataList.indexOf(mDataList[mCurrentIndex])] = mDataList[mCurrentIndex]
            // setList rebinds every row, which is how the chosen date becomes visible.
            mDataAdapter.setList(mDataList)
        }).isDialog(true).setTitleText("请选择时间")
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .build()
        // The cast is needed because initPickerViewAsDialog takes the BasePickerView type.
        CommonUtils.initPickerViewAsDialog(mDatePicker as BasePickerView)
    }

    /**
     * 初始化RV
     */
    private fun initAdapter() {
        // Starting with one blank request makes the list show one empty car form.
        mDataList.add(AddCustomerCarReq())
        mDataRv.layoutManager = LinearLayoutManager(this)
        // The adapter is given the VIN info text, the VIN confirm button, the custom keyboard
        // views and the presenter, which it uses for VIN entry inside the rows.
        mDataAdapter =
            AddCustomerCarAdapter(mDataList, mInfoTxt, mVinConfirm, mKeyboardView, mKeyParentView,mPresenter).apply {
                //头布局
                addHeaderView(customerInfo)
                // The clicked position is stored first, so every later callback (image upload,
                // pickers, dialogs, bus events) writes into that same row.
                setOnItemChildClickListener { _, view, position ->
                    mCurrentIndex = position
                    // Returning after setting the index blocks every edit action on a car whose
                    // checkPass is true.
                    if(checkPass){
                        return@setOnItemChildClickListener
                    }
                    //选择上传图片
                    when (view.id) {
                        //身份证正反面
                        R.id.mIdFont -> {
                            // The type string becomes the code of the OptionEntity stored in the
                            // row's images list by onUpload.
                            chooseOrUpload(view as UploadImage, "idFront")
                        }
                        R.id.mIdBack -> {
                            chooseOrUpload(view as UploadImage, "idBack")
                        }
                        R.id.mDrivingLicense -> {
                            chooseOrUpload(view as UploadImage, "drivingLicense")
                        }
                        R.id.mRegistration -> {
                            chooseOrUpload(view as UploadImage, "registration")
                        }
                        R.id.mProxy -> {
                            chooseOrUpload(view as UploadImage, "proxy")
                        }
                        R.id.mPersonalProxy -> {
                            chooseOrUpload(view as UploadImage, "personalProxy")
                        }
                        R.id.mIdentifyVin -> {
                            // The row index is passed along and comes back in the VinEvent or
                            // PlateEvent, so the scan result lands in the row that asked for it.
                            VinScanActivity.startActivity(mCurrentIndex)
                        }
                        R.id.mIdentifyLicense -> {
                            PlateScanActivity.startActivity(mCurrentIndex)
                        }
                        R.id.mItemAddress -> {
                            // mAddressPicker stays null until onGetAddress has run, so before that
                            // the safe calls make this click do nothing. The casts satisfy the
                            // wildcard picker type.
                            mAddressPicker?.setPicker(
                                mProvinceList as List<Nothing>,
                                mCityList as List<Nothing>,
                                mAreaList as List<Nothing>
                            )
                            mAddressPicker?.show()
                        }
                        R.id.mItemBrand -> {
                            // The chosen brand comes back through the FINISH_CHOOSE_BRAND event
                            // handled by onGetBrandInfo.
                            startActivity(ChooseBrandActivity::class.java)
                        }
                        R.id.mItemCarSeries -> {
                            startActivity(CarTypeListActivity::class.java)
                        }
                        R.id.mItemIssueDate -> {
                            // Passing the row view lets the time picker's listener tell the two
                            // date fields apart.
                            mDatePicker?.show(view)
                        }
                        R.id.mItemRegisterDate -> {
                            mDatePicker?.show(view)
                        }
                        R.id.mItemYear -> {
                            // The presenter answers through the list dialog callbacks further
                            // down, each of which writes into the row at mCurrentIndex.
                            mPresenter.chooseYear()
                        }
                        R.id.mItemCarType -> {
                            mPresenter.chooseCarType()
                        }
                        R.id.mItemOilType -> {
                            mPresenter.chooseOilType()
                        }
                        R.id.mItemUseNature -> {
                            mPresenter.chooseUseNature(mActivity as LifecycleOwner)
                        }
                    }
                }
            }
        mDataRv.adapter = mDataAdapter
    }

    /**
     * 获取客户信息
     */
    private val customerInfo: View get() {
        // Every access inflates a new header and replaces mHeaderView; it is read once in
        // initAdapter, and later header updates look up views inside that stored instance.
        mHeaderView = LayoutInflater.from(this)
            .inflate(R.layout.layout_customer_info, mDataRv, false)
        // A click on the customer name goes to onViewClicked, which opens the customer list when
        // not in edit mode.
        setOnClickListener(mHeaderView.findViewById<CommonItem>(R.id.mUserName))
        return mHeaderView
    }

    /**
     * 选择或者上传图片
     * type 图片类型
     */
    private fun chooseOrUpload(v: UploadImage, type: String) {
        // The view and type are kept so that onUpload knows which widget to update and under which
        // image code to store the URL.
        mCurrentUpload = v
        mCurrentType = type
        //选择图片
        if (StringUtils.isEmpty(v.uploadPath)) {
            mPresenter.chooseImg(this, 1)
        } else {
            // When the view already has an uploaded path, it is previewed in PhotoDialog instead
            // of choosing a new image.
            PhotoDialog().showDialog(supportFragmentManager, v.uploadPath, true)
        }
    }

    override fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.mContinueBtn -> {
                // Both buttons validate and submit the same list; the boolean tells onAddSuccess
                // whether to clear the form for another car (true) or leave the screen (false).
                mPresenter.checkData(this, mCustomerInfo, mDataList, true, isEdit)
            }
            R.id.mConfirmBtn -> {
                mPresenter.checkData(this, mCustomerInfo, mDataList, false, isEdit)
            }
            R.id.mUserName -> {
                // In edit mode the customer cannot be changed.
                if (isEdit) return
                CustomerListActivity.startActivity(false,true)
            }
            R.id.mSendBtn -> {
                AddTrailerDispatchActivity.startActivity()
                // The event is posted as sticky so the newly started screen can receive it after
                // it registers; mCarInfo and mCustomerInfo are filled by onGetDetail.
                BusUtils.postSticky("ADD_SELF_DISPATCH_EVENT", DispatchEvent(mCarInfo, mCustomerInfo))
            }
            R.id.mSelfBtn -> {
                startActivity(SelfDeliveryActivity::class.java)
                BusUtils.postSticky("ADD_SELF_DISPATCH_EVENT", DispatchEvent(mCarInfo, mCustomerInfo))
            }
            R.id.mVinCancel -> {
                // Both VIN keyboard buttons only hide the adapter's custom keyboard; the entered
                // VIN stays in the row.
                mDataAdapter.keyboardUtil?.hideKeyboard()
            }
            R.id.mVinConfirm -> {
                mDataAdapter.keyboardUtil?.hideKeyboard()
            }
        }
    }

    /**
     * 车辆基本信息
     */
    private fun onGetCarInfo(carInfo: AddCustomerCarReq) {
        // In edit mode the list is replaced by the single loaded car, and "continue" is hidden
        // because only one car is edited.
        mContinueBtn.visibility = View.GONE
        mConfirmBtn.text = "编辑车辆信息"
        mDataList.clear()
        mDataList.add(carInfo)
        mDataAdapter.setList(mDataList)
        // The dispatch buttons appear only when isPurchase is true, status is "0" and handleStatus
        // is "08"; a null isPurchase or any other combination hides them.
        if (carInfo.isPurchase == true && carInfo.status == "0" && carInfo.handleStatus == "08") {
            mSendBtn.visibility = View.VISIBLE
            mSelfBtn.visibility = View.VISIBLE
        } else {
            mSendBtn.visibility = View.GONE
            mSelfBtn.visibility = View.GONE
        }
    }

    /**
     * 获取客户信息
     */
    @BusUtils.Bus(tag = "ADD_CUSTOMER_EVENT", sticky = true)
    fun onGetEvent(event: AddCustomerEvent) {
        // Removing the sticky event stops it from being delivered again on a later registration.
        BusUtils.removeSticky("ADD_CUSTOMER_EVENT")
        event.mCustomerInfo?.let { onGetCustomerInfo(it) }
    }

    /**
     * 客户基本信息
     */
    @BusUtils.Bus(tag = "CHOOSE_CUSTOMER")
    fun onGetCustomerInfo(info: CustomerListResp.Data) {
        // Stores the customer used by checkData and by the dispatch and bank account events, and
        // shows the name and contact in the header.
        mCustomerInfo = info
        mHeaderView.findViewById<CommonItem>(R.id.mUserName).setLeftText("客户信息 : ${info.name}")
        mHeaderView.findViewById<CommonItem>(R.id.mUserContact).visibility = View.VISIBLE
        mHeaderView.findViewById<CommonItem>(R.id.mUserContact).setLeftText("联系方式 : ${info.contact}")
    }

    /**
     * 获取品牌信息
     */
    @BusUtils.Bus(tag = "FINISH_CHOOSE_BRAND")
    fun onGetBrandInfo(info: BrandEntity) {
        mBrandInfo = info
        // mCurrentIndex must already point at a valid row, set by the brand row click or by
        // onIdentify.
        mDataList[mCurrentIndex].setBrandInfo(info)
        mDataAdapter.setList(mDataList)
    }

    /**
     * 获取地址
     */
    override fun onGetAddress(
        provinceList: MutableList<ProvinceEntity>,
        cityList: ArrayList<ArrayList<String>>,
        areaList: ArrayList<ArrayList<ArrayList<String>>>
    ) {
        // The lists are refilled in place rather than replaced, because the picker listener and
        // the mItemAddress click read these same instances.
        mProvinceList.clear()
        mProvinceList.addAll(provinceList)
        mCityList.clear()
        mCityList.addAll(cityList)
        mAreaList.clear()
        mAreaList.addAll(areaList)
        // The picker is built only once; later address loads only refresh the lists behind it.
        if (mAddressPicker == null) {
            mAddressPicker = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, _ ->
                val province = mProvinceList[options1].pickerViewText
                val city = mCityList[options1][options2]
                val area = mAreaList[options1][options2][options3]
                mDataList[mCurrentIndex].setAddressInfo("$province-$city-$area")
                mDataList[mDataList.indexOf(mDataList[mCurrentIndex])] = mDataList[mCurrentIndex]
                mDataAdapter.setList(mDataList)
            }).setTitleText("选择车辆地址")
                .setContentTextSize(20).setDividerColor(Color.LTGRAY)
                .isDialog(true)
                .build<Any>()
            CommonUtils.initPickerViewAsDialog(mAddressPicker as BasePickerView)
        }
    }

    /**
     * 上传图片
     */
    override fun onUpload(localList: ArrayList<ImageEntity>) {
        // Covers the initial -1 and any index left out of range after the list was reset.
        if (mCurrentIndex < 0 || mCurrentIndex >= mDataList.size) {
            return
        }
        val data = mDataList[mCurrentIndex]
        var types = data.images
        if (localList.isEmpty()) {
            return
        }
        // Only the first returned image is used; the upload widget shows it and keeps its URL, so
        // a second tap previews it.
        mCurrentUpload?.setImage(localList[0].uploadUrl)
        mCurrentUpload?.uploadPath = localList[0].uploadUrl
        // A null or empty images list is replaced by a new list attached to the row before entries
        // are added.
        if (types.isNullOrEmpty()) {
            types = ArrayList()
            data.images = types
        }
        var hasType = false
        // An existing entry with the same code gets the new URL, so uploading "idFront" twice
        // keeps a single idFront entry; otherwise a new OptionEntity is appended.
        for (item in types) {
            if (StringUtils.equals(item.code, mCurrentType)) {
                item.name = localList[0].uploadUrl
                hasType = true
                types[types.indexOf(item)] = item
                break
            }
        }
        if (!hasType) {
            val image = OptionEntity()
            image.setImageInfo(mCurrentType, localList[0].uploadUrl)
            types.add(image)
        }
        mDataList[mDataList.indexOf(data)] = data
        mDataAdapter.setList(mDataList)
    }

    /**
     * 添加成功
     */
    override fun onAddSuccess(data: AddCustomerCarReq?,isContinue:Boolean) {
        // REFRESH_DATA is posted after every successful save, in both add and edit mode.
        ToastUtils.showLong(if (isEdit) "修改成功" else "添加成功")
        BusUtils.post("REFRESH_DATA")
        if (isEdit) {
            finish()
        } else {
            // Continuing keeps mCustomerInfo, so the next blank form is added for the same
            // customer.
            if (isContinue) {
                mDataList.clear()
                mDataList.add(AddCustomerCarReq())
                mDataAdapter.setList(mDataList)
            } else {
                // The customer is handed to the bank account screen through a sticky event before
                // this screen closes.
                AddBankAccountActivity.startActivity(false, true)
                BusUtils.postSticky("ADD_CUSTOMER_CAR_EVENT", AddCustomerEvent().setCustomerInfo(mCustomerInfo))
                finish()
            }
        }
    }

    /**
     * 车辆信息
     */
    override fun onGetDetail(data: CarDetailResp.Data?) {
        data?.let {
            // checkPass is copied onto the car before onGetCarInfo binds it to the list.
            checkPass = it.checkPass
            it.customer?.let { onGetCustomerInfo(it) }
            it.car?.let {
                it.checkPass=checkPass
                onGetCarInfo(it)
                // mCarInfo collects the id, plate, VIN, contract id and address sent with the
                // dispatch events.
                mCarInfo.id=it.id
                mCarInfo.carNumber=it.carNumber
                mCarInfo.vin=it.vin
                mCarInfo.contractId=data.contractId
                mCarInfo.address=it.address
            }
            // A checked car (checkPass true) hides the confirm button, so no save can be started.
            mConfirmBtn.visibility=if (checkPass) View.GONE else View.VISIBLE
        }
    }

    /**
     * 选择车辆类型
     */
    @BusUtils.Bus(tag = "FINISH_CHOOSE_CAR_TYPE")
    fun onGetCarType(type: OptionEntity) {
        // Stores the chosen type name on the row at mCurrentIndex and rebinds the list.
        mDataList[mCurrentIndex].type = type.name
        mDataList[mDataList.indexOf(mDataList[mCurrentIndex])] = mDataList[mCurrentIndex]
        mDataAdapter.setList(mDataList)
    }

    /**
     * 选择车辆使用性质
     */
    override fun onGetUseNature(list: List<OptionEntity>?) {
        // The selected item is cast to OptionEntity and its name becomes the row's use nature; the
        // dialog is shown only when DialogUtils returns one.
        DialogUtils.getListDialog(
            "请选择使用性质", list
        ) { dialog, _, baseItem ->
            dialog?.dismiss()
            val item = baseItem as OptionEntity
            mDataList[mCurrentIndex].useNature = item.name
            mDataList[mDataList.indexOf(mDataList[mCurrentIndex])] = mDataList[mCurrentIndex]
            mDataAdapter.setList(mDataList)
        }?.showInActivity(this)
    }

    /**
     * 获取车辆年份
     */
    override fun onGetYear(list: ArrayList<OptionEntity>) {
        // Same list dialog pattern, writing the chosen year into the current row.
        DialogUtils.getListDialog(
            "请选择车辆年款", list
        ) { dialog, _, baseItem ->
            dialog?.dismiss()
            val item = baseItem as OptionEntity
            mDataList[mCurrentIndex].year = item.name
            mDataList[mDataList.indexOf(mDataList[mCurrentIndex])] = mDataList[mCurrentIndex]
            mDataAdapter.setList(mDataList)
        }?.showInActivity(this)
    }

    /**
     * 获取车辆类别
     */
    override fun onGetCategory(list: ArrayList<OptionEntity>) {
        // Same pattern, writing the chosen category into the current row.
        DialogUtils.getListDialog(
            "请选择车辆类别", list
        ) { dialog, _, baseItem ->
            dialog?.dismiss()
            val item = baseItem as OptionEntity
            mDataList[mCurrentIndex].category = item.name
            mDataList[mDataList.indexOf(mDataList[mCurrentIndex])] = mDataList[mCurrentIndex]
            mDataAdapter.setList(mDataList)
        }?.showInActivity(this)
    }

    /**
     * 获取燃油类型
     */
    override fun onGetOilType(list: ArrayList<OptionEntity>) {
        // Same pattern, writing the chosen fuel type into the current row.
        DialogUtils.getListDialog(
            "请选择燃油类型", list
        ) { dialog, _, baseItem ->
            dialog?.dismiss()
            val item = baseItem as OptionEntity
            mDataList[mCurrentIndex].oilType = item.name
            mDataList[mDataList.indexOf(mDataList[mCurrentIndex])] = mDataList[mCurrentIndex]
            mDataAdapter.setList(mDataList)
        }?.showInActivity(this)
    }

    /**
     * VIN车架号未被识别时确认弹框
     */
    override fun onVinError(error: VinError, index: Int) {
        // Choosing "正确" asks the presenter to identify the VIN again through identifyVinAvoid for
        // the same row index; "不正确" only closes the dialog.
        DialogUtils.getConfirmDialog(
            "车架号异常提醒",
            error.errMsg,
            "正确",
            DialogBtnClickListener<EnsureDialog> { dialog, _, _ ->
                dialog?.dismiss()
                mPresenter.identifyVinAvoid(mActivity as LifecycleOwner, error.vin, index)
            },
            "不正确",
            DialogBtnClickListener<EnsureDialog> { dialog, _, _ ->
                dialog?.dismiss()
            }
        )?.showInActivity(this)
    }

    /**
     * 识别车架号
     */
    @BusUtils.Bus(tag = "VIN_OCR")
    fun onIdentify(event: VinEvent) {
        // Forwards the scan result together with the row index it carried.
        onIdentify(event.data, event.index)
    }

    /**
     * 识别车牌
     */
    @BusUtils.Bus(tag = "PLATE_OCR")
    fun onIdentifyPlate(event: PlateEvent) {
        // The row comes from the event, not from the last click, and the current index is moved to
        // it.
        mCurrentIndex = event.index
        mDataList[mCurrentIndex].carNumber = event.plate
        mDataList[mCurrentIndex] = mDataList[mCurrentIndex]
        mDataAdapter.setList(mDataList)
    }

    /**
     * 识别车架号
     */
    override fun onIdentify(data: VinIdentifyResp.Data?, currentIndex: Int) {
        // Setting mCurrentIndex first makes onGetBrandInfo at the end write into the same row as
        // the VIN data; a null result changes nothing else.
        mCurrentIndex = currentIndex
        data?.let {
            //获取到识别的车辆信息
            mDataList[currentIndex].apply {
                vin = it.vin
                color = it.bodyColor
                // carExtend is created when missing so the returned weight can be stored as
                // vehicleQuality.
                if (carExtend == null) {
                    carExtend = AddCustomerCarReq.CarExtend()
                }
                carExtend?.vehicleQuality = it.weight
                mDataList[mCurrentIndex] = this
                //识别成功后可以修改车架号
                mInfoTxt.text = it.name
                mVinConfirm.visibility = View.VISIBLE
                // The brand is always copied; series and model are copied only when non-empty,
                // otherwise BrandEntity keeps its own defaults.
                val info = BrandEntity().apply {
                    brand = data.brand
                    if (!StringUtils.isEmpty(data.series)) {
                        series = data.series!!
                    }
                    if (!StringUtils.isEmpty(data.model)) {
                        model = data.model!!
                    }
                }
                // Reusing the brand handler stores brand, series and model through setBrandInfo
                // and rebinds the list.
                onGetBrandInfo(info)
            }
        }
    }

}
