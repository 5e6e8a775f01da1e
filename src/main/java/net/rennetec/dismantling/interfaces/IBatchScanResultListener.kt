package net.rennetec.dismantling.interfaces

/**
 * 批量扫描结果监听接口
 *
 */
interface IBatchScanResultListener {

    /**
     * 焦点改变
     *
     */
    fun onFocusChange(index: Int)

    /**
     * 子项内容发生改变
     *
     */
    fun onItemChange()
}
