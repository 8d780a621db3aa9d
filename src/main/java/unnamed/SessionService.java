/*
 * Defines a Binder interface for a tabs session service, together with both sides of its wire
 * format. A caller gets an implementation from CustomTabsServiceStub.asInterface. In the same
 * process this is the local object; otherwise it is a CustomTabsServiceProxy that writes each call
 * into a Parcel and transacts it. A concrete subclass of the stub receives those transactions in
 * onTransact, reads the arguments back in the same order, runs its own method and writes the
 * result. Proxy and stub must agree on the descriptor string, on each method's transaction code
 * and on the order and presence flags of every argument.
 */
package unnamed;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;
import android.support.customtabs.ICustomTabsCallback;

public interface SessionService extends IInterface {
    boolean newSession(ICustomTabsCallback sessionCallback) throws RemoteException;

    boolean warmup(long flags) throws RemoteException;

    boolean mayLaunchUrl(ICustomTabsCallback sessionCallback, Uri uri, Bundle extras, List<Bundle> otherLikelyBundles) throws RemoteException;

    Bundle extraCommand(String commandName, Bundle args) throws RemoteException;

    boolean updateVisuals(ICustomTabsCallback sessionCallback, Bundle bundle) throws RemoteException;

    boolean validateRelationship(ICustomTabsCallback sessionCallback, Uri originAsUri) throws RemoteException;

    int postMessage(ICustomTabsCallback sessionCallback, String message, Bundle extras) throws RemoteException;

    public static abstract class CustomTabsServiceStub extends Binder implements SessionService {

        /**
         * Client side of the interface: each method packs its arguments into a fresh Parcel, sends
         * it through the wrapped binder and unpacks the reply. It keeps no state apart from the
         * binder, so every call is a separate blocking transaction.
         */
        static class CustomTabsServiceProxy implements SessionService {

            /**
             * Binder that every call is sent through; the constructor sets it once and asBinder
             * also returns it.
             */
            private IBinder remote;

            CustomTabsServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public boolean newSession(ICustomTabsCallback callback) throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must come first, because the stub's enforceInterface checks it
                    // before reading anything else.
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // A null callback is written as a null binder instead of being dereferenced.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 3 selects newSession in the stub's switch; flags 0 make this a blocking
                    // call that waits for the reply.
                    remote.transact(3, data, reply, 0);
                    // Rethrows any exception the stub reported. The stub writes this status before
                    // the result, so it has to be read first.
                    reply.readException();
                    // The stub writes 1 for true and 0 for false.
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean warmup(long flags) throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    data.writeLong(flags);
                    // Code 2 selects warmup, and the long flags are its only argument.
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean mayLaunchUrl(ICustomTabsCallback callback, Uri url, Bundle extras, List<Bundle> otherLikelyBundles) throws RemoteException {
                // Starts true and becomes false only when the reply int is zero, which is the same
                // mapping newSession uses.
                boolean result = true;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Each nullable Parcelable is preceded by a flag int, 1 when present and 0
                    // when null, so the stub knows whether to read it. For example, a null url
                    // with non-null extras writes 0, then 1, then the Bundle.
                    if (url != null) {
                        data.writeInt(1);
                        url.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (extras != null) {
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The stub reads this back with createTypedArrayList using the Bundle creator;
                    // a null list is written as a negative length and comes back as null.
                    data.writeTypedList(otherLikelyBundles);
                    remote.transact(4, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle extraCommand(String commandName, Bundle args) throws RemoteException {
                Bundle _result = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    data.writeString(commandName);
                    if (args != null) {
                        data.writeInt(1);
                        args.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Code 5. The result is itself a nullable Bundle, so the reply carries its own
                    // presence flag.
                    remote.transact(5, data, reply, 0);
                    reply.readException();
                    // Reads the Bundle from the reply parcel, not from data; a zero flag leaves
                    // the result null.
                    if (reply.readInt() != 0) {
                        _result = (Bundle) Bundle.CREATOR.createFromParcel(reply);
                    }
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean updateVisuals(ICustomTabsCallback callback, Bundle bundle) throws RemoteException {
                boolean result = true;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Code 6 selects updateVisuals in the stub's switch.
                    remote.transact(6, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean validateRelationship(ICustomTabsCallback callback, Uri originAsUri) throws RemoteException {
                boolean result = true;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (originAsUri != null) {
                        data.writeInt(1);
                        originAsUri.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Code 7; only the callback and the optional Uri are sent.
                    remote.transact(7, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int postMessage(ICustomTabsCallback callback, String message, Bundle extras) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeString(message);
                    if (extras != null) {
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Code 8. Unlike the boolean methods, this one returns the reply int
                    // unchanged.
                    remote.transact(8, data, reply, 0);
                    reply.readException();
                    int readInt = reply.readInt();
                    return readInt;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped binder, so passing this proxy through a Parcel sends the
                // remote binder rather than the proxy object.
                return remote;
            }
        }

        public CustomTabsServiceStub() {
            // Registers this object under the descriptor so that asInterface, called in the same
            // process, finds it through queryLocalInterface.
            attachInterface(this, "android.support.customtabs.ICustomTabsService");
        }

        /**
         * Returns null for a null binder. When the binder is a stub in this process,
         * queryLocalInterface yields that stub and it is returned as is, so calls become direct
         * method calls. Otherwise the binder is wrapped in a new proxy that parcels every call;
         * this includes the case where the local interface has some other type.
         */
        public static SessionService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("android.support.customtabs.ICustomTabsService");
            if (iin == null || !(iin instanceof SessionService)) {
                return new CustomTabsServiceProxy(obj);
            }
            return (SessionService) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The boolean cases share this local flag. Each one clears it when its result is false
            // and then writes 1 or 0, and each case returns straight after.
            boolean z = true;
            // Holds the optional Bundle for whichever case runs; each case assigns it on both
            // branches before using it.
            Bundle _arg2;
            switch (code) {
                case 2:
                    // Code 2, warmup: one long comes in and the boolean goes out as 1 or 0.
                    data.enforceInterface("android.support.customtabs.ICustomTabsService");

                    boolean _result = warmup(data.readLong());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case 3:
                    data.enforceInterface("android.support.customtabs.ICustomTabsService");

                    boolean _result2 = newSession(ICustomTabsCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    if (!_result2) {
                        z = false;
                    }
                    reply.writeInt(z ? 1 : 0);
                    return true;
                case 4:
                    
                    data.enforceInterface("android.support.customtabs.ICustomTabsService");
                    ICustomTabsCallback _arg0 = ICustomTabsCallback.Stub.asInterface(data.readStrongBinder());
                    // Reads in the proxy's order: callback, flagged Uri, flagged Bundle, then the
                    // typed list of Bundles.
                    Uri _arg1 = data.readInt() != 0 ? (Uri) Uri.CREATOR.createFromParcel(data) : null;
                    if (data.readInt() != 0) {
                        _arg2 = (Bundle) Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    boolean _result3 = mayLaunchUrl(_arg0, _arg1, _arg2, data.createTypedArrayList(Bundle.CREATOR));
                    reply.writeNoException();
                    if (!_result3) {
                        z = false;
                    }
                    reply.writeInt(z ? 1 : 0);
                    return true;
                case 5:
                    data.enforceInterface("android.support.customtabs.ICustomTabsService");
                    String _arg02 = data.readString();
                    if (data.readInt() != 0) {
                        _arg2 = (Bundle) Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    Bundle _result4 = extraCommand(_arg02, _arg2);
                    reply.writeNoException();
                    if (_result4 != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the Bundle as a return value being
                        // written into the reply.
                        _result4.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 6:
                    
                    data.enforceInterface("android.support.customtabs.ICustomTabsService");
                    ICustomTabsCallback _arg03 = ICustomTabsCallback.Stub.asInterface(data.readStrongBinder());
                    if (data.readInt() != 0) {
                        _arg2 = (Bundle) Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    boolean _result5 = updateVisuals(_arg03, _arg2);
                    reply.writeNoException();
                    if (!_result5) {
                        z = false;
                    }
                    reply.writeInt(z ? 1 : 0);
                    return true;
                case 7:
                    
                    data.enforceInterface("android.support.customtabs.ICustomTabsService");
                    // The Uri is read only when its flag is nonzero; otherwise null is passed.
                    boolean _result6 = validateRelationship(ICustomTabsCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? (Uri) Uri.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    if (!_result6) {
                        z = false;
                    }
                    reply.writeInt(z ? 1 : 0);
                    return true;
                case 8:
                    
                    data.enforceInterface("android.support.customtabs.ICustomTabsService");
                    
                    int _result7 = postMessage(ICustomTabsCallback.Stub.asInterface(data.readStrongBinder()), data.readString(), data.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    // The int result is written as is, and the proxy's postMessage returns it
                    // unchanged.
                    reply.writeInt(_result7);
                    return true;
                case INTERFACE_TRANSACTION:
                    // INTERFACE_TRANSACTION asks for the descriptor and is answered without an
                    // interface token check.
                    reply.writeString("android.support.customtabs.ICustomTabsService");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

}
