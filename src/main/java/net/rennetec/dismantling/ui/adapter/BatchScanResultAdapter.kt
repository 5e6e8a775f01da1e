/*
 * Lets the user edit scanned plates in place: a pass checkbox that is display-only, a plate
 * number, a storage location and a two-option status. Focus and radio callbacks set in convert
 * record the edited entity in mCurrentItem. Two shared TextWatchers then write typed text into
 * that entity and call listener.onItemChange. Each bind detaches the watchers and the radio
 * listener before pushing the item's values into the views, so binding does not feed back into the
 * data. Losing focus on a plate field reports its position through listener.onFocusChange.
 */
package net.rennetec.dismantling.ui.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.entity.BatchPlateEntity
import net.rennetec.dismantling.interfaces.IBatchScanResultListener
import net.rennetec.dismantling.utils.CommonUtils

class BatchScanResultAdapter(data: MutableList<BatchPlateEntity>, val listener: IBatchScanResultListener) :
    BaseQuickAdapter<BatchPlateEntity, BaseViewHolder>(R.layout.item_batch_scan_result, data) {


    /**
     * Set by the focus and radio callbacks and read by both watchers. Because one watcher object
     * serves every row, an edit goes to this entity, not to the row the EditText was last bound
     * to.
     */
    private lateinit var mCurrentItem: BatchPlateEntity

    init {
        // Registers the delete button with the child-click mechanism, so the hosting screen
        // handles removal.
        addChildClickViewIds(R.id.mDeleteBtn)
    }

    override fun convert(holder: BaseViewHolder, item: BatchPlateEntity) {
        //合格不合格
        val mItemCheck = holder.getView<CheckBox>(R.id.mItemCheck)
        mItemCheck.isChecked = item.isPass
        // Disabled, so the pass state can only come from the item, never from a tap.
        holder.setEnabled(R.id.mItemCheck, false)
        // 车牌
        val mItemPlateInput = holder.getView<EditText>(R.id.mItemPlateInput)
        // Items that passed have a read-only plate; only failed ones can be corrected.
        CommonUtils.setEditable(mItemPlateInput, !item.isPass)
        // The watcher is detached around setText; otherwise filling a recycled view would write
        // this item's plate into whatever mCurrentItem points to.
        mItemPlateInput.removeTextChangedListener(plateListener)
        mItemPlateInput.setText(item.plateNumber)
        mItemPlateInput.addTextChangedListener(plateListener)
        // Gaining focus makes this entity the edit target. Losing it reports the first index equal
        // to the entity, which is -1 if it is no longer in data.
        mItemPlateInput.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    mCurrentItem = item
                } else {
                    listener.onFocusChange(data.indexOf(item))
                }
            }
        }
        //存放位置
        val mItemAddress = holder.getView<EditText>(R.id.mItemAddress)
        mItemAddress.removeTextChangedListener(locationListener)
        mItemAddress.setText(item.location)
        mItemAddress.addTextChangedListener(locationListener)
        // The location field only claims the edit target; leaving it triggers no callback.
        mItemAddress.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    mCurrentItem = item
                }
            }
        }
        val mStatusGroup = holder.getView<RadioGroup>(R.id.mStatusGroup)
        // The listener is removed before clearCheck and the preset, so these programmatic changes
        // do not overwrite item.num or call onItemChange.
        mStatusGroup.setOnCheckedChangeListener(null)
        mStatusGroup.clearCheck()
        val mStatus1 = holder.getView<RadioButton>(R.id.mStatus1)
        val mStatus2 = holder.getView<RadioButton>(R.id.mStatus2)
        // A num other than 1 or 2 leaves both buttons unchecked.
        when (item.num) {
            1 -> mStatus1.isChecked = true
            2 -> mStatus2.isChecked = true
        }
        mStatusGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // A checkedId of -1 means no selection and is ignored.
                if (checkedId >= 0) {
                    mCurrentItem = item
                    var num = 0
                    // An unrecognised button id stores 0.
                    when (checkedId) {
                        R.id.mStatus1 -> num = 1
                        R.id.mStatus2 -> num = 2
                    }
                    item.num = num
                    data[data.indexOf(item)] = item
                    listener.onItemChange()
                }
            }
        })
    }

    /**
     * Shared by every plate field. It acts only while mCurrentItem is still in data, and it stores
     * the whole text each time. For example, typing 1 after A sets plateNumber to A1.
     */
    private val plateListener = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            if (data.contains(mCurrentItem)) {
                mCurrentItem.plateNumber = s.toString()
                data[data.indexOf(mCurrentItem)] = mCurrentItem
                listener.onItemChange()
            }
        }
    }

    /**
     * Mirrors plateListener for the location field, with the same data.contains guard.
     */
    private val locationListener = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            if (data.contains(mCurrentItem)) {
                mCurrentItem.location = s.toString()
                data[data.indexOf(mCurrentItem)] = mCurrentItem
                listener.onItemChange()
            }
        }
    }
}
