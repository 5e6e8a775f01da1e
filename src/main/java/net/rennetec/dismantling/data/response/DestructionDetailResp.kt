/*
 * Models the destruction detail: one Data that joins the car's plate, brand and location strings
 * with nested records for the task, destruction, preprocessing, dismantling and rubbing steps,
 * each null when absent.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.DestructInfo
import net.rennetec.dismantling.data.entity.PreHandleInfo
import net.rennetec.dismantling.data.request.AddRubbingReq

//销毁详情
class DestructionDetailResp : BaseResponse<DestructionDetailResp.Data>() {

    /**
     * carNumber and brand start as placeholder text that stays when nothing is assigned.
     */
    class Data{
        //车牌号
        var carNumber: String = "暂无车牌"
        //品牌和型号
        var brand: String = "暂无品牌"

        //当前车辆在车牌种类中的位置
        var plateLocation: String  = ""

        var entryTime: String? = null
        var model: String? = null
        var warehouse: String? = null
        var carCode: String? = null

        //任务单
        var car: CarInfoResp.Data? = null
        //销毁信息
        var destruct: DestructInfo? = null
        //预处理
        var preHandle: PreHandleInfo? = null
        //车辆拆解
        var dismantleModel: ChooseDismantlingDetailResp.DismantleModel? = null
        //拓印
        var rubbing: AddRubbingReq? = null
    }


}
