/*
 * Pairs an optional error message with the frame number it concerns.
 */
package net.rennetec.dismantling.net

class VinError {
    //返回信息
    var errMsg: String? = null

    //出错车架号
    var vin = ""
}
