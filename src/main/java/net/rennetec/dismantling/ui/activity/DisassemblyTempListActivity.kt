/*
 * Shows a searchable, paged list of dismantle templates and returns the chosen template's parts to
 * whoever opened it. The presenter loads pages by search text and page number. Pull-to-refresh,
 * searching and clearing the search all go through resetIndex to start again at page 1, and
 * load-more moves one page forward until totalPage is reached. A row button asks the presenter to
 * check the template against the task taken from a sticky bus event; when the check passes, the
 * parts are posted on the bus and the screen closes. pendingReset holds back a restart requested
 * while a load-more page is in flight, and each completion path finishes the loading state before
 * replaying it.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.hjq.bar.TitleBar
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.CarDisassemblyListResp
import net.rennetec.dismantling.data.response.DismantleTempListResp
import net.rennetec.dismantling.event.DistributionEvent
import net.rennetec.dismantling.mvp.presenter.DisassemblyTempListPresenter
import net.rennetec.dismantling.mvp.view.DisassemblyTempListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.DisassemblyTempListAdapter
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.widget.ClearEditText

/**
 * 名称：拆解模板列表界面
 */
class DisassemblyTempListActivity : BaseMvpActivity<DisassemblyTempListPresenter>(),
    DisassemblyTempListView {

    private lateinit var mDataAdapter: DisassemblyTempListAdapter
    private val mDataList = arrayListOf<DismantleTempListResp.Data>()
    /**
     * Page numbers start at 1; every restart sets this back to 1 before requesting.
     */
    private var mCurrentIndex = 1
    /**
     * Taken from the latest response and stays 0 until the first page arrives.
     */
    private var mTotalPage = 0
    /**
     * Stays null until the sticky event is delivered; while it is null the row button does
     * nothing.
     */
    private var mTask: CarDisassemblyListResp.Data? = null
    /**
     * Set on every row child click, and read with !! in finishChoose.
     */
    private var mData: DismantleTempListResp.Data? = null
    private var pendingReset = false

    override fun bindLayout() = R.layout.activity_disassembly_temp_list

    override fun createPresenter() = DisassemblyTempListPresenter()

    override fun initTitle() {
        findViewById<TitleBar>(R.id.mTitleLay).setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        findViewById<SwipeRefreshLayout>(R.id.mRefreshLay).setOnRefreshListener {
            resetIndex()
        }
        findViewById<ClearEditText>(R.id.mSearchInput).setActionListener(object : ClearEditText.IActionCallBack {
            override fun onSearchAction(key: String?) {
                resetIndex()
            }

            override fun onDeleteAction() {
                resetIndex()
            }
        })
    }

    override fun doBusiness(bundle: Bundle?) {
        initAdapter()
        getData()
    }

    @BusUtils.Bus(tag = "CHOOSE_DISMANTLE_TEMP", sticky = true)
    fun onGetPartInfo(event: DistributionEvent) {
        // Removing the sticky event stops it from being delivered again later.
        BusUtils.removeSticky("CHOOSE_DISMANTLE_TEMP")
        mTask = event.singleTask
    }

    override fun onNetError(error: NetError?) {
        super.onNetError(error)
        finishGetData()
        // finishGetData has already ended the load-more state, so the deferred resetIndex passes
        // its isLoading check and actually reloads.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
        }
    }

    /**
     * 获取数据列表的回调
     */
    override fun onGetDataList(result: DismantleTempListResp?) {
        finishGetData()
        // This response belongs to the page that was in flight when the restart was asked for, so
        // it is dropped and page 1 is loaded instead.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            return
        }
        result?.let {
            it.data?.let { data ->
                if (mCurrentIndex == 1) {
                    mDataList.clear()
                }
                mTotalPage = it.totalPage
                mDataList.addAll(data)
                mDataAdapter.setList(mDataList)
            }
        }
    }

    /**
     * 校验模板的回调
     */
    override fun onCheckSuccess(errMsg: String?) {
        // An empty message means the check raised no warning, so the template is taken without
        // asking.
        if (StringUtils.isEmpty(errMsg)) {
            finishChoose()
            return
        }
        // A non-empty message is shown for confirmation; only the confirm button takes the
        // template, and the other button just closes the dialog.
        DialogUtils.getConfirmDialog("你确定要选择此模板吗?",
            errMsg,
            "确认",
            DialogBtnClickListener { dialog, _, _ ->
                dialog?.dismiss()
                finishChoose()
            },
            "重新选择",
            DialogBtnClickListener { dialog, _, _ ->
                dialog.dismiss()
            }
        )?.showInActivity(this)
    }

    /**
     * 获取模板数据
     */
    private fun getData() {
        mPresenter.getData(this, findViewById<ClearEditText>(R.id.mSearchInput).getSearchText(), mCurrentIndex)
    }

    /**
     * 发送所选模板的配件并关闭界面
     */
    private fun finishChoose() {
        // This relies on a row having been clicked and on that template having non-null
        // carloadParts.
        BusUtils.post("FINISH_CHOOSE_DISMANTLE_TEMP", mData!!.carloadParts!!)
        finish()
    }

    /**
     * 初始化Adapter
     */
    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.mDataRv).layoutManager = LinearLayoutManager(this)
        mDataAdapter = DisassemblyTempListAdapter(mDataList)
        mDataAdapter.setOnItemChildClickListener { _, view, position ->
            mData = mDataList[position]
            when (view?.id) {
                R.id.mItemBtn -> {
                    mTask?.let { mPresenter.checkData(mData!!, it) }
                }
            }
        }
        findViewById<RecyclerView>(R.id.mDataRv).adapter = mDataAdapter
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
        mDataAdapter.loadMoreModule.setOnLoadMoreListener {
            // With totalPage 3, page 2 requests page 3, while page 3 gives 0 and shows the no-more
            // message.
            if (mTotalPage - mCurrentIndex > 0) {
                mCurrentIndex++
                getData()
            } else {
                finishGetData()
                // The loading state has just ended here, so a restart held back earlier can now
                // run.
                if (pendingReset) {
                    pendingReset = false
                    resetIndex()
                }
                ToastUtils.showShort("没有更多了")
            }
        }
    }

    /**
     * 重置页码并重新加载数据
     */
    fun resetIndex() {
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            pendingReset = true
            return
        }
        mCurrentIndex = 1
        // The shown rows are cleared before the request so stale results do not stay visible while
        // page 1 loads.
        mDataList.clear()
        mDataAdapter.setList(mDataList)
        getData()
    }

    /**
     * 结束刷新和加载更多状态
     */
    private fun finishGetData() {
        finishFresh(findViewById<SwipeRefreshLayout>(R.id.mRefreshLay))
        // Only an active load-more is ended, so a plain refresh leaves the load-more module alone.
        if (mDataAdapter.loadMoreModule.isLoading) {
            mDataAdapter.loadMoreModule.loadMoreEnd(true)
        }
    }
}
