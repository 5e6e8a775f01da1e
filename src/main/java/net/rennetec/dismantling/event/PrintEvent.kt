/*
 * Collects entries to print. setInfo appends an entry and returns this, and never clears earlier
 * entries.
 */
package net.rennetec.dismantling.event

import net.rennetec.dismantling.print.PrintEntity

/**
 * 打印事件
 */
class PrintEvent {
    var mInfoList = ArrayList<PrintEntity>()

    fun setInfo(info: PrintEntity): PrintEvent {
        mInfoList.add(info)
        return this
    }
}
