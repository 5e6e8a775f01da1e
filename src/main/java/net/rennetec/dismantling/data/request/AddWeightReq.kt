/*
 * Carries a weighing result for submission: tare, gross and net weights plus images. It also
 * extends BaseResponse typed on itself. The constructor flag picks between the photo and pound
 * finish endpoints, and @Transient keeps it out of serialization. imgList converts the images
 * option list into ImageEntity items for upload.
 */
package net.rennetec.dismantling.data.request

import com.blankj.utilcode.util.StringUtils
import com.hjq.http.model.BodyType
import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity

class AddWeightReq(@Transient private val isPhoto: Boolean) : BaseResponse<AddWeightReq>(), BaseRequest {

    var carId: String? = null//车辆编号

    var procedureId: String? = null

    var tareWeight: String? = null//皮重

    var totalWeight: String? = null//毛重

    var weighType: String? = null//类型

    var createUserName: String? = null//称重拍照人

    var weightNumber: String? = null//磅单编号

    var lossRatio: String? = null //损耗比

    var suttleWeight: String = ""//净重

    var images: ArrayList<OptionEntity> = arrayListOf()

    var preImages: ArrayList<OptionEntity> = arrayListOf()

    override fun getBodyType(): BodyType {
        return super.getBodyType()
    }

    override fun getApi(): String {
        return if (isPhoto) "/business-dismantling/weigh/finish/photo" else "/business-dismantling/weigh/finish/pound"
    }

    val imgList: MutableList<ImageEntity> get() {
        // Builds a fresh list on each read. Items with an empty name are skipped, and each kept
        // item maps code to field and name to uploadUrl.
        val list: MutableList<ImageEntity> = mutableListOf()
        if (images.isNotEmpty()) {
            for (item in images) {
                if (StringUtils.isEmpty(item.name)) {
                    continue
                }
                val imageEntity = ImageEntity()
                imageEntity.field = item.code
                imageEntity.uploadUrl = item.name
                list.add(imageEntity)
            }
        }
        return list
    }




}
