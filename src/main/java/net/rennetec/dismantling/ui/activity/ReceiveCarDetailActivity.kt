/*
 * Shows a saved receive-car record in read-only form. doBusiness reads an id from the start
 * bundle, asks the presenter for the detail, then builds the two image grids. The reply arrives in
 * onGetDetail, which fills the text rows and sorts images by code into the two license slots and
 * the two grid lists. It also prepares a print record, which the print button hands to the print
 * screen as a sticky bus event. Other clicks open the linked dispatch record or enlarge a stored
 * photo.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils

import kotlinx.android.synthetic.main.activity_receive_car_detail.*

import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.response.ReceiveCarDetailResp
import net.rennetec.dismantling.event.PrintEvent
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.mvp.presenter.ReceiveCarPresenter
import net.rennetec.dismantling.mvp.view.ReceiveCarView
import net.rennetec.dismantling.print.PrintEntity
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.widget.UploadImage

/**
 * 描述 : 接车单详情
 */
class ReceiveCarDetailActivity : BaseUploadActivity<ReceiveCarPresenter>(), ReceiveCarView {

    /**
     * Id of the record to show. It stays empty when the start bundle lacks DISPATCH_ID, and then
     * no request is sent.
     */
    private var mId = ""
    /**
     * Last detail received. It stays null until onGetDetail gets non-null data, and the dispatch
     * click checks it.
     */
    private var mDetail : ReceiveCarDetailResp.Data? = null

    private var mFooterView : View? = null
    /**
     * Images with code "other" from the detail, shown in the main grid. mDataAdapter is built over
     * this same list.
     */
    private val mDataList = arrayListOf<ImageEntity>()
    private lateinit var mDataAdapter : ChooseImgAdapter

    /**
     * Images with code "otherEntrance", shown in the footer grid. The delete handler removes
     * entries from this list directly before resetting the adapter.
     */
    private val mOtherImgList = arrayListOf<ImageEntity>()
    private lateinit var mOtherImgAdapter : ChooseImgAdapter

    /**
     * Filled only when detail data arrives. While it is null, the print button shows an error
     * instead of opening the print screen.
     */
    private var mPrintInfo : PrintEntity? = null

    override fun bindLayout(): Int {
        return R.layout.activity_receive_car_detail
    }

    override fun createPresenter(): ReceiveCarPresenter {
        return ReceiveCarPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    /**
     * Both license slots are switched to detail mode and the remark box is locked, so nothing on
     * the screen can be edited.
     */
    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(mDispatchInfo)
        setOnClickListener(mPrintBtn)
        setOnClickListener(mDrivingLicense)
        setOnClickListener(mDrivingLicense2)

        mDrivingLicense.setDetailMode(true)
        mDrivingLicense2.setDetailMode(true)

        mScanLay.visibility = View.GONE
        mRemarkLay.setEditable(false)
    }

    /**
     * The request is sent before initAdapter runs. onGetDetail uses both lateinit adapters, which
     * exist only after initAdapter below has run.
     */
    override fun doBusiness(bundle: Bundle?) {
        if (bundle != null) mId = bundle.getString(DISPATCH_ID, "")
        if (!StringUtils.isEmpty(mId)) {
            mPresenter.getData(this, mId)
        }
        initAdapter()
    }

    private fun initAdapter() {
        // Three cells per row.
        mOrganizationRv.layoutManager = GridLayoutManager(this, 3)
        mDataAdapter = ChooseImgAdapter(mDataList, true)
        // 增加脚布局
        mDataAdapter.setFooterView(getFooterView())

        // Tapping the add cell opens the picker with 9 as its count argument. Any other cell opens
        // its stored image in a PhotoDialog.
        mDataAdapter.setOnItemClickListener { _, _, position ->
            val data = mDataList[position]
            if (data.isAddBtn) {
                mPresenter.chooseImg(mActivity, 9)
            } else {
                PhotoDialog().showDialog(supportFragmentManager, data.displayUrl, true)
            }
        }
        mOrganizationRv.adapter = mDataAdapter
    }

    /**
     * Inflates with mOrganizationRv as parent but attachToRoot false, so the main adapter adds the
     * view itself. It also creates mOtherImgAdapter, so it must run before onGetDetail fills
     * mOtherImgList.
     */
    private fun getFooterView() : View {
        mFooterView = LayoutInflater.from(this).inflate(R.layout.footer_receive_car, mOrganizationRv, false)
        val rvOtherImg = mFooterView!!.findViewById<RecyclerView>(R.id.mOtherRv)
        rvOtherImg.layoutManager = GridLayoutManager(this, 3)
        mOtherImgAdapter = ChooseImgAdapter(mOtherImgList, true, true)

        // position indexes mOtherImgList directly. For example, tapping the delete child at index
        // 2 of 4 entries leaves 3, and the adapter is then reset to the shortened list.
        mOtherImgAdapter.setOnItemChildClickListener { _, _, position ->
            mOtherImgList.removeAt(position)
            mOtherImgAdapter.setList(mOtherImgList)
        }

        mOtherImgAdapter.setOnItemClickListener { _, _, position ->
            val data = mOtherImgList[position]
            if (data.isAddBtn) {
                // Same picker call as the main grid, except for the extra true argument.
                mPresenter.chooseImg(mActivity, 9, true)
            } else {
                PhotoDialog().showDialog(supportFragmentManager, data.displayUrl, true)
            }
        }
        mFooterView!!.findViewById<RecyclerView>(R.id.mOtherRv).adapter = mOtherImgAdapter
        return mFooterView!!
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mDispatchInfo -> {
                // Passes the bill's id, or an empty string when the bill or its id is null.
                if (mDetail != null) TrailerDispatchDetailActivity.startActivity(mDetail?.bill?.id ?: "")
                else ToastUtils.showLong("数据异常")
            }
            R.id.mDrivingLicense -> {
                chooseOrUpload(mDrivingLicense)
            }
            R.id.mDrivingLicense2 -> {
                chooseOrUpload(mDrivingLicense2)
            }
            R.id.mPrintBtn -> {
                if (mPrintInfo != null) {
                    // The print screen is started first and the event is posted after. Because the
                    // post is sticky, the bus holds it under "PRINT_INFO" for a subscriber that
                    // registers later.
                    this.startActivity(PrintActivity::class.java)
                    val printEvent = PrintEvent()
                    BusUtils.postSticky("PRINT_INFO", printEvent.setInfo(mPrintInfo!!))
                } else {
                    onCheckError("数据异常,请退出重试")
                }
            }
        }
    }

    /**
     * Only enlarges an already stored image. When uploadPath is empty, the tap does nothing.
     */
    private fun chooseOrUpload(uploadImage: UploadImage) {
        if (!StringUtils.isEmpty(uploadImage.uploadPath)) {
            PhotoDialog().showDialog(supportFragmentManager, uploadImage.uploadPath, true)
        }
    }

    override fun onUpload(localList: ArrayList<ImageEntity>) {

    }

    override fun onGetDetail(data : ReceiveCarDetailResp.Data?) {
        if (data != null) {
            mDetail = data
            // Entrance type "2" hides the dispatch, logistics fee and mileage rows. Any other
            // value labels the dispatch row with the dispatch code in a colored span.
            if (data.entranceType.equals("2")) {
                mDispatchInfo.visibility = View.GONE
                mLogisticsFee.visibility = View.GONE
                mMileage.visibility = View.GONE
            } else {
                SpanUtils.with(mDispatchInfo.leftTextView)
                    .append("派车单 : ")
                    .append(data.dispatchCode!!)
                    .setForegroundColor(ColorUtils.getColor(R.color.color_text_94_ff))
                    .create()
            }
            mRemarkLay.setRemarks(data.meetRemarks)

            // Both values get unit suffixes and are set even when their rows are hidden.
            mLogisticsFee.rightText = CommonUtils.fen2Yuan(data.logisticsCost) + " 元"
            mMileage.rightText = data.kilometres + " KM"

            // When car is null, this whole block is skipped, leaving the car rows, slots and grids
            // unchanged.
            data.car?.let {
                SpanUtils.with(mCodeLay.leftTextView)
                    .append("已生成编码")
                    .setBold()
                    .append("    " + it.randomCode)
                    .create()

                mCarNumber.rightText = it.carNumber
                mCarVin.rightText = it.vin
                mItemUser.rightText = it.chargeUser
                mItemContact.rightText = it.chargeMobile
                mCarAddress.rightText = data.carAddress

                mCarTypeLay.rightText = it.type
                mCarOilTypeLay.rightText = it.oilType
                mCarPlateTypeLay.rightText = it.plateType
                mCarUsageTypeLay.rightText = it.useNature

                mCarBrand.rightText = it.brand
                mCarSeries.rightText = it.series
                mCarModel.rightText = it.model
                mCarYear.rightText = it.year
                // Each input field is filled and then disabled, keeping the screen read-only.
                mCarColor.inputText = it.color ; mCarColor.setInputEnable(false)
                mEngineNumber.inputText = it.engineNumber ; mEngineNumber.setInputEnable(false)
                mCarCount.inputText = it.capacity ; mCarCount.setInputEnable(false)
                mCarDisplacement.inputText = it.vehicle ; mCarDisplacement.setInputEnable(false)
                mCarRegister.rightText = it.registerDate
                mCarLong.inputText = it.bodyLength; mCarLong.setInputEnable(false)
                mCarDate.rightText = it.applyTime

                // "drivingLicense" and "travelPhoto" fill the two slots and set uploadPath so a
                // tap can enlarge them. A repeated code overwrites the earlier image. "other" goes
                // to the main grid, "otherEntrance" to the footer grid, and any other code is
                // dropped.
                for (image in it.images) {
                    when (image.code) {
                        "drivingLicense" -> {
                            mDrivingLicense.setImage(image.name)
                            mDrivingLicense.uploadPath = image.name
                        }
                        "travelPhoto" -> {
                            mDrivingLicense2.setImage(image.name)
                            mDrivingLicense2.uploadPath = image.name
                        }
                        else -> {
                            if (image.code == "other") {
                                val entity = ImageEntity()
                                entity.uploadUrl = image.name
                                // Entries are appended to whatever the list already holds.
                                mDataList.add(entity)
                            } else if (image.code == "otherEntrance") {
                                val entity = ImageEntity()
                                entity.uploadUrl = image.name
                                mOtherImgList.add(entity)
                            }
                        }
                    }
                }

                // setList runs only for non-empty lists, so with no images each adapter keeps its
                // initial content.
                if (!mDataList.isEmpty()) {
                    mDataAdapter.setList(mDataList)
                }
                if (!mOtherImgList.isEmpty()) {
                    mOtherImgAdapter.setList(mOtherImgList)
                }
            }
            data.bill?.let {
                mTrailerNumber.rightText = it.trailCarNumber
                mTrailerDriver.rightText = it.trailDriver
                mTrailerContact.rightText = it.trailDriverMobile
                mLogisticsFeeHint.rightText = CommonUtils.fen2Yuan(it.expectFreight) + " 元"
            }

            // Built from mDetail, which is the same object as data here. Because these are string
            // templates, a null car or field prints as the text "null" rather than failing.
            mPrintInfo = PrintEntity()
            mPrintInfo?.text1 = "品牌型号 :  ${mDetail?.car?.brandModel}"
            mPrintInfo?.text2 = "Vin : ${mDetail?.car?.vin}"
            mPrintInfo?.text3 = "入场时间 : ${mDetail?.meetTime}"
            mPrintInfo?.text4 = "车辆编号 : ${mDetail?.car?.code}"
            mPrintInfo?.isNewCode = false
            mPrintInfo?.code = mDetail?.car?.randomCode
        }
    }

    override fun onSuccess(result: Any?) {

    }

    override fun onGetCode(data: MutableList<String>?) {

    }

    override fun onGetCarUsage(data: List<OptionEntity>?) {

    }

    companion object {
        const val DISPATCH_ID = "DISPATCH_ID"

        /**
         * Stores the id under DISPATCH_ID, which doBusiness reads back from the bundle.
         */
        fun startActivity(id: String) {
            val bundle = Bundle().apply {
                putString(DISPATCH_ID, id)
            }
            ActivityUtils.startActivity(bundle, ReceiveCarDetailActivity::class.java)
        }
    }
}
