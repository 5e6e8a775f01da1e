/*
 * Shows one car disassembly task for assignment. The task arrives as a sticky DistributionEvent on
 * BusUtils, its car details go into the list header, and the presenter is asked for the part tree.
 * A footer list of chosen parts is kept in step with the selections in that tree. A template
 * picker and a disassembler picker can also fill the footer. On confirm, the task, the chosen
 * person, the footer list and a switch state go to the presenter, and onSuccess closes the screen.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Switch
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.hjq.bar.TitleBar
import kotlinx.android.synthetic.main.activity_distribution_car_disassembly.*
import kotlinx.android.synthetic.main.footer_distribution_car_disassembly_task.view.*
import kotlinx.android.synthetic.main.header_distribution_car_disassembly_task.view.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.response.DisassemblyTaskDetailResp
import net.rennetec.dismantling.data.response.PartTreeListResp
import net.rennetec.dismantling.event.DistributionEvent
import net.rennetec.dismantling.interfaces.ISelectListener
import net.rennetec.dismantling.mvp.presenter.DistributionCarDisassemblyPresenter
import net.rennetec.dismantling.mvp.view.DistributionCarDisassemblyView
import net.rennetec.dismantling.ui.adapter.PartTreeListAdapter
import net.rennetec.dismantling.ui.adapter.PartTreeListItemAdapter
import net.rennetec.dismantling.utils.DialogUtils

class DistributionCarDisassemblyActivity : BaseMvpActivity<DistributionCarDisassemblyPresenter>(), DistributionCarDisassemblyView {


    override fun bindLayout(): Int {
        return R.layout.activity_distribution_car_disassembly
    }

    override fun createPresenter(): DistributionCarDisassemblyPresenter {
        return DistributionCarDisassemblyPresenter()
    }

    override fun initTitle() {
        findViewById<TitleBar>(R.id.mTitleLay)
            .setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // The header and footer register their own views in the same way, and all three ids are
        // handled in onViewClicked.
        setOnClickListener(mConfirmBtn)
    }

    override fun doBusiness(mBundle: Bundle?) {
        // Every lateinit view and adapter used by the bus handlers and presenter callbacks is
        // created here.
        initAdapter()
    }

    /**
     * 拆解人
     */
    private var mUserInfo: OptionEntity? = null

    private lateinit var mEvent: DistributionEvent

    private val mDataList = ArrayList<PartTreeListResp.Data>()

    private lateinit var mDataAdapter: PartTreeListAdapter

    private lateinit var mFooterAdapter: PartTreeListItemAdapter

    private val mFooterList = ArrayList<DisassemblyTaskDetailResp.DetailListItem>()

    /**
     * 初始化适配器
     */
    private fun initAdapter() {

        val layoutManager = LinearLayoutManager(this)

        mDataRv.layoutManager = layoutManager

        // Any selection change walks the whole tree again, syncs the footer with the current
        // selected flags, and then redraws the footer; onCancel does nothing.
        mDataAdapter = PartTreeListAdapter(object : ISelectListener<Any> {
            override fun onChoose(t: Any) {
                checkStatus(mDataList)
                mFooterAdapter.setList(mFooterList)
            }

            override fun onCancel() {

            }
        })

        // 头部
        mDataAdapter.setHeaderView(getHeaderView())

        // 脚部
        mDataAdapter.setFooterView(getFooterView())

        mDataRv.adapter = mDataAdapter
    }

    /**
     * 检查状态
     */
    private fun checkStatus(list: List<PartTreeListResp.Data>) {

        // Each item is checked on its own. A selected item without a footer entry gets one with
        // type "1" and nums "1", and an unselected item that has one loses it. Children are then
        // handled recursively. For example, selecting a parent and its child in one pass adds the
        // parent's entry before the child's.
        list.forEach { item ->

            if (hasItemIndex(item) >= 0) {

                if (!item.isSelected) {
                    mFooterList.removeAt(hasItemIndex(item))
                }
            } else {
                if (item.isSelected) {
                    val detailListItem = DisassemblyTaskDetailResp.DetailListItem()

                    detailListItem.type = "1"
                    detailListItem.engineMark = item.engineMark
                    detailListItem.itemId = item.id
                    detailListItem.itemName = item.name
                    detailListItem.nums = "1"

                    mFooterList.add(detailListItem)
                }
            }

            val itemList = item.children
            if (itemList.isNotEmpty()) {
                checkStatus(itemList)
            } else {

                if (hasItemIndex(item) >= 0) {
                    if (!item.isSelected) {
                        mFooterList.removeAt(hasItemIndex(item))
                    }
                } else {
                    if (item.isSelected) {
                        val detailListItem = DisassemblyTaskDetailResp.DetailListItem()

                        detailListItem.type = "1"
                        detailListItem.engineMark = item.engineMark
                        detailListItem.itemId = item.id
                        detailListItem.itemName = item.name
                        detailListItem.nums = "1"

                        mFooterList.add(detailListItem)
                    }
                }
            }
        }
    }

    /**
     * Finds the first footer entry whose itemId equals item.id by a linear scan and returns its
     * position, or -1 when no entry matches.
     */
    private fun hasItemIndex(item: PartTreeListResp.Data): Int {
        var mHasIndex = -1
        mFooterList.forEach {
            if (item.id.equals(it.itemId)) {
                mHasIndex = mFooterList.indexOf(it)
                return mHasIndex
            }
        }
        return mHasIndex
    }

    /**
     * 头部
     */
    private lateinit var mHeaderView: View

    private fun getHeaderView(): View {
        // Inflated against mDataRv without attaching, so the RecyclerView's layout params apply;
        // the adapter adds the view itself.
        mHeaderView = LayoutInflater.from(this)
            .inflate(R.layout.header_distribution_car_disassembly_task, mDataRv, false)

        mHeaderView.apply {
            setOnClickListener(mSearchTemp)
        }

        return mHeaderView
    }

    /**
     * 脚部
     */
    private lateinit var mFooterView: View

    private fun getFooterView(): View {
        // The footer holds its own nested RecyclerView, and mFooterAdapter is only created here.
        // That makes this a precondition for onChoose and onGetFooterList.
        mFooterView = LayoutInflater.from(this)
            .inflate(R.layout.footer_distribution_car_disassembly_task, mDataRv, false)

        mFooterView.apply {
            val layoutManager = LinearLayoutManager(this@DistributionCarDisassemblyActivity)

            mFooterRv.layoutManager = layoutManager
            // The adapter is built on mFooterList itself, so later code changes that list in place
            // and never replaces it.
            mFooterAdapter = PartTreeListItemAdapter(mFooterList)
            mFooterRv.adapter = mFooterAdapter

            setOnClickListener(mUserName)
        }

        return mFooterView
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mUserName -> {
                // The list of disassemblers comes back through onGetChargeList.
                mPresenter.getChargeList(this)
            }

            R.id.mSearchTemp -> {
                if (!::mEvent.isInitialized) return
                startActivity(DisassemblyTempListActivity::class.java)
                // The event is posted as sticky after the template screen starts, so that screen
                // can still receive it when it registers later.
                BusUtils.postSticky("CHOOSE_DISMANTLE_TEMP", mEvent)
            }

            R.id.mConfirmBtn -> {
                if (!::mEvent.isInitialized) return
                // The switch sits in the footer view and is read only at confirm time.
                val mSwitchBtn = mFooterView.findViewById<Switch>(R.id.mSwitchBtn)
                mPresenter.checkData(this, mEvent, mUserInfo, mFooterList, mSwitchBtn.isChecked)
            }
        }
    }

    /**
     * 获取分配的任务
     */
    @BusUtils.Bus(tag = "DISTRIBUTION_CAR_DISASSEMBLY", sticky = true)
    fun onGetTaskList(event: DistributionEvent) {

        // Clearing the sticky copy stops the same task being delivered again to a later
        // subscriber.
        BusUtils.removeSticky("DISTRIBUTION_CAR_DISASSEMBLY")

        this.mEvent = event

        // Requires mHeaderView, so initAdapter must already have run; the header shows four lines,
        // with the last one unterminated.
        SpanUtils.with(mHeaderView.mItemDesc)
            .appendLine("整车编码 : ${event.code}")
            .appendLine("车牌号 : ${event.license}")
            .appendLine("VIN : ${event.vin}")
            .append("车型 : ${event.carType}")
            .create()

        // mEvent is lateinit and is set only here, so taps on mSearchTemp or mConfirmBtn before a
        // task arrives are ignored.
        mPresenter.getData(this, mEvent.id, mEvent.vehicleId, mEvent.fuelType)
    }

    /**
     * 获取拆解模板
     */
    @BusUtils.Bus(tag = "FINISH_CHOOSE_DISMANTLE_TEMP")
    fun onGetTempList(partList: MutableList<DisassemblyTaskDetailResp.DetailListItem>) {

        // Hands the presenter the current tree, the template's parts and the adapter's status list
        // so it can apply the template to them.
        mPresenter.checkTemp(mDataList, partList, mDataAdapter.statusList)
    }

    override fun onGetFooterList(footerList: List<DisassemblyTaskDetailResp.DetailListItem>) {
        // The footer is replaced in place, so the instance shared with mFooterAdapter and
        // checkStatus stays the same.
        mFooterList.clear()
        mFooterList.addAll(footerList)
        mFooterAdapter.setList(mFooterList)
    }

    override fun onGetPartList(
        dataList: List<PartTreeListResp.Data>?,
        statusList: List<PartTreeListResp.Data>?
    ) {
        // A null or empty result leaves the tree already shown unchanged.
        if (dataList.isNullOrEmpty()) {
            return
        }

        mDataList.clear()
        mDataList.addAll(dataList)
        if (!statusList.isNullOrEmpty()) {
            // The status list is set before setList so the adapter has it when it rebinds the new
            // tree.
            mDataAdapter.setStatusList(statusList as MutableList<PartTreeListResp.Data>)
        }
        mDataAdapter.setList(mDataList)
    }

    override fun onGetChargeList(list: List<OptionEntity>) {
        DialogUtils.getListDialog("请选择拆解人", list) { clickListDialog, _, item ->
            mUserInfo = item as OptionEntity
            clickListDialog.dismiss()
            mFooterView.mUserName.setRightText(mUserInfo?.name)
        }?.showInActivity(this)
    }

    override fun onSuccess() {
        ToastUtils.showLong("操作成功")
        // Posts REFRESH_DATA so screens listening for it reload, then closes this one.
        BusUtils.post("REFRESH_DATA")
        finish()
    }


}
