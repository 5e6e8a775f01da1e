/*
 * A template base activity whose onCreate runs a fixed sequence: inflate the layout, initView,
 * initTitle, status bar styling, then doBusiness with the intent extras. Clicks registered through
 * setOnClickListener are debounced and routed to onViewClicked. BusUtils registration and OkGo
 * request cancellation follow the activity lifecycle. The file also supplies helpers for ending a
 * swipe refresh and for starting other BaseActivity screens.
 */
package net.rennetec.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;

/**
 * 1.设置基础layout，如果非没有头，可不调用
 * 2.设置沉浸式
 * 3.初始view
 * 4.初始业务
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Set to this before super.onCreate; it also serves as the OkGo tag that onDestroy cancels.
     */
    public BaseActivity mActivity;
    /**
     * Stays null when bindLayout returns 0 or less, and helpers such as initBar and
     * addStatusBarHeight then skip it.
     */
    protected View mContentView;

    /**
     * 依次绑定layout、初始view、title、沉浸式，最后初始业务
     *
     * @param savedInstanceState 其它
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        super.onCreate(savedInstanceState);
        // Fragments and dialogs that the system restored lack the listeners and data that screens
        // hand them, and screens add their fragments again below, so the restored ones are removed.
        if (savedInstanceState != null) FragmentUtils.removeAll(getSupportFragmentManager());
        // Subclasses must not depend on mContentView inside bindLayout, because it is assigned
        // only here.
        setRootLayout(bindLayout());
        initView(savedInstanceState, mContentView);
        initTitle();
        // Status bar styling runs after initView and initTitle, so subclasses may decide
        // getStatusColor from state set up there.
        initBar();
        // getExtras returns null when the intent carries no extras, for example after
        // startActivity(Class) without a bundle, so doBusiness must accept null.
        doBusiness(getIntent().getExtras());
    }


    /**
     * Every view passed to setOnClickListener shares this one listener; debouncing drops rapid
     * repeat taps before they reach onViewClicked.
     */
    protected ClickUtils.OnDebouncingClickListener mClickListener = new ClickUtils.OnDebouncingClickListener(true) {
        @Override
        public void onDebouncingClick(View view) {
            onViewClicked(view);
        }
    };

    /**
     * 设置系统根布局
     *
     * @param layoutResId 子layout id
     */
    public void setRootLayout(int layoutResId) {
        if (layoutResId <= 0) return;
        // Inflating with a null root means the layout's root LayoutParams are not applied from a
        // parent.
        mContentView = LayoutInflater.from(this).inflate(layoutResId, null);
        setContentView(mContentView);
    }

    //添加沉浸式
    public void initBar() {
        //黑色字体
        BarUtils.setStatusBarLightMode(this, isStatusDark());
        // With the default colour 0, neither the status bar colour nor the top margin is applied;
        // a subclass gets both only by returning a nonzero colour.
        if (mContentView != null && getStatusColor() != 0) {
            BarUtils.setStatusBarColor(this, getStatusColor());
            BarUtils.addMarginTopEqualStatusBarHeight(mContentView);
        }
    }

    //添加沉浸式
    protected void addStatusBarHeight() {
        if (mContentView != null) BarUtils.addMarginTopEqualStatusBarHeight(mContentView);
    }

    /**
     * 获取状态栏颜色
     *
     * @return int color值
     */
    public int getStatusColor() {
        return 0;
    }

    /**
     * 是否改变字体颜色
     *
     * @return true dark, false light
     */
    public boolean isStatusDark() {
        return false;
    }

    /**
     * 用于回调点击事件的方法，注意，一定要在initview中添加 一遍这个
     * setOnClickListener(view1);
     *
     * @param view 按钮view
     */
    public void setOnClickListener(View... views) {
        // Every argument must be non-null, otherwise the loop throws a NullPointerException.
        for (View view : views) view.setOnClickListener(mClickListener);
    }


    //需要单点击事件的时候重写这个
    public void onViewClicked(View view) {
    }

    /**
     * 作用初始view，设置绑定的view，一些事件啥的
     *
     * @param savedInstanceState 其它
     * @param contentView        根view
     */
    public abstract void initView(Bundle savedInstanceState, View contentView);

    /**
     * 初始title
     */
    protected abstract void initTitle();

    /**
     * 返回绑定的layout id
     *
     * @return layout id
     */
    protected abstract int bindLayout();

    /**
     * 初始数据
     *
     * @param bundle 前者传递值
     */
    public abstract void doBusiness(Bundle bundle);


    @Override
    protected void onStart() {
        super.onStart();
        // Bus subscriptions become active each time the screen starts.
        BusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        BusUtils.unregister(this);
        //cancel okgo请求
        OkGo.getInstance().cancelTag(mActivity);
        super.onDestroy();
    }


    /**
     * 刷新结束
     *
     * @param refreshLayout 刷新控件
     */
    public void finishFresh(SwipeRefreshLayout refreshLayout) {
        finishFresh(refreshLayout, "刷新完成");
    }

    /**
     * 刷新结束
     *
     * @param refreshLayout 刷新控件
     */
    public void finishFresh(SwipeRefreshLayout refreshLayout, String message) {
        // Nothing happens unless a refresh is in progress; a null or empty message stops the
        // spinner without a toast.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
            if (!StringUtils.isEmpty(message))
                ToastUtils.showShort(message);
        }

    }


    public void startActivity(Class<? extends BaseActivity> targetActivity) {
        startActivity(targetActivity, null);
    }

    public void startActivity(Class<? extends BaseActivity> targetActivity, Bundle bundle) {
        startActivity(targetActivity, bundle, false);
    }

    public void startActivity(Class<? extends BaseActivity> targetActivity, boolean isFinish) {
        startActivity(targetActivity, null, isFinish);
    }


    public void startActivity(Class<? extends BaseActivity> targetActivity, Bundle bundle, boolean isFinish) {
        // A null bundle chooses the ActivityUtils overload that takes no extras.
        if (bundle == null) {
            ActivityUtils.startActivity(targetActivity);
        } else {
            ActivityUtils.startActivity(bundle, targetActivity);
        }
        // The current screen is finished only after the target has been started, which removes it
        // from the back stack.
        if (isFinish) ActivityUtils.finishActivity(this);
    }

}
