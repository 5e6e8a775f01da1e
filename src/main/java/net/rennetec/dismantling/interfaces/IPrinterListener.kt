package net.rennetec.dismantling.interfaces

/**
 * 打印机监听接口
 *
 */
interface IPrinterListener {

    /**
     * 打印成功
     */
    fun onPrintSuccess()

    /**
     * 打印失败
     */

    fun onPrintFailed()
}
