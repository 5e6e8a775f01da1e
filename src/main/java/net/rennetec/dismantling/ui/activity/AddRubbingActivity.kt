/*
 * Shows one car's details in a header above a three-column grid of images, and lets the user fill
 * fixed image slots or add extra images, then submit them. doBusiness reads the launch flags,
 * builds the adapter and asks the presenter for car info. When the info arrives, onGetData fills
 * the header and chooses the load path: saved detail, batch detail, or a fresh image list. Images
 * from the presenter flow into mDataList, which the adapter shares. Confirming runs checkData,
 * then a confirm dialog, then doRequest; onSuccess posts a refresh event and closes the screen.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog
import kotlinx.android.synthetic.main.activity_add_rubbing.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.request.AddRubbingReq
import net.rennetec.dismantling.data.response.CarInfoResp
import net.rennetec.dismantling.mvp.presenter.AddRubbingPresenter
import net.rennetec.dismantling.mvp.view.AddRubbingView
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.utils.DialogUtils

class AddRubbingActivity : BaseUploadActivity<AddRubbingPresenter>(),
    AddRubbingView {

    companion object {

        /**
         * Packs the three launch flags into extras that doBusiness reads back; a null handlerId is
         * later read as an empty id.
         */
        fun startActivity(
            handlerId: String?,
            isDetail: Boolean = false,
            isBatch: Boolean = false
        ) {
            val bundle = Bundle()
            bundle.putString(DETAIL_ID, handlerId)
            bundle.putBoolean(IS_DETAIL, isDetail)
            bundle.putBoolean(IS_BATCH, isBatch)
            ActivityUtils.startActivity(bundle, AddRubbingActivity::class.java)
        }

        const val IS_DETAIL = "IS_DETAIL"
        const val IS_BATCH = "IS_BATCH"
        const val DETAIL_ID = "DETAIL_ID"
    }

    private lateinit var mDataAdapter: ChooseImgAdapter
    private var mDetailId = ""
    private var isDetail = false
    private var isBatch = false
    private lateinit var mHeaderView: View
    /**
     * The adapter is given this same list, so every handler edits it in place and then calls
     * setList to redraw.
     */
    private val mDataList = ArrayList<ImageEntity>()
    override fun bindLayout() = R.layout.activity_add_rubbing

    /**
     * Stays null until car info arrives, so confirming before then passes null to checkData.
     */
    private var mDetail: CarInfoResp.Data? = null

    override fun createPresenter(): AddRubbingPresenter {
        return AddRubbingPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(mCancelBtn)
        setOnClickListener(mConfirmBtn)
    }

    /**
     * The flags must be read before initAdapter, because the adapter is built with isDetail.
     */
    override fun doBusiness(bundle: Bundle?) {
        bundle?.let {
            isDetail = it.getBoolean(IS_DETAIL)
            mDetailId = it.getString(DETAIL_ID).orEmpty()
            isBatch = it.getBoolean(IS_BATCH)
        }
        initAdapter()
        mPresenter.getCarInfo(this, mDetailId)
    }

    private fun initAdapter() {
        // The header is inflated against mDataRv, which needs its layout manager first
        mDataRv.layoutManager = GridLayoutManager(this, 3)
        // The header view is created here, so mHeaderView is only initialised once initAdapter has
        // run; onGetData depends on that.
        mDataAdapter = ChooseImgAdapter(mDataList, isDetail, true).also {
            it.setHeaderView(getHeaderView())
            it.setOnItemChildClickListener { _, _, position ->
                val item = mDataList[position]
                // A special item is a fixed slot, so its delete button clears its image and keeps
                // the slot; any other item is removed from the list.
                if (item.isSpecial) {
                    item.imageItem = null
                    item.uploadUrl = ""
                    mDataList[position] = item
                } else {
                    mDataList.removeAt(position)
                }
                mDataAdapter.setList(mDataList)
            }
            it.setOnItemClickListener { _, _, position ->
                val item = mDataList[position]
                if (item.isSpecial) {
                    // An empty displayUrl means the slot is still unfilled, so a tap picks an
                    // image for that item; a filled slot opens a preview instead.
                    if (StringUtils.isEmpty(item.displayUrl)) {
                        mPresenter.chooseImg(mActivity, item)
                    } else {
                        PhotoDialog().showDialog(
                            supportFragmentManager,
                            item.displayUrl,
                            true
                        )
                    }
                } else {
                    // The add button asks the presenter to pick images with the arguments shown;
                    // the results come back through onUpload.
                    if (item.isAddBtn) {
                        mPresenter.chooseImg(
                            mActivity,
                            9,
                            true
                        )
                    } else {
                        PhotoDialog().showDialog(
                            supportFragmentManager,
                            item.displayUrl,
                            true
                        )
                    }
                }
            }
        }
        mDataRv.adapter = mDataAdapter
    }

    private fun getHeaderView(): View {
        mHeaderView =
            LayoutInflater.from(this).inflate(R.layout.header_add_rubbing, mDataRv, false)
        return mHeaderView
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mCancelBtn -> finish()
            R.id.mConfirmBtn -> mPresenter.checkData(mDetail, mDataList)
        }
    }

    fun onGetData(data: CarInfoResp.Data) {
        // The sticky ADD_RUBBING event is dropped each time car info is applied.
        BusUtils.removeSticky("ADD_RUBBING")
        mDetail = data
        SpanUtils.with(mHeaderView.findViewById(R.id.mCarDesc))
            .appendLine(
                "车辆品牌 : ${data.brand}"
            )
            .appendLine(
                "车牌号 : ${data.carNumber}"
            )
            .appendLine(
                "VIN : ${data.vin}"
            )
            .append(
                "入场时间 : ${data.entryTime}"
            )
            .create()
        // The flags are checked independently: a detail launch hides the buttons and loads the
        // saved detail. If both flags are true, getDetail and getBatchDetail both run.
        if (isDetail) {
            mButtonLay.visibility = View.GONE
            mPresenter.getDetail(this, mDetailId, isBatch)
        }
        if (isBatch) {
            // mDetail was set just above, so the non-null assertion holds here.
            mPresenter.getBatchDetail(this, mDetailId, mDetail!!)
        }
        // Only a fresh launch with neither flag set loads the starting image list.
        if (!isBatch && !isDetail) {
            mPresenter.getImgList(mDetail)
        }
    }

    /**
     * Null data is ignored, so the header stays blank and mDetail stays null.
     */
    override fun onGetCarInfo(data: CarInfoResp.Data?) {
        data?.let {
            onGetData(it)
        }
    }

    override fun onUpload(localList: ArrayList<ImageEntity>) {
        // A single special image replaces the entry whose field matches. If no entry matches, the
        // image is dropped. Several images, or one non-special image, are appended to the end.
        if (localList.size == 1) {
            val newItem = localList[0]
            if (newItem.isSpecial) {
                for (it in mDataList) {
                    if (newItem.field == it.field) {
                        mDataList[mDataList.indexOf(it)] = newItem
                        break
                    }
                }
            } else {
                mDataList.addAll(localList)
            }
        } else {
            mDataList.addAll(localList)
        }
        mDataAdapter.setList(mDataList)
    }

    /**
     * Posts REFRESH_DATA before finishing, so other screens listening for it can reload.
     */
    override fun onSuccess() {
        ToastUtils.showLong("拓号成功")
        BusUtils.post("REFRESH_DATA")
        finish()
    }

    /**
     * Appends rather than replaces, so a second call would add the same images again.
     */
    override fun onGetImgList(list: List<ImageEntity>) {
        mDataList.addAll(list)
        mDataAdapter.setList(mDataList)
    }

    /**
     * The checked request is sent only after the user confirms. If getConfirmDialog returns null,
     * nothing is shown or sent.
     */
    override fun onCheckSuccess(request: AddRubbingReq) {
        val dialog = DialogUtils.getConfirmDialog(
            content = "确认拓号完成?",
            confirmListener = object : DialogBtnClickListener<EnsureDialog> {
                override fun onBtnClick(ensureDialog: EnsureDialog?, position: Int, v: Any?) {
                    ensureDialog?.dismiss()
                    mPresenter.doRequest(mActivity, request)
                }
            }
        )
        dialog?.showInActivity(this)

    }

}
