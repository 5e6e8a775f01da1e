/*
 * Turns a tap on a home menu grid item into navigation. onItemClick converts the tapped adapter
 * item to a HomeBtnEntity, and handleClickEvent maps its itemId string to the screen to open.
 * setCommonBtn then raises the matching entry's useCount in the common-button list held by
 * PreferenceUtil. Last, the optional hosting dialog is dismissed. Each tap reads and rewrites that
 * shared list once, so counts build up across taps.
 */
package net.rennetec.dismantling.interfaces

import android.view.View
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import net.rennetec.base.BaseActivity
import net.rennetec.base.BaseFragmentDialog
import net.rennetec.dismantling.data.entity.CommonHomeEntity
import net.rennetec.dismantling.data.entity.HomeBtnEntity
import net.rennetec.dismantling.ui.activity.AccountListActivity
import net.rennetec.dismantling.ui.activity.AddMemberActivity
import net.rennetec.dismantling.ui.activity.AddOrderActivity
import net.rennetec.dismantling.ui.activity.AddTrailerDispatchActivity
import net.rennetec.dismantling.ui.activity.AdvanceCollectionAuditListActivity
import net.rennetec.dismantling.ui.activity.AdvanceCollectionListActivity
import net.rennetec.dismantling.ui.activity.AdvanceCollectionReturnListActivity
import net.rennetec.dismantling.ui.activity.AuditListActivity
import net.rennetec.dismantling.ui.activity.BatchEntryCarListActivity
import net.rennetec.dismantling.ui.activity.BatchEntryListActivity
import net.rennetec.dismantling.ui.activity.BatchPlateListActivity
import net.rennetec.dismantling.ui.activity.CarDisassemblyListActivity
import net.rennetec.dismantling.ui.activity.CarFeeApplyListActivity
import net.rennetec.dismantling.ui.activity.CarListActivity
import net.rennetec.dismantling.ui.activity.CheckOutListActivity
import net.rennetec.dismantling.ui.activity.ChooseDismantlingListActivity
import net.rennetec.dismantling.ui.activity.ClueListActivity
import net.rennetec.dismantling.ui.activity.CustomerListActivity
import net.rennetec.dismantling.ui.activity.DestructionListActivity
import net.rennetec.dismantling.ui.activity.DisassemblyTaskListActivity
import net.rennetec.dismantling.ui.activity.EnquiryListActivity
import net.rennetec.dismantling.ui.activity.FeeApplyListActivity
import net.rennetec.dismantling.ui.activity.InboundListActivity
import net.rennetec.dismantling.ui.activity.InspectionListActivity
import net.rennetec.dismantling.ui.activity.MemberListActivity
import net.rennetec.dismantling.ui.activity.OrderListActivity
import net.rennetec.dismantling.ui.activity.PretreatmentListActivity
import net.rennetec.dismantling.ui.activity.ProceduresDealListActivity
import net.rennetec.dismantling.ui.activity.ProceduresListActivity
import net.rennetec.dismantling.ui.activity.PurchaseListActivity
import net.rennetec.dismantling.ui.activity.PurchaseManagerCarListActivity
import net.rennetec.dismantling.ui.activity.ReceiveCarListActivity
import net.rennetec.dismantling.ui.activity.ReplenishListActivity
import net.rennetec.dismantling.ui.activity.ResidualValueListActivity
import net.rennetec.dismantling.ui.activity.ReturnCarList2Activity
import net.rennetec.dismantling.ui.activity.ReturnCarTaskListActivity
import net.rennetec.dismantling.ui.activity.RubbingListActivity
import net.rennetec.dismantling.ui.activity.SelfDeliveryActivity
import net.rennetec.dismantling.ui.activity.TrailerCompanyListActivity
import net.rennetec.dismantling.ui.activity.TrailerDispatchListActivity
import net.rennetec.dismantling.ui.activity.TrailerListActivity
import net.rennetec.dismantling.ui.activity.UnregisterProceduresActivity
import net.rennetec.dismantling.ui.activity.WeightListActivity
import net.rennetec.dismantling.utils.PreferenceUtil

/**
 * activity launches screens by class; dialog may be null when the grid is not hosted in a
 * BaseFragmentDialog, and then nothing is dismissed.
 */
class IHomeMenuClickListener(
        val activity: BaseActivity,
        val dialog: BaseFragmentDialog?
) : OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        var homeBtn: HomeBtnEntity? = null
        // The adapter is untyped, so the item at position is checked by runtime type; items of any
        // other type leave homeBtn null.
        val item = adapter.data[position]
        if (item is HomeBtnEntity) {
            homeBtn = item
        } else if (item is CommonHomeEntity) {
            // A CommonHomeEntity is copied into a fresh HomeBtnEntity, with id as itemId and name
            // as title, so both kinds of item go through the same dispatch; an entry with id "26",
            // for example, then calls OrderListActivity.startActivity(false).
            homeBtn = HomeBtnEntity()
            homeBtn.itemId = item.id
            homeBtn.title = item.name
        }
        // Unrecognised item types stop here, with no navigation, no counting and no dialog
        // dismissal.
        if (null == homeBtn) return
        handleClickEvent(homeBtn)
        // Dismissal comes after handleClickEvent, so the screen is launched and the use count
        // recorded before the dialog closes.
        this.dialog?.dismissDialog()
    }

    /**
     * homeBtn is nullable here, but onItemClick only passes a non-null value; a null itemId would
     * match no branch.
     */
    private fun handleClickEvent(homeBtn: HomeBtnEntity?) {
        // Ids are matched as exact strings. Ids with no branch, such as "2", "16", "20" to "23" or
        // "45", open nothing but still reach setCommonBtn. Some ids share a screen and differ only
        // in the flag passed to its static starter; "26" and "49", for example, both open
        // OrderListActivity, with false and true.
        when (homeBtn?.itemId) {
            "1" ->  // 客户
                CustomerListActivity.startActivity(false, false)
            "3" ->  // 报废车
                CarListActivity.startActivity(false)
            "4" ->  // 账户
                activity.startActivity(AccountListActivity::class.java)
            "5" ->  // 收购协议
                activity.startActivity(PurchaseListActivity::class.java)
            "6" ->  // 所有挂车
                TrailerListActivity.startActivity(false)
            "7" ->  // 运输公司
                TrailerCompanyListActivity.startActivity(false)
            "8" ->  // 派车单
                activity.startActivity(TrailerDispatchListActivity::class.java)
            "9" ->  // 添加派车单
                AddTrailerDispatchActivity.startActivity()
            "10" -> activity.startActivity(ReceiveCarListActivity::class.java)
            "11" -> activity.startActivity(SelfDeliveryActivity::class.java)
            "12" -> activity.startActivity(RubbingListActivity::class.java)
            "13" -> activity.startActivity(PretreatmentListActivity::class.java)
            "14" -> activity.startActivity(DestructionListActivity::class.java)
            "15" -> activity.startActivity(ReplenishListActivity::class.java)
            "17" -> activity.startActivity(ReturnCarTaskListActivity::class.java)
            "18" -> activity.startActivity(WeightListActivity::class.java)
            "19" -> activity.startActivity(CheckOutListActivity::class.java)
            "24" -> activity.startActivity(ProceduresListActivity::class.java)
            "25" -> activity.startActivity(AddOrderActivity::class.java)
            "26" -> OrderListActivity.startActivity(false)
            "27" -> activity.startActivity(InspectionListActivity::class.java)
            "28" -> activity.startActivity(ChooseDismantlingListActivity::class.java)
            "29" -> activity.startActivity(ResidualValueListActivity::class.java)
            "30" -> activity.startActivity(ReturnCarList2Activity::class.java)
            "31" -> activity.startActivity(FeeApplyListActivity::class.java)
            "32" -> CarFeeApplyListActivity.startActivity()
            "33" -> activity.startActivity(InboundListActivity::class.java)
            "34" -> AddMemberActivity.startActivity()
            "35" -> MemberListActivity.startActivity()
            "36" -> activity.startActivity(CarDisassemblyListActivity::class.java)
            "37" -> activity.startActivity(DisassemblyTaskListActivity::class.java)
            "38" -> activity.startActivity(AuditListActivity::class.java)
            "39" -> activity.startActivity(ClueListActivity::class.java)
            "40" -> activity.startActivity(AdvanceCollectionListActivity::class.java)
            "41" -> activity.startActivity(AdvanceCollectionReturnListActivity::class.java)
            "42" -> activity.startActivity(AdvanceCollectionAuditListActivity::class.java)
            "43" -> ProceduresDealListActivity.startActivity()
            "44" -> activity.startActivity(BatchEntryListActivity::class.java)
            "46" -> activity.startActivity(EnquiryListActivity::class.java)
            "47" -> activity.startActivity(UnregisterProceduresActivity::class.java)
            "48" -> activity.startActivity(BatchEntryCarListActivity::class.java)
            "49" -> OrderListActivity.startActivity(true)
            "50" -> CarFeeApplyListActivity.startActivity(true)
            "51" -> PurchaseManagerCarListActivity.startActivity()
            "52" -> activity.startActivity(BatchPlateListActivity::class.java)
        }
        // Counting runs for every dispatched id, whether or not a branch matched.
        setCommonBtn(homeBtn)
    }

    private fun setCommonBtn(homeBtn: HomeBtnEntity?) {
        // The list is read once per click; if it is null, the loop is skipped and null is stored
        // back below.
        val commonBtnList = PreferenceUtil.get().commonBtnList
        commonBtnList?.forEach { homeCommon ->
            if (!StringUtils.isEmpty(homeCommon.id) && homeCommon.id.equals(homeBtn?.itemId, false)) {
                homeCommon.useCount++
                commonBtnList[commonBtnList.indexOf(homeCommon)] = homeCommon
            }
        }
        // The whole list, with any raised counts, is written back through the setter, so the next
        // read sees the updated useCount values.
        PreferenceUtil.get().commonBtnList = commonBtnList
    }

}
