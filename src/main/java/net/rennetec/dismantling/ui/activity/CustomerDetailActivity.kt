/*
 * Shows one customer's details under four tabs, each backed by its own fragment. doBusiness reads
 * the customer id from the extras and asks the presenter for the record. onGetDetail stores the
 * record, fills the header rows and posts it on the "CUSTOMER_DETAIL" bus tag. Each tab switch
 * posts it again, so the fragment being shown gets the current data. A "REFRESH_DATA" bus event
 * reloads the same customer.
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
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.CustomerDetailResp
import net.rennetec.dismantling.mvp.presenter.CustomerDetailPresenter
import net.rennetec.dismantling.mvp.view.CustomerDetailView
import net.rennetec.dismantling.ui.fragment.CustomerDetailAccountFragment
import net.rennetec.dismantling.ui.fragment.CustomerDetailBaseFragment
import net.rennetec.dismantling.ui.fragment.CustomerDetailBusinessFragment
import net.rennetec.dismantling.ui.fragment.CustomerDetailCarFragment
import net.rennetec.dismantling.widget.CommonItem

/**
 * 客户信息详情页
 */
class CustomerDetailActivity : BaseMvpActivity<CustomerDetailPresenter>(), CustomerDetailView {

    companion object {
        /**
         * Extras key that startActivity writes and doBusiness reads back.
         */
        const val CUSTOMER_ID = "CUSTOMER_ID"

        fun startActivity(id: String) {
            val bundle = Bundle()
            bundle.putString(CUSTOMER_ID, id)
            ActivityUtils.startActivity(bundle, CustomerDetailActivity::class.java)
        }
    }

    /**
     * Null until the first onGetDetail, so the actions that depend on it do nothing before then.
     */
    private var mDetail: CustomerDetailResp.Data? = null
    private var mCustomerId = ""
    /**
     * List order must match the tab order in initTabs, because a tab position is used as an index
     * into this list.
     */
    private var mFragmentList = mutableListOf<Fragment>()

    override fun bindLayout(): Int = R.layout.activity_customer_detail
    override fun createPresenter(): CustomerDetailPresenter = CustomerDetailPresenter()

    override fun initTitle() = findViewById<TitleBar>(R.id.mTitleLay).setOnTitleBarListener(this)

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(findViewById<CommonItem>(R.id.mUserName))
        initTabs()
    }

    private fun initTabs() {
        mFragmentList.add(CustomerDetailBaseFragment())
        mFragmentList.add(CustomerDetailCarFragment())
        mFragmentList.add(CustomerDetailAccountFragment())
        mFragmentList.add(CustomerDetailBusinessFragment())
        // Adds all four fragments to the container and shows the one at index 0, the first tab.
        FragmentUtils.add(supportFragmentManager, mFragmentList, R.id.mFragmentContentLay, 0)

        findViewById<TabLayout>(R.id.mTabLayout).addTab(findViewById<TabLayout>(R.id.mTabLayout).newTab().setText("基本信息"))
        findViewById<TabLayout>(R.id.mTabLayout).addTab(findViewById<TabLayout>(R.id.mTabLayout).newTab().setText("车辆信息"))
        findViewById<TabLayout>(R.id.mTabLayout).addTab(findViewById<TabLayout>(R.id.mTabLayout).newTab().setText("收款账号"))
        findViewById<TabLayout>(R.id.mTabLayout).addTab(findViewById<TabLayout>(R.id.mTabLayout).newTab().setText("业务信息"))
        findViewById<TabLayout>(R.id.mTabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabSelected(tab: TabLayout.Tab?) {
                changeFragment(tab?.position)
            }
        })
    }

    private fun changeFragment(tabPosition: Int?) {
        // Returns early when a callback passes no tab.
        tabPosition ?: return
        FragmentUtils.showHide(tabPosition, mFragmentList)
        // Posts the data again on each switch so the fragment just shown can fill itself; nothing
        // is sent before the detail has loaded.
        mDetail?.run {
            BusUtils.post("CUSTOMER_DETAIL", this)
        }
    }

    override fun doBusiness(bundle: Bundle?) {
        // Throws if the extras exist but lack the id; a missing bundle leaves mCustomerId
        // unchanged.
        bundle?.let { mCustomerId = it.getString(CUSTOMER_ID)!! }
        getData()
    }

    /**
     * Reloads with the id kept from doBusiness.
     */
    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun getData() = mPresenter.getData(this, mCustomerId)

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mUserName -> {
                mDetail?.run {
                    // Opens the edit screen for the loaded customer's id.
                    AddCustomerActivity.startActivity(this.id)
                }
            }
        }
    }

    override fun onGetDetail(detail: CustomerDetailResp.Data?) {
        mDetail = detail
        mDetail?.run {
            BusUtils.post("CUSTOMER_DETAIL", this)
        }

        findViewById<CommonItem>(R.id.mUserName).setLeftText(detail?.name)
        findViewById<CommonItem>(R.id.mUserName).setRightText("修改")
        // The contact and update-time rows are made visible only once a result has arrived.
        findViewById<CommonItem>(R.id.mUserContact).visibility = View.VISIBLE
        findViewById<CommonItem>(R.id.mUserContact).setLeftText("负责人 : ${detail?.chargeUserName}")
        findViewById<CommonItem>(R.id.mUserTime).visibility = View.VISIBLE
        findViewById<CommonItem>(R.id.mUserTime).setLeftText("上次更新时间 : ${detail?.updateTime}")
    }
}
