/*
 * Extends BaseView with callbacks for update checks, cache size, cache clearing and logout; the
 * signature lets updateInfo be null whatever isNeed is.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.UpdateResp

interface ProfileView : BaseView {
    fun onNeedUpdate(isNeed: Boolean, updateInfo: UpdateResp.Data?)
    fun onGetCacheInfo(size: String?)
    fun onClearCache(msg: String)
    fun onLogout()
}
