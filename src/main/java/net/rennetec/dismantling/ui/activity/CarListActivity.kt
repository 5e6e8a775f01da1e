/*
 * Shows a paged, searchable list of cars. A pull-to-refresh, a search-box action or a change in
 * the radio group each restart from page 1, and load-more at the list end fetches the next page
 * while pages remain. Every request carries the checked radio id, the page index and the search
 * text to the presenter. Results come back through onGetDataList or onNetError, and both stop the
 * refresh and load-more indicators. A reset that arrives while a load-more is in flight is held in
 * pendingReset and replayed once that page's response or error has arrived.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.hjq.bar.TitleBar
import kotlinx.android.synthetic.main.activity_car_list.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.CarListResp
import net.rennetec.dismantling.mvp.presenter.CarListPresenter
import net.rennetec.dismantling.mvp.view.CarListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.CarListAdapter
import net.rennetec.dismantling.widget.ClearEditText

/**
 * 车辆列表
 */
class CarListActivity : BaseMvpActivity<CarListPresenter>(), CarListView {

    /**
     * Read from the launch bundle in doBusiness and passed to the adapter; it decides whether a
     * tap posts the car on "CHOOSE_CAR" and closes, or opens its detail screen.
     */
    private var isChoose = false
    private lateinit var mDataAdapter: CarListAdapter
    /**
     * Taken from the latest response; load-more goes on while totalPage - pageIndex > 0, e.g.
     * totalPage 3 and pageIndex 2 loads page 3, after which 3 - 3 = 0 stops it.
     */
    private var totalPage = 0
    private var pageIndex = 1
    private val mDataList = ArrayList<CarListResp.Data>()
    /**
     * Set by resetIndex during a load-more, then cleared and replayed in onGetDataList, onNetError
     * or the no-more-pages branch.
     */
    private var pendingReset = false

    companion object {
        const val IS_CHOOSE = "IS_CHOOSE"
        fun startActivity(isChoose: Boolean) {
            val bundle = Bundle()
            bundle.putBoolean(IS_CHOOSE, isChoose)
            ActivityUtils.startActivity(bundle, CarListActivity::class.java)
        }
    }


    override fun bindLayout(): Int {
        return R.layout.activity_car_list
    }

    override fun createPresenter(): CarListPresenter {
        return CarListPresenter()
    }

    override fun initTitle() {
        findViewById<TitleBar>(R.id.mTitleLay).setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        findViewById<SwipeRefreshLayout>(R.id.mRefreshLay).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                resetIndex()
            }

        })
        findViewById<ClearEditText>(R.id.mSearchInput).setActionListener(object : ClearEditText.IActionCallBack {
            override fun onDeleteAction() {
                resetIndex()
            }

            override fun onSearchAction(key: String?) {
                resetIndex()
            }

        })
        findViewById<RadioGroup>(R.id.mSearchGroup).setOnCheckedChangeListener { group, checkedId ->
            resetIndex()
        }
        setOnClickListener(mAddBtn)
    }

    override fun doBusiness(bundle: Bundle?) {
        if (bundle != null) {
            isChoose = bundle.getBoolean(IS_CHOOSE, false)
        }
        // The adapter must exist before any response arrives, because onGetDataList and resetIndex
        // both use mDataAdapter.
        initAdapter()
        getData()
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = CarListAdapter(mDataList, isChoose)
        mDataAdapter.run {
            // Keeps load-more from firing when the first page does not fill the screen.
            loadMoreModule.isEnableLoadMoreIfNotFullPage = false
            loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore() {
                    if (totalPage - pageIndex > 0) {
                        pageIndex++
                        getData()
                    } else {
                        // No pages are left, so the load-more state is closed here, and a reset
                        // deferred during it is run now.
                        finishGetData()
                        if (pendingReset) {
                            pendingReset = false
                            resetIndex()
                        }
                        ToastUtils.showShort("没有更多了")
                    }
                }

            })
            setOnItemClickListener { adapter, view, position ->
                val data = mDataList[position]
                if (isChoose) {
                    BusUtils.post("CHOOSE_CAR", data)
                    finish()
                } else {
                    CarDetailActivity.startActivity(data.id)
                }
            }
        }
        mDataRv.adapter = mDataAdapter
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
    }

    fun getData() {
        // The checked radio button id serves as the search filter alongside the page index and the
        // search text.
        mPresenter.getData(this, mSearchGroup.checkedRadioButtonId, pageIndex, mSearchInput.searchText)
    }

    /**
     * 查询
     */
    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            pendingReset = true
            return
        }
        // Clearing and showing the empty list first means that a slow page-1 response never
        // appears on top of old rows.
        pageIndex = 1
        mDataList.clear()
        mDataAdapter.setList(mDataList)
        getData()
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mAddBtn -> AddCustomerCarActivity.startActivity()
        }
    }

    /*列表回调*/

    private fun finishGetData() {
        finishFresh(mRefreshLay)
        if (mDataAdapter.loadMoreModule.isLoading) {
            // Every response path calls this, so an in-flight load-more is closed whether the page
            // succeeded or failed.
            mDataAdapter.loadMoreModule.loadMoreEnd(true)
        }
    }

    override fun onGetDataList(result: CarListResp?) {
        finishGetData()
        // A deferred reset means this page belongs to the old query, so it is dropped and page 1
        // is requested again.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            return
        }
        if (pageIndex == 1) {
            mDataList.clear()
        }
        // Both totalPage and data are force-unwrapped, so a response missing either one throws
        // here.
        totalPage = result!!.totalPage!!
        mDataList.addAll(result.data!!)
        mDataAdapter.setList(mDataList)
    }

    override fun onNetError(error: NetError?) {
        super.onNetError(error)
        finishGetData()
        if (pendingReset) {
            pendingReset = false
            resetIndex()
        }
    }
}
