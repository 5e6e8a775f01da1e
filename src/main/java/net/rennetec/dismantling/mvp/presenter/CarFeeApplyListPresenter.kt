/*
 * Loads a paged list of car fee applications from either the audit endpoint or the ordinary one,
 * and deletes a single application, all through FeeApi. Each request reports its start and end to
 * the view's loading indicator, turns failures into NetError and notifies the view on success.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.response.CarFeeApplyListResp
import net.rennetec.dismantling.mvp.view.CarFeeApplyListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.FeeApi
import okhttp3.Call

class CarFeeApplyListPresenter : BasePresenter<CarFeeApplyListView?>() {

    fun getData(tag: LifecycleOwner, pageIndex: Int, keyword: String, checkedId: Int, isAudit: Boolean) {
        // Converts the checked tab's view id into the payStatus filter: the paid tab gives "1",
        // the unpaid tab "2", the defeat tab "0", and the all tab or any unknown id an empty
        // string.
        val payStatus: String = when (checkedId) {
            R.id.feeApplyPaidTab -> {
                "1"
            }
            R.id.feeApplyUnPaidTab -> {
                "2"
            }
            R.id.feeApplyDefeatTab -> {
                "0"
            }
            R.id.feeApplyAllTab -> {
                ""
            }
            else -> ""
        }
        // isAudit selects getCarApplyAuditList over getCarApplyList. Both take the same arguments
        // and pass their result to onGetDataList, so the view is not told which list it received.
        if (isAudit) {
            FeeApi.getCarApplyAuditList(tag, pageIndex, keyword, payStatus, object : OnHttpListener<CarFeeApplyListResp?> {
                override fun onSucceed(result: CarFeeApplyListResp?) {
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
        } else {
            FeeApi.getCarApplyList(tag, pageIndex, keyword, payStatus, object : OnHttpListener<CarFeeApplyListResp?> {
                override fun onSucceed(result: CarFeeApplyListResp?) {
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
    }

    fun deleteItem(tag: LifecycleOwner, id: String?) {
        // A null or empty id returns before any request is made, so no loading indicator appears
        // and the view gets no callback.
        if (StringUtils.isEmpty(id)) return
        FeeApi.deleteCarFeeApply(tag, id, object : OnHttpListener<BaseResponse<*>?> {
            override fun onSucceed(result: BaseResponse<*>?) {
                view?.onDeleteSuccess()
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
