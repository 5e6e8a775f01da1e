/*
 * Presenter for the add-inspection screen: it builds the fixed list of inspection items, loads an
 * existing inspection's detail and the car record, and turns the filled-in form into an inspection
 * submission. Every method reports back only through the nullable view, so a callback that arrives
 * with no view attached does nothing. The three network calls share one listener pattern: onStart
 * shows loading, onEnd dismisses it, and any failure is wrapped in NetError for the view.
 * checkData needs the CarInfoResp.Data that getCarInfo hands to the view, and it stops with an
 * error message when that record is still null.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.annotation.IdRes
import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.AddInspectionReq
import net.rennetec.dismantling.data.response.CarInfoResp
import net.rennetec.dismantling.data.response.InspectionDetailResp
import net.rennetec.dismantling.mvp.view.AddInspectionView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CustomerApi
import net.rennetec.dismantling.net.api.ProceduresApi
import net.rennetec.dismantling.utils.CalculateUtils
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.RxJavaUtils

import okhttp3.Call

class AddInspectionPresenter: BasePresenter<AddInspectionView>() {

    /**
     * Builds the checklist inside RxJavaUtils.doTask: onDoTask returns the list and
     * onTaskCompleted passes it to the view, so the view gets nothing until the task completes.
     */
    fun getInspectionList() {
        RxJavaUtils.doTask(object : RxJavaUtils.RxJavaClass<List<AddInspectionReq.InspectionItem>>() {
            override fun onDoTask(): List<AddInspectionReq.InspectionItem> {
                val mData = ArrayList<AddInspectionReq.InspectionItem>()
                mData.add(AddInspectionReq.InspectionItem("空调泵", "airConditioningPump"))
                mData.add(AddInspectionReq.InspectionItem("电池", "battery"))
                mData.add(AddInspectionReq.InspectionItem("马达", "motor"))
                mData.add(AddInspectionReq.InspectionItem("车门", "carDoor"))
                mData.add(AddInspectionReq.InspectionItem("铝圈", "alloyRim"))
                mData.add(AddInspectionReq.InspectionItem("电机", "electricMachinery"))
                mData.add(AddInspectionReq.InspectionItem("铁圈", "ironRing"))
                mData.add(AddInspectionReq.InspectionItem("备胎数量", "spareTire"))
                mData.add(AddInspectionReq.InspectionItem("水箱", "waterTank"))
                mData.add(AddInspectionReq.InspectionItem("座椅", "seat"))
                mData.add(AddInspectionReq.InspectionItem("空调系统(巴士)", "airConditioner"))
                mData.add(AddInspectionReq.InspectionItem("三元催化", "ternaryCatalysis"))
                // From here on, each item passes a third argument of 1; the twelve items above use
                // the two-argument constructor.
                mData.add(AddInspectionReq.InspectionItem("发动机", "engine", 1))
                mData.add(AddInspectionReq.InspectionItem("变速箱", "transmissionCase", 1))
                mData.add(AddInspectionReq.InspectionItem("前后桥", "axle", 1))
                mData.add(AddInspectionReq.InspectionItem("方向机", "steeringGear", 1))
                mData.add(AddInspectionReq.InspectionItem("车架", "frame", 1))
                return mData
            }

            override fun onTaskCompleted(result: List<AddInspectionReq.InspectionItem>) {
                // Copies the result into a mutable list before handing it to the view.
                view?.onGetInspectionList(result.toMutableList())
            }
        })
    }

    /**
     * Validates the two required selections, totals the per-item deductions, splits the items into
     * two lists, maps the checked radio button to a state code and posts one AddInspectionReq; it
     * stops at the first validation failure without sending anything.
     */
    fun checkData(
        tag: LifecycleOwner,
        carInfo: CarInfoResp.Data?,
        dismantlingTypeInfo: OptionEntity?,
        @IdRes checkedId: Int,
        dataList: ArrayList<AddInspectionReq.InspectionItem>,
        remarks: String?
    ) {
        if (carInfo == null) {
            view?.onCheckError("必要数据为空,请退出重试")
            return
        }
        if (dismantlingTypeInfo == null) {
            view?.onCheckError("请选择拆解方式")
            return
        }
        val mCarDetails = ArrayList<AddInspectionReq.InspectionItem>()
        val mCarAssembly = ArrayList<AddInspectionReq.InspectionItem>()
        // The running total is a string that starts empty; each item's deductionAmount goes
        // through fen2Yuan and is added with strAdd at scale 2, and the sum goes back through
        // yuan2Fen when the request is built. With an empty dataList the total stays empty.
        var amount = ""
        dataList.forEach {
            amount = CalculateUtils.strAdd(amount, CommonUtils.fen2Yuan(it.deductionAmount), 2)
            // Each item goes into exactly one of the two request lists, chosen by its
            // isCarAssembly flag.
            if (it.isCarAssembly) {
                mCarAssembly.add(it)
            } else {
                mCarDetails.add(it)
            }
        }
        // Only the four status radio ids map to the codes "1" to "4"; any other id gives an empty
        // state, which is still sent because nothing checks it.
        val state = when(checkedId) {
            R.id.mStatus1 -> "1"
            R.id.mStatus2 -> "2"
            R.id.mStatus3 -> "3"
            R.id.mStatus4 -> "4"
            else -> ""
        }
        val addInspectionReq = AddInspectionReq().apply {
            // The procedure id comes from the car record's own id, and the car id from its carId
            // field.
            procedureId = carInfo.id
            carId = carInfo.carId
            this.remarks = remarks
            deductionAmount = CommonUtils.yuan2Fen(amount)
            this.state = state
            dismantleMode = dismantlingTypeInfo.code
            carDetails = mCarDetails
            carAssembly = mCarAssembly
        }
        ProceduresApi.addInspection(tag, addInspectionReq, object : OnHttpListener<BaseResponse<*>> {
            override fun onSucceed(result: BaseResponse<*>?) {
                view?.onSuccess()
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
     * Passes isBatch straight through to the API; the view receives result?.data, which is null
     * when the response body is null.
     */
    fun getDetail(tag: LifecycleOwner, id: String, isBatch: Boolean) {
        ProceduresApi.getInspectionDetail(tag, id, isBatch, object : OnHttpListener<InspectionDetailResp?> {
            override fun onSucceed(result: InspectionDetailResp?) {
                view?.onGetDetail(result?.data)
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

    fun getCarInfo(tag: LifecycleOwner, handlerId: String) {
        // An empty handler id returns at once, with no request, no loading indicator and no
        // callback to the view.
        if (StringUtils.isEmpty(handlerId)) return
        CustomerApi.getCarInfo(tag, handlerId, object : OnHttpListener<CarInfoResp> {
            override fun onSucceed(result: CarInfoResp?) {
                view?.onGetCarInfo(result?.data)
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

}
