/*
 * Shows the details of a return-car task. startActivity passes an id and a type in a bundle.
 * doBusiness reads them, builds a three-column image grid whose header layout depends on the type,
 * and asks the presenter for the data. onGetDetail then fills the header and footer rows and
 * appends the task's image urls to the shared list. Tapping the owner contact row asks for
 * confirmation and opens the dialer, but only when the text looks like a mobile number.
 * initAdapter must run before onGetDetail, because mHeaderView, mFooterView and mDataAdapter are
 * lateinit fields set there.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.RegexUtils
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener

import kotlinx.android.synthetic.main.activity_add_return_car_task.*
import kotlinx.android.synthetic.main.footer_return_car_detail.view.*
import kotlinx.android.synthetic.main.header_trailer_return_car_detail.view.*

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.response.ReturnCarTaskDetailResp
import net.rennetec.dismantling.mvp.presenter.ReturnCarTaskDetailPresenter
import net.rennetec.dismantling.mvp.view.ReturnCarTaskDetailView
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.DialogUtils

class ReturnCarTaskDetailActivity : BaseMvpActivity<ReturnCarTaskDetailPresenter>(), ReturnCarTaskDetailView {
    companion object {
        const val DETAIL_ID = "DETAIL_ID"
        const val RETURN_TYPE = "RETURN_TYPE"


        /**
         * Both extras are strings. doBusiness falls back to "1" for a missing type and to an empty
         * string for a missing id.
         */
        fun startActivity(id: String, type: String) {
            val bundle = Bundle()
            bundle.putString(DETAIL_ID, id)
            bundle.putString(RETURN_TYPE, type)

            ActivityUtils.startActivity(bundle, ReturnCarTaskDetailActivity::class.java)
        }
    }

    /**
     * Set by whichever header inflater initAdapter chooses, and later written by onGetDetail, so
     * it must be assigned before any detail arrives.
     */
    private lateinit var mHeaderView: View
    private lateinit var mFooterView: View

    /**
     * This list backs the adapter. Child clicks remove from it and onGetDetail appends to it, and
     * each change is followed by setList.
     */
    private var mDataList = arrayListOf<ImageEntity>()
    private lateinit var mDataAdapter: ChooseImgAdapter

    // "2" shows the self-return header, anything else the trailer header
    private var mType: String = ""

    override fun bindLayout(): Int = R.layout.activity_add_return_car_task

    override fun createPresenter(): ReturnCarTaskDetailPresenter = ReturnCarTaskDetailPresenter()

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // The confirm button is hidden on this screen.
        mConfirmBtn.visibility = View.GONE
    }

    override fun doBusiness(bundle: Bundle?) {
        // run yields the id as its last expression and sets mType along the way. A null bundle
        // leaves mType as "", so the trailer header is chosen but the type-1 block in onGetDetail
        // is skipped.
        var detailId: String = bundle?.run {
            mType = getString(RETURN_TYPE, "1")
            getString(DETAIL_ID, "")
        } ?: ""

        // This runs before the request so that the header, footer and adapter exist when
        // onGetDetail is called.
        initAdapter()
        mPresenter.getData(this, detailId)
    }

    private fun initAdapter() {
        mDataRv.layoutManager = GridLayoutManager(this, 3)

        mDataAdapter = ChooseImgAdapter(mDataList, true)
        // Type "2" gets the self-return header, while "1" or "" gets the trailer header.
        if (mType == "2") {
            mDataAdapter.setHeaderView(getSelfHeaderView())
        } else {
            mDataAdapter.setHeaderView(getTrailerHeaderView())
        }
        mDataAdapter.setFooterView(getFooterView())

        // Any child click removes the image at the reported position and resubmits the list.
        mDataAdapter.setOnItemChildClickListener { adapter, view, position ->
            mDataList.removeAt(position)
            mDataAdapter.setList(mDataList)
        }

        mDataAdapter.setOnItemClickListener { adapter, view, position ->
            val photoDialog = PhotoDialog()
            // Opens the tapped image's displayUrl in a PhotoDialog.
            photoDialog.showDialog(supportFragmentManager, mDataList[position].displayUrl, true)
        }

        mDataRv.adapter = mDataAdapter
    }

    private fun getTrailerHeaderView(): View {
        // Inflated against mDataRv for layout params but not attached, since the adapter adds the
        // view itself.
        mHeaderView = LayoutInflater
                .from(this)
                .inflate(R.layout.header_trailer_return_car_detail, mDataRv, false)

        return mHeaderView
    }

    private fun getSelfHeaderView(): View {
        mHeaderView = LayoutInflater
                .from(this)
                .inflate(R.layout.header_self_return_car_detail, mDataRv, false)
        return mHeaderView
    }

    private fun getFooterView(): View {
        mFooterView = LayoutInflater
                .from(this)
                .inflate(R.layout.footer_return_car_detail, mDataRv, false)
        return mFooterView
    }

    override fun onGetDetail(detail: ReturnCarTaskDetailResp.Data?) {
        // A null detail leaves every row empty.
        detail ?: return

        mHeaderView.mReturnCode.rightText = detail.code
        mHeaderView.mReturnType.rightText = detail.typeString
        mHeaderView.mReturnReason.rightText = detail.reason

        mHeaderView.mUserName.rightText = detail.carDetail?.owner?.name
        mHeaderView.mUserContact.rightText = detail.carDetail?.owner?.contact
        // Registers the contact row so its taps reach onViewClicked.
        setOnClickListener(mHeaderView.mUserContact)
        mHeaderView.mUserAddress.rightText = detail.carDetail?.car?.address
        mHeaderView.mCarNumber.rightText = detail.carDetail?.car?.carNumber
        mHeaderView.mCarVin.rightText = detail.carDetail?.car?.vin

        mHeaderView.mReceiveUser.rightText = detail.dispatchCar?.meetPerson
        mHeaderView.mReceiveContact.rightText = detail.dispatchCar?.meetPersonMobile
        mHeaderView.mTimeLay.rightText = detail.dispatchCar?.meetTime
        mFooterView.mRemarkLay.rightText = detail.dispatchCar?.meetRemarks

        mFooterView.mOperator.rightText = detail.confirmUser
        mFooterView.mOperateTime.rightText = detail.finishTime

        // Each image string becomes an ImageEntity with only uploadUrl set. Entries are appended
        // to whatever the list already holds.
        detail.dispatchCar?.images?.forEach {
            val imageEntity = ImageEntity()
            imageEntity.uploadUrl = it
            mDataList.add(imageEntity)
        }
        mDataAdapter.setList(mDataList)

        // The dispatch bill and payment rows are filled only when the type is exactly "1". The
        // freight and logistics cost pass through CommonUtils.fen2Yuan before display.
        if (mType == "1") {
            mHeaderView.mTrailerNumber.rightText = detail.dispatchBill?.trailCarNumber
            mHeaderView.mTrailerDriver.rightText = detail.dispatchBill?.trailDriver
            mHeaderView.mTrailerContact.rightText = detail.dispatchBill?.trailDriverMobile
            mHeaderView.mTrailerTime.rightText = detail.dispatchBill?.expectArrivalTime

            mHeaderView.mSendUser.rightText = detail.dispatchBill?.billPerson
            mHeaderView.mSendTime.rightText = detail.dispatchBill?.dispatchTime
            mHeaderView.mSendCost.rightText = CommonUtils.fen2Yuan(detail.dispatchBill?.expectFreight)
            mHeaderView.mSendReceiveTime.rightText = detail.dispatchBill?.expectArrivalTime
            mHeaderView.mSendType.rightText = detail.dispatchBill?.workTypeString

            mHeaderView.mPayStatus.rightText = detail.dispatchCar?.payStatusString
            mHeaderView.mPayType.rightText = detail.dispatchCar?.payModeString
            mHeaderView.mLogisticsCost.rightText = CommonUtils.fen2Yuan(detail.dispatchCar?.logisticsCost)
            mHeaderView.mUnpaidReason.rightText = detail.dispatchCar?.payRemarks
        } else if (mType == "2") {

        }
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mUserContact -> {
                // The dialog appears only if the displayed contact passes
                // RegexUtils.isMobileSimple. Otherwise the tap does nothing.
                if (RegexUtils.isMobileSimple(mHeaderView.mUserContact.rightText)) {
                    val dialog = DialogUtils.getConfirmDialog(
                            "确认拨打\n${mHeaderView.mUserContact.rightText}?",
                            DialogBtnClickListener { dialog, position, data ->
                                dialog?.dismiss()
                                // PhoneUtils.dial opens the dialer with the number filled in
                                // instead of placing the call.
                                PhoneUtils.dial(mHeaderView.mUserContact.rightText)
                            }
                    )

                    // getConfirmDialog may return null, in which case nothing is shown.
                    dialog?.showInActivity(this)
                }
            }
        }
    }
}
