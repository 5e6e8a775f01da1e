/*
 * Shows one disassembly task: a header with the task's summary and a list of its detail items,
 * filtered by the selected tab and the search text. doBusiness reads the task id, builds the
 * adapter and asks the presenter for data. The presenter answers through onGetDataList or
 * onNetError, and both paths stop the loading indicators in finishGetData. Every reload (swipe,
 * search, clearing the search, tab change, the REFRESH_DATA bus event, or a successful operation)
 * goes through resetIndex, which empties the list before requesting again. Clicks on parts of an
 * item open dialogs or start inbound screens, depending on the view clicked and the item's fields.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.coder.zzq.smartshow.dialog.ClickListDialog
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.InputTextDialog
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_disassembly_task_detail.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.entity.CommonSelectEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.response.DisassemblyTaskDetailResp
import net.rennetec.dismantling.data.response.DisassemblyTaskDetailResp.Data
import net.rennetec.dismantling.data.response.DisassemblyTaskDetailResp.DetailListItem
import net.rennetec.dismantling.interfaces.ISelectListener
import net.rennetec.dismantling.mvp.presenter.DisassemblyTaskDetailPresenter
import net.rennetec.dismantling.mvp.view.DisassemblyTaskDetailView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.DisassemblyTaskDetailAdapter
import net.rennetec.dismantling.ui.dialog.ChooseWasteDialog
import net.rennetec.dismantling.ui.dialog.ChoosePartTreeDialog
import net.rennetec.dismantling.ui.dialog.WasteDisassemblyTaskDialog
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.widget.ClearEditText
import net.rennetec.dismantling.widget.CommonItem

class DisassemblyTaskDetailActivity : BaseMvpActivity<DisassemblyTaskDetailPresenter>(),
    DisassemblyTaskDetailView {

    /**
     * Last task data received. It stays null until a non-null result arrives and is handed
     * unchanged to ChoosePartTreeDialog by the title's right button.
     */
    private var mDetailData: DisassemblyTaskDetailResp.Data? = null
    /**
     * List the adapter displays. It is cleared and refilled in place, then passed back to setList
     * so the rows redraw.
     */
    val mDataList = ArrayList<DetailListItem>()
    lateinit var mDataAdapter: DisassemblyTaskDetailAdapter

    /**
     * Stays empty when the bundle is missing; it is sent with every data request.
     */
    private var mDetailId: String = ""
    /**
     * Adapter position of the last clicked item, also used to index mDataList; -1 until the first
     * click.
     */
    var mCurrentIndex = -1

    private lateinit var mHeaderView: View

    override fun bindLayout(): Int {
        return R.layout.activity_disassembly_task_detail
    }

    override fun createPresenter(): DisassemblyTaskDetailPresenter = DisassemblyTaskDetailPresenter()


    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun onRightClick(v: View?) {
        ChoosePartTreeDialog().showDialog(supportFragmentManager, mDetailData)
    }

    /**
     * Swiping, submitting a search and clearing the search box all reload through resetIndex.
     */
    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        initTabs()

        mRefreshLay.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                resetIndex()
            }
        })

        mSearchInput.setActionListener(object : ClearEditText.IActionCallBack {
            override fun onSearchAction(key: String?) {
                resetIndex()
            }

            override fun onDeleteAction() {
                resetIndex()
            }
        })

    }

    /**
     * A tab's index (0 to 3) is the filter sent to the presenter through selectedTabPosition. The
     * tabs are added before the listener, so selecting the first tab automatically does not start
     * a load.
     */
    private fun initTabs() {
        mTabLayout.addTab(mTabLayout.newTab().setText("全部"))
        mTabLayout.addTab(mTabLayout.newTab().setText("待拆解"))
        mTabLayout.addTab(mTabLayout.newTab().setText("已拆解"))
        mTabLayout.addTab(mTabLayout.newTab().setText("已移除"))

        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                resetIndex()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

        })
    }

    /**
     * The id must be read before getData so the request carries it. The adapter must exist before
     * any reload, because resetIndex and finishGetData use the lateinit mDataAdapter.
     */
    override fun doBusiness(bundle: Bundle?) {
        bundle?.let {
            mDetailId = it.getString(DETAIL_ID, "")
        }
        initAdapter()
        getData()
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = DisassemblyTaskDetailAdapter(mDataList)
        // Keeps the header visible alongside the empty view, so the task summary still shows when
        // no items match.
        mDataAdapter.headerWithEmptyEnable = true
        mDataAdapter.setHeaderView(getHeaderView())
        mDataAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The action depends on which child view of the row was clicked; other ids do
                // nothing beyond storing the position.
                mCurrentIndex = position
                val data: DetailListItem = mDataList[mCurrentIndex]

                if (view.id == R.id.mItemArea) {
                    WasteDisassemblyTaskDialog().showDialog(supportFragmentManager, data)

                } else if (view.id == R.id.mItemRemove) {
                    DialogUtils.getInputDialog("移除原因", object : DialogBtnClickListener<InputTextDialog> {
                        override fun onBtnClick(mDialog: InputTextDialog?, position: Int, msg: Any) {
                            mDialog?.dismiss()
                            mPresenter.remove(this@DisassemblyTaskDetailActivity, data.id, msg.toString())
                        }

                    })?.showInActivity(this@DisassemblyTaskDetailActivity)

                } else if (view.id == R.id.mItemScanBtn) {
                    // Type "2" goes straight to the presenter. Otherwise motor items open the
                    // motor inbound screen, and all remaining items first ask how to do the part
                    // inbound.
                    if (data.type == "2") {
                        mPresenter.disassemblyPutStock(this@DisassemblyTaskDetailActivity, data)
                    } else if (data.isMotor) {
                        CarInboundMotorActivity.startActivity(data.id, data.nums)
                    } else {
                        go2PartInbound(data)
                    }

                } else if (view.id == R.id.mItemAdd) {
                    ChooseWasteDialog().showDialog(supportFragmentManager, data.wasteListReal, object : ISelectListener<List<CommonSelectEntity>> {
                        override fun onChoose(t: List<CommonSelectEntity>) {
                            // Stores the chosen waste entries on the item itself, then rebinds the
                            // whole list so the row shows them. No request is sent here.
                            data.wasteList = t as ArrayList<CommonSelectEntity>
                            mDataList.set(position, data)
                            mDataAdapter.setList(mDataList)
                        }

                        override fun onCancel() {

                        }
                    })
                }
            }
        })
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
        mDataRv.adapter = mDataAdapter
    }

    /**
     * Inflated with mDataRv as parent only for layout params, without attaching it. The view is
     * kept so onGetDataList can fill it later.
     */
    private fun getHeaderView(): View {
        mHeaderView = LayoutInflater.from(this)
            .inflate(R.layout.item_disassembly_task_list, mDataRv, false)
        return mHeaderView
    }

    /**
     * Offers two options; code "1" opens CarInboundPartActivity with false as the last argument
     * and code "2" with true.
     */
    fun go2PartInbound(data: DetailListItem) {
        val options = ArrayList<OptionEntity>()
        options.add(OptionEntity().setData("1", "扫码"))
        options.add(OptionEntity().setData("2", "打印条码"))
        val dialog = DialogUtils.getListDialog("选择方式", options, object : ClickListDialog.OnItemClickListener{
            override fun onItemClick(mDialog: ClickListDialog, position: Int, item: Any?) {
                val option = item as OptionEntity
                mDialog.dismiss()
                if (option.code == "1") {
                    CarInboundPartActivity.startActivity(data.id, data.nums, false)

                } else if (option.code == "2") {
                    CarInboundPartActivity.startActivity(data.id, data.nums, true)
                }
            }
        })
        dialog!!.showInActivity(mActivity)
    }

    /**
     * Also subscribed on BusUtils under tag REFRESH_DATA, so other screens can force a reload.
     * Clearing first leaves the screen empty while the request runs.
     */
    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun resetIndex() {
        mDataList.clear()
        mDataAdapter.setList(mDataList)
        getData()
    }

    /**
     * Sends the tab index, the current search text and the task id.
     */
    private fun getData() {
        mPresenter.getData(this, mTabLayout.selectedTabPosition, mSearchInput.searchText, mDetailId)
    }

    /**
     * Runs on both success and error. It stops the swipe spinner and ends load-more only if that
     * is in progress.
     */
    private fun finishGetData() {
        finishFresh(mRefreshLay)
        if (mDataAdapter.loadMoreModule.isLoading) {
            mDataAdapter.loadMoreModule.loadMoreEnd(true)
        }
    }

    override fun onNetError(error: NetError?) {
        super.onNetError(error)
        finishGetData()
    }

    /**
     * A null result only stops the loading indicators, so the header keeps its earlier text while
     * the list stays empty from resetIndex.
     */
    override fun onGetDataList(result: Data?) {
        finishGetData()
        if (result == null) {
            return
        }
        mDetailData = result
        // The right title button, which opens the part tree dialog, is shown only while taskStatus
        // is "1".
        mTitleLay.rightView.visibility = if (mDetailData?.taskStatus == "1") View.VISIBLE else View.GONE

        mHeaderView.findViewById<CommonItem>(R.id.mItemName)
            .setLeftText(result.disassemblyName + "的拆解任务")
        mHeaderView.findViewById<CommonItem>(R.id.mItemName).setRightText(result.taskStatusString)
        // Writes five labelled lines into the header description. Only the last is appended
        // without a line break, so no blank line trails.
        SpanUtils.with(mHeaderView.findViewById(R.id.mItemDesc))
            .appendLine("整车编码 : " + result.code)
            .appendLine("VIN : " + result.vinCode)
            .appendLine("车牌号 : " + result.license)
            .appendLine("车型 : " + result.attribute)
            .append("分配时间 : " + result.createTime)
            .create()
        mDataList.clear()
        mDataList.addAll(result.detailList)
        mDataAdapter.setList(mDataList)
    }

    /**
     * Called after a presenter operation such as remove or disassemblyPutStock succeeds. It
     * reloads the list, then shows a toast.
     */
    override fun onSuccess() {
        resetIndex()
        ToastUtils.showLong("操作成功")
    }

    companion object {
        const val DETAIL_ID = "DETAIL_ID"
        /**
         * A null id is stored as null, and getString with a default returns "" for it in
         * doBusiness.
         */
        fun startActivity(id: String?) {
            val bundle = Bundle()
            bundle.putString(DETAIL_ID, id)
            ActivityUtils.startActivity(bundle, DisassemblyTaskDetailActivity::class.java)
        }
    }
}
