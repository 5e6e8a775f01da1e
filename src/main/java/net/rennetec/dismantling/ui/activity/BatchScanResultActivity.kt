/*
 * Shows the plates found by a batch scan as an editable list under a header with a send/receive
 * choice, a person name and a location, and submits them together. A whole batch arrives through a
 * sticky bus event and single plates through the PLATE_OCR event. Each arrival, edit or deletion
 * changes mDataList and clears mRequest. The presenter answers stock checks in onCheckPlate and
 * submissions in onSuccess, which either marks rows with returned values or closes the screen. The
 * bus handlers and the confirm click read mHeaderView and mDataAdapter, which exist only after
 * initAdapter has run from doBusiness.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.hjq.bar.TitleBar

import java.util.ArrayList

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.BatchPlateEntity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.request.AddBatchPlateReq
import net.rennetec.dismantling.event.PlateEvent
import net.rennetec.dismantling.interfaces.IBatchScanResultListener
import net.rennetec.dismantling.mvp.presenter.BatchScanResultPresenter
import net.rennetec.dismantling.mvp.view.BatchScanResultView
import net.rennetec.dismantling.ui.adapter.BatchScanResultAdapter
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.widget.CommonInputItem

class BatchScanResultActivity : BaseUploadActivity<BatchScanResultPresenter>(), BatchScanResultView {

    /**
     * 列表显示的数据
     */
    val mDataList: ArrayList<BatchPlateEntity> = arrayListOf()

    /**
     * 头部view
     */
    private lateinit var mHeaderView: View

    /**
     * 批量提交的请求，列表变动后清空
     */
    var mRequest: AddBatchPlateReq? = null

    /**
     * Index of the row whose input last reported focus, or -1; onCheckPlate uses it to place a
     * single stock result on the right row.
     */
    private var mCurrentIndex: Int = -1
    lateinit var mDataAdapter: BatchScanResultAdapter

    override fun bindLayout(): Int {
        return R.layout.activity_batch_scan_result
    }

    override fun createPresenter(): BatchScanResultPresenter {
        return BatchScanResultPresenter()
    }

    override fun initTitle() {
        findViewById<TitleBar>(R.id.mTitleLay).setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View) {
        setOnClickListener(findViewById<TextView>(R.id.mAddBtn))
        setOnClickListener(findViewById<TextView>(R.id.mConfirmBtn))
    }

    override fun doBusiness(bundle: Bundle?) {
        initAdapter()
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.mDataRv).run {
            layoutManager = LinearLayoutManager(this@BatchScanResultActivity)
            mDataAdapter = BatchScanResultAdapter(mDataList, object : IBatchScanResultListener {
                override fun onItemChange() {
                    // Any edit to a row drops the cached request, so checkData receives null on
                    // the next confirm.
                    if (mRequest != null) {
                        mRequest = null
                    }
                }

                override fun onFocusChange(index: Int) {
                    mCurrentIndex = index
                    // A negative index, such as -1, is only recorded and no stock query is made.
                    if (mCurrentIndex >= 0) {
                        // A one-element list is sent, so its result usually reaches onCheckPlate
                        // through the mCurrentIndex branch; when mDataList has exactly one row,
                        // the size-match branch handles it instead.
                        ArrayList<String>().run {
                            add(mDataList[mCurrentIndex].plateNumber)
                            mPresenter.checkPlateList(
                                this@BatchScanResultActivity,
                                this
                            )
                        }
                    }
                }
            })
            mDataAdapter.setHeaderView(getHeaderView())
            mDataAdapter.setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.mDeleteBtn -> {
                        DialogUtils.getConfirmDialog("确认删除?",
                            object : DialogBtnClickListener<EnsureDialog> {
                                override fun onBtnClick(
                                    dialog: EnsureDialog?,
                                    buttonId: Int,
                                    data: Any?
                                ) {
                                    // The row is removed only after the user confirms, and the
                                    // request is cleared because the plate set changed.
                                    dialog?.dismiss()
                                    mDataList.removeAt(position)
                                    mDataAdapter.setList(mDataList)
                                    mRequest = null
                                }
                            }
                        )?.showInActivity(this@BatchScanResultActivity)
                    }
                }
            }
            adapter = mDataAdapter
        }
    }

    private fun getHeaderView(): View {
        // The view is inflated against the RecyclerView without being attached, so it gets list
        // layout params before the adapter adds it as the header.
        mHeaderView = LayoutInflater.from(this).inflate(
            R.layout.header_batch_scan_result,
            findViewById<RecyclerView>(R.id.mDataRv),
            false
        )
        // The radio choice only switches the caption of the name field between sender and
        // receiver; the checked id itself is read at submit time.
        mHeaderView.findViewById<RadioGroup>(R.id.mItemGroup)
            .setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.mSend -> {
                        mHeaderView.findViewById<CommonInputItem>(R.id.mUserName).run {
                            setLeftText("送牌人 : ")
                        }
                    }

                    R.id.mReceived -> {
                        mHeaderView.findViewById<CommonInputItem>(R.id.mUserName).run {
                            setLeftText("领牌人 : ")
                        }
                    }
                }
            }
        // A tap on the header image is routed to onViewClicked, like the two bottom buttons.
        setOnClickListener(mHeaderView.findViewById<ImageView>(R.id.mHeaderImg))
        return mHeaderView
    }

    override fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.mConfirmBtn -> {//提交
                // The checked radio id, name, cached request, full list and location go to the
                // presenter, which reports back through onSuccess.
                mPresenter.checkData(
                    this,
                    mHeaderView.findViewById<RadioGroup>(R.id.mItemGroup).checkedRadioButtonId,
                    mHeaderView.findViewById<CommonInputItem>(R.id.mUserName).inputText,
                    mRequest,
                    mDataList,
                    mHeaderView.findViewById<CommonInputItem>(R.id.mRepositoryLocation).inputText
                )
            }

            R.id.mHeaderImg -> {
                // The preview uses the first row's remotePath, the same row whose bitmap fills the
                // header image in onGetPlateList.
                if (mDataList.isNotEmpty()) {
                    DialogUtils.showPreviewDialog(
                        mDataList[0].remotePath,
                        supportFragmentManager
                    )
                }
            }

            R.id.mAddBtn -> {//添加车牌
                PlateScanActivity.startActivity(-1)
            }
        }
    }

    /**
     * 获取到批量识别的数据
     */
    @BusUtils.Bus(tag = "BATCH_SCAN_RESULT", sticky = true)
    fun onGetPlateList(list: ArrayList<BatchPlateEntity>) {
        // The sticky copy is removed on receipt, so the same batch is not delivered again to a
        // later subscriber of this tag.
        BusUtils.removeSticky("BATCH_SCAN_RESULT")
        mDataList.clear()
        mDataList.addAll(list)
        mDataAdapter.setList(mDataList)
        // The header image shows the first plate's bitmap, so the received list must hold at least
        // one entry.
        mHeaderView.findViewById<ImageView>(R.id.mHeaderImg)
            .setImageBitmap(mDataList[0].bitmap)
        // All plates are checked in one call; the result has as many counts as mDataList has rows,
        // so onCheckPlate takes its size-match branch.
        ArrayList<String>().let {
            for (item in list) {
                it.add(item.plateNumber)
            }
            mPresenter.checkPlateList(this, it)
        }
    }

    /**
     * 获取到车牌事件
     */
    @BusUtils.Bus(tag = "PLATE_OCR")
    fun onIdentifyPlate(event: PlateEvent) {
        // The new row carries only the plate number from the event and has no bitmap.
        mDataList.add(BatchPlateEntity(null).apply {
            plateNumber = event.plate
        })
        mDataAdapter.setList(mDataList)
        if (mRequest != null) {
            mRequest = null
        }
    }

    /**
     * 批量订单提交后的数据
     */
    override fun onSuccess(data: List<AddBatchPlateReq.Item>?) {
        // Non-empty data marks some plates as rejected; each row takes status and num from the
        // item at its own position, e.g. row 1 of 3 gets data[1], so data must align one-to-one
        // with mDataList.
        if (!data.isNullOrEmpty()) {
            for (item in mDataList) {
                val index = mDataList.indexOf(item)
                val newItem = data[index]
                item.status = newItem.status
                item.num = newItem.num
                mDataList.set(index, item)
            }
            mDataAdapter.setList(mDataList)
            onCheckError("未选中车牌号均不在库中")
        } else {
            // Null or empty data counts as full success: a toast is shown, REFRESH_DATA is posted
            // and the screen closes.
            ToastUtils.showLong("提交成功")
            BusUtils.post("REFRESH_DATA")
            finish()
        }
    }

    /**
     * 查询车牌号库存
     */
    override fun onCheckPlate(data: List<Int>) {
        // Example: 4 rows and 4 counts set each row's num by position; 1 count with mCurrentIndex
        // 2 updates only row 2. With a single row and a single count, this first branch applies.
        if (data.size == mDataList.size) {
            for (item in mDataList) {
                item.num = data[mDataList.indexOf(item)]
                mDataList.set(mDataList.indexOf(item), item)
            }
        } else if (mCurrentIndex >= 0 && data.isNotEmpty()) {
            val item = mDataList[mCurrentIndex]
            item.num = data[0]
            mDataList[mCurrentIndex] = item
        }
        // The adapter is refreshed in every case, even when neither branch changed a row.
        mDataAdapter.setList(mDataList)
    }

    override fun onUpload(localList: ArrayList<ImageEntity>) {

    }
}
