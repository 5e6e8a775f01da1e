/*
 * View contract that adds callbacks for network errors and input-check failures.
 */
package net.rennetec.dismantling.base

import net.rennetec.assistant.common.CommonBaseView
import net.rennetec.dismantling.net.NetError

interface BaseView : CommonBaseView{

    fun onNetError(error: NetError?)

    fun onCheckError(errMsg: String?)
}
