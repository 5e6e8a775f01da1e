/*
 * Shows one member's details read-only. initView hides the delete icon and makes the image
 * clickable. onGetDetail, reached through a BusUtils tag, fills the name, phone, address, source,
 * type, remark and company fields and locks them. It also stores the business-license image URL,
 * and onViewClicked opens that URL in a preview dialog. That URL is the only state the bus handler
 * and the click handler share.
 */
package net.rennetec.dismantling.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.blankj.utilcode.util.BusUtils
import net.rennetec.base.BaseFragment
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.request.CreateMemberReq
import net.rennetec.dismantling.data.response.MemberDetailResp
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.utils.ImageUtil
import net.rennetec.dismantling.widget.CommonInputItem
import net.rennetec.dismantling.widget.CommonItem
import net.rennetec.dismantling.widget.RemarkEditText

class MemberDetailBaseFragment : BaseFragment() {

    /**
     * Holds the first business-license URL from the most recent detail that had a license;
     * onViewClicked previews whatever value it holds when tapped.
     */
    private var imageUrl: String = ""

    override fun requestData() {
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_member_detail_base
    }

    override fun initView(view: View?) {
        // The delete icon is hidden because this screen only displays the image, and registering
        // mItemImg sends its taps to onViewClicked.
        requireView().findViewById<ImageView>(R.id.mItemDelete).visibility = View.GONE
        setOnClickListener(requireView().findViewById(R.id.mItemImg))
    }


    /**
     * BusUtils calls this when something is posted with this tag. Because it uses requireView, the
     * fragment's view must exist when the post is delivered. A null detail leaves every field
     * unchanged.
     */
    @BusUtils.Bus(tag = "MEMBER_DETAIL_INFO")
    fun onGetDetail(detail: MemberDetailResp.Data?) {
        if (detail != null) {
            requireView().findViewById<CommonInputItem>(R.id.mNameInput).setInputText(detail.contact)
            // Each input is filled first and then disabled, so the value is shown but cannot be
            // edited; the same pattern repeats for the other inputs and the remark.
            requireView().findViewById<CommonInputItem>(R.id.mNameInput).setInputEnable(false)
            requireView().findViewById<CommonInputItem>(R.id.mPhoneInput)
                .setInputText(detail.mobile)
            requireView().findViewById<CommonInputItem>(R.id.mPhoneInput).setInputEnable(false)

            // Province and city are joined with a hyphen; for example, province "Hebei" and city
            // "Baoding" give "Hebei-Baoding".
            requireView().findViewById<CommonItem>(R.id.mAddressTxt)
                .setRightText("${detail.province}-${detail.city}")

            requireView().findViewById<CommonItem>(R.id.mMemberSourceLay)
                .setRightText(detail.memberSource.name)
            requireView().findViewById<CommonItem>(R.id.mMemberTypeLay)
                .setRightText(detail.memberType.name)
            // A nature of "1" hides the company block that holds the name and alias inputs below.
            // Any other value, including null, shows it.
            requireView().findViewById<LinearLayout>(R.id.mCompanyLay).visibility =
                if (detail.nature == "1") View.GONE else View.VISIBLE
            requireView().findViewById<RemarkEditText>(R.id.mRemarkLay).setRemarks(detail.remark)
            requireView().findViewById<RemarkEditText>(R.id.mRemarkLay).setEditable(false)

            requireView().findViewById<CommonInputItem>(R.id.mCompanyNameInput)
                .setInputText(detail.name)
            requireView().findViewById<CommonInputItem>(R.id.mCompanyNameInput).setInputEnable(false)
            requireView().findViewById<CommonInputItem>(R.id.mCompanySimpleInput)
                .setInputText(detail.alias)
            requireView().findViewById<CommonInputItem>(R.id.mCompanySimpleInput)
                .setInputEnable(false)

            // The image view and imageUrl are only updated when a license item exists; otherwise
            // imageUrl keeps its earlier value. Only the first URL in the item's list is used.
            if (detail.images?.bizLicense != null) {
                val licenseItem: CreateMemberReq.ImageItem? = detail.images?.bizLicense
                if (licenseItem == null) {
                    throw NullPointerException()
                }
                imageUrl = licenseItem.urls!![0]
                ImageUtil.loadImage(
                    mActivity as Context,
                    imageUrl,
                    requireView().findViewById<ImageView>(R.id.mItemImg)
                )
            }

        }
    }

    /**
     * Only mItemImg is handled here; tapping it previews the stored license URL with the
     * activity's fragment manager.
     */
    override fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.mItemImg -> {
                DialogUtils.showPreviewDialog(imageUrl, mActivity.supportFragmentManager)
            }
        }
    }



}
