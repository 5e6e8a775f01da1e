/*
 * A plain holder of an id, a name and a use counter that starts at zero.
 */
package net.rennetec.dismantling.data.entity

class CommonHomeEntity {

    var id: String? = null
    var name: String? = null
    var useCount: Int = 0
}
