/*
 * Shows a vehicle's details and three photo grids (pre, destruction, and a main data grid whose
 * header hosts the other two), and lets the user add, clear or view photos before handing
 * everything to the presenter. doBusiness reads the launch extras, builds all adapters and then
 * asks the presenter for data. The presenter answers through onGetDetail and the onGet…List
 * callbacks, which fill the lists. Picking images goes through mPresenter.chooseImg, and the
 * result returns in onUpload, which uses the shared uploadIndex set by the last tap to decide
 * which list receives it. The three lists are owned here, mutated in place, and passed to
 * checkData on confirm.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_add_replenish.*
import kotlinx.android.synthetic.main.header_add_replenish.view.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.response.ReplenishDetailResp
import net.rennetec.dismantling.mvp.presenter.AddReplenishPresenter
import net.rennetec.dismantling.mvp.view.AddReplenishView
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog

class AddReplenishActivity : BaseUploadActivity<AddReplenishPresenter>(), AddReplenishView {

    companion object {
        const val HANDLER_ID = "HANDLER_ID"
        const val IS_DETAIL = "IS_DETAIL"
        const val IS_BATCH = "IS_BATCH"

        /**
         * Puts the three extras read back in doBusiness; isDetail only hides the button row, while
         * isBatch is forwarded unchanged to getData.
         */
        fun startActivity(handlerId: String?, isDetail: Boolean = false, isBatch: Boolean = false) {
            ActivityUtils.startActivity(Bundle().apply {
                putString(HANDLER_ID, handlerId)
                putBoolean(IS_DETAIL, isDetail)
                putBoolean(IS_BATCH, isBatch)
            }, AddReplenishActivity::class.java)
        }
    }

    /**
     * Target grid for the next onUpload: 0 is mPreList, 1 is mDestructionList, 2 is mDataList.
     * Each tap sets it just before chooseImg, so a result always goes to the grid last tapped; it
     * keeps that value afterwards.
     */
    private var uploadIndex = 0

    override fun bindLayout(): Int {
        return R.layout.activity_add_replenish
    }

    override fun createPresenter(): AddReplenishPresenter {
        return AddReplenishPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // Both clicks are routed by view id in onViewClicked.
        setOnClickListener(mCancelBtn)
        setOnClickListener(mConfirmBtn)
    }

    /**
     * Each list is handed to its adapter at construction and later mutated directly here, so every
     * change is followed by setList to redraw that grid.
     */
    private val mDataList = ArrayList<ImageEntity>()
    private val mPreList = ArrayList<ImageEntity>()
    private val mDestructionList = ArrayList<ImageEntity>()
    /**
     * Stays empty when the extra is missing; it is sent to both getData and checkData.
     */
    private var mDetailId: String = ""
    private var isDetail: Boolean = false
    private var isBatch: Boolean = false

    override fun doBusiness(bundle: Bundle?) {
        bundle?.run {
            mDetailId = getString(HANDLER_ID, "")
            isDetail = getBoolean(IS_DETAIL, false)
            isBatch = getBoolean(IS_BATCH, false)
        }
        // Must run before getData, because the presenter callbacks call setList on the lateinit
        // adapters, and touching them uninitialized throws UninitializedPropertyAccessException.
        initAdapter()
        if (isDetail) {
            // Hiding the row removes cancel and confirm, so a detail view can't submit; image taps
            // stay active.
            mButtonLay.visibility = View.GONE
        }
        mPresenter.getData(this, mDetailId, isBatch)
    }

    private lateinit var mDataAdapter: ChooseImgAdapter

    /**
     * Inflating against mDataRv with attachToRoot false gives RecyclerView layout params without
     * attaching the view. As a side effect it creates mPreAdapter and mDestructionAdapter, so
     * those exist only after initAdapter has run.
     */
    private fun getHeaderView(): View {
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_add_replenish, mDataRv, false)
        initPreAdapter()
        initDestructionAdapter()
        return mHeaderView
    }

    private lateinit var mHeaderView: View

    private lateinit var mPreAdapter: ChooseImgAdapter

    private fun initPreAdapter() {
        mHeaderView.mPreRv.layoutManager = GridLayoutManager(this, 3)
        mPreAdapter = ChooseImgAdapter(mPreList, false)
        // Child click on a special slot clears its image and upload URL but keeps the slot in the
        // grid; any other item is removed outright.
        mPreAdapter.setOnItemChildClickListener { _, _, position ->
            val imageEntity = mPreList[position]
            if (imageEntity.isSpecial) {
                imageEntity.apply {
                    this.imageItem = null
                    uploadUrl = ""
                }
                mPreList[position] = imageEntity
            } else {
                mPreList.removeAt(position)
            }
            mPreAdapter.setList(mPreList)
        }
        // An empty special slot opens the picker for that one entity; the add-button item opens a
        // multi-image pick; anything else with a display URL opens the full-size PhotoDialog.
        mPreAdapter.setOnItemClickListener { _, _, position ->
            val imageEntity: ImageEntity = mPreList[position]
            if (imageEntity.isSpecial) {
                if (StringUtils.isEmpty(imageEntity.displayUrl)) {//可上传
                    uploadIndex = 0
                    mPresenter.chooseImg(mActivity, imageEntity)
                } else {
                    PhotoDialog().showDialog(supportFragmentManager, imageEntity.displayUrl, true)
                }
            } else {
                if (imageEntity.isAddBtn) {
                    uploadIndex = 0
                    mPresenter.chooseImg(mActivity, 9)
                } else {
                    PhotoDialog().showDialog(supportFragmentManager, imageEntity.displayUrl, true)
                }
            }
        }
        mHeaderView.mPreRv.adapter = mPreAdapter
    }

    private lateinit var mDestructionAdapter: ChooseImgAdapter

    private fun initDestructionAdapter() {
        mHeaderView.mDestructionRv.layoutManager = GridLayoutManager(this, 3)
        mDestructionAdapter = ChooseImgAdapter(mDestructionList, false)
        // Same clear-or-remove rule as the pre grid, applied to mDestructionList.
        mDestructionAdapter.setOnItemChildClickListener { _, _, position ->
            val imageEntity = mDestructionList[position]
            if (imageEntity.isSpecial) {
                imageEntity.apply {
                    this.imageItem = null
                    uploadUrl = ""
                }
                mDestructionList[position] = imageEntity
            } else {
                mDestructionList.removeAt(position)
            }
            mDestructionAdapter.setList(mDestructionList)
        }
        // Same tap routing as the pre grid, but it marks uploadIndex 1 so onUpload fills
        // mDestructionList.
        mDestructionAdapter.setOnItemClickListener { _, _, position ->
            val imageEntity: ImageEntity = mDestructionList[position]
            if (imageEntity.isSpecial) {
                if (StringUtils.isEmpty(imageEntity.displayUrl)) {//可上传
                    uploadIndex = 1
                    mPresenter.chooseImg(mActivity, imageEntity)
                } else {
                    PhotoDialog().showDialog(supportFragmentManager, imageEntity.displayUrl, true)
                }
            } else {
                if (imageEntity.isAddBtn) {
                    uploadIndex = 1
                    mPresenter.chooseImg(mActivity, 9)
                } else {
                    PhotoDialog().showDialog(supportFragmentManager, imageEntity.displayUrl, true)
                }
            }
        }
        mHeaderView.mDestructionRv.adapter = mDestructionAdapter
    }

    private fun initAdapter() {
        mDataRv.run {
            layoutManager = GridLayoutManager(this@AddReplenishActivity, 3)

            // The header is built here, so this one adapter setup also prepares both header grids;
            // its listeners act on mDataList and mark uploadIndex 2.
            mDataAdapter = ChooseImgAdapter(mDataList, false).apply {
                setHeaderView(this@AddReplenishActivity.getHeaderView())
                setOnItemChildClickListener { _, _, position ->
                    val imageEntity = mDataList[position]
                    if (imageEntity.isSpecial) {
                        imageEntity.apply {
                            this.imageItem = null
                            uploadUrl = ""
                        }
                        mDataList[position] = imageEntity
                    } else {
                        mDataList.removeAt(position)
                    }
                    mDataAdapter.setList(mDataList)
                }
                setOnItemClickListener { _, _, position ->
                    val imageEntity: ImageEntity = mDataList[position]
                    if (imageEntity.isSpecial) {
                        if (StringUtils.isEmpty(imageEntity.displayUrl)) {//可上传
                            uploadIndex = 2
                            mPresenter.chooseImg(mActivity, imageEntity)
                        } else {
                            PhotoDialog().showDialog(supportFragmentManager, imageEntity.displayUrl, true)
                        }
                    } else {
                        if (imageEntity.isAddBtn) {
                            uploadIndex = 2
                            mPresenter.chooseImg(mActivity, 9)
                        } else {
                            PhotoDialog().showDialog(supportFragmentManager, imageEntity.displayUrl, true)
                        }
                    }
                }
            }
            adapter = mDataAdapter
        }
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mCancelBtn -> {
                finish()
            }
            R.id.mConfirmBtn -> {
                // Validation and submission happen in the presenter, which calls onSuccess when
                // done. mDetailData is still null if confirm is tapped before onGetDetail has
                // arrived.
                mPresenter.checkData(this, mDetailId, mDataList, mPreList, mDestructionList, mDetailData)
            }
        }
    }

    override fun onSuccess() {
        // Posts the refresh tag so subscribers can reload before this screen closes.
        BusUtils.post("REFRESH_DATA")
        ToastUtils.showLong("操作成功")
        finish()
    }

    override fun onGetDetail(detail: ReplenishDetailResp.Data?) {
        // Kotlin string templates print the text "null" for a null detail or field, so missing
        // data shows as that word rather than blank.
        SpanUtils.with(mCarDesc)
                .appendLine("车辆品牌 : ${detail?.brand}")
                .appendLine("车牌号 : ${detail?.carNumber}")
                .appendLine("入场时间 : ${detail?.entryTime}")
                .appendLine("车辆编号 : ${detail?.carCode}")
                .append("仓库位置 : ${detail?.wareHouseString}")
                .create()
        // Kept only to be passed to checkData on confirm.
        mDetailData = detail
    }

    override fun onGetPreList(imageList: List<ImageEntity>) {
        // Inserting at index 0 puts server images ahead of anything already in the list; for
        // example, [A] with addAll(0, [X, Y]) becomes [X, Y, A].
        mPreList.addAll(0, imageList)
        mPreAdapter.setList(mPreList)
    }

    override fun onGetDestructionList(destructionList: List<ImageEntity>) {
        mDestructionList.addAll(0, destructionList)
        mDestructionAdapter.setList(mDestructionList)
    }

    override fun onGetProceduresList(proceduresList: List<ImageEntity>) {
        mDataList.addAll(0, proceduresList)
        mDataAdapter.setList(mDataList)
    }

    private var mDetailData: ReplenishDetailResp.Data? = null

    /**
     * A single special item replaces the slot whose field matches; if none matches, the list is
     * left unchanged but still redrawn. A single ordinary item, or any batch, is appended. For
     * example, uploadIndex 1 with two new images appends both to the end of mDestructionList.
     */
    override fun onUpload(localList: ArrayList<ImageEntity>) {
        when (uploadIndex) {
            0 -> {
                if (localList.size == 1) {
                    val newItem = localList[0]
                    if (newItem.isSpecial) {
                        for (it in mPreList) {
                            if (newItem.field == it.field) {
                                // Setting an element is not a structural change, so the for-each
                                // iterator doesn't throw; break stops at the first matching field.
                                mPreList[mPreList.indexOf(it)] = newItem
                                break
                            }
                        }
                    } else {
                        mPreList.addAll(localList)
                    }
                } else {
                    mPreList.addAll(localList)
                }
                mPreAdapter.setList(mPreList)
            }
            1 -> {
                // Same replace-or-append rule as case 0, applied to the destruction grid.
                if (localList.size == 1) {
                    val newItem = localList[0]
                    if (newItem.isSpecial) {
                        for (it in mDestructionList) {
                            if (newItem.field == it.field) {
                                mDestructionList[mDestructionList.indexOf(it)] = newItem
                                break
                            }
                        }
                    } else {
                        mDestructionList.addAll(localList)
                    }
                } else {
                    mDestructionList.addAll(localList)
                }
                mDestructionAdapter.setList(mDestructionList)
            }
            2 -> {
                // Same rule for the main data grid, which is redrawn through mDataAdapter together
                // with its header.
                if (localList.size == 1) {
                    val newItem = localList[0]
                    if (newItem.isSpecial) {
                        for (it in mDataList) {
                            if (newItem.field == it.field) {
                                mDataList[mDataList.indexOf(it)] = newItem
                                break
                            }
                        }
                    } else {
                        mDataList.addAll(localList)
                    }
                } else {
                    mDataList.addAll(localList)
                }
                mDataAdapter.setList(mDataList)
            }
        }
    }

}
