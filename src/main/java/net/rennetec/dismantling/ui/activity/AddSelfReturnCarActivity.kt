/*
 * A screen for filling in and submitting a self return-car task. The caller passes a detail id
 * through the extras. doBusiness first builds the image grid, which also inflates the header and
 * footer, and then asks the presenter for the task detail; onGetDetail fills that detail into the
 * header rows. Photos chosen through the presenter arrive in onUpload and are added to mDataList,
 * the same list the adapter shows. Confirm reads the inputs and hands validation and submission to
 * checkSelfData; onSuccess then posts a refresh and closes this screen and
 * ReturnCarPreviewActivity.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.hjq.bar.TitleBar
import java.util.Date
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
import net.rennetec.dismantling.widget.RemarkEditText

/**
 *desc   : 创建任务
 */
class AddSelfReturnCarActivity : BaseUploadActivity<AddReturnCarTaskPresenter>(), AddReturnCarTaskView {

    //详细返回给我的内容
    private var mDetail: ReturnCarTaskDetailResp.Data? = null

    /**
     * Assigned only when initAdapter inflates the header and footer; onViewClicked and onGetDetail
     * read them, so reading them before that throws UninitializedPropertyAccessException.
     */
    private lateinit var mHeaderView: View
    private lateinit var mFooterView:View
    private var mDatePicker: TimePickerView? = null

    /**
     * Stays null until the user picks a time, and is passed to checkSelfData as it is.
     */
    private var mReceiveTimeDate: Date? = null


    private lateinit var mDataAdapter: ChooseImgAdapter
    /**
     * The adapter is built on this same instance, so every add or remove changes this list first
     * and is then pushed with setList.
     */
    private var mDataList: ArrayList<ImageEntity> = ArrayList()

    override fun createPresenter(): AddReturnCarTaskPresenter {
        return AddReturnCarTaskPresenter()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_add_return_car_task
    }

    override fun initTitle() {
        findViewById<TitleBar>(R.id.mTitleLay).setOnTitleBarListener(this)
    }


    override fun initView(savedInstanceState: Bundle?, view: View?) {
        initTimePicker()
        setOnClickListener(findViewById<TextView>(R.id.mConfirmBtn))
    }

    private fun initTimePicker() {
        // The picker callback looks up mHeaderView only when a date is chosen, so building the
        // picker before the header exists is fine.
        mDatePicker = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            mReceiveTimeDate = date
            val timeItem = mHeaderView.findViewById<CommonItem>(R.id.mTimeLay)
            val time: String? = CommonUtils.getFormatTime(date)
            timeItem.setRightText(time)
        }).isDialog(true)
            .setTitleText("请选择接车时间")
            .setType(booleanArrayOf(true, true, true, true, true, false)).build()
        // The non-null assertion holds because mDatePicker was assigned just above.
        CommonUtils.initPickerViewAsDialog(mDatePicker!!)
    }


    override fun doBusiness(extras: Bundle?) {
        initAdapter()
        extras?.let {
            // With no extras, getData is never called and the header rows stay empty. A missing or
            // null id reaches the presenter as "", because Bundle.getString returns the default in
            // both cases.
            val id = extras.getString(DETAIL_ID, "")
            mPresenter.getData(this, id)
        }
    }

    private fun initAdapter() {
        val dataRv = findViewById<RecyclerView>(R.id.mDataRv)
        dataRv.layoutManager = GridLayoutManager(this, 3)
        mDataAdapter = ChooseImgAdapter(mDataList)
        //设置头部跟底部
        mDataAdapter.setHeaderView(getHeaderView())
        mDataAdapter.setFooterView(getFooterView())

        // The tapped entry is removed from mDataList by index, which assumes the positions passed
        // here count data items only, not the header.
        mDataAdapter.setOnItemChildClickListener { adapter, view, position ->
            mDataList.removeAt(position)
            mDataAdapter.setList(mDataList)
        }
        mDataAdapter.setOnItemClickListener { adapter, view, position ->
            val info = mDataList[position]
            // An entry flagged isAddBtn opens image selection with 9 passed to chooseImg. Any
            // other entry opens a full preview of its displayUrl.
            if (info.isAddBtn) {
                mPresenter.chooseImg(mActivity, 9)
            } else {
                PhotoDialog().showDialog(supportFragmentManager, info.displayUrl, true)
            }
        }
        dataRv.adapter = mDataAdapter
    }

    private fun getHeaderView():View{
        // Passing the RecyclerView as parent with attachToRoot false gives the header proper
        // layout params; the adapter adds the view itself.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_add_self_return_car,findViewById<RecyclerView>(R.id.mDataRv),false)
        // These clicks are routed to onViewClicked through the base class.
        setOnClickListener(mHeaderView.findViewById<CommonItem>(R.id.mTimeLay))
        setOnClickListener(mHeaderView.findViewById<CommonItem>(R.id.mUserContact))
        return mHeaderView
    }


    private fun getFooterView():View{
        mFooterView = LayoutInflater.from(this).inflate(R.layout.footer_add_return_car_task,findViewById<RecyclerView>(R.id.mDataRv),false)
        return mFooterView
    }


    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mConfirmBtn->{
                val receiveUser = mHeaderView.findViewById<CommonInputItem>(R.id.mReceiveUser).getInputText()
                val receiveContact = mHeaderView.findViewById<CommonInputItem>(R.id.mReceiveContact).getInputText()
                val remarks = mFooterView.findViewById<RemarkEditText>(R.id.mRemarkLay).getRemarks()
                mPresenter.checkSelfData(this,receiveUser,receiveContact,mReceiveTimeDate,remarks,mDataList,mDetail)
            }
            R.id.mTimeLay->{
                mDatePicker?.show()
            }
            R.id.mUserContact->{
                val userContact = mHeaderView.findViewById<CommonItem>(R.id.mUserContact).getRightText()
                // Only when the owner contact passes RegexUtils.isMobileSimple does a confirm
                // dialog appear. Otherwise the tap does nothing, for example while the detail has
                // not loaded and the text is still empty.
                if (RegexUtils.isMobileSimple(userContact)){
                    val dialog = DialogUtils.getConfirmDialog("确认拨打\n${mHeaderView.findViewById<CommonItem>(R.id.mUserContact).getRightText()}?") { dialog, index, extra ->
                        dialog?.dismiss()
                        // The number is read again when the user confirms, not taken from the text
                        // shown in the dialog.
                        PhoneUtils.dial(mHeaderView.findViewById<CommonItem>(R.id.mUserContact).getRightText())
                    }
                    dialog?.showInActivity(this)
                }
            }
        }
    }


    override fun onSuccess() {
        ToastUtils.showLong("申请成功")
        //返回之后要刷新一次数据
        BusUtils.post("REFRESH_DATA")
        // This screen closes first, then ReturnCarPreviewActivity is closed as well, so the user
        // does not return to a preview that is now out of date.
        finish()
        ActivityUtils.finishActivity(ReturnCarPreviewActivity::class.java)
    }


    override fun onUpload(localList: java.util.ArrayList<ImageEntity>) {
        // New images go after the existing entries, and the whole list is then pushed to the
        // adapter again.
        mDataList.addAll(localList)
        mDataAdapter.setList(mDataList)
    }

    override fun onGetDetail(data: ReturnCarTaskDetailResp.Data?) {
        // Kept so that confirm can pass the loaded detail to checkSelfData. The safe-call chains
        // leave a row's text null when any link, such as carExtend, is missing.
        mDetail = data
        //填入基础信息
        mHeaderView.findViewById<CommonItem>(R.id.mReturnCode).setRightText(data?.code)
        mHeaderView.findViewById<CommonItem>(R.id.mReturnReason).setRightText(data?.reason)
        mHeaderView.findViewById<CommonItem>(R.id.mUserName).setRightText(data?.carDetail?.car?.carExtend?.owner)
        mHeaderView.findViewById<CommonItem>(R.id.mUserContact).setRightText(data?.carDetail?.car?.carExtend?.ownerContact)
        mHeaderView.findViewById<CommonItem>(R.id.mUserAddress).setRightText(data?.carDetail?.car?.address)
        mHeaderView.findViewById<CommonItem>(R.id.mCarNumber).setRightText(data?.carDetail?.car?.carNumber)
        mHeaderView.findViewById<CommonItem>(R.id.mCarVin).setRightText(data?.carDetail?.car?.vin)

    }
    companion object{
        const val DETAIL_ID = "DETAIL_ID"
        /**
         * id may be null. doBusiness then reads it back as "".
         */
        fun startActivity(id:String?){
            val bundle = Bundle()
            bundle.putString(DETAIL_ID,id)
            ActivityUtils.startActivity(bundle, AddSelfReturnCarActivity::class.java)
        }
    }
}
