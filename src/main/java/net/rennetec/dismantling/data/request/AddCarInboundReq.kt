/*
 * Request body for putting a whole car into inventory, with order, insurance, location and vehicle
 * details plus selectable content options. The path comes from the constructor, defaulting to the
 * carload put path, and is joined with urlAdditional. Both are marked @HttpIgnore so the HTTP
 * library leaves them out of the sent fields.
 */
package net.rennetec.dismantling.data.request

import com.hjq.http.annotation.HttpIgnore
import net.rennetec.dismantling.data.base.BaseRequest

class AddCarInboundReq(
    url: String = "/inventory/unify/in/stock/carload/put"
) : BaseRequest {

    var billCode: String? = null
    var carId: String? = null
    var carSeries: String? = null
    var code: String? = null
    var disassemblyType: String? = null
    var errImg: String? = null
    var insuranceName: String? = null
    var insuranceNo: String? = null
    var license: String? = null
    var model: String? = null
    var modelYear: String? = null
    var orderDetailId: String? = null
    var orderId: String? = null
    var orderName: String? = null
    var remark: String? = null
    var repositoryLocation: String? = null
    var stockType: String? = null
    var vinCode: String? = null
    var warehouseId: String? = null
    var warehouseName: String? = null

    @HttpIgnore
    var url = url

    var uchaiFlag = true
    var itemId = "37"
    /**
     * The preset item id and name mark the whole vehicle (整车), and the brand is a "no brand yet"
     * placeholder, unless the caller overrides them.
     */
    var itemName = "整车"
    var brand = "暂无品牌"
    var codeList: ArrayList<CodeItem> = ArrayList()
    var content: ArrayList<Content> = arrayListOf()

    class CodeItem {
        var code: String? = null
    }

    class Content {
        var name: String? = null
        var selected: Boolean = false
        var selectedOptions: ArrayList<Intention> = arrayListOf()
    }

    class Intention {
        var id: String? = null
        var name: String? = null
        var selected: Boolean = false
    }

    @HttpIgnore
    var urlAdditional = ""

    /**
     * An empty suffix leaves the base path unchanged.
     */
    override fun getApi(): String =
         url + urlAdditional
}
