/*
 * Adds or edits one order good in one of two modes, chosen by the IS_SELECTED extra: the true mode
 * shows a count field and brand, series and model rows, and the false mode requires weight and
 * hides those rows. Good data arrives through the BusUtils subscriber methods (scan, product pick,
 * sticky edit, brand pick). Each stores mGoodData and calls setGoodData, which fills the header
 * that initAdapter inflates. The price, weight and count inputs share one TextWatcher that
 * recomputes totals through changeMoney. Confirm passes the fields, images and remarks to the
 * presenter's checkData; onCheckSuccess posts the good on the bus and finishes. Because
 * mHeaderView is lateinit and created in doBusiness, any bus callback that touches it needs
 * doBusiness to have run first.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog
import kotlinx.android.synthetic.main.activity_add_order_good.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadActivity
import net.rennetec.dismantling.data.entity.BrandEntity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.request.AddOrderReq
import net.rennetec.dismantling.data.response.OrderGoodResp
import net.rennetec.dismantling.mvp.presenter.AddOrderGoodPresenter
import net.rennetec.dismantling.mvp.view.AddOrderGoodView
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.utils.CalculateUtils
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.widget.CommonInputItem
import net.rennetec.dismantling.widget.CommonItem
import net.rennetec.dismantling.widget.RemarkEditText

/**
 * 添加、修改 优选/统货
 */
class AddOrderGoodActivity : BaseUploadActivity<AddOrderGoodPresenter>(), AddOrderGoodView {
  /**
   * Bundle keys written by startActivity and read back in doBusiness.
   */
  companion object {
    const val IS_SELECTED = "IS_SELECTED"
    const val WAREHOUSE_ID = "WAREHOUSE_ID"

    // isSelected ：优选true / 统货false
    // warehouseId : 仓库ID
    fun startActivity(
      isSelected: Boolean = false, warehouseId: String? = ""
    ) {
      // A null warehouseId is stored as null, but doBusiness reads it with getString(key, ""),
      // which turns it into "", and an empty id skips the warehouse check in onGetScanGood.
      val bundle = Bundle()
      bundle.putBoolean(IS_SELECTED, isSelected)
      bundle.putString(WAREHOUSE_ID, warehouseId)
      ActivityUtils.startActivity(bundle, AddOrderGoodActivity::class.java)
    }
  }

  /**
   * Fixed once doBusiness runs; it decides the header layout, the scan type and whether count or
   * weight feeds the totals.
   */
  private var isSelected: Boolean = false//优选true / 统货false
  private lateinit var mHeaderView: View
  private lateinit var mFooterView: View
  /**
   * The same list instance is handed to the adapter; every change is followed by setList so the
   * grid redraws.
   */
  private val mDataList = ArrayList<ImageEntity>()
  private lateinit var mDataAdapter: ChooseImgAdapter
  /**
   * Null until a bus callback sets it; changeMoney refuses to compute while it is null, and it is
   * passed as is to checkData.
   */
  private var mGoodData: AddOrderReq.Good? = null
  /**
   * Set only through onGetBrandInfo; setGoodData builds one from the good only while this is still
   * null.
   */
  private var mBrandInfo: BrandEntity? = null
  /**
   * Empty means any scanned good is accepted regardless of its warehouseId.
   */
  private var mWareHouseId = ""

  override fun bindLayout(): Int {
    return R.layout.activity_add_order_good
  }

  override fun createPresenter(): AddOrderGoodPresenter {
    return AddOrderGoodPresenter()
  }

  override fun initTitle() {
    mTitleLay.setOnTitleBarListener(this)
  }

  /**
   * Header controls are registered in getHeaderView; all clicks end up in onViewClicked.
   */
  override fun initView(savedInstanceState: Bundle?, contentView: View) {
    setOnClickListener(mDeleteBtn)
    setOnClickListener(mConfirmBtn)
  }

  /**
   * The extras must be read before initAdapter, because getHeaderView branches on isSelected when
   * it inflates the header.
   */
  override fun doBusiness(bundle: Bundle?) {
    if (bundle != null) {
      isSelected = bundle.getBoolean(IS_SELECTED, false)
      mWareHouseId = bundle.getString(WAREHOUSE_ID, "")
    }
    mTitleLay.setTitle(if (isSelected) "添加优选" else "添加统货")
    //适配器
    initAdapter()
  }

  private fun initAdapter() {
    // Three-column image grid, with the goods form as header and the remark box as footer.
    mDataRv.layoutManager = GridLayoutManager(this, 3)
    mDataAdapter = ChooseImgAdapter(mDataList, false, false, true)
    //添加头部和尾部
    mDataAdapter.setHeaderView(getHeaderView())
    mDataAdapter.setFooterView(getFooterView())
    mDataAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
      override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
      ) {
        // The delete child removes the image at the given position from the shared list, then
        // pushes the list back to the adapter.
        mDataList.removeAt(position)
        mDataAdapter.setList(mDataList)
      }
    })
    mDataAdapter.setOnItemClickListener(object : OnItemClickListener {
      override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // An entry flagged isAddBtn opens the picker with 9 passed to chooseImg; any other entry
        // is shown full-size in a PhotoDialog by its displayUrl.
        val entity = mDataList[position]
        if (entity.isAddBtn) {
          mPresenter.chooseImg(mActivity, 9)
        } else {
          val photoDialog = PhotoDialog()
          photoDialog.showDialog(supportFragmentManager, entity.displayUrl, true)
        }
      }
    })
    mDataRv.adapter = mDataAdapter
  }

  private fun getHeaderView(): View {
    mHeaderView = LayoutInflater.from(this)
      .inflate(R.layout.header_add_order_good, mDataRv, false)
    // In the true mode the count field is shown and weight is optional; in the false mode count
    // and the three car rows are hidden and weight is required.
    if (isSelected) {
      mHeaderView.findViewById<CommonInputItem>(R.id.mGoodNumber).visibility = View.VISIBLE
      mHeaderView.findViewById<CommonInputItem>(R.id.mGoodWeight).setRequired(false)
      mHeaderView.findViewById<TextView>(R.id.mAddBtn).text = "扫码添加优选"
    } else {
      mHeaderView.findViewById<CommonInputItem>(R.id.mGoodNumber).visibility = View.GONE
      mHeaderView.findViewById<CommonInputItem>(R.id.mGoodWeight).setRequired(true)
      mHeaderView.findViewById<TextView>(R.id.mAddBtn).text = "扫码添加统货"
      mHeaderView.findViewById<CommonItem>(R.id.mCarBrand).visibility = View.GONE
      mHeaderView.findViewById<CommonItem>(R.id.mCarModel).visibility = View.GONE
      mHeaderView.findViewById<CommonItem>(R.id.mCarSeries).visibility = View.GONE
    }
    //监听点击
    setOnClickListener(mHeaderView.findViewById<TextView>(R.id.mAddBtn))
    setOnClickListener(mHeaderView.findViewById<CommonItem>(R.id.mGoodName))
    setOnClickListener(mHeaderView.findViewById<CommonItem>(R.id.mCarBrand))
    setOnClickListener(mHeaderView.findViewById<CommonItem>(R.id.mCarSeries))
    setOnClickListener(mHeaderView.findViewById<CommonItem>(R.id.mCarModel))
    //监听输入 价格，重量，数量
    mHeaderView.findViewById<CommonInputItem>(R.id.mGoodPrice).input.addTextChangedListener(
      mTextWatcher
    )
    // All three inputs share one watcher; changeMoney reads every field itself, so it makes no
    // difference which field changed.
    mHeaderView.findViewById<CommonInputItem>(R.id.mGoodWeight).input.addTextChangedListener(
      mTextWatcher
    )
    mHeaderView.findViewById<CommonInputItem>(R.id.mGoodNumber).input.addTextChangedListener(
      mTextWatcher
    )
    return mHeaderView
  }

  private fun getFooterView(): View {
    mFooterView = LayoutInflater.from(this)
      .inflate(R.layout.footer_add_order_good, mDataRv, false)
    return mFooterView
  }

  override fun onViewClicked(view: View?) {
    when (view?.id) {
      //选择品名
      R.id.mGoodName -> {
        // Passes the current mode so the product list matches it; onGetChooseGood takes a
        // CHOOSE_ORDER_GOOD event.
        ChooseGoodActivity.startActivity(isSelected)
      }
      //删除
      R.id.mDeleteBtn -> {
        val ensureDialog =
          DialogUtils.getConfirmDialog("确认删除?", object : DialogBtnClickListener<EnsureDialog> {
            override fun onBtnClick(
              dialog: EnsureDialog?,
              index: Int,
              data: Any?
            ) {
              dialog?.dismiss()
              // Posts the good's index under DELETE_ORDER_GOOD and closes; onGetEditGood is the
              // only shown code that makes this button visible.
              BusUtils.post("DELETE_ORDER_GOOD", mGoodData?.index!!)
              finish()
            }
          })
        ensureDialog?.showInActivity(this)
      }
      //品牌，系列，型号
      R.id.mCarBrand,
      R.id.mCarSeries,
      R.id.mCarModel -> {
        chooseBrand()
      }
      //扫码
      R.id.mAddBtn -> {
        // ScanActivity is passed 2 in the true mode and 1 otherwise.
        ScanActivity.startActivity(
          if (isSelected) {
            2
          } else {
            1
          }
        )
      }
      //保存
      R.id.mConfirmBtn -> {
        // Sends the raw strings and the current image list; the result comes back through
        // onCheckSuccess or onCheckError.
        mPresenter.checkData(
          mGoodData,
          mHeaderView.findViewById<CommonInputItem>(R.id.mGoodPrice).inputText,
          mHeaderView.findViewById<CommonInputItem>(R.id.mGoodNumber).inputText,
          mHeaderView.findViewById<CommonInputItem>(R.id.mGoodWeight).inputText, mDataList,
          mFooterView.findViewById<RemarkEditText>(R.id.mRemarkLay).remarks, mBrandInfo
        )
      }
    }
  }

  private fun chooseBrand() {
    startActivity(ChooseBrandActivity::class.java)
  }

  /**
   * Does nothing while mGoodData is null. A good flagged isScanSpecial gets a locked form: count
   * is disabled, the name and car rows lose their click listeners, and the scan button is hidden.
   */
  private fun setGoodData() {
    mGoodData?.let { good ->
      //扫码生成不可编辑
      if (good.isScanSpecial) {
        mHeaderView.findViewById<CommonInputItem>(R.id.mGoodPrice).setLeftHint("")
        mHeaderView.findViewById<CommonInputItem>(R.id.mGoodPrice).rightHint = good.rightHint
        // Count is locked because each scan adds a single item, as the hint text tells the user.
        mHeaderView.findViewById<CommonInputItem>(R.id.mGoodNumber).setInputEnable(false)
        mHeaderView.findViewById<CommonInputItem>(R.id.mGoodNumber).rightHint =
          "注意：出售单件优选的时候不可以修改数量，只能单件添加，每次扫码添加一件"
        //不可编辑
        mHeaderView.findViewById<CommonItem>(R.id.mGoodName).setOnClickListener(null)
        mHeaderView.findViewById<CommonItem>(R.id.mCarBrand).setOnClickListener(null)
        mHeaderView.findViewById<CommonItem>(R.id.mCarModel).setOnClickListener(null)
        mHeaderView.findViewById<CommonItem>(R.id.mCarSeries).setOnClickListener(null)
        mHeaderView.findViewById<TextView>(R.id.mAddBtn).visibility = View.GONE
      }
      //名称
      mHeaderView.findViewById<CommonItem>(R.id.mGoodName).rightText =
        good.productName
      // Hides the car rows based on the good's own flag, which may differ from the screen mode for
      // edited or scanned goods.
      if (!good.isSelected) {
        //隐藏品牌，系列，型号
        mHeaderView.findViewById<CommonItem>(R.id.mCarBrand).visibility = View.GONE
        mHeaderView.findViewById<CommonItem>(R.id.mCarModel).visibility = View.GONE
        mHeaderView.findViewById<CommonItem>(R.id.mCarSeries).visibility = View.GONE
      }
      //价格
      if (!StringUtils.isEmpty(good.price)) {
        // A price is shown only when it parses above zero, so "0" leaves the field blank; the
        // stored value goes through fen2Yuan before display.
        if (CommonUtils.formatDouble(good.price!!) > 0) {
          mHeaderView.findViewById<CommonInputItem>(R.id.mGoodPrice).inputText = CommonUtils.fen2Yuan(good.price!!)
        }
      }
      //重量
      if (!StringUtils.isEmpty(good.weight)) {
        // Weight follows the same rule as price and is displayed through kg2Ton.
        if (CommonUtils.formatDouble(good.weight!!) > 0) {
          mHeaderView.findViewById<CommonInputItem>(R.id.mGoodWeight).inputText = CommonUtils.kg2Ton(good.weight!!)
        }
      }
      //数量
      if (!StringUtils.isEmpty(good.num)) {
        if (CommonUtils.formatDouble(good.num!!) > 0) {
          mHeaderView.findViewById<CommonInputItem>(R.id.mGoodNumber).inputText = good.num!!
        }
      }
      //附加信息
      mHeaderView.findViewById<LinearLayout>(R.id.mExtraLay).visibility =
        if (good.subjoin.isNullOrEmpty()) View.GONE else View.VISIBLE
      if (good.subjoin != null && good.subjoin!!.isEmpty()) {
      }
      //照片
      if (!good.images.isNullOrEmpty()) {
        // Each URL becomes an ImageEntity with uploadUrl set and is added after any images already
        // in mDataList.
        good.images?.forEach {
          val imageEntity = ImageEntity()
          imageEntity.uploadUrl = it
          mDataList.add(imageEntity)
        }
        mDataAdapter.setList(mDataList)
      }
      //备注
      if (!StringUtils.isEmpty(good.remark)) {
        mFooterView.findViewById<RemarkEditText>(R.id.mRemarkLay).remarks = good.remark
      }
      // A brand already set, for example by onGetScanGood just before this call, is kept;
      // otherwise one is built from the good's brand and model.
      if (mBrandInfo == null) {
        val brandInfo = BrandEntity()
        brandInfo.brand = good.brand!!
        brandInfo.model = good?.model!!
        onGetBrandInfo(brandInfo)
      }
      // Runs last so the totals reflect the price, weight and count just filled in.
      changeMoney()
    }
  }

  private fun changeMoney() {
    if (mGoodData == null) {
      // The watcher also calls this while the user types before any good is chosen, so typing
      // first shows this error.
      onCheckError("请先选择货物")
      return
    }
    var totalPrice: String
    var referencePrice: String
    // The false mode multiplies by weight and the true mode by count; if either input is empty it
    // returns early and leaves the previous total on screen.
    if (!isSelected) {
      if (StringUtils.isEmpty(mHeaderView.findViewById<CommonInputItem>(R.id.mGoodPrice).inputText)) {
        return
      }
      if (StringUtils.isEmpty(mHeaderView.findViewById<CommonInputItem>(R.id.mGoodWeight).inputText)) {
        return
      }
      //总金额 = 单价 * 重量
      totalPrice = CalculateUtils.strMul(
        mHeaderView.findViewById<CommonInputItem>(R.id.mGoodPrice).inputText,
        mHeaderView.findViewById<CommonInputItem>(R.id.mGoodWeight).inputText, 2
      )
      //参考总金额 = 参考单价 * 重量
      referencePrice = CalculateUtils.strMul(
        CommonUtils.fen2Yuan(mGoodData?.standardPrice!!),
        mHeaderView.findViewById<CommonInputItem>(R.id.mGoodWeight).inputText, 2
      )
    } else {
      if (StringUtils.isEmpty(mHeaderView.findViewById<CommonInputItem>(R.id.mGoodPrice).inputText)) {
        return
      }
      if (StringUtils.isEmpty(mHeaderView.findViewById<CommonInputItem>(R.id.mGoodNumber).inputText)) {
        return
      }
      totalPrice = CalculateUtils.strMul(
        mHeaderView.findViewById<CommonInputItem>(R.id.mGoodPrice).inputText,
        mHeaderView.findViewById<CommonInputItem>(R.id.mGoodNumber).inputText, 2
      )
      referencePrice = CalculateUtils.strMul(
        CommonUtils.fen2Yuan(mGoodData?.standardPrice),
        mHeaderView.findViewById<CommonInputItem>(R.id.mGoodNumber).inputText, 2
      )
    }
    //总价
    mHeaderView.findViewById<CommonInputItem>(R.id.mTotalPrice).inputText = totalPrice
    // The reference hint and the difference are written only when standardPrice parses above zero;
    // otherwise only the total is updated.
    if (CommonUtils.formatDouble(mGoodData?.standardPrice) > 0) {
      mHeaderView.findViewById<CommonInputItem>(R.id.mGoodPrice).setLeftHint("参考单价")
      mHeaderView.findViewById<CommonInputItem>(R.id.mGoodPrice).rightHint =
        CommonUtils.fen2Yuan(mGoodData?.standardPrice!!) + "元/吨"
      mHeaderView.findViewById<CommonInputItem>(R.id.mTotalPrice).rightHint =
        "与参考价总质量金额差异 : ${CalculateUtils.strSub(totalPrice, referencePrice, 2)}元"
    }
  }

  //获取品牌信息返回
  @BusUtils.Bus(tag = "FINISH_CHOOSE_BRAND")
  fun onGetBrandInfo(info: BrandEntity) {
    // Also called directly by setGoodData and onGetScanGood, not only from bus events.
    mBrandInfo = info
    mHeaderView.findViewById<CommonItem>(R.id.mCarBrand).rightText = mBrandInfo?.brand
    mHeaderView.findViewById<CommonItem>(R.id.mCarSeries).rightText = mBrandInfo?.series
    mHeaderView.findViewById<CommonItem>(R.id.mCarModel).rightText = mBrandInfo?.model
  }

  //扫码返回
  @BusUtils.Bus(tag = "SCAN_ORDER_GOOD")
  fun onGetScanGood(good: AddOrderReq.Good) {
    // A mismatched warehouse rejects the scan before mGoodData is touched, so the previous good
    // stays in place.
    if (!StringUtils.isEmpty(mWareHouseId)) {
      if (mWareHouseId != good.warehouseId) {
        onCheckError("货品不属于该库区")
        return
      }
    }
    mGoodData = good
    // Brand info is taken from the scan only when both brand and model are non-empty.
    if (!StringUtils.isEmpty(mGoodData?.brand)) {
      if (!StringUtils.isEmpty(mGoodData?.model)) {
        val brandInfo = BrandEntity()
        brandInfo.brand = mGoodData?.brand!!
        brandInfo.model = mGoodData?.model!!
        brandInfo.series = mGoodData?.series!!
        onGetBrandInfo(brandInfo)
      }
    }
    setGoodData()
  }

  //选择品名返回
  @BusUtils.Bus(tag = "CHOOSE_ORDER_GOOD")
  fun onGetChooseGood(good: OrderGoodResp.Data) {
    // Replaces any earlier good with a fresh one; isSelected is copied from the screen mode, so
    // setGoodData's row hiding matches the header.
    mGoodData = AddOrderReq.Good()
    mGoodData?.isSelected = isSelected
    mGoodData?.productId = good.id
    mGoodData?.productName = good.name
    mGoodData?.standardPrice = good.salesPrice
    mGoodData?.special = good.special
    setGoodData()
  }

  //修改已选返回
  @BusUtils.Bus(tag = "EDIT_ORDER_GOOD", sticky = true)
  fun onGetEditGood(good: AddOrderReq.Good) {
    // Removed at once so the same sticky event is not delivered again to a later subscriber.
    BusUtils.removeSticky("EDIT_ORDER_GOOD")
    mGoodData = good
    setGoodData()
    // Edit mode offers delete and hides scanning, since the good is already chosen.
    mDeleteBtn.visibility = View.VISIBLE
    mHeaderView.findViewById<TextView>(R.id.mAddBtn).visibility = View.GONE
  }

  //图片上传回调
  override fun onUpload(localList: ArrayList<ImageEntity>) {
    // Uploaded images are appended after any existing ones.
    mDataList.addAll(localList)
    mDataAdapter.setList(mDataList)
  }

  //合法验证通过回调
  override fun onCheckSuccess(goodData: AddOrderReq.Good) {
    //如果从ProceduresDealListActivity 添加，发送消息到ProceduresDealListActivity
    if (ActivityUtils.isActivityExistsInStack(ProceduresDealListActivity::class.java)) {
      // When either listed activity is on the stack, the good is posted sticky under
      // ADD_ORDER_GOOD_NEW so a subscriber that registers later still receives it; otherwise it is
      // posted plainly under ADD_ORDER_GOOD.
      BusUtils.postSticky("ADD_ORDER_GOOD_NEW", goodData)
    } else if (ActivityUtils.isActivityExistsInStack(GoodInfoActivity::class.java)) {
      //如果从修改商品过来的 postSticky  通知GoodInfoActivity
      BusUtils.postSticky("ADD_ORDER_GOOD_NEW", goodData)
    } else {//否则不粘性消息
      BusUtils.post("ADD_ORDER_GOOD", goodData)
    }
    // Closes only after posting, so the event is sent before the screen goes away.
    finish()
  }

  /**
   * Only afterTextChanged acts; mTotalPrice has no watcher, so writing the total does not call
   * changeMoney again.
   */
  private val mTextWatcher = object : TextWatcher {
    override fun afterTextChanged(s: Editable) {
      changeMoney()
    }

    override fun beforeTextChanged(
      s: CharSequence,
      start: Int,
      count: Int,
      after: Int
    ) {
    }

    override fun onTextChanged(
      s: CharSequence,
      start: Int,
      before: Int,
      count: Int
    ) {
    }
  }
}
