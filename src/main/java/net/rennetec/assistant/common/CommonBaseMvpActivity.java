/*
 * An MVP activity base that implements the loading contract with one lazily built, non-cancelable
 * LoadingDialog. It also reports page resume and pause to Umeng analytics. The dialog is dismissed
 * before the activity is torn down.
 */
package net.rennetec.assistant.common;

import com.blankj.utilcode.util.StringUtils;
import com.coder.zzq.smartshow.dialog.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import net.rennetec.base.BaseMVPActivity;
import net.rennetec.base.BasePresenter;

/**
 * 继承与此,不管项目怎么优化以及如何脱离，一劳永逸
 *
 * @param <P> 泛型
 */
public abstract class CommonBaseMvpActivity<P extends BasePresenter> extends BaseMVPActivity<P> implements CommonBaseView {

    /**
     * Null until the first showDialog call, and reused for the rest of the activity's life.
     */
    protected LoadingDialog mLoadingDialog;

    /**
     * The message is applied only when the dialog is first built; later calls reuse the existing
     * dialog with its first message.
     */
    private void createDialog(String msg) {
        if (StringUtils.isEmpty(msg)) msg = getLoadingMsg();
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog()
                    //large,small,middle,custom
                    .large()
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
        // Used whenever showDialog receives null or an empty string.
        return "加载中";
    }

    protected void showDialog() {
        showDialog("");
    }

    protected void showDialog(String msg) {
        createDialog(msg);
        mLoadingDialog.showInActivity(this);
    }

    protected void dismissDialog() {
        if (mLoadingDialog != null)
            mLoadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy, so the dialog closes while its host activity is still
        // alive.
        dismissDialog();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The Umeng pause and resume calls pair up, so each visible period of the page is
        // recorded.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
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
