/*
 * Extends BaseView; the detail arrives as a nullable AddTrailerReq, a request type rather than a
 * response type.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.request.AddTrailerReq

interface TrailerDetailView : BaseView {
  fun onGetDetail(data: AddTrailerReq?)
}
