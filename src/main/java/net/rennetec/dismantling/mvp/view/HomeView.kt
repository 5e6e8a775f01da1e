/*
 * Receives home data through separate callbacks: role Data as a parent list, button entities,
 * common entities, an Android Drawable avatar and home images. Only the common list is declared
 * non-null; every other argument may be null and needs checking before use.
 */
package net.rennetec.dismantling.mvp.view

import android.graphics.drawable.Drawable
import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.entity.CommonHomeEntity
import net.rennetec.dismantling.data.entity.HomeBtnEntity
import net.rennetec.dismantling.data.response.HomeImageResp
import net.rennetec.dismantling.data.response.RoleResp

interface HomeView : BaseView {
    fun onGetHomeParentList(parentList: List<RoleResp.Data>?)

    fun onGetHomeBtnList(btnList: List<HomeBtnEntity>?)

    fun onGetCommonList(list: List<CommonHomeEntity>)

    fun onGetAvatar(drawable: Drawable?)

    fun onGetHomeImgList(data: MutableList<HomeImageResp.Data>?)

}
