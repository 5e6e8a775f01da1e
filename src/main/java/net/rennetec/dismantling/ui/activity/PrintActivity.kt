/*
 * Lets the user choose a printer, a label template and a logo, previews the first label, and
 * prints a batch of labels received through the sticky "PRINT_INFO" bus event. The confirm button
 * hands the selections and labels to the presenter's checkData, and the presenter calls back
 * onPrint. onPrint sends the first unfinished label to PrintUtil. Each success marks that label
 * finished and calls onPrint again, so labels print one at a time in list order until the last one
 * closes the screen. mInfoList, mCurrentIndex, mPrintType and mPrintLogo are shared by the
 * dialogs, the preview, the code callback and this print loop.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.ClickListDialog
import kotlinx.android.synthetic.main.activity_print.*
import net.rennetec.dismantling.Constants
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.event.PrintEvent
import net.rennetec.dismantling.interfaces.IPrinterListener
import net.rennetec.dismantling.mvp.presenter.PrintPresenter
import net.rennetec.dismantling.mvp.view.PrintView
import net.rennetec.dismantling.print.PrintEntity
import net.rennetec.dismantling.print.PrintSetting
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.utils.PrintUtil

class PrintActivity : BaseMvpActivity<PrintPresenter>(), PrintView {

    /**
     * Both selections stay null until chosen in their dialogs, and checkPreview draws nothing
     * until both are set.
     */
    private var mPrintLogo: OptionEntity? = null

    private var mPrintType: OptionEntity? = null

    private val mInfoList = ArrayList<PrintEntity>()

    /**
     * Index of the label currently being printed, read by the success callback; it is -1 before
     * the first print.
     */
    private var mCurrentIndex = -1

    override fun bindLayout() = R.layout.activity_print

    override fun createPresenter() = PrintPresenter()

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(mPrinterLay)
        setOnClickListener(mPrintSettingLay)
        setOnClickListener(mPrintLogoLay)
        setOnClickListener(mConfirmBtn)
    }

    override fun doBusiness(bundle: Bundle?) {
    }

    /**
     * Reading the printer name on every resume shows a printer just chosen in PrintListActivity
     * and redraws the preview.
     */
    override fun onResume() {
        super.onResume()
        getPrinterStatus()
    }

    private fun getPrinterStatus() {
        mPrinterLay.setRightText(PrintUtil.getPrinterName())
        checkPreview()
    }

    override fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.mPrintLogoLay -> {
                showLogoDialog()
            }
            R.id.mPrintSettingLay -> {
                showSettingDialog()
            }
            R.id.mPrinterLay -> {
                startActivity(PrintListActivity::class.java)
            }
            R.id.mConfirmBtn -> {
                mPresenter.checkData(mPrintType, mPrintLogo, mInfoList)
            }
        }
    }

    private fun showSettingDialog() {
        val typeList = ArrayList<OptionEntity>().apply {
            // Each template option carries the PrintSetting that both the preview and the print
            // use.
            add(OptionEntity().setData("0", "模板_标签_40*60")
                    .setSetting(PrintSetting.get4060Setting()))
            add(OptionEntity().setData("1", "模板_标签_30*50")
                    .setSetting(PrintSetting.get3050Setting()))
        }

        DialogUtils.getListDialog("请选择标签模板", typeList, object : ClickListDialog.OnItemClickListener {
            override fun onItemClick(dialog: ClickListDialog, position: Int, data: Any?) {
                dialog.dismiss()
                // Every item in the list is an OptionEntity, so the cast holds.
                mPrintType = data as OptionEntity
                mPrintSettingLay.setRightText(mPrintType?.name)
                checkPreview()
            }
        })?.showInActivity(this)
    }

    private fun showLogoDialog() {
        val logoList = ArrayList<OptionEntity>().apply {
            add(OptionEntity().setData("3", "示例品牌")
                    .setLogo(Constants.PRINT_LOGO_DEFAULT))
        }

        DialogUtils.getListDialog("请选择打印Logo", logoList, object : ClickListDialog.OnItemClickListener {
            override fun onItemClick(dialog: ClickListDialog, position: Int, data: Any?) {
                dialog.dismiss()
                mPrintLogo = data as OptionEntity
                mPrintLogoLay.setRightText(mPrintLogo?.name)

                // The logo is written into every label before the preview is redrawn.
                setPrintLogo()
                checkPreview()

            }
        })?.showInActivity(this)
    }

    private fun setPrintLogo() {
        mInfoList.forEach {
            it.setLogo(mPrintLogo?.logo)
            mInfoList[mInfoList.indexOf(it)] = it
        }
    }

    private fun checkPreview() {
        // The preview needs labels, a logo and a template, and it only ever renders the first
        // label.
        if (mInfoList.isNotEmpty() && mPrintLogo != null && mPrintType != null) {
            val printInfo = mInfoList[0]
            printInfo.setLogo(mPrintLogo?.logo)
            mPreviewLay.setImageBitmap(PrintUtil.preview(mPrintType!!.setting!!, printInfo))
        }
    }

    @BusUtils.Bus(tag = "PRINT_INFO", sticky = true)
    fun onGetPrintInfo(event: PrintEvent) {
        // Removing the sticky event means the same batch is not delivered again to a later
        // subscriber.
        BusUtils.removeSticky("PRINT_INFO")
        mInfoList.addAll(event.mInfoList)

        val printInfo = mInfoList[0]
        // When the first label needs a new code, the presenter fetches one, and onGetCode writes
        // it into that label.
        if (printInfo.isNewCode()) {
            mPresenter.getRandomCode(this)
        }
    }

    private val mPrinterListener = object : IPrinterListener {
        override fun onPrintSuccess() {
            val printInfo = mInfoList[0]
            // A single label finishes immediately. Its code goes to "CALLBACK_PARAM" when it came
            // from H5 and WebActivity is in the stack, and to "CODE_TEXT" otherwise.
            if (mInfoList.size == 1) {
                dismissLoading()
                ToastUtils.showLong("打印完成")
                if (printInfo.isFromH5() && ActivityUtils.isActivityExistsInStack(WebActivity::class.java)) {
                    BusUtils.post("CALLBACK_PARAM", printInfo.getCode()!!)
                } else {
                    BusUtils.post("CODE_TEXT", printInfo.getCode()!!)
                }
                finish()
            } else {
                val info = mInfoList[mCurrentIndex]
                info.setPrintFinish(true)
                mInfoList[mCurrentIndex] = info

                // With 3 labels, a success at index 2 gives 2 >= 2, which ends the batch; at index
                // 0 or 1 the next label is sent.
                if (mCurrentIndex >= mInfoList.size - 1) {
                    dismissLoading()
                    ToastUtils.showLong("打印完成")
                    finish()
                } else {
                    onPrint()
                }
            }
        }

        override fun onPrintFailed() {
            // Finished flags are kept, so a later onPrint skips labels already printed and resumes
            // at the first unfinished one.
            dismissLoading()
            ToastUtils.showLong("打印失败")
        }
    }

    override fun onPrint() {
        showLoading()
        // Only one label is sent per call, and the loop breaks after recording its index.
        for (info in mInfoList) {
            if (info.isPrintFinish()) continue

            PrintUtil.print(mPrintType?.setting!!, info, mPrinterListener)
            mCurrentIndex = mInfoList.indexOf(info)
            break
        }
    }

    override fun onGetCode(list: List<String>?) {
        // Only the first returned code is used, and it goes to the first label.
        if (list != null && list.isNotEmpty()) {
            val printInfo = mInfoList[0]
            printInfo.setCode(list[0])
            mInfoList[0] = printInfo
        }
    }

    override fun onOperateSuccess(msg: String) {
        // The list screen subscribes to "REFRESH_DATA" and reloads from page 1.
        BusUtils.post("REFRESH_DATA")
        ToastUtils.showLong(msg)
        finish()
    }
}
