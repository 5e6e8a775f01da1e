/*
 * Shows an inbound record screen that either creates a new inbound entry or displays an existing
 * one read-only when the detail flag is set. doBusiness reads the launch extras and builds one
 * RecyclerView of parts, whose header holds the car and record fields and whose footer holds two
 * image grids, an exception switch, a remark and a storage location. The presenter loads the data
 * and fills these views through onGetDetail, onGetPartList and onGetImgList. Image picking starts
 * in a grid click, and the result returns to onUpload, which uses isErrImg and mCurrentPosition to
 * decide where it goes. Confirm collects the header and footer values for the presenter's
 * checkData, and onSuccess broadcasts a refresh and closes the screen.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.ClickListDialog
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.NotificationDialog
import com.hjq.bar.TitleBar

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.response.AddInboundDetailResp
import net.rennetec.dismantling.data.response.CarPartListResp
import net.rennetec.dismantling.event.PrintEvent
import net.rennetec.dismantling.mvp.presenter.AddInboundPresenter
import net.rennetec.dismantling.mvp.view.AddInboundView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.print.PrintEntity
import net.rennetec.dismantling.ui.adapter.AddInboundAdapter
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.widget.CommonInputItem
import net.rennetec.dismantling.widget.CommonItem
import net.rennetec.dismantling.widget.RemarkEditText

/**
 * 添加入库
 */
class AddInboundActivity : BaseUploadActivity<AddInboundPresenter>(), AddInboundView {

    /**
     * Header and footer are assigned only inside initAdapter, so every callback that reads them
     * (onGetDetail, onGetCode, onUpload, the confirm click) must arrive after initAdapter has run.
     */
    private lateinit var mHeaderView: View
    private lateinit var mFooterView: View
    private lateinit var mDataAdapter: AddInboundAdapter
    private lateinit var mImgAdapter: ChooseImgAdapter
    private lateinit var mErrImgAdapter:ChooseImgAdapter

    /**
     * Rebuilt from scratch on every print click, so no values carry over between prints.
     */
    private lateinit var mPrintInfo: PrintEntity
    private var mId = ""             // 入库单id
    private var isDetail = false     // 详情
    private var isBatch = false      // 是否是批量添加入库单
    private var mDetailData: AddInboundDetailResp.Data? = null
    /**
     * The three lists are handed to their adapters and then changed in place, with setList called
     * again on the same list after each change.
     */
    private val mDataList = ArrayList<CarPartListResp.Data>()
    private val mImgList = ArrayList<ImageEntity>()
    private val mErrImgList = ArrayList<ImageEntity>()

    private var mWareHouseData:OptionEntity? = null  // 入库仓库
    /**
     * -1 means picked images are appended to mImgList; an index of 0 or more means the first
     * picked image replaces the uploadUrl of the special entry at that index.
     */
    private var mCurrentPosition = -1 // 当前正在选择照片的 position
    /**
     * Checked first in onUpload, so when it is true the picked images go to the exception list
     * whatever mCurrentPosition holds.
     */
    private var isErrImg = false      // 是否是选择异常凭证

    override fun bindLayout(): Int {
        return R.layout.activity_add_inbound
    }

    override fun createPresenter(): AddInboundPresenter {
        return AddInboundPresenter()
    }

    override fun initTitle() {
        findViewById<TitleBar>(R.id.mTitleLay).onTitleBarListener = this
    }

    override fun doBusiness(bundle: Bundle?) {
        if(bundle != null){
            // Bundle.getString with a default also returns "" when the extra was stored as null,
            // so a null id from startActivity becomes "".
            mId = bundle.getString(DETAIL_ID,"")
            isDetail = bundle.getBoolean(IS_DETAIL,false)
            isBatch = bundle.getBoolean(IS_BATCH,false)
        }

        // Runs before getData so the header, footer and adapters exist before the presenter's
        // callbacks write into them.
        initAdapter()
        mPresenter.getData(this, mId, isDetail,isBatch)

        if (isDetail) {   // 如果是详情，就不显示确认入库按钮了
            findViewById<TextView>(R.id.mConfirmBtn).visibility = View.GONE
        }
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.mDataRv).run {
            layoutManager = LinearLayoutManager(this@AddInboundActivity)
            // isDetail must already be read from the bundle here, because the adapter receives it
            // once at construction.
            mDataAdapter = AddInboundAdapter(mDataList, isDetail)
            mDataAdapter.setHeaderView(getHeaderView())
            mDataAdapter.setFooterView(getFooterView())
            adapter = mDataAdapter
        }
    }

    //获取列表顶部头布局
    private fun getHeaderView(): View {
        // Inflated against the RecyclerView with attachToRoot false, so the layout params resolve
        // correctly while the adapter does the attaching.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_add_inbound, findViewById<RecyclerView>(R.id.mDataRv), false)
        mHeaderView.findViewById<CommonInputItem>(R.id.mCarVin).setInputEnable(false)  // 车架号不能输入
        mHeaderView.findViewById<CommonItem>(R.id.mWarehouse).setArrowVisible(!isDetail) // 不是详情就显示箭头（详情不能选择入库仓库）
        // The warehouse row's clicks go to onViewClicked, which does nothing for it in detail
        // mode.
        setOnClickListener(mHeaderView.findViewById<CommonItem>(R.id.mWarehouse))
        return mHeaderView
    }

    //获取列表底部布局
    private fun getFooterView(): View {
        mFooterView = LayoutInflater.from(this).inflate(R.layout.footer_add_inbound, findViewById<RecyclerView>(R.id.mDataRv), false)

        mFooterView.findViewById<RecyclerView>(R.id.mImageRv).run {
            //添加图片
            layoutManager = GridLayoutManager(this@AddInboundActivity, 3)
            mImgAdapter = ChooseImgAdapter(mImgList, isDetail)
            mImgAdapter.run {
                // A child click on a special entry clears its uploadUrl so the slot stays in the
                // grid; a child click on any other entry removes that entry from the list.
                setOnItemChildClickListener { _, _, position ->
                    val bean = mImgList[position]
                    if (bean.isSpecial) bean.uploadUrl = ""
                    else mImgList.removeAt(position)
                    mImgAdapter.setList(mImgList)
                }

                // Clicking an empty special slot records its position and calls chooseImg with 1,
                // so onUpload later replaces that slot. Clicking the add entry resets the position
                // to -1 and calls chooseImg with 9, so the results are appended. Any other entry
                // opens a large preview.
                setOnItemClickListener { adapter, view, position ->
                    val bean = mImgList[position]
                    if (bean.isSpecial) {
                        if (StringUtils.isEmpty(bean.uploadUrl)) {   // 未选照片
                            isErrImg = false
                            mCurrentPosition = position
                            mPresenter.chooseImg(mActivity, 1)
                        } else PhotoDialog().showDialog(supportFragmentManager, bean.displayUrl, true)  // 查看大图
                    } else {
                        if(bean.isAddBtn){   // 添加按钮
                            isErrImg = false
                            mCurrentPosition = -1
                            mPresenter.chooseImg(mActivity, 9)
                        }else{
                            // 查看大图
                            PhotoDialog().showDialog(supportFragmentManager, bean.displayUrl, true)  // 查看大图
                        }
                    }
                }
            }
            adapter = mImgAdapter
        }

        // 异常凭证
        mFooterView.findViewById<RecyclerView>(R.id.mErrImgRv).run {
            layoutManager = GridLayoutManager(this@AddInboundActivity, 3)
            mErrImgAdapter = ChooseImgAdapter(mErrImgList,isDetail)
            mErrImgAdapter.run {
                // The exception grid has no special slots, so a child click always removes the
                // entry.
                setOnItemChildClickListener { _, _, position ->
                    mErrImgList.removeAt(position)
                    mErrImgAdapter.setList(mErrImgList)
                }

                setOnItemClickListener { adapter, view, position ->
                    val bean = mErrImgList[position]
                    // mCurrentPosition is left untouched here, because the isErrImg flag alone
                    // routes the upload result.
                    if(bean.isAddBtn){
                        isErrImg = true
                        mPresenter.chooseImg(mActivity, 9)
                    }else{
                        PhotoDialog().showDialog(supportFragmentManager, bean.displayUrl, true)
                    }
                }
            }
            adapter = mErrImgAdapter
        }

        // 异常开关
        mFooterView.findViewById<Switch>(R.id.mErrorCheckBox).run {
            // The switch is disabled in detail mode; its listener also fires when onGetDetail sets
            // isChecked, so the exception area follows both the user and loaded data.
            isEnabled = !isDetail
            setOnCheckedChangeListener { buttonView, isChecked ->
                mFooterView.findViewById<LinearLayout>(R.id.mErrorLay).run {
                    visibility = if (isChecked) View.VISIBLE else View.GONE
                }
            }
        }

        // The remark and storage location become read-only whenever isDetail is true.
        mFooterView.findViewById<RemarkEditText>(R.id.mRemarkLay).setEditable(!isDetail)

        // 存放地址
        mFooterView.findViewById<CommonInputItem>(R.id.mCarAddress).setInputEnable(!isDetail)

        return mFooterView
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // The print and confirm buttons sit outside the list, while the warehouse row is
        // registered from the header.
        setOnClickListener(findViewById<TextView>(R.id.mConfirmBtn))
        setOnClickListener(findViewById<TextView>(R.id.mPrintBtn))
    }

    override fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.mPrintBtn -> {   //打印标签
                go2Print()
            }
            R.id.mWarehouse -> {   // 选择入库仓库
                // A second guard beside the hidden arrow, so detail mode never opens the warehouse
                // picker.
                if(isDetail) return
                mPresenter.getWareHouseList(this)
            }
            R.id.mConfirmBtn -> {   //确认入库
                // Passes raw view texts plus the live lists and the chosen warehouse, with no
                // checks in this class; the presenter is expected to call onSuccess when saving
                // succeeds.
                mPresenter.checkData(
                    this,
                    mDetailData,
                    mHeaderView.findViewById<CommonItem>(R.id.mCodeLay).rightText,  //出库随机码
                    mHeaderView.findViewById<CommonInputItem>(R.id.mCarVin).inputText, // 车架号
                    mHeaderView.findViewById<CommonInputItem>(R.id.mInsuranceCode).inputText, // 保险编码
                    mHeaderView.findViewById<CommonInputItem>(R.id.mInsuranceName).inputText, // 保险名称
                    mDataList,
                    mImgList,
                    mFooterView.findViewById<CommonInputItem>(R.id.mCarAddress).inputText,
                    mFooterView.findViewById<Switch>(R.id.mErrorCheckBox).isChecked,// 开关是（是不是有异常凭证）
                    mErrImgList,
                    mFooterView.findViewById<RemarkEditText>(R.id.mRemarkLay).getRemarks(), // 备注
                    mWareHouseData,  // 仓库数据
                )
            }
        }
    }

    /**
     * 打印信息
     */
    private fun go2Print(){
        // When mDetailData or a nested field is null, Kotlin string templates print the text
        // "null", e.g. "Vin : null".
        mPrintInfo = PrintEntity()
        mPrintInfo.setText1("品牌型号 :  ${mDetailData?.car?.brandModel}")
        mPrintInfo.setText2("Vin : ${mDetailData?.car?.vin}")
        mPrintInfo.setText3("入场时间 : ${mDetailData?.entryTime}")
        mPrintInfo.setText4("车辆编号 : ${mDetailData?.car?.code}")
        mPrintInfo.setNewCode(false)
        mPrintInfo.setCode(mDetailData?.car?.randomCode)
        // The event is posted as sticky, so PrintActivity can still receive it even though it is
        // started before the post.
        startActivity(PrintActivity::class.java)   // 跳转打印管理界面
        BusUtils.postSticky("PRINT_INFO",PrintEvent().setInfo(mPrintInfo))
    }

    /**
     * 扫码返回结果
     */
    @BusUtils.Bus(tag = "CODE_TEXT")
    fun onGetCode(code:String){
        // Receives scanned text on the CODE_TEXT bus tag and writes it into the same field that
        // onGetDetail fills, so whichever of the two runs last decides the value.
        mHeaderView.findViewById<CommonItem>(R.id.mCodeLay).rightText = code  // 出库随机码
    }

    /**
     * 获取入库仓库数据
     */
    override fun onGetWareHouseList(list: ArrayList<OptionEntity>) {
        //弹窗选择
        DialogUtils.getListDialog("请选择仓库",list,object :ClickListDialog.OnItemClickListener{
            // The chosen option is kept in mWareHouseData, which confirm passes to checkData, and
            // its name is shown in the header row.
            override fun onItemClick(dialog: ClickListDialog?, position: Int, bean: Any?) {
                dialog?.dismiss()
                mWareHouseData = bean as OptionEntity
                mHeaderView.findViewById<CommonItem>(R.id.mWarehouse).rightText = mWareHouseData?.name
            }
        })?.showInActivity(this)
    }

    /**
     * 待入库物品数据
     */
    override fun onGetPartList(partList: MutableList<CarPartListResp.Data>?) {
        // A null or empty result returns early, so rows already in mDataList stay in place.
        if (partList == null || partList.isEmpty()) return
        mDataList.clear()
        mDataList.addAll(partList)
        mDataAdapter.setList(mDataList)
    }

    /**
     * 入库单详情数据
     */
    override fun onGetDetail(detail: AddInboundDetailResp.Data?) {
        // Kept for both checkData and go2Print, which read it later.
        mDetailData = detail

        // 入库单相关数据
        mHeaderView.findViewById<CommonItem>(R.id.mCodeLay).rightText = detail?.car?.randomCode
        mHeaderView.findViewById<CommonItem>(R.id.mInboundCar).rightText = detail?.car?.carNumberString
        mHeaderView.findViewById<CommonItem>(R.id.mTrailerNumber).rightText = detail?.dispatchBill?.trailCarNumber
        mHeaderView.findViewById<CommonItem>(R.id.mOrderName).rightText = detail?.contract?.name

        // 车辆基本信息
        mHeaderView.findViewById<CommonInputItem>(R.id.mCarVin).inputText = detail?.car?.vin
        mHeaderView.findViewById<CommonItem>(R.id.mCarCode).rightText = detail?.car?.code
        mHeaderView.findViewById<CommonItem>(R.id.mCarBrand).rightText = detail?.car?.brandString
        mHeaderView.findViewById<CommonItem>(R.id.mCarSeries).rightText = detail?.car?.seriesString
        mHeaderView.findViewById<CommonItem>(R.id.mCarModel).rightText = detail?.car?.modelString

        // 入库详情数据
        detail?.storageDetail?.run {
            // Overwrites the car random code that was just written to mCodeLay, so a stored
            // record's own code takes precedence.
            mHeaderView.findViewById<CommonItem>(R.id.mCodeLay).rightText = this.code
            // The warehouse is cached only when both id and name are non-empty; otherwise
            // mWareHouseData keeps its previous value.
            if (!StringUtils.isEmpty(this.warehouseId) && !StringUtils.isEmpty(this.warehouseName)) {
                mWareHouseData = OptionEntity().setData(this.warehouseId, this.warehouseName)  // 缓存仓库数据
                mHeaderView.findViewById<CommonItem>(R.id.mWarehouse).setRightText(this.warehouseName)
            }

            mFooterView.findViewById<CommonInputItem>(R.id.mCarAddress).inputText = this.repositoryLocation

            // 异常凭证 (返回的字符地址，可能是 “a,b” 格式)
            val isError = !StringUtils.isEmpty(this.errImg)
            mFooterView.findViewById<Switch>(R.id.mErrorCheckBox).isChecked = isError // 开启异常

            if(isError){ // 有图片就显示
                // Cleared first so that a repeated detail load replaces the exception images
                // instead of duplicating them.
                mErrImgList.clear()
                if(this.errImg!!.contains(",")){
                    val errImgList = this.errImg!!.split(",")
                    for (img in errImgList){
                        val bean = ImageEntity()
                        bean.uploadUrl = img
                        mErrImgList.add(bean)
                    }
                }else{
                    val bean = ImageEntity()
                    bean.uploadUrl = this.errImg
                    mErrImgList.add(bean)
                }

                mErrImgAdapter.setList(mErrImgList)
            }
            // Set explicitly as well, so the area is correct even when the switch state does not
            // change and its listener does not fire.
            mFooterView.findViewById<LinearLayout>(R.id.mErrorLay).visibility = if(isError) View.VISIBLE else View.GONE
            // An empty remark leaves whatever the remark view already holds.
            if(!StringUtils.isEmpty(this.remark))
                mFooterView.findViewById<RemarkEditText>(R.id.mRemarkLay).setRemarks(this.remark)
        }
    }

    /**
     * 入库单照片
     */
    override fun onGetImgList(list: List<ImageEntity>) {
        // Inserted at index 0, so fetched images come before any entries already in the list.
        mImgList.addAll(0, list)
        mImgAdapter.setList(mImgList)
    }

    /**
     * 图片上传完成
     */
    override fun onUpload(localList: ArrayList<ImageEntity>) {
        // For example, with mCurrentPosition 2 and a result of [e], the entry at index 2 takes
        // e.uploadUrl and the list keeps its length.
        if(isErrImg){  // 异常图片
           mErrImgList.addAll(localList)
            mErrImgAdapter.setList(mErrImgList)
        }else if (mCurrentPosition < 0) { // 正常添加凭证
            mImgList.addAll(localList)
            mImgAdapter.setList(mImgList)
        } else if (!localList.isNullOrEmpty()) {  // 替换凭证图片
            val bean = localList[0]
            val itemBean = mImgList[mCurrentPosition]
            itemBean.uploadUrl = bean.uploadUrl
            mImgList[mCurrentPosition] = itemBean
            mImgAdapter.setList(mImgList)
        }
    }

    /**
     * 保存成功
     */
    override fun onSuccess() {
        // Posts REFRESH_DATA before finishing, so any screens listening on that tag can reload.
        BusUtils.post("REFRESH_DATA")
        ToastUtils.showLong("入库成功")
        finish()
    }

    /**
     * 获取详情数据失败
     */
    override fun onGetDetailError(netError: NetError) {
        // Shows the error message; its button closes both the dialog and the activity, because
        // there is no detail data to show.
        DialogUtils.getNotificationDialog(netError.errMsgString,object : DialogBtnClickListener<NotificationDialog> {
            override fun onBtnClick(dialog: NotificationDialog, position: Int, bean: Any?) {
                dialog.dismiss()
                finish()
            }
        })?.showInActivity(this)
    }

    companion object{
        const val DETAIL_ID = "DETAIL_ID"
        const val IS_DETAIL = "IS_DETAIL"
        const val IS_BATCH = "IS_BATCH"

        /**
         * Both flags default to false, so callers that pass only an id open the editable create
         * mode.
         */
        fun startActivity(id:String?,isDetail:Boolean = false,isBatch:Boolean = false){
            val bundle = Bundle().apply {
                putString(DETAIL_ID,id)
                putBoolean(IS_DETAIL,isDetail)
                putBoolean(IS_BATCH,isBatch)
            }
            ActivityUtils.startActivity(bundle,AddInboundActivity::class.java)
        }
    }


}
