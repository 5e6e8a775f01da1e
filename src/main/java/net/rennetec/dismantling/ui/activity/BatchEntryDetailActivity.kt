/*
 * Shows the stored details of one batch car entry: a car list framed by an inflated header
 * (trailer choice, trailer details and photos, charger fields) and a footer (info number, total
 * weight, photos, remarks). doBusiness builds the views and adapters first, then reads the detail
 * id and asks the presenter for the detail only when that id is non-empty. The presenter answers
 * through onGetDetail, which writes text into the header and footer views and appends to the three
 * lists backing the adapters. The trailer radio buttons and the remark box are locked, so their
 * content comes from the detail response only. startActivity in the companion passes the id under
 * DETAIL_ID.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.StringUtils
import kotlinx.android.synthetic.main.activity_batch_entry_detail.*
import kotlinx.android.synthetic.main.footer_batch_entry_detail.view.*
import kotlinx.android.synthetic.main.header_batch_entry_detail.view.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.request.AddBatchCarReq
import net.rennetec.dismantling.data.response.BatchEntryDetailResp
import net.rennetec.dismantling.mvp.presenter.BatchEntryDetailPresenter
import net.rennetec.dismantling.mvp.view.BatchEntryDetailView
import net.rennetec.dismantling.ui.adapter.AddBatchCarListAdapter
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.widget.CommonItem
import net.rennetec.dismantling.widget.RemarkEditText

class BatchEntryDetailActivity : BaseMvpActivity<BatchEntryDetailPresenter>(), BatchEntryDetailView {

    private lateinit var mDataAdapter: AddBatchCarListAdapter
    private lateinit var mHeaderAdapter: ChooseImgAdapter
    private lateinit var mFooterAdapter: ChooseImgAdapter
    /**
     * Backs mDataAdapter; onGetDetail appends to it without clearing, so a second callback would
     * list the same cars twice.
     */
    private val mDataList = ArrayList<AddBatchCarReq>()
    /**
     * Trailer photos shown in the header grid, filled from trailCarImages in onGetDetail.
     */
    private val mHeaderList = ArrayList<ImageEntity>()
    /**
     * Photos shown in the footer grid, filled from images in onGetDetail.
     */
    private val mFooterList = ArrayList<ImageEntity>()
    private lateinit var mHeaderView: View
    private lateinit var mFooterView: View
    /**
     * Stays empty when no id was passed, and then no detail request is made.
     */
    private var mDetailId = ""

    override fun createPresenter(): BatchEntryDetailPresenter = BatchEntryDetailPresenter()
    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun bindLayout(): Int = R.layout.activity_batch_entry_detail
    override fun initView(savedInstanceState: Bundle?, contentView: View) {}
    override fun doBusiness(bundle: Bundle?) {
        // Must run before the presenter call, because onGetDetail uses mHeaderView, mFooterView
        // and the adapters, which are lateinit and first set here.
        initAdapter()
        bundle?.let {
            // getString with a default returns "" both for a missing key and for a null value, so
            // startActivity(null) leads to no request.
            mDetailId = it.getString(DETAIL_ID, "")
        }
        if (!StringUtils.isEmpty(mDetailId)) {
            mPresenter.getDetail(this, mDetailId)
        }
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = AddBatchCarListAdapter(mDataList, true)
        mDataAdapter.setHeaderView(getHeaderView())
        // This lookup relies on getHeaderView having already assigned mHeaderView while building
        // the setHeaderView argument above.
        val mCarCount = mHeaderView.findViewById<CommonItem>(R.id.mCarCount)
        mDataAdapter.setView(mCarCount)
        mDataAdapter.setFooterView(getFooterView())
        mDataRv.adapter = mDataAdapter
    }

    private fun getHeaderView(): View {
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_batch_entry_detail, mDataRv, false)
        // With both buttons disabled, the checked state changes only through onGetDetail.
        mHeaderView.mHas.isEnabled = false
        mHeaderView.mNot.isEnabled = false
        // Runs when onGetDetail checks a button and shows the trailer section only when mHas ends
        // up checked.
        mHeaderView.findViewById<RadioGroup>(R.id.mPrepayGroup).setOnCheckedChangeListener { group, checkedId ->
            mHeaderView.mTrailerContentLay.visibility = if (mHeaderView.mHas.isChecked) View.VISIBLE else View.GONE
        }
        //trailer images
        mHeaderView.mHeaderRv.layoutManager = GridLayoutManager(this, 3)
        mHeaderAdapter = ChooseImgAdapter(mHeaderList, true, false, true)
        // Uses i as an index into mHeaderList, the same list the adapter displays.
        mHeaderAdapter.setOnItemClickListener { _, _, i ->
            val item = mHeaderList[i]
            PhotoDialog().showDialog(supportFragmentManager, item.displayUrl, true)
        }
        mHeaderView.mHeaderRv.adapter = mHeaderAdapter
        setOnClickListener(mHeaderView.findViewById<CommonItem>(R.id.mCarType))
        setOnClickListener(mHeaderView.findViewById<CommonItem>(R.id.mCarOwner))
        return mHeaderView
    }

    private fun getFooterView(): View {
        mFooterView = LayoutInflater.from(this).inflate(R.layout.footer_batch_entry_detail, mDataRv, false)
        mFooterView.mFooterRv.layoutManager = GridLayoutManager(this, 3)
        mFooterAdapter = ChooseImgAdapter(mFooterList, true, false, true)
        mFooterAdapter.setOnItemClickListener { _, _, i ->
            val item = mFooterList[i]
            PhotoDialog().showDialog(supportFragmentManager, item.displayUrl, true)
        }
        mFooterView.mFooterRv.adapter = mFooterAdapter
        // The remark is shown for reading only, not editing.
        mFooterView.mRemarkLay.setEditable(false)
        return mFooterView
    }

    override fun onGetDetail(result: BatchEntryDetailResp.Data?) {
        if (result == null) return
        // Both buttons are set explicitly, so the group listener fires and the trailer section
        // matches hasTrailer.
        mHeaderView.mHas.isChecked = result.hasTrailer()
        mHeaderView.mNot.isChecked = !result.hasTrailer()
        // Each trailer field is written only when the response value is non-empty, so empty values
        // leave the layout's own text in place.
        if (!StringUtils.isEmpty(result.trailCarNumber)) mHeaderView.findViewById<CommonItem>(R.id.mTrailerNumber).setRightText(result.trailCarNumber)
        if (!StringUtils.isEmpty(result.trailCompanyName)) mHeaderView.findViewById<CommonItem>(R.id.mTrailerCompany).setRightText(result.trailCompanyName)
        if (!StringUtils.isEmpty(result.trailCompanyContacts)) mHeaderView.findViewById<CommonItem>(R.id.mTrailerDriver).setRightText(result.trailCompanyContacts)
        if (!StringUtils.isEmpty(result.trailCompanyMobile)) mHeaderView.findViewById<CommonItem>(R.id.mTrailerContact).setRightText(result.trailCompanyMobile)
        val imageList = result.images
        val trailImageList = result.trailCarImages
        // Each image's name becomes a new entry's uploadUrl; for example, three images add three
        // footer entries.
        if (!imageList.isNullOrEmpty()) {
            imageList.run {
                for (item in this) {
                    val newItem = ImageEntity()
                    newItem.uploadUrl = item.name
                    mFooterList.add(newItem)
                }
            }
        }
        if (!trailImageList.isNullOrEmpty()) {
            trailImageList.run {
                for (item in this) {
                    val newItem = ImageEntity()
                    newItem.uploadUrl = item.name
                    mHeaderList.add(newItem)
                }
            }
        }
        // The footer adapter is refreshed later, after the footer text fields have been set.
        mHeaderAdapter.setList(mHeaderList)
        if (result.charger != null) {
            mHeaderView.findViewById<CommonItem>(R.id.mMacroType).setRightText(result.charger?.businessCode)
            mHeaderView.findViewById<CommonItem>(R.id.mCarType).setRightText(result.charger?.carType)
            mHeaderView.findViewById<CommonItem>(R.id.mCarOwner).setRightText(result.charger?.carAgent)
        }
        if (!result.carList.isNullOrEmpty()) {
            // The non-empty check above guarantees the !! cannot throw here.
            mDataList.addAll(result.carList!!)
            mDataAdapter.setList(mDataList)
        }
        if (!StringUtils.isEmpty(result.handCode)) mFooterView.findViewById<CommonItem>(R.id.mInfoNumber).setRightText(result.handCode)
        // A weight of "1200" is shown as "1200 KG"; an empty weight leaves the field untouched.
        if (!StringUtils.isEmpty(result.totalWeight)) mFooterView.findViewById<CommonItem>(R.id.mTotalWeight).setRightText(result.totalWeight + " KG")
        mFooterAdapter.setList(mFooterList)
        mFooterView.findViewById<RemarkEditText>(R.id.mRemarkLay).setRemarks(result.remarks)
    }

    companion object {
        const val DETAIL_ID = "DETAIL_ID"
        /**
         * A null id is stored as null and read back as "" in doBusiness.
         */
        fun startActivity(detailId: String?) {
            val bundle = Bundle()
            bundle.putString(DETAIL_ID, detailId)
            ActivityUtils.startActivity(bundle, BatchEntryDetailActivity::class.java)
        }
    }
}
