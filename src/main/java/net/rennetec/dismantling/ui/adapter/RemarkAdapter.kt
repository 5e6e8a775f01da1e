/*
 * Lists enquiry remarks as text or voice rows chosen by each item's type, with a delete button
 * hidden in detail mode. Tapping a voice row plays its content through the shared AudioPlayer
 * instance; a single AnimationDrawable, loaded once, marks whichever row is playing, and
 * mCurrentIndex records which row's playback last started.
 */
package net.rennetec.dismantling.ui.adapter

import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.request.AddEnquiryReq
import net.rennetec.dismantling.interfaces.IAudioListener
import net.rennetec.dismantling.utils.AudioPlayer

class RemarkAdapter(
    data: MutableList<AddEnquiryReq.RemarkItem>,
    private val isDetail: Boolean = false
) :
    BaseMultiItemQuickAdapter<AddEnquiryReq.RemarkItem, BaseViewHolder>(data) {

    companion object {

        /**
         * Type values matched in convert and registered with their layouts in init.
         */
        const val TYPE_TEXT = 1
        const val TYPE_VOICE = 2
    }

    init {
        addItemType(TYPE_TEXT, R.layout.item_remark_text)
        addItemType(TYPE_VOICE, R.layout.item_remark_voice)
        addChildClickViewIds(R.id.mItemDelete)
    }

    /**
     * Stays -1 until a voice playback starts; then holds the data position of the item whose
     * playback last reported onStart.
     */
    private var mCurrentIndex = -1
    private lateinit var mAnimation: AnimationDrawable


    init {
        mAnimation = ResourceUtils.getDrawable(R.drawable.animation_play) as AnimationDrawable
    }

    override fun convert(holder: BaseViewHolder, item: AddEnquiryReq.RemarkItem) {
        holder.setGone(R.id.mItemDelete, isDetail)
        when (item.type) {
            TYPE_TEXT -> {
                holder.setText(2131231297, item.content)
            }

            TYPE_VOICE -> {
                // Voice rows show item.time followed by a ″ mark, while content holds the value
                // handed to AudioPlayer.play.
                holder.setText(2131231297, "${item.time} ″")

                val playView = holder.getView<ImageView>(R.id.mItemImage)
                // The listener is replaced on every bind, so it captures the current item and
                // image view; a row whose content is empty ignores taps.
                holder.itemView.setOnClickListener {
                    if (!StringUtils.isEmpty(item.content)) {
                        // While audio is playing, a tap stops it and resets this row's icon, then
                        // starts this item only if its position differs from mCurrentIndex, so
                        // tapping the row already playing just stops it.
                        if (AudioPlayer.instance.isPlaying()) {
                            AudioPlayer.instance.stop()
                            playView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_voice_3))

                            // indexOf returns the first element equal to item, so equal duplicate
                            // remarks share one position.
                            if (mCurrentIndex != data.indexOf(item)) {
                                AudioPlayer.instance
                                    .play(item.content!!, object : IAudioListener {
                                        override fun onStart() {
                                            mAnimation.start()
                                            playView.setImageDrawable(mAnimation)
                                            mCurrentIndex = data.indexOf(item)
                                        }

                                        override fun onFinish() {
                                            mAnimation.stop()
                                            playView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_voice_3))
                                        }

                                    })
                            }
                        } else {
                            AudioPlayer.instance
                                .play(item.content!!, object : IAudioListener {
                                    override fun onStart() {
                                        mAnimation.start()
                                        playView.setImageDrawable(mAnimation)
                                        mCurrentIndex = data.indexOf(item)
                                    }

                                    override fun onFinish() {
                                        mAnimation.stop()
                                        playView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_voice_3))
                                    }

                                })

                        }
                    }
                }
            }
        }
    }

    fun isDetail(): Boolean {
        return isDetail
    }


}
