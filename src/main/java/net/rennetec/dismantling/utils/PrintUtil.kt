/*
 * Wraps a label-printer SDK (LPAPI) and a Bluetooth manager in one shared object. It scans for
 * supported devices, pairs them when needed, opens the printer, then draws one label layout to
 * either print it or render a preview bitmap. SDK callbacks are posted to the main-thread Handler
 * and sent to the most recently stored connect or print listener. The three service fields are
 * created lazily and rebuilt by checkStatus after release clears them. Callers are expected to run
 * startSearch, then connect, then print or preview, and finally release.
 */
package net.rennetec.dismantling.utils

import android.bluetooth.BluetoothDevice
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.dothantech.lpapi.LPAPI
import com.dothantech.printer.IDzPrinter

import java.io.File

import net.rennetec.bluetooth.BleManager
import net.rennetec.bluetooth.Connect
import net.rennetec.bluetooth.listener.ConnectResultlistner
import net.rennetec.bluetooth.listener.PinResultListener
import net.rennetec.bluetooth.listener.ScanResultListener
import net.rennetec.bluetooth.scan.ScanConfig
import net.rennetec.dismantling.App
import net.rennetec.dismantling.Constants
import net.rennetec.dismantling.data.entity.PrintDeviceEntity
import net.rennetec.dismantling.interfaces.IPrinterConnectListener
import net.rennetec.dismantling.interfaces.IPrinterListener
import net.rennetec.dismantling.interfaces.IPrinterScanListener
import net.rennetec.dismantling.print.PrintEntity
import net.rennetec.dismantling.print.PrintSetting

/**
 * @description: 打印工具类
 */
object PrintUtil {

    /**
     * Null before init runs and again after release; checkStatus recreates it on the next public
     * call.
     */
    private var mPrinterApi: LPAPI? = null
    private var mBleApi: BleManager? = null

    /**
     * Cleared at the start of each search. This same list object is passed to onFinish, so a later
     * search empties the list the previous listener received.
     */
    private var mPrinterList: ArrayList<PrintDeviceEntity> = arrayListOf()

    /**
     * Bound to the main looper so SDK callbacks reach listeners on the UI thread. While it is
     * null, every post is skipped silently.
     */
    private var mHandler: Handler? = null

    /**
     * Only one listener of each kind is kept. Each connect or print call replaces the previous
     * one, so late callbacks from an earlier request go to the newest listener.
     */
    private var mConnectListener: IPrinterConnectListener? = null
    private var mPrintListener: IPrinterListener? = null

    /**
     * 打印机回调
     */
    private val mCallback: LPAPI.Callback = object : LPAPI.Callback {

        // 打印状态改变回调
        override fun onStateChange(
            address: IDzPrinter.PrinterAddress,
            printerState: IDzPrinter.PrinterState
        ) {
            // Connected and Connected2 are both reported as connected. Connecting and any other
            // state are ignored here; isConnected reads the state directly instead.
            when (printerState) {
                IDzPrinter.PrinterState.Connected, IDzPrinter.PrinterState.Connected2 -> {
                    mHandler?.post(Runnable {
                        mConnectListener?.onPrinterConnected(address)
                    })
                }
                IDzPrinter.PrinterState.Disconnected -> {
                    mHandler?.post(Runnable {
                        mConnectListener?.onPrinterDisconnected()

                    })
                }
                else -> {
                }
            }
        }

        // Progress info and discovery events are accepted but not acted on.
        override fun onProgressInfo(id: IDzPrinter.ProgressInfo?, info: Any?) {
        }

        override fun onPrintProgress(
            address: IDzPrinter.PrinterAddress?,
            job: Any?,
            state: IDzPrinter.PrintProgress?,
            obj: Any?
        ) {
            // Only Success and Failed reach the print listener; every other progress state is
            // dropped.
            when (state) {
                IDzPrinter.PrintProgress.Success -> {
                    mHandler?.post(Runnable {
                        mPrintListener?.onPrintSuccess()
                    })

                }
                IDzPrinter.PrintProgress.Failed -> {
                    mHandler?.post(Runnable {
                        mPrintListener?.onPrintFailed()
                    })
                }
                else -> {
                }
            }
        }

        override fun onPrinterDiscovery(
            address: IDzPrinter.PrinterAddress?,
            obj: IDzPrinter.PrinterInfo?
        ) {
        }
    }

    /**
     * Runs once, on first access to the object. Each bundled logo is copied from assets only when
     * its target file is missing, so existing files are never overwritten.
     */
    init {
        init()
        // 将assets中的logo拷贝到本地,供打印使用
        if (!FileUtils.isFileExists(Constants.PRINT_LOGO_LSD)) {
            ResourceUtils.copyFileFromAssets("printLogo/logo_lsd.jpeg", Constants.PRINT_LOGO_LSD)
        }
        if (!FileUtils.isFileExists(Constants.PRINT_LOGO_YD)) {
            ResourceUtils.copyFileFromAssets("printLogo/logo_yd.jpeg", Constants.PRINT_LOGO_YD)
        }
        if (!FileUtils.isFileExists(Constants.PRINT_LOGO_YP)) {
            ResourceUtils.copyFileFromAssets("printLogo/logo_yp.png", Constants.PRINT_LOGO_YP)
        }

        if (!FileUtils.isFileExists(Constants.PRINT_LOGO_DEFAULT)) {
            ResourceUtils.copyFileFromAssets("printLogo/logo_default.png", Constants.PRINT_LOGO_DEFAULT)
        }

    }

    /**
     * 初始化
     */
    private fun init() {
        // Each field is created only when null, so repeated calls reuse the existing instances.
        if (mPrinterApi == null) {
            mPrinterApi = LPAPI.Factory.createInstance(mCallback)
        }
        if (mBleApi == null) {
            mBleApi = BleManager.getInstance();
            mBleApi!!.init(App.context);
        }

        if (mHandler == null) {
            mHandler = Handler(Looper.getMainLooper())
        }
    }

    /**
     * 检查状态
     */
    private fun checkStatus() {
        // Rebuilds whatever release cleared. This is why print, connect and startSearch can be
        // called after release.
        if (mPrinterApi == null || mBleApi == null || mHandler == null) {
            init()
        }
    }


    /**
     * 开始搜索蓝牙
     */
    fun startSearch(listener: IPrinterScanListener) {
        checkStatus()
        // Without Bluetooth support it only shows a toast and returns; onSearchStart and the other
        // listener methods are never called.
        if (!mBleApi!!.isSupported()) {
            ToastUtils.showLong("该设备不支持蓝牙")
            return;
        }
        // Stops any previous scan before clearing the list, so its results cannot mix into the new
        // search.
        mBleApi!!.stopSearch()
        mPrinterList.clear()

        listener.onSearchStart()
        mBleApi!!.scan(ScanConfig(5000), object : ScanResultListener {
            override fun onDeviceFound(device: BluetoothDevice) {
                // Only devices the printer SDK accepts are kept.
                if (mPrinterApi!!.isDeviceSupported(device, "")) {
                    val printerInfo = PrintDeviceEntity()
                    printerInfo.setDeviceInfo(device)
                    printerInfo.isConnected = false
                    // Duplicates are filtered using the entity's own equality. Devices with an
                    // empty name are dropped.
                    if (!mPrinterList.contains(printerInfo)
                        && !StringUtils.isEmpty(printerInfo.name)
                    ) {
                        mPrinterList.add(printerInfo)
                    }
                }
            }

            // The collected list is reported first, then scanning is stopped. onError stops
            // scanning the same way but reports no list.
            override fun onFinish() {
                listener.onFinish(mPrinterList)
                mBleApi!!.stopSearch()
            }

            override fun onError() {
                listener.onError()
                mBleApi!!.stopSearch()
            }
        })
    }

    /**
     * 连接打印机
     */
    fun connect(item: PrintDeviceEntity, listener: IPrinterConnectListener) {
        checkStatus()
        mConnectListener = listener

        // With no device, it logs and reports disconnected at once, without attempting to pair.
        if (item.device == null) {
            LogUtils.e("蓝牙设备为空");
            mConnectListener!!.onPrinterDisconnected()
            return
        }

        // 如果配对设备中有此设备，则直接连接。没有则进行配对在进行连接
        if (mBleApi!!.getPairedDevices().contains(item.device)) {
            // Already paired, so pairing is skipped and the connection starts directly.
            doConnect(item)
        } else {
            // Pairing runs first; only the paired callback goes on to doConnect. Failure reports
            // disconnected, and the other steps only show toasts.
            mBleApi!!.pin(item.device, object : PinResultListener {
                override fun startPair(device: BluetoothDevice) {
                    ToastUtils.showLong("${device.name}开始配对")
                }

                override fun pairing(device: BluetoothDevice) {
                    ToastUtils.showLong("${device.name}配对中")
                }

                override fun paired(device: BluetoothDevice) {
                    doConnect(item)
                }

                override fun pairFailed(device: BluetoothDevice) {
                    ToastUtils.showLong("${device.name}配对失败")
                    mConnectListener?.onPrinterDisconnected()
                }
            })
        }


    }

    /**
     * 开始连接设备
     */
    internal fun doConnect(item: PrintDeviceEntity) {
        // Requires mConnectListener to be set already, because the next line dereferences it with
        // !!. connect sets it before calling here.
        checkStatus()

        mConnectListener!!.onPrinterConnecting()

        // The Bluetooth link is made first, then openPrinter runs on success. A successful open is
        // not reported here; onPrinterConnected arrives later through mCallback.onStateChange.
        mBleApi!!.connect(item.device, object : ConnectResultlistner {
            override fun disconnected() {
                mConnectListener?.onPrinterDisconnected()
            }

            override fun connectFailed(e: Exception) {
                mConnectListener?.onPrinterDisconnected()
            }

            override fun connectSuccess(connect: Connect) {
                // A false return from openPrinter is reported as disconnected.
                val ret: Boolean = mPrinterApi?.openPrinter(item.device)!!
                if (!ret) {
                    mConnectListener?.onPrinterDisconnected()
                }
            }

        })

    }

    fun getPrinterName(): String {
        // Returns the SDK's printer name only while connected, otherwise a fixed placeholder text.
        return if (isConnected()) mPrinterApi!!.getPrinterName() else "未连接"
    }

    /**
     * 取得已经连接的打印机信息
     */
    val connectedPrinter: PrintDeviceEntity get() {
        // A new entity is built on each read. Name and mac come from the SDK's printer info and
        // are null if the API or the info is null. isConnected is set true without checking the
        // printer state.
        val printerEntity = PrintDeviceEntity()
        printerEntity.isConnected = true
        printerEntity.name = mPrinterApi?.printerInfo?.deviceName
        printerEntity.mac = mPrinterApi?.printerInfo?.deviceAddress
        return printerEntity
    }

    /**
     * 判断是否已经连接
     */
    fun isConnected(): Boolean {
        checkStatus()

        // Null or Disconnected gives false, Connecting gives false, and any other state counts as
        // connected. Each false case is logged.
        val printerState = mPrinterApi!!.getPrinterState()
        return if (printerState == null || printerState === IDzPrinter.PrinterState.Disconnected) {
            LogUtils.e("打印机未连接");
            false
        } else if (printerState === IDzPrinter.PrinterState.Connecting) {
            LogUtils.e("打印机正在连接");
            false
        } else {
            true
        }
    }

    /**
     * 打印
     */
    fun print(setting: PrintSetting, printInfo: PrintEntity, listener: IPrinterListener) {
        checkStatus()
        // When not connected it returns silently; the listener is neither stored nor called.
        if (!isConnected()) return;

        // Stored before the job is committed so the Success or Failed callback reaches this
        // caller.
        mPrintListener = listener
        // 设置打印选项
        val param = Bundle()
        // Density comes from the setting; speed, gap length and copies are fixed values sent with
        // the job.
        param.putInt("PRINT_DENSITY", setting.darkness) // 设置打印机浓度
        param.putInt("PRINT_SPEED", 5); // 设置打印速度
        param.putInt("GAP_LENGTH_01MM", 200); // 设置标签间隙长度
        param.putInt("PRINT_COPIES", 1); // 设置打印份数

        // 开始绘制打印界面
        mPrinterApi!!.startJob(setting.labelW, setting.labelH, setting.orientation);
        // The layout is drawn in order: logo, three text rows each followed by a horizontal line,
        // text4 in its own box and font, then the code both as text and as a QR code. It must stay
        // identical to preview so the preview matches the print.
        mPrinterApi!!.drawImage(
            printInfo.logo,
            setting.logoX,
            setting.logoY,
            setting.logoW,
            setting.logoH
        );

        mPrinterApi!!.drawText(printInfo.text1, setting.text123X, setting.text1Y, setting.text123W, setting.textH, setting.fontS, 0)
        // Start and end share the same y, and the end x is start plus width: line12X 2 with
        // line12W 46 draws from x 2 to x 48.
        mPrinterApi!!.drawLine(
            setting.line12X, setting.line1Y, setting.line12X + setting.line12W, setting.line1Y, setting.lineH);
        mPrinterApi!!.drawText(printInfo.text2, setting.text123X, setting.text2Y, setting.text123W, setting.text2H, setting.fontS, 0)
        mPrinterApi!!.drawLine(
            setting.line12X, setting.line2Y, setting.line12X + setting.line12W, setting.line2Y, setting.lineH);
        mPrinterApi!!.drawText(printInfo.text3, setting.text123X, setting.text3Y, setting.text123W, setting.textH, setting.fontS, 0)
        mPrinterApi!!.drawLine(
            setting.line3X, setting.line3Y, setting.line3X + setting.line3W, setting.line3Y, setting.lineH);

        mPrinterApi!!.drawText(printInfo.text4, setting.text4X, setting.text4Y, setting.text4W, setting.text4H, setting.text4Fonts, 0)

        mPrinterApi!!.drawText(printInfo.code, setting.codeX, setting.codeY, setting.codeW, setting.textH, setting.fontS)
        mPrinterApi!!.draw2DQRCode(printInfo.code, setting.qrX, setting.qrY, setting.qrS);


        // 3.提交打印任务
        mPrinterApi!!.commitJobWithParam(param)

        // 将打印页图片写入文件
        val bitmaps = mPrinterApi!!.jobPages
        // Each page is written to FILE_DIR plus its index, for example pages 0 and 1 become
        // FILE_DIR0 and FILE_DIR1. Earlier files with the same names are overwritten on the next
        // print.
        for (bitmap in bitmaps) {
            FileUtils.createOrExistsFile(File(Constants.FILE_DIR + bitmaps.indexOf(bitmap)))
            FileIOUtils.writeFileFromBytesByStream(
                FileUtils.getFileByPath(Constants.FILE_DIR + bitmaps.indexOf(bitmap)),
                ImageUtils.bitmap2Bytes(bitmap)
            )
        }

    }

    /**
     * 预览
     */
    fun preview(setting: PrintSetting, printInfo: PrintEntity): Bitmap? {
        // Unlike print, a null API is not rebuilt here; it shows a toast and returns null. After
        // release, preview therefore fails until some other call runs checkStatus.
        if (mPrinterApi == null) {
            ToastUtils.showLong("打印Api异常,请退出重试")
            return null;
        }

        // isConnected runs checkStatus itself, so the other two services are rebuilt here if they
        // are missing.
        if (!isConnected()) {
            return null;
        }

        // 设置打印选项
        val param = Bundle()
        param.putInt("PRINT_DENSITY", setting.darkness) // 设置打印机浓度
        param.putInt("PRINT_SPEED", 5); // 设置打印速度
        param.putInt("GAP_LENGTH_01MM", 200); // 设置标签间隙长度
        param.putInt("PRINT_COPIES", 1); // 设置打印份数

        // 开始绘制打印界面
        mPrinterApi!!.startJob(setting.labelW, setting.labelH, setting.orientation);
        // Same drawing sequence as print. A change to one must be copied to the other.
        mPrinterApi!!.drawImage(
            printInfo.logo,
            setting.logoX,
            setting.logoY,
            setting.logoW,
            setting.logoH
        );

        mPrinterApi!!.drawText(printInfo.text1, setting.text123X, setting.text1Y, setting.text123W, setting.textH, setting.fontS, 0)
        mPrinterApi!!.drawLine(setting.line12X, setting.line1Y, setting.line12X + setting.line12W, setting.line1Y, setting.lineH);
        mPrinterApi!!.drawText(printInfo.text2, setting.text123X, setting.text2Y, setting.text123W, setting.text2H, setting.fontS, 0)
        mPrinterApi!!.drawLine(setting.line12X, setting.line2Y, setting.line12X + setting.line12W, setting.line2Y, setting.lineH);
        mPrinterApi!!.drawText(printInfo.text3, setting.text123X, setting.text3Y, setting.text123W, setting.textH, setting.fontS, 0)
        mPrinterApi!!.drawLine(setting.line3X, setting.line3Y, setting.line3X + setting.line3W, setting.line3Y, setting.lineH);

        mPrinterApi!!.drawText(printInfo.text4, setting.text4X, setting.text4Y, setting.text4W, setting.text4H, setting.text4Fonts, 0)

        mPrinterApi!!.drawText(printInfo.code, setting.codeX, setting.codeY, setting.codeW, setting.textH, setting.fontS)
        mPrinterApi!!.draw2DQRCode(printInfo.code, setting.qrX, setting.qrY, setting.qrS);


        // 结束绘制，只生成预览页不打印
        mPrinterApi!!.endJob();

        // Only the first page is returned. It is rotated by the negative orientation to undo the
        // job's rotation: orientation 90 rotates by -90 about (0, 0). Null is returned when no
        // page was produced.
        val bitmaps = mPrinterApi!!.jobPages
        return if (bitmaps != null && bitmaps.isNotEmpty()) ImageUtils.rotate(
            bitmaps[0],
            0 - setting.orientation,
            0f,
            0f
        ) else null

    }

    /**
     * 释放打印机资源
     */
    fun release() {
        // Closes the printer and the Bluetooth manager and clears both fields; checkStatus
        // recreates them later. The handler and the stored listeners are kept.
        if (mPrinterApi != null) {
            mPrinterApi!!.closePrinter();
            mPrinterApi = null;
        }

        if (mBleApi != null) {
            mBleApi!!.destory();
            mBleApi = null
        }

        LogUtils.e("释放了打印机资源")
    }


}
