package net.rennetec.dismantling.interfaces

/**
 * 完成监听接口
 *
 */
interface IFinishListener {

    /**
     * 操作完成
     */
    fun onFinish()
}
