/*
 * Models the detail payload for a car chosen for dismantling: its brand, plate, VIN, entry time,
 * pre-handling and destruction info, plus a DismantleModel. DismantleModel keeps the raw type code
 * and content list. From them it derives two views. typeEntity turns the type code into an
 * OptionEntity, and partList rebuilds content as a two-level tree of CarPartListResp.Data. Both
 * are rebuilt on every read, so changes made to the returned objects are not written back to
 * content.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.DestructInfo
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.entity.PreHandleInfo
import net.rennetec.dismantling.data.request.AddCarInboundReq

class ChooseDismantlingDetailResp : BaseResponse<ChooseDismantlingDetailResp.Data>() {
    class Data {
        //品牌
        var brand: String = "暂无品牌"

        var carCode: String? = null

        var destruct: DestructInfo? = null

        var dismantleModel: DismantleModel? = null

        //进场时间
        var entryTime: String? = null

        //型号
        var model: String? = null

        //预处理信息
        var preHandle: PreHandleInfo? = null

        //车牌号
        var carNumber: String = "暂无车牌"

        //识别码
        var vin: String? = null

    }


    class DismantleModel {
        var carId: String? = null
        var id: String? = null
        var procedureId: String? = null
        var remark: String? = null
        var saleType: String? = null
        var type: String? = null
        //仓库
        var warehouse: String = ""
        /**
         * Starts empty, so partList returns an empty list until content is filled.
         */
        var content: ArrayList<AddCarInboundReq.Content> = arrayListOf()

        //拆解类型
        val typeEntity: OptionEntity get() {
            val entity = OptionEntity()
            // Only codes "1", "2" and "3" call setData; any other value, including null, returns a
            // fresh OptionEntity that was never filled.
            when (type) {
                "1" -> {
                    entity.setData("1", "精拆")
                }
                "2" -> {
                    entity.setData("2", "粗拆")
                }
                "3" -> {
                    entity.setData("3", "部分精拆")
                }
            }
            return entity
        }

        /**
         * Each content item becomes a top-level node with its name and selected flag but no id.
         * Its selectedOptions become child nodes carrying id, name and selected. Example: two
         * contents with three and zero options give two nodes with three and zero children.
         */
        val partList: List<CarPartListResp.Data> get() {
            val list = arrayListOf<CarPartListResp.Data>()
            content.forEach {
                val firstLevel = CarPartListResp.Data()
                firstLevel.nameZn = it.name
                firstLevel.selected = it.selected
                val secondLevel = ArrayList<CarPartListResp.Data>()
                it.selectedOptions.forEach {
                    val secondData = CarPartListResp.Data()
                    secondData.id = it.id
                    secondData.nameZn = it.name
                    secondData.selected = it.selected
                    secondLevel.add(secondData)

                }
                firstLevel.children = secondLevel
                list.add(firstLevel)
            }
            return list
        }


    }
}
