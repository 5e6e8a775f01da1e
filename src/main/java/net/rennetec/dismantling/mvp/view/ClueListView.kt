/*
 * Receives a nullable clue list response and a no-argument success signal.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.ClueListResp

interface ClueListView : BaseView {
    fun onGetDataList(result: ClueListResp?)
    fun onSuccess()
}
