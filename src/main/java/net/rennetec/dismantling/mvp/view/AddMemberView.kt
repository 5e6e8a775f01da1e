/*
 * Extends BaseUploadView with four methods, which take three address lists, a nullable
 * OptionEntity list with a Boolean, a nullable CreateMemberResp.Data, and a nullable
 * MemberDetailResp.Data.
 */
package net.rennetec.dismantling.mvp.view

import java.util.ArrayList

import net.rennetec.dismantling.base.BaseUploadView
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.entity.ProvinceEntity
import net.rennetec.dismantling.data.response.CreateMemberResp
import net.rennetec.dismantling.data.response.MemberDetailResp

interface AddMemberView : BaseUploadView {

    fun onGetAddress(provinceList: List<ProvinceEntity>, cityList: ArrayList<ArrayList<String>>, areaList: ArrayList<ArrayList<ArrayList<String>>>)

    /**
     * The Boolean is passed together with the list, so this one method handles both values of the
     * flag.
     */
    fun onGetMemberSource(sourceList: List<OptionEntity>?, isAuto: Boolean)

    fun onCreateSuccess(data: CreateMemberResp.Data?)

    fun onGetDetail(data: MemberDetailResp.Data?)

}
