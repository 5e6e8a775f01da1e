/*
 * Receives a single clue as a ClueListResp Data item, possibly null, plus a success signal.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.ClueListResp

interface ClueDetailView : BaseView {
    fun onGetDetail(detail: ClueListResp.Data?)
    fun onSuccess()
}
