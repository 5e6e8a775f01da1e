/*
 * Collects one car's details for a batch entry and hands them to AddBatchCarPresenter.checkData
 * when confirm is tapped. The details are a VIN typed on a custom keyboard or scanned, a plate
 * number, a plate-count choice, a grid of photos, a scanned code and a chosen charger record. Data
 * arrives three ways: from user edits, from presenter callbacks such as onIdentify and onUpload,
 * and from BusUtils tagged events. Two of those events are sticky and can prefill the screen for
 * editing. Shared fields tie these paths together: mDataList backs the photo grid,
 * mCurrentPosition tells onUpload which grid slot an upload fills, and mBrandInfo and mWeight hold
 * the last VIN identification. The lateinit header and footer views are only created in
 * initAdapter, so every handler that reads them assumes doBusiness has already run.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UriUtils
import com.coder.zzq.smartshow.dialog.ClickListDialog
import com.ypx.imagepicker.bean.ImageItem
import kotlinx.android.synthetic.main.activity_add_batch_car.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.BrandEntity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.AddBatchCarReq
import net.rennetec.dismantling.data.response.MacroListResp
import net.rennetec.dismantling.data.response.VinIdentifyResp
import net.rennetec.dismantling.event.PlateEvent
import net.rennetec.dismantling.event.VinEvent
import net.rennetec.dismantling.mvp.presenter.AddBatchCarPresenter
import net.rennetec.dismantling.mvp.view.AddBatchCarView
import net.rennetec.dismantling.net.VinError
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.utils.KeyboardUtil
import net.rennetec.dismantling.utils.UploadImageInfoUtil
import net.rennetec.dismantling.widget.CommonItem

class AddBatchCarActivity : BaseUploadActivity<AddBatchCarPresenter>(), AddBatchCarView {

    /**
     * Header inflated in getHeaderView; it holds the VIN field, plate field and plate-count radio
     * group, and handlers look its children up by id each time instead of caching them.
     */
    private lateinit var mHeaderView: View
    private lateinit var mFooterView: View
    private lateinit var mDataAdapter: ChooseImgAdapter
    /**
     * The one list shown by mDataAdapter; every change is followed by setList so the grid
     * refreshes. It starts with a single special carPlate slot.
     */
    private val mDataList: ArrayList<ImageEntity> = arrayListOf()
    /**
     * Created lazily on the first touch of the VIN field, then reused for showing and hiding the
     * custom keyboard.
     */
    private var mKeyboardUtil: KeyboardUtil? = null

    /**
     * -1 means the next upload result is appended to the grid; a value of 0 or more means the
     * first uploaded item fills the uploadUrl of the slot at that index.
     */
    private var mCurrentPosition = -1
    /**
     * Built either from VIN identification or from edit data, and sent to checkData as is, so it
     * may be null.
     */
    private var mBrandInfo :BrandEntity? = null
    private var mCharger: MacroListResp.Data? = null

    /**
     * Only set by onGetCarInfo when an existing car is edited; it stays null for a new car.
     */
    private var mCarId:String? = null

    /**
     * Reacts only after the text changes. At exactly 17 characters, the most the length filter
     * allows, it starts identification with index -1. An empty field restores the hint and hides
     * the confirm button. Any other length just shows the count, so the 16th character shows 16
     * and the 17th triggers identifyVin.
     */
    private val mVinListener = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            if (s.length == 17) {
                mInfoTxt.text = "当前输入了${s.length}位"
                mPresenter.identifyVin(mActivity, s.toString(), -1)
            } else if (s.isEmpty()) {
                mInfoTxt.text = StringUtils.getString(R.string.add_customer_car_hint)
                mVinConfirm.visibility = View.GONE
            } else {
                mInfoTxt.text = "当前输入了${s.length}位"
            }
        }
    }



    companion object {
        const val DETAIL_ID = "DETAIL_ID"
        /**
         * Puts detailId under DETAIL_ID. doBusiness reads it back and falls back to an empty
         * string when the bundle lacks it.
         */
        fun startActivity(detailId:String){
            val bundle = Bundle()
            bundle.putString(DETAIL_ID,detailId)
            ActivityUtils.startActivity(bundle,AddBatchCarActivity::class.java)
        }

    }

    private var mDetailId = ""
    /**
     * Filled by onGetMacroList; the list dialog in onGetMacroType indexes straight into it.
     */
    private var mMacroList:ArrayList<MacroListResp.Data> = arrayListOf<MacroListResp.Data>()
    /**
     * Curb weight from the last VIN identification, or an empty string when none was returned; it
     * is shown in the VIN description and passed to checkData.
     */
    private var mWeight = ""
    override fun bindLayout(): Int  = R.layout.activity_add_batch_car

    override fun createPresenter(): AddBatchCarPresenter = AddBatchCarPresenter()

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    /**
     * Registering through the base setOnClickListener routes these clicks to onViewClicked.
     */
    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(mConfirmBtn)
        setOnClickListener(mCancelBtn)
        setOnClickListener(mVinConfirm)
        setOnClickListener(mVinCancel)
    }

    override fun doBusiness(bundle: Bundle?) {
        // The bundle may be null, in which case mDetailId keeps its empty default.
        bundle?.apply {
            mDetailId = this.getString(DETAIL_ID,"")
        }
        initAdapter()
        mPresenter.getData(this)
    }

    /**
     * Sets up a three-column grid seeded with the special plate slot. Because that slot has
     * isSpecial set, tapping it while it has no uploadUrl picks one image into that exact
     * position.
     */
    private fun initAdapter(){
        mDataRv.layoutManager = GridLayoutManager(this,3)
        val mPlateEntity = ImageEntity().apply {
            field = "carPlate"
            name = UploadImageInfoUtil.getTypeDesc(field)
            isSpecial = true
        }
        mDataList.add(mPlateEntity)
        mDataAdapter = ChooseImgAdapter(mDataList)
        //添加头布局
        mDataAdapter.setHeaderView(getHeaderView())
        //添加底部布局
        mDataAdapter.setFooterView(getFooterView())
        // A child-view click removes the entry at that position; this is the only path that
        // shrinks the list.
        mDataAdapter.setOnItemChildClickListener { adapter, view, position ->
            mDataList.removeAt(position)
            mDataAdapter.setList(mDataList)
        }
        // Decides per entry what a tap does. An empty special slot records its position and calls
        // chooseImg with 1. A filled special slot or an ordinary photo opens a preview. The add
        // button resets mCurrentPosition to -1 and calls chooseImg with 9, so onUpload appends the
        // results.
        mDataAdapter.setOnItemClickListener { adapter, view, position ->
            val entity = mDataList[position]
            if (entity.isSpecial){
                //专属位置图片
                if (StringUtils.isEmpty(entity.uploadUrl)){
                    mCurrentPosition = position
                    mPresenter.chooseImg(mActivity,1)
                }else{
                    PhotoDialog().showDialog(supportFragmentManager,entity.displayUrl,true)
                }
            } else if (entity.isAddBtn) {
                mCurrentPosition = -1
                mPresenter.chooseImg(mActivity, 9)
            } else {
                PhotoDialog().showDialog(supportFragmentManager, entity.displayUrl, true)
            }
        }

        mDataRv.adapter = mDataAdapter
    }

    private fun getHeaderView():View{
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_add_batch_car,mDataRv,false)
        // Hides the system soft keyboard before showing the custom one. Returning false leaves the
        // touch unconsumed, so the EditText still handles it itself.
        mHeaderView.findViewById<EditText>(R.id.mItemVin).setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                KeyboardUtils.hideSoftInput(this@AddBatchCarActivity)
                if (mKeyboardUtil == null)
                    mKeyboardUtil = KeyboardUtil(mKeyParentView,mKeyboardView,mHeaderView.findViewById<EditText>(R.id.mItemVin))
                mKeyboardUtil?.showKeyboard()
                return false
            }
        })
        //添加过滤器，限制输入17位
        var inputFilter = arrayOf<InputFilter>()
        inputFilter = inputFilter.plus(InputFilter.LengthFilter(17))
        mHeaderView.findViewById<EditText>(R.id.mItemVin).filters = inputFilter
        // The watcher is attached after the filter, so it never sees more than 17 characters.
        mHeaderView.findViewById<EditText>(R.id.mItemVin).addTextChangedListener(mVinListener)
        setOnClickListener(mHeaderView.findViewById<ImageView>(R.id.mItemVinBtn))
        setOnClickListener(mHeaderView.findViewById<ImageView>(R.id.mItemNameBtn))
        return mHeaderView
    }

    private fun getFooterView():View{
        mFooterView = LayoutInflater.from(this).inflate(R.layout.footer_add_batch_car,mDataRv,false)
        // All three footer controls route their clicks to onViewClicked.
        setOnClickListener(mFooterView.findViewById<TextView>(R.id.mScanBtn))
        setOnClickListener(mFooterView.findViewById<CommonItem>(R.id.mItemCode))
        setOnClickListener(mFooterView.findViewById<CommonItem>(R.id.mMacroType))
        return mFooterView
    }

    override fun onViewClicked(view: View?) {
        when(view?.id){
            R.id.mItemVinBtn -> {
                // The VIN and plate scanners are launched with index -1, the same index used for
                // typed VIN identification.
                VinScanActivity.startActivity(-1)
            }
            R.id.mItemNameBtn ->{
                PlateScanActivity.startActivity(-1)
            }
            R.id.mScanBtn,R.id.mItemCode -> {
                ScanActivity.startActivity(0)
            }
            R.id.mVinConfirm ->{
                mKeyboardUtil?.hideKeyboard()
            }
            R.id.mVinCancel ->{
                mKeyboardUtil?.hideKeyboard()
            }
            // Every value is read from the views at click time, not from cached fields, apart from
            // the weight, brand, photos, charger and car id.
            R.id.mConfirmBtn -> {
                mPresenter.checkData(
                    this,
                    mDetailId,
                    mHeaderView.findViewById<EditText>(R.id.mItemVin).text.toString(),
                    mHeaderView.findViewById<RadioGroup>(R.id.mPrepayGroup).checkedRadioButtonId,
                    mHeaderView.findViewById<EditText>(R.id.mItemName).text.toString(),
                    mWeight,
                    mBrandInfo,
                    mDataList,
                    mFooterView.findViewById<CommonItem>(R.id.mItemCode).leftText,
                    mCharger,
                    mCarId
                )
            }
            R.id.mCancelBtn -> {
                finish()
            }
            R.id.mMacroType -> {
                mPresenter.getMicroType(mMacroList)
            }
        }
    }

    /**
     * With a null charger, all three rows get a null right text.
     */
    private fun showChargerInfo(){
        mFooterView.findViewById<CommonItem>(R.id.mMacroType).rightText = mCharger?.businessCode
        mFooterView.findViewById<CommonItem>(R.id.mCarType).rightText = mCharger?.carType
        mFooterView.findViewById<CommonItem>(R.id.mCarOwner).rightText = mCharger?.carAgent
    }

    /**
     * Writes the code into the code row and swaps the scan button for the scanned-code layout.
     */
    @BusUtils.Bus(tag = "CODE_TEXT")
    fun onGetCode(code:String){
        mFooterView.findViewById<CommonItem>(R.id.mItemCode).leftText = code
        mFooterView.findViewById<LinearLayout>(R.id.mScanLay).visibility = View.VISIBLE
        mFooterView.findViewById<TextView>(R.id.mScanBtn).visibility = View.GONE
    }

    /**
     * First fills the VIN through the same path as typed identification. If a photo path is
     * present, it puts the photo in the slot whose field is vin, creating and appending one when
     * none exists. It then uploads only that entity, with mCurrentPosition pointing at the slot,
     * so onUpload copies the returned uploadUrl there. When several slots match, the loop leaves
     * the last one selected.
     */
    @BusUtils.Bus(tag = "VIN_OCR")
    fun onIdentify(event : VinEvent){
        //识别VIN码
        onIdentify(event.data,event.index)
        //保存VIN码照片
        if (!StringUtils.isEmpty(event.imgPath)){
            var vinEntity:ImageEntity? = null
            for (current in mDataList){
                if (current.field == "vin"){
                    vinEntity = current
                    val imageItem = ImageItem()
                    imageItem.uriPath = UriUtils.file2Uri(FileUtils.getFileByPath(event.imgPath)).toString()
                    vinEntity.imageItem = imageItem
                    mCurrentPosition = mDataList.indexOf(current)
                }
            }
            if (vinEntity == null){
                vinEntity = ImageEntity()
                vinEntity.field = "vin"
                vinEntity.name = "VIN照片"
                val imageItem = ImageItem()
                imageItem.uriPath = UriUtils.file2Uri(FileUtils.getFileByPath(event.imgPath)).toString()
                vinEntity.imageItem = imageItem
                mDataList.add(vinEntity)
                // The new slot was just appended, so this index equals mDataList.size - 1.
                mCurrentPosition = mDataList.indexOf(vinEntity)
            }
            // A one-item list keeps onUpload's localList[0] aligned with the slot at
            // mCurrentPosition.
            val tempList = arrayListOf<ImageEntity>()
            tempList.add(vinEntity)
            mPresenter.upload(this,tempList)
        }


    }

    /**
     * Sets the plate text and attaches the photo to the carPlate slot. If no entry has field
     * carPlate, the photo is not stored and nothing is uploaded.
     */
    @BusUtils.Bus(tag = "PLATE_OCR")
    fun onIdentifyPlate(event:PlateEvent){
        mHeaderView.findViewById<EditText>(R.id.mItemName).setText(event.plate)
        var vinEntity:ImageEntity? = null
        for (current in mDataList){
            if (current.field == "carPlate"){
                vinEntity = current
                val imageItem = ImageItem()
                imageItem.uriPath = UriUtils.file2Uri(FileUtils.getFileByPath(event.imgPath)).toString()
                vinEntity.imageItem = imageItem
                mCurrentPosition = mDataList.indexOf(current)
            }
        }
        if (vinEntity != null){
            val tempList = arrayListOf<ImageEntity>()
            tempList.add(vinEntity)
            mPresenter.upload(this,tempList)
        }

    }

    /**
     * Removing the sticky event right away means it is delivered once and is not replayed to later
     * instances of this screen.
     */
    @BusUtils.Bus(tag = "ADD_BATCH_CAR", sticky = true)
    fun onGetChargerInfo(charger:MacroListResp.Data?){
        BusUtils.removeSticky("ADD_BATCH_CAR")
        mCharger = charger
        showChargerInfo()
    }

    /**
     * Prefills the screen from an existing car's data and clears the sticky event so it is handled
     * only once.
     */
    @BusUtils.Bus(tag = "EDIT_BATCH_CAR", sticky = true)
    fun onGetCarInfo(data:AddBatchCarReq){
        BusUtils.removeSticky("EDIT_BATCH_CAR")
        mCarId = data.carId
        // Detaching the watcher while restoring the VIN stops a 17-character value from starting a
        // new identification.
        mHeaderView.findViewById<EditText>(R.id.mItemVin).removeTextChangedListener(mVinListener)
        mHeaderView.findViewById<EditText>(R.id.mItemVin).setText(data.vin)
        mHeaderView.findViewById<EditText>(R.id.mItemVin).addTextChangedListener(mVinListener)
        mHeaderView.findViewById<TextView>(R.id.mItemVinDesc).text = data.brandInfo
        // A plate count of "2", "1" or "0" checks mHas, mHas1 or mNot; any other value leaves all
        // three unchecked.
        mHeaderView.findViewById<RadioButton>(R.id.mHas).isChecked = (data.plateCount == "2")
        mHeaderView.findViewById<RadioButton>(R.id.mHas1).isChecked = (data.plateCount == "1")
        mHeaderView.findViewById<RadioButton>(R.id.mNot).isChecked = (data.plateCount == "0")
        mHeaderView.findViewById<EditText>(R.id.mItemName).setText(data.carNumber)
        // Only non-empty fields overwrite the BrandEntity defaults.
        mBrandInfo = BrandEntity().apply {
            if (!StringUtils.isEmpty(data.brand)){
                brand = data.brand!!
            }
            if (!StringUtils.isEmpty(data.series)){
                series = data.series!!
            }
            if (!StringUtils.isEmpty(data.model)){
                model = data.model!!
            }
            if (!StringUtils.isEmpty(data.year)){
                year = data.year
            }
        }
        //重新处理车型
        mHeaderView.findViewById<TextView>(R.id.mItemVinDesc).text = "${mBrandInfo?.displayName} 识别车型库整备质量 : $mWeight"
        //把新车详情中的照片重新加进来
        val images = data.images
        // For each image, every entry except the add button is visited. An image with no code
        // becomes a new entity holding only its uploadUrl. A code equal to the entry's field
        // updates that entry's uploadUrl. Any other code becomes a new entity with that field and
        // its type description. New entities are collected separately and appended after the
        // loops, because adding to mDataList while forEach walks it would throw
        // ConcurrentModificationException.
        val newImages = arrayListOf<ImageEntity>()
        if (!images.isNullOrEmpty()){
            images.forEach { image ->
                mDataList.forEach {
                    if (!it.isAddBtn){
                        if (StringUtils.isEmpty(image.code)){
                            val imageEntity = ImageEntity()
                            imageEntity.uploadUrl = image.name
                            newImages.add(imageEntity)
                        } else {
                            if (image.code == it.field){
                                it.uploadUrl = image.name
                                mDataList.set(mDataList.indexOf(it),it)
                            } else {
                                val imageEntity = ImageEntity()
                                imageEntity.uploadUrl = image.name
                                imageEntity.field = image.code
                                imageEntity.name = UploadImageInfoUtil.getTypeDesc(image.code)
                                newImages.add(imageEntity)
                            }
                        }
                    }

                }
            }
        }
        mDataList.addAll(newImages)
        mDataAdapter.setList(mDataList)

        // Reuses onGetCode so a restored code shows the same layout as a freshly scanned one.
        if (!StringUtils.isEmpty(data.randomCode))
            onGetCode(data.randomCode!!)

        mCharger = data.charger
        showChargerInfo()

    }


    /**
     * A negative position appends every uploaded entity. Otherwise only the first item's uploadUrl
     * is copied into the recorded slot, and an empty result leaves the grid unchanged. For
     * example, with position 0 and results [e], mDataList[0] takes e.uploadUrl and keeps its own
     * field and name.
     */
    override fun onUpload(localList: ArrayList<ImageEntity>) {
        if (mCurrentPosition < 0){
            //如果current为负数，说明是通过添加按钮选择的图片
            mDataList.addAll(localList)
        } else {
            if (localList.isNotEmpty()){
                val newEntity = localList[0]
                val currentEntity = mDataList[mCurrentPosition]
                currentEntity.uploadUrl = newEntity.uploadUrl
                mDataList[mCurrentPosition] = currentEntity
            }
        }
        mDataAdapter.setList(mDataList)
    }

    override fun onIdentify(data: VinIdentifyResp.Data?, currentIndex: Int) {
        //识别VIN成功
        onCheckVinSuccess(data,currentIndex)
    }

    /**
     * Confirming the VIN as correct repeats identification through identifyVinAvoid with the same
     * VIN and index; the other button only dismisses the dialog.
     */
    override fun onVinError(error: VinError,index: Int) {
        DialogUtils.getConfirmDialog("车架号异常提醒",error.errMsg,"正确",{ dialog, _, _ ->
            dialog?.dismiss()
            mPresenter.identifyVinAvoid(mActivity,error.vin,index)
        },"不正确",{ dialog, _, _ ->
            dialog?.dismiss()
        })?.showInActivity(this)
    }

    override fun onCheckVinError(errMsg: String) {
        onCheckError(errMsg)
        // Clearing the text fires the watcher's empty branch, which restores the hint and hides
        // the confirm button.
        mHeaderView.findViewById<EditText>(R.id.mItemVin).text.clear()
    }

    /**
     * Does nothing for null data. Otherwise the watcher is detached while the VIN is written back,
     * so the 17-character text does not start identification again. After that, the weight, the
     * info text, the confirm button and the brand description are updated together.
     */
    override fun onCheckVinSuccess(data: VinIdentifyResp.Data?, currentIndex: Int) {
        data?.apply {
            mHeaderView.findViewById<EditText>(R.id.mItemVin).removeTextChangedListener(mVinListener)
            mHeaderView.findViewById<EditText>(R.id.mItemVin).setText(data.vin)
            mHeaderView.findViewById<EditText>(R.id.mItemVin).addTextChangedListener(mVinListener)
            mWeight = if (StringUtils.isEmpty(data.weight)) ""  else data.weight!!
            mInfoTxt.text = name
            mVinConfirm.visibility = View.VISIBLE
            mBrandInfo = BrandEntity().apply {
                brand = data.brand
                if (!StringUtils.isEmpty(data.series)){
                    series = data.series!!
                }
                if (!StringUtils.isEmpty(data.model)){
                    model = data.model!!
                }
                if (!StringUtils.isEmpty(data.year)){
                    year = data.year
                }
            }
            mHeaderView.findViewById<TextView>(R.id.mItemVinDesc).text = "${mBrandInfo?.displayName} 识别车型库整备质量 : $mWeight"
        }
    }

    override fun onGetMacroList(data: List<MacroListResp.Data>?) {
        // A null or empty result keeps the previous list instead of clearing it.
        if (!data.isNullOrEmpty()){
            mMacroList.clear()
            mMacroList.addAll(data)
        }
    }

    /**
     * The tapped position indexes mMacroList directly, so the options must be in the same order as
     * mMacroList.
     */
    override fun onGetMacroType(list : ArrayList<OptionEntity>) {
        DialogUtils.getListDialog("选择送车业务员号",list,object : ClickListDialog.OnItemClickListener{
            override fun onItemClick(dialog: ClickListDialog?, position: Int, s: Any?) {
                dialog?.dismiss()
                mCharger = mMacroList[position]
                showChargerInfo()
            }

        })?.showInActivity(this)
    }

    /**
     * Posts REFRESH_DATA before closing the screen.
     */
    override fun onSuccess() {
        BusUtils.post("REFRESH_DATA")
        ToastUtils.showLong("添加成功")
        finish()
    }

}
