/*
 * Same screen logic as the model chooser, but listening on the "CHOOSE_SERIES_LIST" bus tag. A
 * RecyclerView with a SuspensionDecoration and an IndexBar all share one mDataList, which each
 * accepted event clears and refills before pushing it to the adapter, the index bar and the
 * decoration. A tapped row is posted on "CHOOSE_BRAND_CALL_BACK". The lateinit adapter and
 * decoration are created in initData, so an event delivered before that would throw.
 */
package net.rennetec.dismantling.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ColorUtils

import net.rennetec.base.BaseFragment
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.ChooseBrandResp
import net.rennetec.dismantling.event.ChooseBrandEvent
import net.rennetec.dismantling.ui.adapter.ChooseBrandAdapter
import net.rennetec.suspension.SuspensionDecoration
import net.rennetec.widget.IndexBar.IndexBar

class ChooseSeriesFragment : BaseFragment() {

    /**
     * Shared by reference with the adapter and decoration; mutated in place by the event handler.
     */
    private val mDataList = mutableListOf<ChooseBrandResp.Data>()
    private lateinit var mDataAdapter: ChooseBrandAdapter
    private lateinit var mDecoration: SuspensionDecoration

    override fun bindLayout(): Int {
        return R.layout.fragment_choose_brand
    }

    override fun initView(view: View?) {

    }

    override fun requestData() {

    }

    override fun initData(bundle: Bundle?) {
        initAdapter()
    }

    private fun initAdapter() {
        requireView().findViewById<RecyclerView>(R.id.mDataRv).apply {
            layoutManager = LinearLayoutManager(mActivity)
            mDataAdapter = ChooseBrandAdapter(mDataList)
            // Posts the tapped entry itself; position maps straight into mDataList because the
            // adapter was built on it.
            mDataAdapter.setOnItemClickListener { adapter, view, position ->
                BusUtils.post("CHOOSE_BRAND_CALL_BACK", mDataList[position])
            }
            this.adapter = mDataAdapter
            mDecoration = SuspensionDecoration(mActivity, mDataList)
                .setColorTitleBg(ColorUtils.getColor(R.color.color_bg_f1))
                .setColorTitleFont(ColorUtils.getColor(R.color.color_text_33))
            addItemDecoration(mDecoration)
        }
        // The IndexBar reuses the RecyclerView's LinearLayoutManager, set earlier in this method,
        // so the cast relies on that order.
        requireView().findViewById<IndexBar>(R.id.mIndexBar)
            .setPressedShowTextView(requireView().findViewById(R.id.mIndexBarHint))
            .setNeedRealIndex(true)
            .setLayoutManager(requireView().findViewById<RecyclerView>(R.id.mDataRv).layoutManager as LinearLayoutManager)
    }

    /**
     * 获取系列
     * @param event ChooseBrandEvent
     */
    @BusUtils.Bus(tag = "CHOOSE_SERIES_LIST")
    fun onGetDataList(event: ChooseBrandEvent) {
        // A null brand leaves the current list untouched.
        if (event.brand != null) {
            mDataList.clear()
            mDataList.addAll(event.dataList)
            mDataAdapter.setList(mDataList)
            // The index bar is given the refreshed list and redrawn; the decoration follows on the
            // next line.
            requireView().findViewById<IndexBar>(R.id.mIndexBar).setSourceData(mDataList).invalidate()
            mDecoration.setData(mDataList)
        }
    }
}
