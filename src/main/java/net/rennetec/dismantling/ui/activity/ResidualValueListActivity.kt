/*
 * Shows a paged, searchable list of residual-value records under tabs held in a radio group, and
 * opens a record's detail when it is tapped. Pull-to-refresh, search, clearing the search box, tab
 * changes and the REFRESH_DATA bus event all lead to resetIndex, which restarts from page 1.
 * Load-more raises pageIndex until it reaches totalPage. A reset that arrives while a load-more
 * request is still running is held in pendingReset. It is replayed after that request succeeds,
 * fails or finds no further page.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_residual_value_list.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.ResidualValueListResp
import net.rennetec.dismantling.mvp.presenter.ResidualValueListPresenter
import net.rennetec.dismantling.mvp.view.ResidualValueListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.ResidualValueListAdapter
import net.rennetec.dismantling.widget.ClearEditText

class ResidualValueListActivity : BaseMvpActivity<ResidualValueListPresenter>(), ResidualValueListView {

    override fun bindLayout(): Int {
        return R.layout.activity_residual_value_list
    }

    override fun createPresenter(): ResidualValueListPresenter {
        return ResidualValueListPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // Each trigger reads the filters only when it fires, so the next request always uses the
        // current tab and search text.
        mRefreshLay.setOnRefreshListener { resetIndex() }
        mSearchInput.setActionListener(object :ClearEditText.IActionCallBack{
            override fun onSearchAction(key: String?) {
                resetIndex()
            }

            override fun onDeleteAction() {
                resetIndex()
            }
        })
        mSearchGroup.setOnCheckedChangeListener { group, checkedId -> resetIndex() }
    }

    override fun doBusiness(bundle: Bundle?) {
        initAdapter()
        getData()
    }


    private lateinit var mDataAdapter: ResidualValueListAdapter
    /**
     * Taken from every successful response, so it follows the latest filter.
     */
    private var totalPage = 0
    /**
     * One-based number of the page last requested.
     */
    private var pageIndex = 1
    private val mDataList = ArrayList<ResidualValueListResp.Data>()
    /**
     * Set only by resetIndex while load-more is busy, and cleared by whichever callback replays
     * it.
     */
    private var pendingReset = false
    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = ResidualValueListAdapter(mDataList)
        // Stops load-more from firing on its own when the first page does not fill the screen.
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mDataAdapter.loadMoreModule.setOnLoadMoreListener {
            // Example: with totalPage 3 and pageIndex 2, page 3 is fetched; at pageIndex 3 the
            // difference is 0 and the end branch runs.
            if (totalPage - pageIndex > 0) {
                pageIndex++
                getData()
            } else {
                finishGetData()
                // No request is sent on this branch, so onGetDataList will not run; the deferred
                // reset has to be replayed here.
                if (pendingReset) {
                    pendingReset = false
                    resetIndex()
                }
                ToastUtils.showShort("没有更多了")
            }
        }
        mDataAdapter.setOnItemClickListener { adapter, view, position ->
            val data = mDataList[position]
            // The flag is true only when the complete tab is selected.
            AddResidualValueActivity.startActivity(
                data.residualValueId,
                mSearchGroup.checkedRadioButtonId == R.id.rbTabComplete)
        }

        mDataRv.adapter = mDataAdapter
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
    }

    /**
     * ReturnCarDetailActivity posts this tag after a successful cancel, so this list reloads from
     * page 1.
     */
    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            pendingReset = true
            return
        }
        pageIndex = 1
        mDataList.clear()
        // Clears the visible rows before the first page is requested, so old results are not shown
        // with a new filter.
        mDataAdapter.setList(mDataList)
        getData()
    }

    fun getData() {
        mPresenter.getData(this, mSearchGroup.checkedRadioButtonId, pageIndex, mSearchInput.searchText)
    }

    private fun finishGetData() {
        finishFresh(mRefreshLay)
        // Ending load-more clears isLoading, which resetIndex checks before it resets directly.
        if (mDataAdapter.loadMoreModule.isLoading) {
            mDataAdapter.loadMoreModule.loadMoreEnd(true)
        }
    }

    override fun onNetError(error: NetError?) {
        super.onNetError(error)
        finishGetData()
        // A deferred reset is still carried out after a failed request.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
        }
    }

    override fun onGetDataList(result: ResidualValueListResp?) {
        finishGetData()
        // This page belongs to the old filter, so it is dropped and a fresh first page is
        // requested.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            return
        }
        // Page 1 replaces the rows and later pages are appended: page 2 of 3 adds to the rows of
        // page 1.
        if (pageIndex == 1) {
            mDataList.clear()
        }
        totalPage = result?.totalPage!!
        mDataList.addAll(result.data!!)
        mDataAdapter.setList(mDataList)
    }



}
