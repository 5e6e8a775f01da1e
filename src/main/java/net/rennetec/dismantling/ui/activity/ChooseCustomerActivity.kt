/*
 * Shows a paged customer list that can be searched and filtered, and lets the user pick one
 * customer: the tapped row is posted on the BusUtils tag "CHOOSE_CUSTOMER" and the screen closes.
 * Pull-to-refresh, the search actions, filter changes and returning to the screen all go through
 * resetIndex, which empties the list and asks the presenter for page 1. Load-more asks for the
 * next page while pageIndex is below totalPage. The presenter answers through onGetDataList or
 * onNetError, and both end the refresh and load-more states. pendingReset delays a reset asked for
 * during a load-more until that page's answer arrives, so a late page is never appended to a fresh
 * list.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils

import kotlinx.android.synthetic.main.activity_customer_list.*

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.CustomerListResp
import net.rennetec.dismantling.mvp.presenter.CustomerListPresenter
import net.rennetec.dismantling.mvp.view.CustomerListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.CustomerListAdapter
import net.rennetec.dismantling.widget.ClearEditText

/**
 *
 * 选择客户
 *
 */
class ChooseCustomerActivity : BaseMvpActivity<CustomerListPresenter>(), CustomerListView {
    companion object {
        /**
         * Starts this screen through ActivityUtils, with the flag stored in the extras bundle
         * under "IS_CHOOSE".
         */
        fun startActivity(isChoose : Boolean) {
            val bundle = Bundle()
            bundle.putBoolean("IS_CHOOSE",isChoose)
            ActivityUtils.startActivity(bundle, ChooseCustomerActivity::class.java)
        }
    }

    /**
     * Assigned only in initAdapter, which doBusiness calls, so resetIndex and finishGetData must
     * not run before that.
     */
    private lateinit var mDataAdapter : CustomerListAdapter

    // 数据总页数
    private var totalPage = 0
    // 数据列表
    private val mDataList = ArrayList<CustomerListResp.Data>()
    // 数据起始页
    private var pageIndex = 1
    /**
     * True when a reset was asked for during a load-more; whichever callback ends that request
     * clears it and runs the reset.
     */
    private var pendingReset = false

    override fun bindLayout(): Int {
        return R.layout.activity_customer_list
    }

    override fun createPresenter(): CustomerListPresenter {
        return CustomerListPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        mAddBtn.visibility = View.GONE

        mRefreshLay.setOnRefreshListener {
            resetIndex()
        }

        mSearchInput.setActionListener(object : ClearEditText.IActionCallBack{
            // 键盘搜索
            override fun onSearchAction(key: String) {
                resetIndex()
            }

            // 删除按钮搜索
            override fun onDeleteAction() {
                resetIndex()
            }

        })

        // Every change of the checked button reloads, because getData sends checkedRadioButtonId
        // as the filter.
        mSearchGroup.setOnCheckedChangeListener { _, _->
            resetIndex()
        }


    }

    override fun doBusiness(bundle: Bundle?) {
        initAdapter()

        getData()
    }

    /**
     * Reloads from page 1 when the user comes back to this screen.
     */
    override fun onRestart() {
        super.onRestart()
        resetIndex()
    }


    /**
     * 初始化适配器
     */
    private fun initAdapter () {
        mDataRv.layoutManager = LinearLayoutManager(this)

        // 配置适配器
        mDataAdapter = CustomerListAdapter(mDataList,true)
        // 不满一页时不自动加载更多
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false

        mDataAdapter.loadMoreModule.setOnLoadMoreListener {
            // Example: with totalPage 3 and pageIndex 2, page 3 is requested; with pageIndex 3 the
            // difference is 0, so nothing is fetched and load-more is ended instead.
            if (totalPage - pageIndex > 0) {
                pageIndex++
                getData()
            } else {
                finishGetData()
                // A reset deferred during this load-more can run now, because finishGetData has
                // just closed the load-more state that made resetIndex wait.
                if (pendingReset) {
                    pendingReset = false
                    resetIndex()
                }
                ToastUtils.showShort("没有更多了")
            }
        }

        mDataAdapter.setOnItemClickListener { _, _, position ->
            BusUtils.post("CHOOSE_CUSTOMER",mDataList[position])
            finish()
        }

        mDataRv.adapter = mDataAdapter
        // Shown by the adapter whenever the list has no rows, e.g. after a reset clears it and
        // before page 1 arrives.
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)

        
    }

    /**
     * 重置为第一页数据 
     */
    private fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            pendingReset = true
            return
        }
        pageIndex = 1
        // Pushing the emptied list at once removes the old rows while page 1 is loading.
        mDataList.clear()
        mDataAdapter.setList(mDataList)
        getData()
    }

    /**
     * 获取数据
     */
    fun getData() {
        // Sends the checked filter id, the current page and the search text; the two trailing true
        // arguments are passed as they stand.
        mPresenter.getData(
            this,
            mSearchGroup.checkedRadioButtonId,
            pageIndex,
            mSearchInput.searchText,
            true,
            true
        )
    }

    /**
     * 结束数据获取，关闭刷新、加载中状态
     */
    private fun finishGetData() {
        finishFresh(mRefreshLay)
        // Only a running load-more is closed with loadMoreEnd(true); a pull-to-refresh or first
        // load leaves the load-more state as it is.
        if (mDataAdapter.loadMoreModule.isLoading) {
            mDataAdapter.loadMoreModule.loadMoreEnd(true)
        }
    }

    /**
     * Http请求错误
     */
    override fun onNetError(error: NetError?) {
        super.onNetError(error)
        finishGetData()
        // After a failed request, a deferred reset is retried right away instead of being lost.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
        }
    }

    /**
     * 成功获取客户列表
     */
    override fun onGetDataList(result: CustomerListResp?) {
        finishGetData()
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            // Returning drops the page that just arrived, since it belongs to the old query;
            // resetIndex fetches page 1 again.
            return
        }
        // Page 1 replaces the rows and later pages append, so a refresh that arrives without a
        // preceding reset still does not duplicate rows.
        if (pageIndex == 1) {
            mDataList.clear()
        }
        // A null result, totalPage or data list throws NullPointerException; the refresh and
        // load-more states have already been ended above.
        totalPage = result?.totalPage ?: throw NullPointerException()
        mDataList.addAll(result.data ?: throw NullPointerException())
        mDataAdapter.setList(mDataList)
    }


}
