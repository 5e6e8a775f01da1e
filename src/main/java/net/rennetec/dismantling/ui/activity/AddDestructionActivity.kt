/*
 * Records a vehicle destruction. It reads a handler id and detail and batch flags from the launch
 * bundle, builds the photo grid, then asks the presenter for car info. Presenter callbacks drive
 * the rest: onGetCarInfo stores the car data and requests its image slots, and onGetImgList puts
 * those slots at the front of mDataList. onGetDetail fills the description text, the footer radio
 * buttons, the location field and a read-only image grid. mCurrentPosition is shared between the
 * item click handler and onUpload, and it decides whether chosen photos fill one slot or are added
 * to the end of the list. Confirm hands the list, the checked radio id and the location text to
 * the presenter, and onSuccess posts REFRESH_DATA and closes the screen.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.coorchice.library.SuperTextView
import com.hjq.bar.TitleBar

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.response.CarInfoResp
import net.rennetec.dismantling.data.response.DestructionDetailResp
import net.rennetec.dismantling.mvp.presenter.AddDestructionPresenter
import net.rennetec.dismantling.mvp.view.AddDestructionView
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.widget.CommonInputItem

class AddDestructionActivity : BaseUploadActivity<AddDestructionPresenter>(),
    AddDestructionView{

    companion object{
        /**
         * Builds the bundle that doBusiness reads; with the defaults the screen opens editable and
         * non-batch.
         */
        fun startActivity(handlerId: String?, isDetail: Boolean = false, isBatch: Boolean = false){
            val bundle = Bundle()
            bundle.putString(HANDLER_ID, handlerId)
            bundle.putBoolean(IS_DETAIL, isDetail)
            bundle.putBoolean(IS_BATCH, isBatch)
            ActivityUtils.startActivity(bundle, AddDestructionActivity::class.java)
        }

        const val HANDLER_ID = "HANDLER_ID"
        const val IS_DETAIL = "IS_DETAIL"
        const val IS_BATCH = "IS_BATCH"
    }

    private var isDetail = false

    private var isBatch = false

    private var mHandlerId = ""

    /**
     * Set in onGetData; onGetDetail reads it with !!, so it expects car info to have arrived
     * before the detail.
     */
    private var mData : CarInfoResp.Data? = null //车辆信息

    private lateinit var mDataAdapter : ChooseImgAdapter //数据适配器

    private lateinit var mImgAdapter : ChooseImgAdapter //图片列表

    private val mDataList = arrayListOf<ImageEntity>() //数据

    private val mImgList = arrayListOf<ImageEntity>() //图片

    private lateinit var mHeaderView : View //头部View

    private lateinit var mFooterView : View //尾部View

    /**
     * A value of -1 means the next upload is added to the end of the list; a value of 0 or more is
     * the index of a special slot whose uploadUrl the next upload fills.
     */
    private var mCurrentPosition = -1 //当前条目的位置

    override fun bindLayout(): Int {
        return R.layout.activity_add_destruction
    }

    override fun initTitle() {
        findViewById<TitleBar>(R.id.mTitleLay).setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState : Bundle?, contentView: View?) {
        setOnClickListener(findViewById<TextView>(R.id.mCancelBtn))
        setOnClickListener(findViewById<TextView>(R.id.mConfirmBtn))
    }

    override fun createPresenter(): AddDestructionPresenter {
        return AddDestructionPresenter()
    }

    override fun doBusiness(bundle: Bundle?) {
        // Without a bundle the defaults stay: editable, non-batch and an empty handler id;
        // Bundle.getString also returns "" when the stored id is null.
        bundle?.let {
            isDetail = it.getBoolean(IS_DETAIL, false)
            mHandlerId = it.getString(HANDLER_ID, "")
            isBatch = it.getBoolean(IS_BATCH, false)
        }
        // Builds the adapter before the presenter request, because the presenter callbacks call
        // setList on the lateinit mDataAdapter.
        initAdapter()

        if (isDetail) {//如果是详情，隐藏按钮布局
            findViewById<LinearLayout>(R.id.mButtonLay).visibility = View.GONE
        }
        mPresenter.getCarInfo(this, mHandlerId)
    }

    //初始化数据适配器
    private fun initAdapter(){
        findViewById<RecyclerView>(R.id.mDataRv).layoutManager = GridLayoutManager(this, 3)

        mDataAdapter = ChooseImgAdapter(mDataList, isDetail, true, false)

        // Header and footer are inflated once here, so mFooterView exists before onViewClicked and
        // onGetDetail read its widgets.
        mDataAdapter.setHeaderView(getHeaderView())

        mDataAdapter.setFooterView(getFooterView())

        //条目子控件点击事件
        mDataAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = mDataList[position]
            // Special items are fixed slots, so deleting one only clears its upload and keeps the
            // slot. Other items are removed, so deleting photo B from [special A, photo B] leaves
            // [special A].
            if (item.isSpecial) {
                item.uploadUrl = ""
                mDataList[position] = item
            } else {
                mDataList.removeAt(position)
            }
            mDataAdapter.setList(mDataList)
        }

        //条目点击事件
        mDataAdapter.setOnItemClickListener { adapter, view, position ->
            val imageItem = mDataList[position]
            // An empty special slot remembers its index and asks for one image, which onUpload
            // then writes into that slot; a filled slot only opens a preview.
            if (imageItem.isSpecial){
                if (StringUtils.isEmpty(imageItem.uploadUrl)){
                    mCurrentPosition = position
                    mPresenter.chooseImg(mActivity, 1)
                }else{
                    PhotoDialog().showDialog(supportFragmentManager, imageItem.displayUrl, true)
                }
            }else{
                if (imageItem.isAddBtn) {
                    // Resets the index to -1 and calls chooseImg with 9 instead of 1, so onUpload
                    // adds the results to the end instead of overwriting a slot.
                    mCurrentPosition = -1
                    mPresenter.chooseImg(mActivity, 9, true)
                } else {
                    PhotoDialog().showDialog(supportFragmentManager, imageItem.displayUrl, true)
                }
            }
        }
        findViewById<RecyclerView>(R.id.mDataRv).adapter = mDataAdapter
    }

    //获取头部View
    private fun getHeaderView() : View{
        // Passes the RecyclerView as parent for layout params with attachToRoot false, because the
        // adapter attaches the header itself.
        mHeaderView =
            LayoutInflater.from(this).inflate(R.layout.header_add_destruction, findViewById<RecyclerView>(R.id.mDataRv), false)
        return mHeaderView
    }

    //获取尾部View
    private fun getFooterView() : View{
        mFooterView =
            LayoutInflater.from(this).inflate(R.layout.footer_add_destruction, findViewById<RecyclerView>(R.id.mDataRv), false)
        val mFooterContent = mFooterView.findViewById<LinearLayout>(R.id.mFooterContent)
        // Shows the footer content only when the user has the "destruction_plate" permission.
        mFooterContent.visibility =
            if (CommonUtils.hasPermission("destruction_plate")){
                View.VISIBLE
            }else{
                View.GONE
            }
        return mFooterView
    }

    override fun onViewClicked(view: View?) {
        when(view?.id){
            R.id.mCancelBtn->{
                finish()
            }
            R.id.mConfirmBtn->{
                // Sends the raw checked radio id, which RadioGroup reports as -1 when nothing is
                // checked, together with the location text; the presenter checks and submits them.
                mPresenter.checkData(this, mData, mDataList,
                    mFooterView.findViewById<RadioGroup>(R.id.mStatusGroup).checkedRadioButtonId,
                    mFooterView.findViewById<CommonInputItem>(R.id.mRepositoryLocation).inputText)
            }
        }
    }

    //获取毁型数据
    fun onGetData(data : CarInfoResp.Data) {
        //清除Sticky事件
        BusUtils.removeSticky("ADD_DESTRUCTION")
        // mData is stored before getData so that later callbacks such as onGetDetail can read it.
        mData = data
        mPresenter.getData(this, mData, isBatch)
    }

    override fun onGetCarInfo(data: CarInfoResp.Data?) {
        data?.let {
            onGetData(it)
        }
    }

    override fun onGetImgList(imgList: MutableList<ImageEntity>) {
        // Inserts at index 0, so the presenter's images come before any items already in the list,
        // and those items keep their order.
        mDataList.addAll(0, imgList)
        mDataAdapter.setList(mDataList)
    }

    override fun onSuccess() {
        BusUtils.post("REFRESH_DATA")
        ToastUtils.showLong("毁型成功")
        finish()
    }

    override fun onGetDetail(detail: DestructionDetailResp.Data?) {
        // String templates print "null" for missing fields; only the warehouse line falls back to
        // 暂无 when dismantleModel is null.
        SpanUtils.with(findViewById<TextView>(R.id.mCarDesc))
            .appendLine("车辆品牌 : ${detail?.car?.brandModel}")
            .appendLine("车牌号 : ${detail?.carNumber}")
            .appendLine("入场时间 : ${detail?.entryTime}")
            .appendLine("车辆编号 : ${detail?.carCode}")
            .appendLine("仓库位置 : ${if (detail?.dismantleModel == null) "暂无" else detail?.dismantleModel?.warehouse}")
            .append("车牌数量 : ${detail?.car?.plateCount} 个")
            .create()

        // Clears the group first, then checks one button from plateCount: 0 checks mStatus1, 1
        // checks mStatus2, 2 checks mStatus3. Any other count, or a null one, leaves none checked.
        mFooterView.findViewById<RadioGroup>(R.id.mStatusGroup)
            .clearCheck()
        mFooterView.findViewById<RadioButton>(R.id.mStatus1)
            .isChecked = detail?.car?.plateCount == 0
        mFooterView.findViewById<RadioButton>(R.id.mStatus2)
            .isChecked = detail?.car?.plateCount == 1
        mFooterView.findViewById<RadioButton>(R.id.mStatus3)
            .isChecked = detail?.car?.plateCount == 2
        mFooterView.findViewById<CommonInputItem>(R.id.mRepositoryLocation)
            .inputText = detail?.plateLocation

        // Shows the supervise badge only when the car data is flagged isSupervise.
        findViewById<SuperTextView>(R.id.mCarStatus).visibility = if (mData!!.isSupervise) View.VISIBLE else View.GONE

        val imageList = detail?.preHandle?.imageList
        // A null or empty image list leaves the current mImgList unchanged.
        if (!imageList.isNullOrEmpty()) {
            mImgList.clear()
            mImgList.addAll(detail?.preHandle?.imageList!!)
        }
        findViewById<RecyclerView>(R.id.mCarImg).layoutManager = GridLayoutManager(this, 3)
        // Builds a new read-only adapter each time a detail arrives; tapping an item only opens a
        // preview.
        mImgAdapter = ChooseImgAdapter(mImgList, true)

        //条目点击事件
        mImgAdapter.setOnItemClickListener { adapter, view, position ->
            val imageItem = mImgList[position]
            PhotoDialog().showDialog(supportFragmentManager, imageItem.displayUrl, true)
        }
        findViewById<RecyclerView>(R.id.mCarImg).adapter = mImgAdapter
    }

    //图片上传结束
    override fun onUpload(localList: ArrayList<ImageEntity>) {
        // When the index is -1, all results are added to the end. Otherwise only the first
        // result's uploadUrl is copied into the remembered slot, and the slot's other fields stay.
        // For example, with mCurrentPosition 2 and results [x], only mDataList[2].uploadUrl
        // changes, to x.uploadUrl. An empty result list leaves the slot unchanged.
        if (mCurrentPosition < 0){
            mDataList.addAll(localList)
        }else{
            if (localList.isNotEmpty()) {
                val newItem = localList[0]
                val oldItem = mDataList[mCurrentPosition]
                oldItem.uploadUrl = newItem.uploadUrl
                mDataList[mCurrentPosition] = oldItem
            }
        }
        // Refreshes the grid in every case, including when nothing changed.
        mDataAdapter.setList(mDataList)
    }
}
