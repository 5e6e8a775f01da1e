/*
 * Shows the details of one procedure check, picked by a handler id passed in the launch bundle.
 * doBusiness reads the id, builds the image grid with an inflated header, then asks the presenter
 * for details. The presenter answers through onGetDetail, which fills the header rows, replaces
 * the images, adds a footer of check records when there are any, and hides the buttons when status
 * is "2". Cancel sends a value picked in a dialog back to the presenter, and onSuccess shows a
 * toast, posts a refresh event and closes the screen.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog
import kotlinx.android.synthetic.main.activity_add_procedures.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.response.CarInfoResp
import net.rennetec.dismantling.data.response.ProceduresDetailResp
import net.rennetec.dismantling.interfaces.ISelectListener
import net.rennetec.dismantling.mvp.presenter.AddProceduresPresenter
import net.rennetec.dismantling.mvp.view.AddProceduresView
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.adapter.ProceduresRecordAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.ui.dialog.ReturnProcedureDialog
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.widget.CommonItem

/**
 * 说明：核档详情Activity
 */
class AddProceduresActivity : BaseMvpActivity<AddProceduresPresenter>(), AddProceduresView {

    companion object {
        /**
         * Bundle key shared by startActivity and doBusiness, so both must use it for the id to
         * arrive.
         */
        const val HANDLER_ID = "HANDLER_ID"

        /**
         * 启动当前Activity
         */
        fun startActivity(handlerId: String) {
            val bundle = Bundle()
            bundle.putString(HANDLER_ID, handlerId)
            ActivityUtils.startActivity(bundle, AddProceduresActivity::class.java)
        }
    }

    // 接受参数
    private var mHandlerId: String = ""
    /**
     * Set by getHeaderView during initAdapter; onViewClicked and onGetDetail read it, so they
     * depend on initAdapter having run first.
     */
    private lateinit var mHeaderView: View
    /**
     * Assigned only when the detail has a non-empty checkRecords list.
     */
    private lateinit var mFooterView: View
    /**
     * Backing list handed to ChooseImgAdapter; the item click handler indexes it by position.
     */
    private val mDataList = arrayListOf<ImageEntity>()
    private val mRecordList = arrayListOf<ProceduresDetailResp.CheckRecord>()
    private lateinit var mDataAdapter: ChooseImgAdapter
    /**
     * Initialized only inside onGetDetail when records exist.
     */
    private lateinit var mRecordAdapter: ProceduresRecordAdapter

    override fun bindLayout() = R.layout.activity_add_procedures

    override fun createPresenter() = AddProceduresPresenter()

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(mCancelBtn)
        setOnClickListener(mConfirmBtn)
    }

    override fun doBusiness(bundle: Bundle?) {
        bundle?.let {
            // A missing key yields an empty string, which is still sent to the presenter.
            mHandlerId = it.getString(HANDLER_ID, "")
        }

        // Must run before getDetail, because onGetDetail writes to mHeaderView and mDataAdapter.
        initAdapter()
        mPresenter.getDetail(this, mHandlerId)
    }

    /**
     * 初始化Adapter
     */
    private fun initAdapter() {
        // Grid of three images per row.
        mDataRv.layoutManager = GridLayoutManager(this, 3)
        mDataAdapter = ChooseImgAdapter(mDataList, true)
        mDataAdapter.setHeaderView(getHeaderView())
        mDataAdapter.setOnItemClickListener { _, _, position ->
            val item = mDataList[position]
            PhotoDialog().showDialog(supportFragmentManager, item.displayUrl, true)
        }
        mDataRv.adapter = mDataAdapter

    }

    /**
     * 初始化头部view
     */
    private fun getHeaderView(): View {
        mHeaderView =
            LayoutInflater.from(this).inflate(R.layout.header_add_procedures, mDataRv, false)
        // Only the contact row is made clickable, and its clicks go to onViewClicked.
        setOnClickListener(mHeaderView.findViewById<CommonItem>(R.id.mUserContact))
        return mHeaderView
    }

    /**
     * 初始化底部VIew
     */
    private fun getFooterView(): View {
        mFooterView =
            LayoutInflater.from(this).inflate(R.layout.footer_add_procedures, mDataRv, false)
        return mFooterView
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            // 拨打电话
            R.id.mUserContact -> {
                // The number is read from the row's text at click time, so it shows whatever
                // onGetDetail last set there.
                DialogUtils.getConfirmDialog("确认拨打\n${mHeaderView.findViewById<CommonItem>(R.id.mUserContact).rightText}?",
                    object : DialogBtnClickListener<EnsureDialog> {
                        override fun onBtnClick(dialog: EnsureDialog?, which: Int, any: Any?) {
                            dialog?.dismiss()
                            // Reads the row again after confirmation and passes that text to the
                            // dialer.
                            PhoneUtils.dial(mHeaderView.findViewById<CommonItem>(R.id.mUserContact).rightText)
                        }
                    })?.showInActivity(this)
            }

            // 退回核档
            R.id.mCancelBtn -> {
                ReturnProcedureDialog().showDialog(supportFragmentManager,
                    object : ISelectListener<String> {
                        override fun onChoose(number: String) {
                            // Sends the dialog's chosen value with the handler id; a successful
                            // return ends in onSuccess.
                            mPresenter.returnProcedures(mActivity, mHandlerId, number)
                        }

                        override fun onCancel() {}
                    })
            }

            // 核档录入
            R.id.mConfirmBtn -> FinishProceduresActivity.startActivity(mHandlerId)

        }
    }

    /**
     * 核档录入完成
     */
    @BusUtils.Bus(tag = "ADD_PROCEDURES", sticky = true)
    fun onGetData(info: CarInfoResp.Data) {
        // Removes the sticky event on receipt so it is not delivered again; the payload itself is
        // not used.
        BusUtils.removeSticky("ADD_PROCEDURES")
    }

    /**
     * 获取核档详情成功
     *   @param detail ProceduresDetailResp.Data?
     */
    override fun onGetDetail(detail: ProceduresDetailResp.Data?) {
        detail?.let { data ->
            mHeaderView.findViewById<CommonItem>(R.id.mUserName).rightText = data.car?.carExtend?.owner
            mHeaderView.findViewById<CommonItem>(R.id.mUserContact).rightText =
                data.car?.carExtend?.ownerContact
            mHeaderView.findViewById<CommonItem>(R.id.mUserAddress).rightText = data.car?.addressInfo
            mHeaderView.findViewById<CommonItem>(R.id.mCarNumber).rightText =
                data.car?.carNumberString
            mHeaderView.findViewById<CommonItem>(R.id.mCarVin).rightText = data.car?.vin
            // Clearing before addAll replaces the images instead of appending on a repeated load.
            mDataList.clear()
            mDataList.addAll(data.carImages)
            mDataAdapter.setList(mDataList)

            // 有核档记录
            data.checkRecords?.let { records ->
                if (records.isNotEmpty()) {
                    mDataAdapter.setFooterView(getFooterView())
                    mFooterView.findViewById<RecyclerView>(R.id.mRecordRv).layoutManager =
                        LinearLayoutManager(this)
                    // mRecordList is not cleared first, so a second load with records adds entries
                    // to it again.
                    mRecordList.addAll(data.recordList)
                    mRecordAdapter = ProceduresRecordAdapter(mRecordList)
                    mFooterView.findViewById<RecyclerView>(R.id.mRecordRv).adapter = mRecordAdapter
                }
            }

            // Status "2" hides the cancel and confirm buttons; any other value, null included,
            // shows them.
            mButtonLay.visibility = if (data.status == "2") {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    /**
     * 退回核档成功
     */
    override fun onSuccess() {
        ToastUtils.showLong("已退回核档")
        // Posts REFRESH_DATA so subscribers can reload before this screen finishes.
        BusUtils.post("REFRESH_DATA")
        finish()
    }
}
