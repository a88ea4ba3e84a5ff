/*
 * Stand-in for the SDK's REST response envelope: a business code (0 for success), a message, the
 * payload and the server time. Filled by Gson from the in-process server's JSON answers.
 */
package io.agora.core.common.http.bean;

public class HttpBaseRes<T> {
    private int code;
    private String msg;
    private T data;
    private long ts;

    public int getCode() { return code; }

    public void setCode(int code) { this.code = code; }

    public String getMsg() { return msg; }

    public void setMsg(String msg) { this.msg = msg; }

    public T getData() { return data; }

    public void setData(T data) { this.data = data; }

    public long getTs() { return ts; }

    public void setTs(long ts) { this.ts = ts; }

    @Override
    public String toString() {
        return "HttpBaseRes(code=" + code + ", msg=" + msg + ", data=" + data + ", ts=" + ts + ")";
    }
}
