/*
 * Builds one vehicle entry for an enquiry from the customer, car type, VIN, brand, weight, plate,
 * parts, intended price, photos and text or voice remarks, then posts it on the bus for the screen
 * that opened it. startActivity passes the IS_EDIT flag, and doBusiness reads it and builds the
 * remark list with a header view that holds the form. A new entry fetches the part list at once;
 * an edited entry waits for the sticky EDIT_ENQUIRY_CAR_ITEM event, which fills the form and then
 * fetches the part list. Picker screens and scanners answer through bus tags, and VIN checks come
 * back through the presenter callbacks. Confirm sends the raw field values to the presenter, and
 * onCheckSuccess posts the finished item under an add or edit tag and closes the screen.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.hjq.bar.TitleBar

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.BrandEntity
import net.rennetec.dismantling.data.entity.GoodMapEntity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.AddEnquiryReq
import net.rennetec.dismantling.data.response.CustomerListResp
import net.rennetec.dismantling.data.response.VinIdentifyResp
import net.rennetec.dismantling.event.PlateEvent
import net.rennetec.dismantling.event.VinEvent
import net.rennetec.dismantling.interfaces.IChatListener
import net.rennetec.dismantling.mvp.presenter.AddEnquiryCarItemPresenter
import net.rennetec.dismantling.mvp.view.AddEnquiryCarItemView
import net.rennetec.dismantling.net.VinError
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.adapter.GoodExtraAdapter
import net.rennetec.dismantling.ui.adapter.RemarkAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.utils.KeyboardUtil
import net.rennetec.dismantling.widget.ChatLayout
import net.rennetec.dismantling.widget.CommonInputItem
import net.rennetec.dismantling.widget.CommonItem
import net.rennetec.dismantling.widget.VinKeyboardView

class AddEnquiryCarItemActivity : BaseUploadActivity<AddEnquiryCarItemPresenter>(),
    AddEnquiryCarItemView {

    companion object {
        const val IS_EDIT = "IS_EDIT"

        /**
         * Opens this screen through ActivityUtils. Without an argument the flag is false, so the
         * screen starts a new entry rather than waiting for edit data.
         */
        fun startActivity(isEdit: Boolean = false) {
            val bundle = Bundle()
            bundle.putBoolean(IS_EDIT, isEdit)
            ActivityUtils.startActivity(bundle, AddEnquiryCarItemActivity::class.java)
        }
    }

    private var isEdit = false
    // The row being edited, handed back so the list replaces it.
    private var mIndex = -1

    private lateinit var mHeaderView: View
    private lateinit var mImgAdapter: ChooseImgAdapter
    private lateinit var mHeaderAdapter: GoodExtraAdapter
    private lateinit var mDataAdapter: RemarkAdapter
    private var mKeyboardUtil: KeyboardUtil? = null

    /**
     * Text and voice remarks shown below the header. This list is also the list passed to
     * checkData, so what the adapter shows is what gets submitted.
     */
    private val mDataList = ArrayList<AddEnquiryReq.RemarkItem>()
    /**
     * Parts shown as chips in the header's flexbox list. This list is fully replaced each time
     * onGetPartList runs.
     */
    private val mHeaderList = ArrayList<GoodMapEntity>()
    private val mImgList = ArrayList<ImageEntity>()

    /**
     * These three stay null until a picker, the edit data or a VIN check sets them, and they are
     * passed to checkData as they are.
     */
    private var mCustomerInfo: CustomerListResp.Data? = null
    private var mCarType: OptionEntity? = null
    private var mBrandInfo: BrandEntity? = null

    private val mVinListener = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        // Reacts to the VIN input. The field is capped at 17 characters, so only a full VIN is
        // sent for identification, with index -1 because it does not come from a list row. An
        // empty field restores the hint and hides the confirm button. Any other length shows the
        // running count.
        override fun afterTextChanged(s: Editable) {
            if (s.length == 17) {
                // 获取车辆信息
                findViewById<TextView>(R.id.mInfoTxt).text = "当前输入了${s.length}位"
                mPresenter.identifyVin(mActivity, s.toString(), -1)
            } else if (s.length == 0) {
                findViewById<TextView>(R.id.mInfoTxt).text = StringUtils.getString(R.string.add_customer_car_hint)
                findViewById<TextView>(R.id.mVinConfirm).visibility = View.GONE
            }else{
                findViewById<TextView>(R.id.mInfoTxt).text = "当前输入了${s.length}位"
            }
        }

    }

    override fun bindLayout(): Int {
        return R.layout.activity_add_enquiry_car_item
    }

    override fun createPresenter(): AddEnquiryCarItemPresenter {
        return AddEnquiryCarItemPresenter()
    }

    override fun initTitle() {
        findViewById<TitleBar>(R.id.mTitleLay).setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        findViewById<ChatLayout>(R.id.mChatLayout).setListener(object : IChatListener {
            override fun onRecording(time: Int) {

            }

            // A finished recording becomes a type 2 remark that holds the file path and its
            // duration as a string. Typed text in onInput becomes a type 1 remark with no time.
            override fun onFinish(filePath: String, totalTime: Int) {
                // 增加录音
                val item = AddEnquiryReq.RemarkItem()
                item.content = filePath
                item.time = totalTime.toString()
                item.type = 2
                mDataList.add(item)
                mDataAdapter.setList(mDataList)
                // Scrolls to the last adapter position so the newly added remark is visible.
                findViewById<RecyclerView>(R.id.mDataRv).scrollToPosition(mDataAdapter.itemCount - 1)
            }

            override fun onInput(text: String) {
                val item = AddEnquiryReq.RemarkItem()
                item.content = text
                item.type = 1
                mDataList.add(item)
                mDataAdapter.setList(mDataList)
                findViewById<RecyclerView>(R.id.mDataRv).scrollToPosition(mDataAdapter.itemCount - 1)

            }
        })
        setOnClickListener(findViewById(R.id.mConfirmBtn))
        setOnClickListener(findViewById(R.id.mCancelBtn))
        setOnClickListener(findViewById(R.id.mVinConfirm))
        setOnClickListener(findViewById(R.id.mVinCancel))
    }

    /**
     * The edit flag must be read before the branch below. In edit mode the part list is requested
     * later, from onGetEditData, after the saved selections are known.
     */
    override fun doBusiness(bundle: Bundle?) {
        bundle?.let {
            isEdit = it.getBoolean(IS_EDIT, false)
        }

        initAdapter()
        if (!isEdit) {
            mPresenter.getPartList(this)
        }
    }

    /**
     * Must run before any bus handler or presenter callback, because they all reach the form
     * through mHeaderView, which is only assigned here. Before that the lateinit field would
     * throw.
     */
    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.mDataRv).layoutManager = LinearLayoutManager(this)
        mDataAdapter = RemarkAdapter(mDataList)
        mDataAdapter.setHeaderView(getHeaderView())
        // Removes the remark whose delete button was tapped and rebinds the list.
        mDataAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.mDeleteBtn) {
                mDataList.removeAt(position)
                mDataAdapter.setList(mDataList)
            }
        }
        findViewById<RecyclerView>(R.id.mDataRv).adapter = mDataAdapter
    }

    private fun getHeaderView(): View {
        mHeaderView = LayoutInflater.from(this).inflate(
            R.layout.header_add_enquiry_car_item,
            findViewById(R.id.mDataRv),
            false
        )

        val imgRv: RecyclerView = mHeaderView.findViewById(R.id.mImageRv)
        imgRv.layoutManager = GridLayoutManager(this, 3)
        mImgAdapter = ChooseImgAdapter(mImgList, false, false, true)
        // Any child click on a photo removes that photo from the list.
        mImgAdapter.setOnItemChildClickListener { _, _, position ->
            mImgList.removeAt(position)
            mImgAdapter.setList(mImgList)
        }
        // Tapping the add tile asks the presenter to pick images with the argument 9, and the
        // results arrive in onUpload. Tapping a photo that has a displayUrl opens a preview
        // dialog, and a photo without one does nothing.
        mImgAdapter.setOnItemClickListener { _, _, position ->
            val item = mImgList[position]
            if (item.isAddBtn) {
                mPresenter.chooseImg(mActivity, 9)
            } else {
                if (!StringUtils.isEmpty(item.displayUrl)) {
                    val dialog = PhotoDialog()
                    dialog.showDialog(supportFragmentManager, item.displayUrl, true)
                }
            }
        }
        mHeaderView.findViewById<RecyclerView>(R.id.mImageRv).adapter = mImgAdapter

        mHeaderAdapter = GoodExtraAdapter(mHeaderList)
        val layoutManager = FlexboxLayoutManager(this)
        layoutManager.flexDirection = FlexDirection.ROW
        mHeaderView.findViewById<RecyclerView>(R.id.mHeaderRv).layoutManager = layoutManager
        mHeaderView.findViewById<RecyclerView>(R.id.mHeaderRv).adapter = mHeaderAdapter

        // Hides the system keyboard and shows the custom VIN keyboard instead. The helper is built
        // on the first touch and reused after that. Returning false lets the touch still reach the
        // input, so it can take focus and place the cursor.
        mHeaderView.findViewById<CommonInputItem>(R.id.mItemVin).input.setOnTouchListener { _, _ ->
            KeyboardUtils.hideSoftInput(this@AddEnquiryCarItemActivity)
            if (mKeyboardUtil == null) {
                mKeyboardUtil = KeyboardUtil(
                    findViewById<LinearLayout>(R.id.mKeyParentView),
                    findViewById<VinKeyboardView>(R.id.mKeyboardView),
                    mHeaderView.findViewById<CommonInputItem>(R.id.mItemVin).input
                )
            }
            mKeyboardUtil?.showKeyboard()
            false
        }
        // Replaces any filters already on the input with one 17-character length limit. The
        // watcher relies on this cap, because it only acts at exactly 17 characters.
        var filters = arrayOf<InputFilter>()
        filters += InputFilter.LengthFilter(17)
        mHeaderView.findViewById<CommonInputItem>(R.id.mItemVin).input.filters = filters
        mHeaderView.findViewById<CommonInputItem>(R.id.mItemVin).setOnTextChangeListener(mVinListener)

        // The same VIN item responds to both touch and click: a touch opens the custom keyboard,
        // and a click starts the VIN scanner.
        setOnClickListener(mHeaderView.findViewById(R.id.mItemVin))
        setOnClickListener(mHeaderView.findViewById(R.id.mItemName))
        setOnClickListener(mHeaderView.findViewById(R.id.mItemType))
        setOnClickListener(mHeaderView.findViewById(R.id.mItemBrand))
        setOnClickListener(mHeaderView.findViewById(R.id.mItemUser))
        setOnClickListener(mHeaderView.findViewById(R.id.mRemarkLay))
        return mHeaderView
    }

    override fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.mCancelBtn -> {
                finish()
            }
            R.id.mConfirmBtn -> {
                // Reads every field exactly as displayed. For example, weight is the item's
                // right-hand text, which the VIN check sets in a form such as "1200 KG".
                // Validation happens in the presenter.
                val vin = mHeaderView.findViewById<CommonInputItem>(R.id.mItemVin).inputText
                val weight = mHeaderView.findViewById<CommonItem>(R.id.mItemWeight).rightText
                val hasPlate = mHeaderView.findViewById<RadioButton>(R.id.mHasPlate).isChecked
                val carNo = mHeaderView.findViewById<CommonInputItem>(R.id.mItemName).inputText
                val hasPart = mHeaderView.findViewById<RadioButton>(R.id.mHasPart).isChecked
                val price = mHeaderView.findViewById<CommonInputItem>(R.id.mItemPrice).inputText
                mPresenter.checkData(
                    this,
                    mCustomerInfo,
                    mCarType,
                    vin,
                    mBrandInfo,
                    weight,
                    hasPlate,
                    carNo,
                    hasPart,
                    mHeaderList,
                    price,
                    mImgList,
                    mDataList
                )
            }
            R.id.mItemName -> {
                // The scanners are started with index -1, and their results come back through the
                // PLATE_OCR and VIN_OCR handlers below.
                PlateScanActivity.startActivity(-1)
            }
            R.id.mItemType -> {
                startActivity(CarTypeListActivity::class.java)
            }
            R.id.mItemBrand -> {
                startActivity(ChooseBrandActivity::class.java)
            }
            R.id.mItemUser -> {
                CustomerListActivity.startActivity(false, true)
            }
            R.id.mItemVin->{
                VinScanActivity.startActivity(-1)
            }
            R.id.mRemarkLay -> {
                // Toggles the voice and text input panel and swaps the row's icon to match its
                // state.
                val chatLayout = findViewById<ChatLayout>(R.id.mChatLayout)
                if (chatLayout.visibility == View.VISIBLE) {
                    chatLayout.visibility = View.GONE
                    mHeaderView.findViewById<CommonItem>(R.id.mRemarkLay).setArrowRes(R.drawable.icon_chat_voice)
                } else {
                    chatLayout.visibility = View.VISIBLE
                    mHeaderView.findViewById<CommonItem>(R.id.mRemarkLay)
                        .setArrowRes(R.drawable.icon_arrow_b)
                }
            }
            R.id.mVinConfirm -> {
                // Safe calls are needed here because the keyboard helper exists only after the VIN
                // field has been touched once.
                mKeyboardUtil?.hideKeyboard()
            }
            R.id.mVinCancel -> {
                mKeyboardUtil?.hideKeyboard()
            }
        }
    }

    /**
     * Appends the newly chosen images after any existing ones, including images restored from edit
     * data.
     */
    override fun onUpload(localList: ArrayList<ImageEntity>) {
        mImgList.addAll(localList)
        mImgAdapter.setList(mImgList)
    }

    // 询价商品列表
    private val mOldGoodMapList = arrayListOf<GoodMapEntity>()

    /**
     * When editing, copies each saved part's selected state onto the fresh part with the same
     * goodsId, so a refetch does not lose the user's choices. For example, if saved part 5 is
     * selected and the fetched list contains goodsId 5 unselected, that entry becomes selected.
     * Parts that are not in the saved list keep the state the server returned.
     */
    override fun onGetPartList(goodMapList: ArrayList<GoodMapEntity>) {
        if (isEdit) {
            if (mOldGoodMapList.isNotEmpty()) {
                // 有之前的数据， 需要对比一下
                for (item in mOldGoodMapList) {
                    for (item2 in goodMapList) {
                        // id一样说明是同一商品
                        if (item.goodsId == item2.goodsId) {
                            item2.setSelected(item.isSelected)
                            goodMapList[goodMapList.indexOf(item2)] = item2
                        }
                    }
                }
            }

        }
        mHeaderList.clear()
        mHeaderList.addAll(goodMapList)
        mHeaderAdapter.setList(mHeaderList)
    }

    // 编辑回来的数据
    @BusUtils.Bus(tag = "EDIT_ENQUIRY_CAR_ITEM", sticky = true)
    fun onGetEditData(enquiryItem: AddEnquiryReq.EnquiryItem) {
        // Clears the sticky event so it is not delivered again later.
        BusUtils.removeSticky("EDIT_ENQUIRY_CAR_ITEM")
        // When a custId is present, custName is read with !! and so must also be present.
        mIndex = enquiryItem.index
        if (!StringUtils.isEmpty(enquiryItem.custId)) {
            val customer = CustomerListResp.Data()
            customer.id = enquiryItem.custId!!
            customer.name = enquiryItem.custName!!
            onGetCustomerInfo(customer)
        }

        val detail = enquiryItem.detail
        if (detail != null) {
            // 车辆类型
            val carType = OptionEntity()
            carType.name = detail.type
            onGetCarType(carType)
            // 车架号
            mHeaderView.findViewById<CommonInputItem>(R.id.mItemVin).clearListener()
            mHeaderView.findViewById<CommonInputItem>(R.id.mItemVin).inputText = detail.vin
            mHeaderView.findViewById<CommonInputItem>(R.id.mItemVin).setOnTextChangeListener(mVinListener)
            // 品牌信息
            val brandInfo = BrandEntity()
            brandInfo.brand = detail.brand
            if (!StringUtils.isEmpty(detail.series)) {
                brandInfo.series = detail.series!!
            }
            if (!StringUtils.isEmpty(detail.model)) {
                brandInfo.model = detail.model!!
            }
            onGetBrandInfo(brandInfo)
            // 重量
            if (!StringUtils.isEmpty(detail.carExtend?.vehicleQuality)) {
                // Weight is shown only when the saved vehicle quality is non-empty, in the same "N
                // KG" form that the VIN check uses.
                mHeaderView.findViewById<CommonItem>(R.id.mItemWeight).rightText = "${detail.carExtend?.vehicleQuality} KG"
            }
            // 有无车牌
            mHeaderView.findViewById<RadioButton>(R.id.mHasPlate).isChecked = detail.hasPlate
            mHeaderView.findViewById<RadioButton>(R.id.mNotPlate).isChecked = !detail.hasPlate
            // 车牌
            mHeaderView.findViewById<CommonInputItem>(R.id.mItemName).inputText = detail.carNumber
            // 是否询价主商品
            mHeaderView.findViewById<RadioButton>(R.id.mHasPart).isChecked = detail.hasPart
            mHeaderView.findViewById<RadioButton>(R.id.mNotPart).isChecked = !detail.hasPart
            // Keeps the saved parts so that onGetPartList can merge their selections into the list
            // fetched below.
            if (detail.hasPart) {
                // 有商品，记录下来以免被覆盖
                mOldGoodMapList.addAll(detail.parts)
            }
        }

        // 图片数据
        if (!enquiryItem.images.isNullOrEmpty()) {
            // Restored photos carry only an uploadUrl, which is taken from each image's name.
            for (item in enquiryItem.images!!) {
                val imageEntity = ImageEntity()
                imageEntity.uploadUrl = item.name
                mImgList.add(imageEntity)
            }
            mImgAdapter.setList(mImgList)
        }

        // 意向价
        if (!StringUtils.isEmpty(enquiryItem.intentionPrice)) {
            mHeaderView.findViewById<CommonInputItem>(R.id.mItemPrice).inputText =
                CommonUtils.fen2Yuan(enquiryItem.intentionPrice)
        }

        // 备注数据
        mDataList.addAll(enquiryItem.remark)
        mDataAdapter.setList(mDataList)

        // Fetching the part list here, after mOldGoodMapList is filled, is what makes the merge in
        // onGetPartList work in edit mode.
        mPresenter.getPartList(this)
    }


    // 车辆类型
    @BusUtils.Bus(tag = "FINISH_CHOOSE_CAR_TYPE")
    fun onGetCarType(type: OptionEntity) {
        // Also called directly from onGetEditData with a type that carries only a name.
        mCarType = type
        mHeaderView.findViewById<CommonItem>(R.id.mItemType).rightText = type.name
    }

    // 当前选中品牌
    @BusUtils.Bus(tag = "FINISH_CHOOSE_BRAND")
    fun onGetBrandInfo(info: BrandEntity) {
        // Also called by onGetEditData and onCheckVinSuccess, so the most recent of a pick, the
        // edit data or a VIN check decides the brand.
        mBrandInfo = info
        mHeaderView.findViewById<CommonItem>(R.id.mItemBrand).rightText = info.displayName
    }

    // 客户信息
    @BusUtils.Bus(tag = "CHOOSE_CUSTOMER")
    fun onGetCustomerInfo(info: CustomerListResp.Data) {
        mCustomerInfo = info
        mHeaderView.findViewById<CommonItem>(R.id.mItemUser).rightText = info.name
    }

    // 车架号识别
    @BusUtils.Bus(tag = "VIN_OCR")
    fun onIdentify(event: VinEvent) {
        // Bus entry point for scanner results. It hands the data and index to the presenter in the
        // same way as the view-interface callback below.
        onIdentify(event.data, event.index)
    }

    override fun onIdentify(data: VinIdentifyResp.Data?, currentIndex: Int) {
        mPresenter.getVinInfo(this, data, currentIndex)
    }

    // 获取车辆信息异常
    override fun onVinError(error: VinError, index: Int) {
        // "Correct" dismisses the dialog and re-runs identification with identifyVinAvoid for the
        // same VIN and index. "Incorrect" only dismisses it.
        val dialog =
            DialogUtils.getConfirmDialog("车架号异常提醒", error.errMsg, "正确", { dialog, _, _ ->
                dialog?.dismiss()
                mPresenter.identifyVinAvoid(mActivity, error.vin, index)
            }, "不正确", { dialog, _, _ ->
                dialog?.dismiss()
            })
        dialog?.showInActivity(this)
    }

    // 车辆信息校验失败
    override fun onCheckVinError(errMsg: String) {
        onCheckError(errMsg)
        // Clearing the field runs the watcher's empty branch, which resets the hint text and hides
        // the confirm button.
        mHeaderView.findViewById<CommonInputItem>(R.id.mItemVin).inputText = ""
    }

    // 车辆信息校验成功
    override fun onCheckVinSuccess(data: VinIdentifyResp.Data?, currentIndex: Int) {
        data?.let {
            // The watcher is detached while the identified VIN is written back, so the value does
            // not start another identification, and is then attached again.
            mHeaderView.findViewById<CommonInputItem>(R.id.mItemVin).clearListener()
            mHeaderView.findViewById<CommonInputItem>(R.id.mItemVin).inputText=it.vin
            mHeaderView.findViewById<CommonInputItem>(R.id.mItemVin).setOnTextChangeListener(mVinListener)
            mHeaderView.findViewById<CommonItem>(R.id.mItemWeight).rightText = "${it.weight} KG"
            findViewById<TextView>(R.id.mInfoTxt).text = it.name
            findViewById<TextView>(R.id.mVinConfirm).visibility = View.VISIBLE


            // Replaces any brand chosen earlier with the identified brand. Series and model are
            // set only when non-empty, so for empty ones the entity keeps its own defaults.
            mBrandInfo = BrandEntity()
            mBrandInfo?.brand = it.brand
            if (!StringUtils.isEmpty(it.series)){
                mBrandInfo?.series = it.series!!
            }
            if (!StringUtils.isEmpty(it.model)){
                mBrandInfo?.model = it.model!!
            }
            onGetBrandInfo(mBrandInfo!!)
        }
    }

    // 车牌识别结果
    @BusUtils.Bus(tag = "PLATE_OCR")
    fun onIdentifyPlate(event: PlateEvent) {
        // Puts the scanned plate text into the plate input and replaces whatever was typed there.
        mHeaderView.findViewById<CommonInputItem>(R.id.mItemName).inputText = event.plate
    }


    override fun onCheckSuccess(enquiryItem: AddEnquiryReq.EnquiryItem) {
        // Stamps the result with mIndex, which stays -1 for a new entry. The edit flag then
        // decides which tag is posted before the screen closes.
        enquiryItem.index = mIndex
        if (isEdit) {
            // 编辑
            BusUtils.post("EDIT_ENQUIRY_CAR_ITEM", enquiryItem)
        } else {
            // 新增
            BusUtils.post("ADD_ENQUIRY_CAR_ITEM", enquiryItem)
        }
        finish()
    }


}
