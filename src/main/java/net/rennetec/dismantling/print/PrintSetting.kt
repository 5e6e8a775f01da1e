/*
 * Holds the layout parameters for printing a label: label size, rotation, darkness, and the
 * positions and sizes of a logo, three text rows with separator lines, a fourth text block, a code
 * and a QR element. Every field starts at zero and is a plain mutable property. The two companion
 * factories each return a fully filled preset, one for a 60×40 label and one for a 50×30 label.
 * getOrientationName turns the rotation value into a display label.
 */
package net.rennetec.dismantling.print

/**
 * 标签打印参数
 */
class PrintSetting {

    //标签长宽
    var labelW = 0.0
    var labelH = 0.0
    //旋转角度
    var orientation = 0
    //浓度
    var darkness: Int = 0


    //logo
    var logoX: Double = 0.0
    var logoY: Double = 0.0
    var logoH: Double = 0.0
    var logoW: Double = 0.0
    //textH
    var textH: Double = 0.0
    var fontS: Double = 0.0
    var lineH: Double = 0.0
    //text123
    var text123X: Double = 0.0
    var text123W: Double = 0.0
    //line12
    var line12X: Double = 0.0
    var line12W: Double = 0.0
    //text1
    var text1Y: Double = 0.0
    //line1
    var line1Y: Double = 0.0
    //text2
    var text2Y: Double = 0.0
    /**
     * Only the second row has its own height; rows 1 and 3 carry just a y value.
     */
    var text2H: Double = 0.0
    //line2
    var line2Y: Double = 0.0
    //text3
    var text3Y: Double = 0.0
    //line3
    var line3X: Double = 0.0
    var line3Y: Double = 0.0
    var line3W: Double = 0.0
    //text4
    var text4X: Double = 0.0
    var text4Y: Double = 0.0
    var text4W: Double = 0.0
    var text4H: Double = 0.0
    var text4Fonts: Double = 0.0
    //code
    var codeX: Double = 0.0
    var codeY: Double = 0.0
    var codeW: Double = 0.0
    //qr
    var qrX: Double = 0.0
    var qrY: Double = 0.0
    var qrS: Double = 0.0

    companion object {

        /**
         * 4060设置
         */
        fun get4060Setting(): PrintSetting {
            // The 4060 preset rotates by 90, which getOrientationName reports as clockwise. Its
            // rows end at 23+35 = 58 and separators 1–2 at 22+36 = 58, both inside the 60 width.
            // The QR ends at 46+11 = 57 across and 25+11 = 36 down, within the height of 40.
            val setting = PrintSetting()
            setting.labelW = 60.0
            setting.labelH = 40.0
            setting.orientation = 90
            setting.darkness = 11
            //logo
            setting.logoX = 3.0
            setting.logoY = 5.0
            setting.logoH = 16.0
            setting.logoW = 16.0
            //textH
            setting.textH = 3.0
            setting.fontS = 2.0
            setting.lineH = 0.3
            //text123
            setting.text123X = 23.0
            setting.text123W = 35.0
            //line12
            setting.line12X = 22.0
            setting.line12W = 36.0
            //text1
            setting.text1Y = 2.8
            //line1
            setting.line1Y = 7.5
            //text2
            setting.text2Y = 9.0
            setting.text2H = 4.5
            //line2
            setting.line2Y = 15.5
            //text3
            setting.text3Y = 18.5
            //line3
            setting.line3X = 3.0
            setting.line3Y = 23.0
            setting.line3W = 55.0
            //text4
            setting.text4X = 4.0
            setting.text4Y = 25.0
            setting.text4W = 38.0
            setting.text4H = 14.0
            setting.text4Fonts = 1.8
            //code
            setting.codeX = 45.0
            setting.codeY = 37.0
            setting.codeW = 13.0
            //qr
            setting.qrX = 46.0
            setting.qrY = 25.0
            setting.qrS = 11.0
            return setting
        }


        /**
         * 3050设置
         */
        fun get3050Setting(): PrintSetting {
            // The 3050 preset prints unrotated. Row text ends at 15+32 = 47 and separators 1–2 at
            // 14+35 = 49, within the 50 width. text4 ends at 18+12 = 30, exactly the label height.
            val setting = PrintSetting()
            setting.labelW = 50.0
            setting.labelH = 30.0
            setting.orientation = 0
            setting.darkness = 14
            //logo
            setting.logoX = 2.0
            setting.logoY = 4.0
            setting.logoH = 10.0
            setting.logoW = 10.0
            //textH
            setting.textH = 2.0
            setting.fontS = 1.7
            setting.lineH = 0.2
            //text123
            setting.text123X = 15.0
            setting.text123W = 32.0
            //line12
            setting.line12X = 14.0
            setting.line12W = 35.0
            //text1
            setting.text1Y = 3.5
            //line1
            setting.line1Y = 7.0
            //text2
            setting.text2Y = 8.5
            setting.text2H = 2.0
            //line2
            setting.line2Y = 11.5
            //text3
            setting.text3Y = 13.0
            //line3
            setting.line3X = 1.0
            setting.line3Y = 16.5
            setting.line3W = 48.0
            //text4
            setting.text4X = 1.5
            setting.text4Y = 18.0
            setting.text4W = 37.0
            setting.text4H = 12.0
            setting.text4Fonts = 1.5
            //qr
            setting.qrX = 40.0
            setting.qrY = 18.5
            setting.qrS = 8.0
            //code
            setting.codeX = 39.0
            setting.codeY = 28.0
            setting.codeW = 10.0
            return setting
        }
    }

    fun getOrientationName(): String {
        // Only 0, 90 and 180 are matched explicitly; every other value, including 270 or a
        // negative angle, falls through to the counterclockwise-90 label.
        return when (orientation) {
            0 -> "不旋转"
            90 -> "顺时针旋转 90 度"
            180 -> "旋转 180 度"
            else -> "逆时针旋转 90 度"
        }
    }
}
