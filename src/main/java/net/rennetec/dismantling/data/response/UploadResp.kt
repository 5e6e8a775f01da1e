package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse

/**
 * 文件上传结果, one entry per uploaded file in the order the files were sent.
 */
class UploadResp : BaseResponse<List<UploadResp.Data>>() {

    class Data {
        var url: String? = null
        var thumbnail: String? = null //缩略图(视频的封面)
    }
}
