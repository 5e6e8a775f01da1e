package net.rennetec.dismantling.interfaces

/**
 * 选择项回调接口
 *
 */
interface ISelectListener<T> {

    /**
     * 选择并返回选择项
     *
     * @param item
     */
    fun onChoose(item: T)

    /**
     * Called instead of onChoose when the selection ends without an item.
     */
    fun onCancel()
}
