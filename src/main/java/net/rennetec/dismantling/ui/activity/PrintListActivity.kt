/*
 * Shows a list of label printers and lets the user connect to one or disconnect from it. When it
 * opens, it lists the printer PrintUtil already reports as connected, or otherwise starts a scan
 * after a short delay. All results go into mDataList, which is shared by the scan and connect
 * callbacks and pushed to the adapter with setList after each change. The loading and pairing
 * dialogs are built once in initView and then shown or dismissed by those callbacks.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.LoadingDialog
import com.dothantech.printer.IDzPrinter
import com.hjq.bar.OnTitleBarListener
import kotlinx.android.synthetic.main.activity_print_list.*
import net.rennetec.assistant.common.CommonBaseActivity
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.entity.PrintDeviceEntity
import net.rennetec.dismantling.interfaces.IPrinterConnectListener
import net.rennetec.dismantling.interfaces.IPrinterScanListener
import net.rennetec.dismantling.ui.adapter.PrintListAdapter
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.utils.PrintUtil

class PrintListActivity : CommonBaseActivity() {
    val mDataList = ArrayList<PrintDeviceEntity>()
    lateinit var mDataAdapter: PrintListAdapter
    /**
     * Shown when a list item is tapped and again on each onPrinterConnecting callback; dismissed
     * on either the connected or the disconnected callback.
     */
    var mPairingDialog: LoadingDialog? = null

    private var mLoadingDialog: LoadingDialog? = null

    override fun bindLayout(): Int {
        return R.layout.activity_print_list
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                onBackPressed()

            }

            override fun onTitleClick(v: View?) {

            }

            // The right title-bar button rescans, which rebuilds the whole list.
            override fun onRightClick(v: View?) {
                startScan()
            }

        })
    }

    override fun doBusiness(bundle: Bundle?) {
        initAdapter()
        initBluetooth()
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // The null checks keep an existing dialog, so a repeat call does not replace one that may
        // be showing.
        if (mLoadingDialog == null)
            mLoadingDialog =
                LoadingDialog().middle().withMsg(true).cancelable(false).cancelableOnTouchOutside(
                    false
                ).message("搜索中...")

        if (mPairingDialog == null) {
            mPairingDialog = LoadingDialog().middle().withMsg(true).cancelable(false).cancelableOnTouchOutside(
                false
            ).message("配对中...")
        }
    }

    private fun initAdapter() {
        mDataRv.layoutManager = LinearLayoutManager(this)
        mDataAdapter = PrintListAdapter(mDataList).apply {
            setOnItemClickListener { _, _, position ->
                val clickedItem = mDataList[position]
                // Tapping a printer that is not connected starts pairing, and tapping the
                // connected one disconnects it.
                if (!clickedItem.isConnected) {
                    mPairingDialog?.showInActivity(mActivity)
                    PrintUtil.connect(clickedItem, object :
                        IPrinterConnectListener {
                        override fun onPrinterConnected(deviceInfo: IDzPrinter.PrinterAddress?) {
                            // A new entity is built from the reported address so it can be matched
                            // against the list entries.
                            val tag = PrintDeviceEntity().apply {
                                setDeviceInfo(deviceInfo!!)
                            }
                            mPairingDialog?.dismiss()


                            // contains and indexOf match by the entity's equals, so the entry is
                            // only updated if a fresh entity from the same address equals the
                            // listed one. If it matches, that entry is replaced by the new entity,
                            // now marked connected.
                            if (mDataList.contains(tag)) {
                                tag.isConnected = true
                                val index = mDataList.indexOf(tag)
                                mDataList[index] = tag
                                mDataAdapter.setList(mDataList)
                            }

                            mDataAdapter.setList(mDataList)
                        }

                        override fun onPrinterDisconnected() {
                            mPairingDialog?.dismiss()


                        }

                        override fun onPrinterConnecting() {
                            mPairingDialog?.showInActivity(mActivity)
                        }

                    })

                } else {
                    PrintUtil.release()
                    // The tapped entry is dropped after release. initBluetooth then either re-adds
                    // whatever PrintUtil still reports as connected or schedules a new scan.
                    mDataList.removeAt(position)
                    mDataAdapter.setList(mDataList)
                    ToastUtils.showLong("已断开连接")
                    initBluetooth()
                }

            }
        }
        mDataRv.adapter = mDataAdapter
    }

    fun initBluetooth() {

        if (PrintUtil.isConnected()) {
            mDataList.add(PrintUtil.connectedPrinter)
            mDataAdapter.setList(mDataList)
        } else {
            // Posting on the RecyclerView runs the scan on the main thread about 200 ms later, not
            // during doBusiness.
            mDataRv.postDelayed({
                startScan()
            }, 200)
        }
    }

    private fun startScan() {
        // Clearing first and then adding the connected printer keeps that printer at the top. Scan
        // results are appended after it in onFinish.
        mDataList.clear()
        if (PrintUtil.isConnected()) {
            mDataList.add(PrintUtil.connectedPrinter)
        }

        PrintUtil.startSearch(object :
            IPrinterScanListener {
            override fun onFinish(list: List<PrintDeviceEntity>) {
                mDataList.addAll(list)

                mDataAdapter.setList(mDataList)
                mLoadingDialog?.dismiss()
                // The list is only empty here if nothing was connected and the scan returned no
                // devices.
                if (mDataList.isEmpty()) {
                   DialogUtils.getNotificationDialog("没有搜索到打印机\n“可能打印机未开机\n或打印机已连接其他手机终端",null)?.showInActivity(mActivity)
                }
            }

            override fun onSearchStart() {
                mLoadingDialog?.showInActivity(mActivity)
            }

            // An error dismisses the search dialog and leaves the list as it was after clearing.
            override fun onError() {
                DialogUtils.getNotificationDialog("发生错误,请稍后重试",null)?.showInActivity(mActivity)
                mLoadingDialog?.dismiss()
            }

        })

    }
}
