/*
 * Shows dismantling records page by page, filtered by the checked radio button and the search
 * text, and opens ChooseDismantlingActivity for a tapped record. The tapped record is also posted
 * as a sticky BusUtils event "ADD_CHOOSE_DISMANTLING", and this screen stays open. Refresh,
 * search, filter changes and a "REFRESH_DATA" bus post all call resetIndex, which restarts at page
 * 1. Load-more steps pageIndex toward totalPage. onGetDataList and onNetError end the loading
 * states and run any reset that was deferred while a load-more was in flight.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils

import kotlinx.android.synthetic.main.activity_choose_dismantling_list.*

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.CarInfoResp
import net.rennetec.dismantling.data.response.ChooseDismantlingListResp
import net.rennetec.dismantling.mvp.presenter.ChooseDismantlingListPresenter
import net.rennetec.dismantling.mvp.view.ChooseDismantlingListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.ChooseDismantlingListAdapter
import net.rennetec.dismantling.widget.ClearEditText

class ChooseDismantlingListActivity :BaseMvpActivity<ChooseDismantlingListPresenter>(),ChooseDismantlingListView {


    /**
     * Created in initAdapter, called from doBusiness; any earlier resetIndex or finishGetData call
     * would find it uninitialised.
     */
    private lateinit var mDataAdapter : ChooseDismantlingListAdapter

    // 数据总页数
    private var totalPage = 0
    // 数据起始页
    private var pageIndex = 1
    // 数据列表
    private val mDataList = ArrayList<CarInfoResp.Data>()
    /**
     * Records a reset asked for while a load-more page was pending, so it can run once that page
     * or its error arrives.
     */
    private var pendingReset = false

    override fun bindLayout(): Int {
        return R.layout.activity_choose_dismantling_list
    }

    override fun createPresenter(): ChooseDismantlingListPresenter {
        return ChooseDismantlingListPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        mRefreshLay.setOnRefreshListener {
            resetIndex()
        }

        mSearchInput.setActionListener(object : ClearEditText.IActionCallBack {
            // 键盘搜索
            override fun onSearchAction(key: String) {
                resetIndex()
            }

            // 删除按钮搜索
            override fun onDeleteAction() {
                resetIndex()
            }

        })

        mSearchGroup.setOnCheckedChangeListener { _, _->
            resetIndex()
        }
    }

    override fun doBusiness(bundle: Bundle?) {
        initAdapter()

        getData()
    }


    /**
     * 初始化适配器
     */
    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)

        // 配置适配器
        mDataAdapter = ChooseDismantlingListAdapter(mDataList)
        // 不满一页时不自动加载更多
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false

        mDataAdapter.loadMoreModule.setOnLoadMoreListener {
            // Example: totalPage 5, pageIndex 5 gives 0, so no request is made and the "no more"
            // toast shows; pageIndex 4 would fetch page 5.
            if (totalPage - pageIndex > 0) {
                pageIndex++
                getData()
            } else {
                finishGetData()
                // Running the deferred reset here, after finishGetData, means resetIndex no longer
                // sees an active load-more and reloads instead of deferring again.
                if (pendingReset) {
                    pendingReset = false
                    resetIndex()
                }
                ToastUtils.showShort("没有更多了")
            }
        }

        mDataAdapter.setOnItemClickListener { _, _, position ->
            val data = mDataList[position]
            // Only handleId is passed to the next screen; the full row travels through the sticky
            // event below.
            val handleId = data.handleId
            // Detail mode only when the chosen option is checked.
            val showCustomer = mSearchGroup.checkedRadioButtonId==R.id.rb_check
            // showCustomer is true only when rb_check is the checked filter button.
            ChooseDismantlingActivity.startActivity(handleId,showCustomer)
            // Sticky, so the row is still delivered to a subscriber that registers after this
            // post, such as the screen just started.
            BusUtils.postSticky("ADD_CHOOSE_DISMANTLING",data)
        }


        mDataRv.adapter = mDataAdapter
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)


    }

    /**
     * 重置为第一页数据
     */
    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            pendingReset = true
            return
        }
        // The same path serves pull-to-refresh, search, filter changes and a "REFRESH_DATA" bus
        // post, so each of them starts again from page 1.
        pageIndex = 1
        mDataList.clear()
        // Pushing the empty list clears the old rows on screen before page 1 is fetched.
        mDataAdapter.setList(mDataList)
        getData()
    }

    /**
     * 获取数据
     */
    fun getData() {
        // Sends the checked filter id, the page number and the search text as they stand at the
        // moment of the call.
        mPresenter.getData(this, mSearchGroup.checkedRadioButtonId, pageIndex, mSearchInput.searchText)
    }

    /**
     * 结束数据获取，关闭刷新、加载中状态
     */
    private fun finishGetData() {
        finishFresh(mRefreshLay)
        // loadMoreEnd(true) is called only while load-more is active; a refresh answer leaves the
        // load-more state alone.
        if (mDataAdapter.loadMoreModule.isLoading) {
            mDataAdapter.loadMoreModule.loadMoreEnd(true)
        }
    }

    /**
     * Http请求错误
     */
    override fun onNetError(error: NetError?) {
        super.onNetError(error)
        // Failures end the spinners just as successes do, and a pending reset is carried out
        // rather than dropped.
        finishGetData()
        if (pendingReset) {
            pendingReset = false
            resetIndex()
        }
    }

    /**
     * 成功获取拆解列表
     */
    override fun onGetDataList(result: ChooseDismantlingListResp?) {
        finishGetData()
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            // The page that just arrived was asked for under the old filter or search, so it is
            // discarded and page 1 is requested.
            return
        }
        if (pageIndex == 1) {
            mDataList.clear()
        }
        // totalPage is updated on every answer, so a changed filter also changes how far load-more
        // may go; a null result, totalPage or data list throws NullPointerException.
        totalPage = result?.totalPage ?: throw NullPointerException()
        mDataList.addAll(result.data ?: throw NullPointerException())
        mDataAdapter.setList(mDataList)
    }


}
