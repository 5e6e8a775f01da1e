/*
 * Hosts a camera code scanner and routes each decoded code according to the scan type it was
 * started with. A decoded code pauses scanning and hides the preview, then goes to
 * ScanPresenter.getScanInfo together with mScanType, and the presenter answers through one of the
 * ScanView callbacks below. Each callback either hands the result to other screens through
 * BusUtils or ScanAlertActivity and finishes, or shows a dialog or toast and resumes scanning.
 * Only TYPE_CAR_IN_BOUND_PART keeps several codes: they are collected in mDataList up to
 * mScanCount and posted when the finish button is pressed. The activity lifecycle is forwarded to
 * the RemoteView.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.NotificationDialog
import com.huawei.hms.hmsscankit.OnResultCallback
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.ml.scan.HmsScan
import kotlinx.android.synthetic.main.activity_scan.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.entity.WebEntity
import net.rennetec.dismantling.data.request.AddOrderReq
import net.rennetec.dismantling.data.response.ScanResp
import net.rennetec.dismantling.event.ScanEvent
import net.rennetec.dismantling.mvp.presenter.ScanPresenter
import net.rennetec.dismantling.mvp.view.ScanView
import net.rennetec.dismantling.ui.adapter.ScanAdapter
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.utils.WebCacheUtil

/**
 * 扫码页面，按扫码类型分发扫码结果
 */
class ScanActivity : BaseMvpActivity<ScanPresenter>(), ScanView {
    /**
     * Scan types passed under SCAN_TYPE; each ScanView callback branches on them to decide where a
     * result goes.
     */
    companion object {
        const val TYPE_TEXT = 0//扫码获取文本
        const val TYPE_GOOD_TH = 1//商品退货
        const val TYPE_GOOD_YX = 2//商品预销售
        const val TYPE_CHECK_SCAN_GOOD = 3//网页回调验证扫码
        const val TYPE_REPLENISH_PART_CODE = 4//编码补充
        const val TYPE_CAR_IN_BOUND_PART = 5//零配件入库 可扫描多个编码
        const val TYPE_REPLACE_CODE = 6//替换编码

        const val TYPE_ALL = 17//所有类型

        const val SCAN_TYPE = "SCAN_TYPE"
        const val SCAN_COUNT = "SCAN_COUNT"
        /**
         * count caps the size of mDataList and is checked in startScan, so it only limits anything
         * for types that fill that list.
         */
        fun startActivity(type: Int, count: Int = 40) {
            val bundle = Bundle()
            bundle.putInt(SCAN_TYPE, type)
            bundle.putInt(SCAN_COUNT, count)
            ActivityUtils.startActivity(bundle, ScanActivity::class.java)
        }
    }

    /**
     * Stays -1, and mScanCount stays 1, if doBusiness gets a null bundle; then no type branch in
     * the callbacks matches.
     */
    private var mScanType = -1
    private var mScanCount = 1
    private var mRemoteView: RemoteView? = null
    private val mDataList: ArrayList<String> = ArrayList()
    private lateinit var mDataAdapter: ScanAdapter

    override fun bindLayout(): Int {
        return R.layout.activity_scan
    }

    override fun createPresenter(): ScanPresenter {
        return ScanPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun onRightClick(v: View?) {
        startActivity(QueryCodeListActivity::class.java)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        //初始化扫码视图
        initRemoteView()
        setOnClickListener(mFinishBtn)
        setOnClickListener(mContinueBtn)
    }

    override fun doBusiness(bundle: Bundle?) {
        bundle?.let {
            // Missing keys fall back to TYPE_TEXT and 40, the same limit as the startActivity
            // default.
            mScanType = it.getInt(ScanActivity.SCAN_TYPE, ScanActivity.TYPE_TEXT)
            mScanCount = it.getInt(ScanActivity.SCAN_COUNT, 40)
        }
        initAdapter()
    }

    /**
     * The lifecycle forwarding at the end of the class relies on onCreate(null) having been called
     * on the view built here.
     */
    private fun initRemoteView() {
        mRemoteView = RemoteView.Builder().setContext(this).setBoundingBox(null)
            .setFormat(0).build()
        mRemoteView?.setOnResultCallback(object : OnResultCallback {
            // Frames with no code, or with an empty first result, are ignored and scanning keeps
            // running. Otherwise only the first result is used, and scanning is paused before the
            // query so that further frames do not trigger more queries while the presenter works.
            override fun onResult(result: Array<HmsScan>?) {
                //判断是否有识别到码
                if (result == null || result.isEmpty() || StringUtils.isEmpty(
                        result[0].toString()
                    )
                ) {
                    return
                }
                //如果成功获取到码 则暂停扫码
                stopScan()
                //获得码的内容
                val code = result[0].originalValue
                //处理扫码中的一些错误以及扫码结果
                handleResult(code)
            }
        })
        mRemoteView?.onCreate(null)
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        mPreViewLay.addView(mRemoteView, params)
    }

    private fun initAdapter() {
        val layoutManager2 = LinearLayoutManager(this)
        mDataRv.layoutManager = layoutManager2
        mDataAdapter = ScanAdapter(mDataList)
        // Removing a code frees a slot below mScanCount, so the startScan that follows passes its
        // limit check and resumes the scanner.
        mDataAdapter.setOnItemChildClickListener { _, _, position ->
            mDataList.removeAt(position)
            mDataAdapter.setList(mDataList)
            //还原扫一扫视图，开始扫码
            startScan()
        }
        mDataAdapter.setView(mFinishLay)
        mDataRv.adapter = mDataAdapter
    }

    override fun onViewClicked(v: View?) {
        // The finish button does nothing for types other than TYPE_CAR_IN_BOUND_PART. For that
        // type the collected codes are posted under SCAN_RESULT_EVENT and the page closes.
        when (v?.id) {
            //完成扫码
            R.id.mFinishBtn -> if (mScanType == TYPE_CAR_IN_BOUND_PART) {//零配件入库
                //发送扫码结果事件
                val resultEvent = ScanEvent()
                resultEvent.codeList = mDataList
                BusUtils.post("SCAN_RESULT_EVENT", resultEvent)
                finish()
            }
            //继续扫码
            R.id.mContinueBtn -> startScan()
        }
    }

    /**
     * Also a BusUtils subscriber for CHOOSE_QUERY_CODE, so a code posted under that tag is queried
     * through the same presenter path as a scanned one, using the current mScanType.
     */
    @BusUtils.Bus(tag = "CHOOSE_QUERY_CODE")
    fun handleResult(code: String) {
        //查询扫码信息
        mPresenter.getScanInfo(mActivity, code, mScanType)
    }

    /**
     * 开始扫码
     */
    private fun startScan() {
        // With the default limit of 40 and 40 collected codes, a toast appears and the preview
        // stays hidden. Types that never fill mDataList always pass this check when mScanCount is
        // at least 1.
        if (mDataList.size >= mScanCount) {
            ToastUtils.showLong("本次最多扫" + mScanCount + "个")
            return
        }
        //重新继续开始扫码
        mRemoteView?.resumeContinuouslyScan()
        //显示扫码视图
        mPreViewLay.visibility = View.VISIBLE
    }

    /**
     * 停止扫码
     */
    private fun stopScan() {
        //暂停扫码
        mRemoteView?.pauseContinuouslyScan()
        //隐藏扫码视图
        mPreViewLay.visibility = View.GONE
    }

    /**
     * Under TYPE_ALL an unrecognised result is reported as unsupported and the page closes. Other
     * types show msg and resume scanning when a dialog button is pressed.
     */
    override fun onOtherResult(msg: String) {
        if (mScanType == TYPE_ALL) {//所有类型
            ScanAlertActivity.startActivity(
                ScanAlertActivity.TYPE_ERROR,
                "此二维码目前不是本厂支持的二维码。请扫描正确的二维码"
            )
            finish()
        } else {
            val msgDialog = DialogUtils.getNotificationDialog(msg,
                object : DialogBtnClickListener<NotificationDialog> {
                    override fun onBtnClick(
                        dialog: NotificationDialog?,
                        index: Int,
                        extra: Any?
                    ) {
                        dialog?.dismiss()
                        startScan()
                    }
                })
            // If getNotificationDialog returns null, no dialog appears and scanning stays paused.
            msgDialog?.showInActivity(this)
        }

    }

    /**
     * Same branching as onOtherResult, with the URL as the dialog text.
     */
    override fun onUrlResult(url: String?) {
        if (mScanType == TYPE_ALL) {//所有类型
            ScanAlertActivity.startActivity(
                ScanAlertActivity.TYPE_ERROR,
                "此二维码目前不是本厂支持的二维码。请扫描正确的二维码"
            )
            finish()
        } else {
            val msgDialog = DialogUtils.getNotificationDialog(url,
                object : DialogBtnClickListener<NotificationDialog> {
                    override fun onBtnClick(
                        dialog: NotificationDialog?,
                        index: Int,
                        extra: Any?
                    ) {
                        dialog?.dismiss()
                        startScan()
                    }
                })
            msgDialog?.showInActivity(this)
        }

    }

    /**
     * Types without a branch here, such as TYPE_GOOD_TH, TYPE_GOOD_YX, TYPE_CHECK_SCAN_GOOD and
     * TYPE_CAR_IN_BOUND_PART, leave the scanner paused and the preview hidden until mContinueBtn
     * is pressed.
     */
    override fun onCodeUnused(data: ScanResp.Data) {
        when (mScanType) {
            TYPE_TEXT -> {//扫码获取文本
                // A null value is not posted, but the page still closes.
                data.value?.let { BusUtils.post("CODE_TEXT", it) }
                finish()
            }
            TYPE_REPLENISH_PART_CODE -> {//编码补充
                data.value?.let { BusUtils.post("CODE_TEXT", it) }
                finish()
            }
            TYPE_REPLACE_CODE -> {//替换编码
                data.value?.let { BusUtils.post("CODE_TEXT", it) }
                finish()//只能获取1个编号,故直接结束扫码页
            }
            TYPE_ALL -> {//所有类型
                ScanAlertActivity.startActivity(
                    ScanAlertActivity.TYPE_WARN,
                    "此二维码为没有绑定的编码，可以拆解入场车辆或拆解零配件使用"
                )
                finish()
            }
        }
    }

    /**
     * The text is built by string concatenation, so a null data.value appears as "null"; any
     * button dismisses the dialog and resumes scanning.
     */
    override fun onCodeUsed(data: ScanResp.Data) {
        //弹框提示 编码已使用 扫码继续
        val msgDialog =
            DialogUtils.getNotificationDialog("编码" + data.value + " \n已使用",
                object : DialogBtnClickListener<NotificationDialog> {
                    override fun onBtnClick(
                        dialog: NotificationDialog?,
                        index: Int,
                        extra: Any?
                    ) {
                        dialog?.dismiss()
                        startScan()
                    }
                })
        msgDialog?.showInActivity(this)
    }

    override fun onScanAll(data: ScanResp.Data) {
        // A sticky post keeps the result available to GoodInfoActivity, which starts after the
        // post. The page closes even when result is null.
        data.result?.let {
            //发布事件到商品详情 显示商品详情
            BusUtils.postSticky("SCAN_INFO", it)
            startActivity(GoodInfoActivity::class.java)
        }
        finish()
    }

    /**
     * Under TYPE_ALL the good is not posted and only a warning is shown; in either case the page
     * closes.
     */
    override fun onGoodSellResult(goodData: AddOrderReq.Good) {
        if (mScanType != TYPE_ALL) {
            //发布事件到创建销售订单 显示创建的商品
            BusUtils.post("SCAN_ORDER_GOOD", goodData)
        } else {
            ScanAlertActivity.startActivity(
                ScanAlertActivity.TYPE_WARN,
                "此二维码为统货销售编码，创建销售订单统货可以扫码快速创建分类"
            )
        }
        finish()//获取1个商品，直接结束当前扫码页面
    }

    /**
     * Only TYPE_CHECK_SCAN_GOOD and TYPE_CAR_IN_BOUND_PART react here; for other types scanning
     * stays paused.
     */
    override fun onCheckGoodSuccess(code: String) {
        when (mScanType) {
            TYPE_CHECK_SCAN_GOOD -> {//网页回调验证扫码
                //缓存扫码内容
                val webEntity = WebEntity()
                webEntity.setCodeList(code)
                WebCacheUtil.getInstance().setScanInfo(webEntity)
                //调用网页回调方法
                callbackWeb()
            }
            TYPE_CAR_IN_BOUND_PART -> {//零配件入库 可扫描多个编码
                //判断编码是否重复，如果重复提示并重新扫码
                if (mDataList.contains(code)) {
                    ToastUtils.showLong("编码重复,请重扫")
                    startScan()//重新继续开始扫码
                } else {
                    //不重复添加编码到列表
                    mDataList.add(code)
                    mDataAdapter.setList(mDataList)
                }
            }
        }
    }

    /**
     * 发送网页回调方法名及参数，并关闭页面
     */
    private fun callbackWeb() {
        // The method name is posted before its parameter. The parameter is read back from
        // WebCacheUtil, where onCheckGoodSuccess has just stored it.
        BusUtils.post("CALLBACK_METHOD", "getScanInfo")
        val param: Any = WebCacheUtil.getInstance().scanInfo
        BusUtils.post("CALLBACK_PARAM", param)
        finish()
    }

    /**
     * Each lifecycle callback calls the superclass first and then passes the event to the
     * RemoteView.
     */
    override fun onStart() {
        super.onStart()
        mRemoteView?.onStart()
    }

    override fun onResume() {
        super.onResume()
        mRemoteView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mRemoteView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mRemoteView?.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        mRemoteView?.onStop()
    }
}
