/*
 * Carries car brand and model filter options whose Data entries extend the pinyin index bean: each
 * Data has a display name, a brand list and a string list for each car attribute. The
 * name-and-source constructor clones an entry under a new name, and getTarget is overridden to
 * return that name.
 */
package net.rennetec.dismantling.data.response

import com.blankj.utilcode.util.StringUtils
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.widget.IndexBar.bean.BaseIndexPinyinBean

class MotorBrandModelResp : BaseResponse<MotorBrandModelResp.Data>() {
    class Data : BaseIndexPinyinBean {

        constructor() : super() {}
        constructor(name: String?) : super() {
            this.name = name
        }

        /**
         * Assigns the source's list references, so the new entry and the source share the same
         * list objects and changes through one show up in the other.
         */
        constructor(name: String?, source: Data) : super() {
            this.name = name
            brand = source.brand
            model = source.model
            gasDisplacement = source.gasDisplacement
            oilyType = source.oilyType
            am = source.am
            engineTextureType = source.engineTextureType
            carType = source.carType
            gearboxTextureType = source.gearboxTextureType
            modelYear = source.modelYear
        }

        var name: String? = null
        var brand: ArrayList<Brand> = arrayListOf()

        /**
         * 型号
         */
        var model = arrayListOf<String>()

        /**
         * 排量
         */
        var gasDisplacement = arrayListOf<String>()

        /**
         * 燃油类型
         */
        var oilyType = arrayListOf<String>()

        /**
         * 驱动方式
         */
        var am = arrayListOf<String>()

        /**
         * 发动机工艺
         */
        var engineTextureType = arrayListOf<String>()

        /**
         * 车体
         */
        var carType = arrayListOf<String>()

        /**
         * 变速箱工艺
         */
        var gearboxTextureType = arrayListOf<String>()

        /**
         * 出厂年份
         */
        var modelYear = arrayListOf<String>()
        override fun isNeedToPinyin(): Boolean {
            return true
        }

        override fun getTarget(): String {
            // A null or empty name becomes an empty string, so the !! is reached only when name is
            // non-null and the result is never null.
            return if (StringUtils.isEmpty(name)) "" else name!!
        }
    }

    class Brand {
        var brandFirstLetter: String? = null
        var brand: String? = null
    }
}
