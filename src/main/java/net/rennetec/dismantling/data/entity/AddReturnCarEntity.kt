/*
 * Collects a customer's id, name and phone together with the chosen cars and images; both lists
 * start empty, never null.
 */
package net.rennetec.dismantling.data.entity

import net.rennetec.dismantling.data.response.ReturnCarListResp2

class AddReturnCarEntity {
    var custId: String? = null
    var custName: String?=null
    var custPhone: String?=null
    var carList:ArrayList<ReturnCarListResp2.Data> = arrayListOf()
    var imgList:ArrayList<ImageEntity> =arrayListOf()
}
