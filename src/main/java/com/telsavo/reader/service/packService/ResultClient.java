/*
 * Parcelable result channel whose identity survives parceling. id is the identity hash of the
 * object first constructed, and equals and hashCode use only id, so a copy made from a parcel
 * equals its original. The first writeToParcel creates a BinderStub that later writes reuse. The
 * copy wraps that binder as callback, so its sends reach the stub, which dispatches on the
 * original's handler or onReceiveResult.
 */
package com.telsavo.reader.service.packService;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Sends results back to the client. In the same process it uses the Handler or onReceiveResult. Across
 * processes it uses an app.async.ResultClient binder created when the object is parceled.
 */
public class ResultClient implements Parcelable {
    public int id;
    public int[] values;
    /**
     * On a parceled copy this is set from the binder; on the original, writeToParcel sets it
     * lazily.
     */
    public app.async.ResultClient callback;
    public final Handler handler;

    public ResultClient(Handler handler, int[] codes) {
        this.local = true;
        this.handler = handler;
        id = super.hashCode();
        values = codes;
    }

    public void send(int resultCode, Bundle resultData) {
        // Locally, the result is posted to the handler's thread if there is one, otherwise
        // onReceiveResult runs on the caller's thread. Remotely, a RemoteException is swallowed and the
        // result is lost.
        if (local) {
            if (handler != null) {
                handler.post(new ResultRunnable(resultCode, resultData));
            } else {
                onReceiveResult(resultCode, resultData);
            }
        } else {
            if (callback != null) {
                try {
                    callback.send(resultCode, resultData);
                } catch (RemoteException e) {

                }
            }
        }
    }

    /**
     * Does nothing here; subclasses override it to receive results.
     */
    public void onReceiveResult(int resultCode, Bundle resultData) {

    }

    @Override
    public boolean equals(Object other) {
        return (other != null && other instanceof ResultClient) && (this.id == ((ResultClient) other).id);
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * True for objects made with a Handler, false for copies read from a parcel.
     */
    public final boolean local;

    /**
     * Fields are read in the order writeToParcel writes them: binder, id, count, array.
     */
    public ResultClient(Parcel in) {
        local = false;
        handler = null;
        callback = app.async.ResultClient.ResultClientStub.asInterface(in.readStrongBinder());
        id = in.readInt();
        int len = in.readInt();
        // readIntArray requires an array whose length matches the stored one, so the count written
        // before the array is used to size it.
        values = new int[len];
        in.readIntArray(values);
    }

    /**
     * Receiving end of the binder; calls from a copy run the same dispatch as a local send.
     */
    public class BinderStub extends app.async.ResultClient.ResultClientStub {
        @Override
        public void send(int resultCode, Bundle resultData) {
            if (handler != null) {
                handler.post(new ResultRunnable(resultCode, resultData));
            } else {
                onReceiveResult(resultCode, resultData);
            }
        }
    }

    public class ResultRunnable implements Runnable {
        public final int code;
        public final Bundle data;

        public ResultRunnable(int resultCode, Bundle resultData) {
            this.code = resultCode;
            data = resultData;
        }

        public void run() {
            onReceiveResult(code, data);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Synchronized so that concurrent writes create at most one BinderStub for this object.
        synchronized (this) {
            if (callback == null) {
                callback = new BinderStub();
            }
            parcel.writeStrongBinder(callback.asBinder());
            parcel.writeInt(id);
            parcel.writeInt(values.length);
            parcel.writeIntArray(values);
        }
    }

    public static final Parcelable.Creator<ResultClient> CREATOR
            = new Parcelable.Creator<ResultClient>() {
        public ResultClient createFromParcel(Parcel in) {
            return new ResultClient(in);
        }

        public ResultClient[] newArray(int size) {
            return new ResultClient[size];
        }
    };
}
