/*
 * Lets the user pick a motor brand or model entry from a list with sticky section headers, an
 * index bar and a search box. doBusiness reads BRAND from the bundle, sets up the adapter,
 * decoration and index bar, then asks the presenter for data, which arrives in onGetDataList. That
 * method keeps a separate copy in mOriginList. Each search or clear action hands that copy and the
 * current text to the presenter, and the result comes back through onGetSearchList. mDataList is
 * shared by the adapter, decoration and index bar, so each result is written into it in place and
 * then given to all three. Tapping a row posts it under "FINISH_CHOOSE_INBOUND_MOTOR_BRAND" and
 * finishes the screen.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import kotlinx.android.synthetic.main.activity_choose_inbound_motor_brand.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.MotorBrandModelResp
import net.rennetec.dismantling.mvp.presenter.ChooseInboundMotorBrandPresenter
import net.rennetec.dismantling.mvp.view.ChooseInboundMotorBrandView
import net.rennetec.dismantling.ui.adapter.ChooseMotorBrandModelAdapter
import net.rennetec.dismantling.widget.ClearEditText
import net.rennetec.suspension.SuspensionDecoration

/**
 * Desc: 选择入库电机品牌、型号 Activity
 */
class ChooseInboundMotorBrandActivity : BaseMvpActivity<ChooseInboundMotorBrandPresenter>(),
    ChooseInboundMotorBrandView {
    private val mDataList = ArrayList<MotorBrandModelResp.Data>()
    /**
     * Never shown directly; it is only the base handed to each search, so narrowing the visible
     * list never drops entries from it.
     */
    private val mOriginList = ArrayList<MotorBrandModelResp.Data>()
    private lateinit var mDataAdapter: ChooseMotorBrandModelAdapter
    private lateinit var mDecoration: SuspensionDecoration
    /**
     * Sent to the presenter as the data request parameter; stays empty when no brand was given.
     */
    private var mBrand = ""

    override fun bindLayout(): Int {
        return R.layout.activity_choose_inbound_motor_brand
    }

    override fun createPresenter(): ChooseInboundMotorBrandPresenter {
        return ChooseInboundMotorBrandPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        mSearchInput.setActionListener(object : ClearEditText.IActionCallBack {
            override fun onSearchAction(key: String?) {
                searchData()
            }

            // Clearing the input also runs a search, so the list is filtered again against the
            // emptied text instead of keeping the old results.
            override fun onDeleteAction() {
                searchData()
            }
        })
    }

    override fun doBusiness(bundle: Bundle?) {
        bundle?.run {
            // Falls back to "" if the key is missing, though startActivity always puts it.
            mBrand = this.getString(BRAND, "")
        }
        initAdapter()
        getData()
    }

    private fun searchData() {
        mPresenter.searchData(mOriginList, mSearchInput.searchText)
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = ChooseMotorBrandModelAdapter(mDataList)
        // Posts the object at the tapped position in mDataList, which after a search is the
        // filtered row that is actually visible.
        mDataAdapter.setOnItemClickListener { _, _, position ->
            BusUtils.post("FINISH_CHOOSE_INBOUND_MOTOR_BRAND", mDataList[position])
            finish()
        }
        mDataRv.adapter = mDataAdapter

        // Built on the same mDataList instance as the adapter, so the headers line up with the
        // rows; setData is still called after every refresh.
        mDecoration = SuspensionDecoration(mActivity, mDataList)
            .setColorTitleBg(ColorUtils.getColor(R.color.color_bg_f1))
            .setColorTitleFont(ColorUtils.getColor(R.color.color_text_33))
        mDataRv.addItemDecoration(mDecoration)
        // The index bar needs the list's LinearLayoutManager so that pressing a letter can scroll
        // the list to the matching rows.
        mIndexBar
            .setPressedShowTextView(mIndexBarHint)
            .setNeedRealIndex(true)
            .setLayoutManager(mDataRv.layoutManager as LinearLayoutManager)
    }

    private fun getData() {
        mPresenter.getData(this, mBrand)
    }

    override fun onGetDataList(dataList: List<MotorBrandModelResp.Data>?) {
        // Going through JSON and back creates new Data objects, so changes to the items held in
        // mDataList do not reach mOriginList.
        val json = GsonUtils.toJson(dataList)
        // Deep copy kept as the unfiltered source for searching
        val originList: List<MotorBrandModelResp.Data> =
            GsonUtils.fromJson(json, GsonUtils.getListType(MotorBrandModelResp.Data::class.java))
        mOriginList.clear()
        mOriginList.addAll(originList)

        mDataList.clear()
        mDataList.addAll(dataList!!)
        mDataAdapter.setList(mDataList)
        // invalidate redraws the index bar so its letters match the new source data.
        mIndexBar.setSourceData(mDataList).invalidate()
        mDecoration.setData(mDataList)
    }

    override fun onGetSearchList(searchList: List<MotorBrandModelResp.Data>?) {
        mDataList.clear()
        mDataList.addAll(searchList!!)
        mDataAdapter.setList(mDataList)
        // Search results get the same handling as a full load, so the headers and index letters
        // follow the filtered rows.
        mIndexBar.setSourceData(mDataList).invalidate()
        mDecoration.setData(mDataList)
    }

    companion object {
        const val BRAND = "BRAND"

        /**
         * The brand defaults to an empty string, so callers without a brand can open the screen
         * with no arguments.
         */
        fun startActivity(
            brand: String = ""
        ) {
            val bundle = Bundle()
            bundle.putString(BRAND, brand)
            ActivityUtils.startActivity(bundle, ChooseInboundMotorBrandActivity::class.java)
        }
    }
}
