package net.rennetec.dismantling.print

/**
 * 打印标签内容
 */
class PrintEntity {
    /**
     * Holds only the content and flags; the position of each line comes from PrintSetting.
     */
    var code: String? = null
    var isNewCode: Boolean = false
    var isFromH5: Boolean = false
    var isPrintFinish: Boolean = false
    //logo
    var logo: String? = null
    //第一行
    var text1: String? = null
    //第二行
    var text2: String? = null
    //第三行
    var text3: String? = null
    //第四行
    var text4: String? = null
}
