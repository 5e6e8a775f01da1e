/*
 * Shows the return-car entries that arrive through a sticky bus event and lets the user attach
 * images to each entry and submit it. onGetList fills mDataList, and the adapter shows that list.
 * Choosing images for a row records the row in mCurrentIndex, and onUpload later adds the images
 * to that row. A row's button opens a confirm dialog and hands the entry and its position to the
 * presenter. onSuccess then removes that position and closes the screen once the list is empty.
 * onGetList and onUpload use mDataAdapter, so they rely on initAdapter having run from doBusiness.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.coder.zzq.smartshow.dialog.NotificationDialog
import com.hjq.bar.TitleBar
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.AddReturnCarEntity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.interfaces.IFinishListener
import net.rennetec.dismantling.interfaces.ISelectListener
import net.rennetec.dismantling.mvp.presenter.AddReturnCarPresenter2
import net.rennetec.dismantling.mvp.view.AddReturnCarView2
import net.rennetec.dismantling.ui.adapter.AddReturnCarAdapter
import net.rennetec.dismantling.utils.DialogUtils

class AddReturnCarActivity2 : BaseUploadActivity<AddReturnCarPresenter2>() , AddReturnCarView2 {

    /**
     * Row whose image picker was opened last. onUpload gets no position, so this value decides
     * which entry receives the images.
     */
    private var mCurrentIndex = 0

    private lateinit var mDataAdapter : AddReturnCarAdapter
    /**
     * The adapter holds this same list, so click positions and the index given to onSuccess all
     * point into it.
     */
    private val mDataList = ArrayList<AddReturnCarEntity>()

    override fun bindLayout(): Int {
        return R.layout.activity_add_return_car2
    }

    override fun createPresenter(): AddReturnCarPresenter2 = AddReturnCarPresenter2()


    override fun initTitle() {
        val mTitleLay : TitleBar = findViewById(R.id.mTitleLay)
        mTitleLay.setOnTitleBarListener(this)
    }


    override fun initView(savedInstanceState: Bundle?, contentView: View?) {

    }

    override fun doBusiness(bundle: Bundle?) {
        initAdapter()
    }

    /**
     * Connects the adapter's image-choice and all-closed callbacks to the presenter and to this
     * screen's dialogs.
     */
    private fun initAdapter() {
        val mDataRv : RecyclerView = findViewById(R.id.mDataRv)
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = AddReturnCarAdapter(mDataList,
            object : ISelectListener<Int>{
                override fun onChoose(index: Int) {
                    // This must be stored before chooseImg, because the picked images come back
                    // later through onUpload.
                    mCurrentIndex = index
                    mPresenter.chooseImg(this@AddReturnCarActivity2 , 9)
                }
                override fun onCancel() {}
            },
            object : IFinishListener{
                // Closing the notification dialog by its button also finishes the activity.
                override fun onFinish() {
                    //关闭界面
                    DialogUtils.getNotificationDialog("所有退车单已关闭"
                        ,object : DialogBtnClickListener<NotificationDialog>{
                            override fun onBtnClick(dialog: NotificationDialog, index: Int, extra: Any?) {
                                dialog.dismiss()
                                finish()
                            }
                        })?.showInActivity(this@AddReturnCarActivity2)
                }
            })
        mDataAdapter.setOnItemChildClickListener(object : OnItemChildClickListener{

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The entry and its position are read at click time. The position goes to
                // checkData so the presenter can report the same index back to onSuccess.
                val data = mDataList[position]
                when(view.id){
                    R.id.mItemBtn->{
                        // The message includes the entry's carList size, so an entry with 3 cars
                        // shows 3.
                        DialogUtils.getConfirmDialog("您确定要申请退车吗?\n退车数量 : ${data.carList.size}"
                            +"\n退车类型 : 仅退车"
                            ,object : DialogBtnClickListener<EnsureDialog>{
                                override fun onBtnClick(dialog: EnsureDialog?, index: Int, extra: Any?) {
                                    dialog?.dismiss()

                                    mPresenter.checkData(this@AddReturnCarActivity2 , data , position)
                                }
                            })?.showInActivity(this@AddReturnCarActivity2)
                    }
                }
            }
        })
        mDataRv.adapter = mDataAdapter
    }

    @BusUtils.Bus(tag = "ADD_RETURN_CAR_LIST", sticky = true)
    fun onGetList(list : List<AddReturnCarEntity>){
        // Removing the sticky event stops the same list from being delivered again when another
        // subscriber registers later.
        BusUtils.removeSticky("ADD_RETURN_CAR_LIST")
        mDataList.clear()
        mDataList.addAll(list)
        mDataAdapter.setList(mDataList)
    }

    override fun onUpload(localList: ArrayList<ImageEntity>) {
        // New images are added after the ones already there, so 2 existing images plus 3 picked
        // ones give 5.
        val item = mDataList[mCurrentIndex]
        val list = item.imgList
        list.addAll(localList)
        item.imgList = list

        mDataList[mCurrentIndex] = item
        mDataAdapter.setList(mDataList)
    }

    /**
     * Removing the entry at index means a list of 3 with index 1 keeps 2 rows and redraws.
     * Removing the last row finishes the screen instead.
     */
    override fun onSuccess(index: Int) {
        BusUtils.post("REFRESH_DATA")
        ToastUtils.showLong("操作成功")
        mDataList.removeAt(index)
        if(mDataList.isEmpty()){
            finish()
        }else{
            mDataAdapter.setList(mDataList)
        }
    }
}
