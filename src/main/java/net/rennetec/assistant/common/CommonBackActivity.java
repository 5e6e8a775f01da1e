/*
 * A base screen where the first back press shows the subclass's prompt and a second press within
 * two seconds exits the whole app.
 */
package net.rennetec.assistant.common;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;

/**
 * 抽出按两次返回键退出的基类
 */
public abstract class CommonBackActivity extends CommonBaseActivity {

    /**
     * Time of the last prompted back press; the starting value 0 makes the very first press always
     * show the prompt.
     */
    private long mLastClickTime = 0;

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms shows the toast and stores 10000. A press at 11500 ms
        // exits, while a press at 12500 ms shows the toast again and restarts the window.
        if (TimeUtils.getNowMills() - mLastClickTime > 2000) {
            ToastUtils.showShort(getExitString());
            mLastClickTime = TimeUtils.getNowMills();
        } else {
            AppUtils.exitApp();
        }
    }

    /**
     * 获取退出提示语
     *
     * @return 提示String
     */
    protected abstract String getExitString();
}
