/*
 * Hosts two enquiry-entry fragments, one for pricing by the ton and one by the unit, in a single
 * container and switches between them with a two-tab TabLayout. Picking a tab shows the matching
 * fragment through changeFragment. If the fragment being left already holds items, confirmChange
 * first asks, then either clears that fragment's list and switches, or puts the tab selection
 * back. Both fragments report success through onFinish, which posts REFRESH_DATA and closes the
 * screen.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.FragmentUtils
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.google.android.material.tabs.TabLayout
import com.hjq.bar.OnTitleBarListener

import kotlinx.android.synthetic.main.activity_add_enquiry.*

import net.rennetec.base.BaseActivity
import net.rennetec.dismantling.R
import net.rennetec.dismantling.interfaces.IFinishListener
import net.rennetec.dismantling.ui.fragment.AddEnquiryCarItemListFragment
import net.rennetec.dismantling.ui.fragment.AddEnquiryCarTonListFragment
import net.rennetec.dismantling.utils.DialogUtils

/**
 * 添加询价
 */
class AddEnquiryActivity : BaseActivity(), IFinishListener {

    override fun bindLayout() = R.layout.activity_add_enquiry

    private val mFragmentList = ArrayList<Fragment>()
    private lateinit var mFragment1: AddEnquiryCarTonListFragment
    private lateinit var mFragment2: AddEnquiryCarItemListFragment

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                onBackPressed()
            }

            override fun onTitleClick(v: View?) {
            }

            override fun onRightClick(v: View?) {
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {

        initTabs()
    }

    private fun initTabs() {
        // Both fragments get this activity as their IFinishListener, so either one can trigger
        // onFinish.
        mFragment1 = AddEnquiryCarTonListFragment(this)
        mFragment2 = AddEnquiryCarItemListFragment(this)


        mFragmentList.add(mFragment1)
        mFragmentList.add(mFragment2)
        // Both fragments are added to the container at once, and index 0 (the per-ton list) is the
        // one shown at first.
        FragmentUtils.add(supportFragmentManager, mFragmentList, R.id.mFragmentContentLay, 0)


        mTabLayout.addTab(mTabLayout.newTab().setText("按吨询价"))
        mTabLayout.addTab(mTabLayout.newTab().setText("按台询价"))
        // The listener is attached only after the tabs exist, so the automatic selection of the
        // first added tab doesn't fire a switch.
        mTabLayout.addOnTabSelectedListener(mTabChangeListener)
    }

    /**
     * This property is set during construction, well before initView calls initTabs, so it is
     * non-null when it gets attached.
     */
    private val mTabChangeListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            // Position 0 is per-ton and 1 is per-unit; a null tab gives a null position and
            // neither branch runs.
            val integer = tab?.position
            when (integer) {
                0 -> {
                    // Moving to tab 0 leaves the per-unit fragment, so only that fragment's
                    // entered items call for confirmation.
                    if (mFragment2.hasItems()) confirmChange(integer)
                    else changeFragment(integer)
                }
                1 -> {
                    if (mFragment1.hasItems()) {
                        confirmChange(integer)
                    } else changeFragment(integer)
                }
            }
        }
    }

    override fun doBusiness(bundle: Bundle?) {
    }

    private fun confirmChange(tabPosition: Int?) {
        // The first listener drops the data of the fragment being left and switches. The second
        // listener restores the tab that was selected before.
        val dialog = DialogUtils.getConfirmDialog("切换询价方式,已经填写的信息将不会被保存哟!", DialogBtnClickListener<EnsureDialog> {
            dialog, _, _ ->
            dialog?.dismiss()
            when (tabPosition) {
                // With target 0, the per-unit list is the one being abandoned, so it is the one
                // cleared.
                0 -> mFragment2.clearDataList()
                1 -> mFragment1.clearDataList()
            }
            changeFragment(tabPosition)
        }, DialogBtnClickListener<EnsureDialog> { dialog, _, _ ->
            dialog?.dismiss()
            when (tabPosition) {
                0 -> {
                    // All selection listeners are removed while the old tab is re-selected, so the
                    // revert can't call onTabSelected and open another dialog. The listener is
                    // added back afterwards.
                    mTabLayout.clearOnTabSelectedListeners()
                    mTabLayout.getTabAt(1)?.select()
                    mTabLayout.addOnTabSelectedListener(mTabChangeListener)
                }
                1 -> {
                    mTabLayout.clearOnTabSelectedListeners()
                    mTabLayout.getTabAt(0)?.select()
                    mTabLayout.addOnTabSelectedListener(mTabChangeListener)
                }
            }
        })
        dialog?.showInActivity(this)
    }


    private fun changeFragment(tabPosition: Int?) {
        // A null position leaves both the fragments and the hint unchanged.
        if (tabPosition == null) return
        // The tab position can serve as the list index because mFragmentList was filled in the
        // same order as the tabs.
        FragmentUtils.showHide(tabPosition, mFragmentList)
        mHint1.text = if (tabPosition == 0) "按吨购买车辆,可批量询价" else "按台购买车辆,必须填写车辆信息"
    }


    //添加询价成功
    override fun onFinish() {
        // Screens subscribed to REFRESH_DATA reload before this activity closes.
        BusUtils.post("REFRESH_DATA")
        finish()
    }
}
