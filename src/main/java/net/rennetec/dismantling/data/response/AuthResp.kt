/*
 * Models the login response. The token sits on the outer response next to the wrapped Data, which
 * holds the user's account, role, tenant and profile details. Every property is a read-only val
 * except roles. Fields the payload lacks stay null or keep their defaults, such as admin false and
 * tenantName "工作台".
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse

/**
 * 登录的响应结果
 */
class AuthResp : BaseResponse<AuthResp.Data>() {

    /**
     * token
     */
    val token: String? = null

    /**
     * Login payload; roles is its only mutable property and starts as an empty list.
     */
    class Data {
        /**
         * 登录账号名称
         */
        val account: String? = null

        /**
         * 是否为管理员
         */
        val admin = false
        val clientType: String? = null

        /**
         * 登录用户的身份
         */
        val currentRoleId: String? = null

        /**
         * Profile details; null when the payload has none.
         */
        val extendProperty: ExtendProperty? = null

        /**
         * 登录人的用户ID
         */
        val id: String? = null

        /**
         * 手机号码
         */
        val mobile: String? = null
        val name: String? = null

        /**
         * 用户状态
         */
        val status: String? = null
        val tenantId: String? = null
        val userCode: String? = null
        /**
         * 租户名称
         */
        val tenantName = "工作台"

        /**
         * 角色列表
         */
        var roles: ArrayList<Role> = arrayListOf()

    }

    /**
     * extattr, externalProfile and order are typed Any?, so callers must inspect or cast them
     * before use.
     */
    class ExtendProperty {
        val address: String? = null
        val alias: String? = null
        val avatar: String? = null
        val email: String? = null
        val extattr: Any? = null
        val externalProfile: Any? = null

        val gender: String? = null
        val name: String? = null
        val order: Any? = null

        /**
         * 登录用户的职务
         */
        val position: String? = null

        val qrCode: String? = null
        val status: String? = null
        val telephone: String? = null
        val thumbAvatar: String? = null
    }

    /**
     * One entry of Data.roles; its admin flag is kept apart from Data.admin.
     */
    class Role {
        /**
         * 是否为管理员
         */
        val admin = false
        val code: String? = null
        val createTime: String? = null
        val createUserId: String? = null

        /**
         * 角色ID
         */
        val id: String? = null
        val name: String? = null
        val userId: String? = null
    }

}
