/*
 * Shows a full-screen dialog where the user picks waste materials for one disassembly task, enters
 * a reason, and submits them as a stock conversion to waste. showDialog must supply the task,
 * because the title bar's right button reads that task's id when it builds the request. The
 * selectable list is built once in initData and shared with the adapter, so the selection the user
 * sets is what the submit step reads. While the request runs, one shared loading dialog is shown
 * and then hidden by the HTTP callbacks. On success the dialog closes and a REFRESH_DATA bus event
 * is posted.
 */
package net.rennetec.dismantling.ui.dialog

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.LoadingDialog
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BaseFragmentDialog
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.CommonSelectEntity
import net.rennetec.dismantling.data.request.DisassemblyPutStockReq
import net.rennetec.dismantling.data.response.DisassemblyTaskDetailResp
import net.rennetec.dismantling.net.api.InboundApi
import net.rennetec.dismantling.ui.adapter.CommonSelectAdapter
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.widget.RemarkEditText
import okhttp3.Call

class WasteDisassemblyTaskDialog : BaseFragmentDialog(), OnTitleBarListener {

    /**
     * Created once in createDialog, which initView calls, and reused for every submission. Back
     * presses and outside touches cannot dismiss it, so it stays up until onEnd hides it.
     */
    private var mLoadingDialog: LoadingDialog? = null
    /**
     * Rows shown by the adapter. The first row is the select-all entry, which is never submitted
     * itself.
     */
    private val mDataList = ArrayList<CommonSelectEntity>()
    private var mDataAdapter: CommonSelectAdapter? = null
    /**
     * Set only by showDialog. onRightClick throws if it runs before this is assigned.
     */
    private lateinit var mTask: DisassemblyTaskDetailResp.DetailListItem

    private fun createDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog().middle()
                .withMsg(true).cancelable(false).cancelableOnTouchOutside(false)
                .message("加载中...")
        }
    }

    override fun onLeftClick(v: View?) {
        dismissDialog()
    }

    override fun onRightClick(v: View?) {
        // The reason is checked first, so a missing reason blocks submission even when materials
        // are selected.
        if (StringUtils.isEmpty(requireView().findViewById<RemarkEditText>(R.id.mRemarkLay).remarks)) {
            DialogUtils.getNotificationDialog("请输入拆废原因", null)?.showInFragment(this)
            return
        }
        val waste = ArrayList<DisassemblyTaskDetailResp.WasteContent>()
        for (i in mDataList) {
            // Skips the select-all row and any unselected rows. For example, with plastic and iron
            // ticked, two WasteContent entries are sent, each copying its row's name and weight.
            if (i.isAll || !i.isSelected) continue
            val item = DisassemblyTaskDetailResp.WasteContent()
            item.name = i.name
            item.weight = i.weight
            waste.add(item)
        }
        if (waste.isEmpty()) {
            DialogUtils.getNotificationDialog("请选择要拆废的原料", null)?.showInFragment(this)
            return
        }
        // The path given to the request names the endpoint. The id, remark and content are filled
        // in afterwards.
        val req = DisassemblyPutStockReq("/inventory/carload-stock/convert/waste")
        req.id = mTask.id
        req.remark = requireView().findViewById<RemarkEditText>(R.id.mRemarkLay).remarks
        req.content = waste
        InboundApi.convertWaste(this, req, object : OnHttpListener<BaseResponse<*>> {
            override fun onSucceed(result: BaseResponse<*>) {
                ToastUtils.showLong("操作成功")
                dismissDialog()
                // Posted after the dismissal so that screens listening for REFRESH_DATA can
                // reload.
                BusUtils.post("REFRESH_DATA")
            }

            override fun onFail(e: Exception?) {
                // Shows the exception's message. If the exception is null, a null message is
                // passed.
                DialogUtils.getNotificationDialog(e?.message, null)?.showInFragment(this@WasteDisassemblyTaskDialog)
            }

            // onStart and onEnd pair up to show and hide the shared loading dialog around the
            // call.
            override fun onStart(call: Call?) {
                mLoadingDialog?.showInFragment(this@WasteDisassemblyTaskDialog)
            }

            override fun onEnd(call: Call?) {
                mLoadingDialog?.dismiss()
            }
        })
    }

    override fun onTitleClick(v: View?) {

    }

    override fun bindLayout() = R.layout.dialog_waste_disassembly_task

    override fun initView(contentView: View?) {
        createDialog()
        requireView().findViewById<TitleBar>(R.id.mTitleLay).setOnTitleBarListener(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        CommonSelectEntity().let {
            it.name = "全选"
            it.isAll = true
            mDataList.add(it)
        }
        CommonSelectEntity().let {
            it.name = "塑料"
            mDataList.add(it)
        }
        CommonSelectEntity().let {
            it.name = "铝"
            mDataList.add(it)
        }
        CommonSelectEntity().let {
            it.name = "铁"
            mDataList.add(it)
        }
        CommonSelectEntity().let {
            it.name = "钢"
            mDataList.add(it)
        }
        CommonSelectEntity().let {
            it.name = "铜"
            mDataList.add(it)
        }
        requireView().findViewById<RecyclerView>(R.id.mDataRv).let {
            it.layoutManager = LinearLayoutManager(mContext)
            mDataAdapter = CommonSelectAdapter(mDataList)
            it.adapter = mDataAdapter
        }
    }

    fun showDialog(manager: FragmentManager?, task: DisassemblyTaskDetailResp.DetailListItem) {
        super.showDialog(manager)
        // Stores the task whose id the submit step sends.
        mTask = task
    }

    /**
     * Sizes the dialog to the full app screen width and height.
     */
    override fun getWidth() = ScreenUtils.getAppScreenWidth()

    override fun getHeight() = ScreenUtils.getAppScreenHeight()

    override fun cancelable() = true
}
