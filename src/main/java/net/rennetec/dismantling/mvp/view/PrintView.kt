/*
 * Extends BaseView with callbacks for a nullable list of codes, a payload-free onPrint and a
 * success message.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView

interface PrintView : BaseView {
  fun onGetCode(code: List<String>?)
  fun onPrint()
  fun onOperateSuccess(msg: String)
}
