/*
 * Validates one goods entry for an order and fills the given AddOrderReq.Good with converted
 * price, quantity, weight, images, remark and optional brand, then hands it to the view's
 * onCheckSuccess. Checks stop at the first failure, reported through onCheckError.
 */
package net.rennetec.dismantling.mvp.presenter

import net.rennetec.dismantling.base.BaseUploadPresenter
import net.rennetec.dismantling.data.entity.BrandEntity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.request.AddOrderReq
import net.rennetec.dismantling.mvp.view.AddOrderGoodView
import net.rennetec.dismantling.utils.CommonUtils

class AddOrderGoodPresenter : BaseUploadPresenter<AddOrderGoodView>() {
    fun checkData(
        goodData: AddOrderReq.Good?,
        price: String,
        number: String,
        weight: String,
        imgList: List<ImageEntity>,
        remark: String,
        brandInfo: BrandEntity?
    ) {
        if (goodData == null) {
            onCheckError("请选择货品")
            return
        }
        if (CommonUtils.formatDouble(price) <= 0) {
            onCheckError("请输入货品单价")
            return
        }
        // isSelected decides which quantity is required: a positive count when true, a positive
        // weight when false. The other value is still stored as given.
        if (CommonUtils.formatDouble(number) <= 0 && goodData.isSelected) {
            onCheckError("请输入货品个数")
            return
        }
        if (CommonUtils.formatDouble(weight) <= 0 && !goodData.isSelected) {
            onCheckError("请输入货品重量")
            return
        }
        val images = ArrayList<String>()

        // The size check counts every entry, including any add-button entry the loop skips, so
        // [photo, addBtn] passes and yields one URL. Each non-button entry must already have an
        // uploadUrl.
        if (imgList.size < 2) {
            onCheckError("请上传货品图片")
            return
        }
        for (imageEntity in imgList) {
            if (imageEntity.isAddBtn) continue

            images.add(imageEntity.uploadUrl!!)
        }

        // goodData is changed in place, so the caller's object also holds the converted values.
        goodData.price = CommonUtils.yuan2Fen(price)

        goodData.num = number

        goodData.weight = CommonUtils.ton2Kg(weight)

        goodData.remark = remark

        goodData.images = images
        if (brandInfo != null) {
            goodData.brand = brandInfo.brand
            goodData.model = brandInfo.model
        }

        getView()?.onCheckSuccess(goodData)

    }
}
