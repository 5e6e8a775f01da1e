/*
 * Working replacement for SmartShow (not served here): keeps the application for the toasts and
 * dialogs of this package.
 */
package com.coder.zzq.smartshow.core;

import android.app.Application;

public class SmartShow {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }
}
