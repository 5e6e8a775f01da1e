/*
 * Drives the add or edit customer screen: it validates and submits the customer form, loads the
 * bundled province, city and district list, and fetches an existing customer's detail. createUser
 * checks the required inputs in a fixed order and reports only the first gap through onCheckError.
 * If every check passes, it fills an AddCustomerReq and sends it with CustomerApi.addMember.
 * getAddress reads the address JSON on the IO scheduler and turns it into three parallel nested
 * name lists for the view. Every network callback shows or hides loading and forwards data or a
 * NetError, and does nothing when view is null.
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

import java.util.ArrayList

import net.rennetec.dismantling.Constants
import net.rennetec.dismantling.base.BaseUploadPresenter
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.entity.ProvinceEntity
import net.rennetec.dismantling.data.request.AddCustomerReq
import net.rennetec.dismantling.data.response.CustomerDetailResp
import net.rennetec.dismantling.mvp.view.AddCustomerView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CustomerApi
import net.rennetec.dismantling.utils.UploadImageInfoUtil

import okhttp3.Call

class AddCustomerPresenter : BaseUploadPresenter<AddCustomerView>() {

    /**
     * Each access builds a new list of four special photo slots, in this order: idCardUrl,
     * businessLicense, organizationLicense, proxy. Each slot's field is the key that createUser
     * later sends with its upload URL.
     */
    val imgList: List<ImageEntity> get() {
        val list = ArrayList<ImageEntity>()
        val img1 = ImageEntity()
        img1.isSpecial = true
        img1.name = UploadImageInfoUtil.getTypeDesc("idCardUrl")
        img1.field = "idCardUrl"

        val img2 = ImageEntity()
        img2.isSpecial = true
        img2.name = UploadImageInfoUtil.getTypeDesc("businessLicense")
        img2.field = "businessLicense"

        val img3 = ImageEntity()
        img3.isSpecial = true
        img3.name = UploadImageInfoUtil.getTypeDesc("organizationLicense")
        img3.field = "organizationLicense"

        val img4 = ImageEntity()
        img4.isSpecial = true
        img4.name = UploadImageInfoUtil.getTypeDesc("proxy")
        img4.field = "proxy"

        list.add(img1)
        list.add(img2)
        list.add(img3)
        list.add(img4)
        return list
    }

    /**
     * The isEdit flag goes only to the AddCustomerReq constructor; mUserId, phone and idCard are
     * optional, and mailAddress is copied as given.
     */
    fun createUser(
        tag: LifecycleOwner, name: String, contact: String, sex: OptionEntity?,
        detailAddress: String, idCard: String, mailAddress: String,
        dataList: ArrayList<ImageEntity>, phone: String, type: OptionEntity?,
        mUserId: String, isEdit: Boolean
    ) {
        val data = AddCustomerReq(isEdit)

        // Checks run in the order name, contact, sex, address, type, so with both name and sex
        // missing only the name message is shown.
        if (StringUtils.isEmpty(name)) {
            onCheckError("请输入客户姓名")
            return
        }
        if (StringUtils.isEmpty(contact)) {
            onCheckError("请输入客户联系方式")
            return
        }
        if (sex == null) {
            onCheckError("请选择客户性别")
            return
        }
        if (StringUtils.isEmpty(detailAddress)) {
            onCheckError("请选择客户地址")
            return
        }
        if (type == null) {
            onCheckError("请选择客户类别")
            return
        }

        // Only slots that are not the add button and have an uploadUrl are sent, each keyed by its
        // field; for example, four slots with only businessLicense uploaded give one entry.
        val images = ArrayList<OptionEntity>()

        for (item in dataList) {
            if (item.isAddBtn || StringUtils.isEmpty(item.uploadUrl)) {
                continue
            }
            images.add(OptionEntity().setImageInfo(item.field, item.uploadUrl))
        }

        // A blank idCard leaves the request's own default in place instead of sending an empty
        // string.
        if (!StringUtils.isEmpty(idCard)) {
            data.idCard = idCard
        }
        data.name = name
        data.contact = contact
        // The null check above covers only the option itself, so a sex option whose code is null
        // still throws here.
        data.sex = sex.code!!
        data.setAddressInfo(detailAddress)
        data.mailAddress = mailAddress
        data.images = images

        // The id is set only when a user id is given, so a blank id sends the request without one.
        if (!StringUtils.isEmpty(mUserId)) {
            data.id = mUserId
        }
        if (!StringUtils.isEmpty(phone)) {
            data.phone = phone
        }

        data.type = type.code!!

        // This endpoint answers with an AddCustomerReq, and only its data, which may be null, goes
        // to onAddSuccess.
        CustomerApi.addMember(tag, data, object : OnHttpListener<AddCustomerReq> {
            override fun onStart(call: Call?) {
                view?.showLoading()
            }

            override fun onEnd(call: Call?) {
                view?.dismissLoading()
            }

            override fun onSucceed(result: AddCustomerReq?) {
                view?.onAddSuccess(result?.data)
            }

            override fun onFail(e: java.lang.Exception?) {
                view?.onNetError(NetError(e))
            }
        })
    }

    /**
     * 获取地址文件内容
     */
    fun getAddress() {
        // The asset is copied only when the target file is absent, so later calls reuse the copy
        // already on disk.
        if (!FileUtils.isFileExists(Constants.ADDRESS_FILE)) {
            // 将asset中的文件copy到指定目录
            ResourceUtils.copyFileFromAssets("address.json", Constants.ADDRESS_FILE)
        }
        // The file is checked again because the copy may not have produced it.
        if (FileUtils.isFileExists(Constants.ADDRESS_FILE)) {
            // Only the file read runs on the IO scheduler; parsing and list building in onNext run
            // on the main thread.
            Observable.create(ObservableOnSubscribe<String> { t ->
                t.onNext(FileIOUtils.readFile2String(Constants.ADDRESS_FILE))
                t.onComplete()
            }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(t: String) {
                        // options2Items[i] holds the city names of province i, and
                        // options3Items[i][j] holds the area names of city j; for example, a
                        // province with two cities, the first with three areas, gives
                        // options2Items[i] of size 2 and options3Items[i][0] of size 3. The !!
                        // operators require every province and city to carry non-null children and
                        // names.
                        val list = GsonUtils.fromJson<List<ProvinceEntity>>(
                            t,
                            GsonUtils.getListType(ProvinceEntity::class.java)
                        )
                        val options1Items = list
                        val options2Items = ArrayList<ArrayList<String>>()
                        val options3Items = ArrayList<ArrayList<ArrayList<String>>>()
                        for (i in list.indices) {
                            val item = list[i]
                            val options2Items01 = ArrayList<String>()
                            val options3Items01 =
                                ArrayList<ArrayList<String>>()
                            for (city in item.children!!) {
                                val cityName = city.name
                                options2Items01.add(cityName!!)
                                val options3Items01_01 = ArrayList<String>()
                                for (area in city.children!!) {
                                    val iems_01 = area.name
                                    options3Items01_01.add(iems_01!!)
                                }
                                options3Items01.add(options3Items01_01)
                            }
                            options2Items.add(options2Items01)
                            options3Items.add(options3Items01)
                        }
                        view?.onGetAddress(options1Items, options2Items, options3Items)
                    }

                    override fun onError(e: Throwable) {
                        onCheckError(e.message!!)
                    }

                    override fun onComplete() {}
                })
        } else {
            // This path is reached only when the asset copy left no file at
            // Constants.ADDRESS_FILE.
            onCheckError("地址文件不存在")
        }
    }

    /**
     * 获取用户详情数据
     */
    fun getDetail(tag: LifecycleOwner, id: String) {
        // The detail is forwarded even when the response or its data is null, so the view must
        // handle null.
        CustomerApi.getCustomerDetail(tag, id, object : OnHttpListener<CustomerDetailResp> {
            override fun onSucceed(result: CustomerDetailResp?) {
                view?.onGetDetail(result?.data)
            }

            override fun onFail(e: java.lang.Exception?) {
                view?.onNetError(NetError(e))
            }

            override fun onStart(call: Call?) {
                view?.showLoading()
            }

            override fun onEnd(call: Call?) {
                view?.dismissLoading()
            }
        })
    }
}
