/*
 * Shows a paged, searchable list of bank accounts and posts the tapped one on the bus before
 * closing. Refresh, a search action and clearing the search all go through resetIndex, which
 * empties the list and asks the presenter for page 1. Load-more asks for the next page while pages
 * remain. Results come back through onGetDataList or onNetError, and both stop the refresh and
 * load-more indicators first. A reset requested while a load-more page is in flight is held in
 * pendingReset and replayed when that page or its error arrives.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_choose_car_fee_apply_account.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.request.AddBankAccountReq
import net.rennetec.dismantling.data.response.AccountListResp
import net.rennetec.dismantling.mvp.presenter.ChooseCarFeeApplyAccountPresenter
import net.rennetec.dismantling.mvp.view.ChooseCarFeeApplyAccountView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.ChooseCarFeeApplyAccountAdapter
import net.rennetec.dismantling.widget.ClearEditText

class ChooseCarFeeApplyAccountActivity : BaseMvpActivity<ChooseCarFeeApplyAccountPresenter>(),
    ChooseCarFeeApplyAccountView {
    companion object {
        const val SEARCH_KEY = "SEARCH_KEY"

        /**
         * The keyword travels in the SEARCH_KEY extra; doBusiness writes it into the search box,
         * and each request reads the box, not mKeyword.
         */
        fun startActivity(
            keyword: String
        ) {
            val bundle = Bundle()
            bundle.putString(SEARCH_KEY, keyword)
            ActivityUtils.startActivity(
                bundle,
                ChooseCarFeeApplyAccountActivity::class.java
            )
        }
    }

    /**
     * Stays 0 until a response is kept, so a load-more before then takes the "no more" branch.
     */
    private var totalPage = 0
    /**
     * 1-based page number sent to the presenter; 1 means the list is being rebuilt.
     */
    private var pageIndex = 1
    private lateinit var mDataAdapter: ChooseCarFeeApplyAccountAdapter
    private val mDataList = arrayListOf<AddBankAccountReq>()
    private var mKeyword = ""
    private var pendingReset = false

    override fun bindLayout(): Int {
        return R.layout.activity_choose_car_fee_apply_account
    }

    override fun createPresenter() = ChooseCarFeeApplyAccountPresenter()

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        mRefreshLay.setOnRefreshListener {
            resetIndex()
        }
        mSearchInput.setActionListener(object : ClearEditText.IActionCallBack{
            override fun onSearchAction(key: String) {
                resetIndex()
            }

            override fun onDeleteAction() {
                resetIndex()
            }

        })
    }

    override fun doBusiness(bundle: Bundle?) {
        if (null != bundle) {
            mKeyword = bundle.getString(SEARCH_KEY, "")
            mSearchInput.setSearchText(mKeyword)
        }
        initAdapter()
        getData()
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = ChooseCarFeeApplyAccountAdapter(mDataList)
        // A first page too short to fill the screen does not trigger load-more by itself.
        mDataAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mDataAdapter.loadMoreModule.setOnLoadMoreListener {
            // Example: totalPage 3 and pageIndex 2 gives 1, so page 3 is fetched; at pageIndex 3
            // the difference is 0 and the list is ended.
            if(totalPage - pageIndex > 0){
                pageIndex++
                getData()
            }else{
                finishGetData()
                if (pendingReset) {
                    pendingReset = false
                    resetIndex()
                }
                ToastUtils.showShort("没有更多了")
            }
        }

        // The chosen account is handed back to the caller through the bus
        mDataAdapter.setOnItemClickListener { adapter, view, position ->
            BusUtils.post("CHOOSE_CAR_FEE_APPLY_ACCOUNT", mDataList[position])
            this.finish()
        }

        mDataRv.adapter = mDataAdapter
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
    }

    fun resetIndex(){
        // A page requested by load-more is still on its way; start over once it has arrived.
        if (mDataAdapter.loadMoreModule.isLoading) {
            pendingReset = true
            return
        }
        pageIndex = 1
        mDataList.clear()
        // Pushes the emptied list so old rows disappear before page 1 arrives.
        mDataAdapter.setList(mDataList)
        getData()
    }

    private fun getData(){
        // Reads the box at call time, so a reset or next page uses whatever is currently typed.
        val searchText = mSearchInput.searchText
        mPresenter.getData(
            this,
            pageIndex,
            searchText
        )
    }

    private fun finishGetData() {
        finishFresh(mRefreshLay)
        // The load-more footer is ended only when a load-more is running; a pull-to-refresh alone
        // leaves it untouched.
        if (mDataAdapter.loadMoreModule.isLoading) {
            mDataAdapter.loadMoreModule.loadMoreEnd(true)
        }
    }

    override fun onNetError(error: NetError?) {
        super.onNetError(error)
        finishGetData()
        if (pendingReset) {
            pendingReset = false
            resetIndex()
        }
    }

    override fun onGetDataList(result: AccountListResp?) {
        finishGetData()
        // The arrived page belongs to the old query and is dropped; finishGetData has already
        // ended the load-more, so this reset is not deferred again.
        if (pendingReset) {
            pendingReset = false
            resetIndex()
            return
        }
        // Page 1 replaces the list, while later pages are appended after the rows already shown.
        if (pageIndex == 1) {
            mDataList.clear()
        }
        // totalPage is taken from every kept response, and it is what the load-more check above
        // compares against.
        totalPage = result?.totalPage!!
        mDataList.addAll(result.data!!)
        mDataAdapter.setList(mDataList)
    }

}
