/*
 * Turns an OkHttp response into the object the caller asked for, choosing by the requested Type,
 * and maps thrown exceptions to the HTTP library's exception types. requestSucceed checks types in
 * a fixed order: raw Response, then the status, headers, body, byte array, stream and Bitmap, then
 * reads the body as text for String, JSONObject, JSONArray or Gson parsing. A parsed BaseResponse
 * is returned only when it reports success; otherwise it becomes a TokenException or
 * ResultException. requestFail converts failures, and a TokenException there also starts login
 * through CommonUtils.go2Login.
 */
package net.rennetec.dismantling.net

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.google.gson.JsonSyntaxException
import com.hjq.http.EasyLog
import com.hjq.http.config.IRequestHandler
import com.hjq.http.exception.CancelException
import com.hjq.http.exception.DataException
import com.hjq.http.exception.HttpException
import com.hjq.http.exception.NetworkException
import com.hjq.http.exception.ResponseException
import com.hjq.http.exception.ResultException
import com.hjq.http.exception.ServerException
import com.hjq.http.exception.TimeoutException
import com.hjq.http.exception.TokenException
import com.hjq.http.request.HttpRequest

import java.io.IOException
import java.io.InputStream
import java.lang.reflect.GenericArrayType
import java.lang.reflect.Type
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.utils.CommonUtils

import okhttp3.Headers
import okhttp3.Response
import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class RequestHandler(application: Application) :
    IRequestHandler {
    @Throws(IOException::class)
    override fun requestSucceed(httpRequest: HttpRequest<*>, response: Response, type: Type): Any? {
        // Response is checked before the status, so a caller asking for Response gets even a
        // non-2xx reply; every other type fails on a non-2xx status.
        if (Response::class.java == type) {
            return response
        }
        if (!response.isSuccessful()) {
            throw ResponseException(response.message(), response)
        }
        if (Headers::class.java == type) {
            return response.headers()
        }
        // With no body, every remaining type gets null.
        val body = response.body() ?: return null
        if (ResponseBody::class.java == type) {
            return body
        }
        // typeClass is null for parameterized and array types; those skip the stream, Bitmap,
        // String and JSON checks and go straight to Gson.
        val typeClass = if (type is Class<*>) type else null
        if (typeClass == null) {
            // Only a GenericArrayType whose component is the primitive byte class returns raw
            // bytes here; a plain Class type never enters this branch.
            val genericComponentType = if (type is GenericArrayType) type.genericComponentType else null
            if (genericComponentType is Class<*>) {
                val componentClass = genericComponentType as Class<*>?
                // 如果这是一个字节数组
                if (Byte::class.javaPrimitiveType == componentClass) {
                    return body.bytes()
                }
            }
        }

        // 返回原始的流对象
        if (InputStream::class.java == typeClass) {
            return body.byteStream()
        }

        // Bitmap 处理
        if (Bitmap::class.java == typeClass) {
            // decodeStream gives null rather than throwing when the bytes are not an image.
            return BitmapFactory.decodeStream(body.byteStream())
        }
        val text: String
        // The body can be read only once, so every raw-body return above must come before this
        // full read into a string.
        text = try {
            body.string()
        } catch (e: IOException) {
            throw DataException("数据解析异常", e)
        }
        // 打印这个 Json 或者文本
        EasyLog.printJson(httpRequest, text)
        if (String::class.java == typeClass) {
            return text
        }

        // 解析 JSONObject 对象
        if (JSONObject::class.java == typeClass) {
            return try {
                JSONObject(text)
            } catch (e: JSONException) {
                throw DataException("数据解析异常", e)
            }
        }

        // 解析 JSONArray 对象
        if (JSONArray::class.java == typeClass) {
            return try {
                JSONArray(text)
            } catch (e: JSONException) {
                throw DataException("数据解析异常", e)
            }
        }
        val o: Any?
        try {
            // Passing the full type keeps generic arguments, so a BaseResponse<T> gets its data
            // parsed as T.
            o = GsonUtils.fromJson(text, type)
        } catch (e: JsonSyntaxException) {
            throw DataException("数据解析异常", e)
        }
        // Any parsed type other than BaseResponse is returned without a success check.
        if (o is BaseResponse<*>) {
            if (o.isSuccess()) {
                return o
            } else {
                // Login errors are checked first so they become TokenException, which requestFail
                // turns into a login redirect.
                if (o.isLoginError()) {
                    throw TokenException(o.getMessage())
                }
                throw ResultException(o.getMessage(), o)
            }
        }
        return o
    }

    override fun requestFail(httpRequest: HttpRequest<*>?, e: Exception?):Exception {
        // Branch order matters: SocketTimeoutException and UnknownHostException are IOExceptions,
        // so they must come before the IOException branch, which reports every other I/O failure
        // as a cancellation.
        return when (e) { //请求异常，自动登录
            is HttpException -> {
                if (e is TokenException) {
                    CommonUtils.go2Login()
                }
                // HttpException subclasses, including those thrown by requestSucceed, pass through
                // unchanged.
                e
            }
            is SocketTimeoutException -> {
                TimeoutException("连接超时", e)
            }

            is UnknownHostException -> {
                // An unresolved host counts as a network problem only when the device reports no
                // connection; otherwise it is blamed on the server.
                if (!NetworkUtils.isConnected()) {
                    NetworkException("请检查网络连接", e)
                } else {
                    ServerException("服务器异常", e)
                }
            }

            is IOException -> {
                CancelException("请求已取消", e)
            }

            else -> {
                // A null e also lands here, giving an HttpException with a null message and cause.
                HttpException(e?.message,e)
            }
        }

    }

}
