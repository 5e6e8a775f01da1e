/*
 * Shows one car's details: doBusiness reads the car id from the launch bundle and asks the
 * presenter for data, and onGetDetail caches the result and posts it on the CAR_DETAIL bus tag for
 * the tab fragments. initTabs adds a single base fragment and its tab, and selecting a tab shows
 * that fragment and posts the cached detail again. When the detail carries a customer, the
 * customer rows are filled and tapping the name row opens the customer screen. A REFRESH_DATA bus
 * event runs getData again with the stored id.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.FragmentUtils
import com.google.android.material.tabs.TabLayout
import com.hjq.bar.TitleBar
import kotlinx.android.synthetic.main.activity_car_detail.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.CarDetailResp
import net.rennetec.dismantling.data.response.CustomerListResp
import net.rennetec.dismantling.data.response.OwnerListResp
import net.rennetec.dismantling.mvp.presenter.CarDetailPresenter
import net.rennetec.dismantling.mvp.view.CarDetailView
import net.rennetec.dismantling.ui.fragment.CarDetailBaseFragment

class CarDetailActivity : BaseMvpActivity<CarDetailPresenter>(), CarDetailView {
    /**
     * Fragments are kept in the same order as the tabs, so a tab position selects the fragment at
     * that index.
     */
    private val mFragmentList = arrayListOf<Fragment>()
    /**
     * Stays empty until doBusiness reads the bundle; getData, including refreshes triggered from
     * the bus, sends this value.
     */
    private var mCarId = ""
    /**
     * Latest detail, kept so a tab switch can post it again; null until the first non-null
     * response.
     */
    private var mDetail: CarDetailResp.Data? = null
    /**
     * Set only by onGetCustomerInfo; while it is null, clicking the name row does nothing.
     */
    private var mCustomerInfo: CustomerListResp.Data? = null
    private var mOwnerInfo: OwnerListResp.Data? = null


    companion object {
        const val CAR_ID = "CAR_ID"

        /**
         * Puts the id under CAR_ID, which doBusiness reads back.
         */
        fun startActivity(carId: String) {

            val bundle = Bundle()
            bundle.putString(CAR_ID, carId)
            ActivityUtils.startActivity(bundle, CarDetailActivity::class.java)

        }

    }

    override fun bindLayout(): Int {
        return R.layout.activity_car_detail
    }

    override fun createPresenter(): CarDetailPresenter {
        return CarDetailPresenter()
    }

    override fun initTitle() {
        findViewById<TitleBar>(R.id.mTitleLay).onTitleBarListener = this
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        initTabs()
        setOnClickListener(mUserName)
    }

    private fun initTabs() {
        mFragmentList.add(CarDetailBaseFragment())

        // The final argument 0 makes the fragment at index 0 the one shown first.
        FragmentUtils.add(
            supportFragmentManager,
            mFragmentList,
            R.id.mFragmentContentLay,
            0
        )
        mTabLayout.addTab(mTabLayout.newTab().setText("基本信息"))
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                changeFragment(tab?.position)
            }

        })
    }

    private fun changeFragment(tabPosition: Int?) {
        // A null tab position is ignored rather than passed to showHide.
        if (tabPosition == null) return
        FragmentUtils.showHide(tabPosition, mFragmentList)
        // Posting the cached detail again lets a newly shown fragment get current data; nothing is
        // posted before the first response.
        mDetail?.let {
            BusUtils.post("CAR_DETAIL", it)
        }
    }

    override fun doBusiness(bundle: Bundle?) {
        if (bundle != null) {
            mCarId = bundle.getString(CAR_ID, "")
        } else {
            onCheckError("数据错误,请退出重试")
        }

        getData()

    }

    /**
     * Also subscribed to the REFRESH_DATA bus tag, so any post of that tag reloads this car with
     * the current mCarId.
     */
    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun getData() {
        mPresenter.getData(this, mCarId)
    }

    override fun onViewClicked(v: View?) {

        val id = v?.id
        val customerInfo = mCustomerInfo
        when (id) {
            R.id.mUserName -> {
                customerInfo?.let {
                    AddCustomerActivity.startActivity(it.id)
                }
            }
        }
    }

    override fun onGetDetail(data: CarDetailResp.Data?) {

        if (data != null) {
            mDetail = data
            BusUtils.post("CAR_DETAIL", data)
            // Only a non-null customer updates the customer rows; otherwise they keep their
            // previous text.
            if (data.customer != null) {
                onGetCustomerInfo(data.customer)
            }
        }
    }

    private fun onGetCustomerInfo(info: CustomerListResp.Data) {
        this.mCustomerInfo = info
        // The contact row is made visible only here, so a car without a customer leaves that row
        // in its layout state.
        mUserName.setLeftText("客户信息 : ${info.name}")
        mUserName.setRightText("查看")
        mUserContact.visibility = View.VISIBLE
        mUserContact.setLeftText("联系方式 : ${info.contact}")
    }
}
