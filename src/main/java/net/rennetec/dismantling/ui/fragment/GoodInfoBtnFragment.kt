/*
 * Shows one scanned goods record and the action buttons allowed for it. The sticky bus event
 * "GOOD_INFO_RECORD" delivers the scan result and the procedure detail. onGetScanInfo then fills
 * the photo and the description, and asks the presenter for the button list shown in a
 * three-column grid. A tap on a button opens the screen that matches the button id. Most screens
 * get the detail id. Two buttons first build a Good and post it sticky under "EDIT_ORDER_GOOD".
 * mIdentify, mDetailData and mGoodImg are written by the event handler and read by the click
 * handlers, so before the first event they are null and buttons pass null ids.
 */
package net.rennetec.dismantling.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import kotlinx.android.synthetic.main.fragment_good_info_btn.*
import net.rennetec.base.BaseMvpFragment
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.entity.GoodInfoBtnEntity
import net.rennetec.dismantling.data.request.AddOrderReq.Good
import net.rennetec.dismantling.data.response.ProceduresDetailResp
import net.rennetec.dismantling.data.response.ScanResp
import net.rennetec.dismantling.event.GoodInfoEvent
import net.rennetec.dismantling.mvp.presenter.GoodInfoBtnPresenter
import net.rennetec.dismantling.mvp.view.GoodInfoBtnView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.activity.AddDestructionActivity
import net.rennetec.dismantling.ui.activity.AddInboundActivity
import net.rennetec.dismantling.ui.activity.AddInspectionActivity
import net.rennetec.dismantling.ui.activity.AddOrderActivity
import net.rennetec.dismantling.ui.activity.AddOrderGoodActivity
import net.rennetec.dismantling.ui.activity.AddPretreatmentActivity
import net.rennetec.dismantling.ui.activity.AddReplenishActivity
import net.rennetec.dismantling.ui.activity.AddRubbingActivity
import net.rennetec.dismantling.ui.activity.AddWeightActivity
import net.rennetec.dismantling.ui.activity.CarDisassemblyListActivity
import net.rennetec.dismantling.ui.activity.CarFeeApplyListActivity
import net.rennetec.dismantling.ui.activity.ChooseDismantlingActivity
import net.rennetec.dismantling.ui.activity.ProceduresDealListActivity
import net.rennetec.dismantling.ui.activity.PurchaseManagerCarListActivity
import net.rennetec.dismantling.ui.activity.UnregisterProceduresActivity
import net.rennetec.dismantling.ui.adapter.GoodInfoBtnAdapter
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.utils.ImageUtil
import net.rennetec.dismantling.utils.PreferenceUtil

class GoodInfoBtnFragment : BaseMvpFragment<GoodInfoBtnPresenter>(), GoodInfoBtnView {

    /**
     * Backs the adapter and is refilled on every event. The click listener indexes it by adapter
     * position, so it must hold the same items the adapter shows.
     */
    private val mDataList = ArrayList<GoodInfoBtnEntity>()
    /**
     * Assigned only in initAdapter, so onGetScanInfo relies on doBusiness having run first, or the
     * lateinit access throws.
     */
    private lateinit var mDataAdapter: GoodInfoBtnAdapter

    /**
     * Photo URL shown in mItemImg and used for the full-screen preview. When it is null or empty,
     * tapping the image does nothing.
     */
    private var mGoodImg: String? = null
    private var mScanInfo: ScanResp.Result? = null
    /**
     * Both are set only inside onGetScanInfo and feed the ids and Good fields used by the button
     * handlers.
     */
    private var mIdentify: ScanResp.Identify? = null
    private var mDetailData: ProceduresDetailResp.Data? = null

    override fun createPresenter() = GoodInfoBtnPresenter()

    override fun bindLayout() = R.layout.fragment_good_info_btn

    override fun initView(view: View) {
        // mItemImg is the only view routed to onViewClicked.
        setOnClickListener(mItemImg)
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun requestData() {
    }

    override fun doBusiness() {
        initAdapter()
    }

    private fun initAdapter() {
        // Buttons are laid out three per row.
        mDataRv.layoutManager = GridLayoutManager(mActivity, 3)

        mDataAdapter = GoodInfoBtnAdapter(mDataList)
        mDataAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // 获取当前的Item
                val btn = mDataList[position]

                // Buttons already marked operated are ignored, so the same action cannot be
                // started again from here.
                if (btn.operated) {
                    return
                }

                // The ids come from the presenter's button list. An id with no branch, or one of
                // the empty branches "22", "101" and "102", makes the tap do nothing.
                when (btn.id) {
                    // 添加重量
                    "2" -> {
                        // The detail id is nullable and is passed as is when no event has arrived
                        // yet.
                        AddWeightActivity.startActivity(mDetailData?.id)
                    }

                    // 添加拓印
                    "3" -> {
                        AddRubbingActivity.startActivity(mDetailData?.id)
                    }

                    // 添加检验
                    "5" -> {
                        AddInspectionActivity.startActivity(mDetailData?.id)
                    }

                    // 添加预处理
                    "6" -> {
                        AddPretreatmentActivity.startActivity(mDetailData?.id)
                    }

                    // 添加拆解
                    "7" -> {
                        ChooseDismantlingActivity.startActivity(mDetailData?.id)
                    }

                    // 添加入库
                    "8" -> {
                        AddInboundActivity.startActivity(mDetailData?.id)
                    }

                    // 添加销毁
                    "13" -> {
                        AddDestructionActivity.startActivity(mDetailData?.id)
                    }

                    // 注销手续
                    "15" -> {
                        // Unlike the other actions, this screen is opened without any record id.
                        mActivity.startActivity(UnregisterProceduresActivity::class.java)
                    }

                    // 补充信息
                    "20" -> {
                        AddReplenishActivity.startActivity(mDetailData?.id)
                    }

                    "22" -> {

                    }

                    // 费用申请
                    "24" -> {
                        CarFeeApplyListActivity.startActivity()
                    }

                    // 拆解列表
                    "26" -> {
                        // Keyed by the car's random code rather than by the detail id.
                        CarDisassemblyListActivity.startActivity(mDetailData?.car?.randomCode)
                    }

                    // 添加报废车出库
                    "31" -> {
                        // The order screen is opened and then the Good is posted sticky. Because
                        // of the sticky post, a subscriber that registers later still receives the
                        // Good.
                        mActivity.startActivity(AddOrderActivity::class.java)
                        val good = Good()
                        good.warehouseId = mIdentify?.item?.warehouseId // 仓库ID
                        good.warehouseName = mIdentify?.item?.warehouseName // 仓库名称
                        // Product id, name and key are fixed here for the scrapped-car product.
                        // The "100" branch instead copies them from the scanned item.
                        good.productId = "75" // 商品ID
                        good.productName = "优选-报废车" // 商品名称
                        good.key = "2" // 商品的KEY
                        good.isScanSpecial = true // 由扫码产生的商品
                        good.productCode = mDetailData?.car?.randomCode // 商品编码
                        good.num = "1" // 商品数量
                        good.brand = "" // 商品品牌
                        good.model = "" // 商品型号
                        // Links the order line back to this procedure record. The "100" branch
                        // does not set it.
                        good.associatedNo = mDetailData?.id

                        // The tag must match the subscriber on the order side, otherwise the
                        // prefilled Good is never picked up.
                        BusUtils.postSticky("EDIT_ORDER_GOOD", good)
                        AddOrderGoodActivity.startActivity(good.isSelected)
                    }

                    // 手续办理列表
                    "32" -> {
                        // A missing VIN is sent as an empty string rather than null.
                        ProceduresDealListActivity.startActivity(1, mDetailData?.car?.vin ?: "")
                    }

                    // 扫码货品开单
                    "100" -> {
                        mActivity.startActivity(AddOrderActivity::class.java)

                        val good = Good()
                        good.warehouseId = mIdentify?.item?.warehouseId // 仓库ID
                        good.warehouseName = mIdentify?.item?.warehouseName // 仓库名称
                        // All product fields here come from the scanned item. A missing brand or
                        // model becomes "".
                        good.productId = mIdentify?.item?.itemId // 商品ID
                        good.productName = mIdentify?.item?.itemName // 商品名称
                        good.key = "2" // 商品的KEY
                        good.isScanSpecial = true // 由扫码产生的商品
                        good.productCode = mIdentify?.item?.code // 商品编码
                        good.num = "1" // 商品数量
                        good.brand = mIdentify?.item?.brand ?: "" // 商品品牌
                        good.model = mIdentify?.item?.model ?: "" // 商品型号

                        BusUtils.postSticky("EDIT_ORDER_GOOD", good)
                        AddOrderGoodActivity.startActivity(good.isSelected)
                    }

                    "101" -> {

                    }

                    "102" -> {

                    }

                    // 报废采购单申请
                    "1000" -> {
                        // Compares the car's charger agent id with the logged-in user's id. For
                        // example, agent "12" and user "12" open the list in mode 0, while "12"
                        // and "7" open it in mode 1. If both ids are null they compare equal,
                        // which also gives mode 0.
                        val purchaseEntranceId = mDetailData?.car?.other?.charger?.carAgentId
                        val managerId = PreferenceUtil.get().userInfo?.data?.id

                        // 负责人是否为当前登录用户
                        if (purchaseEntranceId != managerId) {
                            PurchaseManagerCarListActivity.startActivity(1, mDetailData?.car?.vin ?: "")
                        } else {
                            PurchaseManagerCarListActivity.startActivity(0, mDetailData?.car?.vin ?: "")
                        }
                    }
                }
            }
        })
        mDataRv.adapter = mDataAdapter
    }

    /**
     * Because the subscription is sticky, the last event posted before this fragment registered is
     * still delivered to it.
     */
    @BusUtils.Bus(tag = "GOOD_INFO_RECORD", sticky = true)
    fun onGetScanInfo(event: GoodInfoEvent) {
        // mScanInfo and mIdentify are stored as soon as they are present. The photo, text and
        // buttons are only refreshed when event.detail is also non-null.
        event.info?.let {
            mScanInfo = it
            it.identify?.let { identify ->
                mIdentify = identify
                event.detail?.let { detail ->
                    mDetailData = detail

                    // itemType "1" (whole car) takes its photo from the first pretreatment image
                    // and clears it if there is none. Type "0" uses the item's first goods image.
                    identify.itemType?.let { type ->
                        when (type) {
                            "1" -> {
                                mItemImgHint.text = "入场照片"
                                // mGoodImg is only reassigned in these two branches; any other
                                // itemType keeps the earlier value for preview.
                                if (!detail.preHandle?.imageList.isNullOrEmpty()) {
                                    // Index 0 is reached only after the non-empty check above, so
                                    // the !! cannot see an empty list.
                                    mGoodImg = detail.preHandle?.imageList!![0].uploadUrl
                                } else {
                                    mGoodImg = null
                                }
                            }

                            "0" -> {
                                mItemImgHint.text = "商品照片"
                                mGoodImg = identify.item?.firstGoodImg
                            }
                        }
                    }

                    // 预览照片
                    ImageUtil.loadImage(
                        mActivity, // context
                        mGoodImg, // 图片
                        mItemImg, // imageView
                    )

                    // 商品信息
                    SpanUtils.with(mItemDesc)
                        .appendLine("货品编码 : ${identify.item?.code}")
                        .appendLine(
                            "货品类型 : ${
                                when (identify.itemType) {
                                    "1" -> "优选 - 整车"
                                    "0" -> identify.item?.itemName
                                    else -> ""
                                }
                            }"
                        )
                        .appendLine("所在场地 : ${identify.item?.warehouseName}")
                        .appendLine("货品状态 : ${if (identify.inventory?.isStock == "0") "未入库" else "已入库"}")
                        .append("创建时间 : ${detail?.entryTime}")
                        .create()

                    // The list is cleared before the refill, so a second event replaces the old
                    // buttons instead of adding to them.
                    mDataList.clear()
                    mDataList.addAll(
                        mPresenter.getBtnList(
                            identify.itemType == "1", // 是否是整车
                            detail, // 详情
                            identify.item?.useStatus // 货品是否可用
                        )
                    )

                    // The adapter is refreshed with the same list that the click listener indexes.
                    mDataAdapter.setList(mDataList)
                }
            }
        }
    }

    override fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.mItemImg -> {
                // 有图片时才预览
                if (!StringUtils.isEmpty(mGoodImg)) {
                    // The dialog is shown through the activity's fragment manager, not this
                    // fragment's child manager.
                    DialogUtils.showPreviewDialog(mGoodImg, mActivity.supportFragmentManager)
                }
            }
        }
    }

    override fun onNetError(error: NetError?) {
        // If there is no error object, a null message is passed on. If the dialog factory returns
        // null, the safe call shows nothing.
        DialogUtils.getNotificationDialog(error?.errMsgString, null)?.showInFragment(this)
    }

    override fun onCheckError(errMsg: String?) {
        // Validation messages use the same notification dialog as network errors.
        DialogUtils.getNotificationDialog(errMsg, null)?.showInFragment(this)
    }

    override fun onReplaceSuccess(code: String) {

    }

    override fun onGetDetail(detail: ProceduresDetailResp.Data?) {

    }
}
