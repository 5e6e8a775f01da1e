/*
 * Keeps login state and app settings in SharedPreferences through SPUtils, split over three
 * stores: an auth store for the token, current role, user info, menu, shortcut buttons, login flag
 * and agreement flag; a cache store; and the default store for the first-install flag, base URL
 * and address URL. Objects are written as JSON with GsonUtils and parsed again on every read, so
 * callers get a fresh object each time. getMenuInfo also merges the menu's child items into the
 * saved shortcut-button list and writes that list back. clearAuthSP drops every auth value at
 * once, which is also the only way here to reset the login flag.
 */
package net.rennetec.dismantling.utils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;

import net.rennetec.dismantling.data.entity.CommonHomeEntity;
import net.rennetec.dismantling.data.response.AuthResp;
import net.rennetec.dismantling.data.response.RoleResp;

import java.util.ArrayList;
import java.util.List;

public class PreferenceUtil {

    private static final String AUTH_SP = "net.rennetec.buyer.auth";//安全类型的Sp
    private static final String CACHE_SP = "net.rennetec.buyer.cache";//缓存类型的Sp

    private static final String HOME_MENU = "HOME_MENU";
    private static final String IS_LOGIN = "IS_LOGIN";
    private static final String USER_TOKEN = "USER_TOKEN";
    private static final String CURRENT_ROLE_ID = "CURRENT_ROLE_ID";
    private static final String USER_INFO = "USER_INFO";
    private static final String MENU_INFO = "MENU_INFO";
    private static final String FIRST_INSTALL = "FIRST_INSTALL";
    private static final String BASE_URL = "BASE_URL";
    private static final String COMMON_BTN_LIST = "COMMON_BTN_LIST";
    private static final String AGREEMENT = "AGREEMENT";
    private static final String ADDRESS_URL = "ADDRESS_URL";

    /**
     * The single instance handed out by get().
     */
    private static PreferenceUtil instance;

    private PreferenceUtil() {
    }

    /**
     * Creation is lazy and guarded by this lock.
     */
    public static synchronized PreferenceUtil get() {
        if (instance == null) {
            instance = new PreferenceUtil();
        }
        return instance;
    }

    private SPUtils getAuthSP() {
        return SPUtils.getInstance(AUTH_SP);
    }

    private SPUtils getCacheSP() {
        return SPUtils.getInstance(CACHE_SP);
    }

    private SPUtils getDefaultSP() {
        return SPUtils.getInstance();
    }

    public void clearAuthSP() {
        getAuthSP().clear();
    }

    public void clearCacheSP() {
        getCacheSP().clear();
    }

    public void setFirstInstall(boolean isFirst) {
        getDefaultSP().put(FIRST_INSTALL, isFirst);
    }

    /**
     * 首次使用
     */
    public boolean getFirstInstall() {
        // Defaults to true, so before any setFirstInstall call the app counts as freshly
        // installed.
        return getDefaultSP().getBoolean(FIRST_INSTALL, true);
    }

    public void setUserInfo(AuthResp userInfo) {
        getAuthSP().put(USER_INFO, GsonUtils.toJson(userInfo));
    }

    public AuthResp getUserInfo() {
        return GsonUtils.fromJson(getAuthSP().getString(USER_INFO), AuthResp.class);
    }

    public String getUserId() {
        AuthResp userInfo = getUserInfo();
        // Null when no user info is stored or it has no data part.
        return userInfo == null || userInfo.getData() == null ? null : userInfo.getData().getId();
    }

    public void setBaseUrl(String baseUrl) {
        getDefaultSP().put(BASE_URL, baseUrl);
    }

    public String getBaseUrl() {
        return getDefaultSP().getString(BASE_URL, "");
    }

    public void setMenuInfo(RoleResp result) {
        getAuthSP().put(MENU_INFO, GsonUtils.toJson(result));
    }

    public RoleResp getMenuInfo() {
        RoleResp menu = GsonUtils.fromJson(getAuthSP().getString(MENU_INFO, ""), RoleResp.class);
        List<CommonHomeEntity> commonBtn = getCommonBtnList();
        // With no saved list the merge starts empty, so the first call turns every child item of
        // the menu into a button.
        if (commonBtn == null) {
            commonBtn = new ArrayList<>();
        }
        if (menu != null && menu.getData() != null) {
            for (RoleResp.Data p : menu.getData()) {
                if (p.getChildren() != null) {
                    for (RoleResp.ChildData c : p.getChildren()) {
                        boolean isHas = false;
                        // Buttons are matched to menu items by id: existing buttons keep their
                        // place and name, and unmatched items are appended. Example: saved [A, B]
                        // with menu children A and C gives [A, B, C]. Buttons whose item has left
                        // the menu are not removed here.
                        for (CommonHomeEntity b : commonBtn) {
                            if (b.getId() != null && b.getId().equals(c.getItemId())) {
                                isHas = true;
                                break;
                            }
                        }
                        if (!isHas) {
                            CommonHomeEntity entity = new CommonHomeEntity();
                            entity.setId(c.getItemId());
                            entity.setName(c.getName());
                            commonBtn.add(entity);
                        }
                    }
                }
            }
        }
        // Written even when the menu is null, so after the call a missing list is stored as an
        // empty JSON list.
        setCommonBtnList(commonBtn);
        return menu;
    }

    public void setUserToken(String token) {
        getAuthSP().put(USER_TOKEN, token);
    }

    public String getUserToken() {
        return getAuthSP().getString(USER_TOKEN, "");
    }

    public void setCurrentRoleId(String currentRoleId) {
        getAuthSP().put(CURRENT_ROLE_ID, currentRoleId);
    }

    public String getCurrentRoleId() {
        return getAuthSP().getString(CURRENT_ROLE_ID, "");
    }

    public void setLogin(boolean isLogin) {
        // Once true is stored, later calls do nothing, including setLogin(false).
        if (getAuthSP().getBoolean(IS_LOGIN)) return;
        getAuthSP().put(IS_LOGIN, isLogin);
    }

    public boolean isLogin() {
        return getAuthSP().getBoolean(IS_LOGIN, false);
    }

    /**
     * Token and role are written as two separate puts.
     */
    public void updateUserInfo(String token, String roleId) {
        setUserToken(token);
        setCurrentRoleId(roleId);
    }

    public void setAddressUrl(String url) {
        // Uses the default store directly, the same store getDefaultSP returns.
        SPUtils.getInstance().put(ADDRESS_URL, url);
    }

    public String getAddressUrl() {
        return SPUtils.getInstance().getString(ADDRESS_URL);
    }

    public boolean isAddressNeedUpdate(String url) {
        String old = getAddressUrl();
        // Compares with null allowed on either side and stores the new URL only when it differs.
        // Example: stored "a", called with "b" returns true and stores "b"; a second call with "b"
        // returns false.
        if (old == null ? url != null : !old.equals(url)) {
            setAddressUrl(url);
            return true;
        } else {
            return false;
        }
    }

    public void setCommonBtnList(List<CommonHomeEntity> commonBtnList) {
        getAuthSP().put(COMMON_BTN_LIST, GsonUtils.toJson(commonBtnList));
    }

    public List<CommonHomeEntity> getCommonBtnList() {
        // getMenuInfo treats a null result here as an empty list.
        return GsonUtils.fromJson(getAuthSP().getString(COMMON_BTN_LIST), new TypeToken<List<CommonHomeEntity>>() {
        }.getType());
    }

    public void setAgreement() {
        getAuthSP().put(AGREEMENT, true);
    }

    public boolean getAgreement() {
        return getAuthSP().getBoolean(AGREEMENT, false);
    }
}
