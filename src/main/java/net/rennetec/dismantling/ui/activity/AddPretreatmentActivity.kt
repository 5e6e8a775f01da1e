/*
 * Runs the screen for recording a vehicle's pretreatment. It reads a handler id and the detail and
 * batch flags from its launch bundle, asks the presenter for data, and shows a three-column image
 * grid. The grid's header holds the car description and a two-column grid of pretreatment items.
 * Presenter callbacks write into the shared mDataList and mHeaderList and then re-set the
 * adapters. The header view and its adapter are lateinit fields built in initAdapter, so
 * doBusiness must call it before getData triggers onGetData or onGetPretreatmentItem.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog
import kotlinx.android.synthetic.main.activity_add_pretreatment.*
import kotlinx.android.synthetic.main.header_add_pretreatment.view.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.response.CarInfoResp
import net.rennetec.dismantling.data.response.PretreatmentItemResp
import net.rennetec.dismantling.mvp.presenter.AddPretreatmentPresenter
import net.rennetec.dismantling.mvp.view.AddPretreatmentView
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.adapter.PretreatmentItemAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.utils.DialogUtils

class AddPretreatmentActivity : BaseUploadActivity<AddPretreatmentPresenter>(), AddPretreatmentView {

    /**
     * Passed unchanged to getData; it stays empty when the bundle has no value for the key.
     */
    private var mHandlerId = ""

    /**
     * In detail mode the screen is read-only: the buttons are hidden, both adapters receive the
     * flag, and an empty special slot cannot open the picker.
     */
    private var isDetail = false
    /**
     * In batch mode onGetData does not request the image list.
     */
    private var isBatch = false

    /**
     * Backing list for the image grid, shared by the click handlers, onGetImgList and onUpload;
     * the handlers use the listener position directly as an index into it.
     */
    private val mDataList = ArrayList<ImageEntity>()
    private var mDataAdapter: ChooseImgAdapter? = null

    private lateinit var mHeaderView: View
    private val mHeaderList = ArrayList<PretreatmentItemResp.Data>()
    private lateinit var mHeaderAdapter: PretreatmentItemAdapter

    /**
     * Stays null until onGetData runs; confirm passes whatever is held, including null.
     */
    private var mCarInfo: CarInfoResp.Data? = null

    override fun bindLayout(): Int {
        return R.layout.activity_add_pretreatment
    }

    override fun createPresenter(): AddPretreatmentPresenter {
        return AddPretreatmentPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(mCancelBtn)
        setOnClickListener(mConfirmBtn)
    }

    override fun doBusiness(bundle: Bundle?) {
        bundle?.let {
            // Bundle.getString with a default also returns the default when startActivity stored a
            // null handlerId.
            mHandlerId = it.getString(HANDLER_ID, "")
            isDetail = it.getBoolean(IS_DETAIL, false)
            isBatch = it.getBoolean(IS_BATCH, false)
        }

        if(isDetail){
            mButtonLay.visibility = View.GONE
        }

        initAdapter()

        mPresenter.getData(this, mHandlerId, isDetail, isBatch)
    }

    private fun initAdapter() {
        mDataRv.layoutManager = GridLayoutManager(this, 3)
        mDataAdapter = ChooseImgAdapter(mDataList, isDetail, true)
        mDataAdapter?.let {
            it.setHeaderView(getHeaderView())
            // Special entries keep their slot but lose their image and upload URL, while ordinary
            // entries are removed and later positions shift down. For example, removing position 2
            // of 5 leaves 4 entries.
            it.setOnItemChildClickListener { adapter, view, position ->
                //先删除
                val imageEntity = mDataList[position]
                if (imageEntity.isSpecial) {
                    imageEntity.imageItem = null
                    imageEntity.uploadUrl = ""
                    mDataList[position] = imageEntity
                } else {
                    mDataList.removeAt(position)
                }
                mDataAdapter?.setList(mDataList)
            }
            it.setOnItemClickListener { adapter, view, position ->
                val imageEntity = mDataList[position]
                // A special slot with no display URL opens the picker for that slot, but only when
                // editable; once it has a URL, a tap previews it.
                if (imageEntity.isSpecial) {
                    if (StringUtils.isEmpty(imageEntity.displayUrl)) {
                        if (!isDetail) {
                            mPresenter.chooseImg(mActivity, imageEntity)
                        }
                    } else {
                        PhotoDialog().showDialog(supportFragmentManager, imageEntity.displayUrl, true)
                    }
                } else {
                    //选择照片
                    if (imageEntity.isAddBtn) {
                        mPresenter.chooseImg(mActivity, 9, true)
                    } else {
                        PhotoDialog().showDialog(supportFragmentManager, imageEntity.displayUrl, true)
                    }
                }
            }
        }

        mDataRv.adapter = mDataAdapter
    }

    /**
     * Builds the header once from initAdapter and assigns the lateinit mHeaderView and
     * mHeaderAdapter that later callbacks rely on.
     */
    private fun getHeaderView(): View {
        mHeaderView = LayoutInflater.from(this)
            .inflate(R.layout.header_add_pretreatment, mDataRv, false)

        mHeaderView.mHeaderRv.layoutManager = GridLayoutManager(this, 2)
        mHeaderAdapter = PretreatmentItemAdapter(mHeaderList, isDetail)
        mHeaderView.mHeaderRv.adapter = mHeaderAdapter
        return mHeaderView
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mConfirmBtn -> {
                mPresenter.checkData(this, mCarInfo, mDataList, mHeaderList)
            }
            R.id.mCancelBtn -> {
                // The dialog may be null, so showing it is guarded; the listener closes the
                // activity after dismissing.
                val dialog = DialogUtils.getConfirmDialog("确认取消?", object : DialogBtnClickListener<EnsureDialog> {
                    override fun onBtnClick(dialog: EnsureDialog?, index: Int, extra: Any?) {
                        dialog?.dismiss()
                        finish()
                    }
                })
                dialog?.showInActivity(this)
            }
        }
    }

    fun onGetData(info: CarInfoResp.Data) {
        // Clears the sticky "ADD_PRETREATMENT" event once car info has arrived.
        BusUtils.removeSticky("ADD_PRETREATMENT")
        mCarInfo = info
        mHeaderView.findViewById<TextView>(R.id.mCarDesc)
            .let {
                SpanUtils.with(it)
                    .appendLine("车辆品牌 : ${info.brand}")
                    .appendLine("车牌号 : ${info.carNumber}")
                    .appendLine("VIN : ${info.vin}")
                    .append("入场时间 : ${info.entryTime}")
                    .create()
            }

        // The grid keeps its current entries in detail or batch mode.
        if (!isDetail && !isBatch) {
            mPresenter.getImgList(mCarInfo)
        }
    }

    override fun onGetCarInfo(data: CarInfoResp.Data?) {
        data?.let {
            onGetData(it)
        }
    }

    override fun onGetImgList(list: MutableList<ImageEntity>) {
        // Appends without clearing, so a second call duplicates the entries already shown.
        mDataList.addAll(list)
        mDataAdapter?.setList(mDataList)
    }

    override fun onGetPretreatmentItem(data: MutableList<PretreatmentItemResp.Data>?) {
        // Clearing first means a null or empty response leaves the item grid empty.
        mHeaderList.clear()
        if (!data.isNullOrEmpty()) {
            mHeaderList.addAll(data)
        }
        mHeaderAdapter.setList(mHeaderList)
    }

    override fun onUpload(localList: ArrayList<ImageEntity>) {
        // A single special image replaces the entry with the same field. If mDataList holds field
        // X at index 3, index 3 is overwritten; with no match the image is dropped. Several
        // images, or one ordinary image, are appended at the end.
        if (localList.size == 1) {
            val imageEntity = localList[0]
            if (imageEntity.isSpecial) {
                // replace the existing slot that has the same field
                val singleImg = mDataList.find { imageEntity.field == it.field }
                singleImg?.let {
                    val i = mDataList.indexOf(it)
                    mDataList[i] = imageEntity
                }
            } else {
                mDataList.addAll(localList)
            }
        } else {
            mDataList.addAll(localList)
        }

        mDataAdapter?.setList(mDataList)
    }

    override fun onSuccess() {
        // Posts "REFRESH_DATA" so subscribers can reload before this screen closes.
        ToastUtils.showLong("预处理完成")
        BusUtils.post("REFRESH_DATA")
        finish()
    }

    companion object {
        const val HANDLER_ID = "HANDLER_ID"
        const val IS_BATCH = "IS_BATCH"
        const val IS_DETAIL = "IS_DETAIL"

        /**
         * Packs the three keys that doBusiness reads back; both flags default to false.
         */
        fun startActivity(handlerId: String?, isDetail: Boolean = false, isBatch: Boolean = false) {
            val bundle = Bundle()
            bundle.putString(HANDLER_ID, handlerId)
            bundle.putBoolean(IS_DETAIL, isDetail)
            bundle.putBoolean(IS_BATCH, isBatch)
            ActivityUtils.startActivity(bundle, AddPretreatmentActivity::class.java)
        }
    }
}
