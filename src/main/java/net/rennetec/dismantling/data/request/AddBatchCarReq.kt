/*
 * Vehicle entry within a batch, posted to a path that ends in detailId. It offers derived views
 * over its images and over handled, a list of step codes. The weighing status and the rubbing,
 * inspection and replenish flags each test whether specific codes are present in handled.
 */
package net.rennetec.dismantling.data.request

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.response.MacroListResp

/**
 * Marked transient, so field-based serializers skip detailId and it only forms the path.
 */
class AddBatchCarReq(@Transient var detailId:String = "") : BaseRequest {

    override fun getApi(): String {
        return "/business-dismantling/batch/entry/pick/$detailId"
    }

    var brand:String? = null
    var brandId:String? = null
    var brandModel:String? = null
    var carId: String? = null
    var procedureId: String? = null
    var id: String? = null
    var carNumber : String? = null
    var meetPerson : String? = null
    var meetTime : String? = null
    var model : String? = null
    var plateCount : String? = null
    var randomCode : String? = null
    var series : String? = null
    var vin : String? = null
    var year : String? = null
    var charger: MacroListResp.Data? = null
    var weightStatus: String? = null
    var modelId : String? = null
    var seriesId : String? = null
    var images = ArrayList<OptionEntity>()
    var carExtend: AddCustomerCarReq.CarExtend? = null
    var handled = ArrayList<String>()
    class Other(){
        var charger: MacroListResp.Data? = null
    }
    var other: Other? = null

    /**
     * Wraps each option in an ImageEntity and builds a fresh list on each read. The isNotEmpty
     * check only skips an empty loop.
     */
    val imgList: List<ImageEntity> get() {
        val list = ArrayList<ImageEntity>()
        if(images.isNotEmpty()) {
            images.forEach {
                list.add(ImageEntity(it))
            }
        }
        return list
    }

    //是否已过磅
    fun isWeight() = handled.contains("2")

    //是否部分过磅
    fun isPartWeight() = (handled.contains("2-1") || handled.contains("2-2")) && !handled.contains("2")

    /**
     * Three cases. "2" in handled means weighed; otherwise "2-1" or "2-2" means weighing is in
     * progress; anything else means not weighed. For example, ["2-1"] gives 过磅中, and ["2-1","2"]
     * gives 已过磅.
     */
    val weightStatusString:String get() {
        return if (isWeight()) "已过磅" else if(isPartWeight()) "过磅中" else "未过磅"
    }
    /**
     * Picks colors by the same three cases, in the same order as the label.
     */
    val weightStatusColor:Int get() {
        return if(isWeight()) ColorUtils.getColor(R.color.color_text_39) else if(isPartWeight()) ColorUtils.getColor(R.color.color_bg_faff) else ColorUtils.getColor(R.color.color_text_bf)
    }

    val isRubbing get() = handled.contains("3")

    val isInspection get() = handled.contains("5")

    //是否需要补录
    val isReplenish get() = handled.contains("20")

    //品牌 - 车系 - 车型，任一为空时返回空串
    val brandInfo:String get() {
        // For brand "X", series "Y" and model "Z", this yields "X - Y - Z".
        return if(StringUtils.isEmpty(brand) || StringUtils.isEmpty(series) || StringUtils.isEmpty(model)) ""
        else "$brand - $series - $model"
    }

}
