/*
 * Plays audio from a path through one shared MediaPlayer and reports start and finish to the most
 * recent IAudioListener. play stores the listener, stops current playback, resets the player, sets
 * the source and prepares asynchronously. onPrepared then starts playback and calls onStart, and
 * completion calls onFinish.
 */
package net.rennetec.dismantling.utils

import android.media.AudioAttributes
import android.media.MediaPlayer
import com.blankj.utilcode.util.LogUtils
import net.rennetec.dismantling.interfaces.IAudioListener

class AudioPlayer private constructor() : MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private var mMediaPlayer: MediaPlayer? = null
    private var mListener: IAudioListener? = null

    init {
        init()
    }

    /**
     * Calling init again releases the old player and builds a fresh one with the same callbacks
     * and attributes.
     */
    fun init() {
        if (null != mMediaPlayer) {
            mMediaPlayer?.release()
            mMediaPlayer = null
        }
        mMediaPlayer = MediaPlayer()
        mMediaPlayer?.setOnPreparedListener(this)
        mMediaPlayer?.setOnCompletionListener(this)
        mMediaPlayer?.setOnErrorListener(this)
        mMediaPlayer?.setAudioAttributes(
            AudioAttributes.Builder().setContentType(
                AudioAttributes.CONTENT_TYPE_MUSIC
            ).build()
        )
    }

    fun play(path: String, listener: IAudioListener) {
        // The listener is replaced before stop() runs, so the onFinish that stop() sends goes to
        // this new listener.
        mListener = listener
        try {
            stop()
            mMediaPlayer?.reset()
            mMediaPlayer?.setDataSource(path)
            mMediaPlayer?.prepareAsync()
        } catch (e: Throwable) {
            LogUtils.e(e)
        }
    }

    fun isPlaying(): Boolean {
        return mMediaPlayer?.isPlaying ?: false
    }

    fun stop() {
        // onFinish fires only if audio was actually playing. An idle or still-preparing player
        // gets no callback.
        if (mMediaPlayer?.isPlaying == true) {
            mMediaPlayer?.stop()
            mListener?.onFinish()
        }
    }

    override fun onPrepared(mp: MediaPlayer) {
        mMediaPlayer?.start()
        mListener?.onStart()
    }

    override fun onCompletion(mp: MediaPlayer) {
        mListener?.onFinish()
    }

    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        // Returning false makes MediaPlayer also call onCompletion, so an error still reaches the
        // listener as onFinish.
        return false
    }

    companion object {
        /**
         * A single instance is created on first access, with creation synchronized across threads.
         */
        val instance: AudioPlayer by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AudioPlayer()
        }
    }
}
