/*
 * Holds the vehicle attributes returned by VIN identification. Nearly every attribute is a
 * nullable string that is copied as received. The one derived member, name, joins the brand,
 * production date and model into a single display title. The title is rebuilt on each read from
 * the current field values.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse

/**
 *
 * @description    VIN 识别 响应体
 */
class VinIdentifyResp : BaseResponse<VinIdentifyResp.Data>() {
    /**
     * Every field except brand is nullable and starts as null, so callers must handle absent
     * values before using them.
     */
    class Data {
        /**
         * 车身
         */
        var body: kotlin.String? = null

        /**
         * 车身颜色
         */
        var bodyColor: kotlin.String? = null

        /**
         * 品牌id
         */
        var brandId: kotlin.String? = null

        /**
         * 底盘号
         */
        var chassisCode: kotlin.String? = null

        /**
         * 车缸数
         */
        var cylinder: kotlin.String? = null

        /**
         * 排量
         */
        var displacement: kotlin.String? = null

        /**
         * 车门
         */
        var door: kotlin.String? = null

        /**
         * 驱动，前驱
         */
        var driverType: kotlin.String? = null

        /**
         * 排放标准
         */
        var emissionStandard: kotlin.String? = null

        /**
         * 发动机号
         */
        var engineCode: kotlin.String? = null

        /**
         * 功率
         */
        var engineKw: kotlin.String? = null

        /**
         * 制作厂商
         */
        var factory: kotlin.String? = null

        /**
         * 燃油标号
         */
        var fuelGrade: kotlin.String? = null

        /**
         * 燃油类型
         */
        var fuelType: kotlin.String? = null

        /**
         * 进气形式
         */
        var intake: kotlin.String? = null

        /**
         * 车身形式
         */
        var level: kotlin.String? = null

        /**
         * 车型名
         */
        var model: kotlin.String? = null

        /**
         * 车型id
         */
        var modelId: kotlin.String? = null

        /**
         * 图片
         */
        var pic: kotlin.String? = null

        /**
         * 指导价格
         */
        var price: kotlin.String? = null

        /**
         * 生产时间，2010
         */
        var productDate: kotlin.String? = null
        var room: kotlin.String? = null

        /**
         * 座位
         */
        var seat: kotlin.String? = null

        /**
         * 车系
         */
        var series: kotlin.String? = null

        /**
         * 车系id
         */
        var seriesId: kotlin.String? = null

        /**
         * 挡位数
         */
        var shiftNumber: kotlin.String? = null

        /**
         * 变速器
         */
        var transmissionCode: kotlin.String? = null
        var transmissionName: kotlin.String? = null

        /**
         * 变速器形式
         */
        var transmissionType: kotlin.String? = null
        var vehicle: kotlin.String? = null

        /**
         * 车架号
         */
        var vin: kotlin.String? = null

        /**
         * 车重
         */
        var weight: kotlin.String? = null
        /**
         * year is kept apart from productDate, and name reads only productDate.
         */
        var year: kotlin.String? = null
        /**
         * brand is the only non-nullable field. It starts as the placeholder "暂无品牌", which stays
         * in place whenever nothing assigns a brand.
         */
        var brand: kotlin.String = "暂无品牌"
        /**
         * Joins brand, productDate and model with single spaces. String templates print null as
         * "null", so with the default brand, productDate "2010" and model null, the result is
         * "暂无品牌 2010 null".
         */
        val name: kotlin.String
            get() = "$brand $productDate $model"
    }
}
