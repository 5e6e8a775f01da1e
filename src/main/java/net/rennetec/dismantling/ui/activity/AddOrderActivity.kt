/*
 * Runs a purchase order screen: a list of goods framed by a header for choosing a member and an
 * outlet, and a footer with add buttons, an invoice choice, tax and discount inputs and totals.
 * Goods added, edited or deleted on other screens, and chosen members, arrive as BusUtils events
 * and are written into mDataList, which the adapter then redraws. Changes to the tax, discount or
 * invoice inputs go through one text watcher to the presenter's calculate, and the results return
 * through onCalculate. An outlet must be set before goods can be added, and submitting passes
 * through a confirm dialog to the presenter's checkData.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.ClickListDialog
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog
import kotlinx.android.synthetic.main.activity_add_order.*
import kotlinx.android.synthetic.main.footer_add_order.view.*
import kotlinx.android.synthetic.main.header_add_order.view.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.AddOrderReq
import net.rennetec.dismantling.data.response.MemberListResp
import net.rennetec.dismantling.mvp.presenter.AddOrderPresenter
import net.rennetec.dismantling.mvp.view.AddOrderView
import net.rennetec.dismantling.ui.adapter.AddOrderAdapter
import net.rennetec.dismantling.utils.DialogUtils

class AddOrderActivity : BaseMvpActivity<AddOrderPresenter>(), AddOrderView {
    override fun bindLayout(): Int = R.layout.activity_add_order

    override fun createPresenter(): AddOrderPresenter = AddOrderPresenter()

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(mSaveBtn)
        setOnClickListener(mConfirmBtn)
    }

    /**
     * mHeaderView, mFooterView and mDataAdapter are lateinit and are only assigned inside
     * initAdapter, so any bus handler that touches them must not run before this.
     */
    override fun doBusiness(bundle: Bundle?) {
        initAdapter()
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = AddOrderAdapter(mDataList)
        // 编辑已添加的货品
        mDataAdapter.setOnItemClickListener { _, _, position ->
            mDataList[position].index = position
            // Posted as sticky so the good still reaches the edit screen even though that screen
            // registers after this post.
            BusUtils.postSticky("EDIT_ORDER_GOOD", mDataList[position])
            AddOrderGoodActivity.startActivity(mDataList[position].isSelected)
        }
        mDataRv.adapter = mDataAdapter
        // Keeps the header and footer shown next to the empty view, so the member, outlet and add
        // buttons are still reachable when the list is empty.
        mDataAdapter.headerWithEmptyEnable = true
        mDataAdapter.footerWithEmptyEnable = true
        mDataAdapter.setHeaderView(getHeaderView())
        mDataAdapter.setFooterView(getFooterView())
        mDataAdapter.setEmptyView(R.layout.layout_empty_order)
        mDataAdapter.setView(
            mHeaderView.mOrderListHint,
            mFooterView.mTotalGoodWeight,
            mFooterView.mTotalSelectedWeight,
            mFooterView.mTotalWeight,
            mFooterView.mNoTaxLay,
            mFooterView.mTotalGoodMoney,
            mFooterView.mTotalSelectedMoney,
            mFooterView.mTotalMoneyWithoutTax,
            mFooterView.mDisCountInput
        )
    }

    private lateinit var mHeaderView: View
    private fun getHeaderView(): View {
        // Inflated against mDataRv with attachToRoot false, so it gets the RecyclerView's layout
        // params while the adapter still does the adding.
        mHeaderView = LayoutInflater.from(this).inflate(
            R.layout.header_add_order,
            mDataRv,
            false
        )
        setOnClickListener(mHeaderView.mBindMemberBtn)
        setOnClickListener(mHeaderView.mAddMemberBtn)
        setOnClickListener(mHeaderView.mMemberInfoLay)
        setOnClickListener(mHeaderView.mNetLay)
        return mHeaderView
    }

    private lateinit var mFooterView: View
    private fun getFooterView(): View {
        mFooterView = LayoutInflater.from(this).inflate(
            R.layout.footer_add_order,
            mDataRv,
            false
        )
        setOnClickListener(mFooterView.mAddGoodBtn)
        setOnClickListener(mFooterView.mAddSelectedBtn)
        // 需要发票时显示发票信息
        mFooterView.mReceiptGroup.setOnCheckedChangeListener { _, checkedId ->
            mFooterView.mInvoiceLay.visibility = if (checkedId == R.id.mNeedReceiptBtn) View.VISIBLE
            else View.GONE
            // The invoice choice feeds into calculate, so the watcher is run by hand;
            // afterTextChanged ignores its argument, which is why null is passed.
            mTextWatcher.afterTextChanged(null)
        }
        mFooterView.mNoTaxLay.input.addTextChangedListener(mTextWatcher)
        mFooterView.mDisCountInput.input.addTextChangedListener(mTextWatcher)
        return mFooterView
    }

    private lateinit var mDataAdapter: AddOrderAdapter
    private val mDataList = ArrayList<AddOrderReq.Good>()
    @BusUtils.Bus(tag = "ADD_ORDER_GOOD")
    fun onAddGood(good: AddOrderReq.Good) {
        // A negative index marks a new good, which is appended; otherwise it is the position set
        // on item click. For example, editing the third row sends index 2, mDataList[2] is
        // replaced, and the size stays the same.
        if (good.index < 0) {
            mDataList.add(good)
        } else {
            mDataList[good.index] = good
        }
        mDataAdapter.setList(mDataList)
    }

    private var mWareHouseData: OptionEntity? = null
    @BusUtils.Bus(tag = "ADD_ORDER_GOOD_NEW", sticky = true)
    fun onAddGoodNew(good: AddOrderReq.Good) {
        // The sticky event is removed at once, so a later registration does not deliver the same
        // good a second time.
        BusUtils.removeSticky("ADD_ORDER_GOOD_NEW")
        // Only the first good that carries a non-empty warehouse id and name sets the outlet; once
        // mWareHouseData is set, later goods never change it.
        if (mWareHouseData == null && !StringUtils.isEmpty(good.warehouseId) && !StringUtils.isEmpty(
                good.warehouseName
            )
        ) {
            mWareHouseData = OptionEntity().setData(good.warehouseId!!, good.warehouseName!!)
            mHeaderView.mNetLay.rightText = mWareHouseData?.name
        }
        if (good.index < 0) {
            mDataList.add(good)
        } else {
            mDataList[good.index] = good
        }
        mDataAdapter.setList(mDataList)
    }

    @BusUtils.Bus(tag = "DELETE_ORDER_GOOD")
    fun onDeleteGood(index: Int) {
        // removeAt throws if the index is outside the list, so the sender must pass a current
        // position.
        mDataList.removeAt(index)
        mDataAdapter.setList(mDataList)
    }

    private var mMemberInfo: MemberListResp.Data? = null
    @BusUtils.Bus(tag = "CHOOSE_MEMBER")
    fun onChooseMember(memberInfo: MemberListResp.Data) {
        mMemberInfo = memberInfo
        mHeaderView.mMemberName.rightText = memberInfo.contact
        mHeaderView.mMemberPhone.rightText = memberInfo.mobile
        // Swaps the bind-member buttons for the member info panel; tapping that panel opens the
        // member list again to change the choice.
        mHeaderView.mBindMemberLay.visibility = View.GONE
        mHeaderView.mMemberInfoLay.visibility = View.VISIBLE
    }

    /**
     * Shared by the tax and discount inputs and the invoice toggle. Each call re-reads all four
     * values from the footer views, so the result never depends on which field changed.
     */
    private val mTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            mPresenter.calculate(
                mFooterView.mNoTaxLay.inputText,
                mFooterView.mDisCountInput.inputText,
                mFooterView.mTotalMoneyWithoutTax.rightText,
                mFooterView.mNeedReceiptBtn.isChecked
            )
        }
    }

    override fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.mAddGoodBtn -> {
                // Both add buttons need an outlet, because its code is handed to the add-good
                // screen.
                if (mWareHouseData == null) {
                    onCheckError("请先选择货品所属网点")
                    return
                }
                // The boolean tells the add-good screen which footer button opened it: false here,
                // true for mAddSelectedBtn.
                AddOrderGoodActivity.startActivity(false, mWareHouseData!!.code)
            }
            R.id.mAddSelectedBtn -> {
                if (mWareHouseData == null) {
                    onCheckError("请先选择货品所属网点")
                    return
                }
                AddOrderGoodActivity.startActivity(true, mWareHouseData!!.code)
            }
            R.id.mBindMemberBtn -> {
                // 选择会员
                MemberListActivity.startActivity(true)
            }
            R.id.mAddMemberBtn -> {
                //新增会员
                AddMemberActivity.startActivity()
            }
            R.id.mMemberInfoLay -> {
                // 选择会员
                MemberListActivity.startActivity(true)
            }
            R.id.mNetLay -> {
                // 选择网点
                mPresenter.getWareHouseList(this)
            }
            R.id.mConfirmBtn -> {
                // Nothing is submitted until the dialog button is pressed. checkData gets the
                // invoice layout itself rather than a flag, together with the raw input strings
                // and the current outlet.
                DialogUtils.getConfirmDialog("确认提交采购?", object : DialogBtnClickListener<EnsureDialog> {
                    override fun onBtnClick(view: EnsureDialog?, index: Int, obj: Any?) {
                        view?.dismiss()
                        mPresenter.checkData(
                            this@AddOrderActivity,
                            mMemberInfo,
                            mDataList,
                            mFooterView.mInvoiceLay,
                            mFooterView.mInvoiceNameLay.inputText,
                            mFooterView.mInvoiceNumberLay.inputText,
                            mFooterView.mNoTaxLay.inputText,
                            mFooterView.mDisCountInput.inputText,
                            mFooterView.mTotalMoneyWithoutTax.rightText,
                            mWareHouseData
                        )
                    }
                })?.showInActivity(this)
            }
        }
    }

    /**
     * A pick from this list replaces any outlet already set, including one taken from a good in
     * onAddGoodNew; goods already in mDataList are left as they are.
     */
    override fun onGetWareHouseList(list: ArrayList<OptionEntity>) {
        DialogUtils.getListDialog("请选择网点", list, object : ClickListDialog.OnItemClickListener {
            override fun onItemClick(dialog: ClickListDialog?, index: Int, obj: Any?) {
                dialog?.dismiss()
                mWareHouseData = obj as OptionEntity
                mHeaderView.mNetLay.rightText = mWareHouseData?.name
            }
        })?.showInActivity(this)

    }

    /**
     * Called when the presenter rejects the tax input: the message is shown and the field is
     * emptied.
     */
    override fun onCleanNoTax(msg: String) {
        onCheckError(msg)
        mFooterView.mNoTaxLay.inputText = ""
    }

    /**
     * Same as onCleanNoTax, but for the discount input.
     */
    override fun onCleanDiscount(msg: String) {
        onCheckError(msg)
        mFooterView.mDisCountInput.inputText = ""
    }

    /**
     * The presenter supplies the amounts already formatted; only the unit suffix is added here.
     */
    override fun onCalculate(invoiceAmount: String, amount: String, realAmount: String) {
        mFooterView.mReceiptLay.rightText = "${invoiceAmount}元"
        mFooterView.mTotalMoney.rightText = "${amount}元"
        mFooterView.mRealMoney.rightText = "${realAmount}元"
    }

    /**
     * Closes ProceduresDealListActivity and GoodInfoActivity if they are in the stack, opens the
     * order list, and then finishes this screen.
     */
    override fun onCreateSuccess(msg: String) {
        ToastUtils.showLong("操作成功")
        if (ActivityUtils.isActivityExistsInStack(ProceduresDealListActivity::class.java)) {
            ActivityUtils.finishActivity(ProceduresDealListActivity::class.java)
        }
        if (ActivityUtils.isActivityExistsInStack(GoodInfoActivity::class.java)) {
            ActivityUtils.finishActivity(GoodInfoActivity::class.java)
        }
        OrderListActivity.startActivity(false)
        finish()
    }
}
