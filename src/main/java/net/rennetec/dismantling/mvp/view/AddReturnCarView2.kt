/*
 * Extends BaseUploadView with one method that takes an Int index.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseUploadView

interface AddReturnCarView2 : BaseUploadView {

    fun onSuccess(index: Int)

}
