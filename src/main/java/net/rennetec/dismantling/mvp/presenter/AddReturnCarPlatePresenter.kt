/*
 * Looks up return-car rows by plate number and groups the usable ones by customer. getData fetches
 * a ReturnCarListResp2 and passes it to the view unchanged, with loading shown and hidden around
 * the request. checkData then takes the rows the view holds, drops those flagged isNeedSupplement,
 * and builds one AddReturnCarEntity per distinct custId with its cars attached, using hasCustomer
 * to find an existing group.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.entity.AddReturnCarEntity
import net.rennetec.dismantling.data.response.ReturnCarListResp2
import net.rennetec.dismantling.mvp.view.AddReturnCarPlateView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.ProceduresApi
import okhttp3.Call

class AddReturnCarPlatePresenter : BasePresenter<AddReturnCarPlateView>() {

    fun getData(tag: LifecycleOwner, carNumber: String) {
        ProceduresApi.getReturnCarPlate(tag, carNumber, object : OnHttpListener<ReturnCarListResp2> {
            override fun onSucceed(t: ReturnCarListResp2) {
                view?.onGetDataList(t)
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
     * There are two separate errors: one for an empty input list, and one for when every row was
     * skipped as needing supplement. Example: rows A(cust 1), B(cust 2), C(cust 1) give two
     * groups, [A, C] then [B], in order of first appearance.
     */
    fun checkData(dataList: ArrayList<ReturnCarListResp2.Data>) {
        if (dataList.isEmpty()) {
            view?.onCheckError("请查询车辆信息")
            return
        }
        val selectedList = ArrayList<AddReturnCarEntity>()
        for (item in dataList) {
            if (item.isNeedSupplement) {
                continue
            }
            var index = hasCustomer(item.custId, selectedList)
            //是同一个客户的车
            if (index >= 0) {
                selectedList[index]?.run {
                    carList.add(item)
                    selectedList.set(index, this)
                }
            } else {
                // Name and phone come from the first row seen for this custId; later rows of the
                // same customer only add to carList.
                selectedList.add(AddReturnCarEntity().apply {
                    custId = item.custId
                    custName = item.customerName
                    custPhone = item.custPhone
                    carList.add(item)
                })
            }
        }
        if (selectedList.isEmpty()) {
            view?.onCheckError("请补充车辆信息")
            return
        }
        view?.onCheckSuccess(selectedList)
    }


    /**
     * Returns the index of the first group with an equal custId, or -1; two null custIds count as
     * equal, so they share one group.
     */
    private fun hasCustomer(custId: String?, list: MutableList<AddReturnCarEntity>): Int {
        var selectIndex = -1
        for (item in list) {
            if (item.custId == custId) {
                selectIndex = list.indexOf(item)
                break
            }
        }
        return selectIndex
    }

}
