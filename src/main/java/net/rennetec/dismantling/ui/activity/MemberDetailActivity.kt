/*
 * Shows a member's detail with two tabs, basic info and payment accounts, each held in a fragment.
 * The presenter's results come back through onGetDetail and onGetAccountList. Both are passed on
 * through BusUtils under the tags "MEMBER_DETAIL_INFO" and "MEMBER_DETAIL_ACCOUNT". The detail is
 * posted again on every tab switch, so the fragment being shown receives the latest data. A post
 * to "REFRESH_DATA" reloads everything with the stored id.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.FragmentUtils
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_member_detail.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.request.AddBankAccountReq
import net.rennetec.dismantling.data.response.MemberDetailResp
import net.rennetec.dismantling.mvp.presenter.MemberDetailPresenter
import net.rennetec.dismantling.mvp.view.MemberDetailView
import net.rennetec.dismantling.ui.fragment.MemberDetailAccountFragment
import net.rennetec.dismantling.ui.fragment.MemberDetailBaseFragment

class MemberDetailActivity : BaseMvpActivity<MemberDetailPresenter>(), MemberDetailView {

    /**
     * Null until the first detail response. While it is null, tapping the name and switching tabs
     * post or open nothing.
     */
    private var mDetail: MemberDetailResp.Data? = null
    private var mId: String = ""
    /**
     * The same list instance is refilled and posted each time, so receivers holding it see later
     * updates.
     */
    private val mAccountList = arrayListOf<AddBankAccountReq>()
    /**
     * Its order must match the tab order, because tab positions index straight into this list.
     */
    private var mFragmentList = arrayListOf<Fragment>()

    override fun bindLayout(): Int {
        return R.layout.activity_member_detail
    }

    override fun createPresenter(): MemberDetailPresenter {
        return MemberDetailPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(mUserName)
        initTabs()
    }

    private fun initTabs() {
        mFragmentList.add(MemberDetailBaseFragment())
        mFragmentList.add(MemberDetailAccountFragment())
        // The final 0 makes the first fragment, basic info, the one shown at start.
        FragmentUtils.add(
            supportFragmentManager,
            mFragmentList,
            R.id.mFragmentContentLay,
            0
        )

        mTabLayout.addTab(mTabLayout.newTab().setText("基本信息"))
        mTabLayout.addTab(mTabLayout.newTab().setText("付款账户"))
        // The tabs are added before this listener is registered, so the first tab's automatic
        // selection never reaches changeFragment. Only later tab changes do.
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabSelected(tab: TabLayout.Tab?) {
                changeFragment(tab?.position)
            }
        })
    }

    private fun changeFragment(tabPosition: Int?) {
        if (tabPosition == null) {
            return
        }
        FragmentUtils.showHide(tabPosition, mFragmentList)
        mDetail?.run {
            BusUtils.post("MEMBER_DETAIL_INFO", this)
        }
    }

    override fun doBusiness(bundle: Bundle?) {
        bundle?.run {
            mId = this.getString(DETAIL_ID, "")
        }
        getData()
    }

    /**
     * Reloads with the mId stored by doBusiness, so it needs no arguments when triggered from the
     * bus.
     */
    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun getData() {
        mPresenter.getData(this, mId)
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mUserName -> {
                mDetail?.run {
                    // Opens the member form with this member's id, which is available only after
                    // the detail has loaded.
                    AddMemberActivity.startActivity(this.id)
                }
            }
        }
    }

    override fun onGetDetail(data: MemberDetailResp.Data?) {
        mDetail = data
        data?.run {
            // Subscribers are told each time the detail changes, whichever tab is showing.
            BusUtils.post("MEMBER_DETAIL_INFO", this)
        }
        mUserName.setLeftText(data?.name)
        mUserName.setRightText("修改")
        mUserContact.visibility = View.VISIBLE
        mUserContact.setLeftText("客户联系方式 : ${data?.contact}")
        mUserTime.visibility = View.VISIBLE
        mUserTime.setLeftText("上次更新时间 : ${data?.updateTime}")
    }

    override fun onGetAccountList(data: MutableList<AddBankAccountReq>?) {
        // An empty or null result keeps the previously posted accounts and posts nothing.
        if (data.isNullOrEmpty()) {
            return
        }
        mAccountList.clear()
        mAccountList.addAll(data)
        BusUtils.post("MEMBER_DETAIL_ACCOUNT", mAccountList)
    }

    companion object {
        const val DETAIL_ID = "DETAIL_ID"

        /**
         * An empty id is passed on as "", the same value doBusiness falls back to when the key is
         * missing.
         */
        fun startActivity(id: String = "") {
            val bundle = Bundle()
            bundle.putString(DETAIL_ID, id)
            ActivityUtils.startActivity(bundle, MemberDetailActivity::class.java)
        }
    }
}
