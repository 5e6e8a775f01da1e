/*
 * A code, name and description record that a dialog list shows by name, with chainable setters
 * that return this.
 */
package net.rennetec.dismantling.data.entity

import com.blankj.utilcode.util.StringUtils
import com.coder.zzq.smartshow.dialog.StringItem
import net.rennetec.dismantling.print.PrintSetting
import net.rennetec.dismantling.utils.UploadImageInfoUtil

open class OptionEntity : StringItem {

    /**
     * The backing field is transient, so serializers that honour that modifier omit logo.
     */
    @Transient
    var logo: String? = null

    open var name: String? = null

    open var code: String? = null

    open var desc: String? = null

    var trailCar: List<OptionEntity>? = null


    @Transient
    var setting: PrintSetting? = null

    constructor()

    fun setData(code: String?, name: String?): OptionEntity {
        this.code = code
        this.name = name
        return this
    }

    fun setImageInfo(code: String?, name: String?, desc: String?): OptionEntity {
        this.code = code
        this.name = name
        this.desc = desc
        return this
    }


    /**
     * This overload fills desc from UploadImageInfoUtil.getTypeDesc for the given code.
     */
    fun setImageInfo(code: String?, name: String?): OptionEntity {
        return setImageInfo(code, name, UploadImageInfoUtil.getTypeDesc(code))
    }

    /**
     * A null or empty name yields an empty string, so getString never returns null.
     */
    override fun getString(): String {
        return if ((StringUtils.isEmpty(name))) "" else name!!
    }

    // Distinct JVM name avoids clashing with the property setter
    @JvmName("setSetting_2")
    fun setSetting(setting: PrintSetting): OptionEntity {
        this.setting = setting
        return this
    }

    @JvmName("setLogo_2")
    fun setLogo(logo: String): OptionEntity {
        this.logo = logo
        return this
    }
}
