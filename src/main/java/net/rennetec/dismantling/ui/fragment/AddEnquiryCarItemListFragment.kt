/*
 * Hosts an editable list of enquiry car items and submits it through the presenter. Items are
 * added or edited in AddEnquiryCarItemActivity, which opens from the footer or from a row's edit
 * button. They come back through bus events tagged ADD_ENQUIRY_CAR_ITEM or EDIT_ENQUIRY_CAR_ITEM,
 * which insert or replace rows by index. mDataList is the one list the adapter is given, so every
 * change mutates it and then calls setList. The confirm button asks the presenter to check and
 * submit the list, and the presenter answers through onCheckError, onNetError or onSuccess.
 */
package net.rennetec.dismantling.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog
import kotlinx.android.synthetic.main.fragment_add_enquiry_car_item_list.*
import net.rennetec.base.BaseMvpFragment
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.request.AddEnquiryReq
import net.rennetec.dismantling.interfaces.IFinishListener
import net.rennetec.dismantling.mvp.presenter.AddEnquiryCarItemListPresenter
import net.rennetec.dismantling.mvp.view.AddEnquiryCarItemListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.activity.AddEnquiryCarItemActivity
import net.rennetec.dismantling.ui.adapter.AddEnquiryCarItemListAdapter
import net.rennetec.dismantling.utils.DialogUtils

/**
 * The listener is optional. Without it, a successful submit only shows the toast.
 */
class AddEnquiryCarItemListFragment(val listener: IFinishListener? = null) :
    BaseMvpFragment<AddEnquiryCarItemListPresenter>(), AddEnquiryCarItemListView {

    private lateinit var mFooterView: View
    /**
     * Created in initAdapter during initData. clearDataList and the bus handlers need it to exist
     * before they run.
     */
    internal lateinit var mDataAdapter: AddEnquiryCarItemListAdapter
    internal val mDataList = ArrayList<AddEnquiryReq.EnquiryItem>()

    override fun bindLayout() = R.layout.fragment_add_enquiry_car_item_list

    override fun createPresenter() = AddEnquiryCarItemListPresenter()

    override fun initView(view: View?) {
        setOnClickListener(mConfirmBtn)
    }

    override fun initData(bundle: Bundle?) {

        initAdapter()
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(mActivity)
        mDataAdapter = AddEnquiryCarItemListAdapter(mDataList)
        mDataAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.mEditBtn -> {
                    val item = mDataList[position]
                    // Stamps the row position on the item so that the edited item, when it
                    // returns, replaces this row instead of being appended.
                    item.index = position
                    AddEnquiryCarItemActivity.startActivity(true)
                    // Posted sticky so the started activity can still receive the item even though
                    // it subscribes after this post.
                    BusUtils.postSticky("EDIT_ENQUIRY_CAR_ITEM", item)
                }
                R.id.mDeleteBtn -> {
                    DialogUtils.getConfirmDialog("确认删除?", object : DialogBtnClickListener<EnsureDialog> {
                        override fun onBtnClick(dialog: EnsureDialog?, btnIndex: Int, extra: Any?) {
                            dialog?.dismiss()
                            // Removes the row at the position captured when the delete button was
                            // clicked, then refreshes the adapter from the same list.
                            mDataList.removeAt(position)
                            mDataAdapter.setList(mDataList)
                        }
                    })?.showInActivity(mActivity)
                }
            }
        }
        mDataAdapter.setFooterView(getFooterView())
        mDataRv.adapter = mDataAdapter
    }

    private fun getFooterView(): View {
        // Inflated against mDataRv without attaching, so the footer gets the list's layout params
        // while the adapter adds it as a footer.
        mFooterView = LayoutInflater.from(mActivity).inflate(R.layout.footer_add_enquiry_car_item_list, mDataRv, false)
        setOnClickListener(mFooterView.findViewById<TextView>(R.id.mAddBtn))
        return mFooterView
    }

    override fun doBusiness() {

    }

    fun clearDataList() {
        mDataList.clear()
        mDataAdapter.setList(mDataList)
    }

    /**
     * Lets the host ask whether any item has been added.
     */
    fun hasItems() = mDataList.isNotEmpty()

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mAddBtn -> {
                AddEnquiryCarItemActivity.startActivity()
            }
            R.id.mConfirmBtn -> {
                mPresenter.checkData(this, mDataList, "2")
            }
        }
    }

    @BusUtils.Bus(tag = "ADD_ENQUIRY_CAR_ITEM")
    fun onGetEnquiryItem(enquiryItem: AddEnquiryReq.EnquiryItem) {
        // A non-negative index replaces that row, so index 2 overwrites the third entry. A
        // negative index appends the item at the end.
        if (enquiryItem.index >= 0) {
            mDataList[enquiryItem.index] = enquiryItem
        } else {
            mDataList.add(enquiryItem)
        }
        mDataAdapter.setList(mDataList)
    }

    @BusUtils.Bus(tag = "EDIT_ENQUIRY_CAR_ITEM")
    fun onEditEnquiryItem(enquiryItem: AddEnquiryReq.EnquiryItem) = onGetEnquiryItem(enquiryItem)

    override fun onNetError(error: NetError?) {
        // Network errors and check errors both show their message in a notification dialog.
        DialogUtils.getNotificationDialog(error?.errMsgString, null)?.showInFragment(this)
    }

    override fun onCheckError(errMsg: String?) {
        DialogUtils.getNotificationDialog(errMsg, null)?.showInFragment(this)
    }

    override fun requestData() {

    }

    override fun onSuccess() {
        ToastUtils.showLong("提交成功")
        listener?.onFinish()
    }
}
