// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// the state of a request shown by a screen: loading, done with data, or failed with a code and message.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.http;

public class Resource<T> {
    private static final int LOADING = 0;
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;

    private final int status;
    private final T data;
    private final int code;
    private final String message;

    private Resource(int status, T data, int code, String message) {
        this.status = status;
        this.data = data;
        this.code = code;
        this.message = message;
    }

    public static <T> Resource<T> loading() {
        return new Resource<>(LOADING, null, 0, null);
    }

    public static <T> Resource<T> loading(T data) {
        return new Resource<>(LOADING, data, 0, null);
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(SUCCESS, data, 0, null);
    }

    public static <T> Resource<T> fail(int code, String message) {
        return new Resource<>(FAIL, null, code, message);
    }

    public boolean isLoading() {
        return status == LOADING;
    }

    public boolean isSuccessful() {
        return status == SUCCESS;
    }

    public boolean isFail() {
        return status == FAIL;
    }

    public T getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
