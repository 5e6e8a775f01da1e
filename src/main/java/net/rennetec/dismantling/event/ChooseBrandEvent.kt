/*
 * Carries a chosen brand together with a list of brand data. setData replaces the list contents
 * and the brand in one call and returns this.
 */
package net.rennetec.dismantling.event

import net.rennetec.dismantling.data.entity.BrandEntity
import net.rennetec.dismantling.data.response.ChooseBrandResp

/**
 * 选择品牌事件
 */
class ChooseBrandEvent {
    var brand: BrandEntity? = null
    val dataList = ArrayList<ChooseBrandResp.Data>()

    fun setData(brand: BrandEntity?, dataList: List<ChooseBrandResp.Data>): ChooseBrandEvent {
        this.dataList.clear()
        this.dataList.addAll(dataList)
        this.brand = brand
        return this
    }
}
