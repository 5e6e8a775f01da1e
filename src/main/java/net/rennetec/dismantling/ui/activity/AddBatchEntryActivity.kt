/*
 * Runs a screen for adding photos to a batch entry. It reads a detail id from the launch bundle,
 * asks the presenter for the batch detail, and shows that detail in a header above a three-column
 * photo grid that has a remark footer. The header lists the detail's trailer images as view-only
 * items. The main grid holds photos the user picks, which arrive through onUpload. Confirm sends
 * the id, the picked photos, the remark and the trailer image options to the presenter's
 * checkData. The presenter then calls onSuccess, which closes this screen and the batch car list
 * and posts a refresh event.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_add_batch_entry.*
import kotlinx.android.synthetic.main.footer_add_batch_entry.view.*
import kotlinx.android.synthetic.main.header_add_batch_entry.view.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.response.BatchEntryGroupDetailResp
import net.rennetec.dismantling.mvp.presenter.AddBatchEntryPresenter
import net.rennetec.dismantling.mvp.view.AddBatchEntryView
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.utils.CommonUtils

class AddBatchEntryActivity : BaseUploadActivity<AddBatchEntryPresenter>(), AddBatchEntryView {

    companion object {

        const val DETAIL_ID = "DETAIL_ID"

        /**
         * Puts the id into the bundle under DETAIL_ID, where doBusiness reads it back.
         */
        fun startActivity(detailId:String) {
            val bundle = Bundle()
            bundle.putString(DETAIL_ID, detailId)
            ActivityUtils.startActivity(bundle, AddBatchEntryActivity::class.java)
        }
    }

    /**
     * Holds the photos the user picked and backs mDataAdapter. Click positions index into this
     * list, so the list and the adapter must stay in step.
     */
    private val mDataList = ArrayList<ImageEntity>()
    private lateinit var mDataAdapter: ChooseImgAdapter

    private val mHeaderList = ArrayList<ImageEntity>()
    private lateinit var mHeaderAdapter: ChooseImgAdapter
    private lateinit var mHeaderView: View
    private lateinit var mFooterView: View

    private var mDetailId = ""
    /**
     * Holds the trailer image options exactly as they came in the detail, and passes them
     * unchanged to checkData on confirm.
     */
    private var mTrailCarImg = ArrayList<OptionEntity>()

    override fun bindLayout(): Int {
        return R.layout.activity_add_batch_entry
    }

    override fun createPresenter(): AddBatchEntryPresenter {
        return AddBatchEntryPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
       setOnClickListener(mAddBtn)
       setOnClickListener(mConfirmBtn)
    }

    override fun doBusiness(bundle: Bundle?) {
        bundle?.let {
            // Without a bundle, mDetailId keeps its initial value.
            mDetailId = it.getString(DETAIL_ID,"")
        }
        // The adapter must be built before getData. onGetDetail writes into mHeaderView and
        // mHeaderAdapter, which are lateinit and assigned only while the adapter is built.
        initAdapter()
        mPresenter.getData(this, mDetailId)
    }

    private fun initAdapter() {

        mDataRv.run {
            this.layoutManager = GridLayoutManager(this@AddBatchEntryActivity, 3)
            mDataAdapter = ChooseImgAdapter(mDataList, isDetail = false)
            mDataAdapter.setHeaderView(getHeaderView())
            mDataAdapter.setFooterView(getFooterView())

            // A child click deletes the photo at that position, then pushes the shortened list
            // back to the adapter.
            mDataAdapter.setOnItemChildClickListener { _, _, position ->
                mDataList.removeAt(position)
                mDataAdapter.setList(mDataList)
            }
            mDataAdapter.setOnItemClickListener { _, _, position ->
                val carImage: ImageEntity = mDataList[position]
                // An item flagged isAddBtn opens the picker with a limit of 9; any other item
                // opens a full preview of its displayUrl.
                if (carImage.isAddBtn) {
                    mPresenter.chooseImg(mActivity, 9)
                } else {
                    PhotoDialog().showDialog(supportFragmentManager, carImage.displayUrl, true)
                }
            }
            this.adapter = mDataAdapter
        }
    }

    private fun getHeaderView(): View {
        // Inflates with mDataRv as the parent for layout params but does not attach the view;
        // setHeaderView places it in the grid.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_add_batch_entry, mDataRv, false)
        mHeaderView.mHeaderRv.run {
            this.layoutManager = GridLayoutManager(this@AddBatchEntryActivity, 3)
            mHeaderAdapter = ChooseImgAdapter(mHeaderList, isDetail = true)
            // The header grid sets only an item click for preview, so its trailer images cannot be
            // deleted here.
            mHeaderAdapter.setOnItemClickListener { _, _, position ->
                val carImage: ImageEntity = mHeaderList[position]
                PhotoDialog().showDialog(supportFragmentManager, carImage.displayUrl, true)
            }
            this.adapter = mHeaderAdapter
        }

        return mHeaderView
    }

    private fun getFooterView(): View {
        mFooterView = LayoutInflater.from(this).inflate(R.layout.footer_add_batch_entry, mDataRv, false)
        return mFooterView
    }

    override fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.mConfirmBtn -> {
                // Reads the remark from the footer when the button is clicked, not when the screen
                // is built.
                val remark = mFooterView.mRemarkLay.remarks
                mPresenter.checkData(this, mDetailId, mDataList, remark, mTrailCarImg)
            }
            // Posts the refresh event and closes the screen without submitting the photos.
            R.id.mAddBtn -> {
                BusUtils.post("REFRESH_DATA")
                finish()
            }
        }
    }


    override fun onGetDetail(data: BatchEntryGroupDetailResp.Data?) {
        // Null data leaves the header text and grid empty.
        data ?: return
        SpanUtils.with(mHeaderView.mDescTxt).run {
            appendLine("入场批次 : ${data.handCode}")
            appendLine("拖车车牌 : ${data.trailNumberString}")
            appendLine("接车总台数 : ${data.carCount} 台")
            appendLine("接车员 : ")
            data.carList.forEach {
                // Writes one line per receiving person with their car count and their weight
                // converted by kg2Ton.
                appendLine("${it.meetPerson}    ${it.carCount} 台    ${CommonUtils.kg2Ton(it.totalWeight)} 吨")
            }
            append("接车总重量 : ${CommonUtils.kg2Ton(data.totalWeight)} 吨")
        }.create()
        // Appends rather than replaces, so each call to onGetDetail adds the trailer images again
        // to both lists.
        mTrailCarImg.addAll(data.trailCarImages)
        data.trailCarImages.forEach {
            val carImage = ImageEntity()
            carImage.field = it.code
            carImage.name = it.desc
            // Maps each option: code goes to field, desc to name, and name to uploadUrl.
            carImage.uploadUrl = it.name
            carImage.isSpecial = true
            mHeaderList.add(carImage)
        }
        mHeaderAdapter.setList(mHeaderList)
    }

    override fun onUpload(localList: ArrayList<ImageEntity>) {
        // Adds the newly picked photos after the ones already in the grid.
        mDataList.addAll(localList)
        mDataAdapter.setList(mDataList)
    }

    override fun onSuccess() {
        ToastUtils.showLong("操作成功")
        // Also finishes any open AddBatchCarListActivity before posting the refresh event and
        // closing this screen.
        ActivityUtils.finishActivity(AddBatchCarListActivity::class.java)
        BusUtils.post("REFRESH_DATA")
        finish()
    }

}
