package net.rennetec.dismantling.data.base;

import com.google.gson.annotations.SerializedName;

import net.rennetec.dismantling.net.NetError;

/**
 * The server's envelope: code, message and data. Success is code 0; 401 and 403 mean the login is
 * no longer valid. Fields left null stay out of the JSON of request classes built on this.
 */
public class BaseResponse<T> {
    private Integer code;
    @SerializedName(value = "msg", alternate = {"message"})
    private String msg;
    private T data;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMessage() {
        return msg;
    }

    public void setMessage(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return code != null && code == NetError.SUCCESS;
    }

    public boolean isLoginError() {
        return code != null && (code == NetError.UNAUTHORIZED || code == NetError.FORBIDDEN);
    }
}
