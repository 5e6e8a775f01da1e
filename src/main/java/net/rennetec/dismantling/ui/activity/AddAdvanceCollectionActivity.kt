/*
 * Runs a form for recording an advance collection against a member. The member, the company
 * account and the payment modes are picked on other screens or in dialogs, and the results come
 * back through BusUtils tags or presenter callbacks. Header pay entries live in mHeaderList and
 * the chosen company account lives in mDataList. On confirm, the presenter gets the member, date,
 * remark and both lists. onSuccess then broadcasts REFRESH_DATA and closes the screen. initAdapter
 * must inflate the header before the footer, because the footer setup uses the header adapter.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.BasePickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.ClickListDialog
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog

import java.util.Date

import kotlinx.android.synthetic.main.activity_add_advance_collection.*

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.response.CompanyAccountListResp
import net.rennetec.dismantling.data.response.MemberBalanceResp
import net.rennetec.dismantling.data.response.MemberListResp
import net.rennetec.dismantling.mvp.presenter.AddAdvanceCollectionPresenter
import net.rennetec.dismantling.mvp.view.AddAdvanceCollectionView
import net.rennetec.dismantling.ui.adapter.AddAdvanceCollectionPayAdapter
import net.rennetec.dismantling.ui.adapter.AddAdvanceReceiveCollectionAdapter
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.widget.CommonItem
import net.rennetec.dismantling.widget.RemarkEditText

class AddAdvanceCollectionActivity :
    BaseMvpActivity<AddAdvanceCollectionPresenter>(), AddAdvanceCollectionView {
    /**
     * Pay entries shown in the header's nested list. The header adapter is built over this same
     * list, so every change here is followed by setList to redraw it.
     */
    private val mHeaderList = arrayListOf<CompanyAccountListResp.Data>()
    private lateinit var mHeaderAdapter: AddAdvanceCollectionPayAdapter
    private lateinit var mHeaderView: View
    private lateinit var mFooterView: View
    /**
     * Built in initView and shown when mReceiveTime is tapped. It stays null only if
     * initTimePicker has not run.
     */
    private var mDatePicker: TimePickerView? = null

    /**
     * Both stay null until the user picks a member or a date. They are passed to checkData as they
     * are, so any required-field check happens in the presenter.
     */
    private var mMemberInfo: MemberListResp.Data? = null
    private var mPayDate: Date? = null

    /**
     * Holds at most one account, because onGetAccountList clears the list before adding.
     */
    private val mDataList = arrayListOf<CompanyAccountListResp.Data>()
    private lateinit var mDataAdapter: AddAdvanceReceiveCollectionAdapter
    /**
     * Row whose payment mode is being chosen. It is -1 until a row child is clicked, and
     * onGetPayType ignores a selection while it is still -1.
     */
    private var mCurrentIndex = -1
    override fun bindLayout(): Int {

        return R.layout.activity_add_advance_collection
    }

    override fun createPresenter(): AddAdvanceCollectionPresenter {
        return AddAdvanceCollectionPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)

    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        initTimePicker()
    }

    private fun initTimePicker() {
        // The callback stores the date and writes its formatted text into the header. It reaches
        // mHeaderView, a lateinit field, so it works only after getHeaderView has run. That holds
        // because the picker opens from a header click.
        mDatePicker = TimePickerBuilder(
            this
        ) { date, v ->
            mPayDate = date
            mHeaderView.findViewById<CommonItem>(R.id.mReceiveTime)
                .setRightText(CommonUtils.getFormatTime(date))
        }.isDialog(true).setTitleText("请选择付款日期")
            .setType(booleanArrayOf(true, true, true, true, true, false)).build()
        CommonUtils.initPickerViewAsDialog(mDatePicker as BasePickerView)

    }

    override fun doBusiness(bundle: Bundle?) {
        initAdapter()
    }

    /**
     * Runs from doBusiness, after initView has built the date picker.
     */
    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = AddAdvanceReceiveCollectionAdapter(mDataList)
        // A click on any child view of a row records the row and asks the presenter for payment
        // types. The list arrives later in onGetPayType.
        mDataAdapter.setOnItemChildClickListener { adapter, view, position ->
            mCurrentIndex = position
            mPresenter.getPayType()
        }
        mDataAdapter.setHeaderView(getHeaderView())
        // Must come after setHeaderView(getHeaderView()), because getFooterView uses
        // mHeaderAdapter, which is only assigned while the header is built.
        mDataAdapter.setFooterView(getFooterView())
        mDataRv.adapter = mDataAdapter
    }

    private fun getHeaderView(): View {
        mHeaderView = LayoutInflater.from(this).inflate(
            R.layout.header_add_advance_collection, mDataRv, false
        )
        setOnClickListener(mHeaderView.findViewById(R.id.mSupplyLay))
        setOnClickListener(mHeaderView.findViewById(R.id.mReceiveTime))
        setOnClickListener(mHeaderView.findViewById(R.id.mAccountName))
        setOnClickListener(mHeaderView.findViewById(R.id.mHeaderAdd))
        mHeaderView.findViewById<RecyclerView>(R.id.mHeaderRv).layoutManager =
            LinearLayoutManager(this)
        mHeaderAdapter = AddAdvanceCollectionPayAdapter(mHeaderList)
        // Only the mDelete child reacts. Other child clicks in the header list do nothing here.
        mHeaderAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.mDelete) {
                DialogUtils.getConfirmDialog("确认删除?", object :
                    DialogBtnClickListener<EnsureDialog> {
                    override fun onBtnClick(dialog: EnsureDialog?, which: Int, item: Any?) {
                        dialog?.dismiss()
                        // Uses the position captured when the item was clicked, so the entry is
                        // removed when the dialog button is pressed.
                        mHeaderList.removeAt(position)
                        mHeaderAdapter.setList(mHeaderList)
                    }
                })?.showInActivity(mActivity)
            }
        }
        mHeaderView.findViewById<RecyclerView>(R.id.mHeaderRv).adapter = mHeaderAdapter
        return mHeaderView
    }

    private fun getFooterView(): View {
        mFooterView = LayoutInflater.from(this).inflate(
            R.layout.footer_add_advance_collection, mDataRv, false
        )
        setOnClickListener(mFooterView.findViewById(R.id.mConfirmBtn))
        // Gives the header adapter the footer's mTotalMoney view. This is why the header adapter
        // has to exist before the footer is inflated.
        mHeaderAdapter.setView(mFooterView.findViewById(R.id.mTotalMoney))
        return mFooterView
    }

    override fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.mSupplyLay -> {
                // The chosen member comes back through the CHOOSE_MEMBER bus tag, handled by
                // onChooseMember.
                MemberListActivity.startActivity(true)
            }
            R.id.mReceiveTime -> {
                mDatePicker?.show()
            }
            R.id.mAccountName -> {
                // The chosen account comes back through the CHOOSE_COMPANY_ACCOUNT bus tag,
                // handled by onGetAccountList.
                startActivity(CompanyAccountListActivity::class.java)
            }
            R.id.mHeaderAdd -> {   //添加收款方式
                // Passes the current pay entries to the presenter. New entries are appended in
                // onAddPayItem.
                mPresenter.checkPayList(mHeaderList)
            }
            R.id.mConfirmBtn -> {
                // The remark is read at confirm time from the footer, not stored in a field.
                val remarkLay = mFooterView.findViewById<RemarkEditText>(R.id.mRemarkLay)
                mPresenter.checkData(
                    this,
                    mMemberInfo,
                    mHeaderList,
                    remarkLay.remarks,
                    mDataList,
                    mPayDate
                )

            }
        }
    }


    @BusUtils.Bus(tag = "CHOOSE_MEMBER")
    fun onChooseMember(memberInfo: MemberListResp.Data) {
        mMemberInfo = memberInfo
        mHeaderView.findViewById<CommonItem>(R.id.mSupplyLay).setRightText(memberInfo.name)

        // The balance reply fills or hides the header's balance section in onGetMemberBalance.
        mPresenter.getMemberBalance(this, mMemberInfo?.id)
    }

    @BusUtils.Bus(tag = "CHOOSE_COMPANY_ACCOUNT")
    fun onGetAccountList(data: CompanyAccountListResp.Data) {
        // Replaces the previous choice, so selecting an account twice leaves one row, not two.
        mDataList.clear()
        mDataList.add(data)
        mDataAdapter.setList(mDataList)

    }

    override fun onSuccess() {
        // Tells subscribers of REFRESH_DATA to reload before this screen closes.
        BusUtils.post("REFRESH_DATA")
        ToastUtils.showLong("提交成功")
        finish()
    }

    /**
     * The numbered views 1, 2 and 3 map to accountBalance, corporateAccount and privateAccount.
     * Each amount is formatted with CommonUtils.fen2Yuan.
     */
    override fun onGetMemberBalance(data: MemberBalanceResp.Data?) {
        // With no balance data, the balance section is hidden.
        if (data == null) {
            mHeaderView.findViewById<View>(R.id.mMemberBalanceLay).visibility = View.GONE
            return
        }
        mHeaderView.findViewById<View>(R.id.mMemberBalanceLay).visibility = View.VISIBLE
        // Each account block is filled only when present. A missing block is cleared.
        data.accountBalance?.let {
            mHeaderView.findViewById<TextView>(R.id.mTotalMoney1).text =
                CommonUtils.fen2Yuan(it.balancePrice)
            mHeaderView.findViewById<TextView>(R.id.mAvailableMoney1).text =
                CommonUtils.fen2Yuan(it.availableBalance)
            mHeaderView.findViewById<TextView>(R.id.mFreezeMoney1).text =
                CommonUtils.fen2Yuan(it.blockedBalances)
        } ?: run {
            mHeaderView.findViewById<TextView>(R.id.mTotalMoney1).text = ""
            mHeaderView.findViewById<TextView>(R.id.mAvailableMoney1).text = ""
            mHeaderView.findViewById<TextView>(R.id.mFreezeMoney1).text = ""
        }

        data.corporateAccount?.let {
            mHeaderView.findViewById<TextView>(R.id.mTotalMoney2).text =
                CommonUtils.fen2Yuan(it.balancePrice)
            mHeaderView.findViewById<TextView>(R.id.mAvailableMoney2).text =
                CommonUtils.fen2Yuan(it.availableBalance)
            mHeaderView.findViewById<TextView>(R.id.mFreezeMoney2).text =
                CommonUtils.fen2Yuan(it.blockedBalances)
        } ?: run {
            mHeaderView.findViewById<TextView>(R.id.mTotalMoney2).text = ""
            mHeaderView.findViewById<TextView>(R.id.mAvailableMoney2).text = ""
            mHeaderView.findViewById<TextView>(R.id.mFreezeMoney2).text = ""
        }

        data.privateAccount?.let {
            mHeaderView.findViewById<TextView>(R.id.mTotalMoney3).text =
                CommonUtils.fen2Yuan(it.balancePrice)
            mHeaderView.findViewById<TextView>(R.id.mAvailableMoney3).text =
                CommonUtils.fen2Yuan(it.availableBalance)
            mHeaderView.findViewById<TextView>(R.id.mFreezeMoney3).text =
                CommonUtils.fen2Yuan(it.blockedBalances)
        } ?: run {
            mHeaderView.findViewById<TextView>(R.id.mTotalMoney3).text = ""
            mHeaderView.findViewById<TextView>(R.id.mAvailableMoney3).text = ""
            mHeaderView.findViewById<TextView>(R.id.mFreezeMoney3).text = ""
        }


    }

    override fun onAddPayItem(data: CompanyAccountListResp.Data) {
        // Appends without checking for duplicates. Any check must happen in the presenter before
        // this call.
        mHeaderList.add(data)
        mHeaderAdapter.setList(mHeaderList)
    }

    /**
     * The dialog lists the options from the presenter. The chosen option's code becomes payMode of
     * the row recorded in mCurrentIndex.
     */
    override fun onGetPayType(list: ArrayList<OptionEntity>) {
        DialogUtils.getListDialog("请选择付款方式", list,
            object : ClickListDialog.OnItemClickListener {
                override fun onItemClick(dialog: ClickListDialog?, index: Int, item: Any?) {
                    dialog?.dismiss()
                    if (mCurrentIndex >= 0) {
                        // Example: after a click on row 0, mCurrentIndex is 0. Choosing an option
                        // then sets mDataList[0].payMode to that option's code.
                        val account = mDataList.get(mCurrentIndex)
                        account.payMode = (item as OptionEntity).code
                        // Writes the same object back to the same index, then setList redraws the
                        // row with its new mode.
                        mDataList[mCurrentIndex] = account
                        mDataAdapter.setList(mDataList)
                    }
                }

            })?.showInActivity(this)
    }

}
