package app.reader.core.net.api;

import androidx.annotation.Nullable;

import com.telsavo.reader.net.response.ZHResponse;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Splits a Retrofit reply by HTTP status: a 2xx body goes to onSuccess(data, code), anything else
 * to onError(data, code) with the HTTP code, and a transport failure to onError(null, -1).
 * Subclasses override whichever form suits them; each default hands on to the next one:
 * onSuccess(data, code) -> onResponse(data, code) -> onSuccess(data), and
 * onError(data, code) -> onFailure(data, code) -> onError(throwable).
 */
public abstract class ResponseCallback<T> implements Callback<T> {

    /**
     * The transport error of the last failed call, null after an HTTP reply.
     */
    private Throwable failure;

    public void onStart() {
    }

    public void onSuccess(@Nullable T data, int code) {
        onResponse(data, code);
    }

    public void onError(@Nullable T data, int code) {
        onFailure(data, code);
    }

    public void onResponse(@Nullable T data, int code) {
        onSuccess(data);
    }

    public void onFailure(@Nullable T data, int code) {
        onError(failure != null ? failure : new IOException("HTTP " + code));
    }

    protected void onSuccess(T data) {
    }

    protected void onError(Throwable e) {
    }

    public boolean isSuccess(ZHResponse data) {
        return data != null && data.getCode() == 200;
    }

    /**
     * A body code of 401 means the login is no longer valid.
     */
    public boolean isUnauthorized(ZHResponse data) {
        return data != null && data.getCode() == 401;
    }

    /**
     * A body code of 500, the server's general failure.
     */
    public boolean isFailure(ZHResponse data) {
        return data != null && data.getCode() == 500;
    }

    /**
     * A body code of 501: there is no data for the request.
     */
    public boolean isNoData(ZHResponse data) {
        return data != null && data.getCode() == 501;
    }

    /**
     * A body code of 502: the item has been deleted (as ApiCallback).
     */
    public boolean isDeleted(ZHResponse data) {
        return data != null && data.getCode() == 502;
    }

    /**
     * 501 or 502: the requested item does not exist (as ApiCallback.isNotFound).
     */
    public boolean isNotExist(ZHResponse data) {
        return isNoData(data) || isDeleted(data);
    }

    /**
     * A body code of 503: the server refuses the request (as ApiCallback).
     */
    public boolean isForbidden(ZHResponse data) {
        return data != null && data.getCode() == 503;
    }

    /**
     * Sends a reply that is neither a success nor a case the caller handles to the failure path,
     * with the body's code, or -1 without a body.
     */
    public void handleError(@Nullable T data) {
        onFailure(data, data instanceof ZHResponse ? ((ZHResponse) data).getCode() : -1);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        failure = null;
        onStart();
        if (response.isSuccessful()) {
            onSuccess(response.body(), response.code());
        } else {
            onError(response.body(), response.code());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable e) {
        failure = e;
        try {
            onStart();
            onError(null, -1);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
