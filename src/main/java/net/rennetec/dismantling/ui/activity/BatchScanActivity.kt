/*
 * Takes a photo of one or more plates, shows a frozen preview and, once confirmed, sends the image
 * to the presenter for plate recognition. takePicture leads to onPictureTaken, which writes the
 * shot to a file and switches the screen from camera to preview. Confirm calls plateOcrList with
 * that file, and cancel reopens the camera. onIdentify turns each recognized plate into a
 * BatchPlateEntity, posts the list as a sticky BATCH_SCAN_RESULT event and hands over to
 * BatchScanResultActivity. mCurrentFile, mPreviewImg and mPhoneOrientation carry state between
 * these steps.
 */
package net.rennetec.dismantling.ui.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.github.chrisbanes.photoview.PhotoView
import com.makeramen.roundedimageview.RoundedImageView
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.FileCallback
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.gesture.Gesture
import com.otaliastudios.cameraview.gesture.GestureAction
import java.io.File
import net.rennetec.dismantling.Constants
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.BatchPlateEntity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.response.PlateOcrListResp
import net.rennetec.dismantling.mvp.presenter.BatchScanPresenter
import net.rennetec.dismantling.mvp.view.BatchScanView

class BatchScanActivity : BaseUploadActivity<BatchScanPresenter>() , BatchScanView{
    override fun bindLayout(): Int {
        return R.layout.activity_batch_scan
    }

    override fun createPresenter(): BatchScanPresenter {
        return BatchScanPresenter()
    }

    override fun initTitle() {
        ScreenUtils.setFullScreen(this);
    }

    override fun doBusiness(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        findViewById<CameraView>(R.id.mCameraView).mapGesture(Gesture.PINCH, GestureAction.ZOOM) // Pinch to zoom!
        findViewById<CameraView>(R.id.mCameraView).mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS) // 点击聚焦

        // Device orientation is not applied to the camera output; the value from
        // onOrientationChanged is only stored in mPhoneOrientation and logged when a picture
        // arrives.
        findViewById<CameraView>(R.id.mCameraView).setUseDeviceOrientation(false)
        findViewById<CameraView>(R.id.mCameraView).addCameraListener(object : CameraListener() {
            override fun onOrientationChanged(orientation: Int) {
                mPhoneOrientation = orientation;
            }
        })
        // Binding the camera to the activity lifecycle opens and closes it with the screen;
        // showPicPreview and showCamera also close and reopen it between shots.
        findViewById<CameraView>(R.id.mCameraView).setLifecycleOwner(this)
        findViewById<CameraView>(R.id.mCameraView).addCameraListener(object : CameraListener() {
            override fun onPictureTaken(result: PictureResult) {
                showPicPreview(result)
            }

        })

        setOnClickListener(findViewById<RoundedImageView>(R.id.mTakePic));
        setOnClickListener(findViewById<RelativeLayout>(R.id.mConfirmLay));
        setOnClickListener(findViewById<RelativeLayout>(R.id.mCancelLay));
    }

    override fun onUpload(localList: java.util.ArrayList<ImageEntity>) {

    }

    override fun onViewClicked(v: View?) {
        when(v?.id){
            R.id.mTakePic->{
                findViewById<CameraView>(R.id.mCameraView).takePicture();
            }
            R.id.mConfirmLay->{
                continuePic(true);
            }
            R.id.mCancelLay->{
                continuePic(false);
            }
        }
    }

    private fun continuePic(isConfirm: Boolean) {
        if(isConfirm){
            // mCurrentFile is set before mConfirmLay becomes visible in onFileReady, so the
            // assertion holds when confirm is tapped from the preview.
            mPresenter.plateOcrList(this,mCurrentFile!!);
        }else{
            showCamera();
        }
    }

    private var mCurrentFile: File? = null;

    private var mPhoneOrientation = 0;
    private fun showPicPreview(result: PictureResult) {
        if(mCurrentFile != null)
            mCurrentFile = null;
        // Every capture writes to the same temp.jpg under COMPRESS_DIR and overwrites the previous
        // shot; createOrExistsFile makes sure the file exists first.
        mCurrentFile = File(Constants.COMPRESS_DIR + "temp.jpg");
        FileUtils.createOrExistsFile(mCurrentFile)
        result.toFile(mCurrentFile!!, object :FileCallback{
            override fun onFileReady(file: File?) {
                // Only a successful write switches to the preview; when file is null the camera
                // stays as it is.
                if(file != null){
                    findViewById<CameraView>(R.id.mCameraView).close();
                    findViewById<CameraView>(R.id.mCameraView).visibility = View.GONE;
                    findViewById<RoundedImageView>(R.id.mTakePic).visibility = View.GONE;
                    findViewById<PhotoView>(R.id.mPhotoView).visibility = View.VISIBLE;
                    var bitmap = ImageUtils.getBitmap(file);
                    LogUtils.e("手机旋转方向--->"+mPhoneOrientation);
                    LogUtils.e("文件旋转方向--->"+result.rotation);

                    var rotation = 0;
                    // For orientations 0, 90, 180 and 270 the picture's own rotation is used; any
                    // other value leaves rotation at 0, and the bitmap is shown unrotated.
                    // Example: a result.rotation of 90 rotates the bitmap by 90 degrees with pivot
                    // (0, 0).
                    when (mPhoneOrientation) {
                        0 ->{
                            rotation = result.rotation;
                        }
                        90 -> {
                            rotation = result.rotation;
                        }

                        180 -> {
                            rotation = result.rotation;
                        }
                        270 -> {
                            rotation = result.rotation;
                        }
                    }
                    if(rotation!=0){
                        findViewById<PhotoView>(R.id.mPhotoView).setImageBitmap(ImageUtils.rotate(bitmap,rotation,0f,0f));
                    }else{
                        findViewById<PhotoView>(R.id.mPhotoView).setImageBitmap(bitmap);
                    }
                    findViewById<RelativeLayout>(R.id.mConfirmLay).visibility = View.VISIBLE;
                    findViewById<RelativeLayout>(R.id.mCancelLay).visibility = View.VISIBLE;
                    // The snapshot is taken while mPhotoView is still visible. mPhotoView is then
                    // hidden, so the screen keeps only the crop stored in mPreviewImg, which
                    // onIdentify later attaches to each plate.
                    mPreviewImg = getBitmap(findViewById<ImageView>(R.id.mPreViewLay));
                    findViewById<ImageView>(R.id.mPreViewLay).setImageBitmap(mPreviewImg)
                    findViewById<PhotoView>(R.id.mPhotoView).visibility = View.GONE;
                }
            }
        })
    }

    /**
     * Renders the whole window and cuts out the rectangle the view occupies. Example: a 300×200
     * view at window position (20, 100) gives the region x 20–320, y 100–300 of the window image.
     */
    private  fun getBitmap(view:View ): Bitmap
    {
      var bitmap =  ImageUtils.view2Bitmap(window.decorView)
        val outWidth=view.width;
        val outHeight=view.height;
        val location=IntArray(2);
        view.getLocationInWindow(location);
         bitmap = ImageUtils.clip(bitmap,location[0],location[1],outWidth,outHeight);
        return  bitmap
    }

    /**
     * Undoes the preview state set in onFileReady: the camera and shutter are shown, confirm,
     * cancel and PhotoView are hidden, and the crop is cleared.
     */
    private fun showCamera() {
        findViewById<CameraView>(R.id.mCameraView).open();
        findViewById<CameraView>(R.id.mCameraView).visibility = View.VISIBLE;
        findViewById<RoundedImageView>(R.id.mTakePic).visibility = View.VISIBLE;
        findViewById<PhotoView>(R.id.mPhotoView).visibility = View.GONE;
        findViewById<RelativeLayout>(R.id.mConfirmLay).visibility = View.GONE;
        findViewById<RelativeLayout>(R.id.mCancelLay).visibility = View.GONE;
        findViewById<ImageView>(R.id.mPreViewLay).setImageBitmap(null)
    }
    private val mUploadList = java.util.ArrayList<BatchPlateEntity>();
    private lateinit var mPreviewImg: Bitmap

    override fun onIdentify(result: PlateOcrListResp.Data?) {
       // A null or empty list leaves the screen on the preview and posts nothing.
       if(result?.list != null && result?.list!!.isNotEmpty()){
           for(bean in result!!.list!!){
               // Each plate number becomes its own entity, and all of them share the same preview
               // bitmap and the image url from the response.
               var bean1 = BatchPlateEntity(mPreviewImg)
               bean1.remotePath = result.url
               bean1.plateNumber = bean
               mUploadList.add(bean1)
           }
           // Posted sticky so BatchScanResultActivity receives the list after it starts; finishing
           // here removes the scanner from the back stack.
           BusUtils.postSticky("BATCH_SCAN_RESULT",mUploadList)
           startActivity(BatchScanResultActivity::class.java)
           finish()
       }
    }

    companion object {
        /**
         * Starts with an empty Bundle, so the scanner takes no extras.
         */
        fun startActivity() {
            var params = Bundle()
            ActivityUtils.startActivity(params,BatchScanActivity::class.java)
        }
    }
}
