/*
 * Loads the paged car-disassembly list and marks a disassembly task complete through InboundApi,
 * and checks multi-car selections before a batch assignment. Both requests use the same callbacks:
 * start and end toggle the view's loading indicator, failures become NetError, and success goes to
 * the view. The two checks read each item's isSelected flag in the caller's list. checkPack
 * approves a finished selection, while checkSelected may clear the flag of the item at the given
 * position.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.response.CarDisassemblyListResp
import net.rennetec.dismantling.mvp.view.CarDisassemblyListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.InboundApi
import okhttp3.Call

class CarDisassemblyListPresenter : BasePresenter<CarDisassemblyListView?>() {

    fun getData(tag: LifecycleOwner, selectedPosition: Int, keyword: String?, pageIndex: Int) {
        // Maps the tab position to the status filter sent to the server: 0 gives "0", 1 gives
        // "12", 2 gives "2", and 3 or any other position gives an empty string.
        val disassemblyStatus: String = when(selectedPosition) {
            0 -> "0"
            1 -> "12"
            2 -> "2"
            3-> ""
            else -> ""
        }
        InboundApi.getCarDisassemblyList(
            tag,
            disassemblyStatus,
            keyword,
            pageIndex,
            object : OnHttpListener<CarDisassemblyListResp?> {
                override fun onSucceed(result: CarDisassemblyListResp?) {
                    view?.onGetDataList(result)
                }

                override fun onFail(e: Exception) {
                    view?.onNetError(NetError(e))
                }

                override fun onStart(call: Call) {
                    view?.showLoading()
                }

                override fun onEnd(call: Call) {
                    view?.dismissLoading()
                }
            })
    }

    fun completeTask(tag: LifecycleOwner, id: String?) {
        InboundApi.completeCarDisassembly(tag, id, object : OnHttpListener<BaseResponse<*>?> {
            override fun onSucceed(result: BaseResponse<*>?) {
                view?.onSuccess()
            }

            override fun onFail(e: Exception) {
                view?.onNetError(NetError(e))
            }

            override fun onStart(call: Call) {
                view?.showLoading()
            }

            override fun onEnd(call: Call) {
                view?.dismissLoading()
            }
        })
    }

    /**
     * Passes only when at least two cars are selected and all of them share one brand, model and
     * car type. For example, three selected cars with the same brand and model but two car types
     * give a types set of size 2, and onCheckError receives the mismatch message.
     */
    fun checkPack(dataList: MutableList<CarDisassemblyListResp.Data>) {
        var errMsg: String = ""

        val list: MutableList<CarDisassemblyListResp.Data> = ArrayList()
        val brands = HashSet<String>()
        val models = HashSet<String>()
        val types = HashSet<String>()

        for (data in dataList) {
            if (data.isSelected) list.add(data)
        }

        if (list.size < 2) {
            errMsg = "至少选择2辆车"
        } else {
            for (data in list) {
                brands.add(data.brand!!)
                models.add(data.model!!)
                types.add(data.carType!!)
            }
            if (brands.size != 1 || models.size != 1 || types.size != 1) {
                errMsg = "只有品牌,车系,车型都相同的才可以批量分配"
            }
        }
        // errMsg stays empty only when both rules pass, so this test decides between the error
        // callback and the success callback.
        if (!StringUtils.isEmpty(errMsg)) {
            if (isAlive) view!!.onCheckError(errMsg)
            return
        }
        if (isAlive)(view as CarDisassemblyListView).onCheckSuccess(list)

    }

    /**
     * Unlike checkPack, there is no minimum count and the sets are tested with > 1, so zero or one
     * selected car always passes. On a mismatch, the item at selectedPosition is unselected in
     * dataList. The view always receives errMsg, which is empty on success.
     */
    fun checkSelected(dataList: MutableList<CarDisassemblyListResp.Data>, selectedPosition: Int) {
        var errMsg: String = ""

        val list: MutableList<CarDisassemblyListResp.Data> = ArrayList()
        val brands = HashSet<String>()
        val models = HashSet<String>()
        val types = HashSet<String>()

        for (data in dataList) {
            if (data.isSelected) list.add(data)
        }


        for (data in list) {
            brands.add(data.brand!!)
            models.add(data.model!!)
            types.add(data.carType!!)
        }
        if (brands.size > 1 || models.size > 1 || types.size > 1) {
            errMsg = "只有品牌,车系,车型都相同的才可以批量分配"
        }

        if (!StringUtils.isEmpty(errMsg)) {
            val data = dataList[selectedPosition]
            data.isSelected = false
            dataList[selectedPosition] = data
        }

        view?.onCheckSelected(errMsg)
    }
}
