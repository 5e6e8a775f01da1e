/*
 * Signals role success without data and menu success with a nullable role id.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView

interface ChangeRoleView : BaseView {
    fun onGetRoleSuccess()

    fun onGetMenuSuccess(roleId: String?)
}
