/*
 * Presenter that recognises plates from a photo in two stages. ImageUtil first compresses the
 * file. Only after compression finishes is the first output uploaded to the OCR endpoint, and the
 * recognised data is handed to onIdentify. Compression progress and upload progress reach the view
 * through separate callbacks. The loading indicator covers only the upload request, not the
 * compression.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnUpdateListener

import java.io.File

import net.rennetec.dismantling.base.BaseUploadPresenter
import net.rennetec.dismantling.interfaces.ICompressListener
import net.rennetec.dismantling.mvp.view.BatchScanView
import net.rennetec.dismantling.data.response.PlateOcrListResp
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CommonApi
import net.rennetec.dismantling.utils.ImageUtil

import okhttp3.Call

class BatchScanPresenter : BaseUploadPresenter<BatchScanView>() {

    fun plateOcrList(tag: LifecycleOwner, file: File) {
        ImageUtil.zipImage(file, object : ICompressListener {
            override fun onFinish(files: List<File>) {
                // If compression yields no files, the method returns without telling the view
                // anything.
                if (files.isNullOrEmpty()) {
                    return
                }
                // Only the first compressed file is uploaded, and any further files are ignored.
                CommonApi.plateOcrList(tag, files[0],
                        object : OnUpdateListener<PlateOcrListResp> {
                            override fun onSucceed(result: PlateOcrListResp) {
                                view?.onIdentify(result.data)
                            }

                            override fun onFail(e: Exception?) {
                                view?.onNetError(NetError(e))
                            }

                            // This is upload progress from the HTTP listener, separate from the
                            // compression progress below.
                            override fun onProgress(progress: Int) {
                                view?.onUploading(progress)
                            }

                            override fun onStart(call: Call?) {
                                view?.showLoading()
                            }

                            override fun onEnd(call: Call?) {
                                view?.dismissLoading()
                            }
                        })
            }

            // Compression failures are shown as a check error rather than a network error.
            override fun onError(msg: String?) {
                view?.onCheckError(msg)
            }

            override fun onProgress(progress: Int) {
                view?.onCompressing(progress)
            }
        })
    }


}
