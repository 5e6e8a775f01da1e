/*
 * Drives the assignment of disassembly work. It loads a vehicle's part tree, optionally adds
 * per-stock part status, loads the people in charge, applies a template onto the tree and submits
 * the batch assignment. getData fetches the tree and, when a stockId is given, chains
 * getPartStatus so the view receives tree and status list together. checkTemp works on a deep copy
 * of the tree: it clears selections, then selects the nodes named by the template unless their
 * status disables them, and collects a deduplicated footer list.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.DistributionCarDisassemblyReq
import net.rennetec.dismantling.data.response.DisassemblyTaskDetailResp
import net.rennetec.dismantling.data.response.PartTreeListResp
import net.rennetec.dismantling.data.response.SplitPeopleResp
import net.rennetec.dismantling.event.DistributionEvent
import net.rennetec.dismantling.mvp.view.DistributionCarDisassemblyView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.InboundApi
import okhttp3.Call

/*
 * 拆解任务分配-车辆拆解
 */
class DistributionCarDisassemblyPresenter : BasePresenter<DistributionCarDisassemblyView>() {

    fun getData(tag: LifecycleOwner, stockId: String?, vehicleId: String?, fuelType: String?) {
        InboundApi.getPartTreeList(tag, vehicleId, fuelType, object : OnHttpListener<PartTreeListResp> {
            override fun onStart(call: Call?) {
                view?.showLoading()
            }

            override fun onSucceed(result: PartTreeListResp?) {
                // 获取配件的可拆解状态
                if (StringUtils.isEmpty(stockId)) {
                    view?.onGetPartList(result?.data, null)
                } else {
                    getPartStatus(tag, stockId, result?.data)
                }
            }

            override fun onFail(e: Exception?) {
                view?.onNetError(NetError(e))
            }

            override fun onEnd(call: Call?) {
                view?.dismissLoading()
            }
        })
    }

    /**
     * 获取可拆解配件状态
     */
    private fun getPartStatus(tag: LifecycleOwner, stockId: String?, dataList: List<PartTreeListResp.Data>?) {
        // The tree from the first request is captured here so onSucceed can hand both lists to the
        // view in a single call.
        InboundApi.getPartTreeListStatus(tag, stockId, object : OnHttpListener<PartTreeListResp> {
            override fun onStart(call: Call?) {
                view?.showLoading()
            }

            override fun onSucceed(result: PartTreeListResp?) {
                view?.onGetPartList(dataList, result?.data)
            }

            override fun onFail(e: Exception?) {
                view?.onNetError(NetError(e))
            }

            override fun onEnd(call: Call?) {
                view?.dismissLoading()
            }
        })
    }

    /*
     * 获取拆解负责人列表
     */
    fun getChargeList(tag: LifecycleOwner) {
        InboundApi.getDismantlingInfoApi(tag, object : OnHttpListener<SplitPeopleResp> {
            override fun onStart(call: Call?) {
                view?.showLoading()
            }

            override fun onSucceed(result: SplitPeopleResp?) {
                handleChargeResult(result)
            }

            override fun onFail(e: Exception?) {
                view?.onNetError(NetError(e))
            }

            override fun onEnd(call: Call?) {
                view?.dismissLoading()
            }
        })
    }

    /**
     * Each person becomes an OptionEntity of id and name. A null response or null data still
     * produces a callback, with an empty list.
     */
    private fun handleChargeResult(result: SplitPeopleResp?) {
        val list = ArrayList<OptionEntity>()
        if (result?.data != null) {
            for (item in result.data!!) {
                list.add(OptionEntity().setData(item.id, item.name))
            }
        }
        view?.dismissLoading()
        view?.onGetChargeList(list)
    }

    /*
     * 分配拆解任务
     */
    fun checkData(
        tag: LifecycleOwner,
        event: DistributionEvent?,
        userInfo: OptionEntity?,
        list: List<DisassemblyTaskDetailResp.DetailListItem>,
        isMould: Boolean
    ) {
        // Checks run in this order and stop at the first failure, so a missing event is reported
        // before a missing person or an empty part list; no request is sent unless all three pass.
        if (event == null) {
            view?.onCheckError("数据异常,请稍后重试")
            return
        }
        if (userInfo == null) {
            view?.onCheckError("请选择拆解人")
            return
        }
        if (list.isEmpty()) {
            view?.onCheckError("没有选择配件")
            return
        }

        val stockIdList = ArrayList<String>()
        // Every task in the event contributes its id, which must be non-null, so the request
        // covers each stock in the batch.
        for (taskItem in event.taskList) {
            stockIdList.add(taskItem.id!!)
        }

        val request = DistributionCarDisassemblyReq()
        request.stockIdList = stockIdList
        // The chosen person's code and name become the assignee; the template flag is sent as "1"
        // or "0".
        request.disassemblyId = userInfo.code
        request.disassemblyName = userInfo.name
        request.detailList = list as ArrayList<DisassemblyTaskDetailResp.DetailListItem>
        request.isMould = if (isMould) "1" else "0"

        InboundApi.assignBatchTask(tag, request, object : OnHttpListener<BaseResponse<*>> {
            override fun onStart(call: Call?) {
                view?.showLoading()
            }

            override fun onSucceed(result: BaseResponse<*>?) {
                view?.onSuccess()
            }

            override fun onFail(e: Exception?) {
                view?.onNetError(NetError(e))
            }

            override fun onEnd(call: Call?) {
                view?.dismissLoading()
            }
        })
    }

    /**
     * 检测模板是否符合配件树结构
     */
    fun checkTemp(
        originList: List<PartTreeListResp.Data>,
        tempList: List<DisassemblyTaskDetailResp.DetailListItem>,
        statusList: List<PartTreeListResp.Data>,
    ) {
        // The round trip through JSON builds a deep copy, so the selection changes below leave the
        // caller's originList untouched.
        val dataList: MutableList<PartTreeListResp.Data> = GsonUtils.fromJson(
            GsonUtils.toJson(originList),
            GsonUtils.getListType(PartTreeListResp.Data::class.java)
        )

        // 重置 isSelected
        for (parentItem in dataList) {
            // Every top-level node is unselected here, and resetData then handles its descendants.
            parentItem.setSelected(false)
            dataList[dataList.indexOf(parentItem)] = parentItem
            resetData(parentItem)
        }

        val footerList: MutableList<DisassemblyTaskDetailResp.DetailListItem> = ArrayList()

        // 根据模板信息填充数据
        for (parentItem in dataList) {
            // 判断当前节点
            for (tempItem in tempList) {
                // A top-level node is selected when any template row's itemId equals its id and
                // its status does not disable it. Several matching rows still give one footer
                // entry, because add2FooterList deduplicates.
                if (parentItem.id.equals(tempItem.itemId) && !isDisable(parentItem, statusList)) {
                    parentItem.setSelected(true)
                    dataList[dataList.indexOf(parentItem)] = parentItem
                    add2FooterList(parentItem, tempItem, footerList)
                }
            }
            // 判断子节点
            setTempData(parentItem, tempList, footerList, statusList)
        }

        // Returns without delivering anything when isAlive is false. Otherwise the view gets the
        // rebuilt tree with a null status list, then the footer rows, each parent ahead of its
        // descendants as the tree was walked.
        if (!isAlive) return
        view!!.onGetPartList(dataList, null)
        view!!.onGetFooterList(footerList)
    }

    // 重置 isSelected
    private fun resetData(parentItem: PartTreeListResp.Data) {
        val children = parentItem.children
        for (childItem in children) {
            // Only enabled children are unselected, so a disabled child keeps its copied
            // selection; the recursion still descends into it.
            if (childItem.isEnable) {
                childItem.setSelected(false)
                children[children.indexOf(childItem)] = childItem
            }
            if (childItem.children.isNotEmpty()) {
                resetData(childItem)
            }
        }
        parentItem.children = children
    }

    // 填充模板数据
    private fun setTempData(
        parentItem: PartTreeListResp.Data,
        tempList: List<DisassemblyTaskDetailResp.DetailListItem>,
        footerList: List<DisassemblyTaskDetailResp.DetailListItem>?,
        statusList: List<PartTreeListResp.Data>
    ) {
        val children = parentItem.children
        for (childItem in children) {
            for (tempItem in tempList) {
                // Same rule as the top level: a child matching any template row is selected unless
                // its status disables it.
                if (childItem.id.equals(tempItem.itemId)) {
                    if (!isDisable(childItem, statusList)) {
                        childItem.setSelected(true)
                        children[children.indexOf(childItem)] = childItem
                        add2FooterList(childItem, tempItem, footerList as MutableList<DisassemblyTaskDetailResp.DetailListItem>)
                    }
                }
            }
            // Descendants are visited whether or not this child matched.
            if (childItem.children.isNotEmpty()) {
                setTempData(childItem, tempList, footerList, statusList)
            }
        }
        parentItem.children = children
    }

    /// 判断当前配件是否可拆解
    private fun isDisable(item: PartTreeListResp.Data, statusList: List<PartTreeListResp.Data>): Boolean {
        // The first status entry whose itemId equals the part id decides: status "1" or "2"
        // disables the part, and any other value leaves it enabled. A part with no entry is never
        // disabled.
        var disable = false
        for (statusItem in statusList) {
            if (item.id.equals(statusItem.itemId)) {
                disable = statusItem.status.equals("1") || statusItem.status.equals("2")
                break
            }
        }
        return disable
    }

    // 模板数据填充至列表
    private fun add2FooterList(
        childItem: PartTreeListResp.Data, tempItem: DisassemblyTaskDetailResp.DetailListItem, footerList: MutableList<DisassemblyTaskDetailResp.DetailListItem>
    ) {
        // The caller only passes a template row whose itemId equals the node id, so a second row
        // for the same part is dropped and the first row's values are kept.
        var has = false
        for (item in footerList) {
            if (item.itemId.equals(childItem.id)) {
                has = true
                break
            }
        }
        if (!has) {
            // A fresh row is built instead of reusing tempItem, and only these five fields are
            // copied.
            val item = DisassemblyTaskDetailResp.DetailListItem()
            item.type = tempItem.type
            item.engineMark = tempItem.engineMark
            item.itemId = tempItem.itemId
            item.itemName = tempItem.itemName
            item.nums = tempItem.nums
            footerList.add(item)
        }
    }
}
