/*
 * Screen that creates a member or, when started with an id, loads and edits one. doBusiness reads
 * the optional id, always requests the address data, then asks the presenter for either the
 * member's detail (edit) or the source list with automatic preselection (create). The presenter
 * answers through the AddMemberView callbacks, which fill the address lists, the chosen source and
 * type, the image upload path and the form fields. On confirm, the form values are passed to the
 * presenter's checkData together with the selected options, the upload path and mId.
 */
package net.rennetec.dismantling.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.BasePickerView
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.ClickListDialog

import kotlinx.android.synthetic.main.activity_add_member.*

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.entity.ProvinceEntity
import net.rennetec.dismantling.data.response.CreateMemberResp
import net.rennetec.dismantling.data.response.MemberDetailResp
import net.rennetec.dismantling.data.response.MemberListResp
import net.rennetec.dismantling.mvp.presenter.AddMemberPresenter
import net.rennetec.dismantling.mvp.view.AddMemberView
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.utils.ImageUtil

class AddMemberActivity : BaseUploadActivity<AddMemberPresenter>(), AddMemberView {

    /**
     * Built only in the first onGetAddress call, so until the address data arrives the address
     * click reaches only null and shows nothing.
     */
    private var mAddressPicker: OptionsPickerView<*>? = null
    private var mMemberSource: OptionEntity? = null
    private var mMemberType: OptionEntity? = null
    private var mUploadPath: String? = null
    /**
     * The three lists are parallel: mCityList[i] holds the city names of province i, and
     * mAreaList[i][j] holds the areas of city j in province i.
     */
    private val mProvinceList = ArrayList<ProvinceEntity>()
    private val mCityList = ArrayList<ArrayList<String>>()
    private val mAreaList = ArrayList<ArrayList<ArrayList<String>>>()
    /**
     * An empty string means create mode; any other value makes doBusiness load that member's
     * detail and is passed on to checkData.
     */
    private var mId = ""

    override fun bindLayout() = R.layout.activity_add_member

    override fun createPresenter() = AddMemberPresenter()

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(mAddressTxt, mMemberSourceLay, mMemberTypeLay, mItemImg, mItemDelete, mConfirmBtn)
    }

    /**
     * resetImg runs before the detail request, so the image that onGetDetail sets from the stored
     * license is not cleared afterwards.
     */
    override fun doBusiness(bundle: Bundle?) {
        if (bundle != null)
            mId = bundle.getString(DETAIL_ID, "")
        mPresenter.getAddress()
        resetImg()
        if (!StringUtils.isEmpty(mId)) {
            mPresenter.getData(this@AddMemberActivity, mId)
            mConfirmBtn.text = "确认编辑"
        } else {
            mPresenter.getMemberSource(this@AddMemberActivity, true)
        }
    }

    /**
     * 重置图片状态
     */
    private fun resetImg() {
        ImageUtil.loadImage(this@AddMemberActivity, R.drawable.icon_img_add, mItemImg)
        mItemDelete.visibility = View.GONE
        mUploadPath = ""
    }

    override fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.mAddressTxt -> {
                if (mAddressPicker != null) {
                    // The lists are set again on each open so the picker shows their current
                    // contents; the List<Nothing> casts only satisfy the picker's wildcard type.
                    mAddressPicker?.setPicker(mProvinceList as List<Nothing>, mCityList as List<Nothing>, mAreaList as List<Nothing>)
                }
                mAddressPicker?.show()
            }
            R.id.mMemberSourceLay -> mPresenter.getMemberSource(this@AddMemberActivity)
            R.id.mMemberTypeLay -> {
                // The three type codes are fixed here; code "1" is the one that hides the company
                // section.
                val typeList = ArrayList<OptionEntity>()
                typeList.add(OptionEntity().setData("1", "个人"))
                typeList.add(OptionEntity().setData("2", "国企"))
                typeList.add(OptionEntity().setData("3", "私企"))

                DialogUtils.getListDialog("请选择客户类型", typeList, object : ClickListDialog.OnItemClickListener {
                    override fun onItemClick(dialog: ClickListDialog?, position: Int, data: Any?) {
                        mMemberType = data as OptionEntity
                        mMemberTypeLay.rightText = mMemberType?.name
                        // For example, choosing code "1" hides mCompanyLay, and code "2" or "3"
                        // shows it.
                        mCompanyLay.visibility = if (mMemberType?.code == "1") {
                            View.GONE
                        } else
                            View.VISIBLE
                        dialog?.dismiss()
                    }
                })?.showInActivity(this@AddMemberActivity)
            }
            R.id.mItemImg -> {
                // With no image yet, the presenter is asked to choose one image (count 1);
                // otherwise the uploaded image opens in a preview dialog.
                if (StringUtils.isEmpty(mUploadPath)) {
                    mPresenter.chooseImg(this@AddMemberActivity, 1)
                } else {
                    PhotoDialog().showDialog(supportFragmentManager, mUploadPath, true)
                }
            }
            R.id.mItemDelete -> resetImg()
            R.id.mConfirmBtn -> {
                // Validation and the request itself are left to the presenter; mId tells it
                // whether this is an edit or a new member.
                mPresenter.checkData(this@AddMemberActivity,
                        mNameInput.inputText,
                        mPhoneInput.inputText,
                        mAddressTxt.rightText,
                        mRemarkLay.getRemarks(),
                        mCompanyNameInput.inputText,
                        mCompanySimpleInput.inputText,
                        mUploadPath,
                        mMemberType,
                        mMemberSource, mId)
            }
        }
    }

    /**
     * Each list is cleared before it is refilled, so repeated calls replace the data instead of
     * appending duplicates.
     */
    override fun onGetAddress(provinceList: List<ProvinceEntity>, cityList: ArrayList<ArrayList<String>>, areaList: ArrayList<ArrayList<ArrayList<String>>>) {
        mProvinceList.clear()
        mProvinceList.addAll(provinceList)

        mCityList.clear()
        mCityList.addAll(cityList)

        mAreaList.clear()
        mAreaList.addAll(areaList)

        if (mAddressPicker == null) {
            mAddressPicker = OptionsPickerBuilder(this) { options1, options2, options3, v ->
                val province = mProvinceList[options1].pickerViewText
                val city = mCityList[options1][options2]
                val area = mAreaList[options1][options2][options3]
                mAddressTxt.setRightText("$province-$city-$area")
            }.setTitleText("选择联系地址")
                    .setContentTextSize(20)
                    .setDividerColor(Color.LTGRAY)
                    .isDialog(true)
                    .build<Any>()
            // The cast lets the shared helper configure the picker as a dialog.
            CommonUtils.initPickerViewAsDialog(mAddressPicker as BasePickerView)
        }
    }

    /**
     * With isAuto false the source list is shown as a dialog, and the tapped item becomes
     * mMemberSource.
     */
    override fun onGetMemberSource(sourceList: List<OptionEntity>?, isAuto: Boolean) {
        if (isAuto) {
            // The automatic call preselects the first source without showing a dialog. A null list
            // or empty list leaves the source null.
            mMemberSource = sourceList?.firstOrNull()
            mMemberSourceLay.rightText = mMemberSource?.name
        } else {
            DialogUtils.getListDialog("请选择客户来源", sourceList, object : ClickListDialog.OnItemClickListener {
                override fun onItemClick(clickListDialog: ClickListDialog?, position: Int, o: Any?) {
                    mMemberSource = o as OptionEntity
                    mMemberSourceLay.rightText = mMemberSource?.name
                    clickListDialog!!.dismiss()
                }
            })!!.showInActivity(this@AddMemberActivity)
        }
    }

    /**
     * Expects at least one entry and keeps only the first one's uploadUrl, which checkData later
     * sends as the image.
     */
    override fun onUpload(localList: ArrayList<ImageEntity>) {
        mUploadPath = localList[0].uploadUrl
        ImageUtil.loadImage(this@AddMemberActivity, mUploadPath, mItemImg)
        mItemDelete.visibility = View.VISIBLE
    }

    /**
     * Closes both this screen and the member list, then posts the new member under "CHOOSE_MEMBER"
     * when data is non-null.
     */
    override fun onCreateSuccess(data: CreateMemberResp.Data?) {
        ToastUtils.showLong("创建成功")
        finish()
        ActivityUtils.finishActivity(MemberListActivity::class.java)
        if (data != null) {
            BusUtils.post("CHOOSE_MEMBER", MemberListResp.Data(data))
        }
    }

    override fun onGetDetail(data: MemberDetailResp.Data?) {
        if (data != null) {
            mNameInput.inputText = data.contact
            mPhoneInput.inputText = data.mobile
            // The address is shown as "province-city" without an area, unlike the three-part text
            // that the picker writes.
            mAddressTxt.rightText = "${data.province}-${data.city}"
            mMemberSource = data.memberSource
            mMemberSourceLay.rightText = mMemberSource?.name
            mMemberType = data.memberType
            mMemberTypeLay.rightText = mMemberType?.name
            // Here the company section follows data.nature rather than the loaded type's code.
            mCompanyLay.visibility = if (data.nature == "1")
                View.GONE
            else
                View.VISIBLE
            mRemarkLay.remarks = data.remark
            mCompanyNameInput.inputText = data.name
            mCompanySimpleInput.inputText = data.alias
            // Without a stored license, the image stays in the empty state set by resetImg.
            if (data.images?.bizLicense != null) {
                mItemDelete.visibility = View.VISIBLE
                // Shows the first URL of the stored license, kept as the upload path so a save keeps it.
                mUploadPath = data.images?.bizLicense!!.urls!![0]
                ImageUtil.loadImage(this@AddMemberActivity, mUploadPath, mItemImg)
            }
        }
    }

    companion object {
        const val DETAIL_ID = "DETAIL_ID"

        /**
         * The default empty id opens the screen in create mode; any other id opens it in edit
         * mode.
         */
        fun startActivity(id: String = "") {
            val bundle = Bundle()
            bundle.putString(DETAIL_ID, id)
            ActivityUtils.startActivity(bundle, AddMemberActivity::class.java)
        }
    }
}
