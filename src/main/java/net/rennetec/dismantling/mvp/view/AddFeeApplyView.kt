/*
 * Extends BaseView with one method that takes no arguments.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView

interface AddFeeApplyView : BaseView {

    fun onSuccess()

}
