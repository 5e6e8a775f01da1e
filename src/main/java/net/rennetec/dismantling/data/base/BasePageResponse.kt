/*
 * Adds paging info to a response and derives the page count from its total, at 20 records per
 * page.
 */
package net.rennetec.dismantling.data.base

import kotlin.math.ceil

/**
 * 分页结果封装
 */
open class BasePageResponse<T> : BaseResponse<T>() {
    var pageInfo: PageInfo? = null

    val totalPage: Int get() {
        var total = 0
        if (pageInfo != null) {
            val pageRecords = 20
            // Multiplying by 1.0 avoids integer division, so a total of 41 gives ceil(2.05) = 3
            // pages. A null pageInfo gives 0 pages.
            total = ceil(pageInfo!!.total * 1.0 / pageRecords).toInt()
        }
        return total
    }

    class PageInfo {
        var total = 0
    }
}
