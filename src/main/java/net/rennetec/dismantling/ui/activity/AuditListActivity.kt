/*
 * Shows a paged, searchable list of audit records and opens a detail screen for a tapped row.
 * Swipe-to-refresh, search, clearing the search, changing the radio filter and the REFRESH_DATA
 * bus event all go through resetIndex. Reaching the end of the list goes through the load-more
 * listener instead, and both paths call getData. Replies land in onGetDataList or onNetError,
 * which stop both loading indicators and then run any reset that was held back.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.hjq.bar.TitleBar
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.AuditListResp
import net.rennetec.dismantling.mvp.presenter.AuditListPresenter
import net.rennetec.dismantling.mvp.view.AuditListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.AuditListAdapter
import net.rennetec.dismantling.widget.ClearEditText

/**
 * Paged list: pageIndex is 1-based and totalPage comes from each kept response; any new query
 * starts again from page 1.
 */
class AuditListActivity : BaseMvpActivity<AuditListPresenter>(), AuditListView {

	private var pageIndex = 1
	private var totalPage = 0
	private val mDataList: ArrayList<AuditListResp.Data> = ArrayList()
	private lateinit var mDataAdapter: AuditListAdapter
	/**
	 * Set when a reset arrives while a load-more page is in flight; whichever of onGetDataList,
	 * onNetError or the load-more end branch runs next clears it and performs the reset.
	 */
	private var pendingReset = false

	override fun bindLayout(): Int = R.layout.activity_audit_list

	override fun createPresenter(): AuditListPresenter = AuditListPresenter()

	override fun initTitle() {
		findViewById<TitleBar>(R.id.mTitleLay).setOnTitleBarListener(this)
	}

	override fun initView(savedInstanceState: Bundle?, contentView: View?) {
		findViewById<SwipeRefreshLayout>(R.id.mRefreshLay).setOnRefreshListener { resetIndex() }
		findViewById<ClearEditText>(R.id.mSearchInput).setActionListener(object : ClearEditText.IActionCallBack {
			override fun onSearchAction(key: String?) = resetIndex()
			override fun onDeleteAction() = resetIndex()
		})
		findViewById<RadioGroup>(R.id.mSearchGroup).setOnCheckedChangeListener { _, _ -> resetIndex() }
	}

	override fun doBusiness(bundle: Bundle?) {
		initAdapter()
		getData()
	}

	private fun initAdapter() {
		findViewById<RecyclerView>(R.id.mDataRv).layoutManager = LinearLayoutManager(this)

		mDataAdapter = AuditListAdapter(mDataList)
		// Stops load-more from firing when the first page does not fill the screen.
		mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
		mDataAdapter.loadMoreModule.setOnLoadMoreListener {
			// Another page is fetched only while pages remain. With totalPage 3 and pageIndex 2
			// the difference is 1, so page 3 is requested; at pageIndex 3 it is 0 and the list
			// ends.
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
		mDataAdapter.setOnItemClickListener { _, _, position ->
			val item = mDataList[position]
			AuditDetailActivity.startActivity(item.id, item.status != "0")
		}
		findViewById<RecyclerView>(R.id.mDataRv).adapter = mDataAdapter
		mDataAdapter.setEmptyView(R.layout.layout_empty_data)
	}

	fun getData() {
		val typeGroup = findViewById<RadioGroup>(R.id.mSearchGroup)
		val searchInput = findViewById<ClearEditText>(R.id.mSearchInput)
		// The checked radio id, page and search text are read at call time, so every request,
		// including load-more, uses the controls' current state.
		mPresenter.getData(this, typeGroup.checkedRadioButtonId, pageIndex, searchInput.searchText)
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
		// Load-more is ended only when it is active, and true is passed to loadMoreEnd.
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

	override fun onGetDataList(result: AuditListResp?) {
		finishGetData()
		// A reset was asked for while this page loaded, so its data is dropped and page 1 is
		// fetched again with the current filters.
		if (pendingReset) {
			pendingReset = false
			resetIndex()
			return
		}
		// Page 1 replaces the list, and later pages are appended to the same list the adapter
		// holds.
		if (pageIndex == 1) mDataList.clear()
		totalPage = result?.totalPage!!
		mDataList.addAll(result.data!!)
		mDataAdapter.setList(mDataList)
	}

}
