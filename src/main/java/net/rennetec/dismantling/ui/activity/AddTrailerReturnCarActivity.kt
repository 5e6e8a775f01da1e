/*
 * Screen for creating a trailer return-car application. The task id passed in the launch Bundle is
 * sent to the presenter. The presenter calls back onGetDetail to fill the header, onUpload to add
 * images and onSuccess after submission. A RecyclerView grid holds the image list, with the form
 * as its header view and a remarks footer. On confirm, every raw input goes to checkTrailerData,
 * which does the checking. mHeaderView only exists once doBusiness has run initAdapter, so the
 * header-reading callbacks need that call to have happened first.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.recyclerview.widget.GridLayoutManager

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog

import java.util.Date

import kotlinx.android.synthetic.main.activity_add_return_car_task.*
import kotlinx.android.synthetic.main.footer_add_return_car_task.view.*
import kotlinx.android.synthetic.main.header_add_trailer_return_car.view.*

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.response.ReturnCarTaskDetailResp
import net.rennetec.dismantling.mvp.presenter.AddReturnCarTaskPresenter
import net.rennetec.dismantling.mvp.view.AddReturnCarTaskView
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.widget.CommonInputItem
import net.rennetec.dismantling.widget.CommonItem

/**
 * Desc：拖车回程申请创建页
 */
class AddTrailerReturnCarActivity : BaseUploadActivity<AddReturnCarTaskPresenter>(),
    AddReturnCarTaskView {

    private var mDatePicker: TimePickerView? = null
    /**
     * Assigned in getHeaderView during doBusiness; the picker callback, onViewClicked and
     * onGetDetail all read it, so they must not run before initAdapter.
     */
    private lateinit var mHeaderView: View
    private lateinit var mFooterView: View
    private lateinit var mDataAdapter: ChooseImgAdapter
    /**
     * The same list instance is given to ChooseImgAdapter and to checkTrailerData; deletions and
     * uploads change it in place and then call setList.
     */
    private var mDataList = ArrayList<ImageEntity>()

    /**
     * Stays null until onGetDetail runs, and is passed to the presenter as it is.
     */
    private var mDetail: ReturnCarTaskDetailResp.Data? = null
    /**
     * Null until a time is picked; checkTrailerData receives it either way.
     */
    private var mReceiveTimeDate: Date? = null

    override fun bindLayout(): Int {
        return R.layout.activity_add_return_car_task
    }

    override fun createPresenter(): AddReturnCarTaskPresenter {
        return AddReturnCarTaskPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View) {
        initTimePicker()

        setOnClickListener(mConfirmBtn)
    }

    /**
     * Builds a dialog-style picker with year through minute enabled and seconds off. On confirm it
     * keeps the Date and writes its formatted text into the header's mTimeLay row.
     */
    private fun initTimePicker() {
        //时间选择器
        mDatePicker = TimePickerBuilder(this) { date, _ ->
            mReceiveTimeDate = date
            mHeaderView.findViewById<CommonItem>(R.id.mTimeLay).setRightText(
                CommonUtils.getFormatTime(
                    date
                )
            )
        }
            .isDialog(true)
            .setTitleText("请选择接车时间")
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .build()
        // The elvis return only unwraps the nullable property, which was assigned just above.
        CommonUtils.initPickerViewAsDialog(mDatePicker ?: return)
    }

    override fun doBusiness(bundle: Bundle?) {
        initAdapter()

        // With no Bundle nothing is loaded; a missing or null id reaches getData as an empty
        // string.
        if (bundle != null) {
            mPresenter.getData(this, bundle.getString(DETAIL_ID, ""))
        }
    }

    /**
     * 上传照片列表
     */
    private fun initAdapter() {
        // Three images per row; the header and footer views are added to this same list.
        mDataRv.layoutManager = GridLayoutManager(this, 3)
        mDataAdapter = ChooseImgAdapter(mDataList)
        //添加头部和底部
        mDataAdapter.setHeaderView(getHeaderView())
        mDataAdapter.setFooterView(getFooterView())
        //设置点击事件
        mDataAdapter.setOnItemChildClickListener { _, _, position ->
            mDataList.removeAt(position)
            // The position indexes mDataList directly; setList then redraws the grid.
            mDataAdapter.setList(mDataList)
        }
        mDataAdapter.setOnItemClickListener { _, _, position ->
            (mDataList[position]).apply {
                // The add-button entry opens the image chooser with 9 as its argument; any other
                // entry previews its displayUrl in PhotoDialog.
                if (isAddBtn) {
                    mPresenter.chooseImg(mActivity, 9)
                } else {
                    PhotoDialog().showDialog(supportFragmentManager, displayUrl, true)
                }
            }
        }
        mDataRv.adapter = mDataAdapter
    }

    private fun getHeaderView(): View {
        // Inflated with mDataRv as parent but not attached, so the adapter attaches it while
        // layout params still come from the RecyclerView.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_add_trailer_return_car, mDataRv, false)

        mHeaderView.apply {
            // Registers the time row and owner-contact row, whose ids onViewClicked handles.
            setOnClickListener(mTimeLay)
            setOnClickListener(mUserContact)
            // 未预付时显示未付原因并设为必填
            findViewById<RadioGroup>(R.id.mPrepayGroup).setOnCheckedChangeListener { _, _ ->
                val activity = this@AddTrailerReturnCarActivity
                // Both the visibility and the required flag follow mPayStatus2, so the unpaid reason
                // is shown and required only when no prepayment is chosen.
                activity.findViewById<CommonInputItem>(R.id.mUnpaidReason).visibility =
                    if (activity.findViewById<RadioButton>(R.id.mPayStatus2).isChecked) View.VISIBLE else View.GONE
                // The row is looked up through the activity rather than mHeaderView, which finds
                // it only while the header is attached to the window.
                activity.findViewById<CommonInputItem>(R.id.mUnpaidReason)
                    .setRequired(activity.findViewById<RadioButton>(R.id.mPayStatus2).isChecked)
            }
        }

        return mHeaderView
    }

    private fun getFooterView(): View {
        mFooterView = LayoutInflater.from(this).inflate(R.layout.footer_add_return_car_task, mDataRv, false)
        return mFooterView
    }

    override fun onViewClicked(v: View?) {
        // A null view matches no branch, so the click is ignored.
        when (v?.id) {
            R.id.mConfirmBtn -> {
                // An unchecked RadioGroup gives -1 as checkedRadioButtonId, so required choices
                // have to be checked by the presenter.
                mPresenter.checkTrailerData(
                    this,
                    mHeaderView.mReceiveUser.inputText,
                    mHeaderView.mReceiveContact.inputText,
                    mHeaderView.mPrepayGroup.checkedRadioButtonId,
                    mHeaderView.mPayTypeGroup.checkedRadioButtonId,
                    mHeaderView.mLogisticsCost.inputText,
                    mHeaderView.mKilometres.inputText,
                    mHeaderView.mUnpaidReason.inputText,
                    mReceiveTimeDate,
                    mDataList,
                    mFooterView.mRemarkLay.getRemarks(),
                    mDetail
                )
            }
            R.id.mTimeLay -> {
                mDatePicker?.show()
            }
            R.id.mUserContact -> {
                // Only text that passes the simple mobile-number check opens the dial prompt;
                // otherwise the tap does nothing.
                if (RegexUtils.isMobileSimple(mHeaderView.mUserContact.rightText)) {
                    DialogUtils.getConfirmDialog("确认拨打\n${mHeaderView.mUserContact.rightText}?",
                        DialogBtnClickListener<EnsureDialog> { dialog, _, _ ->
                            dialog?.dismiss()
                            // The dialog is dismissed before the dialer opens with the same
                            // number.
                            PhoneUtils.dial(mHeaderView.mUserContact.rightText)
                        })?.showInActivity(this)
                }
            }
        }
    }

    override fun onSuccess() {
        ToastUtils.showLong("申请成功")
        // Other screens subscribed to this tag can reload before this one closes.
        BusUtils.post("REFRESH_DATA")
        finish()
    }

    override fun onUpload(localList: ArrayList<ImageEntity>) {
        // Uploaded images are appended after the existing ones; nothing here removes duplicates.
        mDataList.addAll(localList)
        mDataAdapter.setList(mDataList)
    }

    /**
     * Every lookup is null-safe, so a null detail still sets each row, passing null as its text.
     */
    override fun onGetDetail(detail: ReturnCarTaskDetailResp.Data?) {
        mDetail = detail
        //车辆及车主信息
        mHeaderView.findViewById<CommonItem>(R.id.mCarNumber).setRightText(detail?.carDetail?.car?.carNumber)
        mHeaderView.findViewById<CommonItem>(R.id.mCarVin).setRightText(detail?.carDetail?.car?.vin)
        mHeaderView.findViewById<CommonItem>(R.id.mUserName).setRightText(detail?.carDetail?.owner?.name)
        mHeaderView.findViewById<CommonItem>(R.id.mUserContact)
            .setRightText(detail?.carDetail?.owner?.contact)

        //拖车任务信息
        mHeaderView.findViewById<CommonItem>(R.id.mTrailerNumber).setRightText(detail?.dispatchBill?.trailCarNumber)
        mHeaderView.findViewById<CommonItem>(R.id.mTrailerDriver).setRightText(detail?.dispatchBill?.trailDriver)
    }

    companion object {

        const val DETAIL_ID = "DETAIL_ID"

        /**
         * A null id is stored as null, and doBusiness then reads it back as an empty string.
         */
        fun startActivity(id: String?) {
            val bundle = Bundle()
            bundle.putString(DETAIL_ID, id)

            ActivityUtils.startActivity(bundle, AddTrailerReturnCarActivity::class.java)
        }
    }

}
