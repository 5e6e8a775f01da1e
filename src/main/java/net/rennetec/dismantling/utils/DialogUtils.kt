/*
 * Builds preconfigured SmartShow dialogs with fixed Chinese titles and button labels and returns
 * them for the caller to show. The shorter overloads supply the 提示 title and the 确认/取消 labels, and
 * where a listener is omitted they supply one that only dismisses; they then delegate to the full
 * overloads. Notification and confirmation dialogs are set not cancelable by back or by an outside
 * tap, while list dialogs are.
 */
package net.rennetec.dismantling.utils

import androidx.fragment.app.FragmentManager
import com.coder.zzq.smartshow.dialog.ClickListDialog
import com.coder.zzq.smartshow.dialog.ClickListDialog.OnItemClickListener
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.coder.zzq.smartshow.dialog.InputTextDialog
import com.coder.zzq.smartshow.dialog.NotificationDialog
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.ui.dialog.PhotoDialog

object DialogUtils {

    fun getNotificationDialog(content:String?, confirmListener:DialogBtnClickListener<NotificationDialog>?):NotificationDialog {
        // A null listener is replaced by one that only dismisses, so the single button always
        // closes the dialog.
        return getNotificationDialog("提示", content,"确认", confirmListener?:
            DialogBtnClickListener<NotificationDialog> { dialog, which, text ->
                dialog?.dismiss()
            }
        )
    }

    fun getNotificationDialog(title:String?,content:String?,confirmTxt:String?, confirmListener:DialogBtnClickListener<NotificationDialog>?):NotificationDialog {
        return NotificationDialog().title(title)
            .message(content)
            .cancelable(false)
            .cancelableOnTouchOutside(false)
            .confirmBtn(confirmTxt,confirmListener) as NotificationDialog
    }

    fun getConfirmDialog(content:String?, confirmListener:DialogBtnClickListener<EnsureDialog>?,
        cancelListener:DialogBtnClickListener<EnsureDialog>?):EnsureDialog {
        // Unlike the two-argument overload, this one passes a null cancelListener through
        // unchanged.
        return getConfirmDialog("提示", content,"确认", confirmListener,
            "取消", cancelListener)
    }

    fun getConfirmDialog(content:String?, confirmListener:DialogBtnClickListener<EnsureDialog>?):EnsureDialog {
        return getConfirmDialog("提示", content,"确认", confirmListener,
            "取消", DialogBtnClickListener<EnsureDialog> { dialog, which, text ->
                dialog?.dismiss()
            }
        )
    }

    fun getConfirmDialog(title:String?,content:String?,confirmText:String?, confirmListener:DialogBtnClickListener<EnsureDialog>?,
        cancelText:String?, cancelListener:DialogBtnClickListener<EnsureDialog>?):EnsureDialog {
        // The cast restores the EnsureDialog type after confirmBtn so that cancelBtn can be
        // chained.
        return (EnsureDialog().title(title)
            .message(content)
            .cancelable(false)
            .cancelableOnTouchOutside(false)
            .confirmBtn(confirmText,confirmListener) as EnsureDialog)
            .cancelBtn(cancelText,cancelListener)
    }

    /**
     * Items are centered, and unlike the other dialogs here, the list can be cancelled by back or
     * by an outside tap.
     */
    fun getListDialog(title:String,
                      list:List<OptionEntity>?,
                      listener:OnItemClickListener?):ClickListDialog {
        return ClickListDialog().title(title)
            .items(list)
            .itemCenter(true)
            .itemClickListener(listener)
            .cancelable(true)
            .cancelableOnTouchOutside(true)
    }

    fun getInputDialog(title: String?, listener: DialogBtnClickListener<*>?): InputTextDialog {
        return InputTextDialog()
            // 设置标题
            .title(title)
            // 设置文本框提示
            .hint("请输入")
            // 输入最多文本字数
            .inputAtMost(200)
            // 每次启动时是否清空输入框
            .clearInputPerShow(true)
            // 点击确认按钮时的事件
            .confirmBtn("确定", listener)
    }

    fun getGenderDialog(title:String, listener:OnItemClickListener?):ClickListDialog {
        val genderList:MutableList<OptionEntity> = ArrayList()
        // The options carry the codes "1" and "2" alongside their labels, and clicks are reported
        // through the shared list-dialog listener.
        genderList.add(OptionEntity().setData("1","男"))
        genderList.add(OptionEntity().setData("2","女"))
        return getListDialog(title,genderList,listener)
    }

    /*
      * 图片预览
      */
    fun showPreviewDialog(displayUrl:String?,supportFragmentManager: FragmentManager){
        // A new PhotoDialog is created for each preview and shown on the given fragment manager.
        PhotoDialog().showDialog(supportFragmentManager,displayUrl,true)
    }
}
