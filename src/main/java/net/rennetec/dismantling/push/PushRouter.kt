/*
 * Defines the page keys that PushHandler matches against a push's page field to pick the target
 * screen.
 */
package net.rennetec.dismantling.push

object PushRouter {
    /**采购详情 */
    const val PURCHASE_DETAIL: String = "PURCHASE_DETAIL"

    /**审核详情 */
    const val AUDIT_DETAIL: String = "AUDIT_DETAIL"

    const val PRE_PAY_SUCCESS: String = "PRE_PAY_SUCCESS"

    //还车
    const val RETURN_CAR_TASK: String = "RETURN_CAR_TASK"
}
