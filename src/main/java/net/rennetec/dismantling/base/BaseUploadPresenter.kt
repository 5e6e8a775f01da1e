/*
 * Lets a view pick or take images, optionally videos, then compresses and uploads them and hands
 * the results back. All three entry points lead into upload. It converts each item's URI to a
 * File, shows loading and compresses the files through ImageUtil.zipImage. When compression
 * finishes, it sends the files with CommonApi.upload. Progress reaches the view as onCompressing
 * and then onUploading. The BaseActivity argument is cast to Activity for the picker and to
 * LifecycleOwner for the request tag.
 */
package net.rennetec.dismantling.base

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.UriUtils
import com.hjq.http.listener.OnUpdateListener
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.data.OnImagePickCompleteListener
import net.rennetec.base.BaseActivity
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.response.UploadResp
import net.rennetec.dismantling.interfaces.ICompressListener
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CommonApi
import net.rennetec.dismantling.utils.ImageUtil
import okhttp3.Call
import java.io.File

open class BaseUploadPresenter<V: BaseUploadView> : BasePresenter<V>() {

    /**
     * max is the most items the picker allows. With isHasVideo the picker offers all MIME types;
     * otherwise it offers only images.
     */
    fun chooseImg(context: BaseActivity, max: Int, isHasVideo: Boolean = false) {
        val type: Set<MimeType>
        if (isHasVideo) {
            type = MimeType.ofAll()
        } else {
            type = MimeType.ofImage()
        }

        ImageUtil.chooseImage(max, type, true, context as Activity, isHasVideo, object :
            OnImagePickCompleteListener {
            // 图片或视频选择回调
            override fun onImagePickComplete(items: ArrayList<ImageItem>) {

                val imageEntity = ArrayList<ImageEntity>()
                items.forEach {
                    imageEntity.add(ImageEntity(it))
                }
                upload(context as LifecycleOwner, imageEntity)
            }

        })
    }

    /**
     * Picks a replacement for one slot, with the picker limited to 1 item. The new entity copies
     * isSpecial, required, field, name and isVideoHint from oldItem, so it keeps that slot's
     * metadata.
     */
    fun chooseImg(context: BaseActivity, oldItem: ImageEntity, isHasVideo: Boolean = false) {
        val type: Set<MimeType>
        if (isHasVideo) {
            type = MimeType.ofAll()
        } else {
            type = MimeType.ofImage()
        }

        ImageUtil.chooseImage(1, type, true, context as Activity, isHasVideo, object :
            OnImagePickCompleteListener {
            // 图片或视频选择回调
            override fun onImagePickComplete(items: ArrayList<ImageItem>) {

                val imageEntity = ArrayList<ImageEntity>()
                items.forEach {
                    val imageSingle = ImageEntity(it)
                    imageSingle.isSpecial = oldItem.isSpecial
                    imageSingle.required = oldItem.required
                    imageSingle.field = oldItem.field
                    imageSingle.name = oldItem.name
                    imageSingle.isVideoHint = oldItem.isVideoHint
                    imageEntity.add(imageSingle)
                }
                upload(context as LifecycleOwner, imageEntity)
            }

        })
    }

    fun takePic(context: BaseActivity) {
        ImageUtil.takeImage(context as Activity, object : OnImagePickCompleteListener {
            override fun onImagePickComplete(items: ArrayList<ImageItem>) {
                val imageEntity = ArrayList<ImageEntity>()
                items.forEach {
                    imageEntity.add(ImageEntity(it))
                }
                upload(context as LifecycleOwner, imageEntity)
            }

        })
    }

    fun upload(tag: LifecycleOwner, items: ArrayList<ImageEntity>) {
        val fileList = ArrayList<File>()
        items.forEach {
            fileList.add(UriUtils.uri2File(it.imageItem?.uri))
        }
        getView()?.showLoading()
        ImageUtil.zipImage(fileList, object : ICompressListener {
            override fun onError(msg: String?) {
                // Loading is dismissed here because after a compression failure no upload starts,
                // so the upload's onEnd never runs.
                getView()?.dismissLoading()
                getView()?.onNetError(NetError(msg!!))
            }

            override fun onProgress(progress: Int) {
                getView()?.onCompressing(progress)
            }

            override fun onFinish(files: List<File>) {
                CommonApi.upload(tag, files, object : OnUpdateListener<UploadResp> {

                    override fun onSucceed(result: UploadResp?) {
                        items.forEach {
                            // Results are matched by position: the entity at index i takes
                            // data[i]. For example, the second picked image gets the url and
                            // thumbnail of the second response entry.
                            it.uploadUrl = result?.data?.get(items.indexOf(it))?.url
                            it.thumbnail = result?.data?.get(items.indexOf(it))?.thumbnail
                        }
                        getView()?.onUpload(items)
                    }

                    override fun onFail(e: Exception?) {
                        getView()?.onNetError(NetError(e?.message ?: e.toString()))
                    }

                    // Dismisses loading when the call ends, whether it succeeded or failed, so
                    // onSucceed and onFail leave the dialog alone.
                    override fun onEnd(call: Call?) {
                        getView()?.dismissLoading()
                    }

                    override fun onProgress(progress: Int) {
                        getView()?.onUploading(progress)
                    }
                })

            }

        })
    }

    /**
     * Passes a validation message to the view; BaseMvpActivity shows it in a notification dialog.
     */
    fun onCheckError(errMsg: String){
        val view = getView()
        view?.onCheckError(errMsg)
    }
}
