/*
 * Collects a supplementary fee application for a list of cars and submits it through
 * AddFeeApplyPresenter. The car data arrives as a sticky bus event tagged ADD_FEE_APPLY. The first
 * entry that has cars fills the header fields and the adapter. Tapping a row's account button
 * records that row's index and opens the account picker, whose result returns on
 * CHOOSE_ACCOUNT_LIST and replaces that row's accounts. Confirm hands everything to checkData, and
 * onSuccess posts REFRESH_DATA and closes.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils

import kotlinx.android.synthetic.main.activity_add_fee_apply.*

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.request.AddBankAccountReq
import net.rennetec.dismantling.data.response.FeeApplyListResp
import net.rennetec.dismantling.mvp.presenter.AddFeeApplyPresenter
import net.rennetec.dismantling.mvp.view.AddFeeApplyView
import net.rennetec.dismantling.ui.adapter.AddFeeApplyAdapter

//添加补加款
class AddFeeApplyActivity : BaseMvpActivity<AddFeeApplyPresenter>(),
    AddFeeApplyView {


    /**
     * This stays null until a bus event supplies an entry that has cars.
     */
    private var mData: FeeApplyListResp.Data? = null
    private val mDataList = ArrayList<FeeApplyListResp.CarInfo>()
    private lateinit var mDataAdapter: AddFeeApplyAdapter
    /**
     * The value is -1 until a row child is clicked, and onGetAccountList indexes rows with it.
     */
    private var mCurrentIndex = -1


    override fun bindLayout(): Int = R.layout.activity_add_fee_apply

    override fun createPresenter(): AddFeeApplyPresenter = AddFeeApplyPresenter()

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(mConfirmBtn)
    }

    override fun doBusiness(bundle: Bundle?) {
        initAdapter()

    }

    private fun initAdapter() {

        mDataRv.run {
            layoutManager = LinearLayoutManager(this@AddFeeApplyActivity)

            mDataAdapter = AddFeeApplyAdapter(mDataList).also {
                it.setOnItemChildClickListener { adapter, view, position ->
                    mCurrentIndex = position
                    when (view.id) {
                        R.id.mAddBankAccount -> {
                            // custId must be non-null here or the !! throws.
                            ChooseAccountListActivity.startActivity(mDataList[position].custId!!)
                        }
                        R.id.mCarIdLay -> {
                            CarDetailAllActivity.startActivity(mDataList[position].carId!!)
                        }
                    }
                }
            }
            adapter = mDataAdapter


        }
    }

    override fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.mConfirmBtn -> {
                // mData may still be null here if no usable entry arrived.
                mPresenter.checkData(this, mData, mDataList)
            }
        }
    }

    //车辆（静态）数据
    @BusUtils.Bus(tag = "ADD_FEE_APPLY", sticky = true)
    fun onGetDataList(dataList: List<FeeApplyListResp.Data>) {
        // The sticky event is removed once handled so it is not delivered again.
        BusUtils.removeSticky("ADD_FEE_APPLY")
        // Takes the first entry with cars. For example, from [empty, A, B] it picks A; if every
        // list is empty, nothing on screen changes.
        for (i in dataList) {
            //只有有数据的才放进去
            if (i.carInfoList.isNotEmpty()) {
                mData = i
                break
            }
        }
        if (mData != null) {
            mFeeType.setRightText(mData?.typeString)
            mTotalCost.setRightText(mData?.amountString)
            mDataList.clear()
            mDataList.addAll(mData!!.carInfoList)
            // The adapter is given the parent entry along with the rows. mDataAdapter must already
            // be created in doBusiness.
            mDataAdapter.parentData = mData
            mDataAdapter.setList(mDataList)
        }


    }

    @BusUtils.Bus(tag = "CHOOSE_ACCOUNT_LIST")
    fun onGetAccountList(list: List<AddBankAccountReq>) {
        // The row's accounts are cleared and refilled, so the result replaces them instead of
        // being appended.
        mDataList[mCurrentIndex].run {
            this.accountList.clear()
            this.accountList.addAll(list)
            mDataList[mCurrentIndex] = this
        }
        mDataAdapter.setList(mDataList)
    }

    override fun onSuccess() {
        ToastUtils.showLong("申请成功")
        // Lists subscribed to REFRESH_DATA reload once the application succeeds.
        BusUtils.post("REFRESH_DATA")
        finish()
    }
}
