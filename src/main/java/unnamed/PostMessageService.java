/*
 * Server side of a Binder interface that receives post-message and navigation-event calls, each
 * tied to a session callback binder. onTransact checks the descriptor token and reads the
 * arguments in the order the sender wrote them. It then passes them to the abstract methods that a
 * subclass implements: transaction 2 goes to onNavigationEvent and 3 goes to onPostMessage.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.customtabs.ICustomTabsCallback;

public interface PostMessageService extends IInterface {
    void onPostMessage(ICustomTabsCallback sessionCallback, String message, Bundle extras) throws RemoteException;

    void onNavigationEvent(ICustomTabsCallback sessionCallback, Bundle extras) throws RemoteException;

    public static abstract class PostMessageServiceStub extends Binder implements PostMessageService {
        public PostMessageServiceStub() {
            // Registering this object under the descriptor lets queryLocalInterface with the same
            // string return it directly to callers in the same process, so those calls skip
            // parceling.
            attachInterface(this, "android.support.customtabs.IPostMessageService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Bundle _arg2 = null;
            switch (code) {
                case 2:
                    
                    // Throws if the parcel's leading interface token differs from this descriptor,
                    // so a transaction meant for another interface is rejected before any argument
                    // is read.
                    data.enforceInterface("android.support.customtabs.IPostMessageService");
                    ICustomTabsCallback _arg0 = ICustomTabsCallback.Stub.asInterface(data.readStrongBinder());
                    // A nonzero int flags that a Bundle follows; zero means the extras were null
                    // and nothing more was written for them.
                    if (data.readInt() != 0) {
                        _arg2 = (Bundle) Bundle.CREATOR.createFromParcel(data);
                    }
                    onNavigationEvent(_arg0, _arg2);
                    reply.writeNoException();
                    return true;
                case 3:
                    
                    data.enforceInterface("android.support.customtabs.IPostMessageService");
                    // Java evaluates the arguments left to right, which matches the parcel order:
                    // callback binder, string, presence flag, then the Bundle.
                    onPostMessage(ICustomTabsCallback.Stub.asInterface(data.readStrongBinder()), data.readString(), data.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString("android.support.customtabs.IPostMessageService");
                    return true;
                default:
                    // Codes not listed here go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
