/*
 * Adds a new trailer company, or edits an existing one when an id arrives in the launch bundle,
 * through a form with name, remark, a valid/invalid choice and a three-level province-city-area
 * address. doBusiness asks the presenter for address data, plus the company's detail in edit mode.
 * onGetAddress keeps the address lists and builds the picker once. onGetDetail and onGetValid fill
 * the valid choice. The confirm button sends every field with mId to checkData. onAddSuccess
 * broadcasts "REFRESH_DATA", closes the screen and, only when adding, opens the account screen.
 */
package net.rennetec.dismantling.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.StringUtils
import com.coder.zzq.smartshow.dialog.ClickListDialog

import kotlinx.android.synthetic.main.activity_add_trailer_company.*

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.entity.ProvinceEntity
import net.rennetec.dismantling.data.request.AddTrailerCompanyReq
import net.rennetec.dismantling.data.response.TrailerCompanyDetailResp
import net.rennetec.dismantling.mvp.presenter.AddTrailerCompanyPresenter
import net.rennetec.dismantling.mvp.view.AddTrailerCompanyView
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.DialogUtils

class AddTrailerCompanyActivity : BaseMvpActivity<AddTrailerCompanyPresenter>(), AddTrailerCompanyView {
    /**
     * True only when a non-empty id was passed in, so an empty id behaves like add mode.
     */
    private var isEdit = false
    private var mAddressPicker: OptionsPickerView<*>? = null
    /**
     * Stays null until the detail loads or the user picks from the dialog, and is passed to
     * checkData as it is.
     */
    private var mValidOption: OptionEntity? = null
    private var mId = ""
    private val mProvinceList = ArrayList<ProvinceEntity>()
    /**
     * Parallel to mProvinceList: mCityList[i] holds the city names of province i, and
     * mAreaList[i][j] holds the areas of city j in that province.
     */
    private val mCityList = ArrayList<ArrayList<String>>()
    private val mAreaList = ArrayList<ArrayList<ArrayList<String>>>()

    override fun bindLayout(): Int {
        return R.layout.activity_add_trailer_company
    }

    override fun createPresenter(): AddTrailerCompanyPresenter {
        return AddTrailerCompanyPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(mConfirmBtn)
        setOnClickListener(mValid)
        setOnClickListener(mTrailerAddress)
    }

    override fun doBusiness(bundle: Bundle?) {
        if (bundle != null) {
            // The IS_EDIT key carries the company id as a string, not a boolean.
            mId = bundle.getString(IS_EDIT, "")
            isEdit = !StringUtils.isEmpty(mId)
        }

        mPresenter.getAddress()
        if (!StringUtils.isEmpty(mId)) {
            mPresenter.getDetail(this, mId)
        }

        if (isEdit) mConfirmBtn.text = "确认提交并返回列表"
    }

    private fun chooseAddress() {
        // The picker's type parameter is a star projection, so the lists are cast to List<Nothing>
        // to satisfy setPicker; if addresses have not arrived yet, mAddressPicker is null and the
        // tap does nothing.
        mAddressPicker?.setPicker(mProvinceList as List<Nothing>, mCityList as List<Nothing>, mAreaList as List<Nothing>)
        mAddressPicker?.show()
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mConfirmBtn -> {
                val name =  mTrailerCompany.inputText
                val remark =  mTrailerRemark.inputText
                // Holds the "province-city-area" text that the picker's listener wrote.
                val address =  mTrailerAddress.rightText
                mPresenter.checkData(this, name, remark, mValidOption, mId, address)

            }
            R.id.mValid -> mPresenter.getValid(this)
            R.id.mTrailerAddress -> chooseAddress()
        }
    }

    override fun onGetDetail(detail: TrailerCompanyDetailResp.Data?) {
        detail?.let {
            mTrailerCompany.inputText = it.name
            mTrailerRemark.inputText = it.remarks
            // Maps the boolean valid flag to an option with id "1" or "0", matching the entries
            // the valid dialog offers.
            mValidOption = if (it.valid) OptionEntity().setData("1", "有效")
            else OptionEntity().setData("0", "无效")
            mValid.rightText = mValidOption?.name
        }
    }

    override fun onGetValid(list: List<OptionEntity>?) {
        val dialog = DialogUtils.getListDialog("请选择是否有效",list,object : ClickListDialog.OnItemClickListener{
            override fun onItemClick(dialog: ClickListDialog?, position: Int, data: Any?) {
                dialog?.dismiss()
                // The dialog is built from the presenter's list, so each clicked item is an
                // OptionEntity.
                mValidOption = data as OptionEntity
                mValid.rightText = mValidOption?.name
            }

        })
        dialog?.showInActivity(this)
    }

    override fun onAddSuccess(data: AddTrailerCompanyReq?) {
        // Posts the refresh before finish, so list screens subscribed to that tag reload while
        // this screen closes.
        BusUtils.post("REFRESH_DATA")
        finish()
        if (!isEdit) AddTrailerCompanyAccountActivity.startActivity(false)
    }

    override fun onGetAddress(provinceList: MutableList<ProvinceEntity>, cityList: ArrayList<ArrayList<String>>, areaList: ArrayList<ArrayList<ArrayList<String>>>) {
        // Clear-then-add replaces the data on repeated calls; the picker's listener reads these
        // same list instances, so it always indexes the latest data.
        this.mProvinceList.clear()
        this.mProvinceList.addAll(provinceList)
        this.mCityList.clear()
        this.mCityList.addAll(cityList)
        this.mAreaList.clear()
        this.mAreaList.addAll(areaList)

        if (mAddressPicker == null) {
            mAddressPicker = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
                //返回的分别是三个级别的选中位置
                val p = mProvinceList[options1].pickerViewText
                // For selections (2, 0, 3) this reads mProvinceList[2], mCityList[2][0] and
                // mAreaList[2][0][3] and joins them with hyphens.
                val c = mCityList[options1][options2]
                val a = mAreaList[options1][options2][options3]
                val address = "$p-$c-$a"
                mTrailerAddress.rightText=address
            })
                    .setTitleText("选择地址")
                    .setContentTextSize(20)//设置滚轮文字大小
                    .setDividerColor(Color.LTGRAY)//设置分割线的颜色
                    .isDialog(true)
                    .build<Any>()
            // Only runs on the first address response, because of the null check above.
            CommonUtils.initPickerViewAsDialog(mAddressPicker!!)
        }
    }

    companion object {
        const val IS_EDIT = "IS_EDIT"

        /**
         * The default empty id starts the screen in add mode.
         */
        fun startActivity(id: String = "") {
            val intent = Bundle()
            intent.putString(IS_EDIT, id)
            ActivityUtils.startActivity(intent, AddTrailerCompanyActivity::class.java)
        }
    }
}
