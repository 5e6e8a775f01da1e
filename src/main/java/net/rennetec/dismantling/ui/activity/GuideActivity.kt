/*
 * Shows a four-image guide in a pager whose next button appears only on the last page and opens
 * FakeLoginActivity. doBusiness sets the adapter and clears the firstInstall preference as soon as
 * the guide opens, so the flag is cleared even if the user never reaches the last page.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.StringUtils

import kotlinx.android.synthetic.main.activity_guide.*

import net.rennetec.assistant.common.CommonBackActivity
import net.rennetec.dismantling.R
import net.rennetec.dismantling.ui.adapter.HomeBannerAdapter
import net.rennetec.dismantling.utils.PreferenceUtil

class GuideActivity : CommonBackActivity() {
    override fun bindLayout(): Int {
        return R.layout.activity_guide
    }

    override fun initTitle() {

    }

    override fun doBusiness(bundle: Bundle?) {
        mGuideView.setAdapter(HomeBannerAdapter(intArrayOf(
                R.drawable.guide_1,
                R.drawable.guide_2,
                R.drawable.guide_3,
                R.drawable.guide_4
        )))

        PreferenceUtil.get().firstInstall = false
    }

    override fun getExitString(): String {
        return StringUtils.getString(R.string.exit_hint)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(mNextBtn)
        mGuideView.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // Visibility is settled only when scrolling stops; e.g. swiping from index 3 back
                // to 2 hides the button once the pager is idle on 2.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mNextBtn.visibility = if (isLastGuide()) View.VISIBLE else View.GONE
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // While dragging, the button is hidden unless the current page is the last one, so
                // it disappears as soon as the user leaves it.
                if (!isLastGuide()) {
                    mNextBtn.visibility = View.GONE
                }
            }

            override fun onPageSelected(position: Int) {

            }
        })
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mNextBtn -> {
                startActivity(FakeLoginActivity::class.java, null, true)
            }
        }
    }

    private fun isLastGuide(): Boolean {
        // With four images the last index is 3; the !! throws if the adapter is not set yet.
        return mGuideView.currentItem == mGuideView.adapter!!.count - 1
    }
}
