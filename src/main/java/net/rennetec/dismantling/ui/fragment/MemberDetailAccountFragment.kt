/*
 * Shows a member's bank accounts and starts account creation. Two non-sticky bus events feed it:
 * MEMBER_DETAIL_INFO stores the member converted to MemberListResp.Data, and MEMBER_DETAIL_ACCOUNT
 * replaces the account list. Tapping the add button starts AddMemberAccountActivity and posts the
 * stored member as a sticky MEMBER_INFO event, so subscribers that register later still receive
 * it.
 */
package net.rennetec.dismantling.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.BusUtils
import kotlinx.android.synthetic.main.fragment_member_detail_account.*
import net.rennetec.base.BaseFragment
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.request.AddBankAccountReq
import net.rennetec.dismantling.data.response.MemberDetailResp
import net.rennetec.dismantling.data.response.MemberListResp
import net.rennetec.dismantling.ui.activity.AddMemberAccountActivity
import net.rennetec.dismantling.ui.adapter.MemberDetailAccountAdapter

/**
 *
 * 成员账户信息
 *
 */
class MemberDetailAccountFragment:BaseFragment() {

    /**
     * Stays null until MEMBER_DETAIL_INFO arrives with data, so a tap before then posts null.
     */
    private var mMemberInfo: MemberListResp.Data? = null

    private val mDataList = ArrayList<AddBankAccountReq>()

    private lateinit var mDataAdapter: MemberDetailAccountAdapter


    override fun requestData() {

    }

    override fun bindLayout(): Int {

        return R.layout.fragment_member_detail_account

    }

    override fun initView(view: View?){

        setOnClickListener(mAddBtn)

        mAddBtn.text = "新建收款账号"
    }

    override fun initData(bundle: Bundle?) {

        initAdapter()

    }

    private fun initAdapter() {

        mDataRv.layoutManager = LinearLayoutManager(mActivity)

        mDataAdapter = MemberDetailAccountAdapter(mDataList)

        mDataRv.adapter = mDataAdapter

    }

    override fun onViewClicked(v: View?) {

        when (v?.id) {

            R.id.mAddBtn -> {

                AddMemberAccountActivity.startActivity()

                // Posted after starting the activity; the sticky post keeps the value for
                // subscribers that register afterwards.
                BusUtils.postSticky("MEMBER_INFO", mMemberInfo)

            }

        }

    }

    @BusUtils.Bus(tag = "MEMBER_DETAIL_INFO")
    fun onGetDetail(data: MemberDetailResp.Data?) {

        // A null detail keeps whatever member was stored before.
        data?.let {

            mMemberInfo = MemberListResp.Data(it)

        }

    }

    @BusUtils.Bus(tag = "MEMBER_DETAIL_ACCOUNT")
    fun onGetAccountList(accountList: MutableList<AddBankAccountReq>) {

        // An empty account list clears the display, unlike the scan-record handler, which ignores
        // empty input.
        mDataList.clear()

        mDataList.addAll(accountList)

        mDataAdapter.setList(mDataList)

    }

}
