package net.rennetec.dismantling.event

/**
 * 车牌识别结果
 */
class PlateEvent(// 车牌号
    var plate: String,

    // 下标
    var index: Int,

    // 图片地址
    var imgPath: String
    )
