/*
 * Lists brands in a RecyclerView with sticky section headers and a side index bar, all driven by
 * one backing list. The list arrives in a CHOOSE_BRAND_LIST bus event. Tapping a row posts the
 * chosen entry back under CHOOSE_BRAND_CALL_BACK.
 */
package net.rennetec.dismantling.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

import kotlinx.android.synthetic.main.fragment_choose_brand.*

import net.rennetec.base.BaseFragment
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.ChooseBrandResp
import net.rennetec.dismantling.event.ChooseBrandEvent
import net.rennetec.dismantling.ui.adapter.ChooseBrandAdapter
import net.rennetec.suspension.SuspensionDecoration
import net.rennetec.widget.IndexBar.IndexBar

class ChooseBrandFragment : BaseFragment() {
    /**
     * Shared by the adapter, the decoration and the index bar, so all three are refreshed after it
     * changes.
     */
    private val mDataList: ArrayList<ChooseBrandResp.Data> = ArrayList()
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
        mDataRv.layoutManager = LinearLayoutManager(mActivity)
        mDataAdapter = ChooseBrandAdapter(mDataList)
        mDataAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // A plain post, not sticky, so only subscribers registered at tap time receive the
                // choice.
                BusUtils.post("CHOOSE_BRAND_CALL_BACK", mDataList[position])
            }
        })
        mDataRv.adapter = mDataAdapter

        mDecoration = SuspensionDecoration(mActivity, mDataList)
            .setColorTitleBg(ColorUtils.getColor(R.color.color_bg_f1))
            .setColorTitleFont(ColorUtils.getColor(R.color.color_text_33))
        mDataRv.addItemDecoration(mDecoration)

        (mIndexBar as IndexBar).setPressedShowTextView(mIndexBarHint)//设置HintTextView
            .setNeedRealIndex(true)//设置需要真实的索引
            .setLayoutManager(mDataRv.layoutManager as LinearLayoutManager)
    }

    /**
     * Events without a brand are ignored and leave the current list as is; otherwise the contents
     * are replaced, not merged. The adapter and decoration are lateinit, so initAdapter must have
     * run first.
     */
    @BusUtils.Bus(tag = "CHOOSE_BRAND_LIST")
    fun onGetDataList(event: ChooseBrandEvent) {
        if (event.brand == null)
            return
        mDataList.clear()
        mDataList.addAll(event.dataList)
        mDataAdapter.setList(mDataList)
        // The index bar gets the new list, and invalidate forces it to redraw.
        mIndexBar.setSourceData(mDataList).invalidate()
        mDecoration.setData(mDataList)
    }
}
