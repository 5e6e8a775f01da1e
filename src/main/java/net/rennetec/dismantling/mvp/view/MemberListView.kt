/*
 * Receives a member list response, declared non-null, via onGetMemberList.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.MemberListResp

interface MemberListView : BaseView {

    fun onGetMemberList(result: MemberListResp)

}
