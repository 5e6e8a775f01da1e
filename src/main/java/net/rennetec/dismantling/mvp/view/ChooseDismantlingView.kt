/*
 * Extends BaseUploadView and receives, each through its own callback with a nullable argument, car
 * info, a part list, dismantling type options and a detail via onGeDetail, plus a no-argument
 * success signal.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseUploadView
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.response.CarInfoResp
import net.rennetec.dismantling.data.response.CarPartListResp
import net.rennetec.dismantling.data.response.ChooseDismantlingDetailResp

interface ChooseDismantlingView : BaseUploadView {
    fun onGetCarInfo(data: CarInfoResp.Data?)

    fun onGetPartList(partList: List<CarPartListResp.Data>?)

    fun onDismantlingType(list: List<OptionEntity>?)

    fun onGeDetail(detail: ChooseDismantlingDetailResp.Data?)

    fun onSuccess()
}
