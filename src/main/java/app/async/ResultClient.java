/*
 * Defines a one-method Binder interface that delivers an integer type plus an optional Bundle
 * across processes. The stub takes incoming transaction code 1, unpacks it and calls send on the
 * local implementation. The proxy packs the same fields and transacts on the remote binder. Both
 * sides must handle the interface token, the int and the Bundle presence flag in the same order.
 */
package app.async;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ResultClient extends IInterface {

    abstract class ResultClientStub extends Binder implements ResultClient {

        public ResultClientStub() {
            this.attachInterface(this, "com.telsavo.reader.service.packService.IResultClient");
        }

        /**
         * Returns the object itself when the binder belongs to this process, and otherwise wraps
         * the binder in a proxy. A null binder yields null.
         */
        public static ResultClient asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.telsavo.reader.service.packService.IResultClient");
                return (iin != null) && (iin instanceof ResultClient) ? (ResultClient) iin : new ResultClientStub.ResultClientProxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.telsavo.reader.service.packService.IResultClient");
                    return true;
                }
                case 1: {
                    data.enforceInterface("com.telsavo.reader.service.packService.IResultClient");
                    int _arg0 = data.readInt();
                    Bundle _arg1;
                    // A zero flag means the sender passed a null Bundle, so no Bundle data follows
                    // in the parcel.
                    if (data.readInt() != 0) {
                        _arg1 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }

                    this.send(_arg0, _arg1);
                    return true;
                }
            }
            // Codes other than these two go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class ResultClientProxy implements ResultClient {

            public IBinder remote;

            public ResultClientProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void send(int type, Bundle data) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.telsavo.reader.service.packService.IResultClient");
                    _data.writeInt(type);
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // FLAG_ONEWAY makes transact return without waiting for the receiver. That is
                    // why no reply parcel is passed, and exceptions thrown by the remote send are
                    // not reported back.
                    remote.transact(1, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }

            }

        }

    }

    void send(int type, Bundle data) throws RemoteException;

}
