/*
 * Provides a chat input bar that switches between a text field and a tap-to-toggle voice recorder.
 * It reports typed text, recording progress and finished MP3 files to an IChatListener. Clicks
 * start or stop the Mp3Recorder, while the recorder's own callbacks flip isRecording, update the
 * button label and forward the elapsed count and output path to the listener.
 */
package net.rennetec.dismantling.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.TimeUtils
import com.czt.mp3recorder.Mp3Recorder

import kotlinx.android.synthetic.main.layout_chat.view.*

import net.rennetec.base.BaseActivity
import net.rennetec.dismantling.Constants
import net.rennetec.dismantling.R
import net.rennetec.dismantling.interfaces.IChatListener
import net.rennetec.dismantling.utils.ImageUtil

/**
 * 聊天载体
 */
class ChatLayout : RelativeLayout, View.OnClickListener, Mp3Recorder.Callback {

    private var mTime: Int = 0
    /**
     * Set only by the recorder callbacks onStart and onStop, not by the click, so it follows the
     * recorder's reported state.
     */
    private var isRecording = false
    private var mListener: IChatListener? = null
    private lateinit var mRecorder: Mp3Recorder
    /**
     * Path of the current recording; it is replaced on each start and handed to the listener in
     * onStop.
     */
    private var mFilePath = ""

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_chat, this)
        initView()
        // The recorder is skipped in layout preview mode, so mRecorder stays uninitialized there.
        if (!isInEditMode) {
            initRecorder()
        }
    }

    //设置监听器
    fun setListener(listener: IChatListener) {
        this.mListener = listener
    }

    /**
     * 初始化控件 设置监听
     */
    private fun initView() {
        findViewById<TextView>(R.id.mRecordBtn).setOnClickListener(this)
        findViewById<ImageView>(R.id.mChangeBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.mRecordFinishBtn).setOnClickListener(this)
    }

    /**
     * 初始化录音机
     */
    private fun initRecorder() {
        FileUtils.createOrExistsDir(Constants.AUDIO_DIR)
        // Registers this view to receive the recorder's start, progress and stop events.
        mRecorder = Mp3Recorder().setMaxDuration(60).setCallback(this)
    }

    /**
     * 开始录音
     */
    private fun startRecord() {
        // Names the file after the current time in milliseconds inside the directory initRecorder
        // created; an existing file at that path is deleted first.
        mFilePath = "${Constants.AUDIO_DIR}${TimeUtils.getNowMills()}.MP3"
        FileUtils.createFileByDeleteOldFile(mFilePath)
        mRecorder.setOutputFile(mFilePath).start()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mRecordBtn -> {//开始录音
                if (isRecording) {
                    // Tapping again while recording stops it; the listener gets the file only once
                    // the recorder calls onStop.
                    mRecorder.stop(3)
                } else {
                    startRecord()
                }
            }

            R.id.mChangeBtn -> {//切换状态
                // Exactly one of the text input and the record button is visible at a time, and
                // the icon is swapped with each switch.
                if (mInputLay.visibility == View.VISIBLE) {
                    mInputLay.visibility = View.GONE
                    mRecordBtn.visibility = View.VISIBLE
                    ImageUtil.loadImage(context, R.drawable.icon_chat_keyword, mChangeBtn)
                } else {
                    mInputLay.visibility = View.VISIBLE
                    mRecordBtn.visibility = View.GONE
                    ImageUtil.loadImage(context, R.drawable.icon_chat_voice, mChangeBtn)
                }
            }

            R.id.mRecordFinishBtn -> {//发送文字
                if (mListener != null) {
                    mListener?.onInput(mInput.text.toString())
                }
                mInput.text.clear()
                // The hosting context must be a BaseActivity; any other context makes this cast
                // throw.
                KeyboardUtils.hideSoftInput(context as BaseActivity)
            }
        }
    }

    override fun onReset() {}

    override fun onResume() {}

    override fun onPause() {}

    override fun onMaxDurationReached() {}

    override fun onRecording(duration: Double, volume: Double) {
        // Truncates to whole units of 1000, so a duration of 2500.0 gives 2; the last value is
        // kept for onStop.
        mTime = (duration / 1000).toInt()
        mListener?.onRecording(mTime)
    }

    override fun onStart() {
        isRecording = true
        mRecordBtn.text = "再次按下停止录音"
    }

    /**
     * 停止录音
     */
    override fun onStop(action: Int) {
        // Clears the recording state and sends mFilePath together with the last count reported by
        // onRecording.
        isRecording = false
        mRecordBtn.text = "按下录音"
        //录完就发出来 所以跳过了试听这个过程
        mListener?.onFinish(mFilePath, mTime)
    }


}
