package net.rennetec.dismantling.interfaces

import net.rennetec.dismantling.data.entity.PrintDeviceEntity

/**
 * 打印机设备扫描监听接口
 *
 */
interface IPrinterScanListener {

    /**
     * 扫描开始
     */
    fun onSearchStart()

    /**
     * 扫描完毕
     *
     * @param list
     */
    fun onFinish(list: List<PrintDeviceEntity>)

    /**
     * 扫描失败
     */
    fun onError()
}
