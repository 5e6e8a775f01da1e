/*
 * Shows one clue record and, unless opened read-only, lets the user mark it valid or invalid along
 * with edited car details, a trail choice, an address and an expected time. startActivity packs
 * the id and mode into a bundle, and doBusiness reads it back. doBusiness builds the image grid
 * with its inflated header and footer before it asks the presenter for the detail. onGetDetail
 * fills those same views, and handleClue later reads them back to submit. onSuccess posts a
 * refresh event and closes the screen.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton

import androidx.recyclerview.widget.GridLayoutManager

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.BasePickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog

import java.util.Date

import kotlinx.android.synthetic.main.activity_clue_detail.*

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.response.ClueListResp
import net.rennetec.dismantling.mvp.presenter.ClueDetailPresenter
import net.rennetec.dismantling.mvp.view.ClueDetailView
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.widget.CommonInputItem
import net.rennetec.dismantling.widget.CommonItem
import net.rennetec.dismantling.widget.RemarkEditText

class ClueDetailActivity : BaseMvpActivity<ClueDetailPresenter>(), ClueDetailView {

    companion object {
        const val DETAIL_ID = "DETAIL_ID"
        const val IS_DETAIL = "IS_DETAIL"

        /**
         * @description 启动页面
         * @param id 单据编号
         * @param isDetail true:详情，false:处理
         * @return Unit
         */
        fun startActivity(id: String?, isDetail: Boolean) {
            // doBusiness reads these keys back. A null id comes back as the default "", so no
            // detail request is made for it.
            val bundle = Bundle()
            bundle.putString(DETAIL_ID, id)
            bundle.putBoolean(IS_DETAIL, isDetail)
            ActivityUtils.startActivity(bundle, ClueDetailActivity::class.java)
        }
    }

    /**
     * When true, the screen is read-only: the time picker ignores taps, the inputs and radio
     * buttons are disabled, and the button bar is hidden.
     */
    private var isDetail: Boolean = false
    private var mDatePicker: TimePickerView? = null
    /**
     * Both lateinit views are assigned only inside initAdapter. The picker callback and
     * onGetDetail depend on doBusiness having run initAdapter first.
     */
    private lateinit var mFooterView: View
    private lateinit var mHeaderView: View
    /**
     * Stays empty when no id was passed. In that case no detail is fetched, and the empty value is
     * still what handleClue sends.
     */
    private var mDetailId: String = ""

    //数据列表
    private val mDataList: ArrayList<ImageEntity> = arrayListOf()

    //适配器
    private val mDataAdapter: ChooseImgAdapter by lazy {
        ChooseImgAdapter(mDataList, true)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_clue_detail
    }

    override fun createPresenter(): ClueDetailPresenter {
        return ClueDetailPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        initTimePicker()
        setOnClickListener(mSaveBtn)
        setOnClickListener(mConfirmBtn)
    }

    private fun initTimePicker() {
        //选择时间
        mDatePicker = TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                val item: CommonItem = mFooterView.findViewById(R.id.mTimeLay)
                // This formatted text is what handleClue later submits as the time. Until the user
                // picks a new one, the field keeps the expectDate text set in onGetDetail.
                item.rightText = CommonUtils.getFormatTimeByDay(date)
            }
        }).isDialog(true)
            .setTitleText("请选择时间")
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .build()
        CommonUtils.initPickerViewAsDialog(mDatePicker as BasePickerView)
    }


    override fun doBusiness(bundle: Bundle?) {
        initAdapter()
        // A null bundle leaves the defaults in place, an empty id and editable mode, so nothing is
        // loaded and the buttons stay visible.
        bundle?.run {
            mDetailId = getString(DETAIL_ID, "")
            isDetail = getBoolean(IS_DETAIL, false)
        }
        if (!mDetailId.isEmpty()) {
            //获取详情
            mPresenter.getDetail(this, mDetailId)
        }
        // Hiding this layout removes both mSaveBtn and mConfirmBtn, so handleClue cannot be
        // reached in read-only mode.
        if (isDetail) {
            //详情
            mButtonLay.visibility = View.GONE
        }
    }

    /**
     * 初始化适配器
     */
    private fun initAdapter() {
        // The images show three per row, between the inflated header and footer.
        mDataRv.layoutManager = GridLayoutManager(this, 3)
        //添加HeaderView
        mDataAdapter.setHeaderView(getHeaderView())
        //添加FooterView
        mDataAdapter.setFooterView(getFooterView())
        //点击监听
        mDataAdapter.setOnItemClickListener { _, _, position ->
            val imageItem = mDataList[position]
            // Opens the tapped image's displayUrl in a PhotoDialog.
            PhotoDialog().showDialog(supportFragmentManager, imageItem.displayUrl, true)
        }
        mDataRv.adapter = mDataAdapter
    }

    //头布局
    private fun getHeaderView(): View {
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_clue_detail, mDataRv, false)
        mHeaderView.findViewById<CommonItem>(R.id.mUserContact).run {
            setOnClickListener(this)
        }
        return mHeaderView
    }

    //尾布局
    private fun getFooterView(): View {
        mFooterView = LayoutInflater.from(this).inflate(R.layout.footer_clue_detail, mDataRv, false)
        mFooterView.findViewById<CommonItem>(R.id.mTimeLay).run {
            setOnClickListener(this)
        }
        return mFooterView
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mTimeLay -> {
                if (!isDetail) {
                    mDatePicker?.show()
                }
            }
            R.id.mUserContact -> {
                val item: CommonItem = mHeaderView.findViewById(R.id.mUserContact)
                // The dial prompt appears only when the contact text passes the simple mobile
                // check. For any other text the tap does nothing.
                if (RegexUtils.isMobileSimple(item.rightText)) {
                    (DialogUtils.getConfirmDialog(
                        "确认拨打\n${mHeaderView.findViewById<CommonItem>(R.id.mUserContact).rightText}?",
                        object : DialogBtnClickListener<EnsureDialog> {
                            override fun onBtnClick(dialog: EnsureDialog?, arg1: Int, arg2: Any?) {
                                dialog?.dismiss()
                                //拨打手机号
                                val item: CommonItem = mHeaderView.findViewById(R.id.mUserContact)
                                // The number is read again when the user confirms. PhoneUtils.dial
                                // opens the dialer with it rather than placing the call.
                                PhoneUtils.dial(item.rightText)
                            }
                        }))?.showInActivity(this)
                }
            }
            // Confirm marks the clue invalid and save marks it valid. Both first go through the
            // confirmation dialog in handleClue.
            R.id.mConfirmBtn -> {
                handleClue(false)
            }
            R.id.mSaveBtn -> {
                handleClue(true)
            }
        }
    }

    /**
     * isValid chooses the prompt text and is passed as the last argument. All form values are read
     * from the views only when the user confirms, so later edits are included. mStatus2 being
     * checked is sent as the trail flag, which matches how onGetDetail maps needTrail.
     */
    private fun handleClue(isValid: Boolean) {
        (DialogUtils.getConfirmDialog(
            "${if (isValid) "是否将线索设置为有效线索?" else "是否将线索设置为无效线索?"}",
            object : DialogBtnClickListener<EnsureDialog> {
                override fun onBtnClick(dialog: EnsureDialog?, arg1: Int, arg2: Any?) {
                    dialog?.dismiss()
                    mPresenter.handleClue(
                        this@ClueDetailActivity, mDetailId,
                        mHeaderView.findViewById<CommonInputItem>(R.id.mCarNumber).inputText,
                        mHeaderView.findViewById<CommonInputItem>(R.id.mCarBrand).inputText,
                        mFooterView.findViewById<RadioButton>(R.id.mStatus2).isChecked,
                        mFooterView.findViewById<RemarkEditText>(R.id.mCarAddress).remarks,
                        mFooterView.findViewById<CommonItem>(R.id.mTimeLay).rightText,
                        isValid
                    )
                }
            }))?.showInActivity(this)
    }

    /**
     * A null detail leaves the form unchanged. Each field is set and then locked or unlocked
     * according to isDetail.
     */
    override fun onGetDetail(detail: ClueListResp.Data?) {
        //回显
        detail?.run {
            mHeaderView.findViewById<CommonItem>(R.id.mUserName).rightText = name
            mHeaderView.findViewById<CommonItem>(R.id.mUserContact).rightText = contact
            mHeaderView.findViewById<CommonInputItem>(R.id.mCarNumber).run {
                inputText = carNumber
                setInputEnable(!isDetail)
            }
            mHeaderView.findViewById<CommonInputItem>(R.id.mCarBrand).run {
                inputText = brandModel
                setInputEnable(!isDetail)
            }
            // Clearing first means a repeated detail callback replaces the images instead of
            // appending duplicates.
            mDataList.clear()
            images.forEach { image ->
                mDataList.add(ImageEntity(image))
            }
            mDataAdapter.setList(mDataList)
            // The two radio buttons mirror needTrail. For example, needTrail = false checks
            // mStatus1 and unchecks mStatus2.
            mFooterView.findViewById<RadioButton>(R.id.mStatus1).run {
                isChecked = !needTrail
                isEnabled = !isDetail
            }
            mFooterView.findViewById<RadioButton>(R.id.mStatus2).run {
                isChecked = needTrail
                isEnabled = !isDetail
            }
            mFooterView.findViewById<RemarkEditText>(R.id.mCarAddress).run {
                remarks = trailAddress
                setEditable(!isDetail)
            }
            // expectDate is shown as received, without reformatting through getFormatTimeByDay.
            mFooterView.findViewById<CommonItem>(R.id.mTimeLay).rightText = expectDate
        }
    }

    override fun onSuccess() {
        // Any receiver registered with BusUtils for the "REFRESH_DATA" tag is notified before this
        // screen finishes.
        BusUtils.post("REFRESH_DATA")
        ToastUtils.showLong("操作成功")
        finish()
    }


}
