/*
 * Base MVP activity that shows network and validation errors in a notification dialog. The left
 * title-bar button acts as back, and the title and right button do nothing unless a subclass
 * overrides them.
 */
package net.rennetec.dismantling.base

import com.hjq.bar.OnTitleBarListener
import android.view.View
import net.rennetec.assistant.common.CommonBaseMvpActivity
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.utils.DialogUtils

abstract class BaseMvpActivity<P : BasePresenter<*>?> : CommonBaseMvpActivity<P>(), BaseView, OnTitleBarListener {

    override fun onNetError(error: NetError?) {
        DialogUtils.getNotificationDialog(error?.errMsgString, null)?.showInActivity(this)
    }

    override fun onCheckError(errMsg: String?) {
        DialogUtils.getNotificationDialog(errMsg, null)?.showInActivity(this)
    }

    override fun onLeftClick(v: View?) {
        onBackPressed()
    }

    override fun onTitleClick(v: View?) {

    }

    override fun onRightClick(v: View?) {
    }
}
