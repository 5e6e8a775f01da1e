/*
 * Holds app-wide settings: the page size, the client type, the WeChat identifiers, and file paths
 * built from the external app data directory.
 */
package net.rennetec.dismantling

import com.blankj.utilcode.util.PathUtils

object Constants {
    var PRE: Boolean = false //TODO *******预生产******

    const val PAGE_SIZE = 20

    var DEBUG = BuildConfig.DEBUG

    const val CLIENT_TYPE = "employee_uc_mobile"
	
    const val WECHAT_APPID_MR = "YOUR_WECHAT_APPID_MR"
    const val WECHAT_AGENTID_MR = "YOUR_WECHAT_AGENTID_MR"
    const val WECHAT_SCHEMA_MR = "YOUR_WECHAT_SCHEMA_MR"
	
    const val WECHAT_APPID = "YOUR_WECHAT_APPID"
    const val WECHAT_AGENTID = "YOUR_WECHAT_AGENTID"
    const val WECHAT_SCHEMA = "YOUR_WECHAT_SCHEMA"

    //磁盘缓存目录
    var FILE_DIR: String = PathUtils.getExternalAppDataPath()
    /**
     * These paths are computed once, when the object is first initialised. Changing FILE_DIR
     * afterwards does not update them; each one has to be reassigned on its own.
     */
    var COMPRESS_DIR = "$FILE_DIR/compress/"
    var AUDIO_DIR = "$FILE_DIR/audio/"
    var MEDIA_DIR = "$FILE_DIR/media/"

    // 小票打印 -  logo
    val PRINT_LOGO_LSD = "$FILE_DIR/logo_lsd.jpeg"
    val PRINT_LOGO_YD = "$FILE_DIR/logo_yd.jpeg"
    val PRINT_LOGO_YP = "$FILE_DIR/logo_yp.png"
    val PRINT_LOGO_DEFAULT = "$FILE_DIR/logo_default.png"

    var ADDRESS_FILE_NAME = "address.json"
    /**
     * ADDRESS_FILE is a val fixed at initialisation, so reassigning ADDRESS_FILE_NAME later does
     * not change it.
     */
    val ADDRESS_FILE = "$FILE_DIR/$ADDRESS_FILE_NAME"

    // 选择框的值
    const val IS_CHOOSE = "IS_CHOOSE"
    const val CUSTOMER_ID = "CUSTOMER_ID"
}
