/*
 * Shows compression and upload progress in the shared loading dialog. When upload progress reaches
 * 100, the text changes from a percentage to a processing message.
 */
package net.rennetec.dismantling.base

import net.rennetec.base.BasePresenter

abstract class BaseUploadActivity<P : BasePresenter<*>?> : BaseMvpActivity<P>(), BaseUploadView {

    override fun onCompressing(progress: Int) {
        mLoadingDialog.message("压缩中($progress%/100%)...").showInActivity(this)
    }

    override fun onUploading(progress: Int) {
        val msg = if (progress == 100) {
            "处理中..."
        } else {
            "上传中($progress%/100%)..."
        }
        
        mLoadingDialog.message(msg).showInActivity(this)
    }

}
