/*
 * Binds scanned or generated codes to one inbound part, collects photos, and submits both through
 * the presenter. Launch arguments supply the part id, the expected code count and a print flag.
 * doBusiness asks the presenter for the part detail and, in print mode, for generated codes, then
 * builds an image grid whose header holds the part fields and the code list. Scan results arrive
 * through the SCAN_RESULT_EVENT bus handler and fill mItemList, and the header hint compares it
 * with mPartCount. After a successful confirm, a refresh event is posted and the screen either
 * finishes or opens printing.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_car_inbound_part.*
import kotlinx.android.synthetic.main.header_car_inbound_part.view.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.response.CarInboundPartDetailResp
import net.rennetec.dismantling.event.ScanEvent
import net.rennetec.dismantling.mvp.presenter.CarInboundPartPresenter
import net.rennetec.dismantling.mvp.view.CarInboundPartView
import net.rennetec.dismantling.ui.adapter.CarInboundPartItemAdapter
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.DialogUtils

class CarInboundPartActivity : BaseUploadActivity<CarInboundPartPresenter>(), CarInboundPartView {

    companion object {
        const val PART_ID = "PART_ID"
        const val PART_COUNT = "PART_COUNT"

        const val IS_PRINT = "IS_PRINT"

        /**
         * The count travels as a string and is parsed back to an Int in doBusiness.
         * Bundle.getString with a default turns a null id into "" there.
         */
        fun startActivity(partId: String?, count: String?, isPrint: Boolean) {
            val bundle = Bundle()
            bundle.putString(PART_ID, partId)
            bundle.putString(PART_COUNT, count)
            bundle.putBoolean(IS_PRINT, isPrint)
            ActivityUtils.startActivity(bundle, CarInboundPartActivity::class.java)
        }
    }

    private var mPartId = ""
    /**
     * The expected number of codes, which sets how many scans are requested and when scanning is
     * disabled.
     */
    private var mPartCount = 0

    private val mDataList = arrayListOf<ImageEntity>()
    private lateinit var mDataAdapter: ChooseImgAdapter

    private lateinit var mHeaderView: View
    private val mItemList = arrayListOf<String>()
    private lateinit var mItemAdapter: CarInboundPartItemAdapter
    // -1 appends scanned codes; otherwise the index of the code being rescanned
    private var mCurrentIndex = -1

    private var isPrint = false

    override fun bindLayout(): Int {
        return R.layout.activity_car_inbound_part
    }

    override fun createPresenter(): CarInboundPartPresenter {
        return CarInboundPartPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(mConfirmBtn)

    }

    override fun doBusiness(bundle: Bundle?) {
        bundle?.let {
            mPartId = it.getString(PART_ID, "")
            mPartCount = CommonUtils.formatInt(it.getString(PART_COUNT, "0"))

            isPrint = it.getBoolean(IS_PRINT, false)
        }

        // With an empty id no detail is requested, and the header keeps its layout defaults.
        if (!StringUtils.isEmpty(mPartId)) {
            mPresenter.getDetail(this, mPartId)
        }

        // In print mode the codes come from the presenter instead of the scanner, and the header's
        // scan button is hidden.
        if (isPrint) {
            mPresenter.getRandomCode(this, mPartCount)
        }

        // mHeaderView and mItemAdapter are lateinit and created here, so any callback that touches
        // them must run after this call.
        initAdapter()
    }

    private fun initAdapter() {
        mDataRv.layoutManager = GridLayoutManager(this, 3)
        mDataAdapter = ChooseImgAdapter(mDataList, isDetail = false, isVideoHint = false, isAddRequire = true)
        // A click on a child view removes that image and resubmits the list.
        mDataAdapter.setOnItemChildClickListener { _, _, position ->
            mDataList.removeAt(position)
            mDataAdapter.setList(mDataList)
        }
        mDataAdapter.setOnItemClickListener { _, _, position ->
            mDataList[position].let {
                // The add tile asks the presenter to choose images, and every other tile opens a
                // preview of its displayUrl.
                if (it.isAddBtn) {
                    mPresenter.chooseImg(this@CarInboundPartActivity, 9)
                    return@setOnItemClickListener
                }
                DialogUtils.showPreviewDialog(it.displayUrl, supportFragmentManager)
            }
        }
        // The header is attached before the adapter is set, so the part fields and code list
        // scroll above the image grid.
        mDataAdapter.setHeaderView(getHeaderView())
        mDataRv.adapter = mDataAdapter
    }

    private fun getHeaderView(): View {
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_car_inbound_part, mDataRv, false)
        if (isPrint) {
            mHeaderView.mScanBtn.visibility = View.GONE
        }

        mHeaderView.mItemRv.layoutManager = LinearLayoutManager(this)
        mItemAdapter = CarInboundPartItemAdapter(mItemList, isPrint = isPrint)
        // Generated codes in print mode ignore taps. Otherwise a tap stores the row index so that
        // the next single-code scan replaces that row.
        mItemAdapter.setOnItemClickListener { _, _, position ->
            if (isPrint) {
                return@setOnItemClickListener
            }
            mCurrentIndex = position
            go2Scan(1)
        }
        mHeaderView.mItemRv.adapter = mItemAdapter

        setOnClickListener(mHeaderView.mScanBtn)

        return mHeaderView
    }

    /**
     * The scanner's result comes back through onGetScanResult, not through an activity result.
     */
    private fun go2Scan(count: Int) {
        val bundle = Bundle()
        bundle.putInt("SCAN_TYPE", 5)
        bundle.putInt("SCAN_COUNT", count)
        startActivity(ScanActivity::class.java, bundle)
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mScanBtn -> {
                // Switches back to append mode and requests only the codes still missing; for
                // example, mPartCount 5 with 2 codes bound asks for 3.
                mCurrentIndex = -1
                go2Scan(mPartCount - mItemList.size)
            }

            R.id.mConfirmBtn -> {
                // The OE code is read from the editable header field, so user edits are submitted.
                // The presenter reports success through onSuccess.
                mPresenter.checkData(this, mPartId, mHeaderView.mPartOE.inputText, mPartCount, mItemList, mDataList)
            }
        }
    }

    private fun checkCount() {
        // The hint is filled with expected, bound and remaining counts, for example 5, 2 and 3.
        mHeaderView.mNumberHint.text = StringUtils.getString(
            R.string.car_inbound_part_hint,
            mPartCount,
            mItemList.size,
            mPartCount - mItemList.size
        )
    }

    @BusUtils.Bus(tag = "SCAN_RESULT_EVENT")
    fun onGetScanResult(event: ScanEvent) {
        // In replace mode only the first returned code is used, and an empty result leaves the row
        // unchanged.
        if (mCurrentIndex >= 0) {
            if (event.codeList.isNotEmpty()) {
                mItemList[mCurrentIndex] = event.codeList[0]
            }
        } else {
            mItemList.addAll(event.codeList)
        }

        mItemAdapter.setList(mItemList)
        // When the bound count matches mPartCount, the scan button is disabled and relabelled.
        if (mItemList.size == mPartCount) {
            mHeaderView.mScanBtn.isEnabled = false
            mHeaderView.mScanBtn.text = "已绑定编码"
        }
        checkCount()
    }

    override fun onGetDetail(data: CarInboundPartDetailResp.Data?) {
        // A null detail leaves the header untouched and skips the hint refresh.
        data ?: return

        mHeaderView.mWareHouseLay.rightText = data.warehouseName

        mHeaderView.mItemName.rightText = data.itemName
        mHeaderView.mPartOE.inputText = data.oeCode

        mHeaderView.mPartVinLay.rightText = data.vinCode
        mHeaderView.mBrandLay.rightText = data.brand
        mHeaderView.mSeriesLay.rightText = data.carSeries
        mHeaderView.mModelLay.rightText = data.model
        mHeaderView.mYearLay.rightText = data.modelYear

        checkCount()
    }

    override fun onGetCode(data: MutableList<String>?) {
        // A null or empty result keeps the current list, but the hint is still refreshed.
        if (!data.isNullOrEmpty()) {
            mItemList.clear()
            mItemList.addAll(data)
            mItemAdapter.setList(mItemList)
        }
        checkCount()
    }

    /**
     * New images are appended after the ones already chosen.
     */
    override fun onUpload(localList: ArrayList<ImageEntity>) {
        mDataList.addAll(localList)
        mDataAdapter.setList(mDataList)
    }


    override fun onSuccess() {
        ToastUtils.showLong("操作成功")
        // Other screens subscribed to REFRESH_DATA reload after a successful submit.
        BusUtils.post("REFRESH_DATA")

        if (isPrint) {
            // The print details are posted as a sticky event, so PrintActivity can still receive
            // them after it starts and subscribes. In print mode this screen stays open.
            startActivity(PrintActivity::class.java, null, true)

            val brand = mHeaderView.mBrandLay.rightText
            val series = mHeaderView.mSeriesLay.rightText
            val year = mHeaderView.mYearLay.rightText
            val partName = mHeaderView.mItemName.rightText

            BusUtils.postSticky("PRINT_INFO", mPresenter.getPrintEvent(brand, series, year, partName, mItemList))

        } else {
            finish()
        }
    }


}
