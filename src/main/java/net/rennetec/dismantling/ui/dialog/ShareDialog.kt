/*
 * Bottom sheet showing a car's plate number, its VIN and a link to its disassembly detail page.
 * initData builds the text from mDetail, so mDetail must be set by then; a null detail puts the
 * literal text "null" into each field. Tapping the link opens WebActivity on that URL. The confirm
 * button copies the whole description to the clipboard.
 */
package net.rennetec.dismantling.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.dialog_share.*
import net.rennetec.base.BaseFragmentDialog
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.CarInfoResp
import net.rennetec.dismantling.net.WebRouter
import net.rennetec.dismantling.ui.activity.WebActivity

class ShareDialog : BaseFragmentDialog() {
    private var mDetail: CarInfoResp.Data? = null
    fun showDialog(manager: FragmentManager?, data: CarInfoResp.Data?) {
        super.showDialog(manager)
        mDetail = data
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Skips building the text when the view or the text view is absent.
        if (view?.findViewById<TextView>(R.id.mItemDesc) != null) {
            // The URL is the detail route followed by the record id, built once for display and
            // again for the click handler.
            SpanUtils.with(view?.findViewById(R.id.mItemDesc))
                .appendLine("请拆解汽车号牌号码Plate No:${mDetail?.carNumber}")
                .appendLine("车辆识别代号VIN:${mDetail?.vin}")
                .append("点击链接:")
                .append("${WebRouter.disassembleDetail}${mDetail?.id}")
                .setClickSpan(ColorUtils.getColor(R.color.text_color_blue), true, View.OnClickListener {
                    // The click span covers the appended link text, so only the URL segment opens
                    // the page.
                    WebActivity.startActivity("${WebRouter.disassembleDetail}${mDetail?.id}", "分享拆解单")
                })
                .append("查看详情")
                .create()
        }

    }

    override fun bindLayout(): Int {
        return R.layout.dialog_share
    }

    override fun initView(contentView: View) {
        setOnClickListener(view?.findViewById<TextView>(R.id.mConfirmBtn))
    }

    override fun getWidth(): Int {
        return ScreenUtils.getAppScreenWidth()
    }

    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun cancelable(): Boolean {
        return true
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mConfirmBtn -> {
                ToastUtils.showLong("已复制链接")
                // Copies the full text, including the plate and VIN lines and the trailing label,
                // not only the URL; the dialog stays open.
                ClipboardUtils.copyText(mItemDesc.text)
            }

        }
    }
}
