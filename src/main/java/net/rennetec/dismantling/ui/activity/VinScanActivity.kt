/*
 * Lets the user photograph a VIN, freezes the shot as a cropped preview and sends that crop for
 * recognition. A tap on the shutter ends in onPictureTaken, which runs showPicPreview: the photo
 * is written to temp.jpg, rotated and shown, then getBitmap crops the on-screen preview area and
 * has the presenter save it as clip.jpg. Confirm passes the clip path and mIndex to the
 * presenter's vinOcr; cancel reopens the camera. On success a VinEvent is posted and the activity
 * finishes; on failure a dialog built from mPreviewImg offers a retry or a return to the camera,
 * so both paths need a prior capture.
 */
package net.rennetec.dismantling.ui.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.gesture.Gesture
import com.otaliastudios.cameraview.gesture.GestureAction

import java.io.File

import kotlinx.android.synthetic.main.activity_vin_scan.*

import net.rennetec.dismantling.Constants
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.response.VinIdentifyResp
import net.rennetec.dismantling.event.VinEvent
import net.rennetec.dismantling.interfaces.ISelectListener
import net.rennetec.dismantling.mvp.presenter.VinScanPresenter
import net.rennetec.dismantling.mvp.view.VinScanView
import net.rennetec.dismantling.net.VinError
import net.rennetec.dismantling.ui.dialog.VinErrorDialog

/**
 * Capture screen for a single VIN; the index it was opened with is handed back unchanged with the
 * result.
 */
class VinScanActivity : BaseUploadActivity<VinScanPresenter>(), VinScanView {

    //拍的照片文件
    private var mCurrentFile: File? = null
    //裁切的照片文件
    private var mClipFile: File? = null
    //闪光灯
    private var isFlashOpen = false
    //旋转角度
    private var mPhoneOrientation = 0
    //预览图片
    private lateinit var mPreviewImg: Bitmap
    //传入的位置索引
    private var mIndex = -1

    override fun bindLayout(): Int {
        return R.layout.activity_vin_scan
    }

    override fun createPresenter(): VinScanPresenter {
        return VinScanPresenter()
    }

    override fun initTitle() {
        ScreenUtils.setFullScreen(this)
    }


    /**
     * Device orientation is switched off for the camera, so the listener only records the phone's
     * angle for use in showPicPreview. The lifecycle owner lets the camera view open and close
     * with this activity.
     */
    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        //双指缩放
        mCameraView.mapGesture(Gesture.PINCH, GestureAction.ZOOM)
        //单击聚焦
        mCameraView.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)
        //关闭重力感应器
        mCameraView.setUseDeviceOrientation(false)
        mCameraView.addCameraListener(object : CameraListener() {
            override fun onOrientationChanged(orientation: Int) {
                mPhoneOrientation = orientation
            }
        })
        mCameraView.setLifecycleOwner(this)
        mCameraView.addCameraListener(object : CameraListener() {
            override fun onPictureTaken(result: PictureResult) {
                showPicPreview(result)
            }
        })
        setOnClickListener(mTakePic, mConfirmLay, mCancelLay, mFlashLightBtn)
    }

    /**
     * mIndex stays -1 when no bundle or no INDEX key is supplied.
     */
    override fun doBusiness(bundle: Bundle?) {
        if (bundle != null) {
            mIndex = bundle.getInt(INDEX, -1)
        }
    }

    override fun onUpload(localList: ArrayList<ImageEntity>) {
        //本页面暂不编写
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mTakePic -> {
                //拍照
                mCameraView.takePicture()
            }
            R.id.mConfirmLay -> {
                //确定
                continuePic(true)
            }
            R.id.mCancelLay -> {
                //取消
                continuePic(false)
            }
            R.id.mFlashLightBtn -> {
                //闪光灯
                toggleFlash()
            }
        }
    }

    /**
     * Every capture reuses the same temp.jpg path, so each new photo overwrites the last one.
     */
    private fun showPicPreview(result: PictureResult) {
        if (mCurrentFile != null) {
            mCurrentFile = null
        }
        mCurrentFile = File(Constants.COMPRESS_DIR + "temp.jpg")
        FileUtils.createOrExistsFile(mCurrentFile)

        result.toFile(mCurrentFile!!) {
            // A null file means writing the picture failed; the method returns and the camera
            // stays open and visible.
            it ?: return@toFile
            mCameraView.close()
            mCameraView.visibility = View.GONE
            mTakePic.visibility = View.GONE
            mPhotoView.visibility = View.VISIBLE
            val origBmp = ImageUtils.getBitmap(it)
            LogUtils.e("手机旋转方向--->$mPhoneOrientation")
            LogUtils.e("文件旋转方向--->${result.rotation}")
            // Each of the four right-angle orientations uses the picture's own rotation, and any
            // other value gives 0. For example, a phone at 90 with result.rotation 90 rotates the
            // bitmap 90 degrees about pivot (0, 0).
            val rotateDegree = when (mPhoneOrientation) {
                0 -> {
                    result.rotation
                }
                90 -> {
                    result.rotation
                }
                180 -> {
                    result.rotation
                }
                270 -> {
                    result.rotation
                }
                else -> {
                    0
                }
            }
            if (rotateDegree != 0) {
                mPhotoView.setImageBitmap(
                        ImageUtils.rotate(
                                origBmp,
                                rotateDegree,
                                0f,
                                0f
                        )
                )
            } else {
                mPhotoView.setImageBitmap(origBmp)
            }
            mConfirmLay.visibility = View.VISIBLE
            mCancelLay.visibility = View.VISIBLE
            // The crop is a screenshot of the window, so it must be taken while mPhotoView is
            // still visible. Only afterwards is the photo hidden, leaving the cropped image in
            // mPreViewLay.
            mPreviewImg = getBitmap(mPreViewLay)
            mPreViewLay.setImageBitmap(mPreviewImg)
            mPhotoView.visibility = View.GONE
        }
    }

    /**
     * 裁切并预览
     */
    private fun getBitmap(mPreViewLay: View): Bitmap {
        // Renders the whole window, then clips it to the preview view's window position. For
        // example, a view at (40, 300) sized 1000x200 keeps x 40..1040 and y 300..500. The crop is
        // saved to clip.jpg and also returned for display.
        val old = window.decorView
        var realSc: Bitmap = ImageUtils.view2Bitmap(old)
        val width = mPreViewLay.width
        val height = mPreViewLay.height
        val location = IntArray(2)
        mPreViewLay.getLocationInWindow(location)
        realSc = ImageUtils.clip(realSc, location[0], location[1], width, height)
        mClipFile = File(Constants.COMPRESS_DIR + "clip.jpg")
        FileUtils.createOrExistsFile(mClipFile)
        //通知MVP保存
        mPresenter.saveClipFile(realSc, mClipFile!!)
        return realSc
    }

    /**
     * Undoes the visibility changes from showPicPreview and reopens the camera that was closed
     * there. It also clears the old crop from the preview view.
     */
    private fun showCamera() {
        mCameraView.open()
        mCameraView.visibility = View.VISIBLE
        mTakePic.visibility = View.VISIBLE
        mPhotoView.visibility = View.GONE
        mConfirmLay.visibility = View.GONE
        mCancelLay.visibility = View.GONE
        mPreViewContentLay.visibility = View.VISIBLE
        mPreViewLay.setImageBitmap(null)
    }

    private fun continuePic(isConfirm: Boolean) {
        if (isConfirm) {
            // mClipFile is only assigned in getBitmap, so confirm needs a finished capture first.
            mPresenter.vinOcr(this, mClipFile!!.absolutePath, mIndex)
        } else {
            showCamera()
        }
    }

    /**
     * TORCH keeps the light on all the time rather than flashing at capture. The button text names
     * what the next tap will do.
     */
    private fun toggleFlash() {
        if (isFlashOpen) {
            mCameraView.flash = com.otaliastudios.cameraview.controls.Flash.OFF
            isFlashOpen = false
            mFlashLightBtn.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.icon_flash_close,
                    0,
                    0
            )
            mFlashLightBtn.text = StringUtils.getString(R.string.flash_on)
        } else {
            mCameraView.flash = com.otaliastudios.cameraview.controls.Flash.TORCH
            isFlashOpen = true
            mFlashLightBtn.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.icon_flash_on,
                    0,
                    0
            )
            mFlashLightBtn.text = StringUtils.getString(R.string.flash_off)
        }
    }
    /**
     * 识别成功以后的操作
     */
    override fun onIdentify(data: VinIdentifyResp.Data?, index: Int) {
        // Subscribers registered under the "VIN_OCR" tag receive the recognition data, which may
        // be null, along with the index and the crop path. The screen then closes.
        BusUtils.post("VIN_OCR", VinEvent(data, index, mClipFile!!.absolutePath))
        finish()
    }

    /**
     * 识别失败以后的操作
     */
    override fun onVinError(error: VinError, index: Int) {
        //打开错误弹窗
        VinErrorDialog(mPreviewImg, error.vin, error.errMsg!!, object : ISelectListener<String> {
            // Retries recognition with the string the user picked, keeping the same index.
            override fun onChoose(t: String) {
                mPresenter.identifyVinAvoid(mActivity, t, index)
            }

            // Dismissing the dialog returns to live capture for a new photo.
            override fun onCancel() {
                showCamera()
            }
        }).showDialog(supportFragmentManager)
    }

    companion object {

        const val INDEX = "INDEX"

        /**
         * The index put in the bundle here is read back in doBusiness.
         */
        fun startActivity(index: Int) {
            val bundle = Bundle()
            bundle.putInt(INDEX, index)
            ActivityUtils.startActivity(bundle, VinScanActivity::class.java)
        }
    }
}
