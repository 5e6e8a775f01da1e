/*
 * Groups stateless helpers in a companion object: unit conversions for screen sizes, money and
 * weight, lenient number parsing and rounding, file-type detection, picker-dialog layout, date
 * formatting and VIN checking. Several helpers read session state from PreferenceUtil, such as
 * roles, the current role id, the token and permissions, and go2Login clears that state before
 * opening the login screen. Money and weight conversions pass strings through CalculateUtils and
 * then through formatDouble, so rounding happens in BigDecimal before any truncation to a whole
 * number. isVin runs cheap format checks first and calls validate only for the check-digit sum.
 */
package net.rennetec.dismantling.utils

import android.content.Context
import android.media.MediaMetadataRetriever
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import com.bigkoo.pickerview.view.BasePickerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import net.rennetec.dismantling.R
import net.rennetec.dismantling.ui.activity.FakeLoginActivity

class CommonUtils {

    companion object {
        /**
         * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
         */
        fun px2sp(context: Context, pxValue: Float): Int {
            // Rounds to the nearest whole sp for positive input: with a scaledDensity of 3.0, 40
            // px gives 13.33 + 0.5 = 13.83, truncated to 13.
            val fontScale = context.resources.displayMetrics.scaledDensity
            return (pxValue / fontScale + 0.5f).toInt()
        }

        /**
         * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
         */
        fun sp2px(context: Context, spValue: Float): Int {
            val fontScale = context.resources.displayMetrics.scaledDensity
            // Uses the same half-up rounding as px2sp: 14 sp at a scaledDensity of 3.0 gives 42 +
            // 0.5 = 42.5, truncated to 42.
            return (spValue * fontScale + 0.5f).toInt()
        }

        /*
         * 金额转换为分
         */
        fun yuan2Fen(yuan:String?):String{
            val fen = CalculateUtils.strMul(yuan, "100", 2)
            // formatDouble rounds the product to two decimals, then toLong drops any remaining
            // fraction, so the result is always a whole number of fen; for example, a product of
            // 1234.5 becomes 1234.
            return formatDouble(fen).toLong().toString()
        }

        /*
         * 分转换为元
         */
        fun fen2Yuan(fen: String?,scale: Int = 2):String{
            return CalculateUtils.strDiv(fen, "100", scale)
        }

        /*
         * 吨转千克
         */
        fun ton2Kg(ton:String?):String{
            val kg = CalculateUtils.strMul(ton, "1000", 3)
            // Follows the same pattern as yuan2Fen, but rounds to three decimals before the
            // fraction is dropped, which gives whole kilograms.
            return formatDouble(kg, 3).toLong().toString()
        }

        /*
        * 千克转吨
        */
        fun kg2Ton(kg:String?):String{
            val ton = CalculateUtils.strDiv(kg, "1000", 3)
            return ton
        }

        fun formatInt(intString:String?):Int{
            // Null or empty input falls through to 0, and so does any failure, including text that
            // is not an integer or that overflows Int.
            try{
                if(!StringUtils.isEmpty(intString)){
                    return  intString!!.toInt()
                }
            }catch (t:Throwable){

            }
            return 0
        }

        fun formatDouble(doubleString:String?):Double{
            return formatDouble(doubleString, 2)
        }

        fun formatDouble(doubleString:String?,scale:Int):Double{
            if(StringUtils.isEmpty(doubleString)){
                return 0.00
            }
            // The 元 suffix is removed so that values like "12.5元" parse; other non-numeric text
            // makes the BigDecimal constructor throw. Rounding is half-up, so "2.345" at scale 2
            // becomes 2.35.
            return BigDecimal(doubleString!!.replace("元","")).stripTrailingZeros().setScale(scale,BigDecimal.ROUND_HALF_UP).toDouble()
        }

        fun formatDouble(doubleValue:Double):String{
            // Going through toString keeps the decimal digits as printed, so 1.005 rounds half-up
            // to "1.01". Calling setScale(2) after stripTrailingZeros always yields exactly two
            // decimals, and toPlainString avoids exponent notation.
            return BigDecimal(doubleValue.toString()).stripTrailingZeros().setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
        }

        /*
         *  跳转登录
         */
        fun go2Login(){
            // Both the stored auth preferences and the cache preferences are cleared before the
            // login screen is started.
            PreferenceUtil.get().clearAuthSP()
            PreferenceUtil.get().clearCacheSP()
            ActivityUtils.startActivity(FakeLoginActivity::class.java)
        }

        /**
         * 获取文件的 MIME 类型
         * @param filePath filePath
         * @return MIME 类型
         */
        fun getMimeType(filePath: String?):String?{
            val mmr = MediaMetadataRetriever()
            // Stays text/plain when filePath is null.
            var type: String? = "text/plain"
            if (filePath != null) {
                // Any path containing "http" is treated as remote and is classified by its
                // extension only, without being opened.
                if (filePath.contains("http")) {
                    if (isImage(filePath)) {
                        // The extension fallbacks give only an "image/" or "video/" prefix, not a
                        // full subtype.
                        type = "image/"
                    } else if (isVideo(filePath)) {
                        type = "video/"
                    } else {
                        type = "text/plain"
                    }
                } else {
                    try{
                        // Local files are read for their real MIME type, which can be null when
                        // the file carries no such metadata; if reading fails, the catch falls
                        // back to the same extension check.
                        mmr.setDataSource(filePath)
                        type = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
                    }catch (throwable:Throwable){
                        if (isImage(filePath)) {
                            type = "image/"
                        } else if (isVideo(filePath)) {
                            type = "video/"
                        } else {
                            type = "text/plain"
                        }
                    }
                }
            }
            // The retriever is released on every path, and a failure while releasing is ignored so
            // that the computed type is still returned.
            try { mmr.release() } catch (t: Throwable) { }
            return type
        }

        /**
         * 通过文件名后缀确定文件是否为图片
         * @param path 文件路径
         * @return 是否为图片
         */
        fun isImage(path: String?): Boolean {
            val imgList: MutableList<String> = ArrayList()
            imgList.add("jpg")
            imgList.add("jpeg")
            imgList.add("bmp")
            imgList.add("png")
            // The extension is compared exactly against these lowercase entries; a path whose
            // extension is not among them returns false.
            return imgList.contains(FileUtils.getFileExtension(path))
        }

        /**
         * 通过文件名后缀确定文件是否为视频
         * @param path 文件路径
         * @return 是否为视频
         */
        fun isVideo(path: String?): Boolean {
            val videoList: MutableList<String> = ArrayList()
            videoList.add("avi")
            videoList.add("mov")
            videoList.add("asf")
            videoList.add("wmv")
            videoList.add("mp4")
            videoList.add("3gp")
            videoList.add("mkv")
            videoList.add("flv")
            videoList.add("f4v")
            return videoList.contains(FileUtils.getFileExtension(path))
        }

        /**
         * 设置 EditText 是否可编辑
         * @param editText             EditText
         * @param isEditable           输入模式的开启与关闭,false：禁用编辑 true：开启编辑
         */
        fun setEditable(editText: EditText, isEditable: Boolean) {
            // Only focusability is toggled, so a non-editable field still shows its text but
            // cannot take input focus.
            editText.isFocusable = isEditable
            editText.isFocusableInTouchMode = isEditable
        }

        fun initPickerViewAsDialog(pickerView: BasePickerView) {
            // 如果不是dialog模式，就没必要处理了，dialog只要处理好这里就可以边框左右无空隙了。

            if (pickerView.isDialog) {
                // Zeroing the container's side margins and the window's decor padding, then
                // stretching the window to full screen width at the bottom, makes the picker span
                // the screen edge to edge.
                val dialogContent = pickerView.dialogContainerLayout
                val layoutParams = dialogContent.layoutParams as FrameLayout.LayoutParams
                layoutParams.leftMargin = 0
                layoutParams.rightMargin = 0
                dialogContent.layoutParams = layoutParams

                val window = pickerView.dialog.window
                if (window != null) {
                    window!!.setBackgroundDrawableResource(R.color.transparent)
                    window!!.decorView.setPadding(0, 0, 0, 0)

                    val wlp = window!!.attributes
                    wlp.gravity = Gravity.BOTTOM
                    wlp.width = ScreenUtils.getScreenWidth()
                    // Writing the edited attributes back is what makes the window apply the new
                    // gravity and width.
                    window!!.attributes = wlp
                }
            }
        }

        fun getFormatTime(date: Date?): String? {
            // A new SimpleDateFormat is built on each call, giving minute precision in the
            // device's default locale.
            return TimeUtils.date2String(date, SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()))
        }

        fun getFormatTimeByDay(date: Date?): String? {
            return TimeUtils.date2String(date, SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))
        }

        /**
         * 获取当前角色
         */
        fun getCurrentRoleName(): String? {
            // Returns the name of the first role whose id equals the stored current role id, or
            // null when none matches.
            val roles = PreferenceUtil.get().userInfo?.data?.roles
            val currentRoleId = PreferenceUtil.get().currentRoleId
            var rollName: String? = null
            for (role in roles!!) {
                if (currentRoleId == role.id) {
                    rollName = role.name
                    break
                }
            }
            return rollName
        }

        // 给图片或视频添加token
        fun addToken(url:String?):String{
            var display = url!!
            // Any URL that already contains the text "token" anywhere is returned unchanged.
            if(!display.contains("token")){
                // Without a "?", the split yields one part, so the token starts the query string;
                // otherwise it is added as another parameter, so "a.jpg?w=1" becomes
                // "a.jpg?w=1&token=" plus the user token.
                if(display.split("?").size<2){
                    display = display +"?token="+PreferenceUtil.get().userToken
                }else{
                    display = display +"&token="+ PreferenceUtil.get().userToken
                }
            }
            return display
        }

        fun isVin(vin: String): String{
            var vin = vin
            // Upper-casing first lets lowercase input pass the character class, which allows
            // digits and the letters A to Z except I, O and Q.
            vin = vin.toUpperCase()
            if (StringUtils.length(vin) != 17) return "Vin不合法"
            if (!vin.matches("^[0-9A-HJ-NPR-Z]{17}\$".toRegex())) {
                return "Vin包含非法字符"
            }
            // A VIN made only of digits or only of letters is rejected before the check-digit
            // step.
            if (vin.matches("^[0-9]+$".toRegex()) || vin.matches("^[a-zA-Z]+$".toRegex())) {
                return "Vin不合法"
            }
            return validate(vin)
        }

        /**
         * Computes a weighted sum over every position except the ninth and compares its remainder
         * mod 11 with the ninth character, where X stands for 10.
         */
        private fun validate(vin: String): String {
            val vinMap: MutableMap<String, Int> = HashMap()
            val ks = "0123456789ABCDEFGHJKLMNPRSTUVWXYZ"
            val kv = "012345678912345678123457923456789"
            // Each character in ks maps to the digit at the same index in kv, so "A" at index 10
            // maps to 1.
            for (i in 0 until ks.length) vinMap[ks[i].toString() + ""] = ("" + kv[i]).toInt()
            // Position weights are read by index; the blanks at indices 7 and 8 are never parsed,
            // because index 7 is set to 10 and index 8 is skipped.
            val qv = "8765432  98765432"
            for (i in 0..16) {
                if (i == 7) {
                    vinMap["_7"] = 10
                } else if (i != 8) {
                    vinMap["_$i"] = ("" + qv[i]).toInt()
                }
            }
            var sum = 0
            var n = 0
            var c: String
            var i = 0
            while (i < vin.length) {
                c = "" + vin[i]
                // The ninth character is the check value itself: it must be a digit or X, and it
                // adds nothing to the sum.
                if (i == 8) {
                    if (c.matches("^[0-9]$".toRegex())) {
                        n = c.toInt()
                    } else if (c == "X") {
                        n = 10
                    } else {
                        return "第九位错误"
                    }
                } else {
                    sum += vinMap["_$i"]!! * vinMap[c]!!
                }
                i++
            }
            // For example, a sum of 351 gives 351 % 11 = 10, which only a ninth character of X
            // matches.
            val y = sum % 11
            // Replacing "10" after both values are filled in shows a check value of ten as X in
            // the message; a match returns no message.
            return if (y != n) "VIN校验不通过，正确校验位{1}，实际校验位{2}".replace("{1}", y.toString() + "").replace("{2}", n.toString() + "").replace("10", "X") else ""
        }

        /**
         * 权限控制
         */
        fun hasPermission(ele:String):Boolean{
            // The permission list is copied from the stored menu info, and when that info or its
            // list is absent, every element check returns false.
            val elePermission:MutableList<String> = ArrayList()
            PreferenceUtil.get().menuInfo?.elePermission?.let {
                if (it.isNotEmpty()) elePermission.addAll(it)
            }
            return elePermission.contains(ele)
        }
    }
}
