/*
 * Builds a fee application form for vehicles. The header holds customer and bank account fields,
 * the list has one row per vehicle, and the footer holds a handover number, images and remarks.
 * doBusiness reads the resubmit flag and builds the adapter with its header and footer. It then
 * either asks for the unit price and cost type in a dialog or waits for the sticky resubmit event
 * to fill the form. Accounts and vehicles come back from chooser screens as BusUtils tagged
 * events, and account types and uploaded images come back through view callbacks. The confirm
 * button hands every field to the presenter, and the finished request is shown as a web preview.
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
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coder.zzq.smartshow.dialog.ClickListDialog
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog
import java.math.BigDecimal
import kotlinx.android.synthetic.main.activity_add_car_fee_apply.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.AddBankAccountReq
import net.rennetec.dismantling.data.request.AddCarFeeApplyReq
import net.rennetec.dismantling.data.response.AddCarFeeApplyDetailResp
import net.rennetec.dismantling.data.response.CarFeeApplyCarListResp
import net.rennetec.dismantling.mvp.presenter.AddCarFeeApplyPresenter
import net.rennetec.dismantling.mvp.view.AddCarFeeApplyView
import net.rennetec.dismantling.net.WebRouter
import net.rennetec.dismantling.ui.adapter.AddCarFeeApplyAdapter
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.dialog.ConfirmCarFeeApplyDialog
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.utils.WebCacheUtil
import net.rennetec.dismantling.widget.CommonInputItem
import net.rennetec.dismantling.widget.CommonItem
import net.rennetec.dismantling.widget.RemarkEditText

class AddCarFeeApplyActivity : BaseUploadActivity<AddCarFeeApplyPresenter>(), AddCarFeeApplyView {

    /**
     * Customer id from the chosen account or the resubmitted data; it is passed to checkData
     * alongside the typed contact and name.
     */
    private var mCustomerId : String? = null

    /**
     * Account type, set from the account event, the resubmit data or the type picker;
     * showAccountType only draws it when non-null.
     */
    private var mAccountType : OptionEntity? = null

    /**
     * Cost type from the price dialog or resubmit data; a code of "1" switches the price unit to
     * per ton, and any other code means per unit.
     */
    private var mCostType : OptionEntity? = null

    /**
     * Unit price in yuan without a unit, as returned by the price dialog or converted by fen2Yuan
     * on resubmit; the add-vehicle button converts it back with yuan2Fen.
     */
    private var mUnitPrice = ""

    /**
     * Vehicle rows backing mDataAdapter; every change is followed by setList so the list redraws.
     */
    internal val mDataList = ArrayList<AddCarFeeApplyReq.CarFeeApplyItem>()

    internal lateinit var mDataAdapter : AddCarFeeApplyAdapter

    private lateinit var mHeaderView : View

    private lateinit var mFooterView : View

    private val mFooterList = ArrayList<ImageEntity>()

    private lateinit var mFooterAdapter : ChooseImgAdapter

    override fun createPresenter() = AddCarFeeApplyPresenter()

    /**
     * Last request handed back for preview, kept so it can be serialized for the print page.
     */
    private var mRequest : AddCarFeeApplyReq? = null

    /**
     * True when the screen is reopened to edit an existing application; it then skips the price
     * dialog and relies on the sticky resubmit event.
     */
    private var isResubmit = false

    companion object{

        const val IS_RESUBMIT = "IS_RESUBMIT"

        /**
         * Passes only the resubmit flag; the data to resubmit travels separately as the sticky
         * "RESUBMIT_CAR_FEE_APPLY" event.
         */
        fun startActivity(isResubmit : Boolean){
            val bundle = Bundle()
            bundle.putBoolean(IS_RESUBMIT, isResubmit)
            ActivityUtils.startActivity(bundle, AddCarFeeApplyActivity::class.java)
        }
    }

    override fun bindLayout() = R.layout.activity_add_car_fee_apply

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState : Bundle?, contentView : View?) {
        setOnClickListener(mConfirmBtn)
        setOnClickListener(mConfirmBtn)
    }

    override fun doBusiness(bundle : Bundle?) {
        // A missing bundle leaves isResubmit false, so the screen opens as a new application.
        bundle?.let {
            isResubmit = bundle.getBoolean(IS_RESUBMIT, false)
        }

        // Must run before the dialog can confirm, because onConfirm reads mHeaderView, mFooterView
        // and mDataAdapter, which initAdapter creates.
        initAdapter()

        val priceDialog = ConfirmCarFeeApplyDialog(object : ConfirmCarFeeApplyDialog.IConfirmListener{
            override fun onConfirm(price : String, costType : OptionEntity) {
                mUnitPrice = price
                mCostType = costType

                // The header texts are only updated for a non-null type; with code "1" and price
                // "50" the price row reads "50 元/吨", and with any other code it reads "50 元/台".
                if (mCostType != null){
                    mHeaderView.findViewById<CommonItem>(R.id.mCostType).setRightText(mCostType?.name)

                    mHeaderView.findViewById<CommonItem>(R.id.mCostPrice).setRightText(if (mCostType?.code == "1") mUnitPrice + " 元/吨" else mUnitPrice + " 元/台")
                }

                // Pushes the price, the type code and the footer's price view into the adapter so
                // it can work with the current pricing.
                mDataAdapter.setInfo(mUnitPrice, mCostType!!.code!!, mFooterView.findViewById(R.id.mPriceInfo))
            }

            // Cancelling the price dialog closes the screen, because a new application cannot
            // continue without a price and type.
            override fun onCancel() {
                finish()
            }
        })

        // In resubmit mode, onGetReSubmitData supplies the price and type, so the dialog is not
        // shown.
        if (!isResubmit){
            priceDialog.showDialog(supportFragmentManager)
        }
    }

    /**
     * 初始化列表
     */
    private fun initAdapter(){
        mDataRv.layoutManager = LinearLayoutManager(this)
        // The rows are backed by the shared mDataList instance, so removals and additions to it
        // are reflected after setList.
        mDataAdapter = AddCarFeeApplyAdapter(mDataList, false)
        mDataAdapter.setHeaderView(getHeaderView())
        mDataAdapter.setFooterView(getFooterView())
        // A click on a child view of a row opens the transport mode picker for that row's
        // position.
        mDataAdapter.setOnItemChildClickListener(object :OnItemChildClickListener{
            override fun onItemChildClick(adapter : BaseQuickAdapter<*, *>, view : View, position : Int) {
                chooseTransportMode(position)
            }
        })

        // A click on a whole row asks for confirmation, then deletes that vehicle.
        mDataAdapter.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(adapter : BaseQuickAdapter<*, *>, view : View, position : Int) {
                DialogUtils.getConfirmDialog("确认删除?", object :DialogBtnClickListener<EnsureDialog>{
                    override fun onBtnClick(dialog : EnsureDialog?, btnType : Int, extras : Any?) {
                        dialog?.dismiss()
                        // Removes by the position captured when the row was clicked, before the
                        // dialog was shown.
                        mDataList.removeAt(position)
                        mDataAdapter.setList(mDataList)
                    }
                })?.showInActivity(mActivity)
            }
        })

        mDataRv.adapter = mDataAdapter
    }

    /**
     * 头部view
     */
    private fun getHeaderView() : View{
        // Inflated against mDataRv without attaching, so the adapter places it as the list header.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_add_car_fee_apply, mDataRv, false)

        // The contact, name and account type rows are routed to onViewClicked through the base
        // class's click listener.
        setOnClickListener(mHeaderView.findViewById<CommonInputItem>(R.id.mUserContactInput))

        setOnClickListener(mHeaderView.findViewById<CommonInputItem>(R.id.mUserNameInput))

        setOnClickListener(mHeaderView.findViewById<CommonItem>(R.id.mBankType))

        return mHeaderView
    }

    /**
     * 尾部view
     */
    private fun getFooterView() : View{
        mFooterView = LayoutInflater.from(this).inflate(R.layout.footer_add_car_fee_apply, mDataRv, false)
        val footerRv = mFooterView.findViewById<RecyclerView>(R.id.mFooterRv)
        // Images are laid out three per row.
        footerRv.layoutManager = GridLayoutManager(this, 3)
        mFooterAdapter = ChooseImgAdapter(mFooterList)

        mFooterAdapter.setOnItemChildClickListener(object :OnItemChildClickListener{
            override fun onItemChildClick(adapter : BaseQuickAdapter<*, *>, view : View, position : Int) {
                // A child click, such as a delete control in an image cell, removes that image
                // from the list.
                mFooterList.removeAt(position)
                mFooterAdapter.setList(mFooterList)
            }
        })

        mFooterAdapter.setOnItemClickListener(object :OnItemClickListener{
            override fun onItemClick(adapter : BaseQuickAdapter<*, *>, view : View, position : Int) {
                // An image flagged isAddBtn acts as the add button and opens the image chooser;
                // any other image opens in a full preview by its displayUrl.
                val item = mFooterList[position]
                if (item.isAddBtn){
                    mPresenter.chooseImg(mActivity, 9)
                } else {
                    PhotoDialog().showDialog(supportFragmentManager, item.displayUrl, true)
                }
            }
        })

        footerRv.adapter = mFooterAdapter
        setOnClickListener(mFooterView.findViewById<TextView>(R.id.mAddBtn))
        return mFooterView
    }

    /**
     * 选择运输方式
     */
    private fun chooseTransportMode(index : Int){
        // Options are built fresh on each call with codes "1" to "4"; only the name is stored on
        // the row.
        val dataList = ArrayList<OptionEntity>()
        dataList.add(OptionEntity().setData("1", "车主自送"))
        dataList.add(OptionEntity().setData("2", "业务员开回"))
        dataList.add(OptionEntity().setData("3", "委托拖车"))
        dataList.add(OptionEntity().setData("4", "拖车费"))
        DialogUtils.getListDialog("请选择", dataList, object :ClickListDialog.OnItemClickListener{
            override fun onItemClick(clickListDialog : ClickListDialog, position : Int, item : Any?) {
                clickListDialog.dismiss()
                // Stores the option's display name, so choosing the third option sets
                // transportMode to "委托拖车".
                mDataList[index].transportMode = (item as OptionEntity).name!!
                mDataAdapter.setList(mDataList)
            }
        })?.showInActivity(this)
    }

    /**
     * Dispatches the header, footer and confirm clicks; the confirm branch reads every field
     * directly from the header and footer views and hands them, with the adapter and images, to
     * the presenter's checkData.
     */
    override fun onViewClicked(view : View?) {
        when(view?.id){
            //客户联系方式
            R.id.mUserContactInput ->{
                // Both the contact and name rows open the account chooser with the current text,
                // and the choice returns through the "CHOOSE_CAR_FEE_APPLY_ACCOUNT" event.
                ChooseCarFeeApplyAccountActivity.startActivity(
                    mHeaderView.findViewById<CommonInputItem>(R.id.mUserContactInput).getInputText()
                )
            }

            //客户名称
            R.id.mUserNameInput -> {
                ChooseCarFeeApplyAccountActivity.startActivity(
                    mHeaderView.findViewById<CommonInputItem>(R.id.mUserNameInput).getInputText()
                )
            }

            //账号类型
            R.id.mBankType -> {
                // The list of types comes back through onGetAccountTypeList.
                mPresenter.chooseAccountType()
            }

            //添加车辆
            R.id.mAddBtn -> {
                // Passes the cost type code and the price converted by yuan2Fen to the vehicle
                // chooser, so a cost type and price must already be set.
                ChooseCarFeeApplyCarActivity.startActivity(mCostType?.code!!, CommonUtils.yuan2Fen(mUnitPrice)!!)
                // Posted as sticky, so the chooser can still receive the vehicles already listed
                // even though it subscribes after this post.
                BusUtils.postSticky("EXIST_CAR_LIST", mDataList)
            }

            //预览
            R.id.mConfirmBtn -> {
                //检查数据
                mPresenter.checkData(
                    this,
                    mCustomerId,
                    //联系方式
                    mHeaderView.findViewById<CommonInputItem>(R.id.mUserContactInput).getInputText(),
                    //客户名称
                    mHeaderView.findViewById<CommonInputItem>(R.id.mUserNameInput).getInputText(),
                    //身份证
                    mHeaderView.findViewById<CommonInputItem>(R.id.mIdCardInput).getInputText(),
                    //银行卡号
                    mHeaderView.findViewById<CommonInputItem>(R.id.mBankAccount).getInputText(),
                    //账户名称
                    mHeaderView.findViewById<CommonInputItem>(R.id.mBankAccountName).getInputText(),
                    //银行名称
                    mHeaderView.findViewById<CommonInputItem>(R.id.mBankName).getInputText(),
                    //银行支行
                    mHeaderView.findViewById<CommonInputItem>(R.id.mBankBranch).getInputText(),
                    //账户类型
                    mAccountType,
                    //费用类型
                    mCostType,
                    //单价 不带单位
                    mUnitPrice,
                    //费用明细
                    mDataAdapter,
                    //交车单号
                    mFooterView.findViewById<CommonInputItem>(R.id.mNumberInput).getInputText(),
                    //交车图片
                    mFooterList,
                    //备注
                    mFooterView.findViewById<RemarkEditText>(R.id.mRemarkLay).getRemarks()
                )
            }
        }
    }

    /**
     * Only writes the label when a type is set, so a null type leaves the previous text.
     */
    private fun showAccountType(){
        if (mAccountType != null){
            mHeaderView.findViewById<CommonItem>(R.id.mBankType).setRightText(mAccountType?.name)
        }
    }

    /**
     * Fills the header from the chosen account. It receives the "CHOOSE_CAR_FEE_APPLY_ACCOUNT"
     * event.
     */
    @BusUtils.Bus(tag = "CHOOSE_CAR_FEE_APPLY_ACCOUNT")
    fun onGetAccountInfo(info : AddBankAccountReq) {
        mCustomerId = info.bizObj?.id
        mHeaderView.findViewById<CommonInputItem>(R.id.mUserContactInput).setInputText(info.bizObj?.contact)
        // A field stays editable only when the account has no value for it; a filled contact is
        // locked against edits.
        mHeaderView.findViewById<CommonInputItem>(R.id.mUserContactInput).setInputEnable(StringUtils.isEmpty(info.bizObj?.contact))

        mHeaderView.findViewById<CommonInputItem>(R.id.mUserNameInput).setInputText(info.bizObj?.bizName)
        mHeaderView.findViewById<CommonInputItem>(R.id.mUserNameInput).setInputEnable(StringUtils.isEmpty(info.bizObj?.bizName))

        mHeaderView.findViewById<CommonInputItem>(R.id.mIdCardInput).setInputText(info.bizObj?.idCardString)
        mHeaderView.findViewById<CommonInputItem>(R.id.mIdCardInput).setInputEnable(StringUtils.isEmpty(info.bizObj?.idCardString))

        // Bank fields are overwritten, but unlike the customer fields they stay editable.
        mHeaderView.findViewById<CommonInputItem>(R.id.mBankAccount).setInputText(info.bankAccount)

        mHeaderView.findViewById<CommonInputItem>(R.id.mBankAccountName).setInputText(info.accountName)

        mHeaderView.findViewById<CommonInputItem>(R.id.mBankName).setInputText(info.bankName)

        mHeaderView.findViewById<CommonInputItem>(R.id.mBankBranch).setInputText(info.bankBranch)

        // The label comes from the account's accountTypeString, while the resubmit path builds it
        // from a fixed mapping instead.
        mAccountType = OptionEntity().setData(info.accountType, info.accountTypeString)

        showAccountType()
    }

    /**
     * Turns a chosen vehicle into a new row and appends it. It receives the
     * "FINISH_CHOOSE_CAR_FEE_APPLY_CAR" event.
     */
    @BusUtils.Bus(tag = "FINISH_CHOOSE_CAR_FEE_APPLY_CAR")
    fun onGetCarInfo(info : CarFeeApplyCarListResp.Data) {
        val carData = AddCarFeeApplyReq.CarFeeApplyItem()
        carData.carId = info.carId
        carData.vin = info.vin
        carData.carNumber = info.carNumber
        // The weight is normalized through BigDecimal: "1.500" becomes "1.5", "2.000" becomes "2",
        // and "100" stays "100" because toPlainString avoids the exponent form.
        carData.weight = BigDecimal(info.weighInfo?.suttleWeight!!).stripTrailingZeros().toPlainString()
        // Every vehicle added here gets the same fixed type label.
        carData.type = "拆解厂自营"
        carData.serviceManager = info.charger?.carAgent
        carData.hasTrailer = info.hasTrailer()
        carData.entranceTime = info.meetTime
        carData.entranceOperator = info.meetPerson
        carData.proceduresTime = info.procedureCreateTime
        carData.proceduresOperator = info.procedureCreator
        carData.residualValueAmount = info.residualValueAmount
        carData.residualDeductAmount = info.residualDeductAmount
        // Adds the vehicle without checking for a duplicate carId.
        mDataList.add(carData)
        mDataAdapter.setList(mDataList)
    }

    /**
     * Rebuilds the whole form from an existing application. Because it is sticky, the event is
     * delivered even though it was posted before this screen opened.
     */
    @BusUtils.Bus(tag = "RESUBMIT_CAR_FEE_APPLY", sticky = true)
    fun onGetReSubmitData(detail : AddCarFeeApplyDetailResp.Data) {
        // Clears the sticky event first so it is not delivered again later.
        BusUtils.removeSticky("RESUBMIT_CAR_FEE_APPLY")

        detail.costApplyV2?.let {
            // The stored price is in fen; for example, 5000 fen becomes the yuan string used for
            // display and for setInfo.
            mUnitPrice = CommonUtils.fen2Yuan(it.unitPrice)!!
            // Sales mode "1" is labelled "按吨" and any other mode "按台", matching the per ton and
            // per unit rule used for the price row.
            mCostType = OptionEntity().setData(detail.costApplyV2!!.salesMode!!, if (it.salesMode!! == "1") "按吨" else "按台")
            if (mCostType != null){
                mHeaderView.findViewById<CommonItem>(R.id.mCostType).setRightText(mCostType?.name)

                mHeaderView.findViewById<CommonItem>(R.id.mCostPrice).setRightText(if (mCostType?.code == "1") mUnitPrice + " 元/吨" else mUnitPrice + " 元/台")
            }

            // Runs the same adapter setup as the price dialog's onConfirm, so both paths leave the
            // adapter priced the same way.
            mDataAdapter.setInfo(mUnitPrice, mCostType!!.code!!, mFooterView.findViewById(R.id.mPriceInfo))

            mCustomerId = it.customerId

            mHeaderView.findViewById<CommonInputItem>(R.id.mUserContactInput).setInputText(it.customerContact)

            mHeaderView.findViewById<CommonInputItem>(R.id.mUserNameInput).setInputText(it.customerName)

            mHeaderView.findViewById<CommonInputItem>(R.id.mIdCardInput).setInputText(it.idCard)

            mHeaderView.findViewById<CommonInputItem>(R.id.mBankAccount).setInputText(it.bankAccount)

            mHeaderView.findViewById<CommonInputItem>(R.id.mBankAccountName).setInputText(it.accountName)

            mHeaderView.findViewById<CommonInputItem>(R.id.mBankName).setInputText(it.bankName)

            mHeaderView.findViewById<CommonInputItem>(R.id.mBankBranch).setInputText(it.bankBranch)

            // Account type "1" becomes " 个人 " and "2" becomes " 公司 ", both with spaces; any other
            // code gets an empty label.
            mAccountType = OptionEntity().setData(it.accountType, when(it.accountType) {
                "1" -> {
                    " 个人 "
                }
                "2" -> {
                    " 公司 "
                }
                else -> {
                    ""
                }
            })

            showAccountType()

            // Replaces the vehicle rows with the saved payment rows instead of appending to them.
            mDataList.clear()
            mDataList.addAll(detail.costPayV2!!)
            mDataAdapter.setList(mDataList)
            mFooterView.findViewById<CommonInputItem>(R.id.mNumberInput).setInputText(it.handoverOrderNo)

            // Saved images are stored as uploadUrl only. Text with commas is split, so "a,b"
            // yields two entries, and text without commas yields one entry; they are appended to
            // mFooterList.
            if (!StringUtils.isEmpty(it.handoverImage)){
                if (it.handoverImage!!.contains(",")){
                    val arrString = it.handoverImage!!.split(",")
                    arrString.forEach { item ->
                        val imgEntity = ImageEntity()
                        imgEntity.uploadUrl = item
                        mFooterList.add(imgEntity)
                    }
                } else {
                    val imgEntity = ImageEntity()
                    imgEntity.uploadUrl = it.handoverImage
                    mFooterList.add(imgEntity)
                }
                mFooterAdapter.setList(mFooterList)
            }

            mFooterView.findViewById<RemarkEditText>(R.id.mRemarkLay).setRemarks(it.remark)
        }
    }

    /**
     * Shows the account types loaded by chooseAccountType, and the picked option replaces
     * mAccountType.
     */
    override fun onGetAccountTypeList(list : ArrayList<OptionEntity>) {
        DialogUtils.getListDialog("请选择账户类型", list, object : ClickListDialog.OnItemClickListener{
                override fun onItemClick(dialog : ClickListDialog?, position : Int, item : Any?) {
                    dialog?.dismiss()
                    mAccountType = item as OptionEntity
                    showAccountType()
                }
            })?.showInActivity(this)
    }

    /**
     * Newly chosen images are appended after the existing ones, including images restored on
     * resubmit.
     */
    override fun onUpload(localList : ArrayList<ImageEntity>) {
        mFooterList.addAll(localList)
        mFooterAdapter.setList(mFooterList)
    }

    /**
     * Stores the request and caches it as JSON through WebCacheUtil, so the print preview page
     * opened next can read it.
     */
    override fun onShowPreview(request : AddCarFeeApplyReq) {
        this.mRequest = request
        WebCacheUtil.getInstance().setPrintInfo(GsonUtils.toJson(mRequest))
        WebActivity.startActivity(WebRouter.printPreview, "预览")
    }

    /**
     * Posts "REFRESH_DATA" so other screens can reload, shows a success toast and closes this
     * form.
     */
    override fun onSuccess() {
        BusUtils.post("REFRESH_DATA")
        ToastUtils.showLong("提交成功")
        finish()
    }
}
