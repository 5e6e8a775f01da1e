package net.rennetec.dismantling.interfaces

/**
 * 音频监听接口
 *
 */
interface IAudioListener {

    /**
     * 操作开始
     */
    fun onStart()

    /**
     * 操作完成
     */
    fun onFinish()
}
