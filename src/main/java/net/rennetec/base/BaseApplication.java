/*
 * A base Application that keeps a static reference to itself and initialises blankj Utils, a
 * default Gson and SmartShow. After that it calls the overridable initNet hook.
 */
package net.rennetec.base;

import android.app.Application;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.Utils;
import com.coder.zzq.smartshow.core.SmartShow;
import com.google.gson.GsonBuilder;

/**
 * 基础应用管理类，各工程的Application继承这个
 */
public abstract class BaseApplication extends Application {

    /**
     * Null until onCreate runs; getInstance returns this field.
     */
    private static BaseApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        initUtils();
        // Empty hook that runs after the utilities are ready, so subclass network setup may use
        // them.
        initNet();
    }


    /**
     * 初始工具类
     */
    private void initUtils() {

        //工具类初始化
        Utils.init(this);

        //json
        GsonUtils.setGsonDelegate(new GsonBuilder().create());

        //shortShow
        SmartShow.init(this);

    }

    /**
     * 初始网络框架
     */
    public void initNet() {
    }


    /**
     * 获取当前application
     *
     * @return application
     */
    public static BaseApplication getInstance() {
        return sInstance;
    }
}
