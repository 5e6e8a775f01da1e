/*
 * Captures a handwritten signature on mPathView, saves it as a PNG and uploads it through
 * SignPresenter. Confirming proceeds only after the pad has been touched. save2Device then writes
 * the image to Constants.MEDIA_DIR, copies it to the gallery, wraps its file URI in a one-element
 * ImageEntity list and passes that list to the presenter. When onUpload reports the result, the
 * first entity's uploadUrl is posted as the "FINISH_SIGN" bus event and the screen closes.
 */
package net.rennetec.dismantling.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.UriUtils
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.NotificationDialog
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.utils.PBitmapUtils
import com.ypx.imagepicker.utils.PSingleMediaScanner
import kotlinx.android.synthetic.main.activity_sign.*
import net.rennetec.dismantling.Constants
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.mvp.presenter.SignPresenter
import net.rennetec.dismantling.mvp.view.SignView
import net.rennetec.dismantling.utils.DialogUtils

/**
 * 签名提交页面
 */
class SignActivity : BaseMvpActivity<SignPresenter>(), SignView{
    override fun createPresenter(): SignPresenter {
        return SignPresenter()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_sign
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(mDeleteBtn)
        setOnClickListener(mConfirmBtn)
    }

    override fun doBusiness(bundle: Bundle?) {

    }

    /**
     * Wipes the drawing and restores the pad settings for a fresh signature: white background,
     * stroke width 20 and black pen.
     */
    private fun clear() {
        mPathView.clear()
        mPathView.setBackColor(Color.WHITE)
        mPathView.paintWidth = 20
        mPathView.penColor = Color.BLACK
    }

    private fun save2Device() {
        // The directory has to exist before the file can be created inside it. The name is the
        // current time in milliseconds, so a value of 12345 gives MEDIA_DIR + "12345.png".
        FileUtils.createOrExistsDir(Constants.MEDIA_DIR)
        val bitmap =  ImageUtils.view2Bitmap(mPathView)
        val fileName = TimeUtils.getNowMills().toString()
        val filePath = Constants.MEDIA_DIR + fileName + ".png"
        FileUtils.createOrExistsFile(filePath)
        FileIOUtils.writeFileFromBytesByStream(filePath, ImageUtils.bitmap2Bytes(bitmap))
        // Copies the PNG into the device's DCIM area and asks the media scanner to index it so it
        // appears in the gallery. The upload below uses the MEDIA_DIR copy.
        val uriInfo = PBitmapUtils.copyFileToDCIM(this, filePath, fileName, MimeType.PNG)
        PSingleMediaScanner.refresh(this, uriInfo.absolutePath, null)
        val entity = ImageEntity()
        val item = ImageItem()
        item.uriPath = UriUtils.file2Uri(FileUtils.getFileByPath(filePath)).toString()
        entity.imageItem = item
        val localList = ArrayList<ImageEntity>()
        localList.add(entity)
        mPresenter.upload(this, localList)
    }

    override fun onViewClicked(view: View?) {
        when(view?.id) {
            R.id.mDeleteBtn -> {
                clear()
            }

            R.id.mConfirmBtn -> {
                // An untouched pad shows a prompt and is not saved or uploaded.
                if (!mPathView.touched) {
                    DialogUtils.getNotificationDialog("没有进行签名", DialogBtnClickListener<NotificationDialog> { dialog, which, key ->
                        dialog.dismiss()
                    })?.showInActivity(this)
                }else {
                    save2Device()
                }
            }
        }
    }

    /**
     * Upload and compression progress are ignored, and the screen acts only on onUpload.
     */
    override fun onUploading(progress: Int) {

    }

    override fun onUpload(localList: ArrayList<ImageEntity>) {
        // save2Device passes a one-element list, so only the first entity is read. An empty list
        // leaves the screen open.
        if (localList.isNotEmpty()) {
            val entity = localList[0]
            val file = entity.uploadUrl!!
            BusUtils.post("FINISH_SIGN", file)
            finish()
        }
    }

    override fun onCompressing(progress: Int) {

    }
}
