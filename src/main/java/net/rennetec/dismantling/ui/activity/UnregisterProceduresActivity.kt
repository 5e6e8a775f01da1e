/*
 * Records a vehicle's unregistration procedure: the user finds a car by plate number and/or VIN,
 * attaches photos, then confirms. The search inputs sit in a header view above the RecyclerView
 * image grid. VIN entry uses a custom keyboard and is capped at 17 characters, and bus events can
 * fill either field. The grid starts with one special photo slot, and mCurrentUploadIndex tells
 * onUpload whether returned images replace that slot or are appended. The presenter runs the
 * search, image picking, VIN checks and submission, and answers through onSearchResult,
 * onVinError, onUpload and onSuccess.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.coder.zzq.smartshow.dialog.NotificationDialog
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.response.BatchEntryCarListResp
import net.rennetec.dismantling.data.response.VinIdentifyResp
import net.rennetec.dismantling.event.PlateEvent
import net.rennetec.dismantling.event.VinEvent
import net.rennetec.dismantling.mvp.presenter.UnregisterProceduresPresenter
import net.rennetec.dismantling.mvp.view.UnregisterProceduresView
import net.rennetec.dismantling.net.VinError
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.utils.KeyboardUtil
import net.rennetec.dismantling.utils.UploadImageInfoUtil
import net.rennetec.dismantling.widget.VinKeyboardView
import com.hjq.bar.TitleBar

class UnregisterProceduresActivity : BaseUploadActivity<UnregisterProceduresPresenter>(),
    UnregisterProceduresView {

    /**
     * Backing list shared with the adapter; every change here is pushed to the grid with setList.
     * The whole list also goes to checkData on confirm.
     */
    private val mDataList: ArrayList<ImageEntity> = arrayListOf()

    private lateinit var mDataAdapter: ChooseImgAdapter
    private lateinit var mHeaderView: View
    /**
     * Set only by a non-empty search result and otherwise left as is, so it stays null until a
     * search finds a car and is passed to checkData either way.
     */
    private var mCarInfo: BatchEntryCarListResp.Data? = null

    /**
     * Created lazily on the first touch of the VIN field, so it is null before then and the safe
     * calls skip hiding.
     */
    private var mKeyboardUtil: KeyboardUtil? = null

    override fun createPresenter() = UnregisterProceduresPresenter()

    override fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.mVinConfirm, R.id.mVinCancel -> mKeyboardUtil?.hideKeyboard()
            R.id.mConfirmBtn -> mPresenter.checkData(this, mCarInfo, mDataList)
            R.id.mTrailerNumberBtn -> PlateScanActivity.startActivity(-1)
            R.id.mItemVinBtn -> VinScanActivity.startActivity(-1)
            // Both header fields are read at click time and may be empty strings; the presenter
            // decides what to do with them.
            R.id.mSearchBtn -> mPresenter.searchCar(
                this,
                mHeaderView.findViewById<EditText>(R.id.mTrailerNumber).text.toString(),
                mHeaderView.findViewById<EditText>(R.id.mItemVin).text.toString()
            )
        }
    }

    override fun bindLayout() = R.layout.activity_unregister_procedures

    override fun initTitle() {
        findViewById<TitleBar>(R.id.mTitleLay).setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(findViewById<TextView>(R.id.mConfirmBtn))
        setOnClickListener(findViewById<TextView>(R.id.mVinConfirm))
        setOnClickListener(findViewById<TextView>(R.id.mVinCancel))
    }

    override fun doBusiness(bundle: Bundle?) {
        initAdapter()
    }

    private fun initAdapter() {
        // Three columns.
        findViewById<RecyclerView>(R.id.mDataRv).layoutManager = GridLayoutManager(this, 3)

        // The single starting entry; being special, it is cleared rather than removed in the
        // child-click listener below.
        mDataList.add(ImageEntity().apply {
            field = "unregisterProcedures"
            name = UploadImageInfoUtil.getTypeDesc("unregisterProcedures")
            isSpecial = true
            required = true
        })

        mDataAdapter = ChooseImgAdapter(mDataList)
        mDataAdapter.setHeaderView(getHeaderView())
        // A special entry keeps its slot but loses its uploaded URL and image; any other entry is
        // removed from the list.
        mDataAdapter.setOnItemChildClickListener { _, _, position ->
            val data = mDataList[position]
            if (data.isSpecial) {
                data.uploadUrl = ""
                data.imageItem = null
                mDataList[position] = data
            } else {
                mDataList.removeAt(position)
            }
            mDataAdapter.setList(mDataList)
        }

        mDataAdapter.setOnItemClickListener { _, _, position ->
            val data = mDataList[position]
            // mCurrentUploadIndex tells onUpload where results go: -1 appends up to 9 picked
            // images, a position means one image replaces that special slot.
            if (data.isAddBtn) {
                // 点击的是添加按钮
                mCurrentUploadIndex = -1
                mPresenter.chooseImg(mActivity, 9)
            } else if (data.isSpecialAddBtn) {
                // 点击的是特殊添加按钮
                mCurrentUploadIndex = position
                mPresenter.chooseImg(mActivity, 1)
            } else if (!StringUtils.isEmpty(data.displayUrl)) {
                // 点击的是普通图片
                PhotoDialog().showDialog(supportFragmentManager, data.displayUrl, true)
            }
        }

        findViewById<RecyclerView>(R.id.mDataRv).adapter = mDataAdapter
    }

    private fun getHeaderView(): View {
        // Inflated without attaching because the adapter adds it as a header. It is kept in
        // mHeaderView, which the click, search, bus and VIN callbacks read, so this must run
        // before them.
        mHeaderView =
            LayoutInflater.from(this).inflate(R.layout.header_unregister_procedures, findViewById<RecyclerView>(R.id.mDataRv), false)

        //禁止弹出键盘
        mHeaderView.findViewById<EditText>(R.id.mItemVin)
            .setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    // Hides the system keyboard on every touch; returning false lets the EditText
                    // still take focus and place the cursor.
                    KeyboardUtils.hideSoftInput(this@UnregisterProceduresActivity)

                    // Built once and bound to the keyboard views in the activity layout and to the
                    // VIN field in the header.
                    if (mKeyboardUtil == null) {
                        //绑定自定义键盘
                        mKeyboardUtil = KeyboardUtil(
                            findViewById<LinearLayout>(R.id.mKeyParentView),
                            findViewById<VinKeyboardView>(R.id.mKeyboardView),
                            mHeaderView.findViewById(R.id.mItemVin)
                        )
                    }
                    mKeyboardUtil?.showKeyboard()
                    return false
                }
            })

        //设置长度为17
        var filters = arrayOf<InputFilter>()
        // Replaces any filters from the layout with a 17-character limit, which also truncates
        // text set by setText.
        filters = filters.plus(InputFilter.LengthFilter(17))
        mHeaderView.findViewById<EditText>(R.id.mItemVin).apply {
            this.filters = filters
        }
        // mVinListener is declared below, but property initializers run during construction,
        // before doBusiness calls this, so it is already set.
        mHeaderView.findViewById<EditText>(R.id.mItemVin).addTextChangedListener(mVinListener)
        setOnClickListener(mHeaderView.findViewById<ImageView>(R.id.mItemVinBtn))

        setOnClickListener(mHeaderView.findViewById<ImageView>(R.id.mTrailerNumberBtn))
        setOnClickListener(mHeaderView.findViewById<TextView>(R.id.mSearchBtn))
        return mHeaderView
    }

    /**
     * -1 means the next onUpload appends; zero or more is the mDataList position of the special
     * slot awaiting one image.
     */
    private var mCurrentUploadIndex = -1

    override fun onUpload(localList: ArrayList<ImageEntity>) {
        // Replace mode uses only localList[0], matching the single image requested for a special
        // slot, so localList must be non-empty here.
        if (mCurrentUploadIndex >= 0) {
            val src = localList[0]
            val target = mDataList[mCurrentUploadIndex]
            target.imageItem = src.imageItem
            target.uploadUrl = src.uploadUrl
            mDataList[mCurrentUploadIndex] = target
        } else {
            mDataList.addAll(localList)
        }
        mDataAdapter.setList(mDataList)
    }

    private val mVinListener = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            // Any non-empty length shows the current count and the confirm button, e.g. five
            // characters shows a count of 5; an empty field restores the hint and hides confirm.
            if (s.length == 17) {
                findViewById<TextView>(R.id.mInfoTxt).text = "当前输入了${s.length}位"
                findViewById<TextView>(R.id.mVinConfirm).visibility = View.VISIBLE
            } else if (s.isEmpty()) {
                findViewById<TextView>(R.id.mInfoTxt).text =
                    StringUtils.getString(R.string.add_customer_car_hint)
                findViewById<TextView>(R.id.mVinConfirm).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.mInfoTxt).text = "当前输入了${s.length}位"
                findViewById<TextView>(R.id.mVinConfirm).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Forwards the scanned VIN; the event index is passed on but not used by onIdentify.
     */
    @BusUtils.Bus(tag = "VIN_OCR")
    fun onIdentify(event: VinEvent) {
        onIdentify(event.data, event.index)
    }

    @BusUtils.Bus(tag = "PLATE_OCR")
    fun onIdentifyPlate(event: PlateEvent) {
        // The plate field has no length filter, so the scanned text is set in full.
        mHeaderView.findViewById<EditText>(R.id.mTrailerNumber).setText(event.plate)
    }

    override fun onIdentify(data: VinIdentifyResp.Data?, currentIndex: Int) {
        // Null data leaves the field unchanged; otherwise setText runs through the 17-character
        // filter and updates the counter via mVinListener.
        if (data != null) {
            mHeaderView.findViewById<EditText>(R.id.mItemVin).setText(data.vin)
        }
    }

    override fun onVinError(error: VinError, index: Int) {
        val dialog = DialogUtils.getConfirmDialog(
            "车架号异常提醒", error.errMsg,
            "正确",
            object : DialogBtnClickListener<EnsureDialog> {
                // Confirming the VIN as correct asks the presenter to identify it again with the
                // same vin and index through identifyVinAvoid.
                override fun onBtnClick(dialog: EnsureDialog?, buttonIndex: Int, extra: Any?) {
                    dialog?.dismiss()
                    mPresenter.identifyVinAvoid(mActivity, error.vin, index)
                }
            },
            "不正确",
            object : DialogBtnClickListener<EnsureDialog> {
                // Only closes the dialog; the VIN field keeps its value.
                override fun onBtnClick(dialog: EnsureDialog?, buttonIndex: Int, extra: Any?) {
                    dialog?.dismiss()
                }
            }
        )
        dialog?.showInActivity(this)
    }

    override fun onSearchResult(result: BatchEntryCarListResp?) {
        val list = result?.data
        // A null response, null data and an empty list all count as no match: the header label and
        // a notification dialog both report it, and an earlier mCarInfo is kept.
        if (list.isNullOrEmpty()) {
            mHeaderView.findViewById<TextView>(R.id.mDescTxt).text = "没有搜索到车辆"
            DialogUtils.getNotificationDialog("没有搜索到车辆", object :
                DialogBtnClickListener<NotificationDialog> {
                override fun onBtnClick(dialog: NotificationDialog, buttonIndex: Int, extra: Any?) {
                    dialog.dismiss()
                }
            })?.showInActivity(this)
        } else {
            // Only the first match is used; any others are ignored.
            mCarInfo = list[0]
            // Builds three lines of plate, VIN and entry time; a null field is concatenated as the
            // text "null".
            SpanUtils.with(mHeaderView.findViewById<TextView>(R.id.mDescTxt))
                .appendLine("车牌号码 : " + mCarInfo?.carNumber)
                .appendLine("车架号VIN : " + mCarInfo?.vin)
                .append("入场时间 : " + mCarInfo?.entryTime)
                .create()
        }
    }

    override fun onSuccess() {
        // Posts REFRESH_DATA before finishing so other screens listening on that tag can reload.
        BusUtils.post("REFRESH_DATA")
        ToastUtils.showLong("注销成功")
        finish()
    }
}
