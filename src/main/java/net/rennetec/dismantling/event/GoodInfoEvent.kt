package net.rennetec.dismantling.event

import net.rennetec.dismantling.data.response.ProceduresDetailResp
import net.rennetec.dismantling.data.response.ScanResp

/**
 * 扫码获取的零件信息
 */
class GoodInfoEvent(val info: ScanResp.Result?, val detail: ProceduresDetailResp.Data?)
