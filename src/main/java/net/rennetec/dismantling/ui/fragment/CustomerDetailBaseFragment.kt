/*
 * Shows a customer's base details and four document images, filled in whenever a
 * CustomerDetailResp.Data is posted on the CUSTOMER_DETAIL bus tag. initView registers the four
 * UploadImage widgets and the contact row as click targets, and onViewClicked routes them. An
 * image click opens PhotoDialog with that widget's upload path, and a contact click offers to dial
 * the number. onGetDetail writes the server values into the CommonItem rows and sets both the
 * upload path and the shown image of each matching widget, so a later click passes the same image
 * name on to PhotoDialog.
 */
package net.rennetec.dismantling.ui.fragment

import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.RegexUtils
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog

import net.rennetec.base.BaseFragment
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.CustomerDetailResp
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.widget.CommonItem
import net.rennetec.dismantling.widget.UploadImage

class CustomerDetailBaseFragment : BaseFragment() {

    override fun bindLayout(): Int {
        return R.layout.fragment_customer_detail_base
    }

    override fun initView(view: View?) {
        // These five views are exactly the ones matched in onViewClicked below.
        setOnClickListener(requireView().findViewById(R.id.mIdCardImg))
        setOnClickListener(requireView().findViewById(R.id.mBusinessLicenseImg))
        setOnClickListener(requireView().findViewById(R.id.mIdNumberImg))
        setOnClickListener(requireView().findViewById(R.id.mProxyImg))
        setOnClickListener(requireView().findViewById(R.id.mUserContact))
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mIdCardImg -> {
                // Each image branch looks the widget up again and hands it to chooseOrUpload,
                // which reads its upload path at click time.
                chooseOrUpload(requireView().findViewById(R.id.mIdCardImg))
            }
            R.id.mBusinessLicenseImg -> {
                chooseOrUpload(requireView().findViewById(R.id.mBusinessLicenseImg))
            }
            R.id.mIdNumberImg -> {
                chooseOrUpload(requireView().findViewById(R.id.mIdNumberImg))
            }
            R.id.mProxyImg -> {
                chooseOrUpload(requireView().findViewById(R.id.mProxyImg))
            }
            R.id.mUserContact -> {
                // Only a text that passes RegexUtils.isMobileSimple gets the confirm dialog; an
                // empty or non-mobile contact makes the click do nothing.
                if (RegexUtils.isMobileSimple(requireView().findViewById<CommonItem>(R.id.mUserContact).getRightText())) {
                    DialogUtils
                        .getConfirmDialog(
                            "确认拨打\n${requireView().findViewById<CommonItem>(R.id.mUserContact).getRightText()}?",
                            object : DialogBtnClickListener<EnsureDialog> {
                                override fun onBtnClick(dialog: EnsureDialog?, which: Int, data: Any?) {
                                    dialog?.dismiss()
                                    // The number is read from the row again when the button is
                                    // pressed, so it dials whatever the row shows at that moment,
                                    // after the dialog is dismissed.
                                    PhoneUtils.dial(
                                        requireView().findViewById<CommonItem>(R.id.mUserContact).getRightText()
                                    )
                                }
                            })
                        ?.showInFragment(this)
                }
            }
        }
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun requestData() {
    }

    private fun chooseOrUpload(view: UploadImage) {
        // Passes the widget's current upload path and true to PhotoDialog; the path is whatever
        // onGetDetail last set, or the widget's own value before any detail arrives.
        PhotoDialog().showDialog(fragmentManager, view.getUploadPath(), true)
    }

    @BusUtils.Bus(tag = "CUSTOMER_DETAIL")
    fun onGetDetail(detail: CustomerDetailResp.Data?) {
        // A null post leaves every field as it was.
        if (detail == null) {
            return
        }
        requireView().findViewById<CommonItem>(R.id.mUserName).rightText = detail.name
        requireView().findViewById<CommonItem>(R.id.mUserContact).rightText = detail.contact
        requireView().findViewById<CommonItem>(R.id.mUserGender).rightText = detail.gender
        requireView().findViewById<CommonItem>(R.id.mUserAddress).rightText = detail.detailAddress
        requireView().findViewById<CommonItem>(R.id.mUserNumber).rightText = detail.idCard
        requireView().findViewById<CommonItem>(R.id.mUserMailAddress).rightText = detail.mailAddress
        requireView().findViewById<CommonItem>(R.id.mUserPhone).rightText = detail.phone
        requireView().findViewById<CommonItem>(R.id.mUserType).rightText = detail.userType
        // Images are matched by code: organizationLicense goes to mIdNumberImg, unknown codes are
        // ignored, and when two entries share a code the later one overwrites the earlier.
        detail.images.forEach {
            if (it.code == "idCardUrl") {
                requireView().findViewById<UploadImage>(R.id.mIdCardImg).setUploadPath(it.name)
                requireView().findViewById<UploadImage>(R.id.mIdCardImg).setImage(it.name)
            }
            if (it.code == "businessLicense") {
                requireView().findViewById<UploadImage>(R.id.mBusinessLicenseImg).setUploadPath(it.name)
                requireView().findViewById<UploadImage>(R.id.mBusinessLicenseImg).setImage(it.name)
            }
            if (it.code == "organizationLicense") {
                requireView().findViewById<UploadImage>(R.id.mIdNumberImg).setUploadPath(it.name)
                requireView().findViewById<UploadImage>(R.id.mIdNumberImg).setImage(it.name)
            }
            if (it.code == "proxy") {
                requireView().findViewById<UploadImage>(R.id.mProxyImg).setUploadPath(it.name)
                requireView().findViewById<UploadImage>(R.id.mProxyImg).setImage(it.name)
            }
        }
    }
}
