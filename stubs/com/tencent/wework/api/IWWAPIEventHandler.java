/*
 * Plain stand-in for the Tencent WeWork SDK (not served here): receives the SDK's answers.
 */
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

public interface IWWAPIEventHandler {
    void handleResp(BaseMessage resp);
}
