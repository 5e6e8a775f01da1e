/*
 * Turns a push notification's payload into navigation to a detail or task screen. Both public
 * entry points funnel into the private overload: one takes already-parsed message extra data, the
 * other parses a JSON string whose params field is itself JSON. The private overload maps the page
 * key to an activity and an id extra. Then, only for a logged-in user, it starts that activity,
 * or, when HomeActivity is not in the back stack, the launcher activity carrying the same extras.
 */
package net.rennetec.dismantling.push

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils

import net.rennetec.dismantling.data.response.MessageListResp
import net.rennetec.dismantling.ui.activity.AuditDetailActivity
import net.rennetec.dismantling.ui.activity.FeeAppliedDetailActivity
import net.rennetec.dismantling.ui.activity.HomeActivity
import net.rennetec.dismantling.ui.activity.PurchaseDetailActivity
import net.rennetec.dismantling.ui.activity.ReturnCarTaskListActivity
import net.rennetec.dismantling.utils.PreferenceUtil

object PushHandler {

    fun handlePush(context: Context, data: MessageListResp.ExtraData?) {
        handlePush(context, data?.page, data?.params)
    }

    fun handlePush(context: Context, extraMap: String?) {
        if (!StringUtils.isEmpty(extraMap)) {
            // Parsing happens in two stages: the outer JSON yields page, params and msgId, and
            // params is a JSON string parsed again into PushParams; msgId is not used.
            val pushEntity = GsonUtils.fromJson(
                extraMap, PushEntity::class.java
            )
            val pushParams: PushParams? =
                GsonUtils.fromJson(pushEntity.params, PushParams::class.java)
            handlePush(context, pushEntity.page, pushParams)
        }
    }

    private fun handlePush(context: Context, page: String?, params: PushParams?) {
        // A null params drops the push entirely, even for RETURN_CAR_TASK, which needs no id.
        if (params != null) {

            var clazz: Class<out Activity>? = null
            val bundle = Bundle()
            // A page matching no router key leaves clazz null and the bundle empty.
            when (page) {
                PushRouter.PURCHASE_DETAIL -> {
                    bundle.putString("PURCHASE_ID", params.id)
                    clazz = PurchaseDetailActivity::class.java
                }
                PushRouter.AUDIT_DETAIL -> {
                    bundle.putString("AUDIT_ID", params.id)
                    clazz = AuditDetailActivity::class.java
                }
                PushRouter.RETURN_CAR_TASK -> {
                    clazz = ReturnCarTaskListActivity::class.java
                }
                PushRouter.PRE_PAY_SUCCESS -> {
                    bundle.putString("COST_ID", params.id)
                    clazz = FeeAppliedDetailActivity::class.java
                }
            }
            if (!StringUtils.isEmpty(PreferenceUtil.get().userToken)) {
                val intent = Intent()
                if (clazz != null) {
                    intent.setClass(context, clazz)
                }
                // Setting the component in the else branch overrides the class set above, so the
                // bundle goes to the launcher activity instead of the target.
                if (ActivityUtils.isActivityExistsInStack(HomeActivity::class.java)) {
                    intent.putExtras(bundle)
                } else {
                    //首页不在栈中时，改为打开启动页
                    intent.component = ComponentName(
                        AppUtils.getAppPackageName(), ActivityUtils.getLauncherActivity()
                    )
                    intent.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    intent.putExtras(bundle)
                }
                // Existing instances of the target activity are finished before the start, in both
                // branches.
                if (clazz != null) {
                    ActivityUtils.finishActivity(clazz)
                }
                ActivityUtils.startActivity(intent)
            } else {
                //未登录，打开启动页
                ActivityUtils.startLauncherActivity()
            }
        }
    }
}
