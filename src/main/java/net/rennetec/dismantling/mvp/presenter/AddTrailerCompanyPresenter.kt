/*
 * Backs the screen for adding or editing a trailer company. It loads an existing company by id,
 * validates the form and submits it, supplies a fixed valid/invalid option list, and builds
 * province/city/district picker data from a local JSON file. Each network call goes through
 * TrailerApi with a listener that shows the view's loading indicator on start, hides it on end,
 * and passes either the response data or a NetError to the view. The view may be detached, so
 * every callback reaches it through a safe call and does nothing when it is null.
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

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.Constants
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.entity.ProvinceEntity
import net.rennetec.dismantling.data.request.AddTrailerCompanyReq
import net.rennetec.dismantling.data.response.TrailerCompanyDetailResp
import net.rennetec.dismantling.mvp.view.AddTrailerCompanyView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.TrailerApi
import net.rennetec.dismantling.utils.RxJavaUtils

import okhttp3.Call

class AddTrailerCompanyPresenter : BasePresenter<AddTrailerCompanyView?>() {
    /**
     * Sends the response's data to onGetDetail, or null when the result itself is null; loading is
     * shown in onStart and hidden in onEnd whether the call succeeds or fails.
     */
    fun getDetail(tag: LifecycleOwner, id: String) {
        TrailerApi.getTrailerCompanyDetail(tag, id, object : OnHttpListener<TrailerCompanyDetailResp?> {
            override fun onSucceed(result: TrailerCompanyDetailResp?) {
                view?.onGetDetail(result?.getData())
            }

            override fun onFail(e: Exception) {
                view?.onNetError(NetError(e))
            }

            override fun onStart(call: Call) {
                view?.showLoading()
            }

            override fun onEnd(call: Call) {
                view?.dismissLoading()
            }
        })
    }

    /**
     * Checks run in a fixed order, address first and then validOption, and the first failure is
     * reported and returns before any request is built; name and remarks are not checked, so empty
     * strings are sent as they are.
     */
    fun checkData(tag: LifecycleOwner, name: String, remarks: String, validOption: OptionEntity?, id: String?, address: String) {
        if (StringUtils.isEmpty(address)) {
            view?.onCheckError("请选择地址")
            return
        }
        if (validOption == null) {
            view?.onCheckError("请选择是否有效")
            return
        }

        val request = AddTrailerCompanyReq()
        // A null or blank id leaves the request without an id.
        if (!StringUtils.isEmpty(id)) {
            request.setId(id)
        }
        request.setName(name)
        request.setRemarks(remarks)
        // Valid is true only when the option code is exactly "1"; "0" or any other code gives
        // false, which matches the two codes that getValid produces.
        request.setValid(validOption.code == "1")
        request.setAddressInfo(address)

        // The response is typed as AddTrailerCompanyReq, and whatever its getData returns is
        // passed to onAddSuccess.
        TrailerApi.addTrailerCompany(tag, request, object : OnHttpListener<AddTrailerCompanyReq?> {
            override fun onSucceed(result: AddTrailerCompanyReq?) {
                this@AddTrailerCompanyPresenter.view?.onAddSuccess(result?.getData())
            }

            override fun onFail(e: Exception) {
                this@AddTrailerCompanyPresenter.view?.onNetError(NetError(e))
            }

            override fun onStart(call: Call) {
                this@AddTrailerCompanyPresenter.view?.showLoading()
            }

            override fun onEnd(call: Call) {
                this@AddTrailerCompanyPresenter.view?.dismissLoading()
            }
        })
    }

    fun getValid(tag: Any) {
        // The list is built inside RxJavaUtils.doTask and delivered through onTaskCompleted, with
        // code "0" for the invalid option and "1" for the valid one.
        RxJavaUtils.doTask(object : RxJavaUtils.RxJavaClass<List<OptionEntity>>() {
            override fun onDoTask(): List<OptionEntity> {
                val list = mutableListOf<OptionEntity>()
                list.add(OptionEntity().setData("0", "无效"))
                list.add(OptionEntity().setData("1", "有效"))
                return list
            }

            override fun onTaskCompleted(list: List<OptionEntity>) {
                this@AddTrailerCompanyPresenter.view?.onGetValid(list)
            }
        })
    }

    fun getAddress() {
        // The asset is copied only when the target file is missing, so a file already on disk is
        // reused; the second existence check catches a copy that did not produce the file.
        if (!FileUtils.isFileExists(Constants.ADDRESS_FILE)) {
            ResourceUtils.copyFileFromAssets("address.json", Constants.ADDRESS_FILE)
        }
        if (FileUtils.isFileExists(Constants.ADDRESS_FILE)) {
            // subscribeOn(io) runs the file read on a background thread, and observeOn(mainThread)
            // moves onNext, including the JSON parsing and list building, onto the main thread.
            Observable.create(ObservableOnSubscribe<String> { emitter ->
                emitter.onNext(FileIOUtils.readFile2String(Constants.ADDRESS_FILE))
                emitter.onComplete()
            })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(s: String) {
                        val provinceEntitys = GsonUtils.fromJson<List<ProvinceEntity>>(s, GsonUtils.getListType(ProvinceEntity::class.java))


                        // The three lists line up by index: options2Items[i] holds the city names
                        // of province i, and options3Items[i][j] holds the district names of city
                        // j in that province, for example a province with cities A and B gives [A,
                        // B] and [[A's districts], [B's districts]].
                        val options1Items: MutableList<ProvinceEntity> = provinceEntitys.toMutableList()
                        val options2Items = ArrayList<ArrayList<String>>()
                        val options3Items = ArrayList<ArrayList<ArrayList<String>>>()

                        provinceEntitys.forEach {
                            val optionItems2 = ArrayList<String>()
                            val optionItems3 = ArrayList<ArrayList<String>>()

                            it.getChildren()!!.forEach {

                                optionItems2.add(it?.getName()!!)

                                // 生成城市的区
                                val optionItems2Area = ArrayList<String>()
                                it?.getChildren()!!.forEach {

                                    optionItems2Area.add(it?.getName()!!)
                                }
                                optionItems3.add(optionItems2Area)
                            }

                            options2Items.add(optionItems2)
                            options3Items.add(optionItems3)

                        }
                        this@AddTrailerCompanyPresenter.view?.onGetAddress(options1Items, options2Items, options3Items)
                    }

                    // Read or parse errors reach the view as a check error that carries the
                    // exception message.
                    override fun onError(e: Throwable) {
                        this@AddTrailerCompanyPresenter.view?.onCheckError(e.message!!)
                    }

                    override fun onComplete() {
                    }
                })
        } else {
            // Reached only when the file is still missing after the copy attempt.
            this@AddTrailerCompanyPresenter.view?.onCheckError("地址文件不存在")
        }
    }
}
