package app.net.api;

import androidx.annotation.NonNull;

import com.telsavo.reader.net.response.ZHResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiCallback<T> implements Callback<T> {

    public void onStart() {
    }

    /**
     * Subclasses override either this or onResponse/onResult; by default the data goes on to both.
     */
    public void onSuccess(T data) {
        onResponse(data);
        onResult(data);
    }

    /**
     * Subclasses override either this or onFailure; by default the error goes on to onFailure.
     */
    public void onError(Throwable e) {
        onFailure(e);
    }

    public void onResponse(T data) {
    }

    public void onResult(T data) {
    }

    public void onFailure(Throwable e) {
    }

    public boolean isSuccess(ZHResponse data) {
        return isSuccessCode(data);
    }

    /**
     * Checks the code inside the parsed body, not the HTTP status.
     */
    public boolean isServerError(ZHResponse data) {
       return data != null && data.getCode() == 500;
    }

    public boolean isSuccessCode(ZHResponse data) {
        return data != null && data.getCode() == 200;
    }

    /**
     * A body code of 401: the login is no longer valid.
     */
    public boolean isLoginRequired(ZHResponse data) {
        return data != null && data.getCode() == 401;
    }

    /**
     * A body code of 500, the server's general failure (as isServerError).
     */
    public boolean isFailure(ZHResponse data) {
        return isServerError(data);
    }

    public boolean isFailed(ZHResponse data) {
        return isServerError(data);
    }

    /**
     * Codes 501 and 502 both mean the requested item is gone (no data / deleted).
     */
    public boolean isNoData(ZHResponse data) {
        return data != null && data.getCode() == 501;
    }

    public boolean isDeleted(ZHResponse data) {
        return data != null && data.getCode() == 502;
    }

    public boolean isForbidden(ZHResponse data) {
        return data != null && data.getCode() == 503;
    }

    /**
     * 501 or 502: the requested item is gone.
     */
    public boolean isNotFound(ZHResponse data) {
        return isNoData(data) || isDeleted(data);
    }

    /**
     * 503: the server refuses the request.
     */
    public boolean isRejected(ZHResponse data) {
        return isForbidden(data);
    }

    /**
     * A body code of 599, the timeout code.
     */
    public boolean isExpired(ZHResponse data) {
        return data != null && data.getCode() == 599;
    }

    /**
     * Runs after the reply or the failure has been handled.
     */
    public void onFinish() {
    }

    @Override
    public void onFailure(@NonNull Call<T> call, @NonNull Throwable e) {
        // Exceptions from onStart or onError are printed and swallowed.
        try {
            onStart();
            onError(e);
            onFinish();
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
        // The body goes to onSuccess whatever the HTTP status; for non-2xx responses Retrofit
        // hands over null.
        onStart();
        onSuccess(response.body());
        onFinish();
    }
}
