/*
 * Adds or edits a trailer record: it gathers driver, contact, address, plate, weight, company,
 * remark and three photos, and on confirm hands them all to AddTrailerPresenter.checkData.
 * doBusiness reads the car id from the start bundle, and a non-empty id switches to edit mode and
 * asks the presenter for the detail, which onGetDetail copies back into the fields. The
 * presenter's address callback fills three parallel lists that back a province-city-area picker,
 * built on the first callback. The photo slots share mCurrentUpload and mCurrentType, which are
 * set before an image is chosen so that the later onUpload knows which slot to fill. The company
 * arrives through BusUtils events, and a successful save posts a refresh event and closes the
 * screen.
 */
package net.rennetec.dismantling.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.BasePickerView
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_add_trailer.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.ProvinceEntity
import net.rennetec.dismantling.data.request.AddTrailerReq
import net.rennetec.dismantling.data.response.TrailerCompanyListResp
import net.rennetec.dismantling.event.AddTrailerCompanyEvent
import net.rennetec.dismantling.mvp.presenter.AddTrailerPresenter
import net.rennetec.dismantling.mvp.view.AddTrailerView
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.widget.UploadImage

class AddTrailerActivity : BaseUploadActivity<AddTrailerPresenter>(), AddTrailerView {

    companion object {
        const val CAR_ID = "CAR_ID"

        /**
         * The default empty carId opens add mode, and any non-empty id opens edit mode for that
         * record, as doBusiness decides.
         */
        fun startActivity(carId: String = "") {
            val bundle = Bundle()
            bundle.putString(CAR_ID, carId)
            ActivityUtils.startActivity(bundle, AddTrailerActivity::class.java)
        }
    }

    /**
     * True only when a non-empty car id arrived in the bundle; it picks the success toast text and
     * is passed to checkData.
     */
    private var isEdit = false
    private var mAddressPicker: OptionsPickerView<Any>? = null
    private var mCurrentUpload: UploadImage? = null
    /**
     * Holds the slot key last passed to chooseOrUpload; onUpload matches against the same three
     * strings.
     */
    private var mCurrentType = ""
    /**
     * These three lists run in parallel: mCityList[p] holds the cities of mProvinceList[p], and
     * mAreaList[p][c] holds the areas of that city, so the indices must line up for the picker
     * callback to read matching entries.
     */
    private val mProvinceList = ArrayList<ProvinceEntity>()
    private val mCityList = ArrayList<ArrayList<String>>()
    private val mAreaList = ArrayList<ArrayList<ArrayList<String>>>()
    private var mCarId = ""
    /**
     * Filled from a chosen-company event or from the loaded detail, and sent unchanged to
     * checkData.
     */
    private var mCompanyId = ""

    override fun bindLayout(): Int {
        return R.layout.activity_add_trailer
    }

    override fun createPresenter(): AddTrailerPresenter {
        return AddTrailerPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(mConfirmBtn)
        setOnClickListener(mTrailerCompany)
        setOnClickListener(mTrailerAddress)
        setOnClickListener(mDrivingLicense)
        setOnClickListener(mDrivingLicense2)
        setOnClickListener(mDriverLicense)
    }

    override fun doBusiness(bundle: Bundle?) {
        if (bundle != null) {
            mCarId = bundle.getString(CAR_ID, "")
            isEdit = !StringUtils.isEmpty(mCarId)
        }
        // The address list is requested in both modes, because the picker is only built once
        // onGetAddress has run.
        mPresenter.getAddress()
        if (!StringUtils.isEmpty(mCarId)) {
            mPresenter.getDetail(this, mCarId)
        }
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mConfirmBtn -> {
                // Validation and the add or edit request are left to the presenter; each image
                // slot passes its uploadPath, which onUpload or onGetDetail sets.
                mPresenter.checkData(
                    this,
                    mCarId,
                    isEdit,
                    mDriverName.inputText,
                    mDriverContact.inputText,
                    mTrailerAddress.rightText,
                    mTrailerNumber.inputText,
                    mDrivingLicense.uploadPath,
                    mDrivingLicense2.uploadPath,
                    mDriverLicense.uploadPath,
                    mTrailerWeight.inputText,
                    mCompanyId,
                    mTrailerRemark.inputText
                )
            }
            R.id.mTrailerCompany -> {
                // The chosen company comes back through the CHOOSE_TRAILER_COMPANY or
                // ADD_TRAILER_COMPANY_EVENT bus handlers below.
                TrailerCompanyListActivity.startActivity(true)
            }
            R.id.mTrailerAddress -> {
                chooseAddress()
            }
            R.id.mDrivingLicense -> {
                chooseOrUpload(v as UploadImage, "drivingLicense")
            }
            R.id.mDrivingLicense2 -> {
                chooseOrUpload(v as UploadImage, "travelPhoto")
            }
            R.id.mDriverLicense -> {
                chooseOrUpload(v as UploadImage, "driverPhoto")
            }
        }
    }

    /**
     * An empty slot starts picking an image, while a filled slot shows its current image in
     * PhotoDialog. Recording the view and the type first is what lets the later onUpload send the
     * result to the right slot.
     */
    private fun chooseOrUpload(view: UploadImage, type: String) {
        mCurrentUpload = view
        mCurrentType = type
        if (StringUtils.isEmpty(view.uploadPath)) {
            mPresenter.chooseImg(this, 1)
        } else {
            val photoDialog = PhotoDialog()
            photoDialog.showDialog(supportFragmentManager, view.uploadPath, true)
        }
    }

    /**
     * Before onGetAddress has run, mAddressPicker is null and the tap does nothing; the lists are
     * set again on every open, so the latest data is shown.
     */
    private fun chooseAddress() {
        mAddressPicker?.setPicker(mProvinceList, mCityList, mAreaList)
        mAddressPicker?.show()
    }

    /**
     * The event is sticky, so it arrives even if it was posted before this screen registered;
     * removing it first stops the same company being applied again later.
     */
    @BusUtils.Bus(tag = "ADD_TRAILER_COMPANY_EVENT", sticky = true)
    fun onGetTrailerCompanyInfo(event: AddTrailerCompanyEvent) {
        BusUtils.removeSticky("ADD_TRAILER_COMPANY_EVENT")
        val companyInfo = event.mCompanyInfo
        if (companyInfo != null) {
            onGetTrailerCompany(companyInfo)
        }
    }

    @BusUtils.Bus(tag = "CHOOSE_TRAILER_COMPANY")
    fun onGetTrailerCompany(data: TrailerCompanyListResp.Data) {
        // data.id is asserted non-null, so a company without an id throws here.
        mCompanyId = data.id!!
        mTrailerCompany.rightText = data.name
    }

    override fun onGetAddress(
        provinceList: MutableList<ProvinceEntity>,
        cityList: ArrayList<ArrayList<String>>,
        areaList: ArrayList<ArrayList<ArrayList<String>>>
    ) {
        // The contents are replaced rather than the list objects, because the picker listener
        // reads these same fields.
        mProvinceList.clear()
        mProvinceList.addAll(provinceList)
        mCityList.clear()
        mCityList.addAll(cityList)
        mAreaList.clear()
        mAreaList.addAll(areaList)
        // The picker is built only once; later calls just refresh the lists, and chooseAddress
        // pushes them into it.
        if (mAddressPicker == null) {
            mAddressPicker = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, _ ->
                val province = mProvinceList[options1].pickerViewText
                val city = mCityList[options1][options2]
                val area = mAreaList[options1][options2][options3]
                // For example, choices 0, 1 and 2 give the text of mProvinceList[0], then
                // mCityList[0][1], then mAreaList[0][1][2], joined by hyphens.
                val address = "$province-$city-$area"
                mTrailerAddress.rightText = address
            })
                .setTitleText("选择地址")
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .isDialog(true)
                .build()
            CommonUtils.initPickerViewAsDialog(mAddressPicker as BasePickerView)
        }
    }

    override fun onUpload(localList: ArrayList<ImageEntity>) {
        // Only the first entry is used, and an empty result leaves every slot unchanged.
        if (localList.isEmpty()) return
        val url = localList[0].uploadUrl
        // mCurrentType tells which image slot started the upload
        when (mCurrentType) {
            "drivingLicense" -> {
                // setImage shows the picture, while uploadPath is what checkData later sends and
                // what chooseOrUpload tests.
                mDrivingLicense.setImage(url)
                mDrivingLicense.uploadPath = url
            }
            "travelPhoto" -> {
                mDrivingLicense2.setImage(url)
                mDrivingLicense2.uploadPath = url
            }
            "driverPhoto" -> {
                mDriverLicense.setImage(url)
                mDriverLicense.uploadPath = url
            }
        }
    }

    override fun onGetDetail(detail: AddTrailerReq?) {
        if (detail != null) {
            mDriverName.inputText = detail.driver
            mDriverContact.inputText = detail.contact
            mTrailerAddress.rightText = detail.addressInfo
            mTrailerNumber.inputText = detail.carNumber
            // Each photo list contributes only its first element, and a null or empty list leaves
            // that slot as it was.
            val imageInfo = detail.imageInfo
            if (imageInfo != null) {
                val licensePhoto = imageInfo.licensePhoto
                if (!licensePhoto.isNullOrEmpty()) {
                    mDrivingLicense.setImage(licensePhoto[0])
                    mDrivingLicense.uploadPath = licensePhoto[0]
                }
                val travelPhoto = imageInfo.travelPhoto
                if (!travelPhoto.isNullOrEmpty()) {
                    mDrivingLicense2.setImage(travelPhoto[0])
                    mDrivingLicense2.uploadPath = travelPhoto[0]
                }
                val driverPhoto = imageInfo.driverPhoto
                if (!driverPhoto.isNullOrEmpty()) {
                    mDriverLicense.setImage(driverPhoto[0])
                    mDriverLicense.uploadPath = driverPhoto[0]
                }
            }
            mTrailerWeight.inputText = detail.deadWeight
            // companyId is asserted non-null, so a detail without one throws here.
            mCompanyId = detail.companyId!!
            mTrailerCompany.rightText = detail.company
            mTrailerRemark.inputText = detail.remarks
        }
    }

    override fun onAddSuccess() {
        ToastUtils.showLong(if (isEdit) "修改成功" else "添加成功")
        // REFRESH_DATA lets subscribed screens reload before this one finishes.
        BusUtils.post("REFRESH_DATA")
        finish()
    }
}
