/*
 * Shows a paged, searchable list of rows whose buttons each open a separate add screen for the
 * row's id; tapping the name looks the row up by its code. Paging works like the audit list.
 * Refresh, search, clear and the REFRESH_DATA bus event call resetIndex, and load-more advances
 * pageIndex. Replies and errors stop both indicators before any held-back reset runs. Requests
 * carry only the page and the search text. A lookup reply comes back through onGetScanInfo, which
 * passes the result on to the goods info screen.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.hjq.bar.TitleBar
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.BatchEntryCarListResp
import net.rennetec.dismantling.data.response.ScanResp
import net.rennetec.dismantling.mvp.presenter.BatchEntryCarListPresenter
import net.rennetec.dismantling.mvp.view.BatchEntryCarListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.BatchEntryCarListAdapter
import net.rennetec.dismantling.widget.ClearEditText

class BatchEntryCarListActivity : BaseMvpActivity<BatchEntryCarListPresenter>(), BatchEntryCarListView {

	private var pageIndex = 1
	private var totalPage = 0
	private val mDataList: ArrayList<BatchEntryCarListResp.Data> = ArrayList()
	private lateinit var mDataAdapter: BatchEntryCarListAdapter
	/**
	 * Set when a reset arrives while load-more is in flight. It is consumed by the next reply, by
	 * the next error, or by the load-more end branch, which then runs the reset.
	 */
	private var pendingReset = false

	override fun bindLayout(): Int = R.layout.activity_batch_entry_car_list

	override fun createPresenter(): BatchEntryCarListPresenter = BatchEntryCarListPresenter()

	override fun initTitle() {
		findViewById<TitleBar>(R.id.mTitleLay).setOnTitleBarListener(this)
	}

	override fun initView(savedInstanceState: Bundle?, contentView: View?) {
		findViewById<SwipeRefreshLayout>(R.id.mRefreshLay).setOnRefreshListener { resetIndex() }
		findViewById<ClearEditText>(R.id.mSearchInput).setActionListener(object : ClearEditText.IActionCallBack {
			override fun onSearchAction(key: String?) = resetIndex()
			override fun onDeleteAction() = resetIndex()
		})
	}

	override fun doBusiness(bundle: Bundle?) {
		initAdapter()
		getData()
	}

	/**
	 * 初始化适配器
	 */
	private fun initAdapter() {

		findViewById<RecyclerView>(R.id.mDataRv).layoutManager = LinearLayoutManager(this)

		mDataAdapter = BatchEntryCarListAdapter(mDataList)
		mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
		mDataAdapter.loadMoreModule.setOnLoadMoreListener {
			// For example, with totalPage 4 and pageIndex 4 the difference is 0, so no request is
			// sent; the indicators are stopped and any held-back reset runs here, because no reply
			// will come to do it.
			if (totalPage - pageIndex > 0) {
				pageIndex++
				getData()
			} else {
				finishGetData()
				if (pendingReset) {
					pendingReset = false
					resetIndex()
				}
				ToastUtils.showShort("没有更多了")
			}
		}

		findViewById<RecyclerView>(R.id.mDataRv).adapter = mDataAdapter
		mDataAdapter.setEmptyView(R.layout.layout_empty_data)
		// Child clicks are dispatched by view id. The name starts a lookup with the row's
		// randomCode, and each button opens its own add screen for the row's id with the same two
		// flags.
		mDataAdapter.setOnItemChildClickListener { _, view, position ->
			val item = mDataList[position]
			when (view.id) {
				R.id.mItemName -> mPresenter.getScanInfo(this, item.randomCode)
				R.id.mItemBtn1 -> AddWeightActivity.startActivity(item.id, false, true)
				R.id.mItemBtn2 -> AddRubbingActivity.startActivity(item.id, false, true)
				R.id.mItemBtn3 -> AddInspectionActivity.startActivity(item.id, false, true)
				R.id.mItemBtn4 -> AddReplenishActivity.startActivity(item.id, false, true)
				R.id.mItemBtn5 -> AddPretreatmentActivity.startActivity(item.id, false, true)
				R.id.mItemBtn6 -> AddDestructionActivity.startActivity(item.id, false, true)
				R.id.mItemBtn7 -> AddInboundActivity.startActivity(item.id, false, true)
				R.id.mItemBtn8 -> ChooseDismantlingActivity.startActivity(item.id, false, true)
			}
		}

	}

	private fun getData() {
		val searchInput = findViewById<ClearEditText>(R.id.mSearchInput)
		mPresenter.getData(this, pageIndex, searchInput.searchText)
	}

	@BusUtils.Bus(tag = "REFRESH_DATA")
	fun resetIndex() {
		// A page requested by load-more is still on its way; start over once it has arrived.
		if (mDataAdapter.loadMoreModule.isLoading) {
			pendingReset = true
			return
		}
		pageIndex = 1
		mDataList.clear()
		mDataAdapter.setList(mDataList)
		getData()
	}

	private fun finishGetData() {
		finishFresh(findViewById<SwipeRefreshLayout>(R.id.mRefreshLay))
		// Load-more is ended only when it is active, which keeps a plain swipe refresh from
		// touching the load-more state.
		if (mDataAdapter.loadMoreModule.isLoading) mDataAdapter.loadMoreModule.loadMoreEnd(true)
	}

	override fun onNetError(error: NetError?) {
		super.onNetError(error)
		finishGetData()
		if (pendingReset) {
			pendingReset = false
			resetIndex()
		}
	}

	override fun onGetDataList(result: BatchEntryCarListResp?) {
		// This is written before the pendingReset check, so even a reply that is then discarded
		// updates the count shown.
		findViewById<TextView>(R.id.mNumberHint).text = "搜索车辆台数 : ${result?.pageInfo?.total}"

		finishGetData()
		// A reply that arrived while a reset was waiting is dropped, and page 1 is requested
		// instead.
		if (pendingReset) {
			pendingReset = false
			resetIndex()
			return
		}
		// Page 1 replaces the list, and later pages are appended.
		if (pageIndex == 1) mDataList.clear()
		totalPage = result?.totalPage!!
		mDataList.addAll(result.data!!)
		mDataAdapter.setList(mDataList)
	}

	override fun onGetScanInfo(data: ScanResp.Data) {
		// When the lookup returns no result, nothing happens.
		data.result?.let {
			// The result is posted sticky before the screen starts, so the new activity can still
			// receive it after it subscribes.
			BusUtils.postSticky("SCAN_INFO", it)
			startActivity(GoodInfoActivity::class.java)
		}
	}
}
