package net.rennetec.dismantling.interfaces

/**
 * IChatListener
 *
 * 聊天状态监听接口
 *
 */
interface IChatListener {

    /**
     * IChatListener
     *
     * 录音中
     *
     * @param time
     *
     */
    fun onRecording(time: Int)

    /**
     * IChatListener
     *
     * 录音完毕
     *
     * @param filePath
     * @param totalTime
     *
     */
    fun onFinish(filePath: String, totalTime: Int)

    /**
     * IChatListener
     *
     * 文字输入时
     *
     * @param text
     *
     */
    fun onInput(text: String)
}
