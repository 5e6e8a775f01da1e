/*
 * Backs the plate scanning screen with two jobs: sending an image file to the plate OCR endpoint,
 * and writing a cropped bitmap to disk. Both jobs show the view's loading indicator while they
 * run. The OCR call hides it in the request's end callback, and the save hides it when its
 * background task completes.
 */
package net.rennetec.dismantling.mvp.presenter

import android.graphics.Bitmap

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.hjq.http.listener.OnUpdateListener

import java.io.File

import net.rennetec.dismantling.base.BaseUploadPresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.mvp.view.PlateScanView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CommonApi
import net.rennetec.dismantling.utils.RxJavaUtils

import okhttp3.Call

class PlateScanPresenter : BaseUploadPresenter<PlateScanView>() {
    fun plateOcr(tag: LifecycleOwner, path: String, index: Int) {
        // The path is turned into a File before the upload. Progress callbacks arrive but are
        // ignored, so the view sees only start, end, the recognised text or a NetError.
        CommonApi.plateOcr(tag, FileUtils.getFileByPath(path), object : OnUpdateListener<BaseResponse<*>> {
            override fun onSucceed(result: BaseResponse<*>) {
                // data holds the recognised text as a String; missing data is passed on as an
                // empty plate.
                view?.onIdentify(result.data as String? ?: "")
            }

            override fun onFail(e: Exception) {
                view?.onNetError(NetError(e))
            }

            override fun onProgress(progress: Int) {
            }

            override fun onStart(call: Call) {
                view?.showLoading()
            }

            override fun onEnd(call: Call) {
                view?.dismissLoading()
            }
        })
    }

    fun saveClipFile(bitmap: Bitmap, file: File?) {
        view?.showLoading()
        // Encoding and writing run inside RxJavaUtils.doTask. The write's success flag reaches
        // onTaskCompleted, but only the loading indicator is cleared there, so the view is not
        // told the outcome.
        RxJavaUtils.doTask(object : RxJavaUtils.RxJavaClass<Boolean>() {
            override fun onDoTask(): Boolean {
                val bytes = ImageUtils.bitmap2Bytes(bitmap)
                return FileIOUtils.writeFileFromBytesByStream(file, bytes)
            }

            override fun onTaskCompleted(b: Boolean) {
                view?.dismissLoading()
            }
        })
    }
}
