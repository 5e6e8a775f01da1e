/*
 * Shows a vehicle purchase screen: a grid of weighing photos with a header of car, customer and
 * weight details above it and a footer below it for the price type and unit price. doBusiness
 * reads the car id and detail flag from the launch Bundle, then builds the adapter with its header
 * and footer, and only then asks the presenter for data. The presenter replies through
 * onGetDetail, which fills the header, adds the photos and preloads any existing contract into the
 * footer. Confirm passes the chosen type and the typed price to checkData, and onSuccess shows a
 * toast and closes the screen. In detail mode the buttons are hidden and the type and price cannot
 * be edited.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.ClickListDialog
import kotlinx.android.synthetic.main.activity_confirm_purchase_manager_car.*
import kotlinx.android.synthetic.main.footer_confirm_purchase_mamager_car.view.*
import kotlinx.android.synthetic.main.header_confirm_purchase_manager_car.view.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.response.ProceduresDetailResp
import net.rennetec.dismantling.mvp.presenter.ConfirmPurchaseManagerCarPresenter
import net.rennetec.dismantling.mvp.view.ConfirmPurchaseManagerCarView
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.utils.ImageUtil

class ConfirmPurchaseManagerCarActivity :
    BaseMvpActivity<ConfirmPurchaseManagerCarPresenter>(),
    ConfirmPurchaseManagerCarView{

    //车辆采购合同详情
    companion object{
        /**
         * Stores both values under DETAIL_ID and IS_DETAIL. A null carId becomes "" in doBusiness,
         * because getString with a default also returns the default for a null value.
         */
        fun startActivity(carId:String?,isDetail:Boolean){
            val bd = Bundle()
            bd.putString(DETAIL_ID,carId)
            bd.putBoolean(IS_DETAIL,isDetail)
            ActivityUtils.startActivity(bd,ConfirmPurchaseManagerCarActivity::class.java)
        }
        const val DETAIL_ID="DETAIL_ID"
        const val IS_DETAIL="IS_DETAIL"
    }
    //车ID
    private var mCarId=""
    /**
     * Must be set before initAdapter, since getFooterView reads it only once, when it enables or
     * disables the price input.
     */
    private var isDetail=false
    private lateinit var mDataAdapter: ChooseImgAdapter
    private val mDataList=ArrayList<ImageEntity>()
    /**
     * Stays null until the user picks a type or onGetDetail loads one from contractInfo, and it is
     * passed to checkData as it is.
     */
    private var mPriceType:OptionEntity?=null
    /**
     * Both header and footer are created inside initAdapter, and onGetDetail and showPriceType use
     * them, so getData has to run after initAdapter.
     */
    private lateinit var mFooterView:View
    private lateinit var mHeaderView:View
    override fun createPresenter(): ConfirmPurchaseManagerCarPresenter =
        ConfirmPurchaseManagerCarPresenter()

    override fun bindLayout(): Int =
        R.layout.activity_confirm_purchase_manager_car

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(mCancelBtn,mConfirmBtn)
    }

    override fun doBusiness(bundle: Bundle?) {
        // With no Bundle the screen keeps an empty id and stays editable.
        bundle?.let {
            mCarId = bundle.getString(DETAIL_ID, "")
            isDetail=bundle.getBoolean(IS_DETAIL)
        }
        if (isDetail){
            mButtonLay.visibility=View.GONE
            mTitleLay.setTitle("送车价格详情")
        }
        initAdapter()
        getData()
    }

    private fun initAdapter(){
        mDataRv.layoutManager= GridLayoutManager(this,3)
        mDataAdapter= ChooseImgAdapter(mDataList,true)
        mDataAdapter.setHeaderView(getHeaderView())
        mDataAdapter.setFooterView(getFooterView())
        // Opens the photo at the clicked position in a PhotoDialog, using its displayUrl.
        mDataAdapter.setOnItemClickListener { _, _, p2 ->
            val data=mDataList[p2]
            PhotoDialog().showDialog(supportFragmentManager,data.displayUrl,true)
        }
        mDataRv.adapter=mDataAdapter
    }
    private fun getHeaderView():View{
       mHeaderView=LayoutInflater.from(this).inflate(R.layout.header_confirm_purchase_manager_car,mDataRv,false)
        return mHeaderView
    }
    private fun getFooterView():View{
        mFooterView=LayoutInflater.from(this).inflate(R.layout.footer_confirm_purchase_mamager_car,mDataRv,false)
        // Sends taps on the footer's type row to onViewClicked, the same handler the two buttons
        // use.
        setOnClickListener(mFooterView.mPurchaseType)
        mFooterView.mCarPrice.setInputEnable(!isDetail)
        return mFooterView
    }
    private fun showPriceType(){
        mFooterView.mPurchaseType.setRightText(mPriceType?.name)
        // The unit follows the code, so "1" gives 元/吨 and "2" gives 元/台. Any other code, or no
        // type at all, clears the unit.
        mFooterView.mCarPrice.setUnitTxt(when(mPriceType?.code){
            "1"->"元/吨"
            "2"->"元/台"
            else->""
        })
    }
    private fun getData(){
       mPresenter.getData(this,mCarId)
    }


    override fun onViewClicked(view: View?) {
        when(view?.id){
            R.id.mPurchaseType->{
                if (isDetail){
                    return
                }
                // The options come from the presenter, and the cast below requires each of them to
                // be an OptionEntity.
                val list = mPresenter.choosePriceType()
                DialogUtils.getListDialog("选择采购类型", list, object : ClickListDialog.OnItemClickListener {
                    override fun onItemClick(dialog: ClickListDialog?, position: Int, option: Any?) {
                        dialog?.dismiss()
                        mPriceType = option as OptionEntity
                        showPriceType()
                    }
                })?.showInActivity(this)
            }
            R.id.mCancelBtn->{
                finish()
            }
            R.id.mConfirmBtn->{
                // The price text goes to the presenter unparsed, so checking it is left to
                // checkData.
                mPresenter.checkData(this,mPriceType,mFooterView.mCarPrice.inputText,mCarId)
            }
        }

    }

    override fun onSuccess() {
        ToastUtils.showLong("操作成功")
        finish()
    }

    override fun onGetDetail(detail: ProceduresDetailResp.Data?) {
        mHeaderView.mUserName.setRightText(detail?.car?.other?.charger?.businessDesc)
        mHeaderView.mCustomerName.setRightText(detail?.custName)
        detail?.car?.imgList?.let {
            if (it.isNotEmpty()){
                // Only the first car image is shown, as the thumbnail.
                ImageUtil.loadImage(this,it[0].uploadUrl,mHeaderView.mItemImg)
            }
        }
        SpanUtils.with(mHeaderView.mItemDesc)
            .appendLine("车牌号码 : ${detail?.car?.carNumber}")
            .append("车牌VIN : ${detail?.car?.vin}")
            .create()
        mHeaderView.mTimeLay.setRightText(detail?.entryTime)
        detail?.weighInfo?.let {
            mHeaderView.mTotalWeight.setRightText("${it.suttleWeight} KG")
            mHeaderView.mWeightOperator.setRightText("${it.createUserName}")
            val imgList = it.imgList
            if(!imgList.isNullOrEmpty()){
                // Weighing photos are appended to mDataList, and the adapter is refreshed only
                // when there are photos to show.
                mDataList.addAll(imgList)
                mDataAdapter.setList(mDataList)
            }
        }?:let {
            mHeaderView.mTotalWeight.setRightText("暂无重量")
        }
        detail?.contractInfo?.let {
            // Rebuilds the option from the stored code. For example, "2" becomes 按台采购, and
            // showPriceType then sets the unit to 元/台.
            mPriceType=OptionEntity().setData(it.priceType, when(it.priceType){
                "1"->"按吨采购"
                "2"->"按台采购"
                else->""
            })
            showPriceType()
            // The saved unit price is shown in the input after passing through
            // CommonUtils.fen2Yuan.
            mFooterView.mCarPrice.setInputText(CommonUtils.fen2Yuan(it.unitPrice))
        }
    }
}
