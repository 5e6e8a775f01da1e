/*
 * Prepares data for the home screen. Local work runs through RxJavaUtils.doTask: onDoTask computes
 * a value and onTaskCompleted gives it to the view. This covers the menu tabs and buttons, which
 * come from the stored role menu, the round avatar, the usage-sorted shortcut list, and emptying
 * the compress directory. Two network calls exist: getAddress fetches a download URL and passes it
 * to downloadAddress, which checks the URL and downloads the data file only when needed;
 * getHomeList fetches the home images.
 */
package net.rennetec.dismantling.mvp.presenter

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
import com.google.android.material.tabs.TabLayout
import com.hjq.http.listener.OnDownloadListener
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.Constants
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.CommonHomeEntity
import net.rennetec.dismantling.data.entity.HomeBtnEntity
import net.rennetec.dismantling.data.response.HomeImageResp
import net.rennetec.dismantling.data.response.RoleResp
import net.rennetec.dismantling.mvp.view.HomeView
import net.rennetec.dismantling.net.HttpUtil
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CommonApi
import net.rennetec.dismantling.utils.ImageUtil
import net.rennetec.dismantling.utils.PreferenceUtil
import net.rennetec.dismantling.utils.RxJavaUtils
import java.io.File

class HomePresenter : BasePresenter<HomeView>() {
    /**
     * 获取主页的tab
     */
    fun getHomeParentList() {
        RxJavaUtils.doTask(object : RxJavaUtils.RxJavaClass<MutableList<RoleResp.Data>?>() {
            override fun onDoTask(): MutableList<RoleResp.Data>? {
                val menuInfo = PreferenceUtil.get().menuInfo
                // The stored menu data is cast to a list of role entries, and the filter below
                // changes that list in place.
                val parentList: MutableList<RoleResp.Data>? =
                    menuInfo?.data as MutableList<RoleResp.Data>?
                parentList?.removeAll {
                    !StringUtils.equals(
                        it.type,
                        "menu"
                    )
                }
                return parentList
            }

            override fun onTaskCompleted(parentList: MutableList<RoleResp.Data>?) {
                view?.onGetHomeParentList(parentList)
            }
        })
    }

    /**
     * 获取tab下的按钮
     */
    fun getHomeBtnList(tab: TabLayout.Tab?) {
        RxJavaUtils.doTask(object : RxJavaUtils.RxJavaClass<MutableList<HomeBtnEntity>>() {
            override fun onDoTask(): MutableList<HomeBtnEntity> {
                // The tab's tag must hold the child entries for that tab; it is set by the code
                // that builds the tabs.
                val parentBtnList = tab?.tag as MutableList<RoleResp.ChildData>
                val btnList: MutableList<HomeBtnEntity> = mutableListOf()
                parentBtnList.forEach {
                    // Only children of type "menu" become buttons, and each takes its icon, name
                    // and itemId.
                    if (StringUtils.equals("menu", it.type)) {
                        val homeBtnEntity = HomeBtnEntity()
                        homeBtnEntity.icon = it.icon
                        homeBtnEntity.title = it.name
                        homeBtnEntity.itemId = it.itemId
                        btnList.add(homeBtnEntity)
                    }
                }
                return btnList
            }

            override fun onTaskCompleted(btnList: MutableList<HomeBtnEntity>) {
                view?.onGetHomeBtnList(btnList)
            }
        })
    }

    /**
     * 加载头像
     */
    fun getAvatar(context: Context) {
        RxJavaUtils.doTask(object : RxJavaUtils.RxJavaClass<Drawable?>() {
            override fun onDoTask(): Drawable? {
                // The avatar is loaded at the pixel size given by the dp_px_30 dimension.
                val dimension =
                    context.resources.getDimensionPixelSize(R.dimen.dp_px_30)
                val avatar = PreferenceUtil.get().userInfo?.data?.extendProperty?.avatar
                val bitmap = ImageUtil.getBitmapGlide(context, avatar, dimension)
                // When no bitmap comes back, the view receives null instead of a drawable.
                return if (bitmap != null) { //变成圆形图片
                    BitmapDrawable(context.resources, ImageUtils.toRound(bitmap))
                } else null
            }

            override fun onTaskCompleted(drawable: Drawable?) {
                view?.onGetAvatar(drawable)
            }
        })
    }

    /**
     * 获取数据文件下载地址
     */
    fun getAddress(tag: LifecycleOwner) {
        // Failures are ignored here, so the view sees no error, and no download starts.
        CommonApi.getAddress(tag, object : OnHttpListener<BaseResponse<*>> {
            override fun onSucceed(result: BaseResponse<*>?) {
                val address = result?.data
                // Only string data is treated as a URL; any other or null data skips the download.
                if (address is String) {
                    downloadAddress(tag, address)
                }
            }

            override fun onFail(e: Exception?) {

            }
        })
    }

    /**
     * 开启下载地址
     */
    private fun downloadAddress(lifecycleOwner: LifecycleOwner, url: String) {
        //链接校验,不合法,中断
        if (!RegexUtils.isURL(url)) {
            // A malformed URL is reported to the view and nothing is downloaded.
            view?.onCheckError("下载链接不合法,请联系管理员")
            return
        }
        // The download runs when preferences say this URL needs an update, or when the address
        // file does not exist.
        if (PreferenceUtil.get().isAddressNeedUpdate(url) || !FileUtils.isFileExists(Constants.ADDRESS_FILE)) {
            HttpUtil.downloadFile(
                lifecycleOwner,
                Constants.FILE_DIR + "/" + Constants.ADDRESS_FILE_NAME, url,
                object : OnDownloadListener {
                    override fun onStart(file: File?) {
                    }

                    override fun onProgress(file: File?, progress: Int) {
                    }

                    override fun onError(file: File?, e: Exception?) {
                        // Deletes whatever partial file was written when the download fails.
                        FileUtils.delete(file)
                    }

                    override fun onComplete(file: File?) {
                        LogUtils.i(file?.absolutePath + "下载完成")
                    }

                    override fun onEnd(file: File?) {
                    }
                })
        }
    }

    /**
     * 获取常用列表
     */
    fun getCommonList() {
        RxJavaUtils.doTask(object : RxJavaUtils.RxJavaClass<MutableList<CommonHomeEntity>>() {
            override fun onDoTask(): MutableList<CommonHomeEntity> {
                // A missing stored list becomes an empty list, so the view never gets null.
                val btnList = PreferenceUtil.get().commonBtnList ?: mutableListOf()
                if (btnList.size > 1) {
                    // Most-used shortcuts come first; use counts of 3, 7 and 1 sort to 7, 3, 1.
                    btnList.sortByDescending { it.useCount }
                }
                return btnList
            }

            override fun onTaskCompleted(list: MutableList<CommonHomeEntity>) {
                view?.onGetCommonList(list)
            }

        })
    }

    /**
     * 获取主页图片列表
     */
    fun getHomeList(tag: LifecycleOwner) {
        CommonApi.getHomeList(tag, object : OnHttpListener<HomeImageResp> {
            override fun onSucceed(result: HomeImageResp?) {
                view?.onGetHomeImgList(result?.data)
            }

            // Unlike getAddress, a failure here is reported to the view.
            override fun onFail(e: Exception?) {
                view?.onNetError(NetError(e))
            }
        })
    }


    /**
     * 清空压缩文件目录
     */
    fun clearUploadDir() {
        RxJavaUtils.doTask(object : RxJavaUtils.RxJavaClass<Boolean>() {
            override fun onDoTask(): Boolean {
                // Deletes every entry listed in COMPRESS_DIR but leaves the directory itself.
                val files = FileUtils.listFilesInDir(Constants.COMPRESS_DIR)
                files.forEach {
                    FileUtils.delete(it)
                }
                return true
            }

            // The result is not used, and the view is not told when the clearing ends.
            override fun onTaskCompleted(result: Boolean) {

            }
        })
    }


}
