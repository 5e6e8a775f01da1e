/*
 * Builds the home screen: a vertical news-image list whose header holds a tab strip and a
 * three-column button grid, plus a horizontal row of common menu entries. doBusiness sets up every
 * adapter first and then asks HomePresenter for the address, tabs, avatar, common menu and news,
 * and to clear the upload directory. Results come back through the HomeView callbacks and refill
 * the matching lists. Receiving the tab list, or selecting a tab, reloads the button grid for the
 * selected tab. Errors appear as a dismissible notification dialog.
 */
package net.rennetec.dismantling.ui.fragment

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BusUtils
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.NotificationDialog
import com.google.android.material.tabs.TabLayout
import com.hjq.bar.OnTitleBarListener
import kotlinx.android.synthetic.main.fragment_home.*
import net.rennetec.base.BaseMvpFragment
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.entity.CommonHomeEntity
import net.rennetec.dismantling.data.entity.HomeBtnEntity
import net.rennetec.dismantling.data.response.HomeImageResp
import net.rennetec.dismantling.data.response.RoleResp
import net.rennetec.dismantling.interfaces.IHomeMenuClickListener
import net.rennetec.dismantling.mvp.presenter.HomePresenter
import net.rennetec.dismantling.mvp.view.HomeView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.ui.activity.WebActivity
import net.rennetec.dismantling.ui.adapter.CommonHomeBtnAdapter
import net.rennetec.dismantling.ui.adapter.HomeBtnAdapter
import net.rennetec.dismantling.ui.adapter.HomeImageAdapter
import net.rennetec.dismantling.ui.dialog.HomeAllMenuDialog
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.utils.PreferenceUtil

/**
 *
 * 主页
 *
 */
class HomeFragment : BaseMvpFragment<HomePresenter>(), HomeView {

    /**
     * Backing list for the news adapter, cleared and refilled in place by onGetHomeImgList.
     */
    private val mHomeImgList = ArrayList<HomeImageResp.Data>()

    private val mHomeBtnList = ArrayList<HomeBtnEntity>()

    private val mCommonList = ArrayList<CommonHomeEntity>()

    private lateinit var mHomeImgAdapter: HomeImageAdapter

    private lateinit var mHomeBtnAdapter: HomeBtnAdapter

    private lateinit var mCommonAdapter: CommonHomeBtnAdapter

    /**
     * Lives in the inflated header layout, so it is assigned by getHeaderView rather than by the
     * fragment's own layout.
     */
    private lateinit var mTabLayout: TabLayout

    private lateinit var mHomeBtnRv: RecyclerView

    /**
     * initAdapter must run before requestData so the header views and adapters exist by the time
     * presenter callbacks use them.
     */
    override fun doBusiness() {
        initAdapter()
        requestData()
    }

    override fun createPresenter(): HomePresenter {
        return HomePresenter()
    }


    override fun bindLayout(): Int {
        return R.layout.fragment_home
    }

    override fun initData(bundle: Bundle?) {

    }

    override fun initView(view: View?) {
        //绑定点击
        mTitleLay.onTitleBarListener = object : OnTitleBarListener {

            override fun onLeftClick(v: View?) {

                // The left title button only posts the OPEN_DRAWER bus tag with no payload; the
                // fragment opens nothing itself.
                BusUtils.post("OPEN_DRAWER")

            }

            override fun onTitleClick(v: View?) {

            }

            override fun onRightClick(v: View?) {


            }

        }

        // Title is the stored user's tenantName, or null when no user info is saved.
        mTitleLay.title = PreferenceUtil.get().userInfo?.data?.tenantName
    }


    @SuppressLint("WrongConstant")
    private fun initAdapter() {

        //home img
        mDataRv.layoutManager = LinearLayoutManager(mActivity)

        // Because of the !! on url and title, tapping an item whose url or title is null throws
        // instead of opening WebActivity.
        mHomeImgAdapter = HomeImageAdapter(
                object : HomeImageAdapter.Companion.IClickListener {
                    override fun onClick(url: String?, title: String?) {

                        WebActivity.startActivity(
                                url!!,
                                title!!,
                                false
                        )
                    }
                })

        // getHeaderView assigns mHomeBtnRv and mTabLayout, so the grid setup below depends on this
        // call coming first.
        mHomeImgAdapter.setHeaderView(getHeaderView())

        mDataRv.adapter = mHomeImgAdapter

        //Btn
        mHomeBtnRv.layoutManager = GridLayoutManager(mActivity, 3)

        mHomeBtnAdapter = HomeBtnAdapter(mHomeBtnList).apply {

            // The grid and the common row each get their own IHomeMenuClickListener built from the
            // activity and null.
            setOnItemClickListener(IHomeMenuClickListener(mActivity, null))

        }



        mHomeBtnRv.adapter = mHomeBtnAdapter


        //Common
        mCommonRv.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)

        mCommonAdapter = CommonHomeBtnAdapter(mCommonList).apply {

            setOnItemClickListener(IHomeMenuClickListener(mActivity, null))

        }

        mCommonRv.adapter = mCommonAdapter

    }

    private fun getHeaderView(): View {
        // Passing mDataRv as parent with attachToRoot false gives the header proper layout params
        // while leaving attachment to the adapter.
        val view: View = LayoutInflater.from(mActivity).inflate(R.layout.header_home, mDataRv, false)

        mHomeBtnRv = view.findViewById<RecyclerView>(R.id.mHomeBtnRv)

        mTabLayout = view.findViewById<TabLayout>(R.id.mTabLayout)

        // Routes clicks on the "all" button to onViewClicked.
        setOnClickListener(view.findViewById(R.id.mAllBtn))

        return view
    }

    /**
     * 获取数据
     * */
    override fun requestData() {
        mPresenter.getAddress(this) //获取默认地址

        mPresenter.getHomeParentList() //获取页签列表

        mPresenter.getAvatar(mActivity)

        mPresenter.getCommonList() //获取常用菜单

        mPresenter.getHomeList(this)

        mPresenter.clearUploadDir()

    }

    private fun getBtnList() {

        // With no tab selected, selectedTabPosition is -1, getTabAt returns null, and the
        // presenter receives null.
        mPresenter.getHomeBtnList(mTabLayout.getTabAt(mTabLayout.selectedTabPosition))

    }

    override fun onViewClicked(v: View?) {

        when (v?.id) {

            R.id.mAllBtn -> {

                HomeAllMenuDialog().showDialog(fragmentManager)

            }
        }
    }

    /*****************
     *  implement method
     ****************/

    /**
     * 页签列表
     * */
    override fun onGetHomeParentList(parentList: List<RoleResp.Data>?) {

        // The listener is attached before any tab is added. The first addTab therefore
        // auto-selects tab 0 and already calls getBtnList, and the explicit call after the loop
        // requests it again.
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {

                getBtnList()

            }
        })

        // Each tab's tag holds that entry's children, which getHomeBtnList reads from the selected
        // tab. A null parentList throws here.
        parentList!!.forEach {

            mTabLayout.addTab(
                    mTabLayout.newTab().setTag(it.children).setText(
                            it.name
                    )
            )

        }

        getBtnList()

    }

    /**
     * Btn列表
     * */
    override fun onGetHomeBtnList(btnList: List<HomeBtnEntity>?) {

        mHomeBtnList.clear()

        // A null btnList throws; an empty one clears the grid.
        mHomeBtnList.addAll(btnList!!)

        mHomeBtnAdapter.setList(mHomeBtnList)

    }

    /**
     * 常用菜单
     * */
    override fun onGetCommonList(list: List<CommonHomeEntity>) {

        // Shows at most three common entries. For example, five items give subList(0, 3), two give
        // subList(0, 2) and an empty list gives an empty row.
        val max = list.size.coerceAtMost(3)

        mCommonAdapter.setList(list.subList(0, max))

    }

    override fun onGetAvatar(drawable: Drawable?) {

        mTitleLay.setLeftIcon(drawable)

    }

    /**
     * 获取News列表
     * */
    override fun onGetHomeImgList(data: MutableList<HomeImageResp.Data>?) {

        // A null response keeps the news that is already shown.
        if (data != null) {

            mHomeImgList.clear()

            mHomeImgList.addAll(data)

            mHomeImgAdapter.setList(mHomeImgList)

        }

    }

    override fun onNetError(error: NetError?) {

        // Network errors use the same dialog; a null error passes a null message.
        onCheckError(error?.errMsg)

    }

    override fun onCheckError(errMsg: String?) {

        DialogUtils.getNotificationDialog(
                errMsg,
                DialogBtnClickListener<NotificationDialog> { dialog, _, _ ->
                    dialog.dismiss()

                }
        )?.showInFragment(this@HomeFragment)
    }

}
