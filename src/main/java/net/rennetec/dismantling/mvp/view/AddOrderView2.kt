/*
 * Extends BaseUploadView with one method that takes a String.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseUploadView

interface AddOrderView2 : BaseUploadView {

    fun onCreateSuccess(s: String)

}
