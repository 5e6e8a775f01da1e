package net.rennetec.assistant.common;

import com.umeng.analytics.MobclickAgent;

import net.rennetec.base.BaseActivity;

/**
 * The plain activity base of the apps: reports each visible span to analytics, like
 * CommonBaseMvpActivity.
 */
public abstract class CommonBaseActivity extends BaseActivity {

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
