/*
 * Holds the data from an update-check response. isForce turns the forceUpdate string into a
 * boolean.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse

/**
 *
 * @description    检查更新响应体
 */
class UpdateResp : BaseResponse<UpdateResp.Data>() {
    class Data {
        /**
         * 下载地址
         */
        var downloadUrl: String? = null
            private set

        /**
         * 是否强制更新，"1" 为强制
         */
        private var forceUpdate: String? = null

        /**
         * 更新描述
         */
        var remark: String? = null
        var createTime: String? = null
            private set
        /**
         * Only the exact string "1" counts as forced. A null or "0" value gives false.
         */
        val isForce: Boolean
            get() = forceUpdate.equals("1")
    }
}
