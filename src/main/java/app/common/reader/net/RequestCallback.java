package app.common.reader.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.reader.core.net.api.ResponseCallback;

/**
 * Receives a reply together with the callback that carried it (see CallbackWrapper).
 */
public interface RequestCallback<T> {

    void onFailure(@NonNull ResponseCallback<T> call, @Nullable T data, int code);

    void onSuccess(@NonNull ResponseCallback<T> call, @Nullable T data, int code);
}
