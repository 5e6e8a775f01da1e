/*
 * Runs the vehicle weighing screen, which collects four weight figures and photos in two image
 * grids and passes them to the presenter to check and submit. doBusiness reads the extras, builds
 * both grids and asks the presenter for car info, plus saved data in batch or detail mode. The
 * presenter answers through onGetCarInfo, onGetDetail, onUpload and onSuccess. isFirstRv records
 * which grid started the last image pick, so onUpload knows which list to change. Detail mode
 * makes the screen read-only by locking the inputs and hiding both submit buttons.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_add_weight.*
import kotlinx.android.synthetic.main.footer_add_weight.view.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.AddWeightReq
import net.rennetec.dismantling.data.response.CarInfoResp
import net.rennetec.dismantling.mvp.presenter.AddWeightPresenter
import net.rennetec.dismantling.mvp.view.AddWeightView
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog

class AddWeightActivity : BaseUploadActivity<AddWeightPresenter>(), AddWeightView {
    companion object {
        const val HANDLER_ID = "HANDLER_ID"
        const val IS_DETAIL = "IS_DETAIL"
        const val IS_BATCH = "IS_BATCH"

        /**
         * Packs the three extras for doBusiness. A null handlerId is stored as null, and getString
         * with a default then reads it back as "".
         */
        fun startActivity(handlerId: String?, isDetail: Boolean = false, isBatch: Boolean = false) {
            val bundle = Bundle()
            bundle.putString(HANDLER_ID, handlerId)
            bundle.putBoolean(IS_DETAIL, isDetail)
            bundle.putBoolean(IS_BATCH, isBatch)
            ActivityUtils.startActivity(bundle, AddWeightActivity::class.java)
        }
    }

    private lateinit var mDataAdapter: ChooseImgAdapter
    private lateinit var mFooterAdapter: ChooseImgAdapter
    private lateinit var mHeaderView: View
    private lateinit var mFooterView: View
    private var mHandlerId = ""
    private var isDetail = false
    private var isBatch = false
    private var mCarInfo: CarInfoResp.Data? = null
    /**
     * Backs the main grid. Its entries are image slots from the presenter's template, and picked
     * photos are appended to it.
     */
    private val mDataList = ArrayList<ImageEntity>()
    /**
     * Backs the grid nested in the footer view, filled the same way from a second template.
     */
    private val mFooterList = ArrayList<ImageEntity>()
    /**
     * Images already uploaded, taken from the saved detail and passed to the presenter's
     * checkData.
     */
    private val mPreImages = ArrayList<OptionEntity>()

    /**
     * True after a tap in the main grid, false after a tap in the footer grid. onUpload sends
     * results to the matching list, so an upload that comes before any tap goes to the footer
     * list.
     */
    private var isFirstRv = false

    override fun bindLayout(): Int {
        return R.layout.activity_add_weight
    }

    override fun createPresenter(): AddWeightPresenter {
        return AddWeightPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View) {
        setOnClickListener(mConfirmBtn)
    }

    /**
     * The extras must be read before initAdapter, because both adapters take isDetail. initAdapter
     * must run before mFooterView is used below, because getFooterView is what assigns it.
     */
    override fun doBusiness(bundle: Bundle?) {
        bundle?.apply {
            mHandlerId = getString(HANDLER_ID, "")
            isDetail = getBoolean(IS_DETAIL, false)
            isBatch = getBoolean(IS_BATCH, false)
        }

        initAdapter()
        if (isDetail) {
            mFooterView.findViewById<TextView>(R.id.mFooterBtn).visibility = View.GONE
            mConfirmBtn.visibility = View.GONE
        }
        // Saved weighing data is only loaded in batch or detail mode, while car info is always
        // requested.
        if (isBatch || isDetail) {
            mPresenter.getData(this, mHandlerId, isBatch)
        }
        mPresenter.getCarInfo(this, mHandlerId)
    }

    private fun initAdapter() {
        // Both grids use three columns. The header and footer are attached to this adapter, so
        // they scroll with the main grid.
        mDataRv.layoutManager = GridLayoutManager(this, 3)
        mDataAdapter = ChooseImgAdapter(mDataList, isDetail,true)
        mDataAdapter.setHeaderView(getHeaderView())
        mDataAdapter.setFooterView(getFooterView())
        // Removing a photo keeps its slot: the image and upload URL are cleared and the list is
        // pushed to the adapter again.
        mDataAdapter.setOnItemChildClickListener { _, _, position ->
            val preD = mDataList[position]
            preD.imageItem = null
            preD.uploadUrl = ""
            mDataList[position] = preD
            mDataAdapter.setList(mDataList)
        }
        // Special slots with no display URL start a pick for that one slot, and only the "goodImg"
        // field passes the extra true flag. A filled slot opens a preview. A plain add button asks
        // the presenter for a multi-image pick, and any other item is previewed.
        mDataAdapter.setOnItemClickListener { _, _, position ->
            isFirstRv = true
            val itemData = mDataList[position]
            if (itemData.isSpecial) { //特殊按钮
                if (StringUtils.isEmpty(itemData.displayUrl)) {
                    if (itemData.field.equals("goodImg")) {
                        mPresenter.chooseImg(mActivity, itemData, true)
                    } else {
                        mPresenter.chooseImg(mActivity, itemData)
                    }
                } else {
                    PhotoDialog().showDialog(supportFragmentManager, itemData.displayUrl, true)
                }
            } else {
                if (itemData.isAddBtn) {
                    mPresenter.chooseImg(mActivity, 9, true)
                } else {
                    PhotoDialog().showDialog(supportFragmentManager, itemData.displayUrl, true)
                }
            }
        }

        mDataRv.adapter = mDataAdapter
        // The list is refilled from the presenter's template, so the grid always starts from the
        // same set of slots.
        mDataList.clear()
        mDataList.addAll(mPresenter.getImgList())
        mDataAdapter.setList(mDataList)
    }

    private fun getHeaderView(): View {
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_add_weight, mDataRv, false)
        return mHeaderView
    }


    private fun getFooterView(): View {
        mFooterView = LayoutInflater.from(this).inflate(R.layout.footer_add_weight, mDataRv, false)
        // The footer holds its own three-column grid with its own adapter and list, but it shares
        // the presenter calls and preview handling with the main grid.
        mFooterView.mFooterRv.layoutManager = GridLayoutManager(this, 3)
        mFooterAdapter = ChooseImgAdapter(mFooterList, isDetail,true)
        mFooterAdapter.setOnItemChildClickListener { _, _, position ->
            val preD = mFooterList[position]
            preD.imageItem = null
            preD.uploadUrl = ""
            mFooterList[position] = preD
            mFooterAdapter.setList(mFooterList)
        }
        mFooterAdapter.setOnItemClickListener { _, _, position ->
            isFirstRv = false
            val itemData = mFooterList[position]
            if (itemData.isSpecial) { //特殊按钮
                if (StringUtils.isEmpty(itemData.displayUrl)) {
                    if (itemData.field.equals("goodImg")) {
                        mPresenter.chooseImg(mActivity, itemData, true)
                    } else {
                        mPresenter.chooseImg(mActivity, itemData)
                    }
                } else {
                    PhotoDialog().showDialog(supportFragmentManager, itemData.displayUrl, true)
                }
            } else {
                if (itemData.isAddBtn) {
                    mPresenter.chooseImg(mActivity, 9, true)
                } else {
                    PhotoDialog().showDialog(supportFragmentManager, itemData.displayUrl, true)
                }
            }
        }
        mFooterView.mFooterRv.adapter = mFooterAdapter
        mFooterList.clear()
        mFooterList.addAll(mPresenter.getImgList2())
        mFooterAdapter.setList(mFooterList)

        // In detail mode all four weight inputs are locked. Their values come later from
        // onGetDetail.
        if (isDetail) {
            mFooterView.mWeightNumber.setInputEnable(false)
            mFooterView.mBeforeWeight.setInputEnable(false)
            mFooterView.mAfterWeight.setInputEnable(false)
            mFooterView.mGoodWeight.setInputEnable(false)
        }

        // The footer button goes through the same onViewClicked as the confirm button.
        setOnClickListener(mFooterView.mFooterBtn)
        return mFooterView
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            // Both buttons submit through checkData. The footer button passes isPhoto as true and
            // the confirm button passes false, and the presenter decides what that flag changes.
            R.id.mFooterBtn -> checkData(true)
            R.id.mConfirmBtn -> checkData(false)
        }
    }

    private fun checkData(isPhoto: Boolean) {
        // The four weight inputs are read as entered text, and the presenter checks them.
        val weightNumber = mFooterView.mWeightNumber.getInputText()
        val beforeWeight = mFooterView.mBeforeWeight.getInputText()
        val afterWeight = mFooterView.mAfterWeight.getInputText()
        val goodWeight = mFooterView.mGoodWeight.getInputText()
        mPresenter.checkData(
            this, mCarInfo, mDataList, mFooterList,
            weightNumber, beforeWeight, afterWeight, goodWeight,
            mPreImages, isPhoto
        )
    }

    /**
     * Stores the car info that checkData passes on, which stays null until this runs. It removes
     * the sticky "ADD_WEIGHT" event and writes brand, plate, VIN and entry time as four lines in
     * the header text view.
     */
    fun onGetData(info: CarInfoResp.Data) {
        BusUtils.removeSticky("ADD_WEIGHT")
        mCarInfo = info
        SpanUtils.with(mHeaderView.findViewById(R.id.mCarDesc))
            .appendLine("车辆品牌 : " + info.brand)
            .appendLine("车牌号 : " + info.carNumber)
            .appendLine("VIN : " + info.vin)
            .append("入场时间 : " + info.entryTime)
            .create()
    }

    override fun onGetCarInfo(data: CarInfoResp.Data?) {
        data?.apply {
            onGetData(this)
        }
    }

    /**
     * Fills the screen from a saved weighing: the weight inputs first, then the image URLs of both
     * grids.
     */
    override fun onGetDetail(data: AddWeightReq?) {
        data?.apply {
            val dataList = preImages
            // mPreImages is only replaced when the new list has entries, so an empty or null list
            // leaves the earlier contents in place.
            if (!dataList.isNullOrEmpty()) {
                mPreImages.clear()
                mPreImages.addAll(dataList)
            }

            mFooterView.mWeightNumber.setInputText(weightNumber)
            mFooterView.mBeforeWeight.setInputText(totalWeight)
            mFooterView.mAfterWeight.setInputText(tareWeight)
            mFooterView.mGoodWeight.setInputText(suttleWeight)

            images?.apply {
                if (isNotEmpty()) {
                    // Each slot takes the name of the first image whose code equals its field. The
                    // break stops later matches for that slot.
                    for (imageItem in mDataList) {
                        for (newImg in this) {
                            if (imageItem.field.equals(newImg.code)) {
                                imageItem.uploadUrl = newImg.name
                                mDataList[mDataList.indexOf(imageItem)] = imageItem
                                break
                            }
                        }
                    }
                }
            }

            //处理已经上传过的图片
            for (imageItem in mDataList) {
                for (newImg in mPreImages) {
                    if (imageItem.field.equals(newImg.code)) {
                        imageItem.uploadUrl = newImg.name
                        mDataList[mDataList.indexOf(imageItem)] = imageItem
                        break
                    }
                }
            }
            mDataAdapter.setList(mDataList)

            // The footer only takes URLs from images when that list is not empty, which matches
            // the isNotEmpty check used for the main grid.
            if (images?.size != null && images?.size!! > 0) {
                for (imageItem in mFooterList) {
                    for (newImg in images!!) {
                        if (imageItem.field.equals(newImg.code)) {
                            imageItem.uploadUrl = newImg.name
                            mFooterList[mFooterList.indexOf(imageItem)] = imageItem
                            break
                        }
                    }
                }
            }

            //处理已经上传过的图片
            for (imageItem in mFooterList) {
                for (newImg in mPreImages) {
                    if (imageItem.field.equals(newImg.code)) {
                        imageItem.uploadUrl = newImg.name
                        mFooterList[mFooterList.indexOf(imageItem)] = imageItem
                        break
                    }
                }
            }
            mFooterAdapter.setList(mFooterList)
        }
    }

    /**
     * Announces "REFRESH_DATA" on the bus before closing, so listeners can reload after the
     * weighing is saved.
     */
    override fun onSuccess() {
        ToastUtils.showLong("过磅完成")
        BusUtils.post("REFRESH_DATA")
        finish()
    }

    /**
     * Handles the result of a pick in the grid chosen by isFirstRv. A single special result
     * replaces the slot with the same field, and is dropped if no slot has that field. Anything
     * else is appended. For example, three photos from an add button give size 3 and all three go
     * to the end of the list.
     */
    override fun onUpload(localList: ArrayList<ImageEntity>) {
        if (isFirstRv) {
            if (localList.size == 1) {
                val newData = localList[0]
                if (newData.isSpecial) {
                    val fillOldData = mDataList.find { it.field.equals(newData.field) }
                    fillOldData?.apply {
                        mDataList[mDataList.indexOf(this)] = newData
                    }
                } else {
                    mDataList.addAll(localList)
                }
            } else {
                mDataList.addAll(localList)
            }
            mDataAdapter.setList(mDataList)
        } else {
            if (localList.size == 1) {
                val newData = localList[0]
                if (newData.isSpecial) {
                    val fillOldData = mFooterList.find { it.field.equals(newData.field) }
                    fillOldData?.apply {
                        mFooterList[mFooterList.indexOf(this)] = newData
                    }
                } else {
                    mFooterList.addAll(localList)
                }
            } else {
                mFooterList.addAll(localList)
            }
            mFooterAdapter.setList(mFooterList)
        }
    }
}
