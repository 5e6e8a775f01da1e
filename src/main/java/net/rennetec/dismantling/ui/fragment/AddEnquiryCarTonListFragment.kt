/*
 * Keeps an in-memory list of enquiry items, shows it in a RecyclerView with an add footer, and
 * hands the list to the presenter on confirm. New and edited items come back through BusUtils
 * tagged events. An item's index field decides whether it replaces an existing row or is appended.
 * Edit posts the chosen item sticky after starting the editor activity, so a subscriber registered
 * once that activity opens still receives it. Delete waits for a confirmation dialog. Presenter
 * results end in a notification dialog, or in a toast plus the optional finish listener.
 */
package net.rennetec.dismantling.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog

import kotlinx.android.synthetic.main.footer_add_enquiry_car_item_list.view.*
import kotlinx.android.synthetic.main.fragment_add_enquiry_car_item_list.*

import net.rennetec.base.BaseMvpFragment
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.request.AddEnquiryReq
import net.rennetec.dismantling.interfaces.IFinishListener
import net.rennetec.dismantling.mvp.presenter.AddEnquiryCarItemListPresenter
import net.rennetec.dismantling.mvp.view.AddEnquiryCarItemListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.activity.AddEnquiryCarTonActivity
import net.rennetec.dismantling.ui.adapter.AddEnquiryCarTonListAdapter
import net.rennetec.dismantling.utils.DialogUtils

/**
 * listener is optional; when it is null, a successful submit only shows the toast.
 */
class AddEnquiryCarTonListFragment(val listener: IFinishListener? = null) : BaseMvpFragment<AddEnquiryCarItemListPresenter>(), AddEnquiryCarItemListView {
    /**
     * Single backing list shared with the adapter; every change below mutates it and then calls
     * setList so the rows redraw.
     */
    private val mDataList: ArrayList<AddEnquiryReq.EnquiryItem> = ArrayList()
    private lateinit var mDataAdapter: AddEnquiryCarTonListAdapter
    private lateinit var mFooterView: View

    override fun bindLayout(): Int {
        return R.layout.fragment_add_enquiry_car_item_list
    }

    override fun createPresenter(): AddEnquiryCarItemListPresenter {
        return AddEnquiryCarItemListPresenter()
    }

    override fun initView(view: View?) {
        setOnClickListener(mConfirmBtn)
    }

    override fun requestData() {
    }

    override fun initData(bundle: Bundle?) {
        // mDataAdapter is lateinit, so the bus callbacks and clearDataList need this to have run
        // first.
        initAdapter()
    }

    override fun doBusiness() {
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(mActivity)
        mDataAdapter = AddEnquiryCarTonListAdapter(mDataList)
        mDataAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    R.id.mEditBtn -> {
                        val enquiryItem = mDataList[position]
                        // Stamping the row position into the item lets onGetEnquiryItem write the
                        // edited copy back to the same slot; editing the third row sends index 2.
                        enquiryItem.index = position
                        AddEnquiryCarTonActivity.startActivity(true)
                        BusUtils.postSticky("EDIT_ENQUIRY_CAR_TON", enquiryItem)
                    }
                    R.id.mDelBtn -> {
                        val confirmDialog = DialogUtils.getConfirmDialog("确认删除?", object : DialogBtnClickListener<EnsureDialog> {
                            override fun onBtnClick(dialog: EnsureDialog?, which: Int, data: Any?) {
                                dialog?.dismiss()
                                // position is the one captured when the delete button was tapped,
                                // and removal happens only inside the dialog button callback.
                                mDataList.removeAt(position)
                                mDataAdapter.setList(mDataList)
                            }
                        })
                        confirmDialog?.showInActivity(mActivity)
                    }
                }
            }
        })

        mDataAdapter.setFooterView(getFooterView())

        mDataRv.adapter = mDataAdapter
    }

    private fun getFooterView(): View {
        // Inflated against mDataRv without attaching, so the adapter adds it as the footer; its
        // add button is the mAddBtn handled in onViewClicked.
        mFooterView = LayoutInflater.from(mActivity).inflate(R.layout.footer_add_enquiry_car_item_list, mDataRv, false)
        setOnClickListener(mFooterView.mAddBtn)
        return mFooterView
    }

    fun clearDataList() {
        mDataList.clear()
        mDataAdapter.setList(mDataList)
    }

    fun hasItems(): Boolean {
        return mDataList.isNotEmpty()
    }

    override fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.mAddBtn -> {
                AddEnquiryCarTonActivity.startActivity()
            }
            R.id.mConfirmBtn -> {
                // The whole current list goes to the presenter, and the view callbacks below show
                // the outcome.
                mPresenter.checkData(this, mDataList, "1")
            }
        }
    }

    @BusUtils.Bus(tag = "ADD_ENQUIRY_CAR_TON")
    fun onGetEnquiryItem(enquiryItem: AddEnquiryReq.EnquiryItem) {
        // A non-negative index overwrites that slot, so index 0 replaces the first row; a negative
        // index appends a new row.
        if (enquiryItem.index >= 0) {
            mDataList[enquiryItem.index] = enquiryItem
        } else {
            mDataList.add(enquiryItem)
        }
        mDataAdapter.setList(mDataList)
    }

    @BusUtils.Bus(tag = "EDIT_ENQUIRY_CAR_TON")
    fun onEditEnquiryItem(enquiryItem: AddEnquiryReq.EnquiryItem) = onGetEnquiryItem(enquiryItem)

    override fun onNetError(error: NetError?) {
        // errMsgString is null when error is null; the dialog shows only if the helper returns
        // one.
        val notificationDialog = DialogUtils.getNotificationDialog(error?.errMsgString, null)
        notificationDialog?.showInFragment(this)
    }

    override fun onCheckError(errMsg: String?) {
        val notificationDialog = DialogUtils.getNotificationDialog(errMsg, null)
        notificationDialog?.showInFragment(this)
    }

    override fun onSuccess() {
        ToastUtils.showLong("提交成功")
        listener?.onFinish()
    }
}
