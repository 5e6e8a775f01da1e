/*
 * Runs a full-screen camera screen for photographing a number plate and hands the cropped plate
 * image off for recognition. A shot goes through showPicPreview: it is written to a temp file,
 * shown (rotated if needed), then the window area under the preview frame is captured by getBitmap
 * and saved as the clip file. Confirm passes that clip's path and mIndex to the presenter, and
 * cancel reopens the camera. When the presenter answers through onIdentify, the plate, index and
 * clip path go out on the PLATE_OCR bus event and the screen closes.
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
import com.blankj.utilcode.util.TimeUtils
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.FileCallback
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Flash
import com.otaliastudios.cameraview.gesture.Gesture
import com.otaliastudios.cameraview.gesture.GestureAction
import java.io.File
import kotlinx.android.synthetic.main.activity_vin_scan.*
import net.rennetec.dismantling.Constants
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.event.PlateEvent
import net.rennetec.dismantling.mvp.presenter.PlateScanPresenter
import net.rennetec.dismantling.mvp.view.PlateScanView

class PlateScanActivity : BaseUploadActivity<PlateScanPresenter>(), PlateScanView {

    private var isFlashOpen = false
    private lateinit var mPreviewImg: Bitmap
    /**
     * Stays -1 when the screen is started without a bundle or without the INDEX key; it is sent
     * back unchanged in the bus event.
     */
    private var mIndex = -1
    private var mCurrentFile: File? = null
    /**
     * Set only by getBitmap. continuePic and onIdentify both read it with !!, so they depend on a
     * preview having been captured first.
     */
    private var mClipFile: File? = null//车牌图片


    /**
     * 屏幕朝向
     */
    private var mPhoneOrientation = 0

    override fun bindLayout(): Int = R.layout.activity_vin_scan

    override fun createPresenter(): PlateScanPresenter = PlateScanPresenter()

    override fun initTitle() {
        mScanHint.text = "请将车牌号放到框内"
        ScreenUtils.setFullScreen(this)
    }

    /**
     * The bundle is the one built in startActivity, so the index comes from its INDEX entry.
     */
    override fun doBusiness(bundle: Bundle?) {
        if (bundle != null) {
            mIndex = bundle.getInt(INDEX, -1)
        }
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        //-------------缩放手势-------------
        mCameraView.mapGesture(Gesture.PINCH, GestureAction.ZOOM)
        //-------------点击自动聚焦-------------
        mCameraView.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)
        //设置不根据手机方向旋转照片
        mCameraView.setUseDeviceOrientation(false)
        //掌握初始基本方向
        mCameraView.addCameraListener(object : CameraListener() {
            // Stores the latest device orientation, which showPicPreview reads later when it
            // decides how to rotate the photo.
            override fun onOrientationChanged(orientation: Int) {
                mPhoneOrientation = orientation

            }
        })

        // Ties opening and closing of the camera to this activity's lifecycle.
        mCameraView.setLifecycleOwner(this)
        //设置拍照回调
        mCameraView.addCameraListener(object : CameraListener() {
            override fun onPictureTaken(result: PictureResult) {
                showPicPreview(result)
            }
        })
        //---------------------事件----------------------
        setOnClickListener(mTakePic)
        setOnClickListener(mConfirmLay)
        setOnClickListener(mCancelLay)
        setOnClickListener(mFlashLightBtn)
    }

    override fun onUpload(localList: ArrayList<ImageEntity>) {}

    override fun onViewClicked(v: View?) {
        when (v?.id) {

            R.id.mTakePic -> {
                mCameraView.takePicture()
            }
            R.id.mCancelLay -> {
                continuePic(false)
            }
            R.id.mConfirmLay -> {
                continuePic(true)
            }
            R.id.mFlashLightBtn->{
                toggleFlash()
            }
        }
    }

    private fun continuePic(isConfirm: Boolean) {
        if(isConfirm){
            // The confirm layout only becomes visible after showPicPreview has run getBitmap,
            // which is what makes mClipFile non-null here.
            mPresenter.plateOcr(this,mClipFile!!.absolutePath,mIndex)
        }else{
            showCamera()
        }
    }



    private fun showPicPreview(result: PictureResult) {
        if (mCurrentFile != null) {
            mCurrentFile = null
        }

        // Every shot reuses the same temp.jpg path, so each photo overwrites the previous one.
        mCurrentFile = File("${Constants.COMPRESS_DIR}temp.jpg")
        FileUtils.createOrExistsFile(mCurrentFile)

        result.toFile(mCurrentFile!!, FileCallback { file ->
            if (file != null) {
                mCameraView.close()
                mCameraView.visibility = View.GONE
                mTakePic.visibility = View.GONE
                mPhotoView.visibility = View.VISIBLE

                //显示原图
                val bitmap = ImageUtils.getBitmap(file)
                LogUtils.e("手机旋转方向--->" + mPhoneOrientation)
                LogUtils.e("文件旋转方向--->" + result.rotation)
                var rotation = 0
                // For orientations 0, 90, 180 and 270 the picture's own rotation is used. Any
                // other value leaves rotation at 0, and the bitmap is shown unrotated. For
                // example, orientation 90 with result.rotation 90 rotates the bitmap by 90 degrees
                // about pivot (0,0).
                when (mPhoneOrientation) {
                    0 -> {
                        rotation = result.rotation
                    }
                    90 -> {
                        rotation = result.rotation
                    }
                    180 -> {
                        rotation = result.rotation
                    }
                    270 -> {
                        rotation = result.rotation
                    }
                }
                if (rotation != 0) {
                    val rotaBitmap = ImageUtils.rotate(bitmap, rotation, 0f, 0f)
                    mPhotoView.setImageBitmap(rotaBitmap)
                } else {
                    mPhotoView.setImageBitmap(bitmap)
                }
                //显示功能按钮
                mConfirmLay.visibility = View.VISIBLE
                mCancelLay.visibility = View.VISIBLE

                // This runs while mPhotoView is still visible, so the window capture contains the
                // displayed photo under the preview frame. Only afterwards is the photo hidden and
                // the clipped image shown in its place.
                mPreviewImg = getBitmap(mPreViewLay)

                mPreViewLay.setImageBitmap(mPreviewImg)
                //隐藏原图
                mPhotoView.visibility = View.GONE


            }
        })
    }

    private fun getBitmap(view: View): Bitmap {
        // Captures the whole window, then crops it to the view's position and size. For example, a
        // 600×200 view at window position (40, 300) yields the region x 40–640, y 300–500.
        var bitmap = ImageUtils.view2Bitmap(window.decorView)
        val x = view.width
        val y = view.height
        val location = IntArray(2)
        view.getLocationInWindow(location)
        bitmap = ImageUtils.clip(bitmap, location[0], location[1], x, y)

        // The current-millis suffix gives each capture a new file name, unlike the reused
        // temp.jpg.
        mClipFile = File("${Constants.COMPRESS_DIR}clip${TimeUtils.getNowMills()}.jpg")
        FileUtils.createOrExistsFile(mClipFile)
        mPresenter.saveClipFile(bitmap, mClipFile)

        return bitmap
    }

    private fun showCamera() {
        // Undoes what showPicPreview did: the camera opened and closed by the preview path is
        // reopened, and the preview image is cleared.
        mCameraView.open()
        mCameraView.visibility = View.VISIBLE
        mTakePic.visibility = View.VISIBLE
        mPhotoView.visibility = View.GONE
        mConfirmLay.visibility = View.GONE
        mCancelLay.visibility = View.GONE
        mPreViewContentLay.visibility = View.VISIBLE
        mPreViewLay.setImageBitmap(null)
    }

    private fun toggleFlash() {
        if (isFlashOpen) {
            mCameraView.flash = Flash.OFF
            isFlashOpen = false
            mFlashLightBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_flash_close, 0, 0)
            mFlashLightBtn.text = StringUtils.getString(R.string.flash_on)
        } else {
            // TORCH keeps the light on continuously rather than firing only on capture. The button
            // then shows the flash_off text, which is the action the next tap will take.
            mCameraView.flash = Flash.TORCH
            isFlashOpen = true
            mFlashLightBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_flash_on, 0, 0)
            mFlashLightBtn.text = StringUtils.getString(R.string.flash_off)
        }
    }

    override fun onIdentify(plate: String) {
        // The event carries the same index this screen was started with, so the receiver can match
        // the result to its slot.
        BusUtils.post("PLATE_OCR", PlateEvent(plate,mIndex,mClipFile!!.absolutePath))

        finish()
    }

    companion object {
        const val INDEX = "INDEX"

        fun startActivity(index: Int) {
            val bundle = Bundle()
            bundle.putInt(INDEX, index)
            // The index travels in the bundle under INDEX and is read back in doBusiness.
            ActivityUtils.startActivity(bundle, PlateScanActivity::class.java)
        }
    }
}
