/*
 * Carries the detail of one replenish record. It bundles the car, the cancel and destruct records
 * (both DestructInfo), the dismantle model, pre-handling info and image options. It also gives a
 * display fallback for an empty warehouse.
 */
package net.rennetec.dismantling.data.response

import com.blankj.utilcode.util.StringUtils

import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.DestructInfo
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.entity.PreHandleInfo

class ReplenishDetailResp : BaseResponse<ReplenishDetailResp.Data>() {

    class Data {
        var car: CarListResp.Data? = null

        var cancelInfo: DestructInfo? = null
        var destruct: DestructInfo? = null

        /**
         * The type is the DismantleModel nested in ChooseDismantlingDetailResp.
         */
        var dismantleModel: ChooseDismantlingDetailResp.DismantleModel? = null


        var carCode: String? = null
        var carNumber: String = "暂无车牌"
        var brand: String = "暂无品牌"
        var model: String? = null
        var warehouse: String? = null
        var entryTime: String? = null
        var preHandle: PreHandleInfo? = null
        var imagesInfo: ArrayList<OptionEntity> = ArrayList()

        val wareHouseString: String get() {
            // Null or empty warehouse values show a fixed placeholder; the non-null assertion
            // below relies on this check.
            if (StringUtils.isEmpty(warehouse)){
                return "空"
            }
            return warehouse!!
        }
    }

    class DismantleModel {
        var warehouse: String? = null
    }

}
