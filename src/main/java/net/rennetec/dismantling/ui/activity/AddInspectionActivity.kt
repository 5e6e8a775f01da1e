/*
 * Screen that creates or displays a vehicle initial inspection for the id passed in the launch
 * bundle. doBusiness reads the flags, builds the list adapter with an inflated header and footer,
 * then asks the presenter for car info, the blank item list unless in detail mode, and the saved
 * detail in detail or batch mode. Presenter callbacks fill the header fields and status radios,
 * refill mDataList in place for the adapter, and set the footer remarks. In detail mode inputs are
 * locked and confirm is hidden; otherwise confirm hands the collected choices to the presenter's
 * checkData, and onSuccess posts a refresh event and closes.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.ClickListDialog

import kotlinx.android.synthetic.main.activity_add_inspection.*

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.AddInspectionReq.InspectionItem
import net.rennetec.dismantling.data.response.CarInfoResp
import net.rennetec.dismantling.data.response.InspectionDetailResp
import net.rennetec.dismantling.mvp.presenter.AddInspectionPresenter
import net.rennetec.dismantling.mvp.view.AddInspectionView
import net.rennetec.dismantling.ui.adapter.AddInspectionAdapter
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.widget.CommonItem
import net.rennetec.dismantling.widget.RemarkEditText

/**
 * 添加车辆初检
 */
class AddInspectionActivity : BaseMvpActivity<AddInspectionPresenter>(), AddInspectionView {

    /**
     * Created in initAdapter; nullable, so callbacks reach it through safe calls.
     */
    private var mDataAdapter: AddInspectionAdapter? = null

    /**
     * Assigned by getHeaderView and getFooterView inside initAdapter; every callback reads them,
     * so no presenter request may be sent before initAdapter runs.
     */
    private lateinit var mHeaderView: View
    private lateinit var mFooterView: View

    /**
     * 车辆信息
     */
    private var mCarInfo: CarInfoResp.Data? = null

    /**
     * 拆解方式
     */
    private var mDismantlingTypeInfo: OptionEntity? = null

    /**
     * 初检单id
     */
    private var mInspectionId = ""

    /**
     * 是否是详情
     */
    private var isDetail = false

    /**
     * Batch mode loads the saved detail even though the screen stays editable.
     */
    private var isBatch = false

    /**
     * The one list shared with the adapter and passed to checkData; callbacks clear and refill it
     * rather than replacing the instance.
     */
    private val mDataList = ArrayList<InspectionItem>()

    companion object {

        const val INSPECTION_ID = "INSPECTION_ID"

        const val IS_DETAIL = "IS_DETAIL"

        const val IS_BATCH = "IS_BATCH"

        // A null id is stored as a null string, which getString with a default turns into "" on
        // the receiving side.
        fun startActivity(id: String?, isDetail: Boolean = false, isBatch: Boolean = false) {
            val infoBundle = Bundle()
            infoBundle.putString(INSPECTION_ID, id)
            infoBundle.putBoolean(IS_DETAIL, isDetail)
            infoBundle.putBoolean(IS_BATCH, isBatch)
            ActivityUtils.startActivity(infoBundle, AddInspectionActivity::class.java)
        }
    }


    override fun bindLayout(): Int {
        return R.layout.activity_add_inspection
    }

    override fun createPresenter(): AddInspectionPresenter {
        return AddInspectionPresenter()
    }

    override fun initTitle() {
        mTitleLay.onTitleBarListener = this
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(mConfirmBtn)
    }

    override fun doBusiness(bundle: Bundle?) {
        bundle?.let {
            mInspectionId = it.getString(INSPECTION_ID, "")
            isDetail = it.getBoolean(IS_DETAIL, false)
            isBatch = it.getBoolean(IS_BATCH, false)
        }

        // Must run before the presenter calls below, because their callbacks write into
        // mHeaderView and mFooterView.
        initAdapter()

        if (isDetail) {
            mConfirmBtn.visibility = View.GONE
        } else {
            mPresenter.getInspectionList()
        }


        // In batch mode the inspection list and the detail are both requested. The blank list
        // fills mDataList only while no detail rows are in it, and the detail always replaces it.
        if (isDetail || isBatch) {
            mPresenter.getDetail(this, mInspectionId, isBatch)
        }

        // Car info is requested in every mode.
        mPresenter.getCarInfo(this, mInspectionId)
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = AddInspectionAdapter(mDataList, isDetail)
        mDataAdapter?.setHeaderView(getHeaderView())
        mDataAdapter?.setFooterView(getFooterView())

        // Runs after getFooterView so that mFooterView is already inflated for this lookup.
        mDataAdapter?.setView(mFooterView.findViewById(R.id.mTotalCost))
        mDataRv.adapter = mDataAdapter
    }

    private fun getHeaderView(): View {
        mHeaderView = LayoutInflater.from(this)
            .inflate(R.layout.header_add_inspection, mDataRv, false)

        mHeaderView.findViewById<CommonItem>(R.id.mItemHintLay).apply {
            SpanUtils.with(leftTextView)
                .append("初检信息")
                .append(" (数量 : 车上缺少的配件数量) ")
                .setForegroundColor(ColorUtils.getColor(R.color.red))
                .create()
        }

        setOnClickListener(mHeaderView.findViewById<CommonItem>(R.id.mDismantlingType))

        // In detail mode the row still has its click listener, but onViewClicked returns early for
        // it.
        mHeaderView.findViewById<CommonItem>(R.id.mDismantlingType).setArrowVisible(!isDetail)


        mHeaderView.findViewById<RadioButton>(R.id.mStatus1).isEnabled = !isDetail
        mHeaderView.findViewById<RadioButton>(R.id.mStatus2).isEnabled = !isDetail
        mHeaderView.findViewById<RadioButton>(R.id.mStatus3).isEnabled = !isDetail
        mHeaderView.findViewById<RadioButton>(R.id.mStatus4).isEnabled = !isDetail
        return mHeaderView
    }


    private fun getFooterView(): View {
        mFooterView = LayoutInflater.from(this)
            .inflate(R.layout.footer_add_inspection, mDataRv, false)

        mFooterView.findViewById<RemarkEditText>(R.id.mRemarkLay)
            .setEditable(!isDetail)
        return mFooterView
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mConfirmBtn -> {

                // checkedRadioButtonId is -1 when no status is selected, and mCarInfo or
                // mDismantlingTypeInfo may still be null; the presenter receives them as they are.
                mPresenter.checkData(
                    this,
                    mCarInfo,
                    mDismantlingTypeInfo,
                    mHeaderView.findViewById<RadioGroup>(R.id.mSearchGroup).checkedRadioButtonId,
                    mDataList, mFooterView.findViewById<RemarkEditText>(R.id.mRemarkLay).getRemarks()
                )
            }
            R.id.mDismantlingType -> {
                if (isDetail) {
                    return
                }
                chooseDismantlingType()
            }
        }
    }

    /**
     * 选择拆解方式
     */
    private fun chooseDismantlingType() {
        // The codes are listed out of numeric order ("1", "3", "2"), so the display position does
        // not equal the code; only the chosen entity's code is kept.
        val items = ArrayList<OptionEntity>()
        items.add(OptionEntity().setData("1", "精拆"))
        items.add(OptionEntity().setData("3", "投拆"))
        items.add(OptionEntity().setData("2", "粗拆"))

        DialogUtils.getListDialog("请选择拆解方式", items, object : ClickListDialog.OnItemClickListener {
            override fun onItemClick(dialog: ClickListDialog?, position: Int, data: Any?) {
                // Stores the picked entity, which checkData later reads.
                mDismantlingTypeInfo = data as OptionEntity
                mHeaderView.findViewById<CommonItem>(R.id.mDismantlingType)
                    .setRightText(mDismantlingTypeInfo?.name)
                dialog?.dismiss()
            }
        })?.showInActivity(this)
    }


    /**
     * 获取车辆信息成功回调
     */
    fun onGetData(info: CarInfoResp.Data) {
        // Clears the sticky "ADD_INSPECTION" event each time car data arrives.
        BusUtils.removeSticky("ADD_INSPECTION")
        mCarInfo = info
        mHeaderView.findViewById<CommonItem>(R.id.mCarBrand)
            .setLeftText("车辆品牌 : ${info.brand}")

        mHeaderView.findViewById<CommonItem>(R.id.mCarVin)
            .setLeftText("VIN : ${info.vin}")

        mHeaderView.findViewById<CommonItem>(R.id.mCarNumber).apply {
            SpanUtils.with(leftTextView)
                .append("车牌号 : ")
                .append(info.carNumber)
                .setForegroundColor(ColorUtils.getColor(R.color.red))
                .create()
        }

        mHeaderView.findViewById<CommonItem>(R.id.mTimeLay)
            .setLeftText("入场时间 : ${info.entryTime}")
    }

    /**
     * A null response is ignored, leaving the header texts from the layout.
     */
    override fun onGetCarInfo(data: CarInfoResp.Data?) {
        if (data != null) {
            onGetData(data)
        }
    }

    override fun onSuccess() {
        // The refresh event is posted before finish so that listeners are notified while the
        // screen closes.
        BusUtils.post("REFRESH_DATA")
        ToastUtils.showLong("初检成功")
        finish()
    }

    override fun onGetInspectionList(list: MutableList<InspectionItem>) {
        // In batch mode a non-empty list means the detail rows arrived first, so the blank list is
        // dropped.
        if (isBatch && mDataList.isNotEmpty()) return
        mDataList.clear()
        mDataList.addAll(list)
        // Passes the same shared instance back to the adapter after the in-place refill.
        mDataAdapter?.setList(mDataList)
    }

    override fun onGetDetail(detail: InspectionDetailResp.Data?) {
        if (detail == null) {
            return
        }
        mHeaderView.findViewById<CommonItem>(R.id.mDismantlingType)
            .setRightText(detail.getDismantleModeString())
        // With an empty mode string the type info is left unchanged, so it stays null unless the
        // user picked one.
        if (detail.getDismantleModeString().isNotEmpty()) {
            mDismantlingTypeInfo = OptionEntity().setData(detail.dismantleMode, detail.getDismantleModeString())
        }

        // Each radio is checked only when state equals its digit; for example state "3" checks
        // mStatus3 alone, and any value outside "1" to "4" leaves all four unchecked.
        mHeaderView.findViewById<RadioButton>(R.id.mStatus1)
            .isChecked = detail.state == "1"

        mHeaderView.findViewById<RadioButton>(R.id.mStatus2)
            .isChecked = detail.state == "2"

        mHeaderView.findViewById<RadioButton>(R.id.mStatus3)
            .isChecked = detail.state == "3"

        mHeaderView.findViewById<RadioButton>(R.id.mStatus4)
            .isChecked = detail.state == "4"

        // Rows are rebuilt with every carDetails entry first, then every carAssembly entry.
        mDataList.clear()

        // 轮胎项使用单独的条目类型
        detail.carDetails
            .forEach {
                if (it.code == "tyre") {
                    // Only the entry coded "tyre" is changed to type 2; the other carDetails
                    // entries keep the adapterType they arrived with.
                    it.adapterType = 2
                }
                mDataList.add(it)
            }

        detail.carAssembly.forEach {
            // Every assembly entry is forced to type 1, whatever value it arrived with.
            it.adapterType = 1
            mDataList.add(it)
        }

        mDataAdapter?.setList(mDataList)

        // Fills the footer remarks, which detail mode has already made read-only in getFooterView.
        mFooterView.findViewById<RemarkEditText>(R.id.mRemarkLay)
            .setRemarks(detail.remark)
    }

}
