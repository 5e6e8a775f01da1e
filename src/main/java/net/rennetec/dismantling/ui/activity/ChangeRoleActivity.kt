/*
 * Lists the roles of the saved user and lets the user switch to another role. After the presenter
 * fetches the role info, onGetRoleSuccess reads the roles from the user info in PreferenceUtil.
 * Tapping a role asks the presenter for that role's menu. On success the role id is saved as the
 * current role, and HomeActivity is finished and started again.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.hjq.bar.TitleBar
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.AuthResp
import net.rennetec.dismantling.mvp.presenter.ChangeRolePresenter
import net.rennetec.dismantling.mvp.view.ChangeRoleView
import net.rennetec.dismantling.ui.adapter.ChangeRoleAdapter
import net.rennetec.dismantling.utils.PreferenceUtil

class ChangeRoleActivity : BaseMvpActivity<ChangeRolePresenter>(), ChangeRoleView {

    private lateinit var mDataAdapter: ChangeRoleAdapter
    private val mDataList = ArrayList<AuthResp.Role>()

    override fun bindLayout(): Int {
        return R.layout.activity_change_role
    }

    override fun createPresenter(): ChangeRolePresenter {
        return ChangeRolePresenter()
    }

    override fun initTitle() {
        findViewById<TitleBar>(R.id.mTitleLay).setOnTitleBarListener(this)
    }

    override fun doBusiness(bundle: Bundle?) {
        initAdapter()
        mPresenter.getRoleInfo(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {

    }

    private fun initAdapter() {
        mDataAdapter = ChangeRoleAdapter(mDataList).apply {
            setOnItemClickListener { adapter, view, position ->
                mPresenter.getMenu(this@ChangeRoleActivity, mDataList[position].id)
            }
        }
        findViewById<RecyclerView>(R.id.mDataRv)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mDataRv)?.adapter = mDataAdapter
    }

    override fun onGetMenuSuccess(roleId: String?) {
        val preferenceUtil = PreferenceUtil.get()
        preferenceUtil.currentRoleId = roleId
        // Any open HomeActivity is finished first, so the one started next is built under the new
        // role.
        ActivityUtils.finishActivity(HomeActivity::class.java)
        startActivity(HomeActivity::class.java, null, true)
    }

    override fun onGetRoleSuccess() {
        val userInfo = PreferenceUtil.get().userInfo

        // Without user data the list stays empty; the roles themselves are force-unwrapped below,
        // so null roles throw.
        if (null == userInfo?.data) {
            return
        }
        mDataList.clear()
        mDataList.addAll(userInfo?.data?.roles!!)
        mDataAdapter.setList(mDataList)
    }
}
