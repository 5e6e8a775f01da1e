/*
 * Shows one purchase record, loaded by id, as a read-only screen. The companion's startActivity
 * puts the id in the bundle. doBusiness first builds a list adapter with a header, a
 * purchase-detail footer and an audit-step footer, and then asks the presenter for the detail. The
 * presenter answers through onGetDetail, which fills the header and footer views and the car,
 * image, cost and audit-step lists. The adapters and views must exist before that callback runs,
 * because it writes straight into them. Tapping the contact row asks for confirmation and then
 * dials the customer's number.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog
import kotlinx.android.synthetic.main.activity_add_purchase.*
import kotlinx.android.synthetic.main.footer_audit_detail.view.*
import kotlinx.android.synthetic.main.footer_purchase_detail.view.*
import kotlinx.android.synthetic.main.header_purchase_detail.view.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.request.AddPurchaseReq
import net.rennetec.dismantling.data.response.AuditDetailResp
import net.rennetec.dismantling.data.response.CarListResp
import net.rennetec.dismantling.data.response.CustomerListResp
import net.rennetec.dismantling.mvp.presenter.AddPurchasePresenter
import net.rennetec.dismantling.mvp.view.AddPurchaseView
import net.rennetec.dismantling.ui.adapter.AuditStepAdapter
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.adapter.PurchaseDetailAdapter
import net.rennetec.dismantling.ui.adapter.PurchaseDetailItemAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.DialogUtils

class PurchaseDetailActivity : BaseUploadActivity<AddPurchasePresenter>(), AddPurchaseView {

    /**
     * The most recently loaded detail. It stays null until onGetDetail receives a non-null
     * request, and the edit branch in onViewClicked acts only once it is set.
     */
    private var mDetail : AddPurchaseReq ?= null

    /**
     * Assigned in onGetDetail. Reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var mCustomerInfo: CustomerListResp.Data
    /**
     * Each adapter is built over one of these list objects, and the same object is later passed
     * back through setList.
     */
    private val mDataList = arrayListOf<CarListResp.Data>()
    private val mImgList = arrayListOf<ImageEntity>()
    private val mCostList = arrayListOf< AddPurchaseReq.CostApply >()
    private val mStepList = arrayListOf<AuditDetailResp.TaskNode>()

    private lateinit var mDataAdapter: PurchaseDetailAdapter
    private lateinit var mImgAdapter: ChooseImgAdapter
    private lateinit var mCostAdapter: PurchaseDetailItemAdapter
    private lateinit var mStepAdapter: AuditStepAdapter

    private lateinit var mHeader : View
    private lateinit var mFooter : View
    private lateinit var mStepFooterView : View

    override fun bindLayout(): Int = R.layout.activity_add_purchase

    override fun createPresenter(): AddPurchasePresenter = AddPurchasePresenter()

    override fun initTitle() {
        mTitleLay.title = "采购详情"
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // The shared add-purchase layout has a bottom button bar, which this display-only screen
        // hides.
        mButtonLay.visibility = View.GONE
    }

    override fun doBusiness(bundle: Bundle?) {
        // Runs before the request so that mHeader, mFooter and the adapters exist when onGetDetail
        // writes into them. The detail is requested only when the bundle holds a non-empty id.
        initAdapter()
        if(bundle!=null && !StringUtils.isEmpty(bundle.getString(PURCHASE_ID))){
            val id = bundle.getString(PURCHASE_ID)!!
            mPresenter.getDetail(this,id)
        }
    }

    private fun initAdapter(){
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = PurchaseDetailAdapter(mDataList)
        mDataAdapter.setHeaderView(getHeaderView())
        mDataAdapter.setFooterView(getFooterView())
        // setFooterView places the purchase-detail footer, and addFooterView then stacks the
        // audit-step footer below it.
        mDataAdapter.addFooterView(getStepFooterView())
        mDataRv.adapter = mDataAdapter
    }

    private fun getHeaderView() : View{
        mHeader = LayoutInflater.from(this).inflate(R.layout.header_purchase_detail,mDataRv,false)
        // Registers the contact row through the base activity, and its taps are handled in
        // onViewClicked under mUserContact.
        setOnClickListener(mHeader.mUserContact)
        return  mHeader
    }

    private fun getFooterView() : View{
        mFooter = LayoutInflater.from(this).inflate(R.layout.footer_purchase_detail, mDataRv, false)
        mFooter.mPurchaseImgRv.layoutManager = GridLayoutManager(this, 3)
        mImgAdapter = ChooseImgAdapter(mImgList,true)
        mImgAdapter.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>,  view: View,  position: Int) {
                // The position indexes mImgList directly, which works because mImgAdapter is built
                // over that same list.
                val imageItem = mImgList[position]
                PhotoDialog().showDialog(supportFragmentManager, imageItem.displayUrl,true)
            }
        })
        mFooter.mPurchaseImgRv.adapter = mImgAdapter
        mFooter.mCostRv.layoutManager = LinearLayoutManager(this)
        mCostAdapter = PurchaseDetailItemAdapter(mCostList)
        mFooter.mCostRv.adapter = mCostAdapter
        return mFooter
    }

    private fun  getStepFooterView() : View{
        mStepFooterView = LayoutInflater.from(this).inflate(R.layout.footer_audit_detail, mDataRv, false)
        mStepFooterView.mAuditRv.layoutManager = LinearLayoutManager(this)
        mStepAdapter = AuditStepAdapter(mStepList)
        mStepFooterView.mAuditRv.adapter = mStepAdapter
        return mStepFooterView
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mButtonBtn ->{
                if(mDetail != null){
                    // The edit screen is started first, and the detail is then posted as a sticky
                    // "ADD_PURCHASE" event. Because the event is sticky, the new activity still
                    // receives it when it registers after the post.
                    AddPurchaseActivity.startActivity()
                    BusUtils.postSticky("ADD_PURCHASE",mDetail!!)
                }
            }
            R.id.mUserContact -> {
                if (mCustomerInfo != null) {
                    // The confirm dialog's button dismisses the dialog and then passes the stored
                    // contact number to PhoneUtils.dial.
                    val confirmDialog = DialogUtils.getConfirmDialog("确认拨打\n" + mCustomerInfo.contact + "?", object : DialogBtnClickListener<EnsureDialog> {
                        override fun onBtnClick(dialog: EnsureDialog?, index: Int, data: Any?) {
                            dialog?.dismiss()
                            PhoneUtils.dial(mCustomerInfo.contact)
                        }
                    })
                    confirmDialog?.showInActivity(this)
                }
            }
        }
    }

    /**
     * Stores the customer, writes its name and contact into the header, and makes the contact row
     * visible.
     */
    fun onGetCustomerInfo(info: CustomerListResp.Data) {
        mCustomerInfo = info
        mHeader.mUserName.setLeftText("客户信息 : " + info.name)
        mHeader.mUserContact.visibility = View.VISIBLE
        mHeader.mUserContact.setLeftText("联系方式 : " + info.contact)
    }

    override fun onCreateSuccess() {
    }

    override fun onGetDetail(request: AddPurchaseReq?) {
        // A null response is ignored, so the screen keeps its empty views.
        if(request!=null) {
            mDetail = request
            // custId, custName and custContact must each be non-null, otherwise the !! throws
            // NullPointerException.
            mCustomerInfo = CustomerListResp.Data().apply {
                id = request.custId!!
                name = request.custName!!
                contact = request.custContact!!
            }
            onGetCustomerInfo(mCustomerInfo)

            // The cars are appended to mDataList, which is not cleared first.
            if(!request.contractCars.isNullOrEmpty()){
                mDataList.addAll(request.contractCars!!)
                mDataAdapter.setList(mDataList)
            }
            mHeader.mName.setLeftText("采购名称 : "+request.name)
            mFooter.mPurchaseName.setRightText(request.name)
            mHeader.mCode.setLeftText("采购编号 : "+request.purchaseNo)
            mFooter.mPurchaseNumber.setRightText(request.purchaseNo)
            mFooter.mContractNumber.setRightText(request.code)
            // Comparing with == true handles a nullable advance. Both null and false read as no
            // prepayment and hide the amount row.
            mHeader.mPrepayStatus.setLeftText("是否有预付款 : " +
                    (if (request.advance == true) "有预付款" else "没有预付款"))
            mHeader.mPrepayCost.visibility = if (request.advance == true) View.VISIBLE else View.GONE
            // The amount goes through CommonUtils.fen2Yuan before the unit text is appended. The
            // row is filled even while it is hidden.
            mHeader.mPrepayCost.setLeftText("预付款金额 : " + CommonUtils.fen2Yuan(request.advanceAmount )+" 元")
            mHeader.mPurchaseStatus.text = request.statusString
            mFooter.mPurchasePrice.setRightText(CommonUtils.fen2Yuan(request.amount)+"元")
            mFooter.mPurchaseRemark.setRightText(request.description)
            // signTime is parsed with TimeUtils.string2Date's default pattern and then reformatted
            // by CommonUtils.getFormatTime.
            mFooter.mPurchaseTime.setRightText(CommonUtils.getFormatTime(TimeUtils.string2Date(request.signTime)))
            mFooter.mPurchaseCharge.setRightText(request.charge)
             // Each URL becomes an ImageEntity with only uploadUrl set. A null or empty image list
             // leaves the grid untouched.
             request.images?.takeIf { it.isNotEmpty() }?.let {
                 for (url in it) {
                     val imageEntity = ImageEntity().apply {
                         uploadUrl = url
                     }
                     mImgList.add(imageEntity)
                 }
                 mImgAdapter.setList(mImgList)
             }
            // The cost and audit-step lists are cleared before refilling, so a repeated callback
            // replaces their rows instead of duplicating them.
            mCostList.clear()
            mCostList.addAll(request.costApplys)
            mCostAdapter.setList(mCostList)

            mStepList.clear()
            mStepList.addAll(request.historyList)
            mStepAdapter.setList(mStepList)
        }
    }

    override fun onUpload(localList: ArrayList<ImageEntity>) {
    }

    companion object{
        /**
         * The id defaults to an empty string. doBusiness treats an empty id as absent and requests
         * nothing.
         */
        fun startActivity(id:String = ""){
            val bundle = Bundle()
            bundle.putString(PURCHASE_ID,id)
            ActivityUtils.startActivity(bundle,PurchaseDetailActivity::class.java)
        }

        /**
         * The bundle key that startActivity writes and doBusiness reads.
         */
        const val PURCHASE_ID = "PURCHASE_ID"
    }


}
