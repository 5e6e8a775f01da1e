/*
 * Shows one return-car record and, unless opened in detail mode, lets the user edit and submit it.
 * doBusiness reads the launch extras, asks the presenter for the record, and builds a three-column
 * image grid with a header and a footer. The presenter calls back into onGetDetail to fill the
 * fields, into onUpload to append picked images, and into onSuccess after a submit. mDataList is
 * owned here and shared by reference with the adapter and the presenter, so every change to it is
 * followed by setList.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.hjq.bar.TitleBar

import kotlinx.android.synthetic.main.activity_add_return_car.*
import kotlinx.android.synthetic.main.footer_add_return_car.*
import kotlinx.android.synthetic.main.header_add_return_car.*

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.response.ReturnCarDetailResp
import net.rennetec.dismantling.mvp.presenter.AddReturnCarPresenter
import net.rennetec.dismantling.mvp.view.AddReturnCarView
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog

class AddReturnCarActivity : BaseUploadActivity<AddReturnCarPresenter>(), AddReturnCarView {
    private var mId = ""
    private var isDetail = false

    private lateinit var mDataAdapter: ChooseImgAdapter
    private val mDataList = ArrayList<ImageEntity>()

    companion object {
        const val DETAIL_ID = "DETAIL_ID"
        const val IS_DETAIL = "IS_DETAIL"

        // Packs the id and the mode flag into extras that are read back in doBusiness. A null id
        // is stored as null, and getString then falls back to "".
        fun startActivity(id: String?, isDetail: Boolean = false) {
            Bundle().apply {
                putString(DETAIL_ID, id)
                putBoolean(IS_DETAIL, isDetail)
            }.let {
                ActivityUtils.startActivity(it, AddReturnCarActivity::class.java)
            }
        }
    }


    override fun bindLayout(): Int = R.layout.activity_add_return_car

    override fun createPresenter(): AddReturnCarPresenter = AddReturnCarPresenter()

    override fun initTitle() {
        findViewById<TitleBar>(R.id.mTitleLay).setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(mCancelBtn)
        setOnClickListener(mConfirmBtn)
    }

    override fun doBusiness(bundle: Bundle?) {
        // When extras are missing, the screen stays in edit mode with an empty id.
        bundle?.apply {
            isDetail = getBoolean(IS_DETAIL, false)
            mId = getString(DETAIL_ID, "")
        }
        mPresenter.getData(this, mId)
        initAdapter()
        // In detail mode the cancel and confirm buttons are hidden, so onViewClicked is never
        // reached.
        if (isDetail) {
            //不显示底部按钮
            mButtonLay.visibility = View.GONE
        }
    }

    private fun initAdapter() {
        mDataRv.layoutManager = GridLayoutManager(this, 3)

        // The adapter gets the same list instance that the presenter later validates, so removals
        // and additions reach the submit.
        mDataAdapter = ChooseImgAdapter(mDataList, isDetail)
        mDataAdapter.setHeaderView(getHeaderView())
        mDataAdapter.setFooterView(getFooterView())
        // An item child click removes the image at that position. The position is used directly as
        // an index into mDataList.
        mDataAdapter.setOnItemChildClickListener { _, _, position ->
            mDataList.removeAt(position)
            mDataAdapter.setList(mDataList)
        }
        mDataAdapter.setOnItemClickListener { _, _, position ->
            val item = mDataList[position]
            // The add-button entry opens the presenter's image chooser, passing 9. Picked results
            // come back through onUpload.
            if (item.isAddBtn) {//点击了添加按钮
                mPresenter.chooseImg(mActivity, 9)
            } else {
                // Any other entry opens a photo preview of its displayUrl.
                PhotoDialog().showDialog(supportFragmentManager, item.displayUrl, true)
            }
        }

        mDataRv.adapter = mDataAdapter
    }

    private fun getHeaderView(): View {
        val headerView = LayoutInflater.from(this).inflate(
            R.layout.header_add_return_car, mDataRv, false
        )
        return headerView
    }

    private fun getFooterView(): View {
        val footerView = LayoutInflater.from(this).inflate(
            R.layout.footer_add_return_car, mDataRv, false
        )
        return footerView
    }


    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mCancelBtn -> {
                finish()
            }
            R.id.mConfirmBtn -> {
                val remark = mRemarkLay.getRemarks()
                val status1 = mStatus1.isChecked
                val status2 = mStatus2.isChecked
                // Validation and submission are left to the presenter, which calls onSuccess when
                // they pass.
                mPresenter.checkData(this, mId, mDataList, remark, status1, status2)
            }
        }
    }

    override fun onSuccess() {
        // The REFRESH_DATA bus tag is posted before finishing, so subscribed screens can reload
        // their data.
        BusUtils.post("REFRESH_DATA")
        ToastUtils.showLong("退车成功")
        finish()
    }

    override fun onGetDetail(detail: ReturnCarDetailResp.Data?) {
        detail?.apply {
            mCarBrand.setRightText(car?.brand)
            mCarNumber.setRightText(car?.carNumber)
            mTimeLay.setRightText(entryTime)
            mCarCode.setRightText(car?.code)
            mCarLocation.setRightText(warehouse)
            mCarVin.setRightText(car?.vin)

            // The list is replaced only when the record has images. An empty imgList leaves the
            // current entries in place.
            if (imgList.isNotEmpty()) {
                mDataList.clear()
                mDataList.addAll(imgList)
                mDataAdapter.setList(mDataList)
            }

            mRemarkLay.setRemarks(reason)
            // In detail mode the remark and both checkboxes are read-only.
            mRemarkLay.setEditable(!isDetail)
            if (isDetail) {
                mStatus1.isEnabled = false
                mStatus2.isEnabled = false
            }
            // This is a substring test. For example, "1,2" checks both boxes, and so would "12".
            mStatus1.isChecked = handleResult.contains("1")
            mStatus2.isChecked = handleResult.contains("2")
        }
    }

    override fun onUpload(localList: ArrayList<ImageEntity>) {
        // Picked images are appended after all existing entries.
        mDataList.addAll(localList)
        mDataAdapter.setList(mDataList)
    }
}
