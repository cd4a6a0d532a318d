/*
 * Retrofit callback for transfers that also delivers progress and errors on the main thread
 * through mainHandler. onResponse records in authState whether the HTTP status was 401 before it
 * calls onSuccess. isSuccess then needs authState 0, body code 200 and a non-null result.
 * onFailure calls onError directly on Retrofit's callback executor.
 */
package app.net.api;

import android.os.Handler;
import android.os.Looper;

import com.telsavo.reader.net.response.ZHResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ProgressCallback<T> implements Callback<T> {

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    // 1 表示上次响应为 401，0 表示正常
    public int authState = 0;

    public void onStart() {
    }

    public abstract void onError(Throwable e);

    public abstract void onSuccess(T data);

    public abstract void onProgress(long fileSize, long downloadedSize);

    public boolean isSuccess(ZHResponse data) {
        return authState == 0 && data != null && data.getCode() == 200 && data.getResult() != null;
    }

    /**
     * Posts instead of calling directly, so onError runs later on the main thread even when a
     * request-body writer thread reports the error.
     */
    public void postError(final Throwable e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onError(e);
            }
        });
    }

    public void postProgress(final long fileSize, final long downloadedSize) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onProgress(fileSize, downloadedSize);
            }
        });
    }

    @Override
    public void onFailure(Call<T> call, Throwable e) {
        try {
            onStart();
            onError(e);
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        onStart();
        if (response.code() == 401) {
            authState = 1;
        } else {
            authState = 0;
        }
        onSuccess(response.body());
    }
}
