/*
 * Shows one trailer dispatch order and lets the user cancel it. doBusiness takes the dispatch id
 * from the launch bundle, requests the record through AddTrailerDispatchPresenter and builds the
 * customer list adapter. onGetDetail then fills the header rows, toggles the cancel button and
 * refreshes the list. Confirming the cancel dialog calls cancelDispatch. onSuccess shows a toast,
 * posts "REFRESH_DATA" so other screens reload, and closes this one.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog
import kotlinx.android.synthetic.main.activity_trailer_dispatch_detail.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.AddTrailerDispatchReq
import net.rennetec.dismantling.data.response.CarDetailResp
import net.rennetec.dismantling.data.response.TrailerDispatchDetailResp
import net.rennetec.dismantling.mvp.presenter.AddTrailerDispatchPresenter
import net.rennetec.dismantling.mvp.view.AddTrailerDispatchView
import net.rennetec.dismantling.ui.adapter.TrailerDispatchDetailAdapter
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.DialogUtils

class TrailerDispatchDetailActivity : BaseMvpActivity<AddTrailerDispatchPresenter>(),
    AddTrailerDispatchView {

    companion object {
        const val DISPATCH_ID = "DISPATCH_ID"
        /**
         * With the default empty id the screen still opens, but doBusiness skips the request, so
         * no detail or customers are loaded.
         */
        fun startActivity(id: String = "") {
            val mBundle = Bundle()
            mBundle.putString(DISPATCH_ID, id)
            ActivityUtils.startActivity(mBundle, TrailerDispatchDetailActivity::class.java)
        }
    }

    private var mDispatchId = ""

    /**
     * Shared with the adapter: onGetDetail clears and refills this same instance instead of
     * replacing it.
     */
    private val mDataList = arrayListOf<AddTrailerDispatchReq.CustomerListItem>()

    private lateinit var mDataAdapter: TrailerDispatchDetailAdapter

    override fun bindLayout(): Int {
        return R.layout.activity_trailer_dispatch_detail
    }

    override fun createPresenter(): AddTrailerDispatchPresenter {
        return AddTrailerDispatchPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(saveInstance: Bundle?, rootView: View?) {
        setOnClickListener(mConfirmBtn)
    }

    override fun doBusiness(bundle: Bundle?) {
        if (bundle != null) {
            mDispatchId = bundle.getString(DISPATCH_ID, "")
        }
        // The request goes out before initAdapter runs; both happen in this one call, and
        // initAdapter creates the mDataAdapter that onGetDetail later writes to.
        if (!StringUtils.isEmpty(mDispatchId)) {
            mPresenter.getData(this, mDispatchId)
        }
        initAdapter()
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = TrailerDispatchDetailAdapter(mDataList)
        // The footer stays under the customer rows however many there are, including zero.
        mDataAdapter.setFooterView(getFooter())
        mDataRv.adapter = mDataAdapter
    }

    private fun getFooter(): View {
        // Inflated against mDataRv with attachToRoot false, so the RecyclerView's layout params
        // apply while the adapter decides where the view is attached.
        return LayoutInflater.from(this)
            .inflate(R.layout.footer_trailer_dispatch_detail, mDataRv, false)
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mConfirmBtn -> {
                //取消派车订单
                DialogUtils.getConfirmDialog("取消派车?", object : DialogBtnClickListener<EnsureDialog> {
                    override fun onBtnClick(dialog: EnsureDialog?, which: Int, tag: Any?) {
                        dialog?.dismiss()
                        mPresenter.cancelDispatch(mActivity, mDispatchId)
                    }
                })?.showInActivity(this)
            }
        }
    }

    override fun onGetDetail(data: TrailerDispatchDetailResp.Data?) {
        data?.let {
            // The cancel button is visible only when status equals "1"; for example, status "2"
            // hides it.
            mConfirmBtn.visibility = if (it.status.equals("1")) View.VISIBLE else View.GONE
            mTrailerDispatchStatus.setLeftText("派车单 : ${it.code}")
            mTrailerDispatchStatus.setRightText(it.statusString)
            // For self-return orders the trailer, cost, time and dispatcher rows keep their layout
            // defaults; only the header and customer list are filled.
            if (!it.isSelfReturn) {
                mTrailerNumber.setRightText(it.trailCarNumber)
                mTrailerDriver.setRightText(it.trailDriver)
                mTrailerContact.setRightText(it.trailDriverMobile)
                mTrailerTime.setRightText(CommonUtils.getFormatTime(TimeUtils.string2Date(it.dispatchTime)))
                mTrailerCost.setRightText(CommonUtils.fen2Yuan(it.expectFreight) + " 元")
                mArriveTime.setRightText(CommonUtils.getFormatTime(TimeUtils.string2Date(it.expectArrivalTime)))
                mWorkType.setRightText(it.workTypeString)
                mDispatchUser.setRightText(it.billPerson)
                // The same dispatchTime appears twice: formatted through CommonUtils in
                // mTrailerTime, and as the raw string here.
                mDispatchTime.setRightText(it.dispatchTime)
            }
            // Refills the list the adapter was built with, then passes it back through setList so
            // the rows redraw.
            mDataList.clear()
            mDataList.addAll(it.customerList)
            mDataAdapter.setList(mDataList)
        }
    }

    override fun onAddCustomer() {

    }

    override fun onGetWorkType(list: List<OptionEntity>) {

    }

    override fun onSuccess() {
        ToastUtils.showLong("操作成功")
        // Any subscriber to "REFRESH_DATA", such as TrailerDetailActivity.getData, reloads before
        // this screen finishes.
        BusUtils.post("REFRESH_DATA")
        finish()
    }

    override fun onGetCarDetail(data: CarDetailResp.Data?) {

    }

}
