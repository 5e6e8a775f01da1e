/*
 * Response for a batch group's detail. It carries creation and dispatch metadata, per-person car
 * rows in CarItem, and the tow truck's plate and photos. Counts and weights stay strings as sent,
 * and only the tow plate gets a display fallback.
 */
package net.rennetec.dismantling.data.response

import com.blankj.utilcode.util.StringUtils
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.OptionEntity

class BatchEntryGroupDetailResp : BaseResponse<BatchEntryGroupDetailResp.Data>() {
    class Data {
        var carCount: String? = null
        var carList: ArrayList<CarItem> = ArrayList()
        var charger: MacroListResp.Data? = null
        var createTime: String? = null
        //创建人ID
        var createUserId: String? = null
        //创建人名称
        var createUserName: String? = null
        var dispatchTime: String? = null
        var dispatchType: String? = null
        var handCode: String? = null
        var id: String? = null
        var status: String? = null
        var tenantId: String? = null
        var totalWeight: String? = null
        //调度车Id
        var trailCarId: String? = null
        var trailCarImages: ArrayList<OptionEntity> = ArrayList()
        var trailCarNumber: String? = null
        var workType: String? = null

        /**
         * A null or empty plate gives the placeholder label. Otherwise the plate itself is
         * returned, and the !! runs only after isEmpty has passed.
         */
        val trailNumberString: String get() {
            return if (StringUtils.isEmpty(trailCarNumber)) "暂无拖车" else trailCarNumber!!
        }
    }

    /**
     * One row per receiving person, with that person's car count and weight kept as strings.
     */
    class CarItem {
        var meetPerson: String? = null
        var carCount: String? = null
        var totalWeight: String? = null
    }
}
