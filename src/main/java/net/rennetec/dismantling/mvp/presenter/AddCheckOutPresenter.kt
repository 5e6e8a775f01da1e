/*
 * Presenter for a checkout screen: it loads a car's info by handler id, loads replenishment detail
 * for a procedure, and submits a checkout that links the car to that procedure. getCarInfo returns
 * a CarInfoResp.Data to the view, and getData and checkData take that same type, so the car must
 * be loaded before the other two calls can do anything. Each request shows loading in onStart and
 * hides it in onEnd. Failures reach the view wrapped in NetError, and successes go to a matching
 * view callback.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import net.rennetec.dismantling.base.BaseUploadPresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.request.AddCheckOutReq
import net.rennetec.dismantling.data.response.CarInfoResp
import net.rennetec.dismantling.data.response.ReplenishDetailResp
import net.rennetec.dismantling.mvp.view.AddCheckOutView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CustomerApi
import net.rennetec.dismantling.net.api.InboundApi
import net.rennetec.dismantling.net.api.ProceduresApi

import okhttp3.Call

class AddCheckOutPresenter : BaseUploadPresenter<AddCheckOutView>() {

    /**
     * Builds the request from the loaded car: carId becomes the car, and the data's own id becomes
     * procedureId. A null data makes no network call and reports a fixed error through
     * onCheckError instead.
     */
    fun checkData(tag: LifecycleOwner, data: CarInfoResp.Data?) {
        data?.let {
            val req = AddCheckOutReq()
            req.carId = data.carId
            req.procedureId = data.id
            InboundApi.addCheckOut(tag, req, object : OnHttpListener<BaseResponse<*>> {
                override fun onSucceed(result: BaseResponse<*>?) {
                    getView()?.onSuccess()
                }

                override fun onFail(e: Exception?) {
                    getView()?.onNetError(NetError(e))
                }

                override fun onStart(call: Call?) {
                    getView()?.showLoading()
                }

                override fun onEnd(call: Call?) {
                    getView()?.dismissLoading()
                }

            })

            // Leaves the let block once the request is queued; without this return, every valid
            // submit would also report the error below.
            return
        }
        onCheckError("必要数据异常,请稍候重试")
    }

    /**
     * 获取车辆信息
     */
    fun getCarInfo(tag: LifecycleOwner, handlerId: String) {
        // An empty handler id returns silently, with no loading indicator and no view callback, so
        // the view hears nothing.
        if (StringUtils.isEmpty(handlerId)) {
            return
        }
        CustomerApi.getCarInfo(tag, handlerId, object : OnHttpListener<CarInfoResp> {
            override fun onSucceed(result: CarInfoResp?) {
                // A null result or a missing data field reaches the view as null, so onGetCarInfo
                // must accept null.
                getView()?.onGetCarInfo(result?.data)
            }

            override fun onFail(e: Exception?) {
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
     * Unlike checkData, a null data here does nothing at all: no request and no error message.
     */
    fun getData(tag: LifecycleOwner, data: CarInfoResp.Data?) {
        data?.let {
            // Passes the data's id, the same value checkData sends as procedureId.
            ProceduresApi.getReplenishDetail(
                tag,
                it.id,
                false,
                object : OnHttpListener<ReplenishDetailResp> {
                    override fun onSucceed(result: ReplenishDetailResp?) {
                        getView()?.onGetDetail(result?.data)
                    }

                    override fun onFail(e: Exception?) {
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


}
