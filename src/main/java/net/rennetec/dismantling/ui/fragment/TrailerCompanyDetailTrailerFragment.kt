/*
 * Lists a trailer company's trailers and sends taps to dialing, dispatch, detail and add screens.
 * onGetDetail, on the bus tag TRAILER_COMPANY_DETAIL, keeps the company's id and name and refills
 * the list from trailCars. The add button starts AddTrailerActivity, then posts a sticky
 * ADD_TRAILER_COMPANY_EVENT holding only the company, so the form can pick it up after it
 * subscribes. initAdapter runs from initData and must finish before any detail arrives, since
 * onGetDetail uses the lateinit adapter.
 */
package net.rennetec.dismantling.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.RegexUtils
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog
import net.rennetec.base.BaseFragment
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.TrailerCompanyDetailResp
import net.rennetec.dismantling.data.response.TrailerCompanyListResp
import net.rennetec.dismantling.data.response.TrailerListResp
import net.rennetec.dismantling.event.AddTrailerCompanyEvent
import net.rennetec.dismantling.ui.activity.AddTrailerActivity
import net.rennetec.dismantling.ui.activity.AddTrailerDispatchActivity
import net.rennetec.dismantling.ui.activity.TrailerDetailActivity
import net.rennetec.dismantling.ui.adapter.TrailerListAdapter
import net.rennetec.dismantling.utils.DialogUtils

class TrailerCompanyDetailTrailerFragment : BaseFragment() {

    private val mDataList = mutableListOf<TrailerListResp.Data>()
    private lateinit var mDataAdapter: TrailerListAdapter
    /**
     * Set in onGetDetail; until the detail arrives the add button opens its form without a company.
     */
    private var mCompanyInfo: TrailerCompanyListResp.Data? = null

    override fun bindLayout(): Int = R.layout.fragment_trailer_company_detail_trailer

    override fun requestData() {
    }

    override fun initData(bundle: Bundle?) {
        initAdapter()
    }

    override fun initView(view: View?) {
        setOnClickListener(requireView().findViewById<TextView>(R.id.mAddBtn))
    }

    private fun initAdapter() {
        val mDataRv = requireView().findViewById<RecyclerView>(R.id.mDataRv)
        mDataRv.layoutManager = LinearLayoutManager(mActivity)
        mDataAdapter = TrailerListAdapter(mDataList, false)
        mDataAdapter.setOnItemChildClickListener { _, view, position ->
            val item = mDataList[position]
            when (view.id) {
                // The confirm dialog appears only when the contact passes
                // RegexUtils.isMobileSimple, which fails for null or empty text; the !! in the
                // dial call relies on that check. A contact that fails it does nothing.
                R.id.mItemContact -> {
                    if (RegexUtils.isMobileSimple(item.contact)) {
                        DialogUtils.getConfirmDialog("确认拨打\n${item.contact}?",
                            DialogBtnClickListener<EnsureDialog> { dialog, _, _ ->
                                dialog?.dismiss()
                                // The dialog is dismissed first, then PhoneUtils.dial opens the
                                // dialer with the number.
                                PhoneUtils.dial(item.contact!!)
                            })?.showInFragment(this@TrailerCompanyDetailTrailerFragment)
                    }
                }

                // Opens the dispatch form without passing or posting the tapped trailer.
                R.id.mApplyBtn -> {
                    AddTrailerDispatchActivity.startActivity()
                }
            }
        }
        // A tap outside the child views handled above opens the detail of the trailer at that
        // position by its id.
        mDataAdapter.setOnItemClickListener { _, _, position ->
            val item = mDataList[position]
            TrailerDetailActivity.startActivity(item.id!!)
        }
        requireView().findViewById<RecyclerView>(R.id.mDataRv).adapter = mDataAdapter
        // The empty layout shows while the list has no rows, for example before any detail
        // arrives.
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
    }

    @BusUtils.Bus(tag = "TRAILER_COMPANY_DETAIL")
    fun onGetDetail(detail: TrailerCompanyDetailResp.Data) {
        mCompanyInfo = TrailerCompanyListResp.Data().apply {
            id = detail.id
            name = detail.name
        }

        // Clearing first makes each detail replace the rows: 4 trailers followed by a detail with
        // 2 leaves 2.
        mDataList.clear()
        mDataList.addAll(detail.trailCars)
        mDataAdapter.setList(mDataList)
    }

    override fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.mAddBtn -> {
                AddTrailerActivity.startActivity()

                val addCustomerAccountEvent = AddTrailerCompanyEvent()

                // Unlike the account fragment's row taps, this event carries the company but no
                // account.
                BusUtils.postSticky(
                    "ADD_TRAILER_COMPANY_EVENT",
                    addCustomerAccountEvent.setCompanyInfo(mCompanyInfo)
                )
            }
        }
    }
}
