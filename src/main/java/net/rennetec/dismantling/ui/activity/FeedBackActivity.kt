/*
 * Collects feedback: a contact number, a remark and a grid of picked images, which go to
 * FeedBackPresenter for checking and submission. doBusiness builds the grid over mLocalList, which
 * this activity owns and changes, and the adapter redraws it through setList. Picked images arrive
 * through onUpload, and the presenter reports completion through onSuccess, which closes the
 * screen.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_feed_back.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.mvp.presenter.FeedBackPresenter
import net.rennetec.dismantling.mvp.view.FeedBackView
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog

class FeedBackActivity : BaseUploadActivity<FeedBackPresenter>(), FeedBackView {

    /**
     * The only list behind both the grid and the submission. Taps index it by adapter position, so
     * grid rows and list entries must stay aligned.
     */
    private val mLocalList = mutableListOf<ImageEntity>()

    private lateinit var mDataAdapter: ChooseImgAdapter

    override fun bindLayout(): Int {
        return R.layout.activity_feed_back
    }

    override fun createPresenter(): FeedBackPresenter {
        return FeedBackPresenter()
    }


    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun doBusiness(bundle: Bundle?) {
        initAdapter()
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(mConfirmBtn)
    }


    private fun initAdapter() {
        mDataRv.layoutManager = GridLayoutManager(this, 3)
        mDataAdapter = ChooseImgAdapter(mLocalList)
        // A child click removes that image from the list, then passes the list back so the grid
        // redraws.
        mDataAdapter.setOnItemChildClickListener { _, _, position ->
            mLocalList.removeAt(position)
            mDataAdapter.setList(mLocalList)
        }
        mDataAdapter.setOnItemClickListener { _, _, position ->
            val item = mLocalList[position]
            // An add-button item opens the picker through the presenter. Any other item opens a
            // preview of its local image.
            if (item.isAddBtn) {
                mPresenter.chooseImg(mActivity, 9)
            } else {
                PhotoDialog().showDialog(supportFragmentManager, item.imageItem)
            }
        }
        mDataRv.adapter = mDataAdapter
    }

    override fun onViewClicked(v: View?) {
        if (v != null) {
            when (v.id) {
                R.id.mConfirmBtn -> {
                    val phoneNumber = mContactLay.inputText
                    val content = mRemarkLay.getRemarks()
                    mPresenter.checkData(this, mLocalList, phoneNumber, content)
                }
            }
        }
    }

    override fun onSuccess() {
        ToastUtils.showShort("感谢您的反馈")
        finish()
    }

    /**
     * Needs initAdapter to have run first, because mDataAdapter is lateinit and would throw if
     * read before that. New images are added after the existing ones.
     */
    override fun onUpload(localList: ArrayList<ImageEntity>) {
        mLocalList.addAll(localList)
        mDataAdapter.setList(mLocalList)
    }
}
