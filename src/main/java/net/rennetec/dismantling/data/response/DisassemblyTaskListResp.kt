/*
 * Holds one page of dismantling task summaries, where each Data row maps taskStatus to a label and
 * a text color for the list.
 */
package net.rennetec.dismantling.data.response

import com.blankj.utilcode.util.ColorUtils
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.base.BasePageResponse

class DisassemblyTaskListResp : BasePageResponse<List<DisassemblyTaskListResp.Data>>() {
    class Data{
        //1 待拆解 2.已拆解 -1.失效
        var taskStatus:String? = null

        /**
         * Only "1" (pending) is red; "2", "-1" and null all use color_text_39.
         */
        val taskStatusColor: Int get() = when(taskStatus){
            "1" -> ColorUtils.getColor(R.color.red)
            "2" -> ColorUtils.getColor(R.color.color_text_39)
            else -> ColorUtils.getColor(R.color.color_text_39)
        }

        /**
         * Same labels as the detail response: "-1" and null show no text.
         */
        val taskStatusString: String get() = when(taskStatus){
            "1" -> "待完成"
            "2" -> "已完成"
            else -> ""
        }

        var id:String? = null

        //拆解任务编号
        var code:String? = null

        //VIN
        var vinCode:String? = null
        //车牌号
        var license:String? = null
        //存放地址
        var stockId:String? = null
        //创建时间
        var createTime:String? = null
        //车辆类别
        var attribute:String? = null
        //拆解责任人
        var disassemblyName:String? = null
    }

}
