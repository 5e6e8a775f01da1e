/*
 * Puts an image picker, Luban image compression, a video compressor and Glide image loading behind
 * one singleton. The picker methods configure a picker and pass the picked items straight to the
 * caller's listener. zipImage sorts files by MIME type and compresses either the images or the
 * videos into Constants.COMPRESS_DIR, reporting through ICompressListener. All loadImage overloads
 * build their requests from the same getOption settings.
 */
package net.rennetec.dismantling.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.widget.ImageView
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.bean.selectconfig.CropConfig
import com.ypx.imagepicker.data.OnImagePickCompleteListener
import java.io.File
import net.rennetec.dismantling.App
import net.rennetec.dismantling.Constants
import net.rennetec.dismantling.R
import net.rennetec.dismantling.interfaces.ICompressListener
import net.rennetec.dismantling.widget.WeChatPresenter
import net.rennetec.video.VideoCompress
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

object ImageUtil {

    const val MAX_PICK_COUNT = 9

    /**
     * Opens a multi-select picker that hides GIF and WEBP files and accepts only videos from 10 to
     * 60 seconds long; at most one video can be picked.
     */
    fun chooseImage(
        max: Int,
        mimeTypes: Set<MimeType>,
        isShowCamera: Boolean,
        context: Activity?,
        isHasVideo: Boolean,
        listener: OnImagePickCompleteListener
    ) {
        ImagePicker.withMulti(WeChatPresenter(isHasVideo))//指定presenter
            .setMaxCount(max)//设置选择的最大数
            .setColumnCount(4)//设置列数
            .mimeTypes(mimeTypes)//设置要加载的文件类型，可指定单一类型
            .filterMimeTypes(MimeType.GIF, MimeType.WEBP)//设置要过滤的文件类型
            .showCamera(isShowCamera)//显示拍照
            .setPreview(true)
            .setPreviewVideo(true)
            .setVideoSinglePick(true)
            .setSinglePickImageOrVideoType(true)//如果maxCount=1，是否支持图片或者视频类型，同时只能选择一种
            .setSinglePickWithAutoComplete(false)//如果maxCount=1，选中后是否自动返回数据
            .setOriginal(true)
            .setSelectMode(0)
            .setMaxVideoDuration(60 * 1000L)
            .setMinVideoDuration(10 * 1000L)
            .setLastImageList(null)
            .setShieldList(null)
            .pick(context, listener)
    }

    fun takeImage(context: Activity?, listener: OnImagePickCompleteListener?) {
        //拍照
        ImagePicker.takePhoto(context, "", false, listener)
    }

    fun zipImage(file: File, listener: ICompressListener?) {
        val list = ArrayList<File>()
        list.add(file)
        zipImage(list, listener)
    }

    /**
     * Creates the output folder, then splits the input by MIME type. If any images are present,
     * only the images are compressed and the videos are dropped. An empty list starts no
     * compression, so the listener is never called.
     */
    fun zipImage(originList: List<File>, listener: ICompressListener?) {
        FileUtils.createOrExistsDir(Constants.COMPRESS_DIR)
        val videoList = ArrayList<File>()
        val imageList = ArrayList<File>()
        for (f in originList) {
            if (MimeType.isVideo(CommonUtils.getMimeType(f.path))) {
                videoList.add(f)
            }else {
                imageList.add(f)
            }
        }
        if (imageList.isNotEmpty()){
            doZipImage(imageList, listener)
        }else if (videoList.isNotEmpty()) {
           doZipVideo(videoList, listener)
        }
    }

    /**
     * Luban calls onSuccess once per file, so the list fills one file at a time. onFinish fires
     * only when every input has succeeded. After any onError, the count never reaches the input
     * size, so onFinish never fires.
     */
    private fun doZipImage(originList: List<File>, listener: ICompressListener?) {
        val zipList = ArrayList<File>()
        //图片压缩
        Luban.with(App.context)
            .load(originList)
            .setTargetDir(Constants.COMPRESS_DIR)
            .ignoreBy(100)
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                }

                override fun onSuccess(file: File) {
                    zipList.add(file)
                    if (zipList.size == originList.size) {
                        listener?.onFinish(zipList)
                    }
                }

                override fun onError(e: Throwable) {
                    listener?.onError(e.message)
                }
            }).launch()
    }

    /**
     * Compresses only the first file, writing it under its own name inside COMPRESS_DIR.
     */
    private fun doZipVideo(originList: List<File>, listener: ICompressListener?) {
        FileUtils.createOrExistsDir(Constants.COMPRESS_DIR)
        val zipList = ArrayList<File>()
        val srcPath = originList[0].absolutePath
        val outPath = Constants.COMPRESS_DIR + originList[0].name
        VideoCompress.compressVideoMedium(
            srcPath,
            outPath,
            object : VideoCompress.CompressListener {
                override fun onSuccess() {
                    zipList.add(FileUtils.getFileByPath(outPath))
                    // With one video, a single success reaches the input size and fires onFinish;
                    // with two or more, it never does.
                    if (zipList.size == originList.size) {
                        listener?.onFinish(zipList)
                    }
                }

                override fun onFail() {
                    listener?.onError("视频压缩异常,请重试")
                }

                override fun onProgress(percent: Float) {
                    // Drops the fraction, so 42.7 is reported as 42.
                    listener?.onProgress(percent.toInt())
                }

                override fun onStart() {
                    LogUtils.i("开始压缩--->")
                }
            })
    }

    fun loadImage(context: Context?, url: String?, imageView: ImageView) {
        loadImage(context, url, imageView, R.drawable.place_holder)
    }

    /**
     * Throws a NullPointerException when context is null.
     */
    fun loadImage(context: Context?, url: String?, imageView: ImageView, placeHolder: Int) {
        val builder = Glide.with(context!!).load(url)
        val option = getOption(placeHolder)
        builder.apply(option).into(imageView)
    }

    fun loadImage(context: Context?, res: Int, imageView: ImageView) {
        loadImage(context, res, imageView, R.drawable.place_holder)
    }

    fun loadImage(context: Context?, res: Int, imageView: ImageView, placeHolder: Int) {
        val builder = Glide.with(context!!).load(res)
        val option = getOption(placeHolder)
        builder.apply(option).into(imageView)
    }

    /**
     * Blocks until Glide has decoded the bitmap at size by size pixels, so callers need a
     * background thread. Any failure, including a null context, is printed and returns null.
     */
    fun getBitmapGlide(context: Context?, url: String?, size: Int): Bitmap? {
        try {
            val b = Glide.with(context!!)
                .asBitmap().load(url).submit(size, size).get()
            return b
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Caches both source and transformed images on disk. A placeholder id of 0 or less falls back
     * to place_holder while loading, but the same raw id is still passed to error.
     */
    private fun getOption(placeHolderId: Int): RequestOptions {
        return RequestOptions()
            .dontAnimate()
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(placeHolderId)
            .placeholder(if (placeHolderId > 0) placeHolderId else R.drawable.place_holder)
    }

    /**
     * Takes a photo and crops it to a fixed 5:2 rectangle with no margin and a transparent
     * surround. Throws when listener is null.
     */
    fun chooseVinImage(context: Activity?, listener: OnImagePickCompleteListener?) {
        val config = CropConfig()
        config.setCropRestoreInfo(null)
        config.setCropRatio(5, 2)
        config.setCropRectMargin(0)
        config.setCircle(false)
        config.setCropStyle(1)
        config.setCropGapBackgroundColor(Color.TRANSPARENT)
        val presenter = WeChatPresenter(false)
        ImagePicker.takePhotoAndCrop(context, presenter, config, listener!!)
    }
}
