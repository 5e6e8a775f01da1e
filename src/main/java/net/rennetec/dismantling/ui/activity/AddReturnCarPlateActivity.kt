package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.coder.zzq.smartshow.dialog.NotificationDialog

import kotlinx.android.synthetic.main.activity_add_return_car_plate.*

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.entity.AddReturnCarEntity
import net.rennetec.dismantling.data.response.ReturnCarListResp2
import net.rennetec.dismantling.mvp.presenter.AddReturnCarPlatePresenter
import net.rennetec.dismantling.mvp.view.AddReturnCarPlateView
import net.rennetec.dismantling.ui.adapter.AddReturnCarPlateAdapter
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.widget.RemarkEditText

/**
 * Lets the user type plate numbers into a header field, run a query through the presenter, review
 * and prune the returned cars, then pass the checked selection on to the next screen.
 */
class AddReturnCarPlateActivity :BaseMvpActivity<AddReturnCarPlatePresenter>(),AddReturnCarPlateView {
    /**
     * Set when a row's replenish button opens the other screen. It is cleared in
     * onCheckSuccess and when the user starts a new query.
     */
    private var isReplenishCarInfo = false//是否点击了"补充车辆信息"
    private lateinit var mDataAdapter: AddReturnCarPlateAdapter
    private lateinit var mHeaderView: View
    /**
     * The same list instance is handed to the adapter and to the presenter's check, so every
     * change is made in place and then pushed back with setList.
     */
    val mDataList: ArrayList<ReturnCarListResp2.Data> = arrayListOf()

    override fun createPresenter(): AddReturnCarPlatePresenter = AddReturnCarPlatePresenter()

    override fun bindLayout(): Int = R.layout.activity_add_return_car_plate

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(mConfirmBtn)
    }

    override fun doBusiness(bundle: Bundle?) {
        initAdapter()
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = AddReturnCarPlateAdapter(mDataList,mConfirmBtn)
        // The header holds the plate input and its query and cancel buttons, so it scrolls
        // together with the result rows.
        mDataAdapter.setHeaderView(getHeaderView())
        mDataAdapter.setOnItemChildClickListener { _, view, position ->
            val data = mDataList[position]
            when(view.id){
                R.id.mItemDelete->{
                    // The row is removed only after the user confirms in the dialog; dismissing it
                    // another way leaves the list unchanged.
                    DialogUtils.getConfirmDialog("确认删除?",object : DialogBtnClickListener<EnsureDialog> {
                        override fun onBtnClick(dialog: EnsureDialog?, which: Int, andThat: Any?) {
                            dialog?.dismiss()
                            mDataList.removeAt(position)
                            mDataAdapter.setList(mDataList)
                        }
                    })?.showInActivity(mActivity)
                }
                R.id.mItemBtn->{
                    // Setting the flag before leaving makes a later REFRESH_DATA event re-run the
                    // query here instead of closing this screen.
                    isReplenishCarInfo = true
                    ReplenishCarInfoActivity.startActivity(data.carId)
                }
            }
        }
        mDataRv.adapter = mDataAdapter

    }

    private fun getHeaderView(): View {
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_add_return_car_plate,mDataRv,false)
        // The hint is two spans: a 16dp first line with the comma-separated format, then a
        // coloured example line.
        SpanUtils.with(mHeaderView.findViewById(R.id.mRemarkHint))
            .appendLine("请输入车牌号,多辆车用\",\"隔开").setFontSize(16,true)
            .append("例如:京A123,京B234").setForegroundColor(ColorUtils.getColor(R.color.color_bg_03))
            .create()
        setOnClickListener(mHeaderView.findViewById(R.id.mCancelBtn))
        setOnClickListener(mHeaderView.findViewById(R.id.mValidBtn))
        return mHeaderView
    }

    override fun onViewClicked(view: View?) {
        when(view?.id){
            R.id.mValidBtn->{//有效查询
                // Clearing the flag lets a fresh query show the dialog listing unknown plates.
                isReplenishCarInfo = false
                getData()
            }
            R.id.mCancelBtn->{//取消查询
                // Cancel empties both the typed plates and the result rows.
                mHeaderView.findViewById<RemarkEditText>(R.id.mRemarkLay).clear()
                mDataList.clear()
                mDataAdapter.setList(mDataList)
            }
            R.id.mConfirmBtn->{//确认
                // The whole current list goes to the presenter for checking, including any rows
                // the user did not delete.
                mPresenter.checkData(mDataList)
            }
        }
    }

    private fun getData() {
        // The query reads the header field's current text each time, so a refresh repeats whatever
        // plates are still typed there.
        mPresenter.getData(this,mHeaderView.findViewById<RemarkEditText>(R.id.mRemarkLay).remarks)
    }

    @BusUtils.Bus(tag = "REFRESH_DATA")
    fun onSubmitSuccess(){
        if (isReplenishCarInfo){
            getData()
        }else{
            finish()
        }
    }

    override fun onGetDataList(result: ReturnCarListResp2?) {
        if (result != null){
            // An empty or null data list leaves the rows from the previous query on screen.
            if (!result.data.isNullOrEmpty()){
                mDataList.clear()
                mDataList.addAll(result.data!!)
                mDataAdapter.setList(mDataList)
            }
            // During a refresh after replenishing, unknown plates are not reported again, since
            // the user already saw them on the original query.
            if (!result.wrongCarNumbers.isNullOrEmpty() && !isReplenishCarInfo){
                DialogUtils.getNotificationDialog("该车辆不存在，请检查车牌输入是否正确 ${result.wrongCarNumbers.toString()}",object : DialogBtnClickListener<NotificationDialog> {
                    override fun onBtnClick(dialog: NotificationDialog?, which: Int, andThat: Any?) {
                        dialog!!.dismiss()
                    }
                })?.showInActivity(this)
            }
        }
    }

    //校验成功,跳转下一页
    override fun onCheckSuccess(selectedList: ArrayList<AddReturnCarEntity>) {
        isReplenishCarInfo = false
        // The selection is posted as sticky before the next activity starts, so it can still be
        // read after that activity registers.
        BusUtils.postSticky("ADD_RETURN_CAR_LIST", selectedList)
        startActivity(AddReturnCarActivity2::class.java)
    }

}
