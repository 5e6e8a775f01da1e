/*
 * Records how one vehicle is dismantled, in either an editable mode or a read-only detail mode
 * chosen by the launch extras. On start it asks the presenter for the car info and, when editable,
 * the part list. The car info then triggers a detail request, whose result fills the header, photo
 * grid, storage location, dismantling type, sale type, parts and remark. The chosen dismantling
 * type decides whether the part list is rebuilt from a JSON snapshot or emptied. Confirm either
 * opens a share dialog or hands every form value to the presenter, and success posts a refresh
 * event and closes the screen.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.ClickListDialog
import com.google.gson.reflect.TypeToken
import com.hjq.bar.TitleBar
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.response.CarInfoResp
import net.rennetec.dismantling.data.response.CarPartListResp
import net.rennetec.dismantling.data.response.ChooseDismantlingDetailResp
import net.rennetec.dismantling.mvp.presenter.ChooseDismantlingPresenter
import net.rennetec.dismantling.mvp.view.ChooseDismantlingView
import net.rennetec.dismantling.ui.adapter.AddInboundAdapter
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.ui.dialog.ShareDialog
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.widget.CommonInputItem
import net.rennetec.dismantling.widget.CommonItem
import net.rennetec.dismantling.widget.RemarkEditText

class ChooseDismantlingActivity : BaseUploadActivity<ChooseDismantlingPresenter>(),
    ChooseDismantlingView {
    companion object {
        const val DETAIL_ID = "DETAIL_ID"
        const val IS_DETAIL = "IS_DETAIL"
        const val IS_BATCH = "IS_BATCH"
        /**
         * Packs the id and both flags into the Bundle that doBusiness reads back. isDetail makes
         * the screen read-only, while isBatch is only forwarded to the presenter's getData.
         */
        fun startActivity(handlerId: String?, isDetail: Boolean = false, isBatch: Boolean = false) {
            val bundle = Bundle()
            bundle.putString(DETAIL_ID, handlerId)
            bundle.putBoolean(IS_DETAIL, isDetail)
            bundle.putBoolean(IS_BATCH, isBatch)
            ActivityUtils.startActivity(bundle, ChooseDismantlingActivity::class.java)
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_choose_dismantling
    }

    /**
     * Header and footer are assigned inside initAdapter during doBusiness, before any presenter
     * callback or click can read them.
     */
    private lateinit var mHeaderView: View
    private lateinit var mFooterView: View
    private lateinit var mDataAdapter: AddInboundAdapter
    private lateinit var mImgAdapter: ChooseImgAdapter
    private var isDetail: Boolean = false
    private var isBatch: Boolean = false
    private var mDetailId: String = ""
    private val mDataList = arrayListOf<CarPartListResp.Data>()
    /**
     * Snapshot of the last part list passed to onGetPartList. While it is empty, changePartVisible
     * does nothing.
     */
    private var mOriginListJson: String = ""
    private var mData: CarInfoResp.Data? = null
    private var mType: OptionEntity? = null
    private var mImgList = arrayListOf<ImageEntity>()

    override fun createPresenter(): ChooseDismantlingPresenter {
        return ChooseDismantlingPresenter()
    }

    override fun initTitle() {
        findViewById<TitleBar>(R.id.mTitleLay).setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(findViewById<TextView>(R.id.mConfirmBtn))
        setOnClickListener(findViewById<TextView>(R.id.mCancelBtn))
    }

    override fun doBusiness(bundle: Bundle?) {
        if (bundle != null) {
            isDetail = bundle.getBoolean(IS_DETAIL, false)
            mDetailId = bundle.getString(DETAIL_ID, "")
            isBatch = bundle.getBoolean(IS_BATCH, false)
        }
        // The flags must be read first, because the adapter, header and footer are built according
        // to isDetail.
        initAdapter()
        if (isDetail) {
            findViewById<TextView>(R.id.mCancelBtn).visibility = View.GONE
            findViewById<TextView>(R.id.mConfirmBtn).text = "分享拆解单"
        } else {
            // In detail mode no separate part list is fetched; the parts come from
            // dismantleModel.partList in onGeDetail.
            mPresenter.getPartList(this)
        }
        mPresenter.getCarInfo(this, mDetailId)
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.mDataRv).layoutManager = LinearLayoutManager(this)
        mDataAdapter = AddInboundAdapter(mDataList, isDetail)
        mDataAdapter.setHeaderView(getHeaderView())
        mDataAdapter.setFooterView(getFooterView())
        findViewById<RecyclerView>(R.id.mDataRv).adapter = mDataAdapter
    }

    private fun getHeaderView(): View {
        mHeaderView = LayoutInflater.from(this)
            .inflate(
                R.layout.header_choose_dismantling,
                findViewById(R.id.mDataRv),
                false
            )
        setOnClickListener(mHeaderView.findViewById<CommonItem>(R.id.mDismantlingType))
        //初始化头布局
        if (isDetail) {
            // The dismantling type item still gets a click listener in detail mode, but
            // onViewClicked ignores that click.
            mHeaderView.findViewById<CommonInputItem>(R.id.mCarLocation).setInputEnable(false)
            mHeaderView.findViewById<RadioButton>(R.id.mStatus1).isEnabled = false
            mHeaderView.findViewById<RadioButton>(R.id.mStatus2).isEnabled = false
            mHeaderView.findViewById<RadioButton>(R.id.mStatus3).isEnabled = false
        }
        return mHeaderView
    }

    private fun getFooterView(): View {
        mFooterView = LayoutInflater.from(this)
            .inflate(
                R.layout.footer_choose_dismantling,
                findViewById(R.id.mDataRv),
                false
            )
        // Remarks can be edited only in edit mode.
        mFooterView.findViewById<RemarkEditText>(R.id.mRemarkLay).setEditable(!isDetail)
        return mFooterView
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mCancelBtn -> {
                //返回
                finish()
            }
            R.id.mConfirmBtn -> {
                // mData is nullable and stays null until the car info arrives, so the share dialog
                // can receive null.
                if (isDetail) {
                    ShareDialog().showDialog(supportFragmentManager, mData)
                } else {
                    //保存
                    mPresenter.checkData(
                        this,
                        mData,
                        mHeaderView.findViewById<CommonInputItem>(R.id.mCarLocation).getInputText(),
                        mType,
                        mHeaderView.findViewById<RadioGroup>(R.id.mSearchGroup).checkedRadioButtonId,
                        mDataList,
                        mFooterView.findViewById<RemarkEditText>(R.id.mRemarkLay).getRemarks()
                    )
                }

            }
            // The presenter answers with onDismantlingType, which shows the list of choices.
            R.id.mDismantlingType -> {
                if (!isDetail) {
                    mPresenter.getType()
                }
            }
        }
    }

    /**
     * Codes "1" and "3" rebuild the list by deserializing the snapshot, which yields fresh objects
     * as they were when the list was received. Code "2", a null type and any other code empty the
     * list. For example, choosing "2" and then "1" brings the full list back, because the snapshot
     * itself is never cleared here.
     */
    private fun changePartVisible() {
        if (StringUtils.isEmpty(mOriginListJson)) return
        when (mType?.code) {
            "1" -> {
                mDataList.clear()
                mDataList.addAll(
                    GsonUtils.fromJson(
                        mOriginListJson,
                        object : TypeToken<List<CarPartListResp.Data>>() {}.type
                    )
                )
            }
            "3" -> {
                mDataList.clear()
                mDataList.addAll(
                    GsonUtils.fromJson(
                        mOriginListJson,
                        object : TypeToken<List<CarPartListResp.Data>>() {}.type
                    )
                )
            }
            "2" -> {
                mDataList.clear()
            }
            else -> {
                mDataList.clear()
            }
        }
        mDataAdapter.setList(mDataList)
    }

    /**
     * Drops the sticky "ADD_CHOOSE_DISMANTLING" event, keeps the car info, and requests the
     * dismantling detail for its id together with the batch flag.
     */
    fun onGetData(detail: CarInfoResp.Data) {
        BusUtils.removeSticky("ADD_CHOOSE_DISMANTLING")
        mData = detail
        mPresenter.getData(this, mData?.id, isBatch)
    }

    override fun onGetCarInfo(data: CarInfoResp.Data?) {
        if (data != null) {
            onGetData(data)
        }
    }

    /**
     * The five header fields come from the stored car info mData, not from detail.
     */
    override fun onGeDetail(detail: ChooseDismantlingDetailResp.Data?) {
        //品牌
        mHeaderView.findViewById<CommonItem>(R.id.mCarBrand).setRightText(mData?.brand)
        //车牌号
        mHeaderView.findViewById<CommonItem>(R.id.mCarNumber).setRightText(mData?.carNumber)
        //vin
        mHeaderView.findViewById<CommonItem>(R.id.mCarVin).setRightText(mData?.vin)
        //领取时间
        mHeaderView.findViewById<CommonItem>(R.id.mTimeLay).setRightText(mData?.entryTime)
        //码牌
        mHeaderView.findViewById<CommonItem>(R.id.mCarCode).setRightText(mData?.carCode)
        // Images are replaced only when the new list is non-empty, so an empty result keeps the
        // photos already shown. A new grid adapter is still built on every call.
        if (!detail?.preHandle?.imageList.isNullOrEmpty()) {
            mImgList.clear()
            mImgList.addAll(detail?.preHandle?.imageList!!)
        }
        mHeaderView.findViewById<RecyclerView>(R.id.mCarImg).layoutManager =
            GridLayoutManager(this, 3)
        mImgAdapter = ChooseImgAdapter(mImgList, true)
        mImgAdapter.setOnItemClickListener { _, _, position ->
            //查看大图
            val imageItem = mImgList[position]
            PhotoDialog().showDialog(
                supportFragmentManager,
                imageItem.displayUrl,
                isImg = true
            )
        }
        mHeaderView.findViewById<RecyclerView>(R.id.mCarImg).adapter = mImgAdapter

        // changePartVisible runs here on the current snapshot, which may be the one from
        // getPartList. onGetPartList below then swaps in the saved parts and filters them again,
        // so the final list follows the saved type. If the saved list is null, the earlier
        // filtered list stays.
        if (detail?.dismantleModel != null) {
            //存放位置
            mHeaderView.findViewById<CommonInputItem>(R.id.mCarLocation)
                .setInputText(detail.dismantleModel?.warehouse)
            //拆解方式
            mType = detail.dismantleModel?.typeEntity
            mHeaderView.findViewById<CommonItem>(R.id.mDismantlingType).setRightText(mType?.name)
            changePartVisible()
            // saleType "A", "B" and "C" check mStatus1, mStatus2 and mStatus3 respectively. Any
            // other value leaves all three unchecked.
            mHeaderView.findViewById<RadioButton>(R.id.mStatus1).isChecked =
                detail.dismantleModel?.saleType == "A"

            mHeaderView.findViewById<RadioButton>(R.id.mStatus2).isChecked =
                detail.dismantleModel?.saleType == "B"
            mHeaderView.findViewById<RadioButton>(R.id.mStatus3).isChecked =
                detail.dismantleModel?.saleType == "C"

            onGetPartList(detail.dismantleModel?.partList)
            mFooterView.findViewById<RemarkEditText>(R.id.mRemarkLay)
                .setRemarks(detail.dismantleModel?.remark)
        }
    }

    /**
     * A null list is ignored. Otherwise the list is saved as the JSON snapshot before it is shown,
     * and then filtered by the current type. For example, with type "2" the parts are shown and
     * immediately cleared, yet the snapshot survives for a later switch to "1".
     */
    override fun onGetPartList(partList: List<CarPartListResp.Data>?) {
        if (partList != null) {
            mOriginListJson = GsonUtils.toJson(partList)
            mDataList.clear()
            mDataList.addAll(partList)
            mDataAdapter.setList(mDataList)
            changePartVisible()
        }
    }

    override fun onUpload(localList: ArrayList<ImageEntity>) {
    }

    /**
     * The "REFRESH_DATA" event is posted before finish, so any subscriber is told before this
     * screen closes.
     */
    override fun onSuccess() {
        ToastUtils.showLong("操作完成")
        BusUtils.post("REFRESH_DATA")
        finish()
    }

    override fun onDismantlingType(list: List<OptionEntity>?) {
        val listDialog = DialogUtils.getListDialog("选择拆解方式", list, object : ClickListDialog.OnItemClickListener {
            override fun onItemClick(dialog: ClickListDialog?, position: Int, data: Any?) {
                dialog?.dismiss()
                // The dialog's data item is cast straight to OptionEntity. The new type name is
                // shown, and the part list is filtered again at once.
                mType = data as OptionEntity
                findViewById<CommonItem>(R.id.mDismantlingType).setRightText(mType?.name)
                changePartVisible()
            }
        })
        listDialog?.showInActivity(this)
    }
}
