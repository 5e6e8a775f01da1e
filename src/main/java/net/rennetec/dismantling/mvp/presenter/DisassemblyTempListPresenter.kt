/*
 * Loads pages of disassembly templates and checks whether a chosen template fits the vehicle of a
 * disassembly task. getData passes the request lifecycle to the view in the same way as the other
 * list presenters. checkData compares the two locally, sends no request, and always reports
 * through onCheckSuccess.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.response.CarDisassemblyListResp
import net.rennetec.dismantling.data.response.DismantleTempListResp
import net.rennetec.dismantling.mvp.view.DisassemblyTempListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.InboundApi
import okhttp3.Call

/*
 * 拆解模板列表
 */
class DisassemblyTempListPresenter : BasePresenter<DisassemblyTempListView>() {

    fun getData(tag: LifecycleOwner, keyword: String?, pageIndex: Int) {
        InboundApi.getDismantleTempList(tag, keyword, pageIndex, object : OnHttpListener<DismantleTempListResp> {
            override fun onStart(call: Call?) {
                view?.showLoading()
            }

            override fun onSucceed(result: DismantleTempListResp?) {
                view?.onGetDataList(result)
            }

            override fun onFail(e: Exception?) {
                view?.onNetError(NetError(e))
            }

            override fun onEnd(call: Call?) {
                view?.dismissLoading()
            }
        })
    }

    /*
     * 检查模板和拆解任务是否同一车型
     */
    fun checkData(data: DismantleTempListResp.Data, task: CarDisassemblyListResp.Data) {
        // Stays empty when brand and series match, so the view gets an empty message on a match
        // and the formatted mismatch text otherwise.
        var errMsg = ""
        // The template's carSeries is compared with the task's carType, and model is only
        // displayed. For example, the same brand with template series X and task type Y builds a
        // message listing both brand/series/model triples.
        if (!(data.brand.equals(task.brand) && data.carSeries.equals(task.carType))) {
            errMsg = StringUtils.format(
                "你选择的模板为\n \"%s / %s / %s \" \n而你要拆解的车辆为\n\"%s / %s / %s \"",
                data.brand,
                data.carSeries,
                data.model,
                task.brand,
                task.carType,
                task.model,
            )
        }
        view?.onCheckSuccess(errMsg)
    }
}
