/*
 * Shows one fee application, found by the cost id that the companion startActivity puts in the
 * bundle under COST_ID. doBusiness reads the id, asks the presenter for the detail and builds the
 * list. onGetDetail then fills the fee type, pay status, applicant and time rows. It also shows
 * the same detail object as the list's only item, with a fixed footer below it. Tapping a child
 * view in that item opens the full car detail for its carId.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import kotlinx.android.synthetic.main.activity_fee_applied_detail.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.FeeAppliedDetailResp
import net.rennetec.dismantling.mvp.presenter.FeeAppliedDetailPresenter
import net.rennetec.dismantling.mvp.view.FeeAppliedDetailView
import net.rennetec.dismantling.ui.adapter.FeeAppliedDetailAdapter

class FeeAppliedDetailActivity : BaseMvpActivity<FeeAppliedDetailPresenter>(), FeeAppliedDetailView {
    private val mDataList = ArrayList<FeeAppliedDetailResp.Data>()
    private lateinit var mDataAdapter: FeeAppliedDetailAdapter
    private var mCostId: String = ""
    override fun bindLayout(): Int {
        return R.layout.activity_fee_applied_detail
    }

    override fun createPresenter(): FeeAppliedDetailPresenter {
        return FeeAppliedDetailPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
    }

    override fun doBusiness(bundle: Bundle?) {
        bundle?.apply {
            // With no bundle or no key the id stays "", and that empty id is still sent to the
            // presenter.
            mCostId = getString(COST_ID, "")
        }
        mPresenter.getDetail(this, mCostId)
        initAdapter()
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = FeeAppliedDetailAdapter(mDataList)
        // This opens CarDetailAllActivity with the row's carId.
        mDataAdapter.setOnItemChildClickListener { _, _, pos ->
            CarDetailAllActivity.startActivity(mDataList[pos].carId!!)
        }
        mDataAdapter.setFooterView(getFooterView())
        mDataRv.adapter = mDataAdapter
    }

    private fun getFooterView(): View {
        // Passing the RecyclerView as parent with attachToRoot false gives the footer its layout
        // params without adding it, so the adapter can attach it.
        return LayoutInflater.from(this).inflate(R.layout.footer_fee_applied_detail, mDataRv, false)
    }

    override fun onGetDetail(detail: FeeAppliedDetailResp.Data?) {
        detail?.apply {
            mFeeType.setLeftText("费用类型 : ${typeString}")
            mFeeType.setRightText(payStatusString)
            mApplyUser.setRightText(createUserName)
            mApplyTime.setRightText(createTime)
            mDataList.clear()
            // The list always holds exactly this one detail entry; each reply replaces it.
            mDataList.add(detail)
            mDataAdapter.setList(mDataList)
        }
    }

    companion object {
        const val COST_ID = "COST_ID"
        fun startActivity(costId: String) {
            val bundle = Bundle()
            bundle.putString(COST_ID, costId)
            ActivityUtils.startActivity(bundle, FeeAppliedDetailActivity::class.java)
        }
    }
}
