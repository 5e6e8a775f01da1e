/*
 * Loads pages of applications filtered by a type code taken from the checked radio id, and stamps
 * that code onto every returned item. checkData lets the user pick cars for a prepay. The checked
 * cars must come from exactly one item. The list is then deep-copied through Gson JSON, and
 * unchecked cars are removed from the copy only, so the list on screen keeps its check states.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.FeeApplyListResp
import net.rennetec.dismantling.mvp.view.FeeApplyListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.FeeApi

import okhttp3.Call

class FeeApplyListPresenter : BasePresenter<FeeApplyListView>() {

    /** 获取所有用车申请单列表 */
    fun getData(tag: LifecycleOwner, pageIndex: Int, keyword: String, checkedId: Int) {

        // mStatus1 to mStatus4 map to "15", "16", "14" and "17"; any other id gives an empty
        // string, which is both sent and stamped onto the items.
        val type = when (checkedId) {
            R.id.mStatus1 -> "15"
            R.id.mStatus2 -> "16"
            R.id.mStatus3 -> "14"
            R.id.mStatus4 -> "17"
            else -> ""
        }

        FeeApi.getApplyList(tag, pageIndex, keyword, type,
            object : OnHttpListener<FeeApplyListResp> {
                override fun onSucceed(result: FeeApplyListResp?) {
                    // The type captured from this getData call is used, so each item carries the
                    // filter it was actually fetched with.
                    handleResult(result, type)
                }

                override fun onFail(e: Exception?) {
                    view?.onNetError(NetError(e))
                }

                override fun onStart(call: Call?) {
                    view?.showLoading()
                }

                override fun onEnd(call: Call?) {
                    view?.dismissLoading()
                }
            })
    }

    /**
     * A null response is dropped with no view callback. A null or empty data list is forwarded
     * unchanged.
     */
    private fun handleResult(result: FeeApplyListResp?, type: String?) {
        if (result == null) return

        // 添加类型
        val list = ArrayList<FeeApplyListResp.Data>()
        if (result.data?.isNotEmpty() == true) {
            for (item in result.data!!) {
                item.type = type
                list.add(item)
            }
            result.data = list
        }
        view?.onGetDataList(result)
    }

    /** 选中数据，准备跳转到下一个页面 */
    fun checkData(dataList: MutableList<FeeApplyListResp.Data>) {
        // One contractId is added per item that has at least one checked car, and the break stops
        // after the first. Two items with checked cars give size 2 and fail, even if their
        // contractIds are equal.
        val idList = ArrayList<String?>()
        dataList.forEach { data ->
            for (carInfo in data.carInfoList) {
                if (carInfo.isChecked) {
                    idList.add(data.contractId)
                    break
                }
            }
        }

        if (idList.isEmpty()) {
            view?.onCheckError("没有选中任何车辆")
            return
        }

        // 只能选择1个采购单
        if (idList.size != 1) {
            view?.onCheckError("只能选中一个采购单")
            return
        }

        // Gson深拷贝
        val json = GsonUtils.toJson(dataList)
        // The copy is needed because iterator.remove below changes carInfoList; doing this on
        // dataList would remove cars from the caller's list. In the copy, items with no checked
        // cars remain, with an empty carInfoList.
        val newList1: MutableList<FeeApplyListResp.Data> =
            GsonUtils.fromJson(
                json, object : TypeToken<List<FeeApplyListResp.Data?>?>() {}.type)

        // 移除未选中的项
        newList1.forEach { data ->
            val iterator = data.carInfoList.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (!next.isChecked) {
                    iterator.remove()
                }
            }
        }

        view?.onGo2AddPrepay(newList1)
    }

}
