/*
 * Shows a list of order goods loaded by the presenter and sends the tapped one to listeners on the
 * bus. The static startActivity puts the isSelected flag into the launch bundle. doBusiness reads
 * the flag, builds the adapter and then asks the presenter for data, which comes back through
 * onGetDataList. Tapping a row posts that row's data under the "CHOOSE_ORDER_GOOD" tag and closes
 * the screen.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import kotlinx.android.synthetic.main.activity_choose_good.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.OrderGoodResp
import net.rennetec.dismantling.mvp.presenter.ChooseGoodPresenter
import net.rennetec.dismantling.mvp.view.ChooseGoodView
import net.rennetec.dismantling.ui.adapter.ChooseGoodAdapter

/**
 * Desc: 选择商品 Activity
 */
class ChooseGoodActivity : BaseMvpActivity<ChooseGoodPresenter>(), ChooseGoodView {
    /**
     * Stays false when the launch bundle is null or lacks the IS_SELECTED key, and is then passed
     * to the presenter's data request.
     */
    private var isSelected = false
    private val mDataList = ArrayList<OrderGoodResp.Data>()
    private lateinit var mDataAdapter: ChooseGoodAdapter

    override fun bindLayout(): Int {
        return R.layout.activity_choose_good
    }

    override fun createPresenter(): ChooseGoodPresenter {
        return ChooseGoodPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
    }

    override fun doBusiness(bundle: Bundle?) {
        bundle?.run {
            isSelected = this.getBoolean(IS_SELECTED, false)
        }
        // The adapter has to exist before the request is made, because onGetDataList calls setList
        // on mDataAdapter, which would throw if still uninitialized.
        initAdapter()
        mPresenter.getData(this, isSelected)
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = ChooseGoodAdapter(mDataList)
        mDataAdapter.setOnItemClickListener { _, _, position ->
            val data = mDataList[position]
            BusUtils.post("CHOOSE_ORDER_GOOD", data)
            finish()
        }
        mDataRv.adapter = mDataAdapter
    }

    override fun onGetDataList(dataList: List<OrderGoodResp.Data>?) {
        // A null result is ignored and the current rows stay, while an empty list clears them.
        dataList?.run {
            mDataList.clear()
            mDataList.addAll(this)
            mDataAdapter.setList(mDataList)
        }
    }

    companion object {
        const val IS_SELECTED = "IS_SELECTED"

        fun startActivity(isSelected: Boolean) {
            val bundle = Bundle()
            bundle.putBoolean(IS_SELECTED, isSelected)
            ActivityUtils.startActivity(bundle, ChooseGoodActivity::class.java)
        }
    }
}
