/*
 * Holds a push payload's target page, JSON-encoded params string and message id.
 */
package net.rennetec.dismantling.push

class PushEntity {
    var page: String? = null
    var params: String? = null
    var msgId: String? = null
}
