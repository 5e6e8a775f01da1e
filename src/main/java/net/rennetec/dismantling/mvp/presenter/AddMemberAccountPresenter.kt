/*
 * Presenter for adding a receiving bank account to a member: it offers the two account types,
 * looks up bank data for a card number, and validates and submits the account form. checkData
 * checks the fields in a fixed order and reports only the first problem through onCheckError.
 * Proof photos from the image list are required, and attached, when the chosen account type does
 * not match the member's own kind. The two network calls show and dismiss loading around the
 * request and wrap failures in NetError.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.dismantling.base.BaseUploadPresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.AddBankAccountReq
import net.rennetec.dismantling.data.response.CheckBankResp
import net.rennetec.dismantling.data.response.MemberListResp
import net.rennetec.dismantling.mvp.view.AddMemberAccountView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CommonApi
import net.rennetec.dismantling.net.api.CustomerApi

import okhttp3.Call

class AddMemberAccountPresenter : BaseUploadPresenter<AddMemberAccountView>() {

    /**
     * Sends bankNumber without checking for null or empty, and hands result.data to the view.
     */
    fun getBank(tag: LifecycleOwner, bankNumber: String?) {
        CommonApi.checkBankNumber(tag, bankNumber, object : OnHttpListener<CheckBankResp> {
            override fun onSucceed(result: CheckBankResp) {
                view?.onCheckBank(result.data)
            }

            override fun onFail(e: Exception?) {
                view?.onNetError(NetError(e))
            }

            override fun onStart(call: Call?) {
                view?.showLoading()
            }

            override fun onEnd(call: Call?) {
                view?.dismissLoading()
            }

        })
    }

    /**
     * The codes "1" and "2" built here are the ones checkData compares with memberInfo.nature and
     * the isCompany and isPersonal flags.
     */
    fun chooseAccountType() {
        val accountTypeList = ArrayList<OptionEntity>().apply {
            add(OptionEntity().setData("1", "个人"))
            add(OptionEntity().setData("2", "公司"))
        }
        view?.onGetAccountType(accountTypeList)
    }

    fun checkData(
        tag: LifecycleOwner,
        memberInfo: MemberListResp.Data?,
        accountName: String?,
        bankAccount: String?,
        bankName: String?,
        bankBranch: String?,
        mAccountType: OptionEntity?,
        mErrImgList: ArrayList<ImageEntity>
    ) {
        if (memberInfo == null) {
            view?.onCheckError("必要数据异常,请退出重试")
            return
        }
        if (accountName.isNullOrEmpty()) {
            view?.onCheckError("请输入账户名称")
            return
        }
        if (bankAccount.isNullOrEmpty()) {
            view?.onCheckError("请输入银行卡号")
            return
        }
        if (bankName.isNullOrEmpty()) {
            view?.onCheckError("请输入开户银行")
            return
        }
        if (bankBranch.isNullOrEmpty()) {
            view?.onCheckError("请输入收款支行")
            return
        }
        if (mAccountType == null) {
            view?.onCheckError("请选择账户类型")
            return
        }
        // The size check counts every entry, including any add-button placeholder that the loop
        // below skips, so a list of two can hold only one real photo. The rule applies only for
        // type "1" with a company member, or type "2" with a personal member.
        if (mAccountType.code == "1" && memberInfo.isCompany && mErrImgList.size < 2) {
            view?.onCheckError("请上传证明照片")
            return
        }
        if (mAccountType.code == "2" && memberInfo.isPersonal && mErrImgList.size < 2) {
            view?.onCheckError("请上传证明照片")
            return
        }

        // The path string goes to the request's constructor; enableStatus and relationType are
        // fixed for every account created here.
        val req = AddBankAccountReq("/business-supplier/receipt/create/confirm").apply {
            this.bankName = bankName
            this.bankAccount = bankAccount
            this.accountType = mAccountType.code
            this.accountName = accountName
            this.bankBranch = bankBranch
            this.enableStatus = "1"
            this.relationId = memberInfo.id
            this.relationType = "t_distributor"
        }
        // Photos are attached whenever the type code differs from memberInfo.nature, a separate
        // test from the isCompany and isPersonal checks above. Each entry that is not a
        // placeholder must already have uploadUrl set, or the !! throws.
        if (mAccountType.code != memberInfo.nature) {
            val imgList = ArrayList<String>()
            mErrImgList.forEach {
                if (!it.isAddBtn) {
                    imgList.add(it.uploadUrl!!)
                }
            }
            req.authImgs = imgList
        }
        // onSuccess reaches the view only after the server accepts the request; failures go to
        // onNetError.
        CustomerApi.addMemberBankAccount(tag, req, object : OnHttpListener<BaseResponse<*>> {
            override fun onSucceed(result: BaseResponse<*>?) {
                view?.onSuccess()
            }

            override fun onFail(e: Exception?) {
                view?.onNetError(NetError(e))
            }

            override fun onStart(call: Call?) {
                view?.showLoading()
            }

            override fun onEnd(call: Call?) {
                view?.dismissLoading()
            }

        })

    }


}
