/*
 * An MVP fragment base whose presenter is created and attached in onActivityCreated, just before
 * doBusiness. It shows a middle-sized, non-cancelable LoadingDialog that is built lazily for the
 * loading contract.
 */
package net.rennetec.base;

import android.os.Bundle;

import com.blankj.utilcode.util.StringUtils;
import com.coder.zzq.smartshow.dialog.LoadingDialog;

public abstract class BaseMvpFragment<P extends BasePresenter> extends BaseFragment implements BaseView {
    protected P mPresenter;
    protected LoadingDialog mLoadingDialog;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Until this point mPresenter is null, so code that runs earlier in the fragment lifecycle
        // must not use it.
        mPresenter = createPresenter();
        mPresenter.attach(this);
        // Runs after attach, so doBusiness can call the presenter right away.
        doBusiness();
    }


    abstract protected P createPresenter();

    //业务初始
    abstract protected void doBusiness();

    private void createDialog(String msg) {
        // A null or empty message falls back to getLoadingMsg, and the message is applied only
        // when the dialog is first built.
        if (StringUtils.isEmpty(msg)) msg = getLoadingMsg();
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog()
                    //large,small,middle,custom
                    .middle()
                    //在光点下面显示一行小字
                    .withMsg(true)
                    //显示后是否可取消   dialog 突然的消失，给人一种不适感，有合适的文字提示就可以了
                    .cancelable(false)
                    .cancelableOnTouchOutside(false)
                    .message(msg);
        }
    }

    /**
     * 加载中显示文字，如果不想显示，请直接返回空
     */
    public String getLoadingMsg() {
        return "加载中";
    }

    protected void showDialog() {
        showDialog("");
    }

    protected void showDialog(String msg) {
        createDialog(msg);
        mLoadingDialog.showInFragment(this);
    }

    /**
     * Safe to call before any dialog exists, because the null check turns it into a no-op.
     */
    protected void dismissDialog() {
        if (mLoadingDialog != null)
            mLoadingDialog.dismiss();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check covers a fragment destroyed before onActivityCreated ever created a presenter.
        if (mPresenter != null)
            mPresenter.detach();
    }


    @Override
    public void showLoading() {
        showDialog();
    }


    @Override
    public void dismissLoading() {
        dismissDialog();
    }
}
