/*
 * Working replacement for EasyHttp (not served here): HTTP over OkHttp and Gson.
 */
package com.hjq.http.request;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.hjq.http.EasyConfig;
import com.hjq.http.annotation.HttpIgnore;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.config.IRequestType;
import com.hjq.http.exception.ResponseException;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.listener.OnUpdateListener;
import com.hjq.http.model.BodyType;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The base of the request builders: the URL is the server's host plus the api's path, the
 * parameters are the api object's fields, and the listener's callbacks come on the main thread.
 */
public abstract class HttpRequest<T extends HttpRequest<?>> {
    /**
     * request() turns the api object's fields into parameters, subclass fields first, keeping the
     * first value found for a name and applying HttpIgnore and HttpRename, then lets the
     * configured interceptor edit them. GET and DELETE send the parameters as a query string;
     * other methods send the set body, or else a multipart, JSON or form body. The result type
     * comes from the listener's type argument, or is Object.class. A failed send is retried up to
     * config.getRetryCount() times, and callbacks run on the main thread, stopping once the
     * lifecycle is destroyed.
     */
    private static final String TAG = "EasyHttp";

    private final LifecycleOwner mLifecycleOwner;
    private final String mMethod;
    private IRequestApi mRequestApi;
    private RequestBody mBody;

    protected HttpRequest(LifecycleOwner lifecycleOwner, String method) {
        mLifecycleOwner = lifecycleOwner;
        mMethod = method;
    }

    @SuppressWarnings("unchecked")
    public T api(IRequestApi api) {
        mRequestApi = api;
        return (T) this;
    }

    /** Sets the body to send as it is (POST and PUT). */
    @SuppressWarnings("unchecked")
    protected T setBody(RequestBody body) {
        mBody = body;
        return (T) this;
    }

    public IRequestApi getRequestApi() {
        return mRequestApi;
    }

    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    /** Sends the request; the listener's type argument says what the result is parsed into. */
    public void request(OnHttpListener<?> listener) {
        final EasyConfig config = EasyConfig.getInstance();
        final CallLifecycle lifecycle = new CallLifecycle(mLifecycleOwner);
        lifecycle.bind();
        final Type type = resultType(listener);
        Request request;
        Exception buildError = null;
        try {
            request = buildRequest(config, lifecycle, listener);
        } catch (Exception e) {
            // The listener still gets onStart, onFail and onEnd, with a call that is never sent.
            buildError = e;
            request = new Request.Builder().url("http://localhost/").build();
        }
        final Call first = config.getClient().newCall(request);
        lifecycle.setCall(first);
        lifecycle.post(() -> listener.onStart(first));
        if (buildError != null) {
            first.cancel();
            final Exception error = buildError;
            lifecycle.finish(() -> fail(config, lifecycle, listener, first, error));
            return;
        }
        if (config.isLogEnabled()) {
            Log.d(TAG, request.method() + " " + request.url());
        }
        first.enqueue(new Callback() {
            private int mRetries = config.getRetryCount();

            @Override
            public void onFailure(Call call, IOException e) {
                if (!lifecycle.isAlive()) {
                    lifecycle.finish(() -> { });
                    return;
                }
                if (mRetries > 0 && !call.isCanceled()) {
                    mRetries--;
                    Call retry = call.clone();
                    lifecycle.setCall(retry);
                    retry.enqueue(this);
                    return;
                }
                lifecycle.finish(() -> fail(config, lifecycle, listener, call, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                Object result;
                try {
                    result = parse(config, response, type);
                } catch (Exception e) {
                    response.close();
                    lifecycle.finish(() -> fail(config, lifecycle, listener, call, e));
                    return;
                }
                if (!(result instanceof Response || result instanceof ResponseBody
                        || result instanceof InputStream)) {
                    response.close();
                }
                lifecycle.finish(() -> {
                    if (lifecycle.isAlive()) {
                        succeed(listener, result);
                    }
                    if (lifecycle.isAlive()) {
                        listener.onEnd(call);
                    }
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void succeed(OnHttpListener<?> listener, Object result) {
        ((OnHttpListener<Object>) listener).onSucceed(result);
    }

    /** On the main thread: the handler turns the failure into what onFail gets, then onEnd. */
    private void fail(EasyConfig config, CallLifecycle lifecycle, OnHttpListener<?> listener,
                      Call call, Exception e) {
        if (!lifecycle.isAlive()) {
            return;
        }
        IRequestHandler handler = config.getHandler();
        Exception out = handler == null ? e : handler.requestFail(this, e);
        if (lifecycle.isAlive()) {
            listener.onFail(out);
        }
        if (lifecycle.isAlive()) {
            listener.onEnd(call);
        }
    }

    private Object parse(EasyConfig config, Response response, Type type) throws Exception {
        IRequestHandler handler = config.getHandler();
        if (handler != null) {
            return handler.requestSucceed(this, response, type);
        }
        if (type == Response.class) {
            return response;
        }
        if (!response.isSuccessful()) {
            throw new ResponseException(response.message(), response);
        }
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        String text = body.string();
        return type == String.class ? text : new Gson().fromJson(text, type);
    }

    // ---- building the OkHttp request ----

    private Request buildRequest(EasyConfig config, CallLifecycle lifecycle, OnHttpListener<?> listener) {
        if (mRequestApi == null) {
            throw new IllegalStateException("no api() was given");
        }
        HttpParams params = new HttpParams();
        HttpHeaders headers = new HttpHeaders();
        collectFields(mRequestApi, params);
        IRequestInterceptor interceptor = config.getInterceptor();
        if (interceptor != null) {
            interceptor.interceptArguments(this, params, headers);
        }
        HttpUrl url = HttpUrl.get(url(config));
        Request.Builder builder = new Request.Builder();
        RequestBody body = null;
        if ("GET".equals(mMethod) || "DELETE".equals(mMethod)) {
            HttpUrl.Builder urlBuilder = url.newBuilder();
            for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
                for (Object value : values(entry.getValue())) {
                    urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(value));
                }
            }
            url = urlBuilder.build();
        } else {
            body = mBody != null ? mBody : fieldsBody(params);
            if (listener instanceof OnUpdateListener) {
                OnUpdateListener<?> update = (OnUpdateListener<?>) listener;
                body = new ProgressBody(body, percent -> lifecycle.post(() -> update.onProgress(percent)));
            }
        }
        builder.url(url).method(mMethod, body);
        for (Map.Entry<String, String> entry : headers.getHeaders().entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    private String url(EasyConfig config) {
        String api = mRequestApi.getApi();
        if (api == null) {
            api = "";
        }
        if (api.startsWith("http://") || api.startsWith("https://")) {
            return api;
        }
        IRequestServer server = config.getServer();
        if (server == null || server.getHost() == null) {
            throw new IllegalStateException("no server is set for the relative api " + api);
        }
        return server.getHost() + api;
    }

    private RequestBody fieldsBody(HttpParams params) {
        Map<String, Object> map = params.getParams();
        boolean multipart = false;
        for (Object value : map.values()) {
            for (Object item : values(value)) {
                multipart |= item instanceof File;
            }
        }
        if (multipart) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                for (Object item : values(entry.getValue())) {
                    if (item instanceof File) {
                        File file = (File) item;
                        builder.addFormDataPart(entry.getKey(), file.getName(),
                                RequestBody.create(mediaType(file), file));
                    } else {
                        builder.addFormDataPart(entry.getKey(), String.valueOf(item));
                    }
                }
            }
            return builder.build();
        }
        if (mRequestApi instanceof IRequestType
                && ((IRequestType) mRequestApi).getBodyType() == BodyType.JSON) {
            return RequestBody.create(MediaType.get("application/json; charset=utf-8"),
                    new Gson().toJson(map));
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            for (Object item : values(entry.getValue())) {
                builder.add(entry.getKey(), String.valueOf(item));
            }
        }
        return builder.build();
    }

    private static MediaType mediaType(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        MediaType mediaType = type == null ? null : MediaType.parse(type);
        return mediaType != null ? mediaType : MediaType.get("application/octet-stream");
    }

    /** A collection or array as its elements (nulls dropped); anything else as itself. */
    private static List<Object> values(Object value) {
        List<Object> out = new ArrayList<>();
        if (value instanceof Collection) {
            out.addAll((Collection<?>) value);
        } else if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                out.add(Array.get(value, i));
            }
        } else {
            out.add(value);
        }
        out.removeAll(Collections.singleton(null));
        return out;
    }

    /** The fields of the api object and its superclasses, subclass first. */
    private static void collectFields(Object api, HttpParams params) {
        for (Class<?> c = api.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || field.isSynthetic() || field.getName().contains("$")
                        || field.isAnnotationPresent(HttpIgnore.class)) {
                    continue;
                }
                HttpRename rename = field.getAnnotation(HttpRename.class);
                String name = rename != null ? rename.value() : field.getName();
                if (params.get(name) != null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    params.put(name, field.get(api));
                } catch (Exception e) {
                    throw new IllegalStateException("cannot read field " + field, e);
                }
            }
        }
    }

    // ---- the listener's type argument ----

    /** OnHttpListener's T as the listener's class binds it, or Object.class. */
    private static Type resultType(OnHttpListener<?> listener) {
        Type type = find(listener.getClass(), Collections.emptyMap());
        if (type instanceof WildcardType) {
            type = ((WildcardType) type).getUpperBounds()[0];
        }
        return type != null && isConcrete(type) ? type : Object.class;
    }

    private static Type find(Type type, Map<TypeVariable<?>, Type> env) {
        Class<?> raw;
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        if (type instanceof ParameterizedType) {
            raw = (Class<?>) ((ParameterizedType) type).getRawType();
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            TypeVariable<?>[] vars = raw.getTypeParameters();
            for (int i = 0; i < vars.length && i < args.length; i++) {
                bound.put(vars[i], substitute(args[i], env));
            }
            if (raw == OnHttpListener.class) {
                return bound.get(vars[0]);
            }
        } else if (type instanceof Class) {
            raw = (Class<?>) type;
        } else {
            return null;
        }
        List<Type> supers = new ArrayList<>(Arrays.asList(raw.getGenericInterfaces()));
        if (raw.getGenericSuperclass() != null) {
            supers.add(raw.getGenericSuperclass());
        }
        for (Type next : supers) {
            Type found = find(next, bound);
            if (found != null && isConcrete(found)) {
                return found;
            }
        }
        return null;
    }

    private static Type substitute(Type type, Map<TypeVariable<?>, Type> env) {
        if (type instanceof TypeVariable) {
            Type value = env.get(type);
            return value != null ? value : type;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            Type[] args = p.getActualTypeArguments().clone();
            boolean changed = false;
            for (int i = 0; i < args.length; i++) {
                Type arg = substitute(args[i], env);
                changed |= arg != args[i];
                args[i] = arg;
            }
            return changed ? $Gson$Types.newParameterizedTypeWithOwner(p.getOwnerType(), p.getRawType(), args) : type;
        }
        if (type instanceof GenericArrayType) {
            Type component = ((GenericArrayType) type).getGenericComponentType();
            Type resolved = substitute(component, env);
            return resolved == component ? type : $Gson$Types.arrayOf(resolved);
        }
        return type;
    }

    private static boolean isConcrete(Type type) {
        if (type instanceof TypeVariable) {
            return false;
        }
        if (type instanceof ParameterizedType) {
            for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                if (!isConcrete(arg)) {
                    return false;
                }
            }
        }
        if (type instanceof GenericArrayType) {
            return isConcrete(((GenericArrayType) type).getGenericComponentType());
        }
        return true;
    }
}
