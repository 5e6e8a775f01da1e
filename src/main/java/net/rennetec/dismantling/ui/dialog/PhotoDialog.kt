/*
 * Shows one media item full screen: an image in a photo view, or a video in a player that also
 * offers a download. Callers pass the item through one of two showDialog overloads, and initView
 * then picks the image or video path from the item's MIME type. A single loading dialog is shared
 * by video setup and the download flow, and its message is changed before each showing. The
 * download writes the file into the media directory through HttpUtil, copies it into DCIM and
 * triggers a media scan. onStop releases the player held by the shared player manager.
 */
package net.rennetec.dismantling.ui.dialog

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.LoadingDialog
import com.hjq.bar.OnTitleBarListener
import com.hjq.http.listener.OnDownloadListener
import com.xiao.nicevideoplayer.NiceVideoPlayerManager
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.bean.UriPathInfo
import com.ypx.imagepicker.utils.PBitmapUtils
import com.ypx.imagepicker.utils.PSingleMediaScanner
import java.io.File
import kotlinx.android.synthetic.main.dialog_image.*
import net.rennetec.base.BaseFragmentDialog
import net.rennetec.dismantling.App
import net.rennetec.dismantling.Constants
import net.rennetec.dismantling.R
import net.rennetec.dismantling.net.HttpUtil
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.ImageUtil
import net.rennetec.dismantling.utils.RxJavaUtils
import net.rennetec.dismantling.widget.VideoController

class PhotoDialog : BaseFragmentDialog() {

    /**
     * Shared by initVideo and downloadVideo; it is built once in initView, and later uses only
     * swap its message before showing it.
     */
    private var mLoadingDialog: LoadingDialog? = null
    /**
     * Builds the dialog only while the field is null, so repeated initView calls reuse one
     * instance; it cannot be cancelled or closed by an outside touch, so it stays until the code
     * calls dismiss.
     */
    private fun createDialog() {
        if (mLoadingDialog == null)
            mLoadingDialog = LoadingDialog()
                .large()
                .withMsg(true)
                .cancelable(false)
                .cancelableOnTouchOutside(false)
                .message("下载中...")
    }

    /**
     * Must be assigned before initView reads its MIME type and path.
     */
    private lateinit var imageItem: ImageItem
    /**
     * Takes a ready-made item; a null item throws at the !! after the base showDialog call.
     */
    fun showDialog(fragmentManager: FragmentManager?, imageItem: ImageItem?) {
        super.showDialog(fragmentManager)
        this.imageItem = imageItem!!
    }

    /**
     * Builds an ImageItem from a bare path and derives its MIME type from that path through
     * CommonUtils; a null or empty path returns without showing anything.
     */
    fun showDialog(fragmentManager: FragmentManager?, path: String?, isImg: Boolean) {
        if (StringUtils.isEmpty(path)) return
        val imageItem = ImageItem()
        imageItem.path = path
        imageItem.mimeType = CommonUtils.getMimeType(path)
        this.imageItem = imageItem
        super.showDialog(fragmentManager)
    }

    override fun cancelable(): Boolean = true
    override fun bindLayout(): Int {
        return R.layout.dialog_image
    }

    override fun initView(contentView: View) {

        createDialog()
        // The left title button closes the dialog and the right one starts a download; only
        // initVideo gives the right button a label.
        mTitleLay.setOnTitleBarListener(object : OnTitleBarListener {
                override fun onLeftClick(v: View?) {
                    dismissDialog()
                }

                override fun onTitleClick(v: View?) {}
                override fun onRightClick(v: View?) {
                    downloadVideo()
                }

            })
        // Tapping the image closes the dialog.
        mPhotoView.setOnClickListener {
            dismissDialog()
        }

        // Any MIME type that MimeType.isImage rejects is handled as a video.
        if (MimeType.isImage(imageItem.mimeType)) initImage() else initVideo()
    }

    private fun initImage() {
        mPhotoView.visibility = View.VISIBLE
        mVideoView.visibility = View.GONE
        ImageUtil.loadImage(App.context, imageItem.path, mPhotoView as ImageView)
    }

    private fun initVideo() {
        mTitleLay.setRightTitle("下载")
        // Created from the host activity; it is attached to the player only inside the task's
        // completion callback.
        val mController = VideoController(activity)
        mPhotoView.visibility = View.GONE
        mVideoView.visibility = View.VISIBLE
        // Setup failures are caught. The cover frame is still loaded and the loading dialog
        // dismissed either way. The views are set up on the main thread.
        mLoadingDialog?.message("视频加载中...")?.showInFragment(this@PhotoDialog)
        // The background task only returns true; the player setup happens entirely in its
        // completion callback.
        RxJavaUtils.doTask(object : RxJavaUtils.RxJavaClass<Boolean>() {
            override fun onDoTask(): Boolean {
                return true
            }

            override fun onTaskCompleted(o: Boolean) {
                try {
                    mVideoView.setController(mController)
                    //设置视频播放器的类型
                    mVideoView.setPlayerType(222)
                    mVideoView.setUp(imageItem.path, null)
                    mController.setLenght(imageItem.duration)
                } catch (t: Throwable) {
                    Log.e("PhotoDialog", "video setup failed", t)
                    ToastUtils.showLong("视频加载失败")
                }
                mLoadingDialog?.dismiss()
                // The cover image is loaded from the video's own path into the controller's image
                // view.
                ImageUtil.loadImage(
                    App.context,
                    imageItem.path,
                    mController.imageView()
                )

            }
        })
    }
    /**
     * Each download gets a new file named with the current time in milliseconds plus ".mp4",
     * appended directly to MEDIA_DIR, so that constant must end with a path separator; the
     * directory and an empty file are created first.
     */
    private fun downloadVideo() {
        val dir = Constants.MEDIA_DIR
        FileUtils.createOrExistsDir(dir)
        val currTime = TimeUtils.getNowMills().toString()
        val filePath = "$dir$currTime.mp4"
        FileUtils.createOrExistsFile(filePath)
        // onStart and onProgress reshow the shared loading dialog with new text, while onComplete
        // and onEnd dismiss it.
        HttpUtil.downloadFile(this, filePath, imageItem.path, object : OnDownloadListener {
                override fun onStart(file: File?) {
                    mLoadingDialog?.message("下载中...")?.showInFragment(this@PhotoDialog)
                }

                // Copies the file into DCIM under the same millisecond name, then scans the copied
                // path so it appears in the media library.
                override fun onComplete(file: File?) {

                    mLoadingDialog?.dismiss()
                    ToastUtils.showLong("下载完成")

                    //保存视频到系统目录
                    val info: UriPathInfo = PBitmapUtils.copyFileToDCIM(activity, filePath, currTime, MimeType.MP4)
                    //保存后刷新媒体库
                    PSingleMediaScanner.refresh(activity, info.absolutePath, null)

                }

                override fun onProgress(file: File?, progress: Int) {
                    // A progress value of 40 shows as "下载中(40%/100%)".
                    mLoadingDialog?.message("下载中(${progress}%/100%)")?.showInFragment(this@PhotoDialog)
                }

                // Deletes the partial file so a failed download leaves nothing behind in the media
                // directory.
                override fun onError(file: File?, e: Exception?) {
                    Log.e("PhotoDialog", "video download failed", e)
                    FileUtils.delete(filePath)
                    ToastUtils.showLong("下载失败")
                }

                override fun onEnd(file: File?) {

                    mLoadingDialog?.dismiss()
                }

            })
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun getWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun getHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    /**
     * Releases the shared manager's player whenever the dialog stops.
     */
    override fun onStop() {
        super.onStop()
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }
}
