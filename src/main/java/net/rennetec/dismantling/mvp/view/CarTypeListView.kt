/*
 * Receives the full option list, which may be null, and a search result list that is declared
 * non-null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.entity.OptionEntity

interface CarTypeListView : BaseView {
    fun onGetDataList(result: List<OptionEntity>?)

    fun onGetSearchList(searchList: List<OptionEntity>)

}
