/*
 * Pairs an optional bitmap with a plate number, location, count and a status flag that isPass only
 * mirrors.
 */
package net.rennetec.dismantling.data.entity

import android.graphics.Bitmap

class BatchPlateEntity(
    var bitmap: Bitmap?,
) {
    /**
     * The backing field is transient, so serializers that honour that modifier omit remotePath.
     */
    @Transient
    var remotePath:String?=null
    var status: Boolean =false
    var plateNumber: String = ""
    var location:String = ""
    var num:Int=0
    val isPass:Boolean get() = status
}
