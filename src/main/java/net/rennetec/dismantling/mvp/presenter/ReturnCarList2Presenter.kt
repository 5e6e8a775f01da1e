/*
 * Loads pages of returnable cars for a status tab and keyword, and turns the cars the user ticked
 * into per-customer groups for the next step. checkData walks the list once, using hasCustomer to
 * find a customer's group or to create one. It then gives the groups to the view, or reports an
 * error when nothing is ticked.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.entity.AddReturnCarEntity
import net.rennetec.dismantling.data.response.ReturnCarListResp2
import net.rennetec.dismantling.mvp.view.ReturnCarList2View
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.ProceduresApi

import okhttp3.Call

class ReturnCarList2Presenter : BasePresenter<ReturnCarList2View>() {
    /**
     * The tab is given by position rather than by radio-button id. Positions outside 0..2 fall
     * back to the empty status of position 0.
     */
    fun getData(tag: LifecycleOwner, tabPosition: Int, pageIndex: Int, key: String) {
        val status = when (tabPosition) {
            0 -> ""//全部
            1 -> "1"//待操作
            2 -> "9"//已完成
            else -> ""
        }
        // In this call the keyword is passed before the status.
        ProceduresApi.getReturnCarList2(tag, pageIndex, key, status, object : OnHttpListener<ReturnCarListResp2> {
            override fun onSucceed(result: ReturnCarListResp2?) {
                view?.onGetDataList(result)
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

    fun checkData(dataList: ArrayList<ReturnCarListResp2.Data>) {
        val selectedList = arrayListOf<AddReturnCarEntity>()
        // Groups keep the order in which each customer first appears. Ticked cars A (cust 1), B
        // (cust 2) and C (cust 1) give [cust 1: A, C] and [cust 2: B].
        for (item in dataList) {
            if (item.isChecked) {
                val index = hasCustomer(item.custId, selectedList)
                //包含父级客户节点
                if (index >= 0) {
                    val oldParent = selectedList[index]
                    oldParent.carList.add(item)
                    selectedList[index] = oldParent
                } else {
                    //不包含客户父级节点, 新建
                    val addParent = AddReturnCarEntity()
                    addParent.custId = item.custId
                    addParent.custName = item.customerName
                    addParent.custPhone = item.custPhone
                    addParent.carList.add(item)
                    selectedList.add(addParent)
                }
            }
        }
        if (selectedList.isEmpty()) {
            view?.onCheckError("请选择要退的车辆")
            return
        }
        view?.onCheckSuccess(selectedList)

    }

    /**
     * Linear search that returns the index of the first group whose custId equals the given one,
     * or -1. Two null custIds count as equal, so ticked cars without a customer share one group.
     */
    private fun hasCustomer(custId: String?, list: List<AddReturnCarEntity>): Int {
        var index = -1
        for (item in list) {
            if (item.custId == custId) {
                index = list.indexOf(item)
                break
            }
        }
        return index

    }

}
