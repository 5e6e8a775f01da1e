/*
 * Drives the dismantling-choice screen. It loads a procedure's detail, the car's info, the part
 * catalogue and a fixed list of dismantling types, then turns the user's choices into one submit
 * request. Each network method passes the server data straight to the view: onStart shows loading,
 * onEnd hides it and onFail wraps the exception in NetError. checkData is the only method that
 * reshapes data, and it relies on the car data and part list the view received earlier from
 * getCarInfo and getPartList. Every callback goes through view?., so a missing view receives
 * nothing.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadPresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.AddCarInboundReq
import net.rennetec.dismantling.data.request.AddChooseDismantlingReq
import net.rennetec.dismantling.data.response.CarInfoResp
import net.rennetec.dismantling.data.response.CarPartListResp
import net.rennetec.dismantling.data.response.ChooseDismantlingDetailResp
import net.rennetec.dismantling.mvp.view.ChooseDismantlingView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CustomerApi
import net.rennetec.dismantling.net.api.InboundApi
import net.rennetec.dismantling.net.api.ProceduresApi
import net.rennetec.dismantling.utils.RxJavaUtils
import okhttp3.Call

class ChooseDismantlingPresenter : BaseUploadPresenter<ChooseDismantlingView>() {
    /**
     * A null or empty id returns before any request, so the view gets neither loading nor a
     * callback; isBatch is passed to the API unchanged.
     */
    fun getData(tag: LifecycleOwner, id: String?, isBatch: Boolean) {
        if (StringUtils.isEmpty(id)) {
            return
        }
        ProceduresApi.getChooseDismantlingDetail(tag, id, isBatch, object : OnHttpListener<ChooseDismantlingDetailResp> {
            override fun onSucceed(result: ChooseDismantlingDetailResp?) {
                // Both result and its data may be null, and null is handed to the view as is.
                view?.onGeDetail(result?.data)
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

    fun getType() {
        // Builds the type options inside an RxJavaUtils task and delivers them through
        // onTaskCompleted rather than returning them.
        RxJavaUtils.doTask(object : RxJavaUtils.RxJavaClass<MutableList<OptionEntity>>() {

            override fun onDoTask(): MutableList<OptionEntity> {
                val list = mutableListOf<OptionEntity>()
                // The codes are added in the order 1, 3, 2, so the view lists them in that order
                // rather than by code; checkData later reads the chosen code back from the
                // OptionEntity.
                list.add(OptionEntity().setData("1", "精拆"))
                list.add(OptionEntity().setData("3", "部分精拆"))
                list.add(OptionEntity().setData("2", "粗拆"))
                return list
            }

            override fun onTaskCompleted(data: MutableList<OptionEntity>?) {
                view?.onDismantlingType(data)
            }
        })
    }

    fun checkData(
        tag: LifecycleOwner,
        data: CarInfoResp.Data?,
        warehouse: String?,
        type: OptionEntity?,
        checkId: Int,
        partList: ArrayList<CarPartListResp.Data>,
        remarks: String,
    ) {
        // Checks run in order and stop at the first failure: missing car data is reported before a
        // missing type, and neither case sends a request.
        if (null == data) {
            onCheckError("必要数据异常,请退出重试")
            return
        }

        if (null == type) {
            onCheckError("请选择拆解类型")
            return
        }

        // Maps the checked radio button to a sale type letter; any other id, including none
        // checked, yields an empty string that is still sent.
        val saleType = when (checkId) {
            R.id.mStatus1 -> "A"
            R.id.mStatus2 -> "B"
            R.id.mStatus3 -> "C"
            else -> ""
        }

        val content = arrayListOf<AddCarInboundReq.Content>()
        // Copies every part and every child with its selected flag, whether selected or not; for
        // example two parts with three and zero children give two Content entries holding three
        // and zero options.
        partList.forEach { first ->
            val contentBean = AddCarInboundReq.Content().apply {
                name = first.nameZn
                selected = first.selected
            }

            val options: ArrayList<AddCarInboundReq.Intention> = ArrayList()
            first.children.forEach { second ->
                options.add(AddCarInboundReq.Intention().apply {
                    id = second.id
                    name = second.nameZn
                    selected = second.selected
                })
            }
            contentBean.selectedOptions = options
            content.add(contentBean)
        }

        val req = AddChooseDismantlingReq().apply {
            // carId and procedureId both come from the same car data record, so it must be the one
            // the view got from getCarInfo.
            carId = data.carId
            this.warehouse = warehouse
            procedureId = data.id
            this.type = type.code
            this.saleType = saleType
            this.remark = remarks
        }

        // Coarse dismantling ("2") sends no part selection
        if (type.code != "2") {
            // content is built for every type but attached only here, so for code "2" this method
            // never sets it on the request.
            req.content = content
        }

        ProceduresApi.addChooseDismantling(tag, req, object : OnHttpListener<BaseResponse<*>> {
            override fun onSucceed(result: BaseResponse<*>?) {
                // The response body is not read; any successful call is reported as success.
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

    fun getPartList(tag: LifecycleOwner) {
        // Takes no filter, so the whole catalogue is fetched on each call; result?.data may be
        // null.
        InboundApi.getCarPartList(tag, object : OnHttpListener<CarPartListResp> {
            override fun onSucceed(result: CarPartListResp?) {
                view?.onGetPartList(result?.data)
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

    fun getCarInfo(tag: LifecycleOwner, handlerId: String) {
        // An empty handlerId returns silently, as in getData.
        if (StringUtils.isEmpty(handlerId)) {
            return
        }
        CustomerApi.getCarInfo(tag, handlerId, object : OnHttpListener<CarInfoResp> {
            override fun onSucceed(result: CarInfoResp?) {
                view?.onGetCarInfo(result?.data)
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
