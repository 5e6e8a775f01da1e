/*
 * Builds the screen for adding or editing one tonnage enquiry: customer, vehicle type, weight,
 * price, quantity, whether parts are included, a selectable part list, photos and a list of text
 * or voice remarks. The form fields, photo grid and part list sit in a header of the remarks
 * RecyclerView, so the whole form scrolls as one list. The chosen customer and vehicle type arrive
 * through BusUtils tags from other screens. In edit mode a sticky bus event fills the form first
 * and then requests the part list, so earlier part selections can be merged in. On confirm the
 * presenter checks every field, and on success the item is posted on an add or edit tag and the
 * screen closes.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.StringUtils
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import kotlinx.android.synthetic.main.activity_add_enquiry_car_item.*
import kotlinx.android.synthetic.main.header_add_enquiry_car_ton.view.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.GoodMapEntity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.AddEnquiryReq
import net.rennetec.dismantling.data.response.CustomerListResp
import net.rennetec.dismantling.interfaces.IChatListener
import net.rennetec.dismantling.mvp.presenter.AddEnquiryCarTonPresenter
import net.rennetec.dismantling.mvp.view.AddEnquiryCarTonView
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.adapter.GoodExtraAdapter
import net.rennetec.dismantling.ui.adapter.RemarkAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.utils.CommonUtils

/**
 * 吨位类材料询价
 */
class AddEnquiryCarTonActivity : BaseUploadActivity<AddEnquiryCarTonPresenter>(), AddEnquiryCarTonView {
    /**
     * Read from the launch bundle in doBusiness. It decides whether the part list is fetched at
     * once and which tag onCheckSuccess posts on.
     */
    private var isEdit: Boolean = false
    // The row being edited, handed back so the list replaces it.
    private var mIndex = -1
    /**
     * Inflated once in getHeaderView, called from initAdapter. Every form input is read and
     * written through it, including by the bus callbacks.
     */
    private lateinit var mHeaderView: View
    private lateinit var mHeaderAdapter: GoodExtraAdapter
    private lateinit var mImgAdapter: ChooseImgAdapter
    private lateinit var mDataAdapter: RemarkAdapter
    /**
     * Stays null until a type is chosen or edit data arrives. checkData receives it as it is.
     */
    private var mCarType: OptionEntity? = null
    private var mCustomerInfo: CustomerListResp.Data? = null
    /**
     * The same list object is handed to RemarkAdapter, so each change is followed by setList to
     * refresh the rows.
     */
    private val mDataList = ArrayList<AddEnquiryReq.RemarkItem>()
    private val mHeaderList = ArrayList<GoodMapEntity>()
    private val mImgList = ArrayList<ImageEntity>()
    //修改订单
    private val mOldGoodMapList = ArrayList<GoodMapEntity>()

    companion object {
        const val IS_EDIT = "IS_EDIT"
        // isEdit defaults to false. The form is only filled with existing values when an
        // EDIT_ENQUIRY_CAR_TON sticky event is delivered.
        fun startActivity(isEdit: Boolean = false) {
            val bundle = Bundle()
            bundle.putBoolean(IS_EDIT, isEdit)
            ActivityUtils.startActivity(bundle, AddEnquiryCarTonActivity::class.java)
        }
    }

    override fun bindLayout(): Int = R.layout.activity_add_enquiry_car_item
    override fun createPresenter(): AddEnquiryCarTonPresenter = AddEnquiryCarTonPresenter()
    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        mChatLayout.setListener(object : IChatListener {
            override fun onRecording(time: Int) {

            }

            // A finished recording becomes a type 2 remark holding the file path and the duration
            // in its time field. Typed text becomes type 1 below.
            override fun onFinish(filePath: String, totalTime: Int) {
                val item = AddEnquiryReq.RemarkItem()
                item.content = filePath
                item.time = totalTime.toString()
                item.type = 2
                mDataList.add(item)
                mDataAdapter.setList(mDataList)
                // itemCount includes the header row, so itemCount - 1 is the remark just appended.
                mDataRv.scrollToPosition(mDataAdapter.itemCount - 1)
            }

            override fun onInput(text: String) {
                val item = AddEnquiryReq.RemarkItem()
                item.content = text
                item.type = 1
                mDataList.add(item)
                mDataAdapter.setList(mDataList)
                mDataRv.scrollToPosition(mDataAdapter.itemCount - 1)
            }

        })
        // Both buttons are handled in onViewClicked, together with the header rows registered in
        // getHeaderView.
        setOnClickListener(mConfirmBtn)
        setOnClickListener(mCancelBtn)
    }

    override fun doBusiness(bundle: Bundle?) {
        bundle?.let {
            isEdit = it.getBoolean(IS_EDIT, false)
        }
        initAdapter()
        // In edit mode the request is deferred to onGetEditData, so the old part selections are
        // stored before the list arrives and can be merged.
        if (!isEdit) {
            mPresenter.getPartList(this)
        }
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        //沟通记录Adapter
        mDataAdapter = RemarkAdapter(mDataList)
        mDataAdapter.setHeaderView(getHeaderView())
        mDataAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.mDeleteBtn -> {
                    // Removes the remark at the clicked position, then refreshes the adapter from
                    // the same list.
                    mDataList.removeAt(position)
                    mDataAdapter.setList(mDataList)
                }
            }
        }
        mDataRv.adapter = mDataAdapter

    }

    private fun getHeaderView(): View {
        mHeaderView =
            LayoutInflater.from(this).inflate(R.layout.header_add_enquiry_car_ton, mDataRv, false)
        //初始化图片Adapter
        mHeaderView.mImageRv.layoutManager = GridLayoutManager(this, 3)
        mImgAdapter = ChooseImgAdapter(mImgList, false, false, true)
        mImgAdapter.setOnItemChildClickListener { adapter, _, position ->
            mImgList.removeAt(position)
            mImgAdapter.setList(mImgList)
        }
        // A cell flagged isAddBtn opens the image picker through the presenter. Any other cell is
        // previewed in a PhotoDialog.
        mImgAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mImgList[position]
            if (item.isAddBtn) {
                mPresenter.chooseImg(mActivity, 9)
            } else {
                // Images without a displayUrl are not previewed.
                if (StringUtils.isEmpty(item.displayUrl)) return@setOnItemClickListener
                PhotoDialog().showDialog(supportFragmentManager, item.displayUrl, true)
            }
        }
        mHeaderView.mImageRv.adapter = mImgAdapter
        mHeaderAdapter = GoodExtraAdapter(mHeaderList)
        // A row-direction flexbox lays the part entries out side by side.
        val layoutManager = FlexboxLayoutManager(this)
        layoutManager.flexDirection = FlexDirection.ROW
        mHeaderView.mHeaderRv.layoutManager = layoutManager
        //零件列表
        mHeaderView.mHeaderRv.adapter = mHeaderAdapter
        setOnClickListener(mHeaderView.mItemType)
        setOnClickListener(mHeaderView.mItemUser)
        setOnClickListener(mHeaderView.mRemarkLay)
        return mHeaderView
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mCancelBtn -> {
                finish()
            }
            R.id.mItemType -> {
                //选择车型
                startActivity(CarTypeListActivity::class.java)
            }
            R.id.mItemUser -> {
                //选择用户
                CustomerListActivity.startActivity(false, true)
            }
            // The presenter validates all inputs plus the three lists and calls onCheckSuccess
            // when they pass.
            R.id.mConfirmBtn -> {
                //验证数据
                mPresenter.checkData(
                    this,
                    mCustomerInfo,
                    mCarType,
                    mHeaderView.mItemWeight.inputText,
                    mHeaderView.mItemPrice.inputText,
                    mHeaderView.mItemNumber.inputText,
                    mHeaderView.mHasPart.isChecked,
                    mHeaderList, mImgList, mDataList
                )
            }
            R.id.mRemarkLay -> {
                //显示或隐藏聊天控件
                if (mChatLayout.visibility == View.VISIBLE) {
                    mChatLayout.visibility = View.GONE
                    mHeaderView.mRemarkLay.setArrowRes(R.drawable.icon_chat_voice)
                } else {
                    mChatLayout.visibility = View.VISIBLE
                    mHeaderView.mRemarkLay.setArrowRes(R.drawable.icon_arrow_b)
                }
            }
        }
    }


    /**
     * New images are appended after the ones already shown.
     */
    override fun onUpload(localList: ArrayList<ImageEntity>) {
        mImgList.addAll(localList)
        mImgAdapter.setList(mImgList)
    }

    override fun onGetPartList(goodMapList: ArrayList<GoodMapEntity>) {
        // Copies isSelected from old parts onto fresh parts with the same goodsId. For example, if
        // old goodsId 5 was selected and the fresh goodsId 5 was not, the fresh one becomes
        // selected. Old parts missing from the fresh list are dropped.
        if (isEdit && mOldGoodMapList.isNotEmpty()) {
            mOldGoodMapList.forEach { oldGoodMap ->
                goodMapList.forEach { newGoodMap ->
                    if (oldGoodMap.goodsId == newGoodMap.goodsId) {
                        newGoodMap.isSelected = oldGoodMap.isSelected
                        goodMapList[goodMapList.indexOf(newGoodMap)] = newGoodMap
                    }
                }
            }
        }
        // Clearing before adding keeps repeated calls from duplicating parts.
        mHeaderList.clear()
        mHeaderList.addAll(goodMapList)
        mHeaderAdapter.setList(mHeaderList)
    }

    //从编辑页面获取值
    @BusUtils.Bus(tag = "EDIT_ENQUIRY_CAR_TON", sticky = true)
    fun onGetEditData(enquiryItem: AddEnquiryReq.EnquiryItem) {
        // Removing the sticky event keeps the same edit data from being delivered again later.
        BusUtils.removeSticky("EDIT_ENQUIRY_CAR_TON")
        mIndex = enquiryItem.index
        // The customer is rebuilt from only its id and name, which is all this screen shows and
        // checks.
        if (!StringUtils.isEmpty(enquiryItem.custId)) {
            val info = CustomerListResp.Data()
            info.id = enquiryItem.custId!!
            info.name = enquiryItem.custName!!
            onGetCustomerInfo(info)
        }
        enquiryItem.detail?.let { detail ->
            val carType = OptionEntity()
            carType.name = detail.type
            onGetCarType(carType)
            if (!StringUtils.isEmpty(detail.predictWeight)) {
                mHeaderView.mItemWeight.inputText = detail.predictWeight
            }
            mHeaderView.mHasPart.isChecked = detail.hasPart
            mHeaderView.mNotPart.isChecked = !detail.hasPart
            if (detail.hasPart) {
                // Old parts are kept for merging only when the item had parts.
                mOldGoodMapList.addAll(detail.parts)
            }
        }
        if (!enquiryItem.images.isNullOrEmpty()) {
            enquiryItem.images!!.forEach {
                val imgItem = ImageEntity()
                // Each stored image name becomes the uploadUrl of a new ImageEntity.
                imgItem.uploadUrl = it.name
                mImgList.add(imgItem)
            }
            mImgAdapter.setList(mImgList)
        }
        if (!StringUtils.isEmpty(enquiryItem.intentionPrice)) {
            // intentionPrice is passed through fen2Yuan before it is shown in the price field.
            mHeaderView.mItemPrice.inputText =
                CommonUtils.fen2Yuan(enquiryItem.intentionPrice)
        }
        if (!StringUtils.isEmpty(enquiryItem.number)) {
            mHeaderView.mItemNumber.inputText = enquiryItem.number
        }
        // Remarks from the edited item are appended to any already in the list.
        mDataList.addAll(enquiryItem.remark)
        mDataAdapter.setList(mDataList)
        // The part list is fetched last, so onGetPartList finds mOldGoodMapList already filled.
        mPresenter.getPartList(this)
    }

    //接收选中车型
    @BusUtils.Bus(tag = "FINISH_CHOOSE_CAR_TYPE")
    fun onGetCarType(type: OptionEntity) {
        // Also called from onGetEditData with a name-only type.
        mCarType = type
        mHeaderView.mItemType.setRightText(type.name)
    }

    //接收选中用户
    @BusUtils.Bus(tag = "CHOOSE_CUSTOMER")
    fun onGetCustomerInfo(info: CustomerListResp.Data) {
        mCustomerInfo = info
        mHeaderView.mItemUser.setRightText(info.name)
    }

    override fun onCheckSuccess(enquiryItem: AddEnquiryReq.EnquiryItem) {
        // Stays -1 unless edit data supplied an index, letting the receiver tell a replacement
        // from a new entry.
        enquiryItem.index = mIndex
        // Edit results go back on EDIT_ENQUIRY_CAR_TON and new ones on ADD_ENQUIRY_CAR_TON. The
        // screen then closes.
        if (isEdit) {
            BusUtils.post("EDIT_ENQUIRY_CAR_TON", enquiryItem)
        } else {
            BusUtils.post("ADD_ENQUIRY_CAR_TON", enquiryItem)
        }
        finish()
    }
}
