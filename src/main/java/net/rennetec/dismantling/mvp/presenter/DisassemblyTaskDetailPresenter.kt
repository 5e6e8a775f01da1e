/*
 * Backs a disassembly task screen with three actions: listing task items by status tab and
 * keyword, removing an item with a reason, and putting the scrap weights of a finished item into
 * stock. remove and disassemblyPutStock check their input locally first and send only the first
 * problem to onCheckError, without making a request. On success both call onSuccess and post no
 * bus event. Every request shows loading while it runs and sends failures as NetError.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.request.DisassemblyPutStockReq
import net.rennetec.dismantling.data.response.DisassemblyTaskDetailResp
import net.rennetec.dismantling.mvp.view.DisassemblyTaskDetailView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.InboundApi
import okhttp3.Call

class DisassemblyTaskDetailPresenter : BasePresenter<DisassemblyTaskDetailView>() {

    /**
     * 获取列表
     */
    fun getData(tag: LifecycleOwner, checkPosition: Int, keyword: String?, id: String?) {
        // Positions 1 to 3 map to the same digit as a string. Any other position, such as 0, sends
        // "" as the status.
        val status = when(checkPosition) {
            1 -> "1"
            2 -> "2"
            3 -> "3"
            else -> ""
        }
          InboundApi.getDisassemblyTaskDetail(tag, status, keyword, id, object : OnHttpListener<DisassemblyTaskDetailResp> {
              override fun onSucceed(result: DisassemblyTaskDetailResp) {
                  // The response parameter is non-null here, so only its data is passed on, and
                  // that may itself be null.
                  getView()?.onGetDataList(result.data)
              }

              override fun onFail(e: java.lang.Exception?) {
                  getView()?.onNetError(NetError(e))
              }

              override fun onStart(call: Call?) {
                  getView()?.showLoading()
              }

              override fun onEnd(call: Call?) {
                  getView()?.dismissLoading()
              }

          })
    }

    /**
     * 从拆解中删除
     */
    fun remove(tag: LifecycleOwner, id: String?, remark: String?) {
        // A null or empty remark is blocked, but a remark of spaces only passes, because the check
        // looks only at length.
        if (StringUtils.isEmpty(remark)) {
            getView()?.onCheckError("请输入移除原因")
            return
        }
        // id is not checked and may be passed as null.
        InboundApi.removeDisassemblyTask(tag, id, remark, object : OnHttpListener<BaseResponse<*>> {
            override fun onSucceed(result: BaseResponse<*>?) {
                getView()?.onSuccess()
            }

            override fun onFail(e: java.lang.Exception?) {
                getView()?.onNetError(NetError(e))
            }

            override fun onStart(call: Call?) {
                getView()?.showLoading()
            }

            override fun onEnd(call: Call?) {
                getView()?.dismissLoading()
            }

        })
    }

    /**
     * 上传拆解完毕的废料
     */
    fun disassemblyPutStock(tag: LifecycleOwner, task: DisassemblyTaskDetailResp.DetailListItem) {
        val list = task.wasteListReal
        // An item with no scrap chosen is rejected before any weights are looked at.
        if (list.isEmpty()) {
            getView()?.onCheckError("请选择要拆成的废料")
            return
        }
        var errMsg = ""
        // Only the first item without a weight is reported. For items A "3", B "" and C "", the
        // message names B only. A weight of "0" passes, because only emptiness is checked.
        for (item in list) {
            if (StringUtils.isEmpty(item.weight)) {
                errMsg = item.name + "没有填写重量"
                break
            }
        }
        // An empty errMsg means every item had a weight, so the request can be built.
        if (!StringUtils.isEmpty(errMsg)) {
            getView()?.onCheckError(errMsg)
            return
        }
        // Only name and weight are copied into new WasteContent objects. Other fields of the
        // wasteListReal items are not sent.
        val wasteList = ArrayList<DisassemblyTaskDetailResp.WasteContent>()
        list.forEach {
            DisassemblyTaskDetailResp.WasteContent().also { x ->
                x.name = it.name
                x.weight = it.weight
                wasteList.add(x)
            }
        }
        // The path string is handed to the request's constructor, and the request object decides
        // how it is used.
        val req = DisassemblyPutStockReq("/inventory/carload-stock/waste/put/stock")
        // task.id tells the server which item's scrap is being put into stock.
        req.id = task.id
        req.content = wasteList

        InboundApi.disassemblyPutStock(tag, req, object : OnHttpListener<BaseResponse<*>> {
            override fun onSucceed(result: BaseResponse<*>?) {
                getView()?.onSuccess()
            }

            override fun onFail(e: java.lang.Exception?) {
                getView()?.onNetError(NetError(e))
            }

            override fun onStart(call: Call?) {
                getView()?.showLoading()
            }

            override fun onEnd(call: Call?) {
                getView()?.dismissLoading()
            }

        })
    }
}
