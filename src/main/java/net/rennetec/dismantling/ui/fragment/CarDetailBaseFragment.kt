/*
 * Fills the car detail rows and document images when a CAR_DETAIL bus event arrives, and keeps car
 * and customer summaries built from that detail. The two dispatch buttons open a delivery screen
 * and post those summaries sticky under one tag, so the opened screen can still receive them. The
 * confirm button opens the customer car screen with the stored car id. Button visibility is
 * recomputed for each detail.
 */
package net.rennetec.dismantling.ui.fragment

import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.BusUtils

import kotlinx.android.synthetic.main.fragment_car_detail_base.*

import net.rennetec.base.BaseFragment
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.CarDetailResp
import net.rennetec.dismantling.data.response.CarListResp
import net.rennetec.dismantling.data.response.CustomerListResp
import net.rennetec.dismantling.event.DispatchEvent
import net.rennetec.dismantling.ui.activity.AddCustomerCarActivity
import net.rennetec.dismantling.ui.activity.AddTrailerDispatchActivity
import net.rennetec.dismantling.ui.activity.SelfDeliveryActivity

class CarDetailBaseFragment : BaseFragment() {
    /**
     * Both are filled in place by onGetCarDetail and start empty, so a dispatch tap before any
     * detail posts empty data.
     */
    private val mCustomerInfo = CustomerListResp.Data()
    private val mCarInfo = CarListResp.Data()

    /**
     * Set only when a detail with a car arrives; the confirm handler reads it, so that event must
     * come first.
     */
    private lateinit var mCarId: String

    override fun bindLayout(): Int {
        return R.layout.fragment_car_detail_base
    }

    override fun initView(view: View?) {
        setOnClickListener(mSendBtn)
        setOnClickListener(mSelfBtn)
        setOnClickListener(mConfirmBtn)
    }

    override fun requestData() {
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun onViewClicked(v: View?) {
        when(v?.id) {
            R.id.mSelfBtn -> {
                mActivity.startActivity(SelfDeliveryActivity::class.java)
                BusUtils.postSticky("ADD_SELF_DISPATCH_EVENT", DispatchEvent(mCarInfo, mCustomerInfo))
            }

            // Same tag and payload as the self-delivery path; only the activity that opens
            // differs.
            R.id.mSendBtn -> {
                AddTrailerDispatchActivity.startActivity()
                BusUtils.postSticky("ADD_SELF_DISPATCH_EVENT", DispatchEvent(mCarInfo, mCustomerInfo))
            }

            R.id.mConfirmBtn -> {
                AddCustomerCarActivity.startActivity(mCarId)
            }
        }
    }

    @BusUtils.Bus(tag = "CAR_DETAIL")
    fun onGetCarDetail(detail: CarDetailResp.Data) {
        // If the detail has no car, nothing changes, including button visibility.
        detail.car?.run {
            mCarId = id
            mCarNumber.rightText = carNumberString
            mCarVin.rightText = vin
            mCarType.rightText = type
            mCarOilType.rightText = oilType
            mDrivingLicense.setImage(drivingLicense)
            mRegistration.setImage(registration)
            mNotification.setImage(notification)
            mIDFront.setImage(idFront)
            mIDBack.setImage(idBack)

            // Confirm is hidden once checkPass is true and shown otherwise.
            mConfirmBtn.visibility = if (detail.checkPass) View.GONE else View.VISIBLE

            // Both dispatch buttons appear only for a purchase whose status and handleStatus match
            // these exact strings; any other combination hides both.
            if (isPurchase && status == "0" && handleStatus == "08") {
                mSendBtn.visibility = View.VISIBLE
                mSelfBtn.visibility = View.VISIBLE
            } else {
                mSendBtn.visibility = View.GONE
                mSelfBtn.visibility = View.GONE
            }

            // When this detail has no customer, the customer fields keep whatever an earlier
            // detail set.
            if (detail.customer != null) {
                mCustomerInfo.id = detail.customer!!.id
                mCustomerInfo.name = detail.customer!!.name
                mCustomerInfo.contact = detail.customer!!.contact
            }
            mCarInfo.id = id
            mCarInfo.carNumber = carNumberString
            mCarInfo.vin = vin
            mCarInfo.contractId = detail.contractId
            mCarInfo.address = address
        }
    }
}
