/*
 * Lets the user correct a VIN that failed recognition. It shows the captured image, the recognized
 * VIN and the error message, and offers a custom on-screen keyboard for editing. Touching the
 * field hides the system soft input and, the first time, creates a KeyboardUtil bound to the
 * field; it is kept in mKeyboardUtil so it can be reused and so the two keyboard buttons can hide
 * it. A TextWatcher shows how many characters have been entered and shows the keyboard confirm
 * button only at 17. Confirm passes the edited VIN to listener.onChoose only when its length is
 * 17, cancel calls onCancel, and both dismiss the dialog.
 */
package net.rennetec.dismantling.ui.dialog

import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import kotlinx.android.synthetic.main.dialog_vin_error.*
import net.rennetec.base.BaseActivity
import net.rennetec.base.BaseFragmentDialog
import net.rennetec.dismantling.R
import net.rennetec.dismantling.interfaces.ISelectListener
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.utils.KeyboardUtil

/**
 * 车架号识别失败
 */
class VinErrorDialog(
    private val img: Bitmap,
    val vin: String,
    val errMsg: String,
    val listener: ISelectListener<String>
) : BaseFragmentDialog() {

    /**
     * Null until the field is first touched. The hide buttons use safe calls, so they do nothing
     * before then.
     */
    private var mKeyboardUtil: KeyboardUtil? = null

    override fun getHeight(): Int {
        return LinearLayout.LayoutParams.MATCH_PARENT
    }

    override fun getWidth(): Int {
        return LinearLayout.LayoutParams.MATCH_PARENT
    }

    override fun bindLayout(): Int {
        return R.layout.dialog_vin_error
    }

    override fun initView(contentView: View?) {
        mPreview.setImageBitmap(img)
        mCarVin.setText(vin)
        // Visible at first whatever the length of vin, because the watcher only reacts to later
        // edits.
        mVinConfirm.visibility = View.VISIBLE
        mErrorHint.text = errMsg

        mCarVin.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                // Casts the context to BaseActivity and hides the system keyboard so that only the
                // custom keyboard is shown.
                KeyboardUtils.hideSoftInput(context as BaseActivity)
                if (mKeyboardUtil == null) {
                    mKeyboardUtil =
                        KeyboardUtil(mKeyParentView, mKeyboardView, mCarVin) // 初始化键盘
                }
                mKeyboardUtil?.showKeyboard() // 显示键盘
                // Returning false lets the EditText still handle the touch itself, for example
                // placing the cursor.
                return false // 不消耗事件
            }
        }
        )

        mCarVin.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // For example, 17 characters shows the count and the confirm key, 0 shows the hint
                // and hides it, and 5 shows the count of 5 and hides it.
                if (s.length == 17) {
                    mInfoTxt.text = "当前输入了${s.length}位"
                    mVinConfirm.visibility = View.VISIBLE
                } else if (s.length == 0) {
                    mInfoTxt.text = StringUtils.getString(R.string.add_customer_car_hint)
                    mVinConfirm.visibility = View.GONE
                } else {
                    mInfoTxt.text = "当前输入了${s.length}位"
                    mVinConfirm.visibility = View.GONE
                }
            }
        })

        setOnClickListener(mConfirmBtn)
        setOnClickListener(mCancelBtn)

        setOnClickListener(mVinCancel)
        setOnClickListener(mVinConfirm)
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.mConfirmBtn -> {
                val newVin = mCarVin.text.toString()
                // For example, a 16-character entry shows the notice and keeps the dialog open
                // without calling the listener.
                if (newVin.length != 17) {
                    val notificationDialog =
                        DialogUtils.getNotificationDialog("请输入17位VIN", null)
                    notificationDialog?.showInFragment(this)

                    return
                }

                // The text is passed exactly as typed, with no trimming or case change.
                listener.onChoose(newVin)
                dismissDialog()
            }
            R.id.mCancelBtn -> {
                listener.onCancel()
                dismissDialog()
            }
            R.id.mVinCancel -> {
                // Both keyboard buttons only hide the keyboard, and the typed VIN stays in the
                // field.
                mKeyboardUtil?.hideKeyboard()
            }
            R.id.mVinConfirm -> {
                mKeyboardUtil?.hideKeyboard()
            }
        }
    }

}
