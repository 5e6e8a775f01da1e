/*
 * Paged message list; each entry has a push time, title, content, read flag and optional extras
 * holding push params, a page and a message id.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BasePageResponse
import net.rennetec.dismantling.push.PushParams

class MessageListResp : BasePageResponse<List<MessageListResp.Data>>() {
    class Data {
        var id: String? = null
        var pushTime: String? = null
        var msgTitle: String? = null
        var msgContent: String? = null
        var extras: ExtraData? = null
        var read = false
    }

    class ExtraData {
        var params: PushParams? = null
        var page: String? = null
        var msgId: String? = null
    }
}
