/*
 * Plain stand-in for the Tencent WeWork SDK (not served here): there is no WeWork app on this
 * machine, so every login answers as failed (errCode 1), as the SDK does when the app is missing.
 */
package com.tencent.wework.api;

import android.content.Context;

import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;

public class WWAPIFactory {
    public static IWWAPI createWWAPI(Context context) {
        return new IWWAPI() {
            @Override
            public boolean registerApp(String schema) {
                return false;
            }

            @Override
            public boolean sendMessage(BaseMessage message, IWWAPIEventHandler handler) {
                WWAuthMessage.Resp resp = new WWAuthMessage.Resp();
                resp.errCode = 1;
                handler.handleResp(resp);
                return false;
            }

            @Override
            public void detach() {
            }
        };
    }
}
