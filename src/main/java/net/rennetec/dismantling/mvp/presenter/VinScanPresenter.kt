/*
 * Turns a photo into a checked VIN and saves cropped images. vinOcr uploads the image for OCR, and
 * while the presenter is alive the returned text goes to identifyVin. identifyVin checks the VIN
 * locally and only then asks the server through identifyVinAvoid, and the index travels with each
 * call back to the view. saveClipFile writes a bitmap to a file through RxJavaUtils.doTask while
 * the loading indicator is shown.
 */
package net.rennetec.dismantling.mvp.presenter

import android.graphics.Bitmap

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener
import com.hjq.http.listener.OnUpdateListener

import java.io.File

import net.rennetec.dismantling.base.BaseUploadPresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.response.VinIdentifyResp
import net.rennetec.dismantling.mvp.view.VinScanView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.VinError
import net.rennetec.dismantling.net.api.CommonApi
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.RxJavaUtils

import okhttp3.Call

/**
 * 车架扫描页面逻辑
 *
 */
class VinScanPresenter : BaseUploadPresenter<VinScanView>() {

    /**
     * 解析图片上传ocr
     */
    fun vinOcr(tag: LifecycleOwner, path: String, index: Int) {
        // The upload and the follow-up identify request each show and hide loading, so the
        // indicator can appear twice for one scan.
        CommonApi.vinOcr(tag, FileUtils.getFileByPath(path), object : OnUpdateListener<BaseResponse<String>> {
            override fun onSucceed(result: BaseResponse<String>) {
                // When isAlive is false, the OCR result is dropped and no VIN check runs.
                if (isAlive) {
                    // The OCR text is treated as the VIN. Missing data is checked as an empty VIN.
                    identifyVin(tag, result.data ?: "", index)
                }
            }

            // Upload progress is ignored.
            override fun onProgress(progress: Int) {
            }

            override fun onFail(e: java.lang.Exception?) {
                getView()?.onNetError(NetError(e))
            }

            override fun onStart(call: Call?) {
                getView()?.showLoading()
            }

            override fun onEnd(call: Call?) {
                getView()?.dismissLoading()
            }
        })
    }

    // 识别车架号
    fun identifyVin(tag: LifecycleOwner, vin: String, index: Int) {
        // 检测车架号是否合法
        val error = CommonUtils.isVin(vin)
        // A non-empty validator message stops the flow here. The view receives the VIN and a
        // message combining it with the error, and no server request is made.
        if (!StringUtils.isEmpty(error)) {
            val vinError = VinError()
            vinError.vin = vin
            vinError.errMsg = "识别出车架号是:\n${vin}\n${error}\n请确认是否正确"
            getView()?.onVinError(vinError, index)
            return
        }
        identifyVinAvoid(tag, vin, index)
    }

    // 识别车架号
    fun identifyVinAvoid(tag: LifecycleOwner, vin: String, index: Int) {
        // Calling this directly skips CommonUtils.isVin.
        CommonApi.identifyVinAvoid(tag, vin, object : OnHttpListener<VinIdentifyResp> {
            override fun onSucceed(result: VinIdentifyResp) {
                getView()?.onIdentify(result.data, index)
            }

            override fun onFail(e: Exception?) {
                getView()?.onNetError(NetError(e))
            }

            override fun onStart(call: Call?) {
                getView()?.showLoading()
            }

            override fun onEnd(call: Call?) {
                getView()?.dismissLoading()
            }
        })
    }

    /**
     * 保存剪切的派照片
     */
    fun saveClipFile(bitmap: Bitmap, file: File?) {
        // Loading is shown before the task starts and is dismissed only in onTaskCompleted.
        getView()?.showLoading()
        RxJavaUtils.doTask(object : RxJavaUtils.RxJavaClass<Boolean>() {
            override fun onTaskCompleted(o: Boolean) {
                getView()?.dismissLoading()
            }

            // The bitmap is encoded to bytes and written to the file. The task returns true after
            // the write, whatever the write itself returned.
            override fun onDoTask(): Boolean? {
                val bmpByte = ImageUtils.bitmap2Bytes(bitmap)
                FileIOUtils.writeFileFromBytesByStream(file, bmpByte)
                return true
            }
        })
    }
}
