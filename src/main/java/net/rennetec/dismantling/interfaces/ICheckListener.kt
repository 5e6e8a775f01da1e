package net.rennetec.dismantling.interfaces

/**
 * 全选和翻页选择监听接口
 *
 */
interface ICheckListener {

    /**
     * 选择改变
     *
     * @param isAllCheck
     */
    fun onCheckChange(isAllCheck: Boolean)
}
