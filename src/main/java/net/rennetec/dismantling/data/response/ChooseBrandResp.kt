/*
 * Models a response whose payload is a mutable list of brand entries for an index bar. Each entry
 * reports its display text through getTarget. That text is name when it is set, otherwise
 * carTypeName, otherwise an empty string.
 */
package net.rennetec.dismantling.data.response

import com.blankj.utilcode.util.StringUtils
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.widget.IndexBar.bean.BaseIndexPinyinBean

class ChooseBrandResp : BaseResponse<MutableList<ChooseBrandResp.Data>>() {
    class Data : BaseIndexPinyinBean() {
        val carTypeName: String? = null
        val first: String? = null
        val firstLetter: String? = null
        val id: String? = null
        val logo: String? = null
        val name: String? = null
        val year: String? = null
        /**
         * StringUtils.isEmpty is true for null, so the !! calls run only on non-null values.
         * Example: name "" and carTypeName "SUV" gives "SUV"; both null gives "".
         */
        override fun getTarget(): String {
            return if (StringUtils.isEmpty(name)) {
                if (StringUtils.isEmpty(carTypeName)) {
                    ""
                } else {
                    carTypeName!!
                }
            } else {
                name!!
            }
        }

        /**
         * Returns true for every entry, whatever its fields hold.
         */
        override fun isNeedToPinyin(): Boolean {
            return true
        }
    }
}
