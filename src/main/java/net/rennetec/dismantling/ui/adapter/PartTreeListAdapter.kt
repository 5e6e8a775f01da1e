/*
 * Shows a collapsible tree of parts with a checkbox per node, all through one provider and one
 * view type. A status list pushed in by setStatusList can disable nodes whose id matches an entry
 * with status "1" or "2", and disabled rows show their status text in grey. Checking a box updates
 * the node's isSelected and reports the node to the ISelectListener. Tapping a row that has
 * children expands or collapses it. setList folds every row after the first.
 */
package net.rennetec.dismantling.ui.adapter

import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import android.widget.CheckBox
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.PartTreeListResp
import net.rennetec.dismantling.interfaces.ISelectListener

class PartTreeListAdapter(val listener: ISelectListener<Any>) : BaseNodeAdapter() {

    companion object {
        const val TYPE_LEVEL1 = 0
    }

    init {
        addNodeProvider(PartTreeProvider(listener))
    }

    /**
     * Replaces the provider's status list, and the provider then rebinds the whole list so enable
     * states are worked out again at once.
     */
    fun setStatusList(statusList: MutableList<PartTreeListResp.Data>) {
        (getItemProvider(TYPE_LEVEL1) as PartTreeProvider).setStatusList(statusList)
    }

    val statusList: MutableList<PartTreeListResp.Data> get() {
        return (getItemProvider(TYPE_LEVEL1) as PartTreeProvider).statusList
    }

    /**
     * Every node maps to the single view type, whatever its depth.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return TYPE_LEVEL1
    }

    override fun setList(list: Collection<BaseNode>?) {
        super.setList(list)
        //默认收起首项以外的子列表
        var index = data.size - 1
        // The loop walks from the end backwards because collapsing a row removes the rows after
        // it. Indices below it stay valid, and index 0 stays expanded.
        while (index >= 1) {
            collapseAndChild(index)
            index--
        }
    }

    class PartTreeProvider(val listener: ISelectListener<Any>) : BaseNodeProvider() {

        val statusList = arrayListOf<PartTreeListResp.Data>()

        override val itemViewType: Int
            get() = TYPE_LEVEL1
        override val layoutId: Int
            get() = R.layout.item_part_tree_list

        fun setStatusList(list: MutableList<PartTreeListResp.Data>) {
            statusList.clear()
            statusList.addAll(list)
            // Passing the adapter its own data forces a full rebind. Through the overridden
            // setList, this also collapses every row except the first again.
            getAdapter()?.setList(getAdapter()?.data)
        }

        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            val data = getAdapter()?.data
            item as PartTreeListResp.Data
            data?.also {
                val mAllCheck: CheckBox = helper.getView(R.id.mAllCheck)
                val name = SpanUtils.with(mAllCheck).append("${item.name}   ")
                mAllCheck.isChecked = item.isSelected
                mAllCheck.isEnabled = item.isEnable
                //通过状态列表来做禁用的操作
                if (statusList.isNotEmpty())
                    // With a non-empty status list, this overrides item.isEnable entirely. A node
                    // is enabled only if it has no matching entry with status "1" or "2".
                    mAllCheck.isEnabled = !getEnableStatus(item)
                //若按钮禁用,则显示部件目前所处的状态
                if (!mAllCheck.isEnabled) {
                    name.append(item.statusString)
                        .setForegroundColor(ColorUtils.getColor(R.color.color_text_39))
                }
                name.create()
                // The listener is replaced on each bind. The isPressed check ignores the change
                // fired when isChecked was set above while the previous item's listener was still
                // attached.
                mAllCheck.setOnCheckedChangeListener { buttonView, isChecked ->
                    //判断BaseNode是否在列表中
                    if (buttonView.isPressed && it.contains(item)) {
                        item.isSelected = isChecked
                        // The node is written back at its own index, and the listener receives
                        // that same node.
                        it[it.indexOf(item)] = item
                        listener.onChoose(item)
                    }
                }
                //按层级设置左间距
                val itemView = helper.itemView
                val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
                // The indent is level × 20 pixels, so a level-2 node gets a 40 px left margin.
                layoutParams.leftMargin = item.level * 20
                helper.setImageResource(
                    R.id.mItemArrow,
                    if (item.isExpanded) R.drawable.icon_arrow_b else R.drawable.icon_arrow_r
                )
                helper.setVisible(R.id.mItemArrow, !item.children.isEmpty())
                helper.itemView.setOnClickListener {
                    if (!item.children.isNullOrEmpty()) {
                        // The position is looked up at tap time, because expanding or collapsing
                        // other nodes shifts positions after binding.
                        val pos = data.indexOf(item)

                        //根据展开状态收起或展开
                        if (item.isExpanded) {
                            getAdapter()?.collapse(pos)
                        } else {
                            getAdapter()?.expand(pos)
                        }
                    }
                }
            }
        }

        //若当前部件状态在是状态列表中,则通过部件的状态来禁用按钮
        private fun getEnableStatus(item: PartTreeListResp.Data): Boolean {
            // Only the first matching entry counts. A node with no entry returns false and stays
            // enabled.
            var disable = false
            for (data in statusList) {
                if (item.id == data.itemId) {
                    disable = data.status == "1" || data.status == "2"
                    break
                }
            }
            return disable
        }
    }
}
