/*
 * Backs a vehicle detail screen and its scrapped-goods list. getDetail loads a vehicle's procedure
 * detail by carId and hands its data to the view, showing loading while the request runs.
 * getBtnList is synchronous and makes no request: from a loaded detail it builds the action
 * buttons the current role may see, each marked done or not. replaceCode submits a replacement for
 * a bill code and reports the new code back on success. Every network result or failure goes to
 * the view through the presenter's view reference, which may be null, and is then skipped.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.GoodInfoBtnEntity
import net.rennetec.dismantling.data.request.ReplaceCodeReq
import net.rennetec.dismantling.data.response.ProceduresDetailResp
import net.rennetec.dismantling.mvp.view.GoodInfoBtnView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CustomerApi
import net.rennetec.dismantling.net.api.InboundApi
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.PreferenceUtil
import okhttp3.Call

/**
 *  @Desc: 车辆详情,报废货物-列表
 */
class GoodInfoBtnPresenter : BasePresenter<GoodInfoBtnView>() {
    /**
     * 获取车辆详情
     */
    fun getDetail(tag: LifecycleOwner, carId: String?) {
        // A blank or null carId returns at once, so no request is made and the view gets no
        // loading state or callback.
        if (StringUtils.isEmpty(carId)) return
        CustomerApi.getProceduresInfo(tag, carId, object : OnHttpListener<ProceduresDetailResp> {
            override fun onSucceed(result: ProceduresDetailResp?) {
                // A null result or null data is passed on as null, so the view must handle a
                // missing detail.
                view?.onGetDetail(result?.data)
            }

            override fun onFail(e: Exception?) {
                // Every failure is wrapped in NetError, so the view has a single error path.
                view?.onNetError(NetError(e))
            }

            override fun onStart(call: Call?) {
                view?.showLoading()
            }

            override fun onEnd(call: Call?) {
                // Pairs with onStart so the loading indicator opened for this request is closed
                // again.
                view?.dismissLoading()
            }
        })
    }

    /**
     * 获取当前角色拥有的按钮-车辆,车辆货物
     */
    fun getBtnList(
        isCar: Boolean,
        detail: ProceduresDetailResp.Data,
        isGoodSold: Boolean?
    ): MutableList<GoodInfoBtnEntity> {
        // handled holds the codes of steps already done for this vehicle; most buttons below take
        // their done flag from whether their own code is in this list.
        val handled: MutableList<String> = detail.handled
        // Buttons are appended in the order of the checks below, so that order is the order of the
        // returned list.
        val btnList: MutableList<GoodInfoBtnEntity> = ArrayList()
        //2:过磅,3:拓号,5:初检,20:补充拍照,6:预处理,13:毁型,8:入库,7:选择拆解方式,26:整车拆解
        //车辆详情, 流程明细接口 返回数据
        if (isCar) {
            //没有入场时间,不显示以下按钮
            if (!StringUtils.isEmpty(detail.entryTime)) {
                // The nine step buttons in this block exist only when entryTime is non-empty; each
                // is then added only if the user holds its permission key, and a missing
                // permission leaves the button out entirely.
                if (CommonUtils.hasPermission("add_weight")) {
                    btnList.add(
                        GoodInfoBtnEntity().setData(
                            "2",
                            "过磅",
                            handled.contains("2")
                        )
                    )
                }
                if (CommonUtils.hasPermission("add_rubbing")) {
                    btnList.add(
                        GoodInfoBtnEntity().setData(
                            "3",
                            "拓号",
                            handled.contains("3")
                        )
                    )
                }
                if (CommonUtils.hasPermission("add_inspection")) {
                    btnList.add(
                        GoodInfoBtnEntity().setData(
                            "5",
                            "初检",
                            handled.contains("5")
                        )
                    )
                }
                // contains matches whole list elements, so code "20" is done only if "20" itself
                // is in handled; a "2" in handled marks only the weighing button.
                if (CommonUtils.hasPermission("add_replenish")) {
                    btnList.add(
                        GoodInfoBtnEntity().setData(
                            "20",
                            "补充拍照",
                            handled.contains("20")
                        )
                    )
                }
                if (CommonUtils.hasPermission("add_pretreatment")) {
                    btnList.add(
                        GoodInfoBtnEntity().setData(
                            "6",
                            "预处理",
                            handled.contains("6")
                        )
                    )
                }
                if (CommonUtils.hasPermission("add_destruction")) {
                    btnList.add(
                        GoodInfoBtnEntity().setData(
                            "13",
                            "毁型",
                            handled.contains("13")
                        )
                    )
                }

                if (CommonUtils.hasPermission("add_inbound")) {
                    btnList.add(
                        GoodInfoBtnEntity().setData(
                            "8",
                            "入库",
                            handled.contains("8")
                        )
                    )
                }
                if (CommonUtils.hasPermission("choose_dismantling")) {
                    btnList.add(
                        GoodInfoBtnEntity().setData(
                            "7",
                            "选择拆解方式",
                            handled.contains("7")
                        )
                    )
                }
                // After this button the step block ends; the buttons below do not depend on
                // entryTime.
                if (CommonUtils.hasPermission("disassembly_task")) {
                    btnList.add(
                        GoodInfoBtnEntity().setData(
                            "26",
                            "整车拆解",
                            handled.contains("26")
                        )
                    )
                }
            }
            val car = detail.car
            // The safe-call chain gives null when car, other or charger is missing.
            val carAgentId = car?.other?.charger?.carAgentId
            if (CommonUtils.hasPermission("add_contract")) {
                val id = PreferenceUtil.get().userInfo?.data?.id
                // The price button shows when the agent id equals the logged-in user's id or is an
                // empty string; for example, an agent id of "" shows it to any user with the
                // permission, and a null agent id shows it only when the user id is also null.
                if (carAgentId == id || carAgentId == "") { //是分配给自己的车辆,显示送货价格
                    // Unlike the step buttons, this done flag comes from whether contractInfo
                    // exists, not from handled.
                    btnList.add(
                        GoodInfoBtnEntity().setData(
                            "1000",
                            "送货价格",
                            detail.contractInfo != null
                        )
                    )
                }
            }
            if (CommonUtils.hasPermission("add_procedures")) {
                btnList.add(
                    GoodInfoBtnEntity().setData(
                        "15",
                        "注销证明",
                        handled.contains("15")
                    )
                )
            }
            if (CommonUtils.hasPermission("add_car_fee")) {
                // Done only when contractInfo exists and its applyPrice is non-empty; a contract
                // with a blank applyPrice leaves this button not done.
                btnList.add(
                    GoodInfoBtnEntity().setData(
                        "24",
                        "申请车款",
                        detail.contractInfo != null && !StringUtils.isEmpty(detail.contractInfo?.applyPrice)
                    )
                )
            }
            if (CommonUtils.hasPermission("add_car_delivery")) {
                btnList.add(
                    GoodInfoBtnEntity().setData(
                        "32",
                        "车辆交付",
                        handled.contains("32")
                    )
                )
            }
            // Needs a contractId that is neither "0" nor empty; a null contractId passes the first
            // check but fails the isEmpty check, so the button is left out.
            if (CommonUtils.hasPermission("add_car_sell")) {
                //如果 contractId =0,不显示出售按钮;
                if (detail.contractInfo?.contractId != "0") {
                    if (!StringUtils.isEmpty(detail.contractInfo?.contractId)) {
                        btnList.add(
                            GoodInfoBtnEntity().setData(
                                "31",
                                "车辆出售",
                                handled.contains("31")
                            )
                        )
                    }
                }
            }
        } else { //车辆货物, 流程明细接口 返回数据
            //contractId 不为空且不为 0 时,显示出售
            if (!StringUtils.isEmpty(detail.contractInfo?.contractId)) {
                // Goods get only this sell button, with no permission check; it is done only when
                // isGoodSold is exactly true, so null counts the same as false.
                if (detail.contractInfo?.contractId != "0") {
                    btnList.add(
                        GoodInfoBtnEntity().setData(
                            "100",
                            "出售",
                            isGoodSold == true
                        )
                    )
                }
            }
        }

        // Can be empty, for example when the role has none of the permissions or, for goods, when
        // there is no usable contractId.
        return btnList
    }


    /**
     * 替换编码
     */
    fun replaceCode(tag: LifecycleOwner, billCode: String?, code: String) {
        // A new request is built on each call with the bill code and its replacement.
        val request = ReplaceCodeReq()
        request.billCode = billCode
        request.replaceCode = code
        InboundApi.replaceCode(tag,
            request,
            object : OnHttpListener<BaseResponse<*>> {
                override fun onSucceed(result: BaseResponse<*>?) {
                    // The code reported is the one passed in, not a value read from the response,
                    // whose body is not inspected.
                    view?.onReplaceSuccess(code)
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
