/*
 * Builds a trailer dispatch order: a list of customers, each holding cars, plus a footer form for
 * the trailer, the dispatch and arrival times, cost, driver, contact and work type, which the
 * presenter validates and submits. Data arrives three ways: intent extras that trigger presenter
 * loads, BusUtils events posted by the chooser screens, and presenter callbacks from the view
 * interface. mCurrentIndex ties a row's add-car click to the car that later comes back on the
 * "CHOOSE_CAR" bus tag. A non-empty car id switches the screen to return-car mode, which locks the
 * customer rows and the work type.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.BasePickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.ClickListDialog
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog
import kotlinx.android.synthetic.main.activity_add_trailer_dispatch.*
import kotlinx.android.synthetic.main.footer_add_trailer_dispatch.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.AddTrailerDispatchReq
import net.rennetec.dismantling.data.response.CarDetailResp
import net.rennetec.dismantling.data.response.CarListResp
import net.rennetec.dismantling.data.response.CustomerListResp
import net.rennetec.dismantling.data.response.TrailerDispatchDetailResp
import net.rennetec.dismantling.data.response.TrailerListResp
import net.rennetec.dismantling.event.DispatchEvent
import net.rennetec.dismantling.mvp.presenter.AddTrailerDispatchPresenter
import net.rennetec.dismantling.mvp.view.AddTrailerDispatchView
import net.rennetec.dismantling.ui.adapter.AddTrailerDispatchAdapter
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.widget.CommonInputItem
import net.rennetec.dismantling.widget.CommonItem
import java.util.Date

/**
 * 新增拖车调度单
 */
class AddTrailerDispatchActivity : BaseMvpActivity<AddTrailerDispatchPresenter>(),
    AddTrailerDispatchView {

    /**
     * Extra keys read back in doBusiness.
     */
    companion object {
        const val DISPATCH_ID = "DISPATCH_ID" //调度单id
        const val IS_RETURN = "IS_RETURN" //是否是还车拖车调度

        const val CAR_ID = "CAR_ID" //还车车辆id

        /**
         * An empty dispatchId opens a blank order, and an empty or null carId means the screen is
         * not in return-car mode.
         */
        fun startActivity(dispatchId: String = "", isReturn: Boolean = false, carId: String? = "") {
            val bundle = Bundle().apply {
                putString(DISPATCH_ID, dispatchId)
                putBoolean(IS_RETURN, isReturn)
                putString(CAR_ID, carId)
            }
            ActivityUtils.startActivity(bundle, AddTrailerDispatchActivity::class.java)
        }
    }

    private lateinit var mDataAdapter: AddTrailerDispatchAdapter
    private val mDataList = ArrayList<AddTrailerDispatchReq.CustomerListItem>()
    /**
     * -1 means no customer row is waiting for a car; onGetCar only attaches a car when this is 0
     * or more.
     */
    private var mCurrentIndex = -1
    private var mDispatchId = ""
    private var mCarId = ""
    private var isReturnCar = false

    private lateinit var mFooterView: View
    private var mDatePicker: TimePickerView? = null

    /**
     * Footer values that are passed as-is to presenter.checkData on save or confirm.
     */
    private var mTrailerInfo: TrailerListResp.Data? = null
    private var mDispatchTimeInfo: Date? = null
    private var mArriveTimeInfo: Date? = null
    private var mWorkTypeInfo: OptionEntity? = null //作业类型

    override fun bindLayout(): Int {
        return R.layout.activity_add_trailer_dispatch
    }

    override fun createPresenter(): AddTrailerDispatchPresenter {
        return AddTrailerDispatchPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        initTimePicker()
        setOnClickListener(mSaveBtn)
        setOnClickListener(mConfirmBtn)
    }

    private fun initTimePicker() {
        // One picker serves both time rows; the view given to show() comes back here and picks
        // which date and label get updated.
        mDatePicker = TimePickerBuilder(this) { date, view ->
            if (view.id == R.id.mTrailerTime) {
                mDispatchTimeInfo = date
                mTrailerTime.setRightText(CommonUtils.getFormatTime(date))
            } else {
                mArriveTimeInfo = date
                mArriveTime.setRightText(CommonUtils.getFormatTime(date))
            }
        }.isDialog(true)
            .setTitleText("请选择时间")
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .build()
        CommonUtils.initPickerViewAsDialog(mDatePicker as BasePickerView)
    }

    override fun doBusiness(bundle: Bundle?) {
        bundle?.let {
            // Bundle.getString with a default also returns "" when the stored value is null, so a
            // null carId from startActivity becomes "".
            mDispatchId = it.getString(DISPATCH_ID, "")
            isReturnCar = it.getBoolean(IS_RETURN, false)
            mCarId = it.getString(CAR_ID, "")
        }

        // A non-empty id means an existing order is being edited; its detail comes back through
        // onGetDetail.
        if (mDispatchId.isNotEmpty()) {
            mPresenter.getData(this, mDispatchId)
        }
        // A car id marks a return-car dispatch; the customer and car come back through
        // onGetCarDetail.
        if (mCarId.isNotEmpty()) {
            mPresenter.getCarDetail(this, mCarId)
        }
        initAdapter()
    }


    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = AddTrailerDispatchAdapter(mDataList)
        mDataAdapter.setFooterView(getFooter())
        mDataAdapter.setOnItemChildClickListener { _, view, position ->
            if (mCarId.isEmpty()) {
                mCurrentIndex = position
                when (view.id) {
                    R.id.mRemove -> {
                        DialogUtils.getConfirmDialog("确认删除客户信息?\n删除客户信息将会同步清空车辆信息",
                            object : DialogBtnClickListener<EnsureDialog> {
                                override fun onBtnClick(
                                    dialog: EnsureDialog?, index: Int, data: Any?
                                ) {
                                    dialog?.dismiss()
                                    // Removing the customer also drops its carList, as the dialog
                                    // text warns.
                                    mDataList.removeAt(position)
                                    mDataAdapter.setList(mDataList)
                                }
                            })?.showInActivity(mActivity)
                    }
                    R.id.mAddBtn -> {
                        // The chooser's result returns through onGetCar, using the mCurrentIndex
                        // saved above; the !! throws if the row has no customer id.
                        ChooseCarActivity.startActivity(mDataList[position].custId!!)
                    }
                }
            }
        }
        mDataRv.adapter = mDataAdapter
    }

    /**
     * The footer holds the form fields, so they scroll with the list and are looked up through
     * mFooterView.
     */
    private fun getFooter(): View {
        mFooterView = LayoutInflater.from(this)
            .inflate(R.layout.footer_add_trailer_dispatch, mDataRv, false)
        // Return-car mode presets the work type here, and onViewClicked ignores work type clicks
        // in that mode, so the preset is never changed.
        if (isReturnCar) {
            //还车拖车调度作业类型默认为拖车还车
            mWorkTypeInfo = OptionEntity().setData("2", "拖车还车")
            mFooterView.findViewById<CommonItem>(R.id.mWorkType).setRightText(mWorkTypeInfo?.name)
        }
        // This is the footer's add button; the per-row mAddBtn with the same id is handled by the
        // adapter's child click listener instead.
        setOnClickListener(mFooterView.findViewById<TextView>(R.id.mAddBtn))
        setOnClickListener(mFooterView.findViewById<CommonItem>(R.id.mTrailerInfo))
        setOnClickListener(mFooterView.findViewById<CommonItem>(R.id.mTrailerTime))
        setOnClickListener(mFooterView.findViewById<CommonItem>(R.id.mArriveTime))
        setOnClickListener(mFooterView.findViewById<CommonItem>(R.id.mWorkType))
        return mFooterView
    }

    override fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.mAddBtn -> { //新增客户
                if (mCarId.isNotEmpty()) {
                    return
                }
                // The presenter checks the current list before a new customer can be added.
                mPresenter.checkList(mDataList)
            }
            R.id.mTrailerInfo -> { //点击选中拖车信息
                TrailerListActivity.startActivity(true)
            }
            R.id.mTrailerTime -> { //调度时间
                mDatePicker?.show(mTrailerTime)
            }
            R.id.mArriveTime -> { //预计到达时间
                mDatePicker?.show(mArriveTime)
            }
            R.id.mWorkType -> { //作业类型
                if (isReturnCar) return
                mPresenter.getWorkType()
            }
            R.id.mSaveBtn -> { //保存
                // The inputs are read at click time, so whatever is typed is what gets submitted.
                val trailerCost = mFooterView.findViewById<CommonInputItem>(R.id.mTrailerCost).getInputText()
                val trailerDriver = mFooterView.findViewById<CommonInputItem>(R.id.mTrailerDriver).getInputText()
                val trailerContact = mFooterView.findViewById<CommonInputItem>(R.id.mTrailerContact).getInputText()
                // Save and confirm send the same values; only the trailing true differs.
                mPresenter.checkData(this, mDispatchId, mTrailerInfo, mDispatchTimeInfo, mArriveTimeInfo, trailerCost, trailerDriver, trailerContact, mWorkTypeInfo, mDataList, true)
            }
            R.id.mConfirmBtn -> { //确定
                val trailerCost = mFooterView.findViewById<CommonInputItem>(R.id.mTrailerCost).getInputText()
                val trailerDriver = mFooterView.findViewById<CommonInputItem>(R.id.mTrailerDriver).getInputText()
                val trailerContact = mFooterView.findViewById<CommonInputItem>(R.id.mTrailerContact).getInputText()
                mPresenter.checkData(this, mDispatchId, mTrailerInfo, mDispatchTimeInfo, mArriveTimeInfo, trailerCost, trailerDriver, trailerContact, mWorkTypeInfo, mDataList)
            }
        }
    }

    @BusUtils.Bus(tag = "CHOOSE_CAR")
    fun onGetCar(carInfo: CarListResp.Data) {
        // A car delivered while no row is pending is dropped, but the list is still refreshed
        // below.
        if (mCurrentIndex >= 0) {
            val customerInfo = mDataList[mCurrentIndex]
            var isHas = false
            // Duplicates are checked by carId within this customer only, so the same car can still
            // sit under two customers.
            for (i in customerInfo.carList) {
                if (i.carId == carInfo.id) {
                    isHas = true
                    break
                }
            }
            val car = AddTrailerDispatchReq.CarListItem().apply {
                carId = carInfo.id
                carAddress = carInfo.address
                chargeUser = carInfo.chargeUser
                chargeMobile = carInfo.chargeMobile
                // An empty carNumber from the source leaves the item's own default in place.
                if (!carInfo.carNumber.isNullOrEmpty()) {
                    carNumber = carInfo.carNumber
                }
                vin = carInfo.vin
                relationId = carInfo.contractId
            }
            if (!isHas) {
                customerInfo.carList.add(car)
                mDataList[mCurrentIndex] = customerInfo
            } else {
                onCheckError("已存在车辆")
            }
        }
        // Resetting the index stops a later bus post from attaching a car to a stale row.
        mCurrentIndex = -1
        mDataAdapter.setList(mDataList)
    }

    @BusUtils.Bus(tag = "CHOOSE_CUSTOMER")
    fun onGetCustomerInfo(info: CustomerListResp.Data) {
        // Customers are unique by id across the whole list; a repeat only shows an error.
        var isHas = false
        for (item in mDataList) {
            if (item.custId == info.id) {
                isHas = true
                break
            }
        }
        if (!isHas) {
            val customerInfo = AddTrailerDispatchReq.CustomerListItem().apply {
                custId = info.id
                name = info.name
                contact = info.contact
            }
            mDataList.add(customerInfo)
            mDataAdapter.setList(mDataList)
        } else {
            onCheckError("已存在客户")
        }
    }

    @BusUtils.Bus(tag = "CHOOSE_TRAILER_CAR")
    fun onGetTrailer(trailer: TrailerListResp.Data) {
        // Picking a trailer overwrites any driver and contact already typed in the footer.
        mTrailerInfo = trailer
        mTrailerInfo?.let {
            mTrailerNumber.setRightText(it.carNumber)
            mFooterView.findViewById<CommonInputItem>(R.id.mTrailerDriver).setInputText(it.driver)
            mFooterView.findViewById<CommonInputItem>(R.id.mTrailerContact).setInputText(it.contact)
        }
    }

    //region Event Bus

    /**
     * 接收自调事件
     */
    @BusUtils.Bus(tag = "ADD_SELF_DISPATCH_EVENT", sticky = true)
    fun onGetDispatchEvent(event: DispatchEvent) {
        // The sticky event is cleared first so it is not delivered again when the screen
        // re-registers.
        BusUtils.removeSticky("ADD_SELF_DISPATCH_EVENT")
        if (event.customerInfo != null) { //客户信息
            onGetCustomerInfo(event.customerInfo!!)
        }
        if (event.carInfo != null) { //车辆信息
            // The car always goes to the first row; for example, with an empty list, an event with
            // both a customer and a car appends the customer at index 0 and then adds the car to
            // it.
            mCurrentIndex = 0
            onGetCar(event.carInfo!!)
        }
    }

    //endregion

    //region implements

    override fun onAddCustomer() { //选择客户
        ChooseCustomerActivity.startActivity(true)
    }

    override fun onGetDetail(data: TrailerDispatchDetailResp.Data?) {
        data?.let {
            // Keeping the loaded id makes a later save or confirm pass it to checkData.
            mDispatchId = it.id!!

            //拖车信息
            val trailer = TrailerListResp.Data()
            trailer.id = it.trailCarId
            if (!it.trailCarNumber.isNullOrEmpty()) {
                trailer.carNumber = it.trailCarNumber!!
            }
            trailer.driver = it.trailDriver
            trailer.contact = it.trailDriverMobile
            onGetTrailer(trailer)

            //调度时间
            mDispatchTimeInfo = TimeUtils.string2Date(it.dispatchTime)
            mTrailerTime.setRightText(CommonUtils.getFormatTime(mDispatchTimeInfo))

            //拖车费用
            mTrailerCost.setInputText(CommonUtils.fen2Yuan(it.expectFreight))

            //预计到达时间
            mArriveTimeInfo = TimeUtils.string2Date(it.expectArrivalTime)
            mArriveTime.setRightText(CommonUtils.getFormatTime(mArriveTimeInfo))

            //作业类型
            mWorkTypeInfo = OptionEntity().setData(it.workType!!, it.workTypeString)
            mWorkType.setRightText(mWorkTypeInfo!!.name)

            //客户信息列表
            mDataList.clear()
            mDataList.addAll(it.customerList)
            mDataAdapter.setList(mDataList)
        }
    }

    override fun onGetCarDetail(data: CarDetailResp.Data?) {
        //客户
        if (data?.customer != null) {
            // The customer row is flagged isReturn so the request marks it as a return-car
            // customer.
            val item = AddTrailerDispatchReq.CustomerListItem().apply {
                custId = data.customer!!.id
                name = data.customer!!.name
                contact = data.customer!!.contact
                isReturn = true
            }
            mDataList.add(item)
            mDataAdapter.setList(mDataList)
        }

        //车辆
        if (data?.car != null) {
            val item = AddTrailerDispatchReq.CarListItem().apply {
                carId = data.car!!.id
                carAddress = data.car!!.address
                if (!data.car!!.carNumber.isNullOrEmpty()) {
                    carNumber = data.car!!.carNumber
                }
                vin = data.car!!.vin
                relationId = data.contractId
            }
            // The car is added only to the first customer row, so a car without a customer is
            // dropped.
            if (mDataList.isNotEmpty()) {
                val info = mDataList[0]
                info.carList.add(item)
                mDataList[0] = info
                mDataAdapter.setList(mDataList)
            }
        }

        // Hides the footer add button so no customers can be added in return-car mode.
        mAddBtn.visibility = View.GONE //还车调度：不新增车辆客户信息
    }

    override fun onGetWorkType(list: List<OptionEntity>) {
        // Each list entry is an OptionEntity, which is why the clicked data is cast back to one.
        DialogUtils.getListDialog("选择作业类型", list, object : ClickListDialog.OnItemClickListener {
            override fun onItemClick(dialog: ClickListDialog?, position: Int, data: Any?) {
                dialog?.dismiss()
                mWorkTypeInfo = data as OptionEntity
                mWorkType.setRightText(mWorkTypeInfo?.name)
            }
        })?.showInActivity(this)
    }

    /**
     * Posts "REFRESH_DATA" so listening screens reload, then closes this screen.
     */
    override fun onSuccess() {
        ToastUtils.showLong("操作成功")
        BusUtils.post("REFRESH_DATA")
        finish()
        if (isReturnCar) {
            // A return-car dispatch also closes the return-car preview screen that led here.
            ActivityUtils.finishActivity(ReturnCarPreviewActivity::class.java)
        } else {
            // Opens the dispatch list only when none is already in the stack, so no second copy is
            // stacked.
            if (!ActivityUtils.isActivityExistsInStack(TrailerDispatchListActivity::class.java)) {
                startActivity(TrailerDispatchListActivity::class.java)
            }
        }
    }

    //endregion
}
