/*
 * Describes one dismantling task: Data holds the task header and a list of DetailListItem entries,
 * one per item to dismantle. Each item exposes its numeric status as the adapter item type, so a
 * multi-type list can choose a layout per status. Waste data arrives untyped; wasteContent_2
 * converts it to WasteContent objects and wasteListReal builds a cached list of selected entries
 * from them.
 */
package net.rennetec.dismantling.data.response

import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.reflect.TypeToken
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.CommonSelectEntity
import net.rennetec.dismantling.utils.CommonUtils

/**
 * 车辆拆解任务详情
 */
class DisassemblyTaskDetailResp : BaseResponse<DisassemblyTaskDetailResp.Data>() {

    class Data{
        var id: String? = null//拆解任务id
        var code: String? = null//拆解任务编码
        var taskStatus: String? = null //-1失效；1待拆解；2 已拆解；
        var disassemblyName: String? = null//拆解负责人
        var vinCode: String? = null//车辆Vin码
        var stockId: String? = null//车辆存放地址ID
        var vehicleId: String? = null//FCarId
        var attribute: String? = null//车辆类别
        var license: String? = null//车辆牌照

        var createTime: String? = null//创建时间

        var fuelType: String? = null//燃料类型

        var detailList: ArrayList<DetailListItem> = ArrayList()

        /**
         * Only "1" and "2" get text; "-1" (invalid) and null give an empty string.
         */
        val taskStatusString: String
            get() = when (taskStatus) {
                "1" -> "待完成"
                "2" -> "已完成"
                else -> ""
            }
    }

    //type 1拆解为配件；2拆解为废料
    class DetailListItem: MultiItemEntity{

        var status: String = "0" // 这个status可以区分拆解项的 待拆解，已拆解，已移除
                                 // 1 待拆解 2.已拆解 3.已移除

        override val itemType: Int get() {
            // A status of "2" gives item type 2; a non-numeric value is turned into an int by
            // CommonUtils.formatInt.
            return CommonUtils.formatInt(status)
        }

        var code: String? = null//拆解项编码
        var nums: String? = null//拆解项数字
        var convertType: String? = null//为1时表示由拆为配件改为拆为废料
        var itemName: String? = null//拆解项名称
        var oeCode: String = "无"//OE码
        var engineMark: String? = null//是否核对发动机号 0,1 1-是
        var remark: String? = null//备注
        var id: String? = null
        var type: String? = null// 拆为废料还是拆为配件
        var itemId: String? = null

        //配件是否核对过发动机
        val isMotor get() = engineMark == "1"

        /**
         * A "2" with convertType "1" marks an item changed from part to waste and shows both
         * labels.
         */
        val typeString: String
            get() = when(type){
                "1" -> "拆为配件"
                "2" -> if(convertType == "1") "拆解为配件 改为 拆解为废料" else "拆为废料"
                else -> ""
            }

        val statusString: String
            get() = when(status){
                "1" -> "待拆解"
                "2" -> "已拆解"
                "3" -> "已移除"
                else -> ""
            }

        //wastedata  拓印 废料项目
        var wasteContent: Any? = null

        /**
         * A List value is serialized to JSON and parsed back as WasteContent; null, a String or
         * any other type gives an empty list, and the round trip runs on every read.
         */
        val wasteContent_2: List<WasteContent> get(){
            return if(wasteContent == null) arrayListOf()
            else if(wasteContent is String){
                arrayListOf()
            }else if(wasteContent is List<*>){
                GsonUtils.fromJson(GsonUtils.toJson(wasteContent), object : TypeToken<List<WasteContent>>() {}.type)
            }else {
                arrayListOf()
            }
        }

        //废料列表
        @Transient  //此字段不进行gson序列化
        var wasteList: ArrayList<CommonSelectEntity>? = null

        val wasteListReal: List<CommonSelectEntity> get(){
            if(wasteList == null){
                wasteList = arrayListOf()
                wasteContent_2.forEach {
                    val waste = CommonSelectEntity()
                    waste.name = it.name
                    waste.weight = it.weight
                    waste.isSelected = true
                    wasteList!!.add(waste)
                }
            }

            return wasteList!!
        }

        //配件图片
        var partsImg: ArrayList<String> = ArrayList()
    }

    class WasteContent{
        var name: String? = null //废料名称
        var weight:String? = null  //废料重量
    }

}
