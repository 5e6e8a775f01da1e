/*
 * Holds one page of customer (owner) rows from the server, where each Data keeps raw string fields
 * and read-only properties that turn codes and the self flag into display text and color ints for
 * the list.
 */
package net.rennetec.dismantling.data.response

import com.blankj.utilcode.util.ColorUtils
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.base.BasePageResponse
import net.rennetec.dismantling.data.request.AddOwnerReq

/**
 * The page payload is a list of Data, one per customer row.
 */
class CustomerListResp : BasePageResponse<List<CustomerListResp.Data>>() {

    /**
     * Derived values match exact strings: sex counts as male only for "1", so empty or unknown
     * shows as female; cooperStatus is not cooperating only for "0", so empty shows as cooperating
     * in the primary color; createInfo and its color follow self, which defaults to false.
     */
    class Data{
        //所有人姓名
        var name = ""
        //id
        var id = ""
        //创建时间
        var createTime = ""
        //创建人id
        var createUserId = ""
        //创建人名字
        var createUserName = ""

        //1为男，其他为女
        var sex = ""
        //性别文字
        val gender: String
            get() = if (sex == "1") "男" else "女"

        //邮寄地址
        var mailAddress = ""
        //邮寄联系方式
        var contact = ""
        //授权码
        var code = ""
        //ChargeUserId 负责人
        var chargeUserId = ""
        //ChargeUserName 负责人名字
        var chargeUserName = ""

        //所有人详细地址
        var detailAddress = ""
        //cooperStatus  0:未合作，其他:已合作
        var cooperStatus = ""
        //是否合作文字
        val corStatus: String
            get() = if (cooperStatus == "0") "未合作" else "已合作"

        //是否合作文字颜色
        val corColor: Int
            get() = if (cooperStatus == "0")  ColorUtils.getColor(R.color.color_text_33) else ColorUtils.getColor(R.color.colorPrimary)

        //carNum名下车辆数
        var carNum = ""
        //dismantNum名下待拆解数
        var dismantNum = ""

        //idCard   证件号码
        var idCard:String? = null

        //self  是否本人创建
        var self = false
        //本人创建或者别人创建的文字
        val createInfo: String
            get() = if(self) "自己创建" else "他人创建"

        //创建文字的颜色
        val createInfoColor: Int
            get() = if(self) ColorUtils.getColor(R.color.color_text_29) else ColorUtils.getColor(R.color.red)


        //所有人列表
        var owners: List<AddOwnerReq>? = null
    }

}
