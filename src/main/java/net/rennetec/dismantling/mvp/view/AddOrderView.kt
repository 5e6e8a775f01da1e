/*
 * Extends BaseView with five methods. onCalculate takes three amounts as Strings, three methods
 * take only a String message, and one method takes an OptionEntity list.
 */
package net.rennetec.dismantling.mvp.view

import java.util.ArrayList

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.entity.OptionEntity

interface AddOrderView : BaseView {



    fun onCalculate(invoiceAmount: String, amount: String, realAmount: String)

    fun onCleanDiscount(msg: String)

    fun onCleanNoTax(msg: String)

    fun onGetWareHouseList(list: ArrayList<OptionEntity>)

    fun onCreateSuccess(msg: String)

}
