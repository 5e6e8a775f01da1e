/*
 * Shows a paged list of messages; tapping one handles its push extras and marks it read locally
 * and through the presenter. doBusiness builds the adapter and requests page 1, with results
 * coming back through onGetDataList or onNetError. Load-more advances pageIndex until totalPage is
 * reached, and pull-to-refresh goes through resetIndex. A reset during an in-flight load-more page
 * is held in pendingReset and replayed after that page's callback.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import kotlinx.android.synthetic.main.activity_message_list.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.MessageListResp
import net.rennetec.dismantling.mvp.presenter.MessageListPresenter
import net.rennetec.dismantling.mvp.view.MessageListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.push.PushHandler
import net.rennetec.dismantling.ui.adapter.MessageListAdapter

/**消息列表*/
class MessageListActivity : BaseMvpActivity<MessageListPresenter>(), MessageListView {
    private lateinit var mDataAdapter: MessageListAdapter

    /** 总页数*/
    private var totalPage = 0

    /** 页码*/
    private var pageIndex = 1

    /**
     * Set by resetIndex while load-more is busy; the next result, error or no-more path clears it
     * and calls resetIndex.
     */
    private var pendingReset = false

    /**消息列表数据*/
    private val mDataList: ArrayList<MessageListResp.Data> = ArrayList()
    override fun bindLayout(): Int {
        return R.layout.activity_message_list
    }

    override fun createPresenter(): MessageListPresenter {
        return MessageListPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        mRefreshLay.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                resetIndex()
            }
        })
    }

    override fun doBusiness(bundle: Bundle?) {
        initAdapter()
        getData()
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        // The adapter shares mDataList, so edits to it followed by setList are shown.
        mDataAdapter = MessageListAdapter(mDataList)
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mDataAdapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // Example: totalPage 2 and pageIndex 2 give 0, so load-more ends; totalPage is 0
                // until the first response arrives.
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
        })
        mDataAdapter.setOnItemClickListener(object :OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val data = mDataList[position]
                // The extras are handled on every tap, while the read update below happens only
                // for an unread message.
                PushHandler.handlePush(mActivity,data.extras)
                if (!data.read){
                    // The row is marked read at once and redrawn without waiting for the
                    // readMessage request.
                    data.read = true
                    mDataList[position] = data
                    mPresenter.readMessage(this@MessageListActivity,data.id)
                    mDataAdapter.setList(mDataList)
                }
            }

        })
        mDataRv.adapter = mDataAdapter
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
    }

    private fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            pendingReset = true
            return
        }
        pageIndex = 1
        // Unlike the member list, the rows are cleared immediately, so the empty view can show
        // until page 1 arrives.
        mDataList.clear()
        mDataAdapter.setList(mDataList)
        getData()
    }

    fun getData() {
        // The reply comes back through onGetDataList or onNetError.
        mPresenter.getData(this, pageIndex)
    }

    private fun finishGetData() {
        finishFresh(mRefreshLay)
        if (mDataAdapter.loadMoreModule.isLoading) {
            mDataAdapter.loadMoreModule.loadMoreEnd(true)
        }
    }

    override fun onNetError(error: NetError?) {
        super.onNetError(error)
        // This must run before the replay below, or resetIndex would still see isLoading and defer
        // again.
        finishGetData()
        if (pendingReset) {
            pendingReset = false
            resetIndex()
        }
    }

    override fun onGetDataList(result: MessageListResp?) {
        finishGetData()
        // A stale page from before the reset is dropped and a fresh page 1 is requested.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            return
        }
        if (pageIndex == 1) {
            mDataList.clear()
        }
        // A null result or a null data list throws here.
        totalPage = result?.totalPage!!
        mDataList.addAll(result.data!!)
        mDataAdapter.setList(mDataList)
    }
}
