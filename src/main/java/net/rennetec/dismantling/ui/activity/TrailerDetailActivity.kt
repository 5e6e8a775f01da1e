/*
 * Shows one trailer's details, looked up by the car id passed in the launch bundle. doBusiness
 * reads the id and asks TrailerDetailPresenter for the record. onGetDetail then stores it in
 * mDetail, fills the header rows and posts it under the "TRAILER_DETAIL" bus tag so the tab
 * fragments can render it. Tabs and mFragmentList share positions, so tab n shows fragment n.
 * getData also answers "REFRESH_DATA" bus posts by reloading the same id.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.StringUtils
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_trailer_detail.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.request.AddTrailerReq
import net.rennetec.dismantling.mvp.presenter.TrailerDetailPresenter
import net.rennetec.dismantling.mvp.view.TrailerDetailView
import net.rennetec.dismantling.ui.fragment.TrailerDetailBaseFragment

class TrailerDetailActivity : BaseMvpActivity<TrailerDetailPresenter>(), TrailerDetailView {

    companion object {
        const val CAR_ID = "CAR_ID"

        /**
         * Puts carId under CAR_ID for doBusiness to read back; an empty id makes getData skip the
         * load.
         */
        fun startActivity(carId: String) {
            val mBundle = Bundle()
            mBundle.putString(CAR_ID, carId)
            ActivityUtils.startActivity(mBundle, TrailerDetailActivity::class.java)
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_trailer_detail
    }

    override fun createPresenter(): TrailerDetailPresenter {
        return TrailerDetailPresenter()
    }

    /**
     * Indexed by tab position: the n-th tab added in initTabs must match the n-th fragment here,
     * or showHide reveals the wrong page.
     */
    private val mFragmentList = arrayListOf<Fragment>()

    /**
     * Assigned only in onGetDetail when the presenter returns a non-null record; onViewClicked
     * checks isInitialized before reading it.
     */
    private lateinit var mDetail: AddTrailerReq

    private var mCarId = ""

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(saveInstance: Bundle?, rootView: View?) {
        initTabs()
        setOnClickListener(mUserName)
    }

    private fun initTabs() {
        mFragmentList.add(TrailerDetailBaseFragment())
        // Adds every fragment in the list to mFragmentContentLay and shows index 0 while hiding
        // the rest, matching the first tab being selected.
        FragmentUtils.add(supportFragmentManager, mFragmentList, R.id.mFragmentContentLay, 0)
        mTabLayout.addTab(mTabLayout.newTab().setText("基本信息"))
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {

            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {

            }

            override fun onTabSelected(p0: TabLayout.Tab?) {
                changeFragment(p0?.position)
            }
        })
    }

    private fun changeFragment(tabPosition: Int?) {
        if (tabPosition == null) {
            return
        }
        FragmentUtils.showHide(tabPosition, mFragmentList)
        // Re-posts the record each time a tab is selected, so the fragment just shown gets the
        // current detail.
        BusUtils.post("TRAILER_DETAIL", mDetail)
    }

    /**
     * A null bundle means no extras arrived, so no request is made and an error message is shown
     * instead.
     */
    override fun doBusiness(bundle: Bundle?) {
        if (bundle != null) {
            mCarId = bundle.getString(CAR_ID, "")
            getData()
        } else {
            onCheckError("数据错误,请退出重试")
        }
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mUserName -> {
                //修改车辆
                if (::mDetail.isInitialized) {
                    AddTrailerActivity.startActivity(mDetail.id!!)
                }
            }
        }
    }

    /**
     * Runs directly from doBusiness and again whenever BusUtils delivers "REFRESH_DATA"; a blank
     * mCarId turns it into a no-op.
     */
    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun getData() {
        if (!StringUtils.isEmpty(mCarId)) {
            mPresenter.getData(this, mCarId)
        }
    }

    /**
     * A null response leaves both the screen and mDetail unchanged. The mUserName row doubles as
     * the edit button wired in initView.
     */
    override fun onGetDetail(data: AddTrailerReq?) {
        data?.let {
            mDetail = it
            mUserName.setLeftText(data.driver)
            mUserName.setRightText("修改")
            mUserContact.visibility = View.VISIBLE
            mUserContact.setLeftText("车牌号 : ${data.carNumber}")
            mUserTime.visibility = View.VISIBLE
            mUserTime.setLeftText("更新时间 : ${data.updateTime}")
            BusUtils.post("TRAILER_DETAIL", mDetail)
        }
    }

}
