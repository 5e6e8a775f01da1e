/*
 * Presenter for adding or editing a customer's car. It validates and submits the first request
 * entry, loads an existing car's detail, and fetches usage options from the server. It also builds
 * fixed option lists for year, owner category and fuel type, checks a VIN's format before sending
 * it for identification, and turns an address JSON file into a three-level picker. The address
 * file is copied from assets to Constants.ADDRESS_FILE on first use and read on an IO thread.
 * Network calls show and hide loading around the request and wrap failures in NetError. The VIN
 * methods pass an index back unchanged so the view knows which entry the result belongs to.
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
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.entity.ProvinceEntity
import net.rennetec.dismantling.data.request.AddCustomerCarReq
import net.rennetec.dismantling.data.response.CarDetailResp
import net.rennetec.dismantling.data.response.CarUsageListResp
import net.rennetec.dismantling.data.response.CustomerListResp
import net.rennetec.dismantling.data.response.VinIdentifyResp
import net.rennetec.dismantling.mvp.view.AddCustomerCarView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.VinError
import net.rennetec.dismantling.net.api.CommonApi
import net.rennetec.dismantling.net.api.CustomerApi
import net.rennetec.dismantling.utils.CommonUtils

import okhttp3.Call

import java.util.Calendar

class AddCustomerCarPresenter : BaseUploadPresenter<AddCustomerCarView>() {


    /**
     * Only dataList[0] is checked and sent; any later entries are ignored. Checks run in order:
     * customer, non-empty list, plate number when hasPlate is true, VIN, then the uploaded letter.
     * The first failure goes to onCheckError and stops the call.
     */
    fun checkData(
        tag: LifecycleOwner, customerInfo: CustomerListResp.Data?,
        dataList: MutableList<AddCustomerCarReq>,
        isContinue: Boolean,
        isEdit: Boolean
    ) {
        if (customerInfo == null) {
            onCheckError("请选择客户信息")
            return
        }

        if (dataList.isEmpty()) {
            onCheckError("数据异常")
            return
        }

        // req is the caller's own object, so isEdit and custId stay set on it even if a later
        // check fails.
        val req = dataList[0]
        req.isEdit = isEdit
        req.custId = customerInfo.id

        if (req.hasPlate && StringUtils.isEmpty(req.carNumber)) {
            onCheckError("请输入号牌号码")
            return
        }

        if (StringUtils.isEmpty(req.vin)) {
            onCheckError("请输入车辆识别代号")
            return
        }

        if (StringUtils.isEmpty(req.personalProxy)) {
            onCheckError("请上传承诺书")
            return
        }

        // Clears owner on the caller's object before sending, so the view's entry loses that field
        // as well.
        req.owner = null

        CustomerApi.addCustomerCar(tag, req, object : OnHttpListener<AddCustomerCarReq?> {
            override fun onSucceed(result: AddCustomerCarReq?) {
                // isContinue is not used by the request; it is handed back so the view can choose
                // what to do after saving.
                getView()?.onAddSuccess(result?.data, isContinue)
            }

            override fun onFail(e: Exception?) {
                getView()?.onNetError(NetError(e))
            }

            override fun onStart(call: Call?) {
                getView()?.showLoading()
            }

            override fun onEnd(call: Call?) {
                getView()?.dismissLoading()
            }
        })


    }


    /**
     * 获取地址三级联动
     */
    fun getAddress() {
        // The copy happens only when the file is missing, so later calls reuse the existing copy
        // as it is.
        if (!FileUtils.isFileExists(Constants.ADDRESS_FILE)) {
            ResourceUtils.copyFileFromAssets("address.json", Constants.ADDRESS_FILE)
        }
        // Checked again because the copy may not have produced the file; in that case the else
        // branch reports an error.
        if (FileUtils.isFileExists(Constants.ADDRESS_FILE)) {
            // The file is read on an IO thread, but onNext runs on the main thread, so the JSON
            // parsing below also runs there.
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
                        val list = GsonUtils.fromJson<MutableList<ProvinceEntity>>(
                            s,
                            GsonUtils.getListType(ProvinceEntity::class.java)
                        )
                        var optionItems2: ArrayList<String>
                        var optionItems2Area: ArrayList<String>
                        val options2Items: ArrayList<ArrayList<String>> =
                            arrayListOf()
                        val options3Items: ArrayList<ArrayList<ArrayList<String>>> =
                            arrayListOf()
                        // The three lists stay aligned by index. For example, if a province has
                        // city A with districts x and y and city B with district z, options2Items
                        // gets [A, B] for it and options3Items gets [[x, y], [z]]. So city j of
                        // province i has its districts at options3Items[i][j].
                        list.forEach { province ->

                            optionItems2 = arrayListOf()
                            val optionItems3: ArrayList<ArrayList<String>> =
                                arrayListOf()        //该省的所有地区列表（第三级）

                            province.children!!.forEach { city ->
                                optionItems2.add(city.name!!)

                                // A new list for each city; reusing one list would make every city
                                // point to the same district entries.
                                optionItems2Area = arrayListOf()
                                city.children!!.forEach {
                                    optionItems2Area.add(it.name!!)
                                }

                                optionItems3.add(optionItems2Area)
                            }
                            options2Items.add(optionItems2)
                            options3Items.add(optionItems3)
                        }
                        // Returns the parsed provinces together with the two derived levels.
                        getView()?.onGetAddress(list, options2Items, options3Items)
                    }

                    override fun onError(e: Throwable) {
                        onCheckError("${e.message!!}")
                    }

                    override fun onComplete() {
                    }

                })
        } else {
            onCheckError("地址文件不存在")
        }
    }

    /**
     * Unlike getCarInfo in the checkout presenter, carId is not checked for empty before the
     * request.
     */
    fun getData(tag: LifecycleOwner, carId: String) {
        CustomerApi.getCarDetail(tag, carId, object : OnHttpListener<CarDetailResp> {
            override fun onSucceed(result: CarDetailResp?) {
                getView()?.onGetDetail(result?.data)
            }

            override fun onFail(e: Exception?) {
                getView()?.onNetError(NetError(e))
            }

            override fun onStart(call: Call?) {
                getView()?.showLoading()
            }

            override fun onEnd(call: Call?) {
                getView()?.dismissLoading()
            }
        })
    }


    /**
     * 使用性质，从服务器获取
     */
    fun chooseUseNature(tag: LifecycleOwner) {
        // Nothing is cached, so each call fetches the usage list from the server again.
        CustomerApi.getCarUsage(
            tag,
            object : OnHttpListener<CarUsageListResp?> {
                override fun onSucceed(result: CarUsageListResp?) {
                    getView()?.onGetUseNature(result?.data)
                }

                override fun onFail(e: Exception?) {
                    getView()?.onNetError(NetError(e))
                }

                override fun onStart(call: Call?) {
                    getView()?.showLoading()
                }

                override fun onEnd(call: Call?) {
                    getView()?.dismissLoading()
                }

            }
        )
    }

    /**
     * 选择年份
     */
    fun chooseYear() {
        val years = arrayListOf<OptionEntity>()
        // Inclusive range, from 1990 to the current year, with the same year string as both
        // values.
        for (i in 1990..Calendar.getInstance().get(Calendar.YEAR)) {
            years.add(OptionEntity().setData(i.toString(), i.toString()))
        }
        // The list is built fresh on each call, so it reaches the current year at the time of
        // calling.
        getView()?.onGetYear(years)
    }

    /**
     * 业主类别
     */
    fun chooseCarType() {
        // Keys "0" to "5" are paired with their labels, and the order of adding is the order the
        // view receives.
        val list = arrayListOf<OptionEntity>()
        list.add(OptionEntity().setData("0", "个人"))
        list.add(OptionEntity().setData("1", "机关事业单位"))
        list.add(OptionEntity().setData("2", "个体户"))
        list.add(OptionEntity().setData("3", "企业"))
        list.add(OptionEntity().setData("4", "社会团体"))
        list.add(OptionEntity().setData("5", "其他"))
        getView()?.onGetCategory(list)
    }

    /**
     * 燃料类型
     */
    fun chooseOilType() {
        // Keys "0" to "4" are paired with their labels, in the same add-order pattern as the owner
        // categories.
        val list = arrayListOf<OptionEntity>()
        list.add(OptionEntity().setData("0", "汽油"))
        list.add(OptionEntity().setData("1", "柴油"))
        list.add(OptionEntity().setData("2", "电动"))
        list.add(OptionEntity().setData("3", "天然气"))
        list.add(OptionEntity().setData("4", "其他"))
        getView()?.onGetOilType(list)
    }

    //先校验VIN格式，通过后再识别
    fun identifyVin(tag: LifecycleOwner, vin: String, index: Int) {
        // CommonUtils.isVin returns a message; an empty message counts as a valid format, and any
        // other text is treated as a failure.
        val msg = CommonUtils.isVin(vin)
        if (!StringUtils.isEmpty(msg)) {
            // The error carries the VIN and a prompt asking the user to confirm it, together with
            // the entry index. The request is not sent.
            val error = VinError()
            error.vin = vin
            error.errMsg = "识别出车架号是:\n${vin}\n${msg}\n请确认是否正确"
            getView()?.onVinError(error, index)
            return
        }
        identifyVinAvoid(tag, vin, index)
    }

    /**
     * 识别VIN码
     */
    fun identifyVinAvoid(tag: LifecycleOwner, vin: String, index: Int) {
        // Sends the VIN with no format check. Calling this method directly skips the test that
        // identifyVin applies.
        CommonApi.identifyVinAvoid(tag, vin, object : OnHttpListener<VinIdentifyResp> {
            override fun onSucceed(result: VinIdentifyResp) {
                // The index is passed back unchanged so the view can fill the matching entry.
                getView()?.onIdentify(result.data, index)
            }

            override fun onFail(e: Exception?) {
                getView()?.onNetError(NetError(e))
            }

            override fun onStart(call: Call?) {
                getView()?.showLoading()
            }

            override fun onEnd(call: Call?) {
                getView()?.dismissLoading()
            }

        })
    }
}
