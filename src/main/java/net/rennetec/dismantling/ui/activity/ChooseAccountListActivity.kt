/*
 * Lets the user confirm the bank accounts of one customer. startActivity puts the customer id in
 * the bundle, and doBusiness reads it, builds the adapter and asks the presenter for the customer
 * detail. onGetDetail turns each receipt into a list row tagged with the customer's name and
 * contact. The confirm button hands the whole list to the presenter's checkData. On success the
 * list is posted under "CHOOSE_ACCOUNT_LIST" and the screen closes.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.hjq.bar.TitleBar
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.request.AddBankAccountReq
import net.rennetec.dismantling.data.response.CustomerDetailResp
import net.rennetec.dismantling.mvp.presenter.ChooseAccountListPresenter
import net.rennetec.dismantling.mvp.view.ChooseAccountListView
import net.rennetec.dismantling.ui.adapter.ChooseAccountListAdapter

class ChooseAccountListActivity : BaseMvpActivity<ChooseAccountListPresenter>(), ChooseAccountListView {

    override fun bindLayout(): Int = R.layout.activity_choose_account_list

    override fun createPresenter(): ChooseAccountListPresenter = ChooseAccountListPresenter()

    override fun initTitle() {
        findViewById<TitleBar>(R.id.mTitleLay).setOnTitleBarListener(this)
    }

    override fun onRightClick(v: View?) {
       // The title bar's right button opens the add-account screen; getData is the handler for the
       // "REFRESH_DATA" bus tag.
       AddBankAccountActivity.startActivity(false)

    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(findViewById<TextView>(R.id.mConfirmBtn))
    }

    override fun doBusiness(bundle: Bundle?) {
        bundle?.let {
            // With no bundle or no key, mCustomerId stays an empty string and is sent as it is.
            mCustomerId = it.getString(CUSTOMER_ID, "")
        }
        // The adapter must exist before getData, because onGetDetail calls setList on it.
        initAdapter()
        getData()
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.mDataRv).layoutManager = LinearLayoutManager(this)
        mDataAdapter = ChooseAccountListAdapter(mDataList)

        findViewById<RecyclerView>(R.id.mDataRv).adapter = mDataAdapter
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
    }

    /**
     * This is the same bus tag as resetIndex in the check-out list.
     */
    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun getData() {
        mPresenter.getData(
            this,
            mCustomerId
        )
    }


    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mConfirmBtn -> {
                // The presenter gets every row, not only the selected ones, and reports back
                // through onCheckSuccess.
                mPresenter.checkData(mDataList)
            }
        }
    }

    private lateinit var mDataAdapter: ChooseAccountListAdapter
    private var mCustomerId: String = ""
    private val mDataList = arrayListOf<AddBankAccountReq>()

    override fun onGetDetail(detail: CustomerDetailResp.Data?) {
        detail?.let {
            // The list is cleared on each detail, so a reload does not add the rows twice.
            mDataList.clear()
            for (item in it.receipts) {
                // Inside apply, `it` is still the customer detail from let, so each row gets that
                // customer's name and contact.
                item.bizObj = AddBankAccountReq.BizObj().apply {
                    bizName = it.name
                    contact = it.contact
                }
                mDataList.add(item)
            }
            mDataAdapter.setList(mDataList)
        }
    }

    override fun onCheckSuccess(list: ArrayList<AddBankAccountReq>) {
        // The post is not sticky, so only receivers already registered get the list before the
        // screen closes.
        BusUtils.post("CHOOSE_ACCOUNT_LIST", list)
        finish()
    }

    companion object {
        const val CUSTOMER_ID = "CUSTOMER_ID"
        /**
         * The id is read back in doBusiness under the same CUSTOMER_ID key.
         */
        fun startActivity(id: String) {
            val bundle = Bundle()
            bundle.putString(CUSTOMER_ID, id)
            ActivityUtils.startActivity(bundle, ChooseAccountListActivity::class.java)
        }
    }
}
