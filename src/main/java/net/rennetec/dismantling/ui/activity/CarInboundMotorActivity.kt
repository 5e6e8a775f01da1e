/*
 * Collects the data for one inbound motor part (scanned codes, photos, extra goods and a set of
 * chosen attributes) and passes it all to the presenter's checkData. Setup runs through
 * doBusiness: it reads the part id and count, builds the photo grid with a header (code list, scan
 * button, count hint) and a footer (attribute rows, extras, remarks, location), then requests the
 * detail. Results return through view callbacks and two bus subscriptions. These edit the shared
 * lists and redraw their adapters. The mCurrent fields record which request is pending, so each
 * later callback knows which row, slot or field to fill.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager

import kotlinx.android.synthetic.main.activity_car_inbound_motor.*

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.GoodMapEntity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.response.CarInboundPartDetailResp
import net.rennetec.dismantling.data.response.MotorBrandModelResp
import net.rennetec.dismantling.event.ScanEvent
import net.rennetec.dismantling.mvp.presenter.CarInboundMotorPresenter
import net.rennetec.dismantling.mvp.view.CarInboundMotorView
import net.rennetec.dismantling.ui.adapter.CarInboundPartItemAdapter
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.adapter.GoodExtraAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.widget.CommonInputItem
import net.rennetec.dismantling.widget.CommonItem
import net.rennetec.dismantling.widget.RemarkEditText

class CarInboundMotorActivity : BaseUploadActivity<CarInboundMotorPresenter>(), CarInboundMotorView {
    /**
     * Stays empty when no bundle or id is given, and then doBusiness sends no detail request.
     */
    private var mPartId = ""
    /**
     * Expected number of scanned codes, parsed from a string extra; it is compared with
     * mItemList.size to drive the hint and the scan button.
     */
    private var mPartCount = 0

    /**
     * Photo entries shown in the grid; entries flagged isSpecial are fixed slots that are cleared
     * rather than removed, and the presenter's image list is inserted at the front.
     */
    private val mDataList = ArrayList<ImageEntity>()
    /**
     * Scanned codes in the order they arrived; a rescan overwrites one position in place.
     */
    private val mItemList = ArrayList<String>()
    private val mExtraList = ArrayList<GoodMapEntity>()

    private lateinit var mHeaderView: View
    private lateinit var mFooterView: View
    private lateinit var mItemAdapter: CarInboundPartItemAdapter
    private lateinit var mDataAdapter: ChooseImgAdapter
    private lateinit var mExtraAdapter: GoodExtraAdapter

    // index of the scanned code to replace, -1 appends new codes
    private var mCurrentIndex = -1
    /**
     * -1 means the general add button asked for images, so onUpload appends them; otherwise it
     * holds the position of the special slot that receives the first uploaded image.
     */
    private var mCurrentUploadIndex = -1
    /**
     * Holds one of the CHOOSE_ constants; starting at -1 means showItem and onGetBrandResult
     * change no row until a field has been picked.
     */
    private var mCurrentType = -1
    /**
     * Last result from the brand chooser, replaced by both brand and model picks, and passed along
     * with every attribute list request.
     */
    private var mBrandInfo: MotorBrandModelResp.Data? = null

    override fun bindLayout(): Int {
        return R.layout.activity_car_inbound_motor
    }

    override fun createPresenter(): CarInboundMotorPresenter {
        return CarInboundMotorPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(mConfirmBtn)
    }

    /**
     * initAdapter must run before getDetail, because onGetDetail and checkCount write into
     * mHeaderView, which only exists once getHeaderView has run. For example, a PART_COUNT of "3"
     * becomes 3 through formatInt.
     */
    override fun doBusiness(bundle: Bundle?) {
        if (null != bundle) {
            mPartId =
                bundle.getString(PART_ID, "")
            mPartCount = CommonUtils.formatInt(bundle.getString(PART_COUNT, "0"))
        }
        initAdapter()
        if (!StringUtils.isEmpty(mPartId)) {
            mPresenter.getDetail(this, mPartId)
        }
    }

    private fun initAdapter() {
        mDataRv.layoutManager = GridLayoutManager(this, 3)
        mDataAdapter = ChooseImgAdapter(mDataList)
        // Delete action on a photo: a special slot only loses its image and upload URL and keeps
        // its place, while any other entry is removed from the list.
        mDataAdapter.setOnItemChildClickListener { _, _, position ->
            val item = mDataList[position]
            if (item.isSpecial) {
                item.uploadUrl = ""
                item.imageItem = null
                mDataList[position] = item
            } else {
                mDataList.removeAt(position)
            }
            mDataAdapter.setList(mDataList)
        }
        // Tap action: the two add buttons open the picker and record where the result should go;
        // any other entry with a display URL opens a preview.
        mDataAdapter.setOnItemClickListener { _, _, position ->
            val item = mDataList[position]
            if (item.isAddBtn) {
                mCurrentUploadIndex = -1
                mPresenter.chooseImg(this@CarInboundMotorActivity, 9)
            } else if (item.isSpecialAddBtn) {
                mCurrentUploadIndex = position
                mPresenter.chooseImg(this@CarInboundMotorActivity, 1)
            } else if (!StringUtils.isEmpty(item.displayUrl)) {
                PhotoDialog().showDialog(supportFragmentManager, item.displayUrl, true)
            }
        }
        // Header and footer are built here, so every lateinit view and adapter that later
        // callbacks use is set before any presenter result can arrive.
        mDataAdapter.setHeaderView(getHeaderView())
        mDataAdapter.setFooterView(getFooterView())
        mDataRv.adapter = mDataAdapter
    }

    private fun getHeaderView(): View {
        mHeaderView =
            LayoutInflater.from(this).inflate(R.layout.header_car_inbound_motor, mDataRv, false)
        val itemRv = mHeaderView.findViewById<RecyclerView>(R.id.mItemRv)
        itemRv.layoutManager = LinearLayoutManager(this)
        mItemAdapter = CarInboundPartItemAdapter(mItemList, false)
        // Tapping an existing code stores its position and asks for a single code, so
        // onGetScanResult replaces that entry instead of appending.
        mItemAdapter.setOnItemClickListener { _, _, position ->
            mCurrentIndex = position
            go2Scan(1)
        }
        itemRv.adapter = mItemAdapter
        setOnClickListener(mHeaderView.findViewById<TextView>(R.id.mScanBtn))
        return mHeaderView
    }


    private fun getFooterView(): View {
        mFooterView =
            LayoutInflater.from(this).inflate(R.layout.footer_car_inbound_motor, mDataRv, false)
        // Row flex direction lets the extra goods wrap across lines instead of scrolling in one
        // column.
        val layoutManager = FlexboxLayoutManager(this)
        layoutManager.flexDirection = FlexDirection.ROW
        val extraRv = mFooterView.findViewById<RecyclerView>(R.id.mExtraRv)
        extraRv.layoutManager = layoutManager
        mExtraAdapter = GoodExtraAdapter(mExtraList)
        extraRv.adapter = mExtraAdapter
        setOnClickListener(mFooterView.findViewById<CommonItem>(R.id.mBrandLay))
        setOnClickListener(mFooterView.findViewById<CommonItem>(R.id.mModelLay))
        setOnClickListener(mFooterView.findViewById<CommonItem>(R.id.mOilTypeLay))
        setOnClickListener(mFooterView.findViewById<CommonItem>(R.id.mEngineTextureLay))
        setOnClickListener(mFooterView.findViewById<CommonItem>(R.id.mGasDisplacementLay))
        setOnClickListener(mFooterView.findViewById<CommonItem>(R.id.mGearboxTextureLay))
        setOnClickListener(mFooterView.findViewById<CommonItem>(R.id.mAmLay))
        return mFooterView
    }

    /**
     * The scan screen is opened with a fixed type and the number of codes wanted; its codes come
     * back through the SCAN_RESULT_EVENT subscription.
     */
    private fun go2Scan(count: Int) {
        val bundle = Bundle()
        bundle.putInt("SCAN_TYPE", 5)
        bundle.putInt("SCAN_COUNT", count)
        startActivity(ScanActivity::class.java, bundle)
    }

    /**
     * Fills the hint with expected, scanned and remaining counts; for example 5 expected and 2
     * scanned gives 5, 2 and 3.
     */
    private fun checkCount() {
        mHeaderView.findViewById<TextView>(R.id.mNumberHint).text = StringUtils.getString(
            R.string.car_inbound_part_hint, mPartCount, mItemList.size, mPartCount - mItemList.size
        )
    }

    /**
     * Stores the type first so that showItem can route the picked option when onGetChooseList
     * answers; the brand and model row texts and mBrandInfo go with every request.
     */
    private fun getChooseList(type: Int) {
        mCurrentType = type
        val brandItem = mFooterView.findViewById<CommonItem>(R.id.mBrandLay)
        val modelItem = mFooterView.findViewById<CommonItem>(R.id.mModelLay)
        mPresenter.getChooseList(brandItem.rightText, modelItem.rightText, mBrandInfo, mCurrentType)
    }

    override fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.mScanBtn -> {
                // Reset to -1 so the new codes are appended, asking only for the codes still
                // missing: 5 expected and 2 scanned asks for 3.
                mCurrentIndex = -1
                go2Scan(mPartCount - mItemList.size)
            }
            R.id.mBrandLay -> {
                // Set before the chooser opens so that onGetBrandResult writes into the brand row.
                mCurrentType = CHOOSE_BRAND
                net.rennetec.dismantling.ui.activity.ChooseInboundMotorBrandActivity.startActivity()
            }
            R.id.mModelLay -> {
                val brandItem = mFooterView.findViewById<CommonItem>(R.id.mBrandLay)
                // The model chooser is opened with the brand text, so a brand must be picked
                // first; otherwise an error is shown and nothing opens.
                if (StringUtils.isEmpty(brandItem.rightText)) {
                    onCheckError("请先选择品牌")
                    return
                }
                mCurrentType = CHOOSE_MODEL
                net.rennetec.dismantling.ui.activity.ChooseInboundMotorBrandActivity.startActivity(
                    brandItem.rightText
                )
            }
            R.id.mOilTypeLay -> {
                getChooseList(CHOOSE_OIL_TYPE)
            }
            R.id.mEngineTextureLay -> {
                getChooseList(CHOOSE_ENGINE_TEXTURE)
            }
            R.id.mGasDisplacementLay -> {
                getChooseList(CHOOSE_GAS_DISPLACEMENT)
            }
            R.id.mGearboxTextureLay -> {
                getChooseList(CHOOSE_GEARBOX_TEXTURE)
            }
            R.id.mAmLay -> {
                getChooseList(CHOOSE_GEARBOX_TYPE)
            }
            // Reads every footer value at press time and hands them, together with the id, count
            // and the three lists, to the presenter's checkData.
            R.id.mConfirmBtn -> {
                val brandText = mFooterView.findViewById<CommonItem>(R.id.mBrandLay).rightText
                val modelText = mFooterView.findViewById<CommonItem>(R.id.mModelLay).rightText
                val oilText = mFooterView.findViewById<CommonItem>(R.id.mOilTypeLay).rightText
                val engineText =
                    mFooterView.findViewById<CommonItem>(R.id.mEngineTextureLay).rightText
                val gasText =
                    mFooterView.findViewById<CommonItem>(R.id.mGasDisplacementLay).rightText
                val gearboxText =
                    mFooterView.findViewById<CommonItem>(R.id.mGearboxTextureLay).rightText
                val amText = mFooterView.findViewById<CommonItem>(R.id.mAmLay).rightText
                val remarks = mFooterView.findViewById<RemarkEditText>(R.id.mRemarkLay).remarks
                val position =
                    mFooterView.findViewById<CommonInputItem>(R.id.mRepositoryLocation).inputText
                mPresenter.checkData(
                    this, mPartId, mPartCount, mItemList, mDataList, mExtraList,
                    brandText, modelText, oilText, engineText, gasText, gearboxText,
                    amText, remarks, position
                )
            }
        }
    }

    /**
     * Routes the picked option name to the row for mCurrentType; CHOOSE_BRAND and CHOOSE_MODEL
     * have no branch here, because those rows are filled by onGetBrandResult.
     */
    private fun showItem(name: String) {
        when (mCurrentType) {
            CHOOSE_OIL_TYPE -> {
                val item = mFooterView.findViewById<CommonItem>(R.id.mOilTypeLay)
                item.rightText = name
            }
            CHOOSE_ENGINE_TEXTURE -> {
                val item = mFooterView.findViewById<CommonItem>(R.id.mEngineTextureLay)
                item.rightText = name
            }
            CHOOSE_GAS_DISPLACEMENT -> {
                val item = mFooterView.findViewById<CommonItem>(R.id.mGasDisplacementLay)
                item.rightText = name
            }
            CHOOSE_GEARBOX_TEXTURE -> {
                val item = mFooterView.findViewById<CommonItem>(R.id.mGearboxTextureLay)
                item.rightText = name
            }
            CHOOSE_GEARBOX_TYPE -> {
                val item = mFooterView.findViewById<CommonItem>(R.id.mAmLay)
                item.rightText = name
            }
        }
    }

    @BusUtils.Bus(tag = "SCAN_RESULT_EVENT")
    fun onGetScanResult(event: ScanEvent) {
        // In replace mode only the first returned code is used, and an empty result leaves the
        // entry unchanged; mCurrentIndex is not reset here, only by the scan button.
        if (mCurrentIndex >= 0) {
            if (event.codeList.isNotEmpty()) {
                mItemList[mCurrentIndex] = event.codeList[0]
            }
        } else {
            // In append mode every returned code is added, duplicates included.
            mItemList.addAll(event.codeList)
        }
        mItemAdapter.setList(mItemList)
        // Only an exact match of size and expected count disables the scan button and changes its
        // label; nothing in this class enables it again.
        if (mItemList.size == mPartCount) {
            val scanBtn = mHeaderView.findViewById<TextView>(R.id.mScanBtn)
            scanBtn.isEnabled = false
            scanBtn.text = "已绑定编码"
        }
        checkCount()
    }

    @BusUtils.Bus(tag = "FINISH_CHOOSE_INBOUND_MOTOR_BRAND")
    fun onGetBrandResult(info: MotorBrandModelResp.Data) {
        // Stored whatever the pending type is, and then written to the brand or model row only
        // when that row was the one opened.
        mBrandInfo = info
        if (mCurrentType == CHOOSE_BRAND) {
            mFooterView.findViewById<CommonItem>(R.id.mBrandLay).rightText = mBrandInfo?.name
        } else if (mCurrentType == CHOOSE_MODEL) {
            mFooterView.findViewById<CommonItem>(R.id.mModelLay).rightText = mBrandInfo?.name
        }
    }

    override fun onGetImgList(specialList: MutableList<ImageEntity>) {
        // Inserted at index 0 so the presenter's slots come before any photos the user added.
        mDataList.addAll(0, specialList)
        mDataAdapter.setList(mDataList)
    }

    override fun onGetExtraList(goodMapList: ArrayList<GoodMapEntity>) {
        mExtraList.addAll(goodMapList)
        mExtraAdapter.setList(mExtraList)
    }

    /**
     * The picked entry is cast to OptionEntity and its name is force-unwrapped before being routed
     * by showItem.
     */
    override fun onGetChooseList(list: ArrayList<OptionEntity>) {
        DialogUtils.getListDialog("请选择",
            list
        ) { clickListDialog, _, o ->
            clickListDialog.dismiss()
            showItem((o as OptionEntity).name!!)
        }?.showInActivity(this)
    }

    /**
     * Fills the warehouse and item rows from the detail, then refreshes the hint so the counts
     * show before any scan.
     */
    override fun onGetDetail(data: CarInboundPartDetailResp.Data?) {
        mHeaderView.findViewById<CommonItem>(R.id.mWareHouseLay).rightText = data?.warehouseName
        mHeaderView.findViewById<CommonItem>(R.id.mItemName).rightText = data?.itemName
        checkCount()
    }

    override fun onUpload(localList: ArrayList<ImageEntity>) {
        // Filling a special slot uses only the first local image, copying its image and upload URL
        // into the existing entry so the slot's other fields stay.
        if (mCurrentUploadIndex >= 0) {
            val item = localList[0]
            val uploadItem = mDataList[mCurrentUploadIndex]
            uploadItem.imageItem = item.imageItem
            uploadItem.uploadUrl = item.uploadUrl
            mDataList[mCurrentUploadIndex] = uploadItem
        } else {
            // From the general add button every image is appended after the current entries.
            mDataList.addAll(localList)
        }
        mDataAdapter.setList(mDataList)
    }

    /**
     * Posts REFRESH_DATA before finishing so that bus subscribers can reload.
     */
    override fun onSuccess() {
        ToastUtils.showLong("操作成功")
        BusUtils.post("REFRESH_DATA")
        finish()
    }

    companion object {
        const val PART_ID = "PART_ID"
        const val PART_COUNT = "PART_COUNT"

        /**
         * Values stored in mCurrentType to tell which footer row a chooser or list result belongs
         * to.
         */
        const val CHOOSE_BRAND = 0
        const val CHOOSE_MODEL = 1
        const val CHOOSE_OIL_TYPE = 2
        const val CHOOSE_ENGINE_TEXTURE = 3
        const val CHOOSE_GAS_DISPLACEMENT = 4
        const val CHOOSE_GEARBOX_TEXTURE = 5
        const val CHOOSE_GEARBOX_TYPE = 6  //AM

        /**
         * The count is passed as a string and parsed with formatInt in doBusiness; both extras are
         * read back under the same keys.
         */
        fun startActivity(partId: String?, count: String?) {
            val bundle = Bundle()
            bundle.putString(PART_ID, partId)
            bundle.putString(PART_COUNT, count)
            ActivityUtils.startActivity(bundle, CarInboundMotorActivity::class.java)
        }
    }

}
