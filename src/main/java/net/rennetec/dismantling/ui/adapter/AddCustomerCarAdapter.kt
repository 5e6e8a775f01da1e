/*
 * Binds one editable car form per AddCustomerCarReq, and the plate and VIN watchers write each
 * change straight back into that item. The picker rows only echo the values the screen has stored
 * in the item, and bindImage fills the six photo slots. Touching the VIN input hides the system
 * soft keyboard and opens the shared VinKeyboardView on that input, keeping its KeyboardUtil in
 * keyboardUtil. The infoTxt and vinConfirm views are shared by all rows, so they always reflect
 * the VIN edited last, in whichever row. When checkPass is true, every input, identify button and
 * photo slot of that car is locked.
 */
package net.rennetec.dismantling.ui.adapter

import android.annotation.SuppressLint
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.request.AddCustomerCarReq
import net.rennetec.dismantling.mvp.presenter.AddCustomerCarPresenter
import net.rennetec.dismantling.utils.KeyboardUtil
import net.rennetec.dismantling.widget.CommonInputItem
import net.rennetec.dismantling.widget.CommonItem
import net.rennetec.dismantling.widget.UploadImage
import net.rennetec.dismantling.widget.VinKeyboardView

/**
 * 添加客户车辆adapter: one form per car. Plate and VIN are typed here (the VIN on the screen's VIN
 * keyboard; 17 characters start the recognition of that row); the pickers and photo slots are
 * child clicks that the screen answers. A car that has passed the check is shown read-only.
 */
class AddCustomerCarAdapter(
    data: MutableList<AddCustomerCarReq>,
    private val infoTxt: TextView,
    private val vinConfirm: TextView,
    private val keyboardView: VinKeyboardView,
    private val keyParentView: LinearLayout,
    private val presenter: AddCustomerCarPresenter
) : CommonBaseQuickAdapter<AddCustomerCarReq, BaseViewHolder>(R.layout.item_add_customer_car, data) {

    /** The VIN keyboard of the VIN input touched last. */
    var keyboardUtil: KeyboardUtil? = null

    /**
     * The screen's child-click listener only hears taps on the ids registered here; a picker or
     * photo slot left out of this list would do nothing when tapped.
     */
    init {
        addChildClickViewIds(
            R.id.mIdFont, R.id.mIdBack, R.id.mDrivingLicense, R.id.mRegistration, R.id.mProxy, R.id.mPersonalProxy,
            R.id.mIdentifyVin, R.id.mIdentifyLicense, R.id.mItemAddress, R.id.mItemBrand, R.id.mItemCarSeries,
            R.id.mItemIssueDate, R.id.mItemRegisterDate, R.id.mItemYear, R.id.mItemCarType, R.id.mItemOilType,
            R.id.mItemUseNature
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun convert(holder: BaseViewHolder, item: AddCustomerCarReq) {
        // This one flag drives the input enabling, the two identify buttons and the detail mode of
        // the photo slots.
        val editable = !item.checkPass

        holder.getView<CommonInputItem>(R.id.mItemCarNumber).let {
            // The listener is cleared before setInputText, so writing this item's text into a
            // recycled row doesn't fire a watcher left from its earlier binding.
            it.clearListener()
            it.setInputText(item.carNumber)
            it.setInputEnable(editable)
            it.setOnTextChangeListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    item.carNumber = it.inputText
                }
            })
        }

        holder.getView<CommonInputItem>(R.id.mItemVin).let {
            it.clearListener()
            // With at most 17 characters, the 17 branch below is the only full-length case; longer
            // pasted text is cut to 17.
            it.input.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(17))
            it.setInputText(item.vin ?: "")
            it.setInputEnable(editable)
            it.input.setOnTouchListener { _, _ ->
                KeyboardUtils.hideSoftInput(it.input)
                // A new KeyboardUtil is built on every touch, so keyboardUtil always drives the
                // VIN input touched last.
                keyboardUtil = KeyboardUtil(keyParentView, keyboardView, it.input)
                keyboardUtil?.showKeyboard()
                // Returning false leaves the touch to the EditText itself, so it still takes focus
                // and places the cursor.
                false
            }
            it.setOnTextChangeListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    val vin = it.inputText
                    item.vin = vin
                    // For example, 5 characters show "当前输入了5位", 17 also start recognition for this
                    // row, and clearing the field brings back the hint and hides vinConfirm.
                    when (vin.length) {
                        17 -> {
                            infoTxt.text = "当前输入了${vin.length}位"
                            // The row is found again by data.indexOf(item), so the presenter
                            // learns which car the result belongs to. The cast throws if the
                            // hosting context is not a LifecycleOwner.
                            presenter.identifyVin(context as LifecycleOwner, vin, data.indexOf(item))
                        }
                        0 -> {
                            infoTxt.text = StringUtils.getString(R.string.add_customer_car_hint)
                            vinConfirm.visibility = View.GONE
                        }
                        else -> infoTxt.text = "当前输入了${vin.length}位"
                    }
                }
            })
        }

        holder.getView<CommonItem>(R.id.mItemBrand).setRightText(item.brandInfo)
        holder.getView<CommonItem>(R.id.mItemCarSeries).setRightText(item.type)
        holder.getView<CommonItem>(R.id.mItemYear).setRightText(item.year)
        holder.getView<CommonItem>(R.id.mItemCarType).setRightText(item.category)
        holder.getView<CommonItem>(R.id.mItemOilType).setRightText(item.oilType)
        holder.getView<CommonItem>(R.id.mItemUseNature).setRightText(item.useNature)
        holder.getView<CommonItem>(R.id.mItemIssueDate).setRightText(item.issueDate)
        holder.getView<CommonItem>(R.id.mItemRegisterDate).setRightText(item.registerDate)
        holder.getView<CommonItem>(R.id.mItemAddress).setRightText(item.addressInfo)
        // Recognition from the licence or the VIN is offered only while the car can still be
        // edited.
        holder.setGone(R.id.mIdentifyLicense, !editable)
        holder.setGone(R.id.mIdentifyVin, !editable)

        bindImage(holder.getView(R.id.mIdFont), item, "idFront", item.idFront, editable)
        bindImage(holder.getView(R.id.mIdBack), item, "idBack", item.idBack, editable)
        bindImage(holder.getView(R.id.mDrivingLicense), item, "drivingLicense", item.drivingLicense, editable)
        bindImage(holder.getView(R.id.mRegistration), item, "registration", item.registration, editable)
        // The "proxy" slot is filled from item.notification, while its delete clears type "proxy".
        bindImage(holder.getView(R.id.mProxy), item, "proxy", item.notification, editable)
        bindImage(holder.getView(R.id.mPersonalProxy), item, "personalProxy", item.personalProxy, editable)
    }

    /**
     * A slot with an uploaded url shows it and previews on tap; an empty one picks a photo. Its
     * delete icon also clears the url of that type in the car.
     */
    private fun bindImage(image: UploadImage, item: AddCustomerCarReq, type: String, url: String, editable: Boolean) {
        // Detail mode is switched on for a car that has passed the check.
        image.setDetailMode(!editable)
        // Deleting the photo also blanks the url of that type in the car.
        image.setDeleteListener { item.setImg(type, "") }
        if (StringUtils.isEmpty(url)) {
            // The slot is cleared explicitly because a recycled view may still show the photo of
            // another car.
            image.deleteImage()
        } else {
            image.setImage(url)
            // The url is also kept as the slot's upload path, so the slot holds it as an uploaded
            // image.
            image.setUploadPath(url)
        }
    }
}
