/*
 * Statistics screen built from WebFragment pages shown under a TabLayout. initTabs always adds the
 * daily query page and adds the production and procedures pages only when CommonUtils reports the
 * matching permission. Tabs are added under the same conditions and in the same order, so a tab
 * position indexes mFragmentList. The title-bar back button and key presses go to the selected
 * page's web view first and reach the activity only when the web view does not handle them.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_statistics.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.mvp.presenter.StatisticsPresenter
import net.rennetec.dismantling.mvp.view.StatisticsView
import net.rennetec.dismantling.net.WebRouter
import net.rennetec.dismantling.ui.fragment.WebFragment
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.PreferenceUtil

/**
 * 统计页面
 */
class StatisticsActivity : BaseMvpActivity<StatisticsPresenter>(), StatisticsView{
    /**
     * Index i holds the page for tab i. The list is filled once, in initTabs.
     */
    private var mFragmentList: ArrayList<Fragment> = ArrayList()
    override fun createPresenter(): StatisticsPresenter {
        return StatisticsPresenter()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_statistics
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
        mTitleLay.title = PreferenceUtil.get().userInfo?.data?.tenantName + " 统计"
    }

    override fun onLeftClick(v: View?) {
        // back() returns false when the web page has nothing to go back to, and only then does the
        // activity handle the click.
        if (!(mFragmentList[mTabLayout.selectedTabPosition] as WebFragment).mAgentWeb!!.back()) {
            super.onLeftClick(v)
        }
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // Applies utilcode's workaround so the layout resizes when the soft keyboard opens.
        KeyboardUtils.fixAndroidBug5497(this)
        initTabs()
    }

    private fun initTabs() {
        // With only the procedures permission, the list is dashboard then procedures and the tabs
        // are 生产日常查询 then 手续统计, so tab 1 shows the procedures page.
        val hasProductPermission = CommonUtils.hasPermission("logistic_production")
        val hasProcedurePermission = CommonUtils.hasPermission("logistic_procedures")
        //生产日常查询 h5
        mFragmentList.add(WebFragment(WebRouter.dashBoard))
        //生产统计 h5

        if (hasProductPermission) {
            mFragmentList.add(WebFragment(WebRouter.productionStatisList))
        }
        //手续统计 h5
        if (hasProcedurePermission) {
            mFragmentList.add(WebFragment(WebRouter.proceduresStatisList))
        }

        mTabLayout.addTab(mTabLayout.newTab().setText("生产日常查询"))
        if (hasProductPermission) {
            mTabLayout.addTab(mTabLayout.newTab().setText("生产统计"))
        }
        if (hasProcedurePermission) {
            mTabLayout.addTab(mTabLayout.newTab().setText("手续统计"))
        }

        // Adds every page to the container at once and shows index 0, which matches the first tab.
        FragmentUtils.add(supportFragmentManager, mFragmentList, R.id.mFragmentContentLay, 0)
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                FragmentUtils.showHide(tab.position, mFragmentList)
            }

        })
    }

    override fun doBusiness(bundle: Bundle?) {

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if ((mFragmentList[mTabLayout.selectedTabPosition] as WebFragment).mAgentWeb!!.handleKeyEvent(keyCode, event)) {
            true
        }else super.onKeyDown(keyCode, event)
    }
}
