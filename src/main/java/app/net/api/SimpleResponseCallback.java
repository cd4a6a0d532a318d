package app.net.api;

import androidx.annotation.Nullable;

import com.telsavo.reader.net.response.ZHResponse;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 按 HTTP 请求是否成功，把结果连同状态码分发到对应回调
 */
public abstract  class SimpleResponseCallback<T> extends LegacyApiCallback<T> {

    @Override
    public boolean isInternalError(ZHResponse data) {
        return super.isInternalError(data);
    }

    @Override
    public boolean isBadGateway(ZHResponse data) {
        return super.isBadGateway(data);
    }

    @Override
    public boolean isTimeoutError(ZHResponse data) {
        return super.isTimeoutError(data);
    }

    @Override
    public boolean isSpecialError(ZHResponse data) {
        return super.isSpecialError(data);
    }

    @Override
    public boolean isUnauthorized(ZHResponse data) {
        return super.isUnauthorized(data);
    }

    @Override
    public boolean isSuccess(ZHResponse data) {
        return super.isSuccess(data);
    }

    /**
     * 401: the login has expired.
     */
    public boolean isLoginExpired(ZHResponse data) {
        return isUnauthorized(data);
    }

    /**
     * 501 on publishing: a captcha (safe code) must be entered.
     */
    public boolean isNeedSafeCode(ZHResponse data) {
        return isNotImplemented(data);
    }

    /**
     * 502 on publishing: posting is not allowed until a phone number is bound.
     */
    public boolean isForbidden(ZHResponse data) {
        return isBadGateway(data);
    }

    /**
     * 210: the result carries a notice to show in a dialog.
     */
    public boolean isShowCommentDialog(ZHResponse data) {
        return isWarningCode(data);
    }

    /**
     * 500, the server's general failure.
     */
    public boolean isFailure(ZHResponse data) {
        return isInternalError(data);
    }

    public boolean isFailed(ZHResponse data) {
        return isInternalError(data);
    }

    /**
     * 599, the timeout code, shown as a network failure.
     */
    public boolean isNetworkFailure(ZHResponse data) {
        return isTimeoutError(data);
    }

    /**
     * 501 on lists: there is no data for the request.
     */
    public boolean isEmptyResult(ZHResponse data) {
        return isNotImplemented(data);
    }

    /**
     * The single-argument callbacks are sealed as no-ops; subclasses get results only through the
     * overloads that carry the code.
     */
    @Override
    public final void onSuccess(T data) {

    }

    @Override
    public final void onError(Throwable e) {

    }

    /**
     * Runs after the reply or the failure has been handled.
     */
    public void onFinish() {
    }

    /**
     * Hook for wrappers that drop their target; nothing to release here.
     */
    public void detach() {
    }

    public abstract void onSuccess(@Nullable T data, int code);

    public abstract void onError(@Nullable T data, int code);

    /**
     * Non-2xx responses reach onError with the HTTP code; Retrofit gives a null body for those.
     */
    public final void dispatchResponse(Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response.body(), response.code());
        } else {
            onError(response.body(), response.code());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable e) {
        try {
            onStart2();
            // A transport failure has no HTTP status, so onError receives a null body and code -1.
            onError(null, -1);
            onFinish();
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Unlike the parent, this never updates unauthorized, so isUnauthorized and isSuccess
        // depend only on the body's code.
        onStart2();
        dispatchResponse(response);
        onFinish();
        // Logging runs after dispatch, so an exception from a callback skips it.
        logResponse(call, response);
    }
}
