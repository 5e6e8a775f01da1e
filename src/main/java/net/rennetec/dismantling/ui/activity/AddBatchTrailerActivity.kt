/*
 * Creates a new batch record and optionally attaches trailer details and photos. A header radio
 * group switches a trailer section on or off, and a footer picks the batch's business code. A
 * photo grid is backed by mDataList, which the activity edits in place and then pushes to
 * ChooseImgAdapter. The presenter does the loading, validation, uploads and submission, and
 * reports back through the AddBatchTrailerView callbacks. mCurrentUploadIndex, set just before an
 * image pick or a scanned upload, decides whether onUpload fills one existing slot or appends new
 * entries.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UriUtils
import com.coder.zzq.smartshow.dialog.ClickListDialog
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.ypx.imagepicker.bean.ImageItem
import kotlinx.android.synthetic.main.activity_add_batch_trailer.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.AddBatchTrailerReq
import net.rennetec.dismantling.data.request.AddTrailerReq
import net.rennetec.dismantling.data.response.MacroListResp
import net.rennetec.dismantling.event.PlateEvent
import net.rennetec.dismantling.mvp.presenter.AddBatchTrailerPresenter
import net.rennetec.dismantling.mvp.view.AddBatchTrailerView
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.utils.UploadImageInfoUtil
import net.rennetec.dismantling.widget.CommonInputItem
import net.rennetec.dismantling.widget.CommonItem

//新增批次
class AddBatchTrailerActivity:BaseUploadActivity<AddBatchTrailerPresenter>(), AddBatchTrailerView {
    override fun createPresenter(): AddBatchTrailerPresenter {
        return AddBatchTrailerPresenter()
    }

    private lateinit var mHeaderView: View
    private lateinit var mFooterView: View
    private lateinit var mDataAdapter: ChooseImgAdapter
    /**
     * Backing list for the photo grid; every change is followed by setList so the adapter redraws
     * from this same list.
     */
    private val mDataList = ArrayList<ImageEntity>()
    override fun bindLayout(): Int {
        return R.layout.activity_add_batch_trailer
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(mCancelBtn)
        setOnClickListener(mConfirmBtn)
    }

    override fun doBusiness(bundle: Bundle?) {
        initAdapter()
        mPresenter.getData(this)
    }

    /*显示的图片数据列表*/
    private fun initDataList() {
        // Required trailer photo slot; its field key is what onIdentifyPlate searches for to
        // attach the scanned image.
        val entity = ImageEntity().apply {
            field = "addBatchEntryTrailer"
            name = UploadImageInfoUtil.getTypeDesc("addBatchEntryTrailer")
            isSpecial = true
            required = true
        }
        // Trailing add tile; tapping it picks up to nine images, which onUpload appends after it.
        val addEntity = ImageEntity().apply {
            isAddBtn = true
            required = false
            isVideoHint = false
            name = "其他照片"
        }
        mDataList.add(entity)
        mDataList.add(addEntity)
    }

    //初始化适配器
    private fun initAdapter() {

        //图片
        mDataRv.layoutManager = GridLayoutManager(this,3)
        mDataAdapter = ChooseImgAdapter(mDataList)
        mDataAdapter.setHeaderView(getHeaderView())
        mDataAdapter.setFooterView(getFooterView())
        // The delete action clears the image and URL of a special slot but keeps the slot, so the
        // required entry stays in the grid; any other entry is removed outright.
        mDataAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = mDataList[position]
            if (item.isSpecial){
                item.uploadUrl = ""
                item.imageItem = null
                mDataList[position] = item
            }else{
                mDataList.removeAt(position)
            }

            mDataAdapter.setList(mDataList)
        }
        mDataAdapter.setOnItemClickListener { adapter, view, position ->
            val entity = mDataList[position]
            // An add tile sets the index to -1 so results are appended; a special add button
            // stores its own position so the single picked image replaces that slot; any other
            // tile only opens a preview, and only when it has a display URL.
            if (entity.isAddBtn){
                mCurrentUploadIndex = -1
                mPresenter.chooseImg(mActivity,9)
            }else if (entity.isSpecialAddBtn){
                mCurrentUploadIndex = position
                mPresenter.chooseImg(mActivity,1)
            }else{
                if (StringUtils.isEmpty(entity.displayUrl)){
                    return@setOnItemClickListener
                }
                PhotoDialog().showDialog(supportFragmentManager,entity.displayUrl,true)
            }
        }
        mDataRv.adapter = mDataAdapter
        // The grid starts empty, so no photo slots exist until the "has trailer" option is chosen
        // in the header.
        mDataList.clear()
        mDataAdapter.setList(mDataList)
    }

    /*设置头部*/
    private fun getHeaderView(): View {
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_add_batch_trailer,mDataRv,false)
        // Choosing "has trailer" shows the trailer fields and seeds the required slot and the add
        // tile; any other choice hides the fields and drops every photo, including uploaded ones.
        mHeaderView.findViewById<RadioGroup>(R.id.mPrepayGroup).setOnCheckedChangeListener { group, checkedId ->
            //拖车容器
            if (mHeaderView.findViewById<RadioButton>(R.id.mHas).isChecked){
                mHeaderView.findViewById<LinearLayout>(R.id.mTrailerContentLay).visibility = View.VISIBLE
                initDataList()
                mDataAdapter.setList(mDataList)
            }else{
                mHeaderView.findViewById<LinearLayout>(R.id.mTrailerContentLay).visibility = View.GONE
                mDataList.clear()
                mDataAdapter.setList(mDataList)
            }
        }

        //拖车单号
        mHeaderView.findViewById<EditText>(R.id.mTrailerNumber).onFocusChangeListener =  View.OnFocusChangeListener { view: View, hasFocus: Boolean ->
            if (!hasFocus){
                mPresenter.searchTrailer(mActivity,mHeaderView.findViewById<EditText>(R.id.mTrailerNumber).text.toString())
            }
        }
        setOnClickListener(mHeaderView.findViewById<ImageView>(R.id.mTrailerNumberBtn))
        return mHeaderView
    }

    /*设置底部*/
    private fun getFooterView(): View {
        mFooterView = LayoutInflater.from(this).inflate(R.layout.footer_add_batch_trailer,mDataRv,false)

        //回调车型
        setOnClickListener(mFooterView.findViewById<CommonItem>(R.id.mMacroType))
        return mFooterView
    }

    override fun onViewClicked(view: View?) {
        when(view?.id){
            R.id.mCancelBtn-> finish()
            // Opens the plate scanner; the recognised plate comes back through the PLATE_OCR bus
            // handler below.
            R.id.mTrailerNumberBtn->{ PlateScanActivity.startActivity(-1) }
            R.id.mMacroType->{
                // Passes the list last filled by onGetMacroList; onGetMacroType then shows the
                // choices.
                mPresenter.getMicroType(mMacroList)
            }
            R.id.mConfirmBtn->{
                val hasTrailer = mHeaderView.findViewById<RadioButton>(R.id.mHas).isChecked

                val trailerSignNo = mHeaderView.findViewById<EditText>(R.id.mTrailerNumber).text.toString()
                val trailerCompanyName = mHeaderView.findViewById<CommonInputItem>(R.id.mTrailerCompany).getInputText()
                val trailerDirverName = mHeaderView.findViewById<CommonInputItem>(R.id.mTrailerDriver).getInputText()
                val trailerPhone = mHeaderView.findViewById<CommonInputItem>(R.id.mTrailerContact).getInputText()

                // Validation happens in the presenter; only when it passes is onCheckSuccess
                // called with the built request.
                mPresenter.checkData(hasTrailer,trailerSignNo,trailerCompanyName,trailerDirverName,trailerPhone,mDataList,mMacroTypeData)
            }
        }
    }

    /**
     * Receives the scanner result: it fills the trailer number, uploads the scan image into the
     * required slot, and looks up the trailer.
     */
    @BusUtils.Bus(tag = "PLATE_OCR")
    fun onIdentifyPlate(event: PlateEvent) {
        mHeaderView.findViewById<EditText>(R.id.mTrailerNumber).setText(event.plate)

        var entity : ImageEntity? = null
       // If the required slot is absent (trailer section off), entity stays null and nothing is
       // uploaded, though the number is still set and searched.
       for (item in mDataList){
           if (item.field == "addBatchEntryTrailer"){
               entity = item
              val imageItem = ImageItem().apply {
                   uriPath = UriUtils.file2Uri(FileUtils.getFileByPath(event.imgPath)).toString()
               }
               entity.imageItem = imageItem
               // Pointing the index at the slot makes onUpload copy the uploaded result onto it
               // instead of appending.
               mCurrentUploadIndex = mDataList.indexOf(item)
           }
       }
        entity?.let{
            val tempList = ArrayList<ImageEntity>().apply { add(it) }
            mPresenter.upload(this,tempList)
        }

        mPresenter.searchTrailer(this,event.plate)
    }

    /**
     * Selected business code entry; stays null until a dialog choice is made, and is passed as is
     * to checkData.
     */
    private var mMacroTypeData : MacroListResp.Data? = null
    private var mMacroList = ArrayList<MacroListResp.Data>()

    override fun onGetMacroType(list: ArrayList<OptionEntity>) {
        val typeNameDialog = DialogUtils.getListDialog("选择送车业务员号", list, object : ClickListDialog.OnItemClickListener{
            override fun onItemClick(dialog: ClickListDialog?, position: Int, value: Any) {
                dialog?.dismiss()
                // The dialog position is used as an index into mMacroList, so this relies on the
                // options list being in the same order as mMacroList.
                mMacroTypeData = mMacroList[position]
                mFooterView.findViewById<CommonItem>(R.id.mMacroType).setRightText(mMacroTypeData?.businessCode)
                mFooterView.findViewById<CommonItem>(R.id.mCarType).setRightText(mMacroTypeData?.carType)
                mFooterView.findViewById<CommonItem>(R.id.mCarOwner).setRightText(mMacroTypeData?.carAgent)
            }
        })
        typeNameDialog?.showInActivity(this)
    }

    override fun onGetMacroList(data: List<MacroListResp.Data>?) {
       // A null or empty response keeps the previous list rather than clearing it.
       data?.let {
           if (it.isNotEmpty()){
               mMacroList.clear()
               mMacroList.addAll(it)
           }
        }
    }

    override fun onCheckSuccess(request: AddBatchTrailerReq) {
            // A second, explicit confirmation is required before submitting; the request is only
            // sent from the dialog button.
            DialogUtils.getConfirmDialog("您已经创建批次拖车及归属信息,一旦提交不能更改,请问是否提交?",object:DialogBtnClickListener<EnsureDialog>{
            override fun onBtnClick(
                dialog: EnsureDialog?,
                which: Int,
                value: Any?
            ) {
                dialog?.dismiss()
                mPresenter.doRequest(this@AddBatchTrailerActivity,request)
            }
        })?.showInActivity(this)
    }

    /**
     * -1 means append mode; a value of 0 or more names the slot to overwrite.
     */
    private var mCurrentUploadIndex = -1
    override fun onUpload(localList: ArrayList<ImageEntity>) {
        // Only the first uploaded item is used in slot mode; for example, with index 0, its image
        // and URL replace those of entry 0, and the entry keeps its other settings.
        if (mCurrentUploadIndex>=0){
            val entity = localList[0]
            val oldEntity = mDataList[mCurrentUploadIndex]
            oldEntity.imageItem = entity.imageItem
            oldEntity.uploadUrl = entity.uploadUrl
            mDataList[mCurrentUploadIndex] = oldEntity
        }else{
            mDataList.addAll(localList)
        }
        mDataAdapter.setList(mDataList)
    }


    override fun onGetTrailerList(data: List<AddTrailerReq>?) {
        data?.let {
            // Fields are filled only when exactly one trailer matches; zero or several matches
            // leave whatever the user typed.
            if (it.size==1){
                val trailerItem = it[0]
                mHeaderView.findViewById<CommonInputItem>(R.id.mTrailerCompany).setInputText(trailerItem.company)
                mHeaderView.findViewById<CommonInputItem>(R.id.mTrailerDriver).setInputText(trailerItem.companyContact)
                mHeaderView.findViewById<CommonInputItem>(R.id.mTrailerContact).setInputText(trailerItem.companyMobile)
            }
        }
    }

    override fun onSuccess(id: String) {
        // Other screens listening for REFRESH_DATA reload before this one closes, and the new
        // batch id opens the car list screen.
        BusUtils.post("REFRESH_DATA")
        ToastUtils.showLong("操作成功")
        finish()
        AddBatchCarListActivity.startActivity(id)
    }



}
