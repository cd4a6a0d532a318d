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

    @Override
    public void onFailure(@NonNull Call<T> call, @NonNull Throwable e) {
        // Exceptions from onStart or onError are printed and swallowed.
        try {
            onStart();
            onError(e);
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
    }
}
