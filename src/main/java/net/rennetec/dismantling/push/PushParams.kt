/*
 * Holds the decoded push parameters; PushHandler reads only id from them.
 */
package net.rennetec.dismantling.push

class PushParams {
    var id: String? = null
    var purchaseId: String? = null
    var logisticId: String? = null
    var logisticCarId: String? = null
    var segementIndex: Int = 0
    var type: String? = null
    var from: String? = null
}
