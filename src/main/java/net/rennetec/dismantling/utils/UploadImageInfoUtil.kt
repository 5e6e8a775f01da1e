/*
 * Defines the string keys for each kind of uploaded photo or video, and turns a key into the
 * Chinese label shown for it. Callers pass one of these constants as the type, then call
 * getTypeDesc to get its display text. Any string without a branch in the when, including null,
 * yields an empty string. The values are const, so they are inlined at call sites, and changing
 * one means recompiling every caller that uses it.
 */
package net.rennetec.dismantling.utils

/**
 * 上传图片类型及其描述
 */
object UploadImageInfoUtil {
    /**
     * Each value must stay distinct from the others, because getTypeDesc matches by string
     * equality and the first equal branch wins.
     */
    const val TYPE_GOOD_IMG = "goodImg"
    const val TYPE_PROXY = "proxy"//委托书
    const val TYPE_PERSONAL_PROXY = "personalProxy"//承诺书
    const val TYPE_BUSINESS_LICENSE = "businessLicense"//营业执照
    const val TYPE_OTHER_PRETREATMENT = "otherPretreatment"//预处理视频/图片
    const val TYPE_DRIVING_LICENSE = "drivingLicense"//行驶证
    const val TYPE_DIR_BACK = "dirback"//行驶证反面
    const val TYPE_DIR_ATTCH = "dirattchfrond"//行驶证附证
    const val TYPE_DIR_FRONT = "dirfrond"//行驶证正面
    const val TYPE_ID_FRONT = "idFront"//身份证正面
    const val TYPE_ID_BACK = "idBack"//身份证反面
    const val TYPE_UNREGISTER_PROCEDURES = "unregisterProcedures"//注销证明照片
    const val TYPE_REGISTER_FIRST = "regifirst"//登记证第一页
    const val TYPE_REGISTER_SECOND = "regisecond"//登记证第二页
    const val TYPE_REGISTER_THIRD = "regithird"//登记证第三页
    const val TYPE_REGISTER_FOURTH = "regifourth"//登记证第四页
    const val TYPE_REGISTER_FIFTH = "regififth"//登记证第五页
    const val TYPE_DRIVING_LICENSE2 = "travelPhoto"//行驶副证
    const val TYPE_ID_CARD = "idCardUrl"//证件照片
    /**
     * getTypeDesc returns only 主驾驶 for this key, without the 车辆照片 suffix in the comment; the same
     * holds for the two keys below.
     */
    const val TYPE_MAIN_DRIVER = "masterDriverPic"//主驾驶(车辆照片)
    const val TYPE_COPILOT = "copilotPic"//副驾驶(车辆照片)
    const val TYPE_BACK_ROW = "backRowPic"//后排(车辆照片)
    const val TYPE_ENGINE_CODE = "engineCode"//发动机号
    /**
     * Has no branch in getTypeDesc, so its label is an empty string.
     */
    const val TYPE_OTHER_ENTRANCE = "otherEntrance"

    const val TYPE_VIN = "vin"//车架号（车架码）
    const val TYPE_CAR_PLATE = "carPlate"//车牌照
    const val TYPE_SIDE = "side"//侧面
    const val TYPE_LEFT_FRONT = "leftFront45"//左前45度
    const val TYPE_RIGHT_FRONT = "rightFront45"//右前45度
    const val TYPE_RIGHT_BACK = "rightBack45"//右后45度
    const val TYPE_LEFT_BACK = "leftBack45"//左后45度
    const val TYPE_ENGINE_RUBBING = "engineRubbing"//发动机拓号
    const val TYPE_VIN_RUBBING = "vinRubbing"//车架号拓号拓印
    /**
     * Labelled 车架号 in getTypeDesc, which differs from TYPE_VIN's label 车架号(车架码), so the two keys
     * render differently.
     */
    const val TYPE_VIN_RUBBING2 = "vinRubbing2"//车架号
    const val TYPE_OTHER_RUBBING = "otherRubbing"//拓号视频/图片

    const val TYPE_EXAMINE = "examine"//检字
    const val TYPE_REGISTRATION = "registration"//登记证
    const val TYPE_ORGANIZATION_LICENSE = "organizationLicense"//机构代码证件
    /**
     * Like TYPE_OTHER_ENTRANCE, this key is absent from getTypeDesc and maps to an empty string.
     */
    const val TYPE_OTHER = "other"//其他

    /**
     * 毁型照片
     */
    const val TYPE_BROKEN_VIN = "brokenVin"
    const val TYPE_BROKEN_BEFORE = "brokenBefore"
    const val TYPE_BROKEN_AFTER = "brokenAfter"

    /**
     * 重量磅单
     */
    const val TYPE_BEFORE_IMG = "beforeImg"
    const val TYPE_AFTER_IMG = "afterImg"
    const val TYPE_WEIGHT_IMG = "weightImg"

    const val TYPE_DRIVER_LICENSE = "driverPhoto"//驾驶证照片

    /**
     * 批量添加
     */
    const val TYPE_ADD_BATCH_ENTRY_TRAILER_OTHER = "addBatchEntryTrailerOther"
    const val TYPE_ADD_BATCH_ENTRY_TRAILER = "addBatchEntryTrailer"
    const val TYPE_ADD_BATCH_ENTRY_OTHER = "addBatchEntryOther"

    /**
     * 根据图片类型获取描述，未知类型返回空串
     */
    fun getTypeDesc(type: String?) =
            when (type) {
                // The when compares type with equals, so null matches no branch and reaches else;
                // for example getTypeDesc("idFront") returns 身份证正面, while getTypeDesc("other") or
                // getTypeDesc(null) returns an empty string.
                TYPE_GOOD_IMG -> "其他照片/视频"
                TYPE_PROXY -> "委托书"
                TYPE_PERSONAL_PROXY -> "承诺书"
                TYPE_BUSINESS_LICENSE -> "营业执照"
                TYPE_OTHER_PRETREATMENT -> "预处理视频/图片"
                TYPE_DRIVING_LICENSE -> "行驶证"
                TYPE_DIR_BACK -> "行驶证反面"
                TYPE_DIR_ATTCH -> "行驶证附证"
                TYPE_DIR_FRONT -> "行驶证正面"
                TYPE_ID_FRONT -> "身份证正面"
                TYPE_ID_BACK -> "身份证反面"
                TYPE_UNREGISTER_PROCEDURES -> "注销证明照片"
                TYPE_REGISTER_FIRST -> "登记证第一页"
                TYPE_REGISTER_SECOND -> "登记证第二页"
                TYPE_REGISTER_THIRD -> "登记证第三页"
                TYPE_REGISTER_FOURTH -> "登记证第四页"
                TYPE_REGISTER_FIFTH -> "登记证第五页"
                TYPE_DRIVING_LICENSE2 -> "行驶副证"
                TYPE_ID_CARD -> "证件照片"
                TYPE_MAIN_DRIVER -> "主驾驶"
                TYPE_COPILOT -> "副驾驶"
                TYPE_BACK_ROW -> "后排"
                TYPE_ENGINE_CODE -> "发动机号"
                TYPE_VIN -> "车架号(车架码)"
                TYPE_CAR_PLATE -> "车牌照"
                TYPE_SIDE -> "侧面"
                TYPE_LEFT_FRONT -> "左前45度"
                TYPE_RIGHT_FRONT -> "右前45度"
                TYPE_RIGHT_BACK -> "右后45度"
                TYPE_LEFT_BACK -> "左后45度"
                TYPE_ENGINE_RUBBING -> "发动机拓号"
                // The order of these two branches does not matter, because vinRubbing2 and
                // vinRubbing are different strings and when needs an exact match, not a prefix.
                TYPE_VIN_RUBBING2 -> "车架号"
                TYPE_VIN_RUBBING -> "车架号拓号拓印"
                TYPE_OTHER_RUBBING -> "拓号视频/图片"
                TYPE_EXAMINE -> "检字"
                TYPE_REGISTRATION -> "登记证"
                TYPE_ORGANIZATION_LICENSE -> "机构代码证件"
                TYPE_BROKEN_VIN -> "割车架号照片(交警车管部门确认拆解)"
                TYPE_BROKEN_BEFORE -> "毁型前照片(背景相)"
                TYPE_BROKEN_AFTER -> "毁型后照片(拆解相)"
                // The three weighbridge keys get separate labels, so the slip that includes the
                // trailer can be told apart from the other two.
                TYPE_BEFORE_IMG -> "含拖车重量磅单"
                TYPE_AFTER_IMG -> "拖车重量磅单"
                TYPE_WEIGHT_IMG -> "报废车重量磅单"
                TYPE_DRIVER_LICENSE -> "驾驶证"

                TYPE_ADD_BATCH_ENTRY_TRAILER -> "拖车照片"
                TYPE_ADD_BATCH_ENTRY_OTHER -> "交接照片"
                else -> ""
            }
}
