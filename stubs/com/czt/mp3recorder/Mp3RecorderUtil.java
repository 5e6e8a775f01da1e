/*
 * Plain stand-in for Mp3Recorder (not served here): no microphone or MP3 encoder here; init
 * only remembers the context and the log switch.
 */
package com.czt.mp3recorder;

import android.content.Context;

public class Mp3RecorderUtil {
    static Context sContext;
    static boolean sLogEnabled;

    public static void init(Context context, boolean logEnabled) {
        sContext = context.getApplicationContext();
        sLogEnabled = logEnabled;
    }
}
