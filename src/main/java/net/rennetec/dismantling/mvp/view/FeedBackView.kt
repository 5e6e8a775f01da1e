/*
 * Extends BaseUploadView and adds a single no-argument success callback.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseUploadView

interface FeedBackView : BaseUploadView {
    fun onSuccess()

}
