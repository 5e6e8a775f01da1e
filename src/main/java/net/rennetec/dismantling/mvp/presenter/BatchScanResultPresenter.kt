/*
 * Presenter that validates a list of scanned plates and then submits a batch plate inbound
 * request. It can also ask the server to check a list of plate numbers. checkData runs its checks
 * in a fixed order and stops at the first failure. It either builds a new AddBatchPlateReq from
 * the list or sends a supplied one, and both routes go through doRequest.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadPresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.BatchPlateEntity
import net.rennetec.dismantling.data.request.AddBatchPlateReq
import net.rennetec.dismantling.data.request.VerifyBatchPlateReq
import net.rennetec.dismantling.data.response.BatchPlateInboundResp
import net.rennetec.dismantling.mvp.view.BatchScanResultView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.InboundApi

import okhttp3.Call

class BatchScanResultPresenter : BaseUploadPresenter<BatchScanResultView>() {
    /**
     * The checks run in this order: the list is non-empty, each plate number is non-empty, blank
     * locations are filled from location, each location is non-empty, each num is positive, and
     * handlerName is non-empty. Positions in messages are 1-based, so a failing third item reports
     * 3.
     */
    fun checkData(
            tag: LifecycleOwner,
            checkedRadioButtonId: Int,
            handlerName: String?,
            request: AddBatchPlateReq?,
            dataList: ArrayList<BatchPlateEntity>,
            location: String?
    ) {

        // Failures here call the presenter's own onCheckError, while the isPass check further down
        // calls the view's onCheckError directly.
        if (dataList.isNullOrEmpty()) {
            onCheckError("没有任何车牌")
            return
        }


        var errMsg = ""
        for (item in dataList) {
            if (StringUtils.isEmpty(item.plateNumber)) {
                errMsg = "第${dataList.indexOf(item) + 1}个车牌号为空"
                break
            }
        }
        if (!StringUtils.isEmpty(errMsg)) {
            onCheckError(errMsg)
            return
        }

        errMsg = ""

        //批量填充库位号
        if (!StringUtils.isEmpty(location)) {
            for (item in dataList) {
                if (StringUtils.isEmpty(item.location)) {
                    item.location = location!!
                    dataList[dataList.indexOf(item)] = item
                }
            }
        }

        // When a non-empty location was given, every blank was filled above, so this check can
        // only fail when location is empty.
        for (item in dataList) {
            if (StringUtils.isEmpty(item.location)) {
                errMsg = "第${dataList.indexOf(item) + 1}个库位号为空"
                break
            }
        }
        if (!StringUtils.isEmpty(errMsg)) {
            onCheckError(errMsg)
            return
        }

        errMsg = ""
        for (item in dataList) {
            // Zero and negative counts are both rejected.
            if (item.num <= 0) {
                errMsg = "第${dataList.indexOf(item) + 1}个车牌数量为空"
                break
            }
        }
        if (!StringUtils.isEmpty(errMsg)) {
            onCheckError(errMsg)
            return
        }


        // The sender name is checked after all per-item checks, so an item error is reported
        // first.
        if (StringUtils.isEmpty(handlerName)) {
            onCheckError("请输入送牌人")
            return
        }

        //无现成请求时按列表组装新请求;已有请求时需先确认所有车牌都在库中
        if (null == request) {
            // Each entity becomes one Item carrying its location, plate number and count, in list
            // order.
            val list = ArrayList<AddBatchPlateReq.Item>()
            dataList.forEach {
                list.add(AddBatchPlateReq.Item().also { item ->
                    item.location = it.location
                    item.plate = it.plateNumber
                    item.num = it.num
                })

            }
            // The flag is true only when mSend is checked. The image comes from the first item's
            // remotePath alone.
            val addBatchPlateReq = AddBatchPlateReq(checkedRadioButtonId == R.id.mSend)
            addBatchPlateReq.image = dataList[0].remotePath
            addBatchPlateReq.handlerName = handlerName
            addBatchPlateReq.list = list
            doRequest(tag, addBatchPlateReq)
        } else {
            // A supplied request is sent unchanged after the check below. The locations filled
            // into dataList above are not copied into it here.
            errMsg = ""
            for (item in dataList) {
                // Every item must have isPass set, and the first one that does not is reported by
                // its 1-based position.
                if (!item.isPass) {
                    errMsg = "第${dataList.indexOf(item) + 1}个车牌号不在库中"
                    break
                }
            }
            if (!StringUtils.isEmpty(errMsg)) {
                view?.onCheckError(errMsg)
                return
            }
            doRequest(tag, request)
        }


    }

    /**
     * This is the shared submission step for both branches of checkData. The response's data,
     * possibly null, goes to onSuccess.
     */
    private fun doRequest(tag: LifecycleOwner, request: AddBatchPlateReq) {
        InboundApi.batchPlateInbound(
                tag,
                request,
                object : OnHttpListener<BatchPlateInboundResp> {
                    override fun onSucceed(result: BatchPlateInboundResp?) {
                        view?.onSuccess(result?.data)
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
                }
        )
    }

    /**
     * The plate strings are sent in a VerifyBatchPlateReq through the same
     * InboundApi.batchPlateInbound call used for submission. An empty list is rejected before any
     * request is made.
     */
    fun checkPlateList(tag: LifecycleOwner, plateList: ArrayList<String>) {
        if (plateList.isNullOrEmpty()) {
            onCheckError("数据异常,请退出重试")
            return
        }
        val verifyBatchPlateReq = VerifyBatchPlateReq()
        verifyBatchPlateReq.list = plateList
        InboundApi.batchPlateInbound(
                tag,
                verifyBatchPlateReq,
                object : OnHttpListener<BaseResponse<*>> {
                    override fun onSucceed(result: BaseResponse<*>?) {
                        // The response data is cast to List<Int> without a runtime check of the
                        // element types.
                        @Suppress("UNCHECKED_CAST")
                        view?.onCheckPlate(result?.data as List<Int>)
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
                }
        )
    }

}
