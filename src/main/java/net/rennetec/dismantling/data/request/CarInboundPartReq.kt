/*
 * Describes a vehicle part being put into stock and posts it to the parts put-stock endpoint.
 * Callers fill the plain fields directly and use the three setters to flatten UI lists. Selected
 * goods become parallel id and name lists, while code strings and image URLs become comma-joined
 * text.
 */
package net.rennetec.dismantling.data.request

import com.hjq.http.model.BodyType
import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.entity.GoodMapEntity
import net.rennetec.dismantling.data.entity.ImageEntity

class CarInboundPartReq : BaseRequest {

    var code: String? = null//编码

    var model: String? = null// 型号

    var oilyType: String? = null//类型

    var repositoryLocation: String? = null//库位

    var brand: String? = null

    var oeCode: String? = null

    var gearboxTextureType: String? = null

    var gasDisplacement: String? = null //排量

    var id: String? = null

    var dataSource: String = "2"

    var partsImg: String? = null
    var remark: String? = null
    var am: String? = null
    var engineTextureType: String? = null

    var goodsId: ArrayList<Int> = ArrayList()

    var goodsName: ArrayList<String> = ArrayList()

    override fun getBodyType(): BodyType {
        return super.getBodyType()
    }

    override fun getApi(): String {
        return "/inventory/carload-stock/parts/put/stock"
    }

    fun setExtraList(extraList: List<GoodMapEntity>) {
        // Builds new lists and replaces goodsId and goodsName, so earlier values are discarded
        // rather than appended. The two lists stay index-aligned.
        val ids = ArrayList<Int>()
        val names = ArrayList<String>()
        for (item in extraList) {
            if (item.isSelected) {
                // Selected items must carry both a goodsId and a goodsName, since both values are
                // force-unwrapped.
                ids.add(item.goodsId!!)
                names.add(item.goodsName!!)
            }
        }
        goodsId = ids
        goodsName = names
    }

    // 以逗号拼接，去掉末尾的逗号
    fun setCodeList(list: List<String>) {
        val stringBuilder = StringBuilder()
        for (item in list) {
            stringBuilder.append(item).append(",")
        }
        // Cuts at the last comma; for example, ["A", "B"] builds "A,B," and stores "A,B".
        this.code = stringBuilder.substring(0, stringBuilder.lastIndexOf(","))
    }

    fun setPartsImgList(list: List<ImageEntity>) {
        val stringBuilder = StringBuilder()
        for (item in list) {
            if (item.isAddBtn) {
                continue
            }
            // Each kept image adds its uploadUrl plus a trailing comma, so two images give
            // "u1,u2," before the final comma is removed.
            stringBuilder.append(item.uploadUrl).append(",")
        }
        // Add-button placeholders are skipped; with no real image the result is empty.
        this.partsImg = stringBuilder.removeSuffix(",").toString()
    }


}
