/*
 * Collects a return of advance payment for a member: the user picks a member, then one of that
 * member's accounts, and submits. The picking screens report back through BusUtils tags
 * CHOOSE_MEMBER and CHOOSE_MEMBER_ACCOUNT, which fill mMemberInfo and mDataList. The chosen member
 * also triggers a balance request, whose result fills the header. The confirm button hands the
 * member, the remark text and mDataList to the presenter for checking and saving. On success the
 * screen posts REFRESH_DATA and closes.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils

import kotlinx.android.synthetic.main.activity_add_advance_collection_return.*

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.request.AddBankAccountReq
import net.rennetec.dismantling.data.response.MemberBalanceResp
import net.rennetec.dismantling.data.response.MemberListResp
import net.rennetec.dismantling.mvp.presenter.AddAdvanceCollectionReturnPresenter
import net.rennetec.dismantling.mvp.view.AddAdvanceCollectionReturnView
import net.rennetec.dismantling.ui.adapter.AddAdvanceReturnCollectionAdapter
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.widget.CommonItem
import net.rennetec.dismantling.widget.RemarkEditText

/**
 * 经销商录入预收款归还页面
 */
class AddAdvanceCollectionReturnActivity : BaseMvpActivity<AddAdvanceCollectionReturnPresenter>(),
    AddAdvanceCollectionReturnView {

    // 经销商会员
    private var mMemberInfo: MemberListResp.Data? = null

    /**
     * Inflated once in getHeaderView and reused later to look up child views. Because it is
     * lateinit, a bus event or balance callback arriving before doBusiness has run would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var mHeaderView: View

    /**
     * Holds the confirm button, the total text and the remark field, which is read only when
     * confirm is tapped.
     */
    private lateinit var mFooterView: View

    /**
     * Built over mDataList itself, so the list the adapter shows is the same instance later
     * mutated and passed to the presenter.
     */
    private lateinit var mDataAdapter: AddAdvanceReturnCollectionAdapter

    // 数据列表
    private val mDataList = java.util.ArrayList<AddBankAccountReq>()

    /**
     * 获取layoutId
     */
    override fun bindLayout(): Int {
        return R.layout.activity_add_advance_collection_return
    }

    /**
     * 创建presenter对象
     */
    override fun createPresenter(): AddAdvanceCollectionReturnPresenter {
        return AddAdvanceCollectionReturnPresenter()
    }

    /**
     * 初始化标题栏
     */
    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {

    }

    override fun doBusiness(bundle: Bundle?) {

        // The list, header and footer are all built here; initView does nothing.
        initAdapter()
    }

    /**
     * 初始化adapter
     */
    private fun initAdapter() {
        // 设置布局管理器
        mDataRv.layoutManager = LinearLayoutManager(this)

        // Must run before getFooterView, which calls setView on this adapter; reversing the order
        // would touch an uninitialized lateinit.
        mDataAdapter = AddAdvanceReturnCollectionAdapter(mDataList)

        mDataAdapter.setHeaderView(getHeaderView())
        mDataAdapter.setFooterView(getFooterView())

        // 设置适配器
        mDataRv.adapter = mDataAdapter

    }

    /**
     * 获取头部view
     */
    private fun getHeaderView(): View {
        mHeaderView = LayoutInflater.from(this)
            .inflate(R.layout.header_add_advance_collection_return, mDataRv, false)

        // 经销商选择
        setOnClickListener(mHeaderView.findViewById<CommonItem>(R.id.mSupplyLay))

        // 账户类型
        setOnClickListener(mHeaderView.findViewById<CommonItem>(R.id.mAccountName))

        return mHeaderView
    }

    /**
     * 获取底部view
     */
    private fun getFooterView(): View {
        mFooterView = LayoutInflater.from(this)
            .inflate(R.layout.footer_add_advance_collection, mDataRv, false)

        // 添加
        setOnClickListener(mFooterView.findViewById<TextView>(R.id.mConfirmBtn))

        // The footer's total text view is handed to the adapter rather than filled here.
        val tvTotalMoney = mFooterView.findViewById<TextView>(R.id.mTotalMoney)
        mDataAdapter.setView(tvTotalMoney)

        return mFooterView
    }

    override fun onViewClicked(view: View?) {
        // A null view has a null id and matches no branch, so nothing happens.
        when (view?.id) {
            // 经销商选择
            R.id.mSupplyLay -> {
                // 选择经销商
                MemberListActivity.startActivity(true)
            }
            // 账户类型
            R.id.mAccountName -> {
                // 选择账户类型
                if (mMemberInfo == null) {
                    // The account screen is opened with the member's id, so an account cannot be
                    // chosen before a member exists.
                    onCheckError("请先选择经销商")
                } else {
                    MemberAccountListActivity.startActivity(mMemberInfo?.id)
                }
            }
            // 确认
            R.id.mConfirmBtn -> {
                val tvRemark = mFooterView.findViewById<RemarkEditText>(R.id.mRemarkLay)
                // Validation is left to the presenter, which may receive a null member and an
                // empty list.
                mPresenter.checkData(this, mMemberInfo, tvRemark.getRemarks(), mDataList)
            }
        }
    }

    /**
     * 选择经销商
     */
    @BusUtils.Bus(tag = "CHOOSE_MEMBER")
    fun onChooseMember(memberInfo: MemberListResp.Data) {
        // Stored first, so the balance request and later account picking use the new member.
        this.mMemberInfo = memberInfo

        // 设置经销商名称
        mHeaderView.findViewById<CommonItem>(R.id.mSupplyLay).setRightText(memberInfo.name)
        // 获取经销商账户余额
        mPresenter.getMemberBalance(this, mMemberInfo?.id)

        // Changing member drops any account picked for the previous one, so checkData then gets an
        // empty list rather than a stale account.
        if (mDataList.isNotEmpty()) {
            mDataList.clear()
            mDataAdapter.setList(mDataList)
        }
    }

    /**
     * 添加(更新)账户
     */
    @BusUtils.Bus(tag = "CHOOSE_MEMBER_ACCOUNT")
    fun onGetAccountList(data: AddBankAccountReq) {
        // Clearing before adding keeps at most one account in the list through this path, so
        // picking again replaces the earlier choice.
        mDataList.clear()
        mDataList.add(data)
        mDataAdapter.setList(mDataList)
    }

    /**
     * 获取经销商账户余额
     */
    override fun onGetMemberBalance(data: MemberBalanceResp.Data?) {
        // With no data the balance block is hidden.
        if (data == null) {
            // The block is hidden here rather than cleared, so any earlier figures stay in its
            // text views until the next non-null result.
            mHeaderView.findViewById<View>(R.id.mMemberBalanceLay).visibility = View.GONE
            return
        }

        mHeaderView.findViewById<View>(R.id.mMemberBalanceLay).visibility = View.VISIBLE

        // Each of the three account groups is filled only when present; a missing group is
        // cleared.
        if (data.accountBalance != null) {
            mHeaderView.findViewById<TextView>(R.id.mTotalMoney1)
                .text = CommonUtils.fen2Yuan(data.accountBalance?.balancePrice)

            mHeaderView.findViewById<TextView>(R.id.mAvailableMoney1)
                .text = CommonUtils.fen2Yuan(data.accountBalance?.availableBalance)

            mHeaderView.findViewById<TextView>(R.id.mFreezeMoney1)
                .text = CommonUtils.fen2Yuan(data.accountBalance?.blockedBalances)
        } else {
            // The header is reused across member changes, so clearing keeps the previous member's
            // figures from lingering under the new name.
            mHeaderView.findViewById<TextView>(R.id.mTotalMoney1).text = ""
            mHeaderView.findViewById<TextView>(R.id.mAvailableMoney1).text = ""
            mHeaderView.findViewById<TextView>(R.id.mFreezeMoney1).text = ""
        }

        if (data.corporateAccount != null) {
            mHeaderView.findViewById<TextView>(R.id.mTotalMoney2)
                .text = CommonUtils.fen2Yuan(data.corporateAccount?.balancePrice)

            mHeaderView.findViewById<TextView>(R.id.mAvailableMoney2)
                .text = CommonUtils.fen2Yuan(data.corporateAccount?.availableBalance)

            mHeaderView.findViewById<TextView>(R.id.mFreezeMoney2)
                .text = CommonUtils.fen2Yuan(data.corporateAccount?.blockedBalances)
        } else {
            mHeaderView.findViewById<TextView>(R.id.mTotalMoney2).text = ""
            mHeaderView.findViewById<TextView>(R.id.mAvailableMoney2).text = ""
            mHeaderView.findViewById<TextView>(R.id.mFreezeMoney2).text = ""
        }

        if (data.privateAccount != null) {
            mHeaderView.findViewById<TextView>(R.id.mTotalMoney3)
                .text = CommonUtils.fen2Yuan(data.privateAccount?.balancePrice)

            mHeaderView.findViewById<TextView>(R.id.mAvailableMoney3)
                .text = CommonUtils.fen2Yuan(data.privateAccount?.availableBalance)

            mHeaderView.findViewById<TextView>(R.id.mFreezeMoney3)
                .text = CommonUtils.fen2Yuan(data.privateAccount?.blockedBalances)
        } else {
            mHeaderView.findViewById<TextView>(R.id.mTotalMoney3).text = ""
            mHeaderView.findViewById<TextView>(R.id.mAvailableMoney3).text = ""
            mHeaderView.findViewById<TextView>(R.id.mFreezeMoney3).text = ""
        }

    }

    /**
     * 保存成功
     */
    override fun onSuccess() {
        // Posted before finish so other listeners on this tag can reload after the save.
        BusUtils.post("REFRESH_DATA")

        ToastUtils.showLong("提交成功")

        finish()
    }
}
