/*
 * Wraps EasyHttp calls, passing the caller's LifecycleOwner to each one and handing the result to
 * the given listener. getRequest and putRequest send the IRequestApi as it is, and postJson turns
 * that same object into the JSON body. postFile posts it without setting a body and reports
 * through an OnUpdateListener. downloadFile takes a raw URL and a target path instead of an
 * IRequestApi.
 */
package net.rennetec.dismantling.net

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.GsonUtils
import com.hjq.http.EasyHttp
import com.hjq.http.body.JsonBody
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.OnDownloadListener
import com.hjq.http.listener.OnHttpListener
import com.hjq.http.listener.OnUpdateListener
import com.hjq.http.model.HttpMethod

object HttpUtil {
    fun getRequest(
        lifecycleOwner: LifecycleOwner,
        requestApi: IRequestApi,
        listener: OnHttpListener<*>
    ) {
        EasyHttp.get(lifecycleOwner).api(requestApi).request(listener)
    }

    // 以 JSON 请求体提交
    fun postJson(
        lifecycleOwner: LifecycleOwner,
        requestApi: IRequestApi,
        listener: OnHttpListener<*>
    ) {
        // The whole requestApi object is serialised with Gson, so every field Gson includes ends
        // up in the body, not only those meant as parameters.
        EasyHttp.post(lifecycleOwner).api(requestApi)
            .body(JsonBody(GsonUtils.toJson(requestApi))).request(listener)
    }

    // 上传文件
    fun postFile(
        lifecycleOwner: LifecycleOwner,
        requestApi: IRequestApi,
        listener: OnUpdateListener<*>
    ) {
        EasyHttp.post(lifecycleOwner).api(requestApi).request(listener)
    }

    fun downloadFile(
        lifecycleOwner: LifecycleOwner,
        filePath: String?,
        fileUrl: String?,
        listener: OnDownloadListener
    ) {
        EasyHttp.download(lifecycleOwner).method(HttpMethod.GET).file(filePath).url(fileUrl)
            .listener(listener).start()
    }

    fun putRequest(
        lifecycleOwner: LifecycleOwner,
        requestApi: IRequestApi,
        listener: OnHttpListener<*>
    ) {
        EasyHttp.put(lifecycleOwner).api(requestApi).request(listener)
    }
}
