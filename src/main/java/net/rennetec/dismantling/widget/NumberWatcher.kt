/*
 * Limits a numeric EditText to at most 7 digits without a decimal point, or at most max digits
 * after one. Each fix rewrites the text in place and moves the cursor. The constructor installs a
 * 10-character length filter, and onTextChanged does all the other checks.
 */
package net.rennetec.dismantling.widget

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText

/**
 * 只能输入整数和限定位数的小数
 * @param max 小数点后最多位数
 */
class NumberWatcher(input: EditText?, max: Int) : TextWatcher {

    private var mInput: EditText? = null
    private var mMaxCount: Int = 0

    init {
        var filters = arrayOf<InputFilter>()
        // Replaces any filters already on the field with this single length filter.
        filters += InputFilter.LengthFilter(10)
        this.mInput = input
        mInput?.filters = filters
        this.mMaxCount = max
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(str: CharSequence, start: Int, before: Int, count: Int) {
        var input = str
        //有小数点
        if (input.contains(".")) {
            //获取小数点后数字的长度
            if (input.length - 1 - input.indexOf(".") > mMaxCount) {
                // With max 2, the text 12.345 has 3 digits after the point and is cut to 12.34.
                input = input.subSequence(0, input.indexOf(".") + mMaxCount + 1)
                // If this watcher is attached to the same field, each setText calls onTextChanged
                // again with the corrected text.
                mInput?.setText(input)
                mInput?.setSelection(input.length)
            }
        } else {
            //没有小数点时最多输入7位数
            if (input.length > 7) {
                // Drops only the last character, so 12345678 becomes 1234567.
                input = input.substring(0, input.length - 1)
                mInput?.setText(input)
                mInput?.setSelection(input.length)
            }
        }
        //只输入小数点时前面补0
        if (input.toString().trim { it <= ' ' } == ".") {
            // A lone point becomes 0. with the cursor placed after it.
            input = "0$input"
            mInput?.setText(input)
            mInput?.setSelection(2)
        }
        //如果0后面输入数字则无效
        if (input.startsWith("0")) {
            if (input.toString().trim { it <= ' ' }.length > 1) {
                val zero = input.toString().substring(1, 2)
                // A leading 0 followed by anything but a point is cut back to 0, so 05 becomes 0
                // while 0.5 stays.
                if (zero != ".") {
                    mInput?.setText(input.subSequence(0, 1))
                    mInput?.setSelection(1)
                }
            }
        }
    }

    override fun afterTextChanged(s: Editable) {

    }

}
