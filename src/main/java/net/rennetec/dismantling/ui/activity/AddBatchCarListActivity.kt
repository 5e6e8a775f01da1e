/*
 * Shows the cars already added to one batch entry and lets the user edit them or finish the entry.
 * doBusiness reads the entry id, builds the adapter and header, then asks the presenter for the
 * entry detail. The presenter's onGetDetail callback refills the shared mDataList and stores the
 * charger. Row clicks open edit screens and pass the row data by sticky bus event. The finish
 * buttons run presenter validation, which calls onCheckSuccess to move on.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.coorchice.library.SuperTextView
import kotlinx.android.synthetic.main.activity_add_batch_car_list.*
import androidx.recyclerview.widget.LinearLayoutManager
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.request.AddBatchCarReq
import net.rennetec.dismantling.data.response.BatchEntryDetailResp
import net.rennetec.dismantling.data.response.MacroListResp
import net.rennetec.dismantling.mvp.presenter.AddBatchCarListPresenter
import net.rennetec.dismantling.mvp.view.AddBatchCarListView
import net.rennetec.dismantling.ui.adapter.AddBatchCarListAdapter
import net.rennetec.dismantling.widget.CommonItem

/**
 * AddBatchCarListActivity
 * 批量入场：添加车辆列表
 */
class AddBatchCarListActivity : BaseMvpActivity<AddBatchCarListPresenter>(),
    AddBatchCarListView {

    companion object {
        // 传递参数 入场id
        const val DETAIL_ID = "DETAIL_ID"

        /**
         * A null detailId is stored as is; doBusiness turns a missing or null value into an empty
         * string.
         */
        fun startActivity(detailId: String?) {
            val bundle = Bundle()
            bundle.putString(DETAIL_ID, detailId)
            ActivityUtils.startActivity(bundle, AddBatchCarListActivity::class.java)
        }
    }

    // 入场id
    private var mDetailId = ""

    // 填报人
    private var mCharger: MacroListResp.Data? = null

    // 头布局
    private lateinit var mHeaderView: View

    // 车辆信息列表适配器
    private lateinit var mDataAdapter: AddBatchCarListAdapter

    // 车辆信息列表数据源
    private val mDataList = ArrayList<AddBatchCarReq>()

    override fun createPresenter(): AddBatchCarListPresenter {
        return AddBatchCarListPresenter()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_add_batch_car_list
    }

    override fun initTitle() {
        mTitleLay.onTitleBarListener = this
    }

    /**
     * mFinishBtn lives in the header layout, so its listener is set in getHeaderView instead.
     */
    override fun initView(savedInstanceState: Bundle?, contentView: View) {
        setOnClickListener(mAddBtn)
        setOnClickListener(mConfirmBtn)
    }

    /**
     * initAdapter must run before getData, because onGetDetail uses the lateinit mDataAdapter.
     */
    override fun doBusiness(bundle: Bundle?) {
        mDetailId = bundle?.getString(DETAIL_ID, "") ?: ""
        initAdapter()
        getData()
    }

    /**
     * 初始化适配器
     */
    private fun initAdapter() {
        // 设置布局管理器
        mDataRv.layoutManager = LinearLayoutManager(this)

        // 创建适配器
        mDataAdapter = AddBatchCarListAdapter(mDataList)
        // The sticky post stays available after the new screen starts, so that screen can still
        // read the row data once it registers.
        mDataAdapter.setOnItemClickListener { _, _, position ->
            val data = mDataList[position]
            AddBatchCarActivity.startActivity(mDetailId)
            BusUtils.postSticky("EDIT_BATCH_CAR", data)
        }
        mDataAdapter.setOnItemChildClickListener { _, view, position ->
            val data = mDataList[position]
            // Each button opens its own screen for the row's procedureId, in the echo mode the
            // existing comments describe.
            when (view.id) {
                R.id.mItemBtn1 -> {
                    // 添加称重回显
                    AddWeightActivity.startActivity(data.procedureId, false, true)
                }
                R.id.mItemBtn2 -> {
                    // 添加拓印回显
                    AddRubbingActivity.startActivity(data.procedureId, false, true)
                }
                R.id.mItemBtn3 -> {
                    // 添加质检登记回显
                    AddInspectionActivity.startActivity(data.procedureId, false, true)
                }
                R.id.mItemBtn4 -> {
                    // 添加拆解补录回显
                    AddReplenishActivity.startActivity(data.procedureId, false, true)
                }
            }
        }
        // 添加头布局
        mDataAdapter.setHeaderView(getHeaderView())
        // 更新view
        val mCarCount: CommonItem = mHeaderView.findViewById(R.id.mCarCount)
        // This must come after getHeaderView, which assigns the lateinit mHeaderView that holds
        // mCarCount.
        mDataAdapter.setView(mCarCount)
        // 设置适配器
        mDataRv.adapter = mDataAdapter
    }

    /**
     * 获取头布局
     */
    fun getHeaderView(): View {
        // 创建视图
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_add_batch_car_list,
            mDataRv, false)
        // 设置点击效果
        setOnClickListener(mHeaderView.findViewById<SuperTextView>(R.id.mFinishBtn))
        // Inflating also assigns mHeaderView, so calling this again replaces the header view and
        // its mFinishBtn listener.
        return mHeaderView
    }

    /**
     * 获取列表数据
     */
    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun getData() {
        // Besides the first load, the REFRESH_DATA bus tag lets other screens trigger a reload
        // with the same entry id.
        mPresenter.getDetail(this, mDetailId)
    }

    /**
     * 按钮点击
     */
    override fun onViewClicked(view: View?) {
        when (view?.id) {
            // 再次添加车辆
            R.id.mAddBtn -> {
                AddBatchCarActivity.startActivity(mDetailId)
                // mCharger is still null if no detail has loaded yet, and it is posted as null in
                // that case.
                BusUtils.postSticky("ADD_BATCH_CAR", mCharger)
            }

            // 完成入场
            R.id.mConfirmBtn, R.id.mFinishBtn -> {
                // Both buttons share one validation path; the presenter calls onCheckSuccess only
                // when the list passes.
                mPresenter.checkData(mDataList)
            }
        }
    }

    /**
     * 获取详情
     */
    override fun onGetDetail(result: BatchEntryDetailResp.Data?) {
        // A null result leaves the current list and charger unchanged.
        result?.let {
            mCharger = it.charger
            // Clearing before adding replaces the rows, so reloading after REFRESH_DATA never
            // duplicates cars.
            mDataList.clear()
            mDataList.addAll(it.carList)
            mDataAdapter.setList(mDataList)
        }
    }

    /**
     * 车辆信息校验通过
     */
    override fun onCheckSuccess() {
        // The next screen receives the same entry id that was used to load this list.
        AddBatchEntryActivity.startActivity(mDetailId)
    }
}
