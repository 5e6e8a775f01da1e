package net.rennetec.dismantling.utils

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.google.gson.reflect.TypeToken
import net.rennetec.dismantling.data.entity.CommonHomeEntity
import net.rennetec.dismantling.data.response.AuthResp
import net.rennetec.dismantling.data.response.RoleResp

/**
 * Login state, user data, menus and common buttons live in authSP, so clearAuthSP wipes all of
 * them together. First-install, base URL and address URL are kept in the default store and survive
 * that clear.
 */
class PreferenceUtil private constructor() {

    private val authSP: SPUtils
        get() = SPUtils.getInstance(AUTH_SP)


    private val cacheSP: SPUtils
        get() = SPUtils.getInstance(CACHE_SP)


    private val defaultSP: SPUtils
        get() = SPUtils.getInstance()


    fun clearAuthSP() {
        authSP.clear()
    }

    fun clearCacheSP() {
        cacheSP.clear()
    }


    fun setFirstInstall(isFirst: Boolean) {
        defaultSP.put(FIRST_INSTALL, isFirst)
    }

    /**
     * 首次使用
     */
    val isFirstInstall: Boolean
        get() = defaultSP.getBoolean(FIRST_INSTALL, true)


    fun setUserInfo(userInfo: AuthResp) {
        authSP.put(USER_INFO, GsonUtils.toJson(userInfo))
    }

    fun getUserInfo():AuthResp? {
        return GsonUtils.fromJson(authSP.getString(USER_INFO), AuthResp::class.java)
    }

    fun getUserId():String? {
        return getUserInfo()?.data?.id
    }

    fun setBaseUrl(baseUrl: String) {
        defaultSP.put(BASE_URL, baseUrl)
    }

    fun getBaseUrl(): String {
        return defaultSP.getString(BASE_URL, "")
    }

    fun setMenuInfo(result: RoleResp) {
        authSP.put(MENU_INFO, GsonUtils.toJson(result))
    }

    /**
     * Merges every child item of the stored menu into the common-button list, matched by id.
     * Missing items are appended and existing entries are never removed. The merged list is saved
     * back, so each call can grow it.
     */
    fun getMenuInfo(): RoleResp {
        val menu = GsonUtils.fromJson(authSP.getString(MENU_INFO,""),RoleResp::class.java)
        var commonBtn = getCommonBtnList()
        if (commonBtn == null) {
            commonBtn = ArrayList()
        }
        if (menu.data != null) {
            for (p in menu.data!!){
                if (p.children != null) {
                    for (c in p.children){
                        var isHas = false
                        for (b in commonBtn) {
                            if (b.id.equals(c.itemId)) {
                                isHas = true
                                break
                            }
                        }
                        if (!isHas) {
                            val entity = CommonHomeEntity()
                            entity.id = c.itemId
                            entity.name = c.name
                            commonBtn.add(entity)
                        }
                    }
                }
            }
        }
        setCommonBtnList(commonBtn)
        return menu
    }

    fun setUserToken(token: String?) {
        authSP.put(USER_TOKEN, token)
    }

    /**
     * Returns "" rather than null when no token has been stored.
     */
    fun getUserToken(): String? {
        return authSP.getString(USER_TOKEN, "")
    }


    fun setCurrentRoleId(currentRoleId: String?) {
        authSP.put(CURRENT_ROLE_ID, currentRoleId)
    }

    fun getCurrentRoleId(): String? {
        return authSP.getString(CURRENT_ROLE_ID, "")
    }

    /**
     * Once true has been stored, later calls change nothing, even setLogin(false). Only clearing
     * authSP resets it.
     */
    fun setLogin(isLogin: Boolean) {
        if (authSP.getBoolean(IS_LOGIN)) return
        authSP.put(IS_LOGIN, isLogin)
    }


    fun isLogin(): Boolean {
        return authSP.getBoolean(IS_LOGIN, false)
    }

    fun updateUserInfo(token: String?, roleId: String?) {
        setUserToken(token)
        setCurrentRoleId(roleId)
    }

    fun setAddressUrl(url: String?){
        SPUtils.getInstance().put(ADDRESS_URL,url)
    }

    fun getAddressUrl() :String? {
        return SPUtils.getInstance().getString(ADDRESS_URL)
    }

    /**
     * Stores url as a side effect when it differs, so a second call with the same url returns
     * false.
     */
    fun isAddressNeedUpdate(url: String?): Boolean {
        return if (!getAddressUrl().equals(url)) {
            setAddressUrl(url)
            true
        }else {
            false
        }
    }

    fun setCommonBtnList(commonBtnList: List<CommonHomeEntity>?) {
        authSP.put(COMMON_BTN_LIST, GsonUtils.toJson(commonBtnList))
    }

    fun getCommonBtnList(): MutableList<CommonHomeEntity>? {
        return GsonUtils.fromJson(authSP.getString(COMMON_BTN_LIST), object : TypeToken<List<CommonHomeEntity>?>() {}.type)
    }

    fun setAgreement() {
        authSP.put(AGREEMENT, true)
    }

    fun getAgreement(): Boolean {
        return authSP.getBoolean(AGREEMENT, false)
    }


    companion object {

        private const val AUTH_SP = "net.rennetec.buyer.auth"//安全类型的Sp
        private const val CACHE_SP = "net.rennetec.buyer.cache"//缓存类型的Sp

        private const val HOME_MENU= "HOME_MENU"
        private const val IS_LOGIN = "IS_LOGIN"
        private const val USER_TOKEN = "USER_TOKEN"
        private const val CURRENT_ROLE_ID = "CURRENT_ROLE_ID"
        private const val USER_INFO = "USER_INFO"
        private const val MENU_INFO = "MENU_INFO"
        private const val FIRST_INSTALL = "FIRST_INSTALL"
        private const val BASE_URL = "BASE_URL"
        private const val COMMON_BTN_LIST ="COMMON_BTN_LIST"
        private const val AGREEMENT ="AGREEMENT"
        private const val ADDRESS_URL = "ADDRESS_URL"

        private var instance: PreferenceUtil? = null

        private val  getInstance:PreferenceUtil?
        get() {
            if (instance == null) {
                instance = PreferenceUtil()
            }
            return instance
        }

        /**
         * Creation is lazy and guarded by this lock. The private getInstance property is reached
         * only through this method.
         */
        @Synchronized
        operator fun get() = getInstance!!
    }
}
