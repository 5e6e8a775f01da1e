package net.rennetec.dismantling.data.response

import com.blankj.utilcode.util.ColorUtils
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.base.BasePageResponse

/**
 * 拖车公司列表
 */
class TrailerCompanyListResp : BasePageResponse<List<TrailerCompanyListResp.Data>>() {

    class Data {
        var id: String? = null
        var name: String? = null
        var remarks: String? = null

        /**
         * 是否有效; the list is filtered on the same flag (valid "1", invalid "0").
         */
        var valid: Boolean = false

        val statusString: String
            get() = if (valid) "有效" else "无效"

        /**
         * Primary text on a light primary background when valid, the muted pair otherwise; keep in
         * step with statusBackColor.
         */
        val statusFrontColor: Int
            get() = ColorUtils.getColor(if (valid) R.color.colorPrimary else R.color.color_text_42)

        val statusBackColor: Int
            get() = ColorUtils.getColor(if (valid) R.color.color_bg_ff_30 else R.color.color_text_42_30)
    }
}
