/*
 * Shows a full-screen dialog that loads a vehicle's part tree for a disassembly task, lets the
 * user tick parts, and submits the ticked parts as the task's detail list. Task data comes in
 * through showDialog. getData reads it and chains a tree request and a status request before
 * filling PartTreeListAdapter. Each selection callback walks the whole tree with checkStatus to
 * sync mFooterList, which the footer adapter under the tree displays. The title bar's right button
 * sends mFooterList through checkData, and on success a REFRESH_DATA bus event is posted and the
 * dialog closes.
 */
package net.rennetec.dismantling.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.LoadingDialog
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BaseFragmentDialog
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.request.AssignTaskReq
import net.rennetec.dismantling.data.response.DisassemblyTaskDetailResp
import net.rennetec.dismantling.data.response.PartTreeListResp
import net.rennetec.dismantling.interfaces.ISelectListener
import net.rennetec.dismantling.net.api.InboundApi
import net.rennetec.dismantling.ui.adapter.PartTreeListAdapter
import net.rennetec.dismantling.ui.adapter.PartTreeListItemAdapter
import net.rennetec.dismantling.utils.DialogUtils
import okhttp3.Call

class ChoosePartTreeDialog : BaseFragmentDialog(), OnTitleBarListener {
    private lateinit var mFooterView: View

    private var mLoadingDialog: LoadingDialog? = null

    lateinit var mDataAdapter: PartTreeListAdapter
    private lateinit var mFooterAdapter: PartTreeListItemAdapter

    /**
     * Holds the root nodes from the tree request; both the adapter and checkStatus read this same
     * list.
     */
    val mDataList = ArrayList<PartTreeListResp.Data>()

    /**
     * Supplies vehicleId, fuelType, stockId and id to the requests; every read uses ?., so a null
     * value sends null parameters.
     */
    var mDetailData: DisassemblyTaskDetailResp.Data? = null

    /**
     * Holds one DetailListItem per selected node, matched to nodes by itemId; the footer adapter
     * displays it and checkData submits it.
     */
    private val mFooterList = ArrayList<DisassemblyTaskDetailResp.DetailListItem>()

    /**
     * 显示对话框
     */
    fun showDialog(manager: FragmentManager?, data: DisassemblyTaskDetailResp.Data?) {
        // mDetailData is assigned after super.showDialog; getData, started from initData, reads
        // it.
        super.showDialog(manager)
        mDetailData = data
    }

    /**
     * 创建加载的对话框
     */
    private fun createDialog() {
        // Built lazily once and reused for every submit; it cannot be dismissed by back or an
        // outside touch, so it stays until the request ends.
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog().middle().withMsg(true).cancelable(false)
                .cancelableOnTouchOutside(false).message("加载中...")
        }
    }

    override fun bindLayout(): Int {
        return R.layout.dialog_choose_part_tree
    }

    override fun getWidth(): Int {
        return ScreenUtils.getAppScreenWidth()
    }

    override fun getHeight(): Int {
        return ScreenUtils.getAppScreenHeight()
    }

    override fun cancelable(): Boolean {
        return true
    }

    override fun initView(contentView: View?) {
        requireView().findViewById<TitleBar>(R.id.mTitleLay).setOnTitleBarListener(this)
        createDialog()
    }

    override fun initData(savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.mDataRv).layoutManager =
            LinearLayoutManager(mContext)
        // onChoose ignores its argument and rescans the whole tree, so any ticks and unticks made
        // since the last call are reconciled in one pass.
        mDataAdapter = PartTreeListAdapter(object : ISelectListener<Any> {
            override fun onChoose(t: Any) {
                //选择零件列表项
                checkStatus(mDataList)
                mFooterAdapter.setList(mFooterList)
            }

            override fun onCancel() {

            }

        })
        // getFooterView also creates mFooterAdapter, which onChoose uses, so the footer must be
        // built here before any selection can fire.
        mDataAdapter.setFooterView(getFooterView())
        requireView().findViewById<RecyclerView>(R.id.mDataRv).adapter = mDataAdapter

        getData()
    }

    private fun getFooterView(): View {
        // Inflated against mDataRv with attachToRoot false, so it gets RecyclerView layout params
        // but is added to the list only through setFooterView.
        mFooterView = LayoutInflater.from(mContext).inflate(
            R.layout.footer_choose_part_tree,
            requireView().findViewById(R.id.mDataRv),
            false
        )
        mFooterView.findViewById<RecyclerView>(R.id.mFooterRv).layoutManager =
            LinearLayoutManager(mContext)
        mFooterAdapter = PartTreeListItemAdapter(mFooterList)
        mFooterView.findViewById<RecyclerView>(R.id.mFooterRv).adapter = mFooterAdapter

        return mFooterView
    }

    override fun onTitleClick(v: View?) {
    }

    override fun onLeftClick(v: View?) {
        dismissDialog()
    }

    override fun onRightClick(v: View?) {
        checkData()
    }

    /**
     * 遍历被选中的item及子item
     */
    private fun checkStatus(list: List<PartTreeListResp.Data>) {
        // For each node, a selected node missing from the footer is added and an unselected node
        // already listed is removed. Example: with an empty footer, ticking A adds it; unticking A
        // makes hasItemIndex return 0 and it is removed. Recursion reaches every depth, and a
        // parent and its children are each handled on their own.
        list.forEach {

            if (hasItemIndex(it) >= 0) {
                //如果已被添加到尾部则判断是否需要移除
                if (!it.isSelected) {
                    mFooterList.removeAt(hasItemIndex(it))
                }
            } else {
                //没有被添加
                if (it.isSelected) {
                    // New entries get type "1" and nums "1"; a node already listed keeps its
                    // existing entry unchanged.
                    val entity = DisassemblyTaskDetailResp.DetailListItem()
                    entity.type = "1"
                    entity.engineMark = it.engineMark
                    entity.itemId = it.id
                    entity.itemName = it.name
                    entity.nums = "1"
                    mFooterList.add(entity)
                }
            }

            if (it.children.isNotEmpty()) {
                checkStatus(it.children)
            } else {
                if (hasItemIndex(it) >= 0) {
                    //如果已被添加到尾部则判断是否需要移除
                    if (!it.isSelected) {
                        mFooterList.removeAt(hasItemIndex(it))
                    }
                } else {
                    //没有被添加
                    if (it.isSelected) {
                        val entity = DisassemblyTaskDetailResp.DetailListItem()
                        entity.type = "1"
                        entity.engineMark = it.engineMark
                        entity.itemId = it.id
                        entity.itemName = it.name
                        entity.nums = "1"
                        mFooterList.add(entity)
                    }
                }
            }
        }
    }

    /**
     * 零件是否已被添加
     */
    private fun hasItemIndex(partItem: PartTreeListResp.Data): Int {
        // Scans linearly for the first footer entry whose itemId equals the node id and returns
        // its position, or -1 when none matches or the footer is empty.
        var index = -1
        for (item in mFooterList) {
            if (partItem.id.equals(item.itemId)) {
                index = mFooterList.indexOf(item)
                break
            }
        }
        return index
    }

    /**
     * 获取零件树形列表
     */
    private fun getData() {
        // Parameters are null when mDetailData is null.
        InboundApi.getPartTreeList(
            this,
            mDetailData?.vehicleId,
            mDetailData?.fuelType,
            object : OnHttpListener<PartTreeListResp> {
                override fun onSucceed(result: PartTreeListResp) {
                    mDataList.clear()
                    // The !! throws if the response carries no data list.
                    mDataList.addAll(result.data!!)

                    // The status request starts only after the tree arrives, so setStatusList runs
                    // before setList below.
                    InboundApi.getPartTreeListStatus(
                        this@ChoosePartTreeDialog,
                        mDetailData?.stockId,
                        object : OnHttpListener<PartTreeListResp> {
                            override fun onSucceed(result: PartTreeListResp) {
                                //设置列表数据
                                if (!result.data.isNullOrEmpty()) {
                                    // The status list is passed only when non-empty; otherwise the
                                    // adapter keeps whatever status list it already had.
                                    mDataAdapter.setStatusList(result.data as MutableList<PartTreeListResp.Data>)
                                }
                                // Runs only when the status request succeeds; on failure only the
                                // error dialog appears.
                                mDataAdapter.setList(mDataList)
                            }

                            override fun onFail(e: Exception?) {
                                onCheckError(e?.message)
                            }

                        })

                }

                override fun onFail(e: Exception?) {
                    onCheckError(e?.message)
                }

            })
    }

    private fun checkData() {
        // An empty footer stops the submit before any request is made.
        if (mFooterList.isEmpty()) {
            onCheckError("没有选中配件")
            return
        }

        val params = AssignTaskReq()
        params.id = mDetailData?.id
        // Passes mFooterList itself, not a copy.
        params.detailList = mFooterList

        InboundApi.assignTask(this, params, object : OnHttpListener<BaseResponse<*>> {
            override fun onSucceed(result: BaseResponse<*>?) {
                //刷新数据
                BusUtils.post("REFRESH_DATA")
                ToastUtils.showLong("操作成功")
                dismissDialog()
            }

            override fun onFail(e: Exception?) {
                onCheckError(e?.message)
            }

            override fun onStart(call: Call?) {
                // The loading dialog covers the request from onStart until onEnd, whether it
                // succeeds or fails.
                mLoadingDialog?.showInFragment(this@ChoosePartTreeDialog)
            }

            override fun onEnd(call: Call?) {
                mLoadingDialog?.dismiss()
            }

        })
    }

    private fun onCheckError(msg: String?) {
        // msg may be null; nothing is shown if the helper returns no dialog.
        val notificationDialog = DialogUtils.getNotificationDialog(msg, null)
        notificationDialog?.showInFragment(this)
    }
}
