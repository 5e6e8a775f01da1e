/*
 * Receives a message list response through one callback that accepts null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.MessageListResp

interface MessageListView : BaseView {
    fun onGetDataList(result: MessageListResp?)

}
