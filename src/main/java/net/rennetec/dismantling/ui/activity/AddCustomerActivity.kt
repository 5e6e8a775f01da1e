/*
 * Shows a form for creating or editing a customer: text inputs, gender, type and address pickers,
 * and an image grid whose header view holds the form. doBusiness reads an optional customer id,
 * builds the grid, asks the presenter for address data and, when an id is present, for the
 * customer's details. Those results come back through onGetAddress and onGetDetail, which fill the
 * shared header view and image list. All header-row and button clicks arrive in onViewClicked, and
 * the three submit buttons record a next step in mNextStep before sending the whole form to the
 * presenter. onAddSuccess then reads that step to decide what to open before the page closes.
 */
package net.rennetec.dismantling.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.ClickListDialog
import kotlinx.android.synthetic.main.activity_add_customer.*
import kotlinx.android.synthetic.main.header_add_customer.view.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.entity.ProvinceEntity
import net.rennetec.dismantling.data.request.AddCustomerReq
import net.rennetec.dismantling.data.response.CustomerDetailResp
import net.rennetec.dismantling.data.response.CustomerListResp
import net.rennetec.dismantling.event.AddCustomerEvent
import net.rennetec.dismantling.mvp.presenter.AddCustomerPresenter
import net.rennetec.dismantling.mvp.view.AddCustomerView
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.DialogUtils

/**
 * 添加、编辑客户
 */
class AddCustomerActivity : BaseUploadActivity<AddCustomerPresenter>(), AddCustomerView {

    companion object {

        // 客户ID的传参键
        const val USER_ID = "USER_ID"

        /**
         * These are the values goNext stores in mNextStep. After a save in add mode, onAddSuccess
         * reads them to choose which screen, if any, to open before closing.
         */
        const val TYPE_FINISH = 0
        const val TYPE_NEXT = 1
        const val TYPE_ENQUIRY = 2

        /**
         * 开启添加、编辑客户
         */
        fun startActivity(userId: String = "") {
            // The default empty id opens the page in add mode. Any non-empty id makes doBusiness
            // switch to edit mode and load that customer.
            ActivityUtils.startActivity(Bundle().apply {
                putString(USER_ID, userId)
            }, AddCustomerActivity::class.java)
        }
    }

    /**
     * Set once by getHeaderView during initAdapter. Every form read and write goes through it, so
     * it must exist before any click or presenter callback touches the form.
     */
    private lateinit var mHeaderView: View

    /**
     * Backs the grid and is seeded from the presenter's image list. Entries are special fixed
     * slots, an add button or ordinary added photos, and the adapter is refreshed with setList
     * after each change.
     */
    private val mDataList = ArrayList<ImageEntity>()

    private lateinit var mDataAdapter: ChooseImgAdapter

    private var mGender: OptionEntity? = null

    /**
     * Parallel lists for the three-level picker: mCityList[p] holds the cities of province p, and
     * mAreaList[p][c] holds the areas of city c in that province.
     */
    private val mProvinceList: ArrayList<ProvinceEntity> = ArrayList()
    private val mCityList: ArrayList<ArrayList<String>> = ArrayList()
    private val mAreaList: ArrayList<ArrayList<ArrayList<String>>> = ArrayList()

    /**
     * Built only on the first address callback. While it is null, a tap on the address row does
     * nothing.
     */
    private var mAddressPicker: OptionsPickerView<*>? = null

    private var mUserId = ""

    private var mType: OptionEntity? = null

    /**
     * True only when a non-empty id was passed in. It hides the next-step and enquiry buttons,
     * changes the labels and makes onAddSuccess just close the page.
     */
    private var isEdit = false

    private var mNextStep = TYPE_FINISH

    override fun bindLayout(): Int = R.layout.activity_add_customer

    override fun createPresenter(): AddCustomerPresenter = AddCustomerPresenter()

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View) {

        setOnClickListener(mConfirmBtn)
        setOnClickListener(mNextBtn)
        setOnClickListener(mEnquiryBtn)

    }

    /**
     * initAdapter runs first so the header view and image list exist before the detail request can
     * write into them.
     */
    override fun doBusiness(data: Bundle?) {
        initAdapter()
        data?.apply {
            mUserId = getString(USER_ID, "")
        }
        mPresenter.getAddress()
        // StringUtils.isEmpty treats both null and the empty string as empty, so only a real id
        // enables edit mode.
        if (!StringUtils.isEmpty(mUserId)) {
            isEdit = true
            mPresenter.getDetail(this, mUserId)
        }
        if (isEdit) {
            mConfirmBtn.text = "编辑客户信息"
            mTitleLay.setTitle("客户详情")
            mNextBtn.visibility = View.GONE
            mEnquiryBtn.visibility = View.GONE
        }
    }

    private fun initAdapter() {
        // 基础的UI
        mDataList.clear()
        mDataList.addAll(mPresenter.imgList)
        mDataRv.layoutManager = GridLayoutManager(this, 3)
        mDataAdapter = ChooseImgAdapter(mDataList).apply {
            setHeaderView(getHeaderView())
            // Deleting a special slot only clears its image and upload URL, so the slot stays in
            // the grid. Any other photo is removed from the list.
            setOnItemChildClickListener { _, _, position ->
                val item = mDataList[position]
                if (item.isSpecial) {
                    // 如果是特殊的Item ，则清空之前图片，刷新Adapter
                    item.imageItem = null
                    item.uploadUrl = ""
                    mDataList[position] = item
                } else {
                    mDataList.removeAt(position)
                }
                mDataAdapter.setList(mDataList)
            }

            setOnItemClickListener { _, _, position ->
                val item = mDataList[position]
                // A special slot with no image opens the chooser for that single item, and one
                // that already has an image shows it enlarged. The add button instead calls the
                // other chooseImg overload with 9.
                if (item.isSpecial) {
                    // 如果是特殊的Item ，则选择单张照片
                    if (StringUtils.isEmpty(item.displayUrl)) {
                        mPresenter.chooseImg(mActivity, item)
                    } else {
                        // 已选择展示大图
                        PhotoDialog().showDialog(supportFragmentManager, item.displayUrl, true)
                    }
                } else if (item.isAddBtn) {
                    // 添加按钮
                    mPresenter.chooseImg(mActivity, 9)
                } else {
                    // 普通item 直接展示大图
                    PhotoDialog().showDialog(supportFragmentManager, item.displayUrl, true)
                }
            }
        }
        mDataRv.adapter = mDataAdapter
    }

    /**
     * 描述：头部View
     */
    private fun getHeaderView(): View {
        // Inflated against mDataRv without attaching, so it takes the RecyclerView's layout
        // parameters while the adapter places it as the grid header.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_add_customer, mDataRv, false)
            .apply {
                // The qualifier picks the activity's setOnClickListener, which routes these rows
                // to onViewClicked, rather than a method of the inflated view that is the apply
                // receiver.
                this@AddCustomerActivity.setOnClickListener(mUserGender)
                this@AddCustomerActivity.setOnClickListener(mUserAddress)
                this@AddCustomerActivity.setOnClickListener(mUserType)
            }
        return mHeaderView
    }

    override fun onViewClicked(v: View?) {
        // Receives clicks from the three buttons registered in initView and the three header rows
        // registered in getHeaderView.
        when (v?.id) {
            // 完成
            R.id.mConfirmBtn -> {
                goNext(TYPE_FINISH)
            }
            // 下一步，录入车辆信息
            R.id.mNextBtn -> {
                goNext(TYPE_NEXT)
            }
            // 询车
            R.id.mEnquiryBtn -> {
                goNext(TYPE_ENQUIRY)
            }
            // 选择客户类型
            R.id.mUserType -> {
                chooseUserType()
            }
            // 选择性别
            R.id.mUserGender -> {
                // The chosen item is cast to OptionEntity and kept as mGender, and its name is
                // shown on the gender row.
                DialogUtils.getGenderDialog("请选择性别", object : ClickListDialog.OnItemClickListener {
                    override fun onItemClick(dialog: ClickListDialog?, position: Int, item: Any?) {
                        dialog?.dismiss()
                        mGender = item as OptionEntity
                        mHeaderView.mUserGender.rightText = mGender!!.name
                    }
                })?.showInActivity(this)


            }
            R.id.mUserAddress -> {
                // The data is set again before each show, so the picker always offers the lists as
                // last refilled by onGetAddress.
                mAddressPicker?.apply {
                    // 选择器的泛型为星投影，需转为 List<Nothing> 传入
                    @Suppress("UNCHECKED_CAST")
                    setPicker(
                        mProvinceList as List<Nothing>,
                        mCityList as List<Nothing>,
                        mAreaList as List<Nothing>
                    )
                }
                mAddressPicker?.show()
            }
        }
    }

    private fun goNext(type: Int) {
        // Stored before the request so that onAddSuccess knows which button started the save.
        mNextStep = type
        // Sends every header field, the image list, the current id and the edit flag in one call.
        // The activity itself checks none of the fields.
        mPresenter.createUser(
            this,
            mHeaderView.mUserNameInput.inputText,
            mHeaderView.mUserContactInput.inputText,
            mGender,
            mHeaderView.mUserAddress.rightText,
            mHeaderView.mUserNumberInput.inputText,
            mHeaderView.mUserAddressInput.inputText,
            mDataList,
            mHeaderView.mUserPhoneInput.inputText,
            mType,
            mUserId,
            isEdit
        )
    }

    /**
     * 描述：客户类型选择
     */
    private fun chooseUserType() {
        val list = ArrayList<OptionEntity>()
        // Each option pairs a type code with its display label. The picked entry becomes mType,
        // which goNext sends unchanged.
        list.add(OptionEntity().setData("1", "个人"))
        list.add(OptionEntity().setData("2", "机关事业单位"))
        list.add(OptionEntity().setData("3", "个体户"))
        list.add(OptionEntity().setData("4", "企业"))
        list.add(OptionEntity().setData("5", "社会团体"))
        list.add(OptionEntity().setData("6", "其他"))
        DialogUtils.getListDialog("请选择客户类型", list, object : ClickListDialog.OnItemClickListener {
            override fun onItemClick(dialog: ClickListDialog?, position: Int, item: Any?) {
                dialog!!.dismiss()
                mType = item as OptionEntity
                mHeaderView.mUserType.rightText = mType!!.name
            }
        })?.showInActivity(this)
    }

    /**
     * 描述：获取客户详情回调
     */
    override fun onGetDetail(detail: CustomerDetailResp.Data?) {
        if (detail == null) {
            return
        }

        // The id from the server replaces the one passed in and is the id goNext sends when
        // saving.
        mUserId = detail.id

        // 基础信息
        mHeaderView.mUserNameInput.inputText = detail.name
        mHeaderView.mUserContactInput.inputText = detail.contact
        // Gender and type are rebuilt as OptionEntity from code and label, the same shape the
        // pickers produce. An untouched field is therefore submitted with its loaded values.
        mGender = OptionEntity().setData(detail.sex, detail.gender)
        mHeaderView.mUserGender.rightText = detail.gender
        mHeaderView.mUserAddress.rightText = detail.detailAddress
        mHeaderView.mUserNumberInput.inputText = detail.idCard
        mHeaderView.mUserAddressInput.inputText = detail.mailAddress
        mHeaderView.mUserPhoneInput.inputText = detail.phone
        mType = OptionEntity().setData(detail.type, detail.userType)
        mHeaderView.mUserType.rightText = detail.userType

        // 图片信息
        detail.images.forEach { item ->
            mDataList.forEach {
                if (!it.isAddBtn) {
                    if (it.field == item.code) {
                        it.uploadUrl = item.name
                    }
                    mDataList[mDataList.indexOf(it)] = it
                }
            }
        }
        mDataAdapter.setList(mDataList)
    }

    /**
     * 描述：上传完成
     */
    override fun onUpload(localList: ArrayList<ImageEntity>) {
        // A single special image replaces the entry with the same field, and it is dropped if no
        // entry matches. Any other result, whether one ordinary photo or several images, is
        // appended to the end of the list.
        if (localList.size == 1) {
            val item = localList[0]
            if (item.isSpecial) {
                // 如果是特殊的Item ，则替换掉
                val findItem = mDataList.find { it.field == item.field }
                if (findItem != null) {
                    mDataList[mDataList.indexOf(findItem)] = item
                }
            } else {
                // 添加新的条目
                mDataList.addAll(localList)
            }
        } else {
            // 添加新的条目
            mDataList.addAll(localList)
        }
        mDataAdapter.setList(mDataList)
    }

    /**
     * 描述：创建用户成功
     */
    override fun onAddSuccess(data: AddCustomerReq?) {
        ToastUtils.showLong(if (isEdit) "修改成功" else "创建成功")
        // Posted in both modes so that screens listening for this tag can reload.
        BusUtils.post("REFRESH_DATA")
        if (isEdit) {
            finish()
        } else {
            // With no returned data in add mode, the page stays open and no next step runs.
            if (data == null) {
                return
            }
            when (mNextStep) {
                // Finishing only closes the page. Every step ends with finish().
                TYPE_FINISH -> {

                }
                TYPE_ENQUIRY -> {
                    // 进入添加询价
                    startActivity(AddEnquiryActivity::class.java)
                }
                // Opens the vehicle screen and closes any open customer detail page. It then posts
                // a sticky event carrying the new customer's id, ID card, name and contact, so a
                // subscriber that registers later still receives it.
                TYPE_NEXT -> {
                    // 进入添加车辆信息
                    AddCustomerCarActivity.startActivity()
                    // 关闭客户详情页
                    ActivityUtils.finishActivity(CustomerDetailActivity::class.java)
                    // 携带数据
                    val info = CustomerListResp.Data()
                    info.idCard = data.idCard
                    info.id = data.id
                    info.name = data.name
                    info.contact = data.contact
                    BusUtils.postSticky("ADD_CUSTOMER_EVENT", AddCustomerEvent().setCustomerInfo(info))
                }
            }
            finish()
        }
    }

    override fun onGetAddress(
        provinceList: List<ProvinceEntity>,
        cityList: ArrayList<ArrayList<String>>,
        areaList: ArrayList<ArrayList<ArrayList<String>>>
    ) {
        // Cleared and refilled rather than reassigned, so the picker's data and its select
        // listener keep reading the same list instances.
        mProvinceList.clear()
        mProvinceList.addAll(provinceList)
        mCityList.clear()
        mCityList.addAll(cityList)
        mAreaList.clear()
        mAreaList.addAll(areaList)
        // 选择地址
        if (mAddressPicker == null) {
            mAddressPicker = OptionsPickerBuilder(
                this,
                object : OnOptionsSelectListener {
                    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                        // options1 picks the province, options2 a city within it and options3 an
                        // area of that city. For example, (0, 1, 2) gives province 0, its second
                        // city and that city's third area, shown as "province-city-area".
                        val province = mProvinceList[options1].pickerViewText
                        val city = mCityList[options1][options2]
                        val area = mAreaList[options1][options2][options3]
                        val address = "$province-$city-$area"
                        mHeaderView.mUserAddress.rightText = address
                    }
                }).setTitleText("选择联系地址").setContentTextSize(20).setDividerColor(Color.LTGRAY).isDialog(true).build<Any>()
            CommonUtils.initPickerViewAsDialog(mAddressPicker!!)
        }
    }
}
