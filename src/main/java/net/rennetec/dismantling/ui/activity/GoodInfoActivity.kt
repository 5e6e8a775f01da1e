/*
 * Shows a scanned item's details as tabbed fragments. A sticky "SCAN_INFO" bus event delivers the
 * scan result. The result is cached as JSON and passed to the presenter's detail request.
 * onGetDetail stores the detail, builds tabs and fragments only once, then posts a sticky
 * "GOOD_INFO_RECORD" event with both objects. A "CODE_TEXT" event asks the presenter to replace
 * the item code. On success the title and cache are updated, every tab, fragment and tab listener
 * is torn down, and the detail is fetched again so the tabs are rebuilt.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.tabs.TabLayout

import kotlinx.android.synthetic.main.activity_good_info.*

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.ProceduresDetailResp
import net.rennetec.dismantling.data.response.ScanResp
import net.rennetec.dismantling.event.GoodInfoEvent
import net.rennetec.dismantling.mvp.presenter.GoodInfoBtnPresenter
import net.rennetec.dismantling.mvp.view.GoodInfoBtnView
import net.rennetec.dismantling.net.WebRouter
import net.rennetec.dismantling.ui.fragment.GoodInfoBtnFragment
import net.rennetec.dismantling.ui.fragment.GoodInfoRecordFragment
import net.rennetec.dismantling.ui.fragment.IngFragment
import net.rennetec.dismantling.ui.fragment.WebFragment
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.PreferenceUtil
import net.rennetec.dismantling.utils.WebCacheUtil

class GoodInfoActivity : BaseMvpActivity<GoodInfoBtnPresenter>(), GoodInfoBtnView {

    /**
     * Set only in onGetScanInfo, so getData, initTabs and onGetReplaceCode throw
     * UninitializedPropertyAccessException if they run before a scan event arrives.
     */
    private lateinit var mScanInfo: ScanResp.Result
    private lateinit var mDetail: ProceduresDetailResp.Data

    /**
     * An empty list is how onGetDetail knows the tabs are not built yet; onReplaceSuccess clears
     * it to force a rebuild.
     */
    private var mFragmentList = arrayListOf<Fragment>()

    override fun createPresenter(): GoodInfoBtnPresenter = GoodInfoBtnPresenter()

    override fun bindLayout(): Int = R.layout.activity_good_info

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        KeyboardUtils.fixAndroidBug5497(this)
    }

    override fun doBusiness(bundle: Bundle?) {

    }

    /**
     * 设置 tabs
     */
    private fun initTabs() {
        // itemType "1" selects one branch here, and the same check drives isSold and billId below;
        // for any other itemType, hasProcedures can still be true through the agent-id match.
        val car = mScanInfo.identify?.itemType == "1"
        //是否有权整车和手续信息权限
        val hasProcedures = (car && CommonUtils.hasPermission("procedures_info")) or
                (mDetail.car?.other?.charger?.carAgentId == PreferenceUtil.get().userInfo?.data?.id)

        //是否已经销售了
        val isSold = if (mScanInfo.identify?.itemType == "1") {
            // In this branch the item counts as sold if either a sale or a delivery record exists;
            // otherwise the item's useStatus is used, and false when it is missing.
            mDetail.saleInfo != null || mDetail.deliverInfo != null
        } else mScanInfo.identify?.item?.useStatus ?: false

        //订单详情
        val hasSoldPermission = CommonUtils.hasPermission("good_info_order_detail")

        // Fragments are appended in the same order and under the same conditions as the tabs
        // below, so a tab position indexes its fragment; e.g. hasProcedures false and
        // hasSoldPermission true gives 5 fragments for 5 tabs.
        mFragmentList.add(WebFragment(WebRouter.scanResultBase))
        mFragmentList.add(GoodInfoBtnFragment())

        //有整车和手续信息权限 或者 代理人是自己才可以看
        if (hasProcedures) mFragmentList.add(WebFragment(WebRouter.scanResultProcedures))
        mFragmentList.add(IngFragment())


        //商品销售信息权限
        if (hasSoldPermission) {
            if (isSold) {
                // The sale's handId wins over the delivery's, yet the flag passed to
                // getOrderDetail is true whenever a delivery record exists, even if the sale id
                // was chosen.
                val billId = when {
                    mScanInfo.identify?.itemType == "1" -> {
                        when {
                            mDetail.saleInfo != null -> mDetail.saleInfo?.handId
                            mDetail.deliverInfo != null -> mDetail.deliverInfo?.handId
                            else -> ""
                        }
                    }
                    else -> mScanInfo.identify?.item?.orderId
                }

                mFragmentList.add(WebFragment(WebRouter.getOrderDetail(
                        billId, mDetail.deliverInfo != null)))
            } else {
                mFragmentList.add(IngFragment("暂无销售信息"))
            }
        }

        mFragmentList.add(GoodInfoRecordFragment())

        mTabLayout.addTab(mTabLayout.newTab().setText("基本信息"))
        mTabLayout.addTab(mTabLayout.newTab().setText("功能操作"))
        if (hasProcedures) mTabLayout.addTab(mTabLayout.newTab().setText("手续信息"))
        mTabLayout.addTab(mTabLayout.newTab().setText("退还信息"))
        if (hasSoldPermission) mTabLayout.addTab(mTabLayout.newTab().setText("交易记录"))
        mTabLayout.addTab(mTabLayout.newTab().setText("操作记录"))

        // Adds every fragment and shows index 0, which matches the first tab.
        FragmentUtils.add(supportFragmentManager, mFragmentList, R.id.mFragmentContentLay, 0)

        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Shows the fragment at the tab's index and hides the rest; this depends on the
                // tab and fragment lists staying aligned.
                FragmentUtils.showHide(tab.position, mFragmentList)
            }
        })
    }


    /**
     * 获取数据
     */
    fun getData() {
        mPresenter.getDetail(this, mScanInfo.identify?.inventory?.carId)
    }


    /**
     * 获取到 GoodInfo 数据
     */
    @BusUtils.Bus(tag = "SCAN_INFO", sticky = true)
    fun onGetScanInfo(info: ScanResp.Result?) {
        // The sticky event is removed before the null check, so each posted scan is consumed once,
        // even a null one.
        BusUtils.removeSticky("SCAN_INFO")
        if (info == null) return

        WebCacheUtil.getInstance().goodInfo = GsonUtils.toJson(info)

        mScanInfo = info
        mTitleLay.title = "商品编码 : " + mScanInfo.identify?.item?.code

        getData()
    }


    /**
     * 商品扫码 ：  替换编码
     */
    @BusUtils.Bus(tag = "CODE_TEXT")
    fun onGetReplaceCode(code: String) {
        mPresenter.replaceCode(this, mScanInfo.identify?.item?.billCode, code)
    }


    override fun onGetDetail(detail: ProceduresDetailResp.Data?) {
        if (detail == null) return
        mDetail = detail
        // Later detail responses only repost the event and leave the existing tabs in place.
        if (mFragmentList.isEmpty()) initTabs()
        // Sticky, so subscribers that register later still get the latest scan and detail pair.
        BusUtils.postSticky("GOOD_INFO_RECORD", GoodInfoEvent(mScanInfo, mDetail))
    }


    /**
     * 更换编码成功
     */
    override fun onReplaceSuccess(code: String) {
        val item = mScanInfo.identify?.item
        item?.code = code
        mScanInfo.identify?.item = item
        WebCacheUtil.getInstance().goodInfo = GsonUtils.toJson(mScanInfo)
        mTitleLay.title = "商品编码 : $code"
        ToastUtils.showLong("替换编码成功")
        // The listener list is cleared as well, so the next initTabs does not stack a second
        // listener and call showHide twice per selection.
        mTabLayout.removeAllTabs()
        FragmentUtils.removeAll(supportFragmentManager)
        mFragmentList.clear()
        mTabLayout.clearOnTabSelectedListeners()
        getData()
    }
}
