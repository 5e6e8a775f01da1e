/*
 * Shows a read-only summary of one return-car task and offers two ways to continue it. The task id
 * arrives in the start bundle. doBusiness passes it to the presenter, which calls back
 * onGetDetail. That callback fills the CommonItem rows and caches the record in mDetail, which the
 * button handler later reads to choose the next screen.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.hjq.bar.TitleBar

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.ReturnCarTaskDetailResp
import net.rennetec.dismantling.mvp.presenter.ReturnCarTaskDetailPresenter
import net.rennetec.dismantling.mvp.view.ReturnCarTaskDetailView
import net.rennetec.dismantling.widget.CommonItem

class ReturnCarPreviewActivity : BaseMvpActivity<ReturnCarTaskDetailPresenter>(), ReturnCarTaskDetailView {
    companion object {
        const val DETAIL_ID = "DETAIL_ID"
        /**
         * The id is stored under DETAIL_ID even when it is null; doBusiness reads it back from the
         * same key.
         */
        fun startActivity(id: String?) {
            Bundle().let {
                it.putString(DETAIL_ID, id)
                ActivityUtils.startActivity(it, ReturnCarPreviewActivity::class.java)
            }
        }
    }


    /**
     * Stays null until onGetDetail receives a non-null detail, so a button tapped before then
     * passes null ids onward.
     */
    var mDetail: ReturnCarTaskDetailResp.Data? = null


    override fun bindLayout() = R.layout.activity_return_car_preview

    override fun createPresenter() = ReturnCarTaskDetailPresenter()

    override fun initTitle() {
        findViewById<TitleBar>(R.id.mTitleLay)
            .apply {
                setOnTitleBarListener(this@ReturnCarPreviewActivity)
            }
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(findViewById<TextView>(R.id.mSelfBtn))
        setOnClickListener(findViewById<TextView>(R.id.mSendBtn))

    }

    override fun doBusiness(bundle: Bundle?) {
        if (bundle != null) {
            // Bundle.getString with a default returns "" when the key is missing or its value is
            // null, so the presenter always gets a non-null string. When bundle itself is null, no
            // request is sent and the rows stay empty.
            val detailId = bundle.getString(DETAIL_ID, "")
            mPresenter.getData(this, detailId)
        }

    }

    override fun onGetDetail(detail: ReturnCarTaskDetailResp.Data?) {

        // A null response leaves both the rows and mDetail as they were.
        if (detail == null) {
            return
        }

        mDetail = detail

        findViewById<CommonItem>(R.id.mReturnCode)
            .setRightText(detail.code)

        findViewById<CommonItem>(R.id.mReturnReason)
            .setRightText(detail.reason)

        // The safe calls pass null to setRightText when carDetail, owner or car is absent, instead
        // of throwing.
        findViewById<CommonItem>(R.id.mUserName)
            .setRightText(detail.carDetail?.owner?.name)

        findViewById<CommonItem>(R.id.mUserContact)
            .setRightText(detail.carDetail?.owner?.contact)

        findViewById<CommonItem>(R.id.mUserAddress)
            .setRightText(detail.carDetail?.car?.address)

        findViewById<CommonItem>(R.id.mCarNumber)
            .setRightText(detail.carDetail?.car?.carNumber)

        findViewById<CommonItem>(R.id.mCarVin)
            .setRightText(detail.carDetail?.car?.vin)
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mSelfBtn -> {
                //自有车辆的配车
                AddSelfReturnCarActivity.startActivity(mDetail?.id)
            }
            R.id.mSendBtn -> {
                // Any type other than "3", including null while mDetail is unset, opens the
                // dispatch screen with the car id. Only "3" opens the trailer return-car screen,
                // and it passes the task id.
                if (mDetail?.type != "3") {
                    //外派车-直接下派任务
                    AddTrailerDispatchActivity.startActivity("", true, mDetail?.carId)
                } else {
                    AddTrailerReturnCarActivity.startActivity(mDetail?.id)
                }
            }
        }
    }


}
