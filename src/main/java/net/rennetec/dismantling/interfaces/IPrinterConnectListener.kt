package net.rennetec.dismantling.interfaces

import com.dothantech.printer.IDzPrinter

/**
 * 打印机连接监听接口
 *
 */
interface IPrinterConnectListener {

    /**
     * 打印机设备连接中
     */
    fun onPrinterConnecting()

    /**
     * 打印机设备已连接
     *
     * @param printer
     */
    fun onPrinterConnected(printer: IDzPrinter.PrinterAddress?)

    /**
     * 打印机设备已断开
     */
    fun onPrinterDisconnected()
}
