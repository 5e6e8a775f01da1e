/*
 * Runs a three-step brand, series and model picker: three fragments share one container and a
 * TabLayout switches between them, letting a forward move only when mBrandEntity already holds the
 * earlier choice. Each tab change clears the later choices, records the step, shows the matching
 * fragment and asks the presenter for that step's list. onGetData sends the list on to the
 * fragments under a bus tag picked by the selected tab. A pick comes back through
 * CHOOSE_BRAND_CALL_BACK, fills the entity and selects the next tab, and the model pick posts the
 * finished entity and closes the screen.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_choose_brand.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.entity.BrandEntity
import net.rennetec.dismantling.data.response.ChooseBrandResp
import net.rennetec.dismantling.event.ChooseBrandEvent
import net.rennetec.dismantling.mvp.presenter.ChooseBrandPresenter
import net.rennetec.dismantling.mvp.view.ChooseBrandView
import net.rennetec.dismantling.ui.fragment.ChooseBrandFragment
import net.rennetec.dismantling.ui.fragment.ChooseModelFragment
import net.rennetec.dismantling.ui.fragment.ChooseSeriesFragment

/**
 * @Description: 车辆品牌选择 tab控件选择
 */
class ChooseBrandActivity : BaseMvpActivity<ChooseBrandPresenter>(), ChooseBrandView {

    /**
     * The index in this list must match the tab position, because changeFragment passes the tab
     * position straight to showHide.
     */
    private var mFragmentList = arrayListOf<Fragment>()

    /**
     * Holds the choices across all three steps. It goes to the presenter on each request, rides
     * along with each list event and is posted as the result.
     */
    private val mBrandEntity = BrandEntity()

    /**
     * The last list received. If a response brings null, the previous contents are posted again.
     */
    private val mDataList = arrayListOf<ChooseBrandResp.Data>()

    override fun bindLayout(): Int {
        return R.layout.activity_choose_brand
    }

    override fun createPresenter(): ChooseBrandPresenter {
        return ChooseBrandPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        initTabs()
    }

    private fun initTabs() {
        mFragmentList.add(ChooseBrandFragment())
        mFragmentList.add(ChooseSeriesFragment())
        mFragmentList.add(ChooseModelFragment())
        // The fragment at index 0 starts visible and the other two are added hidden.
        FragmentUtils.add(supportFragmentManager, mFragmentList, R.id.mFragmentContentLay, 0)

        mTabLayout.addTab(mTabLayout.newTab().setText("选择品牌"))
        mTabLayout.addTab(mTabLayout.newTab().setText("选择车系"))
        mTabLayout.addTab(mTabLayout.newTab().setText("选择车型"))
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val tabPosition = tab?.position
                when (tabPosition) {
                    0 -> {
                        changeFragment(0)
                    }
                    1 -> {
                        // The series step is blocked only while the entity is still on the brand
                        // step with no brand id.
                        if (mBrandEntity.position == 0 && StringUtils.isEmpty(mBrandEntity.brandId)) {
                            ToastUtils.showLong("请先选择品牌")
                            // Selecting tab 0 fires onTabSelected again, which runs
                            // changeFragment(0) and clears the entity.
                            mTabLayout.getTabAt(0)?.select()
                        } else {
                            changeFragment(tab?.position)
                        }
                    }
                    2 -> {
                        // The model tab needs a brand id, and a series id once the series step is
                        // current.
                        if (StringUtils.isEmpty(mBrandEntity.brandId)) {
                            ToastUtils.showLong("请先选择品牌")
                            mTabLayout.getTabAt(0)?.select()
                        } else if (mBrandEntity.position == 1 && StringUtils.isEmpty(mBrandEntity.seriesId)) {
                            ToastUtils.showLong("请先选择车系")
                            mTabLayout.getTabAt(1)?.select()
                        } else {
                            changeFragment(tab?.position)
                        }
                    }
                }
            }
        })
    }

    /**
     * Relabels the tabs, drops choices made after the target step, shows its fragment and reloads.
     * For example, moving to step 1 after picking a brand puts the brand's name on tab 0 and calls
     * clearModel. Moving to step 0 restores every label and clears the whole entity.
     */
    private fun changeFragment(tabPosition: Int?) {
        if (tabPosition == null) return
        when (tabPosition) {
            0 -> {
                mTabLayout.getTabAt(0)?.text = "选择品牌"
                mTabLayout.getTabAt(1)?.text = "选择车系"
                mTabLayout.getTabAt(2)?.text = "选择车型"
                mBrandEntity.clear()
            }
            1 -> {
                mTabLayout.getTabAt(0)?.text = mBrandEntity.brand
                mBrandEntity.clearModel()
            }
            2 -> {
                mTabLayout.getTabAt(1)?.text = mBrandEntity.series
            }
        }
        // The step is recorded after the clearing. The presenter and the tab checks then see the
        // step now shown.
        mBrandEntity.position = tabPosition
        FragmentUtils.showHide(tabPosition, mFragmentList)
        // Requests the list for the new step, using the entity as just updated.
        getData()
    }

    override fun doBusiness(bundle: Bundle?) {
        // The first load runs with an empty entity at position 0, which fills the brand list.
        getData()
    }

    private fun getData() {
        mPresenter.getData(this, mBrandEntity)
    }

    /**
     * Fragments post the picked item here. Items without a target or id are ignored.
     */
    @BusUtils.Bus(tag = "CHOOSE_BRAND_CALL_BACK")
    fun onChooseBrandCallBack(info: ChooseBrandResp.Data) {
        if (info.target == null || info.id == null) return
        when (mTabLayout.selectedTabPosition) {
            0 -> {
                mBrandEntity.brandId = info.id
                mBrandEntity.brand = info.target
                // This select goes through onTabSelected's checks, which pass because the id was
                // just set.
                mTabLayout.getTabAt(1)?.select()
            }
            1 -> {
                mBrandEntity.seriesId = info.id
                mBrandEntity.series = info.target
                mTabLayout.getTabAt(2)?.select()
            }
            2 -> {
                mBrandEntity.modelId = info.id
                mBrandEntity.model = info.target
                // Only the model step stores a year.
                mBrandEntity.year = info.year
                // The completed entity goes out before the activity closes.
                BusUtils.post("FINISH_CHOOSE_BRAND", mBrandEntity)
                finish()
            }
        }
    }

    override fun onGetData(data: MutableList<ChooseBrandResp.Data>?) {
        if (data != null) {
            mDataList.clear()
            mDataList.addAll(data)
        }
        var busTag = "CHOOSE_BRAND_LIST"
        // The tag starts as the brand list tag and is replaced only for tabs 1 and 2.
        when (mTabLayout.selectedTabPosition) {
            1 -> busTag = "CHOOSE_SERIES_LIST"
            2 -> busTag = "CHOOSE_MODEL_LIST"
        }
        BusUtils.post(busTag, ChooseBrandEvent().setData(mBrandEntity, mDataList))
    }
}
