package net.rennetec.dismantling.event

import net.rennetec.dismantling.data.response.VinIdentifyResp

/**
 * VIN OCR 结果
 */
class VinEvent(
    var data: VinIdentifyResp.Data?,
    var index: Int,
    var imgPath: String = ""
)
