/*
 * Shows a list of scan log entries that arrive through a sticky bus event tagged GOOD_INFO_RECORD.
 * initData builds the RecyclerView and its adapter over mDataList. onGetScanInfo then replaces
 * that list's contents whenever an event carries a non-empty log list.
 */
package net.rennetec.dismantling.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.BusUtils
import kotlinx.android.synthetic.main.fragment_good_info_record.*
import net.rennetec.base.BaseFragment
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.ScanResp
import net.rennetec.dismantling.event.GoodInfoEvent
import net.rennetec.dismantling.ui.adapter.ScanResultAdapter

/**
 *
 * 扫描结果
 *
 */
class GoodInfoRecordFragment : BaseFragment() {


    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, never replaced.
     */
    private val mDataList = ArrayList<ScanResp.LogItem>()
    private lateinit var mDataAdapter: ScanResultAdapter

    override fun bindLayout(): Int {
        return R.layout.fragment_good_info_record
    }


    override fun requestData() {

    }
    override fun initData(bundle: Bundle?) {
        initAdapter()
    }
    override fun initView(view: View?) {

    }


    private fun initAdapter() {

        mDataRv.layoutManager = LinearLayoutManager(mActivity)

        mDataAdapter = ScanResultAdapter(mDataList)

        mDataRv.adapter = mDataAdapter
    }


    /**
     * 用扫描记录刷新列表
     * */
    @BusUtils.Bus(tag = "GOOD_INFO_RECORD", sticky = true)
    fun onGetScanInfo(event: GoodInfoEvent) {

        val identify = event.info?.identify
        // A null info, a null identify or an empty logs list leaves the current rows untouched, so
        // an empty event never wipes earlier results.
        if (identify != null && identify.logs.isNotEmpty()) {
            mDataList.clear()
            mDataList.addAll(identify.logs)
            mDataAdapter.setList(mDataList)
        }

    }
}
