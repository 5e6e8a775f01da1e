/*
 * Vehicle check-out screen, shown either as an editable form or read-only when opened in detail
 * mode. doBusiness reads the two extras, builds a three-column image grid headed by the car info
 * rows, and asks the presenter for car info by handler id. Car info arriving in onGetCarInfo is
 * stored in mData and handed back to the presenter, and the detail passed to onGetDetail fills the
 * header rows and images. Confirm sends the stored mData to checkData, and onSuccess broadcasts a
 * refresh before closing.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_add_check_out.*
import kotlinx.android.synthetic.main.header_add_check_out.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.response.CarInfoResp
import net.rennetec.dismantling.data.response.ReplenishDetailResp
import net.rennetec.dismantling.mvp.presenter.AddCheckOutPresenter
import net.rennetec.dismantling.mvp.view.AddCheckOutView
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.widget.CommonItem

/**
 *    desc   : 车辆出库
 */
class AddCheckOutActivity : BaseUploadActivity<AddCheckOutPresenter>(), AddCheckOutView {
    private lateinit var mDataAdapter: ChooseImgAdapter
    private val mDataList: ArrayList<ImageEntity> = ArrayList<ImageEntity>()

    /**
     * Stays null until onGetCarInfo delivers non-null data, so confirming earlier passes null to
     * checkData.
     */
    private var mData: CarInfoResp.Data? = null
    private var isDetail: Boolean = false
    /**
     * Stays empty when the extra is absent, and is then sent as-is to getCarInfo.
     */
    private var mHandlerId: String = ""

    override fun bindLayout(): Int {
        return R.layout.activity_add_check_out
    }

    override fun createPresenter(): AddCheckOutPresenter {
        return AddCheckOutPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(mCancelBtn)
        setOnClickListener(mConfirmBtn)
    }

    override fun doBusiness(bundle: Bundle?) {
        // With a null bundle both flags keep their defaults: not detail mode, empty handler id.
        bundle?.let {
            isDetail = bundle.getBoolean(IS_DETAIL, false)
            mHandlerId = bundle.getString(HANDLER_ID, "")
        }
        initAdapter()

        // Detail mode only hides the cancel and confirm buttons, so images can still be tapped.
        if (isDetail) {
            mButtonLay.visibility = View.GONE
        }

        mPresenter.getCarInfo(this, mHandlerId)

    }

    private fun initAdapter() {
        mDataRv.layoutManager = GridLayoutManager(this, 3)
        // Backs the adapter with mDataList itself, so onGetDetail refills that same list.
        mDataAdapter = ChooseImgAdapter(mDataList, true)

        // The header must be set before onGetDetail runs, because its CommonItem rows live inside
        // it.
        mDataAdapter.setHeaderView(getHeaderView())

        mDataAdapter.setOnItemClickListener { _, view, position ->
            val mData: ImageEntity = mDataList[position]
            // An add-button entry opens the image picker, and any other entry previews its
            // displayUrl.
            if (mData.isAddBtn) {
                mPresenter.chooseImg(mActivity, 9)
            } else {
                val mImgDialog = PhotoDialog()
                mImgDialog.showDialog(supportFragmentManager, mData.displayUrl, true)
            }
        }

        mDataRv.adapter = mDataAdapter
    }

    private fun getHeaderView(): View {
        // attachToRoot is false so the adapter can add the header itself, while mDataRv still
        // supplies layout params.
        val headerView =
            LayoutInflater.from(this).inflate(R.layout.header_add_check_out, mDataRv, false)
        return headerView
    }

    override fun onViewClicked(view: View?) {
        when (view?.id) {

            R.id.mCancelBtn -> {
                finish()
            }
            R.id.mConfirmBtn -> {
                mPresenter.checkData(this, mData)
            }
        }
    }

    override fun onUpload(localList: ArrayList<ImageEntity>) {

    }

    fun onGetData(data: CarInfoResp.Data) {
        // Clears any sticky "ADD_CHECK_OUT" event so a later screen does not receive stale data.
        BusUtils.removeSticky("ADD_CHECK_OUT")

        mData = data
        mPresenter.getData(this, mData)
    }

    override fun onGetCarInfo(data: CarInfoResp.Data?) {
        data?.let {
            onGetData(it)
        }
    }

    override fun onSuccess() {
        BusUtils.post("REFRESH_DATA")
        ToastUtils.showLong("出库成功")
        finish()
    }

    override fun onGetDetail(detail: ReplenishDetailResp.Data?) {
        mCarBrand.setRightText(detail?.brand)
        mCarNumber.setRightText(detail?.carNumber)
        mTimeLay.setRightText(detail?.entryTime)
        mCarCode.setRightText(detail?.carCode)
        mCarLocation.setRightText(detail?.dismantleModel?.warehouse)

        // Replaces the images only when the detail has some, so an empty list leaves the current
        // grid as it is.
        if (!detail?.preHandle?.imageList.isNullOrEmpty()) {
            mDataList.clear()
            // The non-null assertion relies on the emptiness check just above.
            mDataList.addAll(detail?.preHandle?.imageList!!)
            mDataAdapter.setList(mDataList)
        }
    }

    companion object {
        const val IS_DETAIL = "IS_DETAIL"
        const val HANDLER_ID = "HANDLER_ID"
        /**
         * A null handlerId is stored as null, and doBusiness then reads it back as the empty
         * default.
         */
        fun startActivity(handlerId: String?, isDetail: Boolean = false) {
            val bundle = Bundle()
            bundle.putBoolean(IS_DETAIL, isDetail)
            bundle.putString(HANDLER_ID, handlerId)
            ActivityUtils.startActivity(bundle, AddCheckOutActivity::class.java)
        }
    }
}
