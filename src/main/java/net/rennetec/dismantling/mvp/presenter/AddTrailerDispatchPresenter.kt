/*
 * Backs the screen for creating or editing a trailer dispatch. checkList validates the customer
 * entries before a customer is added, and checkData validates the trailer, driver, work type,
 * freight and times, repeats the same customer checks, then builds an AddTrailerDispatchReq and
 * posts it through DispatchApi. The presenter also loads an existing dispatch, cancels one,
 * fetches car details through CustomerApi, and supplies fixed work-type options. Every network
 * listener shows loading on start, hides it on end, and reports failures to the view as NetError.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.hjq.http.listener.OnHttpListener

import java.util.Date

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.AddTrailerDispatchReq
import net.rennetec.dismantling.data.response.CarDetailResp
import net.rennetec.dismantling.data.response.TrailerDispatchDetailResp
import net.rennetec.dismantling.data.response.TrailerListResp
import net.rennetec.dismantling.mvp.view.AddTrailerDispatchView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CustomerApi
import net.rennetec.dismantling.net.api.DispatchApi
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.RxJavaUtils

import okhttp3.Call

class AddTrailerDispatchPresenter : BasePresenter<AddTrailerDispatchView?>() {

    /**
     * Customers are checked in order, and the first customer-level failure stops the loop and is
     * reported; an empty list passes and leads straight to onAddCustomer.
     */
    fun checkList(list: MutableList<AddTrailerDispatchReq.CustomerListItem>) {
        var errMsg = ""

        for (customer in list) {
            if (StringUtils.isEmpty(customer.givePerson)) {
                errMsg = "请输入取车联系人"
                break
            }
            // A null or empty mobile number fails the regex check.
            if (!RegexUtils.isMobileSimple(customer.givePersonMobile)) {
                errMsg = "请输入正确的联系人电话"
                break
            }

            if (customer.carList == null || customer.carList.isEmpty()) {
                errMsg = "还没有添加车辆"
                break
            }


            // A car without an address is reported at once with its car number, and the method
            // returns; for example, if customer 1 has such a car, customer 2 is never checked.
            for (carListItem in customer.carList) {
                if (StringUtils.isEmpty(carListItem.carAddress)) {
                    view?.onCheckError("车辆  ${carListItem.carNumber}  还没有输入地址")
                    return

                }
            }

        }


        // An empty errMsg means every customer passed.
        if (!StringUtils.isEmpty(errMsg)) {
            view?.onCheckError(errMsg)
            return
        }

        view?.onAddCustomer()
    }

    fun getWorkType() {
        // Codes "1", "2" and "3" are the values that checkData later copies into request.workType.
        RxJavaUtils.doTask(object :RxJavaUtils.RxJavaClass<List<OptionEntity>>(){
            override fun onDoTask(): MutableList<OptionEntity> {
                val list = mutableListOf<OptionEntity>()
                list.add(OptionEntity().setData("1","拖回厂区"))
                list.add(OptionEntity().setData("2","拖车还车"))
                list.add(OptionEntity().setData("3","拖车移库"))
                return list
            }

            override fun onTaskCompleted(list: List<OptionEntity>) {
                view?.onGetWorkType(list)
            }

        })
    }


    /**
     * Fields are checked in a fixed order, and the first failure is reported before any request is
     * built; isDraft defaults to false and is passed to the request constructor.
     */
    fun checkData(
        tag: LifecycleOwner,
        dispatchId: String,
        trailerInfo: TrailerListResp.Data?,
        expectTime: Date?,
        arriveTime: Date?,
        expectFreight: String,
        trailerDriver: String,
        trailerContact: String,
        workType: OptionEntity?,
        list: List<AddTrailerDispatchReq.CustomerListItem>,
        isDraft: Boolean = false
    ) {

        if (trailerInfo == null) {
            view?.onCheckError("请选择拖车")
            return
        }

        if (StringUtils.isEmpty(trailerDriver)) {
            view?.onCheckError("请输入拖车司机名称")
            return
        }

        if (!RegexUtils.isMobileSimple(trailerContact)) {
            view?.onCheckError("请输入拖车司机联系方式")
            return
        }

        if (workType == null) {
            view?.onCheckError("请选择作业类型")
            return
        }

        // The freight must format to a number above zero, so input such as "0" or "0.00" is
        // rejected.
        if (CommonUtils.formatDouble(expectFreight) <= 0) {
            view?.onCheckError("请输入预付运费")
            return
        }

        if (expectTime == null) {
            view?.onCheckError("请选择预计时间")
            return
        }

        if (arriveTime == null) {
            view?.onCheckError("请选择拖车到场时间")
            return
        }

        // Repeats checkList's customer validation, with the same order and the same early return
        // for a car that has no address.
        var errMsg = ""

        for (customer in list) {
            if (StringUtils.isEmpty(customer.givePerson)) {
                errMsg = "请输入取车联系人"
                break
            }
            if (!RegexUtils.isMobileSimple(customer.givePersonMobile)) {
                errMsg = "请输入正确的联系人电话"
                break
            }

            if (customer.carList == null || customer.carList.isEmpty()) {
                errMsg = "还没有添加车辆"
                break
            }


            for (carListItem in customer.carList) {
                if (StringUtils.isEmpty(carListItem.carAddress)) {
                    view?.onCheckError("车辆  ${carListItem.carNumber}  还没有输入地址")
                    return

                }
            }

        }


        if (!StringUtils.isEmpty(errMsg)) {
            view?.onCheckError(errMsg)
            return
        }


        val request = AddTrailerDispatchReq(isDraft)
        // A blank dispatchId leaves the request without an id.
        if (!StringUtils.isEmpty(dispatchId)) {
            request.id = dispatchId
        }
        request.trailCarId = trailerInfo.getId()
        request.trailCarNumber = trailerInfo.getCarNumber()
        request.trailDriver = trailerDriver
        request.trailDriverMobile = trailerContact
        // Both dates are turned into strings with TimeUtils' default pattern.
        request.expectTime = TimeUtils.date2String(expectTime)
        request.expectArrivalTime = TimeUtils.date2String(arriveTime)
        // The request stores the value returned by CommonUtils.yuan2Fen, not the text that was
        // typed.
        request.expectFreight = CommonUtils.yuan2Fen(expectFreight)
        request.workType = workType.code
        // toMutableList copies the list itself into the request; the customer items inside it are
        // shared with the caller.
        request.customerList = list.toMutableList()

        DispatchApi.addTrailerDispatch(tag, request, object : OnHttpListener<BaseResponse<*>?> {


            // The response body is not inspected; any successful call triggers onSuccess.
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

    fun getData(tag: LifecycleOwner, dispatchId: String) {
        // Sends the response's data to onGetDetail, or null when the result is null.
        DispatchApi.getTrailerDispatchDetail(tag, dispatchId, object : OnHttpListener<TrailerDispatchDetailResp?> {
            override fun onSucceed(result: TrailerDispatchDetailResp?) {
                view?.onGetDetail(result?.getData())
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

    fun cancelDispatch(tag: LifecycleOwner, dispatchId: String) {

        // Reports success through the same onSuccess callback used by checkData's submit, so the
        // view receives the same signal for both actions.
        DispatchApi.cancelDispatch(tag, dispatchId, object : OnHttpListener<BaseResponse<*>?> {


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

    fun getCarDetail(tag: LifecycleOwner, carId: String) {
        // Sends the car data to onGetCarDetail, with loading shown and hidden around the call just
        // as for the dispatch requests.
        CustomerApi.getCarDetail(tag, carId, object : OnHttpListener<CarDetailResp?> {
            override fun onSucceed(result: CarDetailResp?) {
                view?.onGetCarDetail(result?.getData())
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
}
