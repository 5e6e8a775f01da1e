/*
 * Home screen that puts HomeFragment in the main content area and ProfileFragment in a drawer that
 * slides in from the start edge. Four entry layouts open the statistics, scan, dashboard and
 * message screens. The scan and dashboard entries are shown only when the menu stored in
 * PreferenceUtil has a matching "page" item. The drawer opens through the "OPEN_DRAWER" bus tag,
 * and its width is set while it slides. Pressing back closes an open drawer before the default
 * back handling runs.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import kotlinx.android.synthetic.main.activity_home.*
import net.rennetec.assistant.common.CommonBackActivity
import net.rennetec.dismantling.R
import net.rennetec.dismantling.net.WebRouter
import net.rennetec.dismantling.ui.fragment.HomeFragment
import net.rennetec.dismantling.ui.fragment.ProfileFragment
import net.rennetec.dismantling.utils.PreferenceUtil

/**
 * @sample 首页
 */
class HomeActivity : CommonBackActivity() {

    override fun getStatusColor(): Int {
        return ColorUtils.getColor(R.color.colorPrimary)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_home
    }

    override fun initTitle() {
        addStatusBarHeight()
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(mHomeMainLay)
        setOnClickListener(mHomeScanLay)
        setOnClickListener(mHomeDashLay)
        setOnClickListener(mHomeTaskLay)
        // The listener sets the drawer's size and tells the profile fragment when the drawer has
        // fully opened.
        mDrawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                // The cast assumes the drawer view is a direct child of mDrawerLayout and so
                // carries DrawerLayout.LayoutParams.
                val layoutParams = drawerView.layoutParams as DrawerLayout.LayoutParams
                // Drawer takes two thirds of the screen width
                val systemWidth = ScreenUtils.getScreenWidth() / 3 * 2
                // The width is set again on every slide frame, and integer division rounds it
                // down, e.g. a 1000 px screen gives 333 * 2 = 666 px.
                layoutParams.width = systemWidth
                drawerView.layoutParams = layoutParams
            }

            override fun onDrawerClosed(drawerView: View) {

            }

            override fun onDrawerOpened(drawerView: View) {
                // A clickable drawer takes the touches on itself, so they do not reach the content
                // behind it. If ProfileFragment cannot be found, the as? cast gives null and
                // onOpenDrawer is not called.
                drawerView.isClickable = true
                (FragmentUtils.findFragment(supportFragmentManager, ProfileFragment::class.java) as? ProfileFragment)?.onOpenDrawer()
            }

            override fun onDrawerStateChanged(newState: Int) {
            }
        })
    }

    override fun doBusiness(bundle: Bundle?) {
        // The login flag is set to true every time this step runs.
        PreferenceUtil.get().isLogin = true
        // ProfileFragment is added to mLeftLay, the drawer container, and onDrawerOpened relies on
        // finding it there.
        FragmentUtils.add(supportFragmentManager, HomeFragment(), R.id.mFragmentContentLay)
        FragmentUtils.add(supportFragmentManager, ProfileFragment(), R.id.mLeftLay)
        // Visibility is decided only here, from the menu data stored at this moment.
        mHomeScanLay.visibility = if (hasScanBtn()) View.VISIBLE else View.GONE
        mHomeDashLay.visibility = if (hasDashBtn()) View.VISIBLE else View.GONE
    }

    override fun getExitString(): String {
        return StringUtils.getString(R.string.exit_hint)
    }

    override fun onBackPressed() {
        // Back first closes an open drawer, and only a closed drawer lets the base class handle
        // back.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            closeDrawer()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Other components reach this through BusUtils with the "OPEN_DRAWER" tag, and the check means
     * an open drawer is not opened again.
     */
    @BusUtils.Bus(tag = "OPEN_DRAWER")
    fun openDrawer() {
        if (!mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.openDrawer(Gravity.START)
        }
    }

    private fun closeDrawer() {
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START)
        }
    }

    override fun onViewClicked(v: View?) {
        // A null view gives a null id, which matches no branch, so nothing happens.
        when (v?.id) {
            R.id.mHomeMainLay -> { //统计
                startActivity(StatisticsActivity::class.java)
            }

            R.id.mHomeScanLay -> { //扫描
                ScanActivity.startActivity(17)
            }

            R.id.mHomeDashLay -> { //看板
                WebActivity.startActivity(WebRouter.dashBoard, StringUtils.getString(R.string.home_tab_dash))
            }

            R.id.mHomeTaskLay -> { //消息
                startActivity(MessageListActivity::class.java)
            }

        }
    }

    // 菜单中有无扫描按钮
    private fun hasScanBtn(): Boolean {
        // Returns true at the first entry whose type is "page" and whose itemId is "scanner". A
        // null menuInfo, null data or an empty list all give false.
        var hasMenu = false
        val menuData = PreferenceUtil.get().menuInfo
        if (menuData?.data != null && menuData.data.isNotEmpty()) {
            for (parent in menuData.data) {
                if (StringUtils.equals(parent.type, "page")
                    && StringUtils.equals(parent.itemId, "scanner")
                ) {
                    hasMenu = true
                    break
                }
            }
        }
        return hasMenu
    }

    // 菜单中有无Dash按钮
    private fun hasDashBtn(): Boolean {
        // Same search as hasScanBtn, but it looks for the itemId "dash".
        var hasMenu = false
        val menuData = PreferenceUtil.get().menuInfo
        if (menuData?.data != null && menuData.data.isNotEmpty()) {
            for (parent in menuData.data) {
                if (StringUtils.equals(parent.type, "page")
                    && StringUtils.equals(parent.itemId, "dash")
                ) {
                    hasMenu = true
                    break
                }
            }
        }
        return hasMenu
    }

}
