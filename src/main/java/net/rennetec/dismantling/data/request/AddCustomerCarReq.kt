/*
 * Holds one car record that is both sent to the server to add or update a car and parsed back as a
 * response, and turns empty fields into display text with fallback labels. Photos live in images
 * as OptionEntity entries keyed by code: setImg updates or appends by code, the per-document
 * getters read the name of the first entry with a given code, and imgList turns the filled entries
 * into ImageEntity objects. isEdit chooses the endpoint in getApi. setBrandInfo and setAddressInfo
 * fill the fields that brandInfo and addressInfo later join back together.
 */
package net.rennetec.dismantling.data.request

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.hjq.http.annotation.HttpIgnore
import com.hjq.http.model.BodyType
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.BrandEntity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.response.OwnerListResp
import net.rennetec.dismantling.utils.UploadImageInfoUtil

/**
 * The class is open and is its own BaseResponse type parameter, so a parsed response yields this
 * same class.
 */
open class AddCustomerCarReq : BaseResponse<AddCustomerCarReq>(), BaseRequest {
    var type :String? = null
    var category: String? = null
    var carStyle: String? = null
    var vehicle: String? = null
    var liveAddress: String? = null
    var brandId : String? = null
    /**
     * Defaults to a non-empty label rather than null, so brandString and the brand check in
     * brandInfo pass until setBrandInfo overwrites it.
     */
    var brand : String = "暂无品牌"
    var seriesId : String? = null
    var series : String? = null
    var modelId : String? = null
    var model : String? = null
    var year : String? = null
    var carNumber : String = ""
    var hasPlate: Boolean = true //是否有牌照,默认有
    var status: String? = null
    var plateType: String? = null
    var province: String? = null
    var city: String? = null
    var region: String?= null
    var color: String? = null
    var useNature: String? = null
    var registerDate: String? = null
    var vin : String? = null
    var engineNumber : String? = null
    /**
     * Each entry's code names the photo type and its name holds the URL, as setImg writes them.
     */
    var images = ArrayList<OptionEntity>()
    var addressInfoString: String? = null
    var address: String? = null
    var brandModel: String = "暂无品牌型号"

    var id = ""
    var plateCount: String? = null
    var owner : OwnerListResp.Data? = null
    var ownerId : String? = null
    var bodyLength : String? = null
    var capacity : String? = null
    var carExtend: CarExtend? = null
    var custId : String? = null
    var purchase : Boolean? = null
    var applyTime : String? = null
    var randomCode : String? = null
    var other : AddBatchCarReq.Other? = null
    var createTime : String? = null
    //拆解
    var dismantling : Boolean = false
    //过户
    var handleStatus : String? = null
    //燃油类型
    var oilType : String? = null
    //发证日期
    var issueDate : String? = null
    /**
     * A JVM transient field, so serializers that honour transient skip this flag.
     */
    @Transient
    var checkPass = false
    /**
     * HttpIgnore keeps this flag out of the request parameters; it only picks the path in getApi.
     */
    @HttpIgnore
    var isEdit : Boolean = false
    /**
     * When isEdit is true the request goes to the update path, otherwise to the add path.
     */
    override fun getApi(): String {
        return if(isEdit){
            "/business-dismantling/car/update"
        }else{
            "/business-dismantling/car/add"
        }
    }

    val carNumberString : String get() {
        return if(StringUtils.isEmpty(carNumber)){
            "暂无车牌"
        }else{
            carNumber
        }
    }

    /**
     * Creates the extension on first use and keeps it in carExtend, so later calls get the same
     * object and writes to it are kept.
     */
    fun existOrCreateExtend () : CarExtend {

        if(null == carExtend){
            carExtend = CarExtend()
        }

        return carExtend!!
    }

    /**
     * Returns the fallback label when there is no extension; otherwise the extension formats its
     * own weight.
     */
    fun getExtendVehicleQuality () = run {
        if( null == carExtend){
            "系统暂未计算出"
        }else{
            carExtend!!.getVehicleQualityString()
        }
    }

    class CarExtend {
        var vehicleQuality: String? = null
        var totalWeight: String? = null
        var owner: String = ""
        var idCard: String = ""
        var ownerContact: String = ""
        /**
         * Appends the unit after a space, so a vehicleQuality of "1500" gives "1500 KG".
         */
        fun getVehicleQualityString () = run {
            if(StringUtils.isEmpty(vehicleQuality)){
                "系统暂未计算出"
            }else{
                "$vehicleQuality KG"
            }
        }
    }

    val brandString get() = run {
        if(StringUtils.isEmpty(brand)){
            "暂无品牌"
        }else{
            brand
        }
    }

    /**
     * StringUtils.isEmpty is true for null as well as "", so series is non-null in the else
     * branch.
     */
    val seriesString get() = run {
        if(StringUtils.isEmpty(series)){
            "暂无车系"
        }else{
            series!!
        }
    }

    val modelString get() = run {
        if(StringUtils.isEmpty(model)){
            "暂无型号"
        }else{
            model!!
        }
    }

    val yearString get() = run {
        if(StringUtils.isEmpty(year)){
            "暂无年款"
        }else{
            year!!
        }
    }

    /**
     * A null purchase counts as false.
     */
    val isPurchase : Boolean get() {
        return purchase ?: false
    }


    /**
     * Gives "X - Y - Z" only when brand, series and model are all non-empty, otherwise "".
     */
    val brandInfo : String get() {
        return if( !StringUtils.isEmpty(brand) && !StringUtils.isEmpty(series) && !StringUtils.isEmpty(model)){
            "$brand - $series - $model"
        }else{
            ""
        }
    }
    /**
     * Brand, series, model and their ids are always overwritten, but year changes only when
     * info.year is non-empty, so an earlier year survives.
     */
    fun setBrandInfo (info: BrandEntity) {
        brand = info.brand
        brandId = info.brandId
        series = info.series
        seriesId = info.seriesId
        model = info.model
        modelId = info.modelId
        if (!StringUtils.isEmpty(info.year)){
            year = info.year
        }
    }

    /**
     * Only the first three parts are used: "A-B-C-D" sets province A, city B, region C. With fewer
     * than three parts nothing changes.
     */
    fun setAddressInfo(detailAddress: String) {
        val split = detailAddress.split("-")
        if(split.size >= 3){
            province = split[0]
            city = split[1]
            region = split[2]
        }

    }

    /**
     * Joins the three parts back with "-", the shape setAddressInfo splits; any empty part gives
     * "".
     */
    val addressInfo : String get() {
        return if( !StringUtils.isEmpty(province) && !StringUtils.isEmpty(city) && !StringUtils.isEmpty(region)){
            "$province-$city-$region"
        }else{
            ""
        }
    }

    /**
     * Skips entries without a URL and copies code into field and name into uploadUrl.
     */
    val imgList : List<ImageEntity> get() {
        val list = arrayListOf<ImageEntity>()
        for (image in images) {
            if(StringUtils.isEmpty(image.name)) continue
            val imageEntity = ImageEntity()
            imageEntity.field = image.code
            imageEntity.uploadUrl = image.name
            list.add(imageEntity)
        }
        return list
    }
    /**
     * Returns the URL of the first entry whose code is "drivingLicense". The loop stops at that
     * entry even when its URL is empty, so a later entry with the same code is never read.
     */
    val drivingLicense : String get() {
        var drivingLicense: String = ""
        if(images.isEmpty()){
            return drivingLicense
        }
        for (item in images) {
            if(item.code != "drivingLicense"){
                continue
            }
            if (!StringUtils.isEmpty(item.name)){
                drivingLicense = item.name!!
            }
            break
        }
        return drivingLicense
    }
    /**
     * Same lookup as drivingLicense, for code "registration".
     */
    val registration : String get() {
        var registration: String = ""
        if(images.isEmpty()){
            return registration
        }
        for (item in images) {
            if(item.code != "registration"){
                continue
            }
            
            if (!StringUtils.isEmpty(item.name)){
                registration = item.name!!
            }

            break
        }
        return registration
    }
    /**
     * Same lookup, but it matches the code "proxy", not "notification".
     */
    val notification : String get() {
        var notification: String = ""
        if(images.isEmpty()){
            return notification
        }
        for (item in images) {
            if(item.code != "proxy"){
                continue
            }
            if (!StringUtils.isEmpty(item.name)){
                notification = item.name!!
            }
            break
        }
        return notification
    }
    /**
     * Same lookup, for code "idFront".
     */
    val idFront : String get() {
        var idFront: String = ""
        if(images.isEmpty()){
            return idFront
        }
        for (item in images) {
            if(item.code != "idFront"){
                continue
            }
            if (!StringUtils.isEmpty(item.name)){
                idFront = item.name!!
            }
            break
        }
        return idFront
    }
    /**
     * Same lookup, for code "idBack".
     */
    val idBack : String get() {
        var idBack: String = ""
        if(images.isEmpty()){
            return idBack
        }
        for (item in images) {
            if(item.code != "idBack"){
                continue
            }
            if (!StringUtils.isEmpty(item.name)){
                idBack = item.name!!
            }
            break
        }
        return idBack
    }
    /**
     * Same lookup, for code "personalProxy".
     */
    val personalProxy : String get() {
        var PersonalProxy: String = ""
        if(images.isEmpty()){
            return PersonalProxy
        }
        for (item in images) {
            if(item.code != "personalProxy"){
                continue
            }
            if (!StringUtils.isEmpty(item.name)){
                PersonalProxy = item.name!!
            }
            break
        }
        return PersonalProxy
    }

    /**
     * Works as an upsert by code. An existing entry gets the new URL and the description for that
     * type, so each code stays in the list at most once when only this method adds images.
     */
    fun setImg(type: String, url: String) {
        // With an empty list there is nothing to match, so the new entry is appended at once.
        if(images.isEmpty()){
            images.add(OptionEntity().apply { setImageInfo(type, url) })
            return
        }
        var exist = false
        for (item in images) {
            if(item.code != type){
                continue
            }
            item.name = url
            item.desc = UploadImageInfoUtil.getTypeDesc(type)
            images[images.indexOf(item)] = item
            exist = true
            break
        }

        if(!exist){
            val optionEntity = OptionEntity()
            optionEntity.setImageInfo(type, url)
            images.add(optionEntity)
        }
    }

    /**
     * Status codes "0" to "3" map to labels; any other value, null included, gives "".
     */
    val statusString : String get() {
        return when (status) {
            "0" -> {
                "已创建"
            }
            "1" -> {
                "已入场"
            }
            "2" -> {
                "已报废"
            }
            "3" -> {
                "已退车"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Only status "1" uses the primary colour; every other status, null included, uses the text
     * colour.
     */
    val statusColor : Int get() {
        return if (status == "1") ColorUtils.getColor(R.color.colorPrimary) else ColorUtils.getColor(
            R.color.color_text_33
        )
    }
}
