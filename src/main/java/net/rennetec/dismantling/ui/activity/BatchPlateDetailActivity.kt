/*
 * Shows one batch plate record that arrives as a sticky bus event under "BATCH_PLATE_DETAIL". A
 * header sits above the plate list. It holds a summary text and a horizontal, snapping strip of
 * images, where tapping an image opens a preview dialog. doBusiness builds the list adapter, and
 * the header view and its adapter, so onGetDetail can fill them. onGetDetail reads mHeaderView and
 * mHeaderAdapter, which exist only after initAdapter has run.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import net.rennetec.assistant.common.CommonBaseActivity
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.request.AddBatchPlateReq
import net.rennetec.dismantling.data.response.BatchPlateListResp
import net.rennetec.dismantling.ui.adapter.BatchPlateDetailAdapter
import net.rennetec.dismantling.ui.adapter.BatchPlateDetailImgAdapter
import net.rennetec.dismantling.utils.DialogUtils

class BatchPlateDetailActivity : CommonBaseActivity() {

    /**
     * List adapter for the plate items, with the inflated header attached above them.
     */
    private lateinit var mDataAdapter: BatchPlateDetailAdapter
    /**
     * Adapter of the header's image strip, created inside getHeaderView.
     */
    private lateinit var mHeaderAdapter: BatchPlateDetailImgAdapter
    private lateinit var mHeaderView: View
    /**
     * Shared with mDataAdapter; onGetDetail clears it and refills it in place, then passes it back
     * through setList.
     */
    private val mDataList: MutableList<AddBatchPlateReq.Item> = mutableListOf()
    /**
     * Holds the header images; onGetDetail replaces it with a single entry.
     */
    private val mHeaderList: MutableList<ImageEntity> = mutableListOf()

    override fun bindLayout(): Int {
        return R.layout.activity_batch_plate_detail
    }

    override fun initTitle() {
        findViewById<TitleBar>(R.id.mTitleLay).onTitleBarListener = object : OnTitleBarListener {
            override fun onTitleClick(v: View?) {}

            override fun onLeftClick(v: View?) {
                onBackPressed()
            }

            override fun onRightClick(v: View?) {}
        }
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View) {}

    override fun doBusiness(bundle: Bundle?) {
        initAdapter()
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.mDataRv).layoutManager = LinearLayoutManager(this)
        mDataAdapter = BatchPlateDetailAdapter(mDataList)
        mDataAdapter.setHeaderView(getHeaderView())
        findViewById<RecyclerView>(R.id.mDataRv).adapter = mDataAdapter
    }

    private fun getHeaderView(): View {
        // Inflating against the RecyclerView without attaching gives the header layout params from
        // that parent, while the adapter adds it itself.
        mHeaderView = LayoutInflater.from(this)
            .inflate(
                R.layout.header_batch_plate_detail,
                findViewById<RecyclerView>(R.id.mDataRv),
                false
            )
        mHeaderView.findViewById<RecyclerView>(R.id.mHeaderRv).run {
            layoutManager = LinearLayoutManager(this@BatchPlateDetailActivity, RecyclerView.HORIZONTAL, false)
            mHeaderAdapter = BatchPlateDetailImgAdapter(mHeaderList)
            mHeaderAdapter.setOnItemClickListener { _, _, position ->
                DialogUtils.showPreviewDialog(
                    mHeaderList[position].displayUrl,
                    supportFragmentManager
                )
            }
            adapter = mHeaderAdapter
        }
        // Makes the image strip settle with the nearest image centred when a scroll stops.
        LinearSnapHelper().run {
            this.attachToRecyclerView(mHeaderView.findViewById(R.id.mHeaderRv))
        }
        return mHeaderView
    }

    /**
     * Being sticky, the event is delivered even if it was posted before this activity subscribed.
     */
    @Suppress("UNUSED")
    @BusUtils.Bus(tag = "BATCH_PLATE_DETAIL", sticky = true)
    fun onGetDetail(data: BatchPlateListResp.Data) {
        // Removing the sticky event keeps the same record from being delivered again to a later
        // subscriber.
        BusUtils.removeSticky("BATCH_PLATE_DETAIL")
        // Builds the header text line by line from the record's fields, ending with the label that
        // the image strip follows.
        SpanUtils.with(mHeaderView.findViewById<TextView>(R.id.mDescTxt))
            .appendLine("出入库类型 : " + data.statusString)
            .appendLine(data.typeString + data.handlerName)
            .appendLine("创建人 : " + data.createUserName)
            .appendLine("车牌数 : " + data.list.size + "个")
            .appendLine("交付时间 : " + data.createTime)
            .append("车牌全照片 : ")
            .create()
        mHeaderList.clear()
        // The record's image URL goes in as uploadUrl on one entity, which the strip shows and the
        // preview opens by its displayUrl.
        mHeaderList.add(
            ImageEntity().apply {
                uploadUrl = data.image
                name = "车牌图片"
                color = ColorUtils.getColor(R.color.white)
            }
        )
        mHeaderAdapter.setList(mHeaderList)
        // Replaces the plate rows with the record's list, so a repeated event does not add
        // duplicates.
        mDataList.run {
            clear()
            addAll(data.list)
        }
        mDataAdapter.setList(mDataList)
    }
}
