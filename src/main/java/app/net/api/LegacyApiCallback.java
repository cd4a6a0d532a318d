/*
 * Older Retrofit callback that calls onStart2 first, then passes every reply body to onSuccess and
 * every failure to onError. It records whether the last HTTP status was 401 in unauthorized, and
 * that flag then overrides the body code in isSuccess and isUnauthorized. The other is* helpers
 * test a ZHResponse body code, and null data gives false in each of them except isEmptyMessage.
 * After onSuccess, a successful reply's request path is logged and removed from the exposure
 * targets.
 */
package app.net.api;

import android.text.TextUtils;

import com.telsavo.reader.net.response.ZHResponse;

import app.exposure.ExposureDataManager;
import app.exposure.ExposureUrlFilter.ApiPathUtils;
import app.util.unicode.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Deprecated
public abstract class LegacyApiCallback<T> implements Callback<T> {

    // 1 表示上次响应为 401，0 表示正常
    public int unauthorized = 0;

    public void onStart2() {
    }

    public abstract void onSuccess(T data);

    public abstract void onError(Throwable e);

    public void logResponse(Call<T> call, Response<T> response) {
        try {
            if (response.isSuccessful()) {
                String path = call.request().url().url().getPath();
                Logger.logErrorChunked("接口请求返回", path);
                String path1 = ApiPathUtils.normalize(path);
                ExposureDataManager.Companion.removeExposureTarget(path1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean isWarningCode(ZHResponse data) {
        return data != null && data.getCode() == 210;
    }

    public boolean isInternalError(ZHResponse data) {
       return data != null && data.getCode() == 500;
    }

    public boolean isNotImplemented(ZHResponse data) {
       return data != null && data.getCode() == 501;
    }

    public boolean isBadGateway(ZHResponse data) {
       return data != null && data.getCode() == 502;
    }

    public boolean isServiceUnavailable(ZHResponse data) {
       return data != null && data.getCode() == 503;
    }

    public boolean isTimeoutError(ZHResponse data) {
       return data != null && data.getCode() == 599;
    }

    public boolean isSpecialError(ZHResponse data) {
       return data != null && data.getCode() == 701;
    }

    public boolean isUnauthorized(ZHResponse data) {
        // True after an HTTP 401 whatever the body says; for example, status 401 with body code
        // 200 gives true here and false in isSuccess.
        return unauthorized == 1 ||
                (data != null && data.getCode() == 401);
    }

    public boolean isEmptyMessage(ZHResponse data){
        return data == null || TextUtils.isEmpty(data.getMessage());
    }

    public boolean isSuccess(ZHResponse data) {
        return unauthorized == 0 && data != null && data.getCode() == 200;
    }

    @Override
    public void onFailure(Call<T> call, Throwable e) {
        try {
            onStart2();
            onError(e);
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        onStart2();
        // Set before onSuccess, so the is* checks made inside it see this reply's status.
        if (response.code() == 401) {
            unauthorized = 1;
        } else {
            unauthorized = 0;
        }
        onSuccess(response.body());
        logResponse(call, response);
    }


}
