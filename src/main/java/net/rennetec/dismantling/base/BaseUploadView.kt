package net.rennetec.dismantling.base

import net.rennetec.dismantling.data.entity.ImageEntity

/**
 * Stage callbacks from BaseUploadPresenter. Progress is shown as a percentage out of 100.
 */
interface BaseUploadView : BaseView  {
    /**
     * 压缩图片中
     * @param progress 压缩进度
     */
    fun onCompressing(progress: Int)

    /**
     * 上传图片中
     * @param progress 上传进度
     */
    fun onUploading(progress: Int)

    /**
     * 上传完成
     * @param localList 选择的本地图片列表
     */
    fun onUpload(localList: ArrayList<ImageEntity>)
}
