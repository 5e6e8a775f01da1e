/*
 * Extends BaseView with seven result callbacks: three take non-null ScanResp.Data, one takes an
 * AddOrderReq.Good, and the other three take strings, of which only the URL may be null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.request.AddOrderReq
import net.rennetec.dismantling.data.response.ScanResp

interface ScanView : BaseView {
  fun onUrlResult(url: String?)
  fun onCodeUnused(data: ScanResp.Data)
  fun onCodeUsed(data: ScanResp.Data)
  fun onGoodSellResult(goodData: AddOrderReq.Good)
  fun onScanAll(data: ScanResp.Data)
  fun onOtherResult(msg: String)
  fun onCheckGoodSuccess(code: String)
}
