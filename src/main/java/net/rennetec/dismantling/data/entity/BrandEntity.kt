/*
 * Holds a brand, series and model choice, each as a name and id pair, plus a year and a position.
 * displayName joins the three names with " - ". clear() empties all three pairs, sets year to an
 * empty string rather than null, and resets position to 0.
 */
package net.rennetec.dismantling.data.entity

class BrandEntity {

    var position: Int = 0
    var year: String? = null

    var brandId: String = ""
    var brand: String = ""

    var modelId: String = ""
    var model: String = ""

    var series: String = ""
    var seriesId: String = ""

    val displayName: String
        get() = "$brand - $series - $model"

    fun clear() {
        clearBrand()
        clearSeries()
        clearModel()
        year = ""
        position = 0
    }


    fun clearBrand() {
        brand = ""
        brandId = ""
    }

    fun clearSeries() {
        series = ""
        seriesId = ""
    }

    fun clearModel() {
        model = ""
        modelId = ""
    }
}
