/*
 * Shows one trailer company in three tab fragments stacked in a single container, loading it by
 * the id passed in the start bundle. doBusiness reads the id and asks the presenter for the
 * detail, and onGetDetail stores the result, fills the header rows and posts it on the
 * "TRAILER_COMPANY_DETAIL" bus tag for its subscribers. Switching tabs shows one fragment, hides
 * the others and posts the stored detail again. A "REFRESH_DATA" bus post reruns the same fetch.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.FragmentUtils
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_trailer_company_detail.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.TrailerCompanyDetailResp
import net.rennetec.dismantling.mvp.presenter.TrailerCompanyDetailPresenter
import net.rennetec.dismantling.mvp.view.TrailerCompanyDetailView
import net.rennetec.dismantling.ui.fragment.TrailerCompanyDetailAccountFragment
import net.rennetec.dismantling.ui.fragment.TrailerCompanyDetailBaseFragment
import net.rennetec.dismantling.ui.fragment.TrailerCompanyDetailTrailerFragment

class TrailerCompanyDetailActivity : BaseMvpActivity<TrailerCompanyDetailPresenter>(),
    TrailerCompanyDetailView {

    /**
     * Company id from the start bundle, or empty if no bundle came; it is sent as-is to the
     * presenter and to the edit screen.
     */
    private var mId = ""
    /**
     * Last detail received; it stays null until the first response, and while it is null a tab
     * switch posts nothing.
     */
    private var mDetail: TrailerCompanyDetailResp.Data? = null
    /**
     * The order must match the tab order in initTabs, because a tab's position is used as the
     * index into this list.
     */
    private var mFragmentList: ArrayList<Fragment> = arrayListOf()

    companion object {
        const val COMPANY_ID = "COMPANY_ID"

        fun startActivity(id: String) {
            var bundle = Bundle()
            // Stored under COMPANY_ID so that doBusiness can read it back.
            bundle.putString(COMPANY_ID, id)
            ActivityUtils.startActivity(bundle, TrailerCompanyDetailActivity::class.java)
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_trailer_company_detail
    }

    override fun createPresenter(): TrailerCompanyDetailPresenter {
        return TrailerCompanyDetailPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {

        initTabs()

        setOnClickListener(mUserName)
    }

    private fun initTabs() {
        mFragmentList.add(TrailerCompanyDetailBaseFragment())
        mFragmentList.add(TrailerCompanyDetailAccountFragment())
        mFragmentList.add(TrailerCompanyDetailTrailerFragment())

        // Adds all three fragments at once, and the last argument shows index 0 and hides the
        // rest, so the first tab is what appears at start.
        FragmentUtils.add(supportFragmentManager, mFragmentList, R.id.mFragmentContentLay, 0)

        mTabLayout.addTab(mTabLayout.newTab().setText("基本信息"))
        mTabLayout.addTab(mTabLayout.newTab().setText("收款信息"))
        mTabLayout.addTab(mTabLayout.newTab().setText("拖车信息"))

        // Only a selection matters, so reselecting the current tab does nothing.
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

    /**
     * 切换Fragment
     */
    private fun changeFragment(tabPosition: Int?) {
        // The listener hands over a nullable tab, and a null position leaves the current fragment
        // in place.
        if (tabPosition == null) return
        FragmentUtils.showHide(tabPosition, mFragmentList)
        // Posts the cached detail again, so subscribers get it on each tab switch.
        mDetail?.apply {
            BusUtils.post("TRAILER_COMPANY_DETAIL", this)
        }
    }

    override fun doBusiness(bundle: Bundle?) {
        if (bundle != null) {
            mId = bundle.getString(COMPANY_ID, "")
        }
        // The fetch runs even when no id was passed, with mId empty.
        getData()
    }

    /**
     * Any post to "REFRESH_DATA" reruns the fetch with the same id.
     */
    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun getData() {
        mPresenter.getDetail(this, mId)
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mUserName -> {
                // Passes the current company id to AddTrailerCompanyActivity.
                AddTrailerCompanyActivity.startActivity(mId)
            }
        }
    }

    override fun onGetDetail(detail: TrailerCompanyDetailResp.Data?) {
        this.mDetail = detail
        // The same post as in changeFragment, so new data reaches subscribers without a tab
        // switch.
        mDetail?.apply {
            BusUtils.post("TRAILER_COMPANY_DETAIL", this)
        }
        mUserName.setLeftText("拖车公司")
        mUserName.setRightText("编辑")
        // The contact row is made visible only once a response has arrived.
        mUserContact.visibility = View.VISIBLE
        mUserContact.setLeftText("拖车公司 : ${detail?.name}")
    }


}
