/*
 * Bundles a chosen contract with a car record. Both fields are public, start null, and are
 * assigned directly.
 */
package net.rennetec.dismantling.event

import net.rennetec.dismantling.data.response.ContractListResp
import net.rennetec.dismantling.data.response.ProceduresDealListResp

/**
 * 选择合同参数传递事件
 */
class ChooseContractEvent {
    var contractInfo: ContractListResp.Data? = null
    var carInfo: ProceduresDealListResp.Data? = null
}
