/*
 * Full-screen dialog that lists the companies a user may log in to and hands the chosen one to an
 * ILoginListener. The list is fetched from AuthApi when data is initialised, using the stored
 * phone login's mobile. A tap goes to onWxLogin when no phone login request was stored. Otherwise,
 * the request gets a company-specific client type and goes to onPhoneLogin.
 */
package net.rennetec.dismantling.ui.dialog

import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BaseFragmentDialog
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.request.LoginReq
import net.rennetec.dismantling.data.response.LoginCompanyResp
import net.rennetec.dismantling.interfaces.ILoginListener
import net.rennetec.dismantling.net.api.AuthApi
import net.rennetec.dismantling.ui.adapter.ChooseLoginCompanyAdapter

// 选择登录企业对话框
class ChooseLoginCompanyDialog(var listener: ILoginListener? = null) : BaseFragmentDialog() {

    /**
     * Shared by the adapter, the click handler and the fetch callback. A successful fetch clears
     * it and refills it, so click positions index the current rows.
     */
    private val mDataList = arrayListOf<LoginCompanyResp.Data>()
    private lateinit var mDataAdapter: ChooseLoginCompanyAdapter
    /**
     * Null selects the WeChat path in the click handler. When it is not null, its mobile is sent
     * in the company query.
     */
    private var mPhoneLoginData: LoginReq? = null


    fun showDialog(manager: FragmentManager?, phoneLoginData: LoginReq? = null) {
        super.showDialog(manager)
        mPhoneLoginData = phoneLoginData
    }


    override fun cancelable() = true

    override fun getHeight(): Int {
        return ScreenUtils.getAppScreenHeight()
    }

    override fun getWidth(): Int {
        return ScreenUtils.getAppScreenWidth()
    }

    override fun bindLayout(): Int {
        return R.layout.dialog_choose_login_company
    }

    override fun initView(contentView: View?) {
        view!!.findViewById<TitleBar>(R.id.mTitleLay).setOnTitleBarListener(object :
            OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                dismissDialog()
            }

            override fun onTitleClick(v: View?) {
            }

            override fun onRightClick(v: View?) {
            }

        })
    }

    override fun initData(savedInstanceState: Bundle?) {
        view!!.findViewById<RecyclerView>(R.id.mDataRv).apply {
            layoutManager = LinearLayoutManager(mContext)
            mDataAdapter = ChooseLoginCompanyAdapter(mDataList)
            // Only clicks on child views the row adapter registers reach here. The position
            // indexes mDataList, which is the list the adapter was built with.
            mDataAdapter.setOnItemChildClickListener { _, _, position ->
                val item = mDataList[position]
                if (mPhoneLoginData == null) listener?.onWxLogin(item)
                else {
                    mPhoneLoginData!!.let {
                        // For a company code A01 this gives employee_uc_mobile@A01. The stored
                        // request object itself is changed, so a later tap overwrites the earlier
                        // code.
                        it.clientType = "employee_uc_mobile@${item.code}"
                        listener?.onPhoneLogin(it)
                    }
                }
            }
            adapter = mDataAdapter
        }

        getLoginCompany()
    }

    // 获取登录企业
    private fun getLoginCompany() {
        // With no phone login stored, an empty mobile is sent.
        AuthApi.getLoginCompany(this, mPhoneLoginData?.mobile ?: "",
            object : OnHttpListener<LoginCompanyResp> {
                override fun onSucceed(result: LoginCompanyResp?) {
                    result?.apply {
                        mDataList.clear()
                        // A successful result whose data is null throws here. A null result is
                        // skipped by the apply block above.
                        mDataList.addAll(data!!)
                        mDataAdapter.setList(mDataList)
                    }
                }

                override fun onFail(e: Exception?) {
                    // Uses the exception's message when it has one and its toString otherwise. If
                    // e itself is null, the toast shows the text null.
                    ToastUtils.showShort(e?.message ?: e.toString())
                }

            })
    }

}
