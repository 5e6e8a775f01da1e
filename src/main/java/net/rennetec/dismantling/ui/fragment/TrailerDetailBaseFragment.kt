/*
 * Shows one trailer's details as read-only text rows and three photo tiles, and lets the user open
 * any tile's photo in a larger view. The rows and tiles are filled only when onGetTrailerDetail
 * receives an AddTrailerReq posted under the BusUtils tag "TRAILER_DETAIL". For each photo list,
 * the bus handler copies the first path into both the tile image and the tile's uploadPath.
 * onViewClicked later reads uploadPath, so a tile opens whatever path the last payload left on it.
 */
package net.rennetec.dismantling.ui.fragment

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.BusUtils
import kotlinx.android.synthetic.main.fragment_trailer_detail_base.*
import net.rennetec.base.BaseFragment
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.request.AddTrailerReq
import net.rennetec.dismantling.ui.dialog.PhotoDialog

class TrailerDetailBaseFragment : BaseFragment() {

    override fun bindLayout(): Int = R.layout.fragment_trailer_detail_base

    /**
     * Registers the three photo tiles for clicks, so that taps on them reach onViewClicked by view
     * id.
     */
    override fun initView(view: View) {
        setOnClickListener(mDrivingLicense)
        setOnClickListener(mDrivingLicense2)
        setOnClickListener(mDriverLicense)
    }

    override fun initData(bundle: Bundle?) {}

    override fun requestData() {}

    @BusUtils.Bus(tag = "TRAILER_DETAIL")
    fun onGetTrailerDetail(item: AddTrailerReq?) {
        // A null payload leaves every row and tile unchanged.
        if (item == null) return
        mDriverName.setRightText(item.driver)
        mDriverContact.setRightText(item.contact)
        mTrailerAddress.setRightText(item.addressInfo)
        mTrailerNumber.setRightText(item.carNumber)

        // Only element 0 of each list is used, so a list of three photos shows just the first. A
        // null or empty list skips that tile, which keeps any image and uploadPath it already had.
        item.imageInfo?.let {
            if (!it.licensePhoto.isNullOrEmpty()) {
                mDrivingLicense.setImage(it.licensePhoto!![0])
                mDrivingLicense.uploadPath = it.licensePhoto!![0]
            }
            if (!it.travelPhoto.isNullOrEmpty()) {
                mDrivingLicense2.setImage(it.travelPhoto!![0])
                mDrivingLicense2.uploadPath = it.travelPhoto!![0]
            }
            if (!it.driverPhoto.isNullOrEmpty()) {
                mDriverLicense.setImage(it.driverPhoto!![0])
                mDriverLicense.uploadPath = it.driverPhoto!![0]
            }
        }

        // The unit is appended to the value, so a deadWeight of 5 displays as "5 吨".
        mTrailerWeight.setRightText("${item.deadWeight} 吨")
        mTrailerCompany.setRightText(item.company)
        mTrailerRemark.setRightText(item.remarks)
        mTrailerStatus.setRightText(item.getValidString())
    }

    /**
     * Each tap creates a new PhotoDialog for the tapped tile's uploadPath. The path is whatever
     * onGetTrailerDetail last stored there.
     */
    override fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.mDrivingLicense -> {
                val dialog = PhotoDialog()
                dialog.showDialog(fragmentManager, mDrivingLicense.uploadPath, true)
            }
            R.id.mDrivingLicense2 -> {
                val dialog = PhotoDialog()
                dialog.showDialog(fragmentManager, mDrivingLicense2.uploadPath, true)
            }
            R.id.mDriverLicense -> {
                val dialog = PhotoDialog()
                dialog.showDialog(fragmentManager, mDriverLicense.uploadPath, true)
            }
        }
    }
}
