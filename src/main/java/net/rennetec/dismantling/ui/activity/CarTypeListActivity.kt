/*
 * Shows car-type options loaded from the presenter and filters them by search text; tapping one
 * posts it on "FINISH_CHOOSE_CAR_TYPE" and closes the screen. Each full load is kept as JSON in
 * mOriginListJson. A search sends that JSON and the text to the presenter, which answers through
 * onGetSearchList. Pull-to-refresh reloads the whole list instead of running the search again.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.GsonUtils
import com.hjq.bar.TitleBar
import kotlinx.android.synthetic.main.activity_car_type_list.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.mvp.presenter.CarTypeListPresenter
import net.rennetec.dismantling.mvp.view.CarTypeListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.adapter.CarTypeListAdapter
import net.rennetec.dismantling.widget.ClearEditText

class CarTypeListActivity : BaseMvpActivity<CarTypeListPresenter>(), CarTypeListView {

    private lateinit var mDataAdapter: CarTypeListAdapter
    private val mDataList = ArrayList<OptionEntity>()

    /**
     * Search starts from this JSON of the latest full list, not from mDataList, so each search
     * filters the whole list and not the previous result.
     */
    private var mOriginListJson = ""

    override fun bindLayout(): Int {
        return R.layout.activity_car_type_list
    }

    override fun createPresenter(): CarTypeListPresenter {
        return CarTypeListPresenter()
    }

    override fun initTitle() {
        findViewById<TitleBar>(R.id.mTitleLay).setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        findViewById<SwipeRefreshLayout>(R.id.mRefreshLay).setOnRefreshListener {
            // A refresh reloads the full list, which replaces any filtered view while the search
            // text stays in the box.
            getData()
        }
        findViewById<ClearEditText>(R.id.mSearchInput).setActionListener(object : ClearEditText.IActionCallBack {
            override fun onDeleteAction() {
                searchData()
            }

            override fun onSearchAction(key: String?) {
                searchData()
            }

        })
    }

    override fun doBusiness(bundle: Bundle?) {
        initAdapter()
        getData()
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = CarTypeListAdapter(mDataList).apply {
            setOnItemClickListener { adapter, view, position ->
                val data = mDataList[position]
                BusUtils.post("FINISH_CHOOSE_CAR_TYPE", data)
                finish()
            }
        }
        mDataRv.adapter = mDataAdapter
        mDataAdapter.setEmptyView(R.layout.layout_empty_data)
    }

    fun searchData() {
        mPresenter.searchData(mOriginListJson, mSearchInput.searchText)
    }

    fun getData() {
        mPresenter.getData(this)
    }

    private fun finishGetData() {
        finishFresh(mRefreshLay)
    }

    override fun onNetError(error: NetError?) {
        super.onNetError(error)
        finishGetData()
    }

    override fun onGetDataList(result: List<OptionEntity>?) {
        // This is stored before the empty check, so a null or empty result still replaces the
        // search source while the shown list keeps its old items.
        mOriginListJson = GsonUtils.toJson(result)
        finishGetData()
        if (null != result && result.isNotEmpty()) {
            mDataList.clear()
            mDataList.addAll(result)
            mDataAdapter.setList(mDataList)
        }
    }

    /**
     * Search results replace the shown items but not mOriginListJson, so clearing the search can
     * filter from the full list again.
     */
    override fun onGetSearchList(searchList: List<OptionEntity>) {
        mDataList.clear()
        mDataList.addAll(searchList)
        mDataAdapter.setList(mDataList)
    }
}
