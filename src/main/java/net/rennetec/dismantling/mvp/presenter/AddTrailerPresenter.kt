/*
 * Drives the add and edit trailer screen: it loads an existing trailer's detail, builds a
 * three-level address picker from a bundled JSON file, and validates form input before submitting
 * it. Each network call follows the same pattern. The loading indicator is shown in onStart and
 * hidden in onEnd, success hands the payload to the view, and failures are wrapped in NetError.
 * Validation errors and local failures go through onCheckError from the upload base presenter. The
 * view may be absent, so every view call is null-safe.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import net.rennetec.dismantling.Constants
import net.rennetec.dismantling.base.BaseUploadPresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.ProvinceEntity
import net.rennetec.dismantling.data.request.AddTrailerReq
import net.rennetec.dismantling.data.response.TrailerDetailResp
import net.rennetec.dismantling.mvp.view.AddTrailerView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.TrailerApi
import net.rennetec.dismantling.utils.CommonUtils

import okhttp3.Call

class AddTrailerPresenter : BaseUploadPresenter<AddTrailerView>() {

    /**
     * 获取详情
     */
    fun getDetail(tag: LifecycleOwner, carId: String) {
        // Passes result?.data straight to the view, so onGetDetail can receive null when the
        // response or its data is missing; the loading indicator shown in onStart is hidden again
        // in onEnd.
        TrailerApi.getTrailerDetail(tag, carId, object : OnHttpListener<TrailerDetailResp> {
            override fun onStart(call: Call?) {
                view?.showLoading()
            }

            override fun onSucceed(result: TrailerDetailResp?) {
                view?.onGetDetail(result?.data)
            }

            override fun onFail(e: Exception?) {
                view?.onNetError(NetError(e))
            }

            override fun onEnd(call: Call?) {
                view?.dismissLoading()
            }
        })
    }

    /**
     * 获取地址数据
     */
    fun getAddress() {
        // The address JSON is copied from the app assets into Constants.ADDRESS_FILE only when
        // that file is not already there. The existence check is repeated afterwards because the
        // copy can fail, and in that case the else branch reports an error instead of reading.
        if (!FileUtils.isFileExists(Constants.ADDRESS_FILE)) {
            ResourceUtils.copyFileFromAssets("address.json", Constants.ADDRESS_FILE)
        }
        if (FileUtils.isFileExists(Constants.ADDRESS_FILE)) {
            // The file is read on the io scheduler, while the parsing in onNext and the view
            // callback run on the main thread.
            Observable.create(ObservableOnSubscribe<String> {
                it.onNext(FileIOUtils.readFile2String(Constants.ADDRESS_FILE))
                it.onComplete()
            })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(s: String) {
                        val list =
                            GsonUtils.fromJson<ArrayList<ProvinceEntity>>(
                                s,
                                GsonUtils.getListType(ProvinceEntity::class.java)
                            )

                        // Flattens the parsed tree into parallel lists indexed by position:
                        // optionItems2[i] holds the names of entry i's children, and
                        // optionItems3[i][j] holds the names of the children of child j. For
                        // example, two top-level entries with three and one children give
                        // optionItems2 inner sizes of 3 and 1, and optionItems3[0] holds three
                        // inner lists.
                        val optionItems1 = list!!
                        val optionItems2: ArrayList<ArrayList<String>> = ArrayList()
                        val optionItems3: ArrayList<ArrayList<ArrayList<String>>> = ArrayList()

                        optionItems1.forEach {
                            val optionItems2Section: ArrayList<String> = ArrayList()
                            val optionItems2Area: ArrayList<ArrayList<String>> = ArrayList()

                            // Second-level entries need a non-null children list and name, and
                            // third-level entries need a non-null name, or the !! here throws.
                            it.children!!.forEach {
                                optionItems2Section.add(it.name!!)
                                val optionItems2AreaInfo: ArrayList<String> = ArrayList()
                                it.children!!.forEach {

                                    optionItems2AreaInfo.add(it.name!!)
                                }
                                optionItems2Area.add(optionItems2AreaInfo)
                            }
                            optionItems2.add(optionItems2Section)
                            optionItems3.add(optionItems2Area)
                        }
                        view?.onGetAddress(list, optionItems2, optionItems3)
                    }

                    override fun onError(e: Throwable) {
                        onCheckError(e.message!!)
                    }

                    override fun onComplete() {
                    }
                })
        } else {
            onCheckError("地址文件不存在")
        }
    }

    /**
     * 校验数据
     */
    fun checkData(
        tag: LifecycleOwner,
        carId: String, isEdit: Boolean,
        driver: String?,
        contact: String?,
        address: String?,
        carNumber: String?,
        drivingLicense: String?,
        drivingLicense2: String?,
        driverLicense: String?,
        deadWeight: String?,
        companyId: String?, remarks: String?,
    ) {
        // Checks run in form order and return at the first empty field, so the view gets one
        // message at a time through onCheckError.
        if (StringUtils.isEmpty(driver)) {
            return onCheckError("请输入司机姓名")
        }
        if (StringUtils.isEmpty(contact)) {
            return onCheckError("请输入联系方式")
        }
        if (StringUtils.isEmpty(address)) {
            return onCheckError("请选择地址")
        }
        if (StringUtils.isEmpty(carNumber)) {
            return onCheckError("请输入车牌号码")
        }
        if (StringUtils.isEmpty(drivingLicense)) {
            return onCheckError("请上传行驶证")
        }
        if (StringUtils.isEmpty(drivingLicense2)) {
            return onCheckError("请上传行驶副证")
        }
        if (StringUtils.isEmpty(driverLicense)) {
            return onCheckError("请上传驾驶证")
        }
        // Each document photo is sent as a one-element list, built from the values already checked
        // non-empty above.
        val imageInfo = AddTrailerReq.ImageInfo()
        val licensePhoto = ArrayList<String>()
        licensePhoto.add(drivingLicense!!)
        val travelPhoto = ArrayList<String>()
        travelPhoto.add(drivingLicense2!!)
        val driverPhoto = ArrayList<String>()
        driverPhoto.add(driverLicense!!)
        imageInfo.licensePhoto = licensePhoto
        imageInfo.travelPhoto = travelPhoto
        imageInfo.driverPhoto = driverPhoto


        // Dead weight is checked only after the photos, so a missing photo is reported first; a
        // value that CommonUtils.formatDouble yields as zero or less is rejected just like an
        // empty one.
        if (StringUtils.isEmpty(deadWeight) || CommonUtils.formatDouble(deadWeight!!) <= 0) {
            return onCheckError("请输入拖车重量")
        }

        // The id is set only when editing, so a new trailer is submitted without one; companyId
        // and remarks are optional and passed through as given.
        val req = AddTrailerReq(isEdit).apply {
            if (isEdit) {
                this.id = carId
            }
            this.driver = driver
            this.contact = contact
            this.addressInfo = address!!
            if (!StringUtils.isEmpty(carNumber)) {
                this.carNumber = carNumber!!
            }
            this.deadWeight = deadWeight
            this.imageInfo = imageInfo
            this.companyId = companyId
            this.remarks = remarks
        }

        // On success only onAddSuccess is called; the response body is not read.
        TrailerApi.addTrailer(tag, req, object : OnHttpListener<BaseResponse<Any>> {
            override fun onStart(call: Call?) {
                view?.showLoading()
            }

            override fun onSucceed(result: BaseResponse<Any>?) {
                view?.onAddSuccess()
            }

            override fun onFail(e: Exception?) {
                view?.onNetError(NetError(e))
            }

            override fun onEnd(call: Call?) {
                view?.dismissLoading()
            }
        })
    }
}
