/*
 * Shows and edits the residual value of a car chosen in another screen: start extras select a
 * record, the presenter loads its detail, and the screen fills a header, an inspection item list
 * and an image footer inside one RecyclerView. The car arrives separately as a sticky bus event
 * and is kept in mCarInfo, which the detail callback and the success callback both read. The
 * deduction field drives a live recalculation of the net price, with its watcher detached whenever
 * the code writes the field itself. On confirm, the presenter validates and submits, and on
 * success the car is updated and passed back over the bus.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View

import androidx.core.view.isGone
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils

import kotlinx.android.synthetic.main.activity_add_residual_value.*
import kotlinx.android.synthetic.main.footer_add_residual_value.view.*
import kotlinx.android.synthetic.main.header_add_residual_value.*

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.request.AddInspectionReq
import net.rennetec.dismantling.data.response.CarFeeApplyCarListResp
import net.rennetec.dismantling.data.response.ResidualValueDetailResp
import net.rennetec.dismantling.mvp.presenter.AddResidualValuePresenter
import net.rennetec.dismantling.mvp.view.AddResidualValueView
import net.rennetec.dismantling.ui.adapter.AddResidualValueAdapter
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.utils.CalculateUtils
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.widget.CommonInputItem
import net.rennetec.dismantling.widget.RemarkEditText

/**
 * Acts as its own TextWatcher, but only the discount input has this watcher attached, so every
 * edit there reaches afterTextChanged.
 */
class AddResidualValueActivity : BaseMvpActivity<AddResidualValuePresenter>(), AddResidualValueView, TextWatcher {

    companion object {
        const val DETAIL_ID = "DETAIL_ID"
        const val IS_DETAIL = "IS_DETAIL"

        /**
         * id may be null; putString stores it as null and doBusiness then reads it back as ""
         * through the default.
         */
        fun startActivity(id: String?, isDetail: Boolean = false) {
            val bundle = Bundle()
            bundle.putString(DETAIL_ID, id)
            bundle.putBoolean(IS_DETAIL, isDetail)
            ActivityUtils.startActivity(bundle, AddResidualValueActivity::class.java)
        }
    }

    private var mId = ""
    private var isDetail: Boolean = false
    private var mCarInfo: CarFeeApplyCarListResp.Data? = null
    /**
     * These same list instances are handed to the adapters, so refilling them and calling setList
     * keeps adapter and activity in step.
     */
    private var mDataList: ArrayList<AddInspectionReq.InspectionItem> = arrayListOf()
    private var mImgList: ArrayList<ImageEntity> = arrayListOf()
    private lateinit var mHeaderView: View
    private lateinit var mFooterView: View
    private lateinit var mDataAdapter: AddResidualValueAdapter
    private lateinit var mImgAdapter: ChooseImgAdapter

    override fun bindLayout(): Int {
        return R.layout.activity_add_residual_value
    }

    override fun createPresenter(): AddResidualValuePresenter {
        return AddResidualValuePresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(mConfirmBtn)
        setOnClickListener(mCancelBtn)
    }

    override fun doBusiness(bundle: Bundle?) {
        // Values come from the start extras. Without them, mId stays "" and isDetail
        // stays false.
        bundle?.also {
            mId = it.getString(DETAIL_ID, "")
            isDetail = it.getBoolean(IS_DETAIL, false)
        }
        initAdapter()
        mPresenter.getDetail(this, mId)
    }

    /**
     * Must run before getDetail, since onGetDetail writes into mHeaderView and mImgAdapter, which
     * only exist after this.
     */
    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = AddResidualValueAdapter(mDataList).apply {
            setHeaderView(getHeaderView())
            setFooterView(getFooterView())
        }
        mDataRv.run { adapter = mDataAdapter }
        // In detail mode the confirm and cancel bar is hidden and the discount becomes read-only
        // as well.
        if (isDetail) {
            mButtonLay.isGone = true
            // 不可编辑
            mHeaderView.findViewById<CommonInputItem>(R.id.mCarDiscountInput).run {
                setInputEnable(false)
            }
        }
        // Net price and total are never typed by the user; they are only written by code, from the
        // detail data or from showRealMoney.
        mHeaderView.findViewById<CommonInputItem>(R.id.mCarPriceInput).run {
            setInputEnable(false)
        }
        mHeaderView.findViewById<CommonInputItem>(R.id.mCarTotalPrice).run {
            setInputEnable(false)
        }
    }

    private fun getHeaderView(): View {
        // Inflated against mDataRv without attaching it, so RecyclerView layout params apply and
        // the adapter owns the view.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_add_residual_value, mDataRv, false)
        mHeaderView.findViewById<CommonInputItem>(R.id.mCarDiscountInput).setOnTextChangeListener(this)
        return mHeaderView
    }

    private fun getFooterView(): View {
        mFooterView = LayoutInflater.from(this).inflate(R.layout.footer_add_residual_value, mDataRv, false)
        mFooterView.mImgRv.run {
            // Images are shown three per row.
            layoutManager = GridLayoutManager(this@AddResidualValueActivity, 3)
            mImgAdapter = ChooseImgAdapter(mImgList, true).apply {
                // Tapping an image opens its displayUrl in a PhotoDialog; position indexes
                // mImgList, the list the adapter shows.
                setOnItemClickListener { _, _, position ->
                    val itemData = mImgList[position]
                    PhotoDialog().showDialog(supportFragmentManager, itemData.displayUrl, true)
                }
            }
            mFooterView.mImgRv.adapter = mImgAdapter
        }
        return mFooterView
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mCancelBtn -> finish()
            // Sends the id, the net price, the discount and the remarks as entered; validation and
            // submission happen in the presenter.
            R.id.mConfirmBtn -> mPresenter.checkData(
                this,
                mId,
                mCarPriceInput.getInputText(),
                mHeaderView.findViewById<CommonInputItem>(R.id.mCarDiscountInput).getInputText(),
                mFooterView.findViewById<RemarkEditText>(R.id.mRemarkLay).getRemarks()
            )
        }
    }

    /**
     * Net price = total − discount at scale 2, e.g. total 100.00 and discount 30 gives 70.00 in
     * the price field. A discount of 100 or more gives 0 or less, which takes the error branch.
     */
    private fun showRealMoney() {
        val totalAmount = mCarTotalPrice.getInputText()
        val decrease = mHeaderView.findViewById<CommonInputItem>(R.id.mCarDiscountInput).getInputText()
        val realPrice = CalculateUtils.strSub(totalAmount, decrease, 2)
        if (CommonUtils.formatDouble(realPrice) <= 0) {
            onCheckError("扣款金额不能大于商品采购金额")
            mHeaderView.findViewById<CommonInputItem>(R.id.mCarDiscountInput).let {
                // The watcher is detached before clearing, since setting "" would otherwise call
                // back into showRealMoney, then reattached so later typing still recalculates.
                it.clearListener()
                it.setInputText("")
                it.setOnTextChangeListener(this)
            }

            // With the discount reset, the net price falls back to the full total.
            mCarPriceInput.setInputText(mCarTotalPrice.getInputText())
            return
        }
        mCarPriceInput.setInputText(realPrice)
    }

    override fun onGetDetail(data: ResidualValueDetailResp.Data?) {
        data?.also { resp ->
            mCarInfo?.apply {
                carId = resp.procedures?.car?.id
            }

            mDescTxt.run {
                SpanUtils.with(this)
                    .appendLine("车牌号 : ${mCarInfo?.carNumber}")
                    .appendLine("车辆单价 : ${mCarInfo?.unitPriceString}")
                    .setForegroundColor(ColorUtils.getColor(R.color.red))
                    .appendLine("过磅重量 : ${resp.procedures?.weighInfo?.suttleWeight} KG")
                    .setForegroundColor(ColorUtils.getColor(R.color.color_text_25))
                    .appendLine("业务负责人 : ${resp.procedures?.car?.other?.charger?.carAgent}")
                    .appendLine("采购类型 : ${if (mCarInfo?.contractInfo == null) "" else "${mCarInfo?.contractInfo?.priceTypeString}"}")
                    .append("采购单价 : ${if (mCarInfo?.contractInfo == null) "" else "${mCarInfo?.contractInfo?.unitPriceString}"}")
                    .create()
            }

            mInspectionUser.setLeftText("初检人 : ${resp.initialInspection?.createUserName}")
            // 计算采购总价
            mCarTotalPrice.setInputText(
                CalculateUtils.strMul(
                    CommonUtils.fen2Yuan(mCarInfo?.unitPrice),
                    if (mCarInfo?.priceType == "1") {
                        CommonUtils.kg2Ton(resp.procedures?.weighInfo?.suttleWeight)
                    } else {
                        "1"
                    },
                    3
                )
            )

            // Detached while the stored deduction is loaded, so loading does not trigger
            // showRealMoney; in detail mode that would overwrite the saved net worth shown below.
            mHeaderView.findViewById<CommonInputItem>(R.id.mCarDiscountInput).run {
                clearListener()
                setInputText(resp.initialInspection?.deductionAmountString)
                setOnTextChangeListener(this@AddResidualValueActivity)
            }

            // Detail mode shows the saved net worth converted from fen and leaves the field
            // unchanged if it is empty, while edit mode derives the price from total and discount.
            if (isDetail) {
                if (!StringUtils.isEmpty(resp.initialInspection?.netWorth)) {
                    mCarPriceInput.setInputText(CommonUtils.fen2Yuan(resp.initialInspection?.netWorth))
                }
            } else {
                // 计算商品价格
                showRealMoney()
            }

            // Items are appended to the existing list rather than replacing it.
            mDataList.addAll(resp.initialInspection?.list.orEmpty())
            mDataAdapter.setList(mDataList)

            // Images are replaced, not appended.
            mImgList.clear()
            mImgList.addAll(resp.procedures?.imgList.orEmpty())
            mImgAdapter.setList(mImgList)
        }
    }

    @BusUtils.Bus(tag = "CHOOSE_CAR_FEE_APPLY_CAR", sticky = true)
    fun onGetCarInfo(info: CarFeeApplyCarListResp.Data) {
        // The sticky event is removed so a later instance does not receive the same car again. It
        // arrives in onStart, before the detail requested in doBusiness answers; onGetDetail reads
        // mCarInfo.
        BusUtils.removeSticky("CHOOSE_CAR_FEE_APPLY_CAR")
        mCarInfo = info
    }

    /**
     * REFRESH_DATA is posted even when no car is held; the car update and the chooser close only
     * run when mCarInfo is set.
     */
    override fun onSuccess() {
        ToastUtils.showLong("操作成功")
        BusUtils.post("REFRESH_DATA")
        mCarInfo?.also {
            // Both amounts are read back from the header in yuan and stored on the car in fen,
            // e.g. 70.00 becomes the fen value produced by yuan2Fen.
            it.residualValueAmount = CommonUtils.yuan2Fen(
                mHeaderView.findViewById<CommonInputItem>(R.id.mCarPriceInput).getInputText()
            )!!
            it.residualDeductAmount = CommonUtils.yuan2Fen(
                mHeaderView.findViewById<CommonInputItem>(R.id.mCarDiscountInput).getInputText()
            )!!
            // Closes the car chooser and hands the updated car to whoever listens on
            // FINISH_CHOOSE_CAR_FEE_APPLY_CAR.
            ActivityUtils.finishActivity(ChooseCarFeeApplyCarActivity::class.java)
            BusUtils.post("FINISH_CHOOSE_CAR_FEE_APPLY_CAR", it)
        }
        finish()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Recomputes after each edit of the discount, the only input this watcher is attached to.
     */
    override fun afterTextChanged(s: Editable?) {
        showRealMoney()
    }

}
