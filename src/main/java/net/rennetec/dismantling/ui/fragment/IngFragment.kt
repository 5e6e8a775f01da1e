/*
 * Displays a processing placeholder whose hint text is replaced by the msg constructor argument
 * when that argument is non-empty.
 */
package net.rennetec.dismantling.ui.fragment

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.StringUtils
import kotlinx.android.synthetic.main.fragment_ing.*
import net.rennetec.base.BaseFragment
import net.rennetec.dismantling.R

/**
 *
 * 正在处理
 *
 */
class IngFragment(val msg:String =""):BaseFragment() {


    override fun requestData() {

    }


    override fun bindLayout(): Int {
        return R.layout.fragment_ing
    }

    override fun initData(bundle: Bundle?) {

    }

    override fun initView(view: View?) {

        // An empty msg keeps the hint text defined in the layout.
        if(StringUtils.isEmpty(msg).not()){
            mHint1.text = msg
        }
    }
}
