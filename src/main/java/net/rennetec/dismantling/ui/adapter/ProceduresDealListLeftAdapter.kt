/*
 * Lists agents as radio buttons labelled "agent (number)" and keeps one checked, chosen by
 * mCurrentIndex. A user tap on a row that is not yet selected reports its agentId to the listener
 * and moves the index. resetIndex returns the selection to the first row.
 */
package net.rennetec.dismantling.ui.adapter

import android.widget.CompoundButton
import android.widget.RadioButton

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.ProceduresDealListResp
import net.rennetec.dismantling.interfaces.ISelectListener

class ProceduresDealListLeftAdapter(
    data: MutableList<ProceduresDealListResp.Count>,
    val listener: ISelectListener<String>
) :
    CommonBaseQuickAdapter<ProceduresDealListResp.Count, BaseViewHolder>(
        R.layout.item_procedures_deal_list_left,
        data
    ) {

    /**
     * Position of the checked row. It starts at 0, so the first row is checked initially.
     */
    private var mCurrentIndex = 0

    fun resetIndex() {
        mCurrentIndex = 0
    }

    override fun convert(holder: BaseViewHolder, item: ProceduresDealListResp.Count) {
        val mItemName = holder.getView<RadioButton>(R.id.mItemName)
        mItemName.isChecked = data.indexOf(item) ==  mCurrentIndex
        mItemName.text = "${item.agent} (${item.number}) "
        mItemName.setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                // isPressed filters out the programmatic isChecked change made during binding. The
                // index comparison ignores taps on the row that is already selected. agentId!!
                // throws if the id is null.
                if (buttonView.isPressed && isChecked && mCurrentIndex != data.indexOf(item)) {
                    listener.onChoose(item.agentId!!)
                    // The listener is called before the index moves, so during onChoose
                    // mCurrentIndex still points at the previous row.
                    mCurrentIndex = data.indexOf(item)
                }
            }
        })
    }

}
