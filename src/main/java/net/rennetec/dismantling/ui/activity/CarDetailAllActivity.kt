/*
 * Shows every section of one car's record on a single screen: doBusiness reads the car id from the
 * launch bundle and asks the presenter for data, and onGetDetail writes the response into the row
 * views. Owner and car rows come from the top-level data, and the transport, dispatch, arrival and
 * receiving rows come from the last entrance record. Dismantling rows come from the residual info.
 * Unlike the tabbed detail screen, it keeps no fields and posts nothing on the bus.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.hjq.bar.TitleBar
import kotlinx.android.synthetic.main.activity_car_detail_all.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.CarDetailResp
import net.rennetec.dismantling.mvp.presenter.CarDetailPresenter
import net.rennetec.dismantling.mvp.view.CarDetailView
import net.rennetec.dismantling.utils.CommonUtils

class CarDetailAllActivity : BaseMvpActivity<CarDetailPresenter>(), CarDetailView {
    companion object {
        /**
         * Key shared by startActivity and doBusiness; doBusiness reads it back with an
         * empty-string default.
         */
        const val CAR_ID = "CAR_ID"

        fun startActivity(carId: String) {

            val bundle = Bundle()
            bundle.putString(CAR_ID, carId)
            ActivityUtils.startActivity(bundle, CarDetailAllActivity::class.java)

        }

    }

    override fun bindLayout(): Int {
        return R.layout.activity_car_detail_all
    }

    override fun createPresenter(): CarDetailPresenter {
        return CarDetailPresenter()
    }

    override fun initTitle() {
        findViewById<TitleBar>(R.id.mTitleLay).onTitleBarListener = this
    }

    override fun doBusiness(bundle: Bundle?) {
        if (bundle != null) {
            // A missing key yields an empty string, which is still sent to the presenter.
            val carId = bundle.getString(CAR_ID, "")
            mPresenter.getData(this, carId)
        } else {
            onCheckError("数据错误,请退出重试")
        }

    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {

    }


    /**
     * Every row is filled through a safe-call chain, so a null data argument or any null link
     * passes null to that row's setter instead of throwing.
     */
    override fun onGetDetail(data: CarDetailResp.Data?) {

        //车主及车辆信息
        mOwnerName.setRightText(data?.owner?.name)
        mOwnerContact.setRightText(data?.owner?.contact)
        mCarAddress.setRightText(data?.owner?.detailAddress)
        mCarNumber.setRightText(data?.car?.carNumberString)
        mCarVin.setRightText(data?.car?.vin)

        // Only the last entrance record is used; a null or empty list gives null, and every row
        // below that reads from it receives null.
        val entranceInfo = data?.entranceInfos?.lastOrNull()
        // 运输信息
        mTrailerNumber.setRightText(entranceInfo?.dispatchInfo?.trailCarNumber)
        mTrailerDriver.setRightText(entranceInfo?.dispatchInfo?.trailDriver)
        mTrailerContact.setRightText(entranceInfo?.dispatchInfo?.trailDriverMobile)
        // The trailer time here and the estimated dispatch time below both show expectArrivalTime.
        mTrailerTime.setRightText(entranceInfo?.dispatchInfo?.expectArrivalTime)

        //调车信息
        mDispatchUser.setRightText(entranceInfo?.dispatchInfo?.billPerson)
        mDispatchTime.setRightText(entranceInfo?.dispatchInfo?.dispatchTime)
        // The freight amount goes through fen2Yuan before the unit suffix is appended, and the
        // suffix is appended even when the amount is null.
        mDispatchEstimatedFee.setRightText(
            "${CommonUtils.fen2Yuan(
                entranceInfo?.dispatchInfo?.expectFreight
            )} 元"
        )
        mDispatchEstimatedTime.setRightText(entranceInfo?.dispatchInfo?.expectArrivalTime)
        mDispatchType.setRightText(entranceInfo?.dispatchInfo?.workTypeString)

        //到场信息
        mArriveType.setRightText(entranceInfo?.dispatchInfo?.dispatchTypeString)
        mArriveTrailerNumber.setRightText(entranceInfo?.dispatchInfo?.trailCarNumber)
        mArriveDriver.setRightText(entranceInfo?.dispatchInfo?.trailDriver)
        mArriveDriverContact.setRightText(entranceInfo?.dispatchInfo?.trailDriverMobile)
        // Arrival time comes from the dispatch record's createTime.
        mArriveTime.setRightText(entranceInfo?.dispatchInfo?.createTime)

        //接车信息
        mReceiveUser.setRightText(entranceInfo?.dispatchInfo?.meetPerson)
        mReceiveTime.setRightText(entranceInfo?.dispatchInfo?.meetTime)
        // Total and net weight come from the weigh record of the same entrance entry.
        mReceiveWeight.setRightText(entranceInfo?.weighInfo?.totalWeight)
        mReceiveCarWeight.setRightText(entranceInfo?.weighInfo?.suttleWeight)

        //拆解信息
        mDismantlingUser.setRightText(data?.dismantlingInfo?.residualInfo?.confirmUser)
        mDismantlingTime.setRightText(data?.dismantlingInfo?.residualInfo?.checkTime)
        // Residual net worth is converted with fen2Yuan and gets the same unit suffix as the
        // estimated freight.
        mDismantlingPrice.setRightText("${CommonUtils.fen2Yuan(data?.dismantlingInfo?.residualInfo?.netWorth)} 元")

    }


}
