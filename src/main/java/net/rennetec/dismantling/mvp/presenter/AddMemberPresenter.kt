/*
 * Drives the add-or-edit customer form for an AddMemberView: it fetches customer source options,
 * loads a bundled province/city/area tree for an address picker, and validates form input into a
 * CreateMemberReq before posting it. Every OrderApi call uses a listener that shows loading on
 * start, hides it on end, and passes the result or a NetError to the view. Validation stops at the
 * first problem and hands its message to onCheckError. getData loads an existing member by id, and
 * checkData sends that id back so the same request path serves editing.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import okhttp3.Call

import net.rennetec.dismantling.Constants
import net.rennetec.dismantling.base.BaseUploadPresenter
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.entity.ProvinceEntity
import net.rennetec.dismantling.data.request.CreateMemberReq
import net.rennetec.dismantling.data.response.CreateMemberResp
import net.rennetec.dismantling.data.response.MemberDetailResp
import net.rennetec.dismantling.data.response.MemberSourceListResp
import net.rennetec.dismantling.mvp.view.AddMemberView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.OrderApi

class AddMemberPresenter : BaseUploadPresenter<AddMemberView>() {

    /**
     * isAuto is not used in the request; it is returned to the view with the data so the view can
     * tell which call produced it. A null result reaches the view as null data.
     */
    fun getMemberSource(tag: LifecycleOwner, isAuto: Boolean = false) {
        OrderApi.getMemberSource(tag, object : OnHttpListener<MemberSourceListResp> {
            override fun onSucceed(result: MemberSourceListResp?) {
                getView()?.onGetMemberSource(result?.data, isAuto)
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
     * Makes sure the address JSON exists on disk, reads it off the main thread, and builds the
     * picker lists on the main thread.
     */
    fun getAddress() {
        // The first call copies the bundled asset; the second existence check catches a failed
        // copy, which is reported instead of read.
        if (!FileUtils.isFileExists(Constants.ADDRESS_FILE)) {
            ResourceUtils.copyFileFromAssets("address.json", Constants.ADDRESS_FILE)
        }
        if (FileUtils.isFileExists(Constants.ADDRESS_FILE)) {
            // Only the file read runs on the io scheduler; because of observeOn, parsing and list
            // building in onNext run on the main thread.
            Observable
                .create<String> { e: ObservableEmitter<String> ->
                    e.onNext(FileIOUtils.readFile2String(Constants.ADDRESS_FILE))
                    e.onComplete()
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(addressJson: String) {
                        val options1Items = GsonUtils.fromJson<List<ProvinceEntity>>(
                            addressJson, GsonUtils.getListType(
                                ProvinceEntity::class.java
                            )
                        )

                        // The three lists are index-aligned: options2Items[i] holds the city names
                        // of province i, and options3Items[i][j] holds the area names of city j in
                        // province i. For example, if province 0 has cities [C1, C2], then
                        // options2Items[0] = [C1, C2] and options3Items[0] = [areas of C1, areas
                        // of C2].
                        val options2Items: ArrayList<ArrayList<String>> = ArrayList()
                        val options3Items: ArrayList<ArrayList<ArrayList<String>>> = ArrayList()
                        for (province in options1Items) {
                            val options2Item = ArrayList<String>()
                            val options3Item: ArrayList<ArrayList<String>> = ArrayList()
                            // The !! assertions require every province and city to have non-null
                            // children, and every city and area to have a name.
                            for (city in province.children!!) {
                                val cityName = city.name!!
                                options2Item.add(cityName)
                                val options3Area = ArrayList<String>()
                                for (area in city.children!!) {
                                    val areaName = area.name!!
                                    options3Area.add(areaName)
                                }
                                options3Item.add(options3Area)
                            }
                            options2Items.add(options2Item)
                            options3Items.add(options3Item)
                        }
                        getView()?.onGetAddress(options1Items, options2Items, options3Items)
                    }

                    // Errors raised while reading the file arrive here, and their message goes to
                    // onCheckError.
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
     * Checks run in a fixed order and only then is the request built and posted. Contact, mobile
     * and source are required. A company name is required only when type is given with a code
     * other than "1".
     */
    fun checkData(
        tag: LifecycleOwner,
        contact: String?,
        mobile: String?,
        address: String?,
        remarks: String?,
        name: String?,
        alias: String?,
        image: String?,
        type: OptionEntity?,
        source: OptionEntity?,
        id: String?
    ) {

        if (StringUtils.isEmpty(contact)) {
            onCheckError("请输入联系人名称")
            return
        }

        // isMobileSimple also returns false for null or empty input, so no separate empty check is
        // needed.
        if (!RegexUtils.isMobileSimple(mobile)) {
            onCheckError("请输入正确的电话号码")
            return
        }
        // The constructor flag is true exactly when a non-empty id is given, which is the same
        // condition that sets request.id below.
        val request = CreateMemberReq(!id.isNullOrEmpty())
        request.contact = contact

        request.mobile = mobile

        if (!id.isNullOrEmpty()) {
            request.id = id
        }

        if (!StringUtils.isEmpty(address)) {
            try {
                // The first part of the split becomes the province and the second the city, so
                // "A-B-C" gives province A and city B and drops C. Input with no dash sets the
                // province, then split[1] throws; the error is only logged, city stays unset, and
                // the request still goes out.
                val split = address!!.split("-")
                request.province = split[0]
                request.city = split[1]
            } catch (throwable: Throwable) {
                LogUtils.e(throwable)
            }

        }
        if (!StringUtils.isEmpty(remarks)) {
            request.remark = remarks
        }
        // Contact, mobile and address are already written to the request by this point, but a
        // missing source still returns before any network call.
        if (source == null) {
            onCheckError("请选择客户来源")
            return
        }
        request.source = source.code

        // When type is null, no nature is set and the company name stays optional.
        if (type != null) {
            request.nature = type.code
            if (type.code != "1") {
                if (StringUtils.isEmpty(name)) {
                    onCheckError("请输入公司名称")
                    return
                }
            }
        }
        if (!StringUtils.isEmpty(name)) {
            request.name = name
        }
        if (!StringUtils.isEmpty(alias)) {
            request.alias = alias
        }
        // A single image becomes the only URL of the bizLicense item, which gets a fixed
        // description.
        if (!StringUtils.isEmpty(image)) {
            val images = CreateMemberReq.Images()
            val bizLicense = CreateMemberReq.ImageItem()
            val urls = ArrayList<String>()
            bizLicense.desc = "营业执照号"
            urls.add(image!!)
            bizLicense.urls = urls
            images.bizLicense = bizLicense
            request.images = images
        }
        OrderApi.createMember(tag, request, object : OnHttpListener<CreateMemberResp> {
            override fun onSucceed(result: CreateMemberResp) {
                getView()?.onCreateSuccess(result.data)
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
     * Loads an existing member's detail for the view; id goes to OrderApi unchecked, even when it
     * is null.
     */
    fun getData(tag: LifecycleOwner, id: String?) {
        OrderApi.getMemberDetail(tag, id, object : OnHttpListener<MemberDetailResp> {
            override fun onSucceed(result: MemberDetailResp) {
                getView()?.onGetDetail(result.data)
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
