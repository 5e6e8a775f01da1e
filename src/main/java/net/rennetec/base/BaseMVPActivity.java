/*
 * Extends BaseActivity with a presenter that is created and attached before the screen's template
 * steps run, and detached on destroy.
 */
package net.rennetec.base;

import android.os.Bundle;

/**
 * 继承与此,不管项目怎么优化以及如何脱离，一劳永逸
 *
 * @param <P> 泛型
 */
public abstract class BaseMVPActivity<P extends BasePresenter> extends BaseActivity implements BaseView {
    public P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Creating and attaching the presenter before super.onCreate matters because
        // BaseActivity.onCreate calls initView and doBusiness, which may use mPresenter;
        // createPresenter must not return null.
        mPresenter = createPresenter();
        mPresenter.attach(this);
        super.onCreate(savedInstanceState);
    }

    abstract protected P createPresenter();

    @Override
    protected void onDestroy() {
        // Detached before super.onDestroy, then cleared, so any later access fails fast.
        mPresenter.detach();
        mPresenter = null;
        super.onDestroy();
    }

}
