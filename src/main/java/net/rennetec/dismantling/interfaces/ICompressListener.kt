package net.rennetec.dismantling.interfaces

import java.io.File

/**
 * 文件压缩监听接口
 */
interface ICompressListener {

    /**
     * 文件压缩进度
     */
    fun onProgress(progress: Int)

    /**
     * 文件压缩完成
     */
    fun onFinish(files: List<File>)

    /**
     * 文件压缩失败
     *
     * @param msg
     */
    fun onError(msg: String?)
}
