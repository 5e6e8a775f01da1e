/*
 * Collects a bank account for a customer: account name, number, bank, branch, account type and
 * proof images, then passes them to the presenter for checking and submission. The customer
 * arrives through the sticky "MEMBER_INFO" bus event. The presenter drives the rest through
 * callbacks: onCheckBank fills the bank name, onGetAccountType opens the type picker, onUpload
 * adds images and onSuccess closes the screen. mErrImgList is the one list behind the image grid,
 * and it is also what checkData receives. doBusiness must read IS_DETAIL before initAdapter,
 * because the adapter is built with that flag.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coder.zzq.smartshow.dialog.ClickListDialog
import com.hjq.bar.TitleBar
import kotlinx.android.synthetic.main.activity_add_member_account.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.response.CheckBankResp
import net.rennetec.dismantling.data.response.MemberListResp
import net.rennetec.dismantling.mvp.presenter.AddMemberAccountPresenter
import net.rennetec.dismantling.mvp.view.AddMemberAccountView
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.utils.DialogUtils
import java.util.ArrayList

/**
 * 添加会员银行账户
 */
class AddMemberAccountActivity : BaseUploadActivity<AddMemberAccountPresenter>(), AddMemberAccountView {

    companion object {
        const val IS_DETAIL = "IS_DETAIL"
        /**
         * Only a flag travels in the bundle; the customer itself reaches the screen separately
         * through the "MEMBER_INFO" bus event.
         */
        fun startActivity(isDetail: Boolean = false) {
            val bundle = Bundle()
            bundle.putBoolean(IS_DETAIL, isDetail)
            ActivityUtils.startActivity(bundle, AddMemberAccountActivity::class.java)
        }
    }

    private lateinit var mErrImgAdapter: ChooseImgAdapter

    /**
     * Backs the image grid; onUpload adds to it, tapping an item's child view removes from it, and
     * checkData receives the same instance.
     */
    private val mErrImgList = ArrayList<ImageEntity>()

    /**
     * 账户类型
     */
    private var mAccountType: OptionEntity? = null

    /**
     * 客户信息
     */
    private var mMemberInfo: MemberListResp.Data? = null

    /**
     * 是否查看详情
     */
    private var isDetail = false

    override fun bindLayout(): Int {
        return R.layout.activity_add_member_account
    }

    override fun createPresenter(): AddMemberAccountPresenter {
        return AddMemberAccountPresenter()
    }

    override fun initTitle() {
        findViewById<TitleBar>(R.id.mTitleLay).setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View) {
        setOnClickListener(mConfirmBtn)
        setOnClickListener(mAccountTypeLay)

        val inputEditText = mBankAccount.input
        inputEditText.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // A bank lookup starts each time the account field loses focus with text in it, so
                // leaving the field repeatedly with the same number repeats the request.
                if (!hasFocus && !StringUtils.isEmpty(mBankAccount.inputText)) {
                    mPresenter.getBank(mActivity as LifecycleOwner,mBankAccount.inputText)
                }
            }
        }

        SpanUtils.with(mErrorHint.getLeftTextView())
            .appendLine("账户类型证明").setBold()
            .append("请上传委托收款授权书或者能证明客户和账户两者之间关系的照片").setForegroundColor(ColorUtils.getColor(R.color.red))
            .create()

    }

    override fun doBusiness(bundle: Bundle?) {
        if (bundle != null) {
            // When no bundle or key is present, the screen stays in its default editable mode.
            isDetail = bundle.getBoolean(IS_DETAIL, false)
        }
        // Detail mode disables the four text inputs and hides the confirm button; the account type
        // row keeps its click listener.
        if (isDetail) {
            mAccountName.setInputEnable(false)
            mBankAccount.setInputEnable(false)
            mBankName.setInputEnable(false)
            mBankBranch.setInputEnable(false)
            mConfirmBtn.isVisible = false
        }
        initAdapter()
    }

    private fun initAdapter() {

        findViewById<RecyclerView>(R.id.mErrImgRv).layoutManager = GridLayoutManager(this, 3)
        // isDetail must already be set here, because the adapter is built with it and doBusiness
        // reads it first.
        mErrImgAdapter = ChooseImgAdapter(mErrImgList, isDetail, false, true)
        mErrImgAdapter.setOnItemChildClickListener(object :OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Removes by adapter position from the shared list, then hands the list back so
                // the grid redraws to match it.
                mErrImgList.removeAt(position)
                mErrImgAdapter.setList(mErrImgList)
            }
        })
        mErrImgAdapter.setOnItemClickListener(object :OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = mErrImgList[position]
                // An add-button item opens the image picker; any other item opens its displayUrl
                // in a full photo dialog.
                if (item.isAddBtn) {
                    mPresenter.chooseImg(mActivity, 9)
                } else {
                    PhotoDialog().showDialog(supportFragmentManager, item.displayUrl, true)
                }
            }
        })
        findViewById<RecyclerView>(R.id.mErrImgRv).adapter = mErrImgAdapter
    }


    /**
     * Sticky delivery lets a customer posted before this screen registered still reach it.
     */
    @BusUtils.Bus(tag = "MEMBER_INFO", sticky = true, threadMode = BusUtils.ThreadMode.MAIN)
    fun onGetMemberInfo(info: MemberListResp.Data) {
        // Clearing the sticky event stops the same customer from being delivered again to a later
        // instance of this screen.
        BusUtils.removeSticky("MEMBER_INFO")
        mMemberInfo = info
        SpanUtils.with(mUserName.getLeftTextView())
            .appendLine("客户名称 : ${info.name}").setBold()
            .append("联系方式 : ${info.contact}")
            .create()
    }

    override fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.mConfirmBtn -> {
                // Passes raw field text and possibly null customer or type; validation is left to
                // the presenter.
                mPresenter.checkData(
                    this as LifecycleOwner,
                    mMemberInfo,
                    mAccountName.inputText,
                    mBankAccount.inputText,
                    mBankName.inputText,
                    mBankBranch.inputText,
                    mAccountType,
                    mErrImgList
                )
            }
            R.id.mAccountTypeLay -> {
                mPresenter.chooseAccountType()
            }
        }
    }

    /**
     * Shows the proof section when the account type does not match the customer kind. Example: a
     * personal customer with code "2", or with no type chosen, shows it, and choosing code "1"
     * hides it again. With no customer set, nothing changes.
     */
    private fun changeLayout() {
        if (mMemberInfo != null) {
            // A null mAccountType gives a null code, which is not equal to "1", so this branch
            // also fires before a type is chosen.
            if (mMemberInfo!!.isPersonal && mAccountType?.code != "1") {
                findViewById<LinearLayout>(R.id.mErrorLay).isVisible = true
            }
            if (mMemberInfo!!.isCompany && mAccountType?.code != "2") {
                findViewById<LinearLayout>(R.id.mErrorLay).isVisible = true
            }

            // Runs after both checks above, so a match always ends with the section hidden.
            if ((mMemberInfo!!.isCompany && mAccountType?.code == "2")
                || (mMemberInfo!!.isPersonal && mAccountType?.code == "1")
            ) {
                findViewById<LinearLayout>(R.id.mErrorLay).isVisible = false
            }

        }
    }

    override fun onUpload(localList: ArrayList<ImageEntity>) {
        // New images are appended, so earlier ones stay in the grid until they are removed one by
        // one.
        mErrImgList.addAll(localList)
        mErrImgAdapter.setList(mErrImgList)
    }

    override fun onCheckBank(data: CheckBankResp.Data?) {
        // When the lookup returns no data or no bank, the bank name is set to null.
        mBankName.inputText = data?.bank?.name
    }

    override fun onGetAccountType(list: ArrayList<OptionEntity>) {
        DialogUtils.getListDialog("请选择账户类型", list, object : ClickListDialog.OnItemClickListener {
            override fun onItemClick(dialog: ClickListDialog?, position: Int, item: Any?) {
                dialog?.dismiss()
                // The list is built from OptionEntity values, so the cast relies on the dialog
                // handing back one of them.
                mAccountType = item as OptionEntity
                mAccountTypeLay.setRightText(mAccountType?.name)
                // Re-evaluated on every pick, so the proof section follows the latest type.
                changeLayout()
            }
        })?.showInActivity(this)
    }

    override fun onSuccess() {
        // The "REFRESH_DATA" event is posted before finish, so listeners can reload the member's
        // accounts.
        BusUtils.post("REFRESH_DATA")
        ToastUtils.showLong("添加成功")
        finish()
    }
}
