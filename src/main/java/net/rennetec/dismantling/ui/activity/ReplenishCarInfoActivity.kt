/*
 * Lets the user complete the record of a car whose id arrives in the start bundle. It loads macro
 * entries through the presenter, lets the user pick one of them and a customer, and submits all
 * three together. The macro entry is picked in a list dialog built from options the presenter
 * derives from mMacroList. The customer arrives over BusUtils under the "CHOOSE_CUSTOMER" tag
 * after CustomerListActivity is opened. On success it posts "REFRESH_DATA", which
 * ReplenishListActivity.resetIndex listens for, and then closes.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.ClickListDialog
import kotlinx.android.synthetic.main.activity_replenish_car_info.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.response.CustomerListResp
import net.rennetec.dismantling.data.response.MacroListResp
import net.rennetec.dismantling.mvp.presenter.ReplenishCarInfoPresenter
import net.rennetec.dismantling.mvp.view.ReplenishCarInfoView
import net.rennetec.dismantling.utils.DialogUtils

class ReplenishCarInfoActivity : BaseMvpActivity<ReplenishCarInfoPresenter>(), ReplenishCarInfoView {

    companion object {
        const val CAR_ID = "CAR_ID"
        /**
         * The id goes into the bundle under CAR_ID, and doBusiness reads it back with a default,
         * so a null id leaves mCarId without a value from the caller.
         */
        fun startActivity(carId: String?) {
            val bundle = Bundle()
            bundle.putString(CAR_ID, carId)
            ActivityUtils.startActivity(bundle, ReplenishCarInfoActivity::class.java)
        }
    }

    override fun createPresenter() = ReplenishCarInfoPresenter()


    /**
     * Both stay null until the user picks a customer and a macro entry, and checkData receives
     * them as they are, nulls included.
     */
    private var mCustomerInfo: CustomerListResp.Data? = null
    private var mMacroTypeData: MacroListResp.Data? = null
    private var mCarId: String = ""

    /**
     * Backs the macro dialog, whose click position indexes straight into this list, so its order
     * must match the options handed to onGetMacroType.
     */
    private var mMacroList = ArrayList<MacroListResp.Data>()

    override fun bindLayout(): Int = R.layout.activity_replenish_car_info

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {

        setOnClickListener(mConfirmBtn)
        setOnClickListener(mCancelBtn)
        setOnClickListener(mMacroType)
        setOnClickListener(mUserName)
    }

    override fun doBusiness(bundle: Bundle?) {
        bundle?.let {
            mCarId = it.getString(CAR_ID, "")
        }
        mPresenter.getData(this)

    }


    override fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.mConfirmBtn -> {
                mPresenter.checkData(this, mCarId, mCustomerInfo, mMacroTypeData)
            }
            R.id.mCancelBtn -> {
                finish()
            }
            R.id.mMacroType -> {
                mPresenter.getMicroType(mMacroList)
            }
            R.id.mUserName -> {
                // The chosen customer comes back through onGetCustomerInfo over the event bus, not
                // as an activity result.
                CustomerListActivity.startActivity(false, true)
            }
        }
    }


    @BusUtils.Bus(tag = "CHOOSE_CUSTOMER")
    fun onGetCustomerInfo(info: CustomerListResp.Data) {
        mCustomerInfo = info

        mUserName.setRightText(info.name)
        mUserContact.setRightText(info.contact)
    }

    override fun onGetMacroList(dataList: List<MacroListResp.Data>?) {
        // A null or empty response keeps the list already held instead of clearing it.
        if (!dataList.isNullOrEmpty()) {
            mMacroList.clear()
            mMacroList.addAll(dataList)
        }


    }

    override fun onGetMacroType(list: ArrayList<OptionEntity>) {
        DialogUtils.getListDialog(
            "选择送车业务员号", list, object : ClickListDialog.OnItemClickListener {
                override fun onItemClick(dialog: ClickListDialog?, position: Int, item: Any?) {
                    dialog?.dismiss()
                    // Depends on the options having been built from mMacroList in the same order,
                    // so tapping option 2 selects mMacroList[2].
                    mMacroTypeData = mMacroList[position]

                    mMacroType.setRightText(mMacroTypeData?.businessCode)
                    mCarType.setRightText(mMacroTypeData?.carType)
                    mCarOwner.setRightText(mMacroTypeData?.carAgent)

                }

            }
        )?.showInActivity(this)
    }


    override fun onSuccess() {
        ToastUtils.showLong("补充完成")
        // Makes ReplenishListActivity reload its list from page one.
        BusUtils.post("REFRESH_DATA")
        finish()
    }


}
