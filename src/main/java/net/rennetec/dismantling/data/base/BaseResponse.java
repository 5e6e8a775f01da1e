package net.rennetec.dismantling.data.base;

import com.google.gson.annotations.SerializedName;

import net.rennetec.dismantling.net.NetError;

/**
 * The server's envelope: code, message and data. Success is code 0; 401 and 403 mean the login is
 * no longer valid. Fields left null stay out of the JSON of request classes built on this.
 * code is kept as text: the car (AddCustomerCarReq, which is built on this class) carries its
 * vehicle number under the same name, and Gson reads a number into a String field as its digits.
 */
public class BaseResponse<T> {
    private String code;
    @SerializedName(value = "msg", alternate = {"message"})
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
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
        return String.valueOf(NetError.SUCCESS).equals(code);
    }

    public boolean isLoginError() {
        return String.valueOf(NetError.UNAUTHORIZED).equals(code) || String.valueOf(NetError.FORBIDDEN).equals(code);
    }
}
