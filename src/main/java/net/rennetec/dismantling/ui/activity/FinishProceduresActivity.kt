/*
 * Final step of a task's procedure: the user attaches images and confirms, and
 * FinishProceduresPresenter checks and submits them against the task id. The id arrives through
 * the TASK_ID extra set by startActivity and is read in doBusiness before the grid is built.
 * mDataList backs the grid; onUpload adds picked images to it and child clicks remove them. On
 * success the screen posts a refresh event, then closes AddProceduresActivity and itself.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_finish_procedures.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.mvp.presenter.FinishProceduresPresenter
import net.rennetec.dismantling.mvp.view.FinishProceduresView
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog

class FinishProceduresActivity : BaseUploadActivity<FinishProceduresPresenter>(),
    FinishProceduresView {

    companion object {

        /**
         * Static entry point, so callers need only the task id. It is stored under TASK_ID, and
         * doBusiness reads it back from there.
         */
        fun startActivity(taskId: String) {
            val bundle = Bundle()
            bundle.putString(TASK_ID,taskId)
            ActivityUtils.startActivity(bundle, FinishProceduresActivity::class.java)
        }

        const val TASK_ID = "TASK_ID"

    }

    /**
     * Stays empty if the activity starts without extras or without TASK_ID. That empty id is still
     * passed to checkData.
     */
    private var mId = ""
    private val mDataList = mutableListOf<ImageEntity>()
    private lateinit var mDataAdapter: ChooseImgAdapter


    override fun bindLayout(): Int {
        return R.layout.activity_finish_procedures
    }

    override fun createPresenter(): FinishProceduresPresenter {
        return FinishProceduresPresenter()
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun doBusiness(bundle: Bundle?) {
        if (bundle != null) {
            mId = bundle.getString(TASK_ID, "")
        }
        initAdapter()
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(mConfirmBtn)
    }

    private fun initAdapter() {
        mDataRv.layoutManager = GridLayoutManager(this, 3)
        mDataAdapter = ChooseImgAdapter(mDataList, false, false, true)
        mDataAdapter.setOnItemChildClickListener { _, _, position ->
            mDataList.removeAt(position)
            mDataAdapter.setList(mDataList)
        }
        // The position indexes mDataList directly. Items that are not the add button preview by
        // displayUrl, not by the local image item the feedback screen uses.
        mDataAdapter.setOnItemClickListener { _, _, position ->
            val item = mDataList[position]
            if (item.isAddBtn) {
                mPresenter.chooseImg(mActivity, 9)
            } else {
                PhotoDialog().showDialog(supportFragmentManager, item.displayUrl,true)
            }
        }
        mDataRv.adapter = mDataAdapter
    }

    override fun onViewClicked(v: View?) {
        if (v != null) {
            when (v.id) {
                R.id.mConfirmBtn -> {
                    mPresenter.checkData(this, mId, mDataList)
                }
            }
        }
    }

    override fun onSuccess() {
        ToastUtils.showShort("核档完成")
        // Posted before the finish calls so that subscribers to REFRESH_DATA can reload. Any open
        // AddProceduresActivity is also closed, so neither screen stays on the back stack.
        BusUtils.post("REFRESH_DATA")
        ActivityUtils.finishActivity(AddProceduresActivity::class.java)
        finish()
    }

    override fun onUpload(localList: ArrayList<ImageEntity>) {
        mDataList.addAll(localList)
        mDataAdapter.setList(mDataList)
    }
}
