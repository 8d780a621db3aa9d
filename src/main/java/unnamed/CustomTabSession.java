/*
 * Wraps one client callback, a SessionService and a component name, so that calls made through it
 * reach the service tagged with that callback.
 */
package unnamed;

import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;
import android.support.customtabs.ICustomTabsCallback;

public final class CustomTabSession {

    private final Object lock = new Object();

    private final SessionService service;
    private final ICustomTabsCallback callback;
    private final ComponentName componentName;

    CustomTabSession(SessionService service, ICustomTabsCallback callback,
                     ComponentName componentName) {
        this.service = service;
        this.callback = callback;
        this.componentName = componentName;
    }

    IBinder getBinder() {
        return callback.asBinder();
    }

    /**
     * Any RemoteException from the service is swallowed, so false comes back both when the service
     * declines and when the remote call fails.
     */
    public boolean mayLaunchUrl(Uri url, Bundle extras, List<Bundle> otherLikelyBundles) {
        boolean result = false;
        try {
            result = service.mayLaunchUrl(callback, url, extras, otherLikelyBundles);
        } catch (RemoteException e) {
        }
        return result;
    }

    ComponentName getComponentName() {
        return componentName;
    }
}
