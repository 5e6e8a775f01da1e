/*
 * Lets the user build an order for one vehicle under a chosen contract and submit it. A sticky bus
 * event with contract and car info fills two text blocks in the grid's header. The grid body holds
 * attached images: they are added through the presenter's image chooser and `onUpload`, and
 * removed by child clicks. The footer holds a remark field. The confirm button passes the stored
 * event, the images and the remark to the presenter; `onCreateSuccess` then closes the contract
 * list, posts a refresh and opens the order list. `getInfo` and `onViewClicked` read `mHeaderView`
 * and `mFooterView`, which exist only after `doBusiness` has run `initAdapter`.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils

import kotlinx.android.synthetic.main.activity_add_order2.*

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.event.ChooseContractEvent
import net.rennetec.dismantling.mvp.presenter.AddOrderPresenter2
import net.rennetec.dismantling.mvp.view.AddOrderView2
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.utils.CalculateUtils
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.widget.RemarkEditText

class AddOrderActivity2 : BaseUploadActivity<AddOrderPresenter2>(), AddOrderView2 {

    /**
     * Set only when the event carries both contract and car info; until then it stays null and is
     * passed to `checkData` as null.
     */
    private var mEvent: ChooseContractEvent? = null
    /**
     * Both the adapter and the click and upload handlers use this list; every change to it is
     * followed by `setList`, so the grid is redrawn.
     */
    private val mDataList = ArrayList<ImageEntity>()
    private lateinit var mDataAdapter: ChooseImgAdapter
    private lateinit var mHeaderView: View
    private lateinit var mFooterView: View

    override fun bindLayout(): Int {
        return R.layout.activity_add_order2
    }

    override fun createPresenter(): AddOrderPresenter2 {
        return AddOrderPresenter2()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(mConfirmBtn)
    }

    override fun doBusiness(bundle: Bundle?) {
        initAdapter()
    }

    private fun initAdapter() {
        // Images are laid out three per row.
        mDataRv.layoutManager = GridLayoutManager(this, 3)
        mDataAdapter = ChooseImgAdapter(mDataList, false, false, true)
        mDataAdapter.setHeaderView(getHeaderView())
        mDataAdapter.setFooterView(getFooterView())
        mDataAdapter.setOnItemChildClickListener { _, _, position ->
            mDataList.removeAt(position)
            mDataAdapter.setList(mDataList)
        }
        mDataAdapter.setOnItemClickListener { _, _, position ->
            val item = mDataList[position]
            // An add-button entry opens the image chooser with 9 as the limit; any other entry is
            // shown full-size from its `displayUrl`.
            if (item.isAddBtn) {
                mPresenter.chooseImg(mActivity, 9)
            } else {
                PhotoDialog().showDialog(supportFragmentManager, item.displayUrl, true)
            }
        }
        mDataRv.adapter = mDataAdapter
    }

    private fun getHeaderView(): View {
        mHeaderView = LayoutInflater.from(this)
            .inflate(R.layout.header_add_order2, mDataRv, false)
        return mHeaderView
    }

    private fun getFooterView(): View {
        mFooterView = LayoutInflater.from(this)
            .inflate(R.layout.footer_add_order_good, mDataRv, false)
        return mFooterView
    }

    /**
     * Being sticky, the event is delivered even if it was posted before this screen subscribed.
     */
    @BusUtils.Bus(tag = "FINISH_CHOOSE_CONTRACT", sticky = true)
    fun getInfo(event: ChooseContractEvent) {
        // Clearing the sticky copy first keeps the same event from being delivered again later.
        BusUtils.removeSticky("FINISH_CHOOSE_CONTRACT")
        val contractInfo = event.contractInfo
        val carInfo = event.carInfo
        // If either part is missing, the header text and `mEvent` stay as they were.
        if (contractInfo == null || carInfo == null) return
        mEvent = event
        // `isTon` switches every label and unit between per-ton and per-vehicle; ton contracts
        // show weights through `kg2Ton`.
        SpanUtils.with(mHeaderView.findViewById<TextView>(R.id.mBuyerInfo))
            .append("公司名称    ")
            .appendLine(contractInfo.companyName.toString())
            .setForegroundColor(ColorUtils.getColor(R.color.colorPrimary)).setFontSize(18, true)
            .appendLine("联  系  人     ${contractInfo.buyerName}  ${contractInfo.buyerContact}")
            .appendLine("预售品类     ${contractInfo.getCategoryString()}")
            .appendLine((if (contractInfo.isTon) "预售吨价" else "预售台价") + "     " + CommonUtils.fen2Yuan(
                contractInfo.unitPrice
            ) + "元/" + (if (contractInfo.isTon) "吨" else "台"))
            .append("是否开票     ").appendLine(
                if (contractInfo.hasInvoice()) "    开票    " else "    不开票    "
            ).setForegroundColor(ColorUtils.getColor(R.color.white)).setBackgroundColor(
                ColorUtils.getColor(
                    if (contractInfo.hasInvoice()) R.color.color_bg_03 else R.color.color_bg_ef
                )
            )
            .append("${if (contractInfo.isTon) "预售重量    " else "预售台数    "} ${if (contractInfo.isTon) CommonUtils.kg2Ton(contractInfo.weight) else contractInfo.weight} ${if (contractInfo.isTon) "吨" else "台"} / 已交付 ")
            .append("${if (contractInfo.isTon) CommonUtils.kg2Ton(contractInfo.deliveryWeight) else contractInfo.deliveryWeight}")
            .setForegroundColor(ColorUtils.getColor(R.color.red))
            .appendLine(if (contractInfo.isTon) "吨" else "台")
            .append("合同到期时间    " + contractInfo.endTime)
            .create()
        // On ton contracts the sale weight is the car's net weight. `stripTrailingZeros` then
        // `toPlainString` keeps plain digits, e.g. 1500.00 becomes "1500" rather than "1.5E+3". A
        // null net weight reaches `kg2Ton` as null.
        SpanUtils.with(mHeaderView.findViewById<TextView>(R.id.mGoodInfo))
            .appendLine("车架号码    ${carInfo.vin}")
            .appendLine("车架号牌    ${carInfo.carNumber}")
            .appendLine("车辆单价    ${CommonUtils.fen2Yuan(contractInfo.unitPrice)}元/${if (contractInfo.isTon) "吨" else "台"}")
            .appendLine("${if (contractInfo.isTon) "销售重量    " else "销售台数    "} ${if (contractInfo.isTon) CommonUtils.kg2Ton(carInfo.suttleWeight?.stripTrailingZeros()?.toPlainString()) else "1"} ${if (contractInfo.isTon) "吨" else "台"}")
            .append("订单应收金额    ")
            // unit price times net weight in tons, or times one vehicle
            .append(
                "${CalculateUtils.strMul(
                    CommonUtils.fen2Yuan(contractInfo.unitPrice),
                    if (contractInfo.isTon) CommonUtils.kg2Ton(carInfo.suttleWeight?.stripTrailingZeros()?.toPlainString()) else "1",
                    2
                )}元"
            )
            .setForegroundColor(ColorUtils.getColor(R.color.red))
            .create()
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mConfirmBtn -> {
                // The remark is read from the footer at click time. `mEvent` may still be null
                // here, and `checkData` receives it unchanged.
                mPresenter.checkData(
                    this,
                    mEvent,
                    mDataList,
                    mFooterView.findViewById<RemarkEditText>(R.id.mRemarkLay).remarks
                )
            }
            else -> {
            }
        }
    }

    override fun onUpload(localList: ArrayList<ImageEntity>) {
        // Newly chosen images are appended after the existing ones.
        mDataList.addAll(localList)
        mDataAdapter.setList(mDataList)
    }

    override fun onCreateSuccess(msg: String) {
        // Closes the contract list screen and broadcasts `REFRESH_DATA` before opening the order
        // list and finishing this screen.
        ActivityUtils.finishActivity(ContractListActivity::class.java)
        BusUtils.post("REFRESH_DATA")
        ToastUtils.showLong("操作成功")
        OrderListActivity.startActivity(true)
        finish()
    }
}
