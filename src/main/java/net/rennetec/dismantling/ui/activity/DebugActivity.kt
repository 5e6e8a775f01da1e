/*
 * Shows the debug layout with a title bar whose left button acts as back.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import com.hjq.bar.OnTitleBarListener
import kotlinx.android.synthetic.main.activity_debug.*
import net.rennetec.assistant.common.CommonBaseActivity
import net.rennetec.dismantling.R

class DebugActivity : CommonBaseActivity() {
    override fun bindLayout(): Int {
        return R.layout.activity_debug
    }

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
        // Sends taps on the confirm button to onViewClicked.
        setOnClickListener(mConfirmBtn)
    }

    override fun doBusiness(bundle: Bundle?) {
    }

    override fun onViewClicked(view: View?) {
    }
}
