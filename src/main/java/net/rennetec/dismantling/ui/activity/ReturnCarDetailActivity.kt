/*
 * Shows one return-car record: a header with the customer and a list of cars, and a three-column
 * grid of images below it. The record id comes in the launch bundle and is fetched by the
 * presenter. The result fills the header and the grid and decides whether the cancel button is
 * shown. After a confirmed cancel succeeds, REFRESH_DATA is posted and the screen closes.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog
import kotlinx.android.synthetic.main.activity_return_car_detail.*
import kotlinx.android.synthetic.main.header_return_car_detail.view.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.response.ReturnCarDetailResp2
import net.rennetec.dismantling.data.response.ReturnCarListResp2
import net.rennetec.dismantling.mvp.presenter.ReturnCarDetailPresenter
import net.rennetec.dismantling.mvp.view.ReturnCarDetailView
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.adapter.ReturnCarDetailAdapter
import net.rennetec.dismantling.utils.DialogUtils

class ReturnCarDetailActivity : BaseMvpActivity<ReturnCarDetailPresenter>(), ReturnCarDetailView {

    override fun createPresenter(): ReturnCarDetailPresenter {
        return ReturnCarDetailPresenter()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_return_car_detail
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // The cancel button is the only registered view; its clicks reach onViewClicked.
        setOnClickListener(
            mCancelBtn
        )

    }

    private var mDetailId: String = ""
    override fun doBusiness(bundle: Bundle?) {
        // getString returns the default when the key is missing or holds null, so
        // startActivity(null) gives an empty id.
        mDetailId = bundle?.getString(DETAIL_ID, "") ?: ""

        // This has to run before the request, because onGetDetail uses the lateinit header view
        // and adapter set up here.
        initAdapter()
        mPresenter.getData(this, mDetailId)
    }

    private lateinit var mDataAdapter: ChooseImgAdapter
    private lateinit var mHeaderAdapter: ReturnCarDetailAdapter
    private val mDataList = ArrayList<ImageEntity>()
    private val mHeaderList = ArrayList<ReturnCarListResp2.Data>()
    private fun initAdapter() {
        mDataRv.layoutManager = GridLayoutManager(this, 3)
        mDataAdapter = ChooseImgAdapter(mDataList, true)
        mDataAdapter.setHeaderView(getHeaderView())
        // Tapping an image opens a preview of its displayUrl.
        mDataAdapter.setOnItemClickListener { adapter, view, position ->
            val data = mDataList[position]
            DialogUtils.showPreviewDialog(data.displayUrl, supportFragmentManager)
        }
        mDataRv.adapter = mDataAdapter
    }

    private lateinit var mHeaderView: View
    private fun getHeaderView(): View {
        // Inflating with the RecyclerView as parent but without attaching it gives the header
        // correct layout params; setHeaderView adds it.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_return_car_detail, mDataRv, false)
        mHeaderView.mItemRv.layoutManager = LinearLayoutManager(this)
        mHeaderAdapter = ReturnCarDetailAdapter(mHeaderList)
        mHeaderView.mItemRv.adapter = mHeaderAdapter
        return mHeaderView
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mCancelBtn -> {

                // The cancel request is sent only from the dialog's button callback. If
                // getConfirmDialog returns null, nothing is shown.
                DialogUtils.getConfirmDialog("确认取消?", object : DialogBtnClickListener<EnsureDialog> {
                    override fun onBtnClick(dialog: EnsureDialog?, which: Int, data: Any?) {
                        dialog?.dismiss()
                        mPresenter.cancel(this@ReturnCarDetailActivity,mDetailId)
                    }
                })?.showInActivity(this)

            }
        }
    }


    override fun onGetDetail(data: ReturnCarDetailResp2.Data?) {
        // A null result leaves the screen as it was.
        data ?: return

        mHeaderView.mItemUser.setRightText("${data.customerName}(${data.custPhone})")
        // An empty car list leaves the previous header rows in place. The adapter gets the whole
        // record before its rows are replaced.
        if (!data.cars.isNullOrEmpty()) {
            mHeaderAdapter.refreshDetailData(data)
            mHeaderList.clear()
            mHeaderList.addAll(data.cars)
            mHeaderAdapter.setList(mHeaderList)
        }
        mDataList.clear()
        // Images are always replaced, unlike the car rows.
        mDataList.addAll(data.imgList)
        mDataAdapter.setList(mDataList)

        mCancelBtn.visibility = if (data.isCanCancel) View.VISIBLE else View.GONE

    }

    override fun onSuccess() {
        // ResidualValueListActivity.resetIndex carries this tag, so the list reloads before this
        // screen closes.
        BusUtils.post("REFRESH_DATA")
        ToastUtils.showLong("取消成功")
        finish()
    }

    companion object {
        const val DETAIL_ID = "DETAIL_ID"
        fun startActivity(id: String?) {
            val bundle = Bundle()
            bundle.putString(DETAIL_ID, id)
            ActivityUtils.startActivity(bundle, ReturnCarDetailActivity::class.java)
        }
    }
}
