/*
 * Holds a failure as an integer code plus message text, built from an exception, a message, a
 * code, or a code given as an int or as a numeric string. Each constructor that gets no code uses
 * UNKNOWN, and each one that gets no usable text uses the same default text, which errMsgString
 * also falls back to. The companion ErrorCode collects the codes, and isLoginError checks code
 * against two of them.
 */
package net.rennetec.dismantling.net

import com.blankj.utilcode.util.StringUtils

class NetError {
    /**
     * 错误码
     */
    var code = 0

    /**
     * 错误信息
     */
    var errMsg = ""

    /**
     * A null exception gives UNKNOWN plus the default text. A non-null one gives UNKNOWN plus
     * its own message.
     */
    constructor(e: Exception?) {
        if (e == null) {
            code = ErrorCode.UNKNOWN
            errMsg = "发生未知错误"
        } else {
            code = ErrorCode.UNKNOWN
            // StringUtils.isEmpty treats a null message as empty, so the !! is reached only with a
            // non-empty message.
            errMsg = if (StringUtils.isEmpty(e.message)) "发生未知错误" else e.message!!
        }
    }

    /**
     * A bare message always gets the UNKNOWN code.
     */
    constructor(msg: String) : this(ErrorCode.UNKNOWN, msg)

    /**
     * A bare code gets the default text, e.g. NetError(1100) has code 1100 and the default
     * message.
     */
    constructor(code: Int) : this(code, "发生未知错误")

    constructor(code: Int, msg: String) {
        this.code = code
        errMsg = msg
    }

    constructor(code: String, msg: String) {
        // toInt throws NumberFormatException for non-numeric text; "403" becomes 403.
        this.code = code.toInt()
        errMsg = msg
    }

    /**
     * Empty errMsg, e.g. from NetError(1100, ""), reads back as the default text.
     */
    val errMsgString: String
        get() = if (StringUtils.isEmpty(errMsg)) "发生未知错误" else errMsg

    /**
     * True only for 401 and 403; every other code, UNKNOWN included, is not a login error.
     */
    val isLoginError: Boolean
        get() = code == ErrorCode.UNAUTHORIZED || code == ErrorCode.FORBIDDEN

    /**
     * Because the companion is named ErrorCode, these plain int constants are reachable as
     * NetError.ErrorCode.X or NetError.X.
     */
    companion object ErrorCode {
        //--------成功-----------
        /**
         * 成功
         */
        const val SUCCESS = 0

        //---------错误码信息-----------
        /**
         * 未登陆
         */
        const val UNAUTHORIZED = 401

        /**
         * 禁止访问
         */
        const val FORBIDDEN = 403

        /**
         * 未知
         */
        const val UNKNOWN = 10002

        /**
         * 操作失败
         */
        const val OPERATION_FAILED = 1100

        /**
         * 没有任务
         */
        const val NO_TASK = 1101

        /**
         * 无反馈
         */
        const val NO_FEEDBACK = 1103

        /**
         * 已上报
         */
        const val REPORT_SHARED = 1104

        /**
         * 线索重复
         */
        const val CLUES_REPEAT = 1105

        /**
         * 报价已提交
         */
        const val OFFER_SUBMITTED = 1106

        /**
         * 价格表已存在
         */
        const val PAYMENT_FORM_EXITS = 1107

        //财务未审核
        const val FINANCE_FAILED = 1108

        //财务已审核
        const val FINANCIAL_REVIEWED = 1109

        //商品已存在
        const val GOODS_EXIST = 1110

        //图纸已请求
        const val PICTURE_HAS_BEEN_REQUESTED = 1102
    }
}
