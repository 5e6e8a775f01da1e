package net.rennetec.dismantling.data.entity

/**
 * One row of a check list (the waste materials). The "select all" row is marked by isAll; weight
 * is the typed-in weight in KG, kept as typed.
 */
class CommonSelectEntity {
    var name: String? = null
    var weight: String? = null
    var isSelected: Boolean = false
    var isAll: Boolean = false
}
