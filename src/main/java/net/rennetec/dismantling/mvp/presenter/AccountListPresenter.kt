/*
 * Loads one page of the account list, filtered by a status taken from the checked radio button and
 * by a keyword, and passes the result or error to the attached view. The request's start and end
 * callbacks show and hide the loading indicator around the call.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.AccountListResp
import net.rennetec.dismantling.mvp.view.AccountListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CustomerApi

import okhttp3.Call

class AccountListPresenter:BasePresenter<AccountListView>() {

    fun getData(
        tag: LifecycleOwner,
        checkId: Int,
        pageIndex: Int,
        keyword: String
    ) {
        // Maps the checked radio id to the status sent to the server: the freeze button gives "2",
        // the enable button "1", and any other id gives an empty string.
        val status = when (checkId) {
            R.id.rb_freeze -> {
                "2"
            }
            R.id.rb_enable -> {
                "1"
            }
            else -> {
                ""
            }
        }
        CustomerApi.getAccountList(tag, pageIndex, status, keyword, true, object : OnHttpListener<AccountListResp> {

            override fun onSucceed(result: AccountListResp) {
                view?.onGetDataList(result)
            }

            override fun onFail(e: Exception) {
                view?.onNetError(NetError(e))
            }

            override fun onStart(call: Call) {
                view?.showLoading()
            }

            override fun onEnd(call: Call) {
                view?.dismissLoading()
            }

        })
    }
}
