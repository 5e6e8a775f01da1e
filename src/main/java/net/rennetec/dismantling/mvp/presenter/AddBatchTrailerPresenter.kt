/*
 * Drives the batch trailer entry screen: it loads business numbers, turns them into selectable
 * options, checks the form and builds the request, then submits it or looks up a trailer by plate.
 * Each network call follows the same pattern: the view shows loading when the call starts and
 * dismisses it when the call ends, and any failure is wrapped in NetError and passed to
 * onNetError. checkData does not send anything itself; it hands the built AddBatchTrailerReq to
 * the view through onCheckSuccess, and doRequest is the method that posts such a request. Every
 * result is reported through nullable view calls, so nothing is delivered if the view is gone.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import java.util.ArrayList

import net.rennetec.dismantling.base.BaseUploadPresenter
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.AddBatchTrailerReq
import net.rennetec.dismantling.data.request.MacroReq
import net.rennetec.dismantling.data.request.SearchTrailerCarInfoResp
import net.rennetec.dismantling.data.response.AddBatchTrailerResp
import net.rennetec.dismantling.data.response.MacroListResp
import net.rennetec.dismantling.mvp.view.AddBatchTrailerView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CommonApi
import net.rennetec.dismantling.net.api.DispatchApi
import net.rennetec.dismantling.net.api.TrailerApi

import okhttp3.Call

class AddBatchTrailerPresenter : BaseUploadPresenter<AddBatchTrailerView>() {

    /**
     * Fetches the business number list with an empty MacroReq; the raw data list, which may be
     * null, goes straight to the view.
     */
    fun getData(tag: LifecycleOwner){
        CommonApi.getMacroList(tag, MacroReq(), object : OnHttpListener<MacroListResp>{
            override fun onSucceed(result: MacroListResp?) {
                view?.onGetMacroList(result?.data)
            }

            override fun onFail(e: java.lang.Exception) {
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

    /**
     * Maps each entry's businessCode and businessDesc to an option's code and label, keeping list
     * order; an empty input gives the view an empty option list.
     */
    fun getMicroType(macroList : ArrayList<MacroListResp.Data>){
        val list = ArrayList<OptionEntity>()
        macroList.forEach {
            list.add(OptionEntity().setData(it.businessCode, it.businessDesc))
        }
        view?.onGetMacroType(list)
    }


    /**
     * The trailer fields are checked and copied only when hasPlate is true; without a plate, only
     * macroType is required and the request carries no trailer data.
     */
    fun checkData(hasPlate: Boolean, trailerNumber: String, trailCompanyName : String?,
                  trailCompanyContacts : String?, trailCompanyMobile : String?,
                  imgList:  ArrayList<ImageEntity>, macroType : MacroListResp.Data?){
        val request = AddBatchTrailerReq()
        if (hasPlate){
            // Checks stop at the first missing field, so the user sees one error at a time, in
            // this order.
            if (StringUtils.isEmpty(trailerNumber)){
                onCheckError("请输入拖车车牌")
                return
            }
            if (StringUtils.isEmpty(trailCompanyName)){
                onCheckError("请输入拖车公司名称")
                return
            }
            if (StringUtils.isEmpty(trailCompanyContacts)){
                onCheckError("请输入拖车公司联系人")
                return
            }
            if (StringUtils.isEmpty(trailCompanyMobile)){
                onCheckError("请输入拖车公司联系方式")
                return
            }
            // Fails if any special image slot has no uploaded URL; non-special images are optional
            // here.
            var isImgListOK = true
            imgList.forEach {
                if (it.isSpecial && StringUtils.isEmpty(it.uploadUrl)){
                    isImgListOK = false
                    return@forEach
                }
            }
            if (!isImgListOK){
                onCheckError("请上传拖车照片")
                return
            }
            //拖车照片
            val truckingImageList = ArrayList<OptionEntity>()
            // The add button placeholder is skipped. A special image keeps its own field as the
            // key, and every other image is filed under one shared key, so extra photos end up
            // grouped together.
            imgList.forEach{
                if (it.isAddBtn){
                    return@forEach
                }

                if (it.isSpecial){
                    val collectionImageEntity =
                        OptionEntity()
                            .setImageInfo(it.field, it.uploadUrl)
                    truckingImageList.add(collectionImageEntity)
                }else{
                    truckingImageList.add(
                        OptionEntity()
                            .setImageInfo("addBatchEntryTrailerOther", it.uploadUrl)
                    )
                }
            }
            request.trailCarNumber = trailerNumber
            request.trailCompanyName = trailCompanyName
            request.trailCompanyContacts = trailCompanyContacts
            request.trailCompanyMobile = trailCompanyMobile
            request.trailCarImages = truckingImageList
        }

        // The business number is required in both branches, but it is checked last, so trailer
        // errors are shown first.
        if (macroType == null) {
            onCheckError("请选择送车业务号")
            return
        }
        request.charger = macroType
        view?.onCheckSuccess(request)

    }


    /**
     * Posts the checked request and passes the new record's id from the response to the view.
     */
    fun doRequest(tag: LifecycleOwner,request: AddBatchTrailerReq){
        DispatchApi.addBatchTrailer(tag, request, object : OnHttpListener<AddBatchTrailerResp>{
            override fun onSucceed(result: AddBatchTrailerResp?) {
                view?.onSuccess(result?.data?.id!!)
            }

            override fun onFail(e: java.lang.Exception) {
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

    /**
     * Sends carNumber as given, with no emptiness check, and passes the possibly null result list
     * to the view.
     */
    fun searchTrailer(tag: LifecycleOwner,carNumber :String){
        TrailerApi.searchTrailerCar(tag, carNumber, object : OnHttpListener<SearchTrailerCarInfoResp>{
            override fun onSucceed(result: SearchTrailerCarInfoResp?) {
                view?.onGetTrailerList(result?.data)
            }

            override fun onFail(e: java.lang.Exception) {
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
