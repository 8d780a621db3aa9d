/*
 * Checks under Robolectric that custom-tab calls carry their arguments across a binder in both
 * directions. The first test drives a CustomTabSession through a proxy wrapped around the
 * in-process browser stub below. The second builds parcels by hand with send and transacts them
 * straight into a PostMessageService stub. Both sets of overrides append what they receive to
 * heard, and the assertions read it by position, so the order in which each override appends is
 * part of what is tested.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.support.customtabs.ICustomTabsCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomTabsBinderTest {

    /**
     * Shared by both tests; the first clears it between its two calls so that indexes 0 to 3
     * belong to the latest mayLaunchUrl.
     */
    private final List<Object> heard = new ArrayList<>();

    /**
     * Its methods do nothing: it serves only as a binder identity, and the assertions need it back
     * as this very object, not as a proxy.
     */
    private final ICustomTabsCallback callback = new ICustomTabsCallback.Stub() {
        public void onNavigationEvent(int event, Bundle extras) {}
        public void extraCallback(String name, Bundle args) {}
        public void onMessageChannelReady(Bundle extras) {}
        public void onPostMessage(String message, Bundle extras) {}
    };

    private static Bundle bundle(String value) {
        Bundle b = new Bundle();
        b.putString("k", value);
        return b;
    }

    /** The browser's side of the service: it keeps what arrives and warms up only .example pages. */
    private final SessionService.CustomTabsServiceStub browser = new SessionService.CustomTabsServiceStub() {
        public boolean mayLaunchUrl(ICustomTabsCallback cb, Uri url, Bundle extras, List<Bundle> others) {
            Collections.addAll(heard, cb, url, extras, others);
            // The host picks the answer: trains.example gives true and elsewhere.org gives false,
            // so both values of the boolean reply are checked.
            return url.getHost().endsWith(".example");
        }
        public boolean newSession(ICustomTabsCallback cb) { return false; }
        public boolean warmup(long flags) { return false; }
        public Bundle extraCommand(String name, Bundle args) { return null; }
        public boolean updateVisuals(ICustomTabsCallback cb, Bundle b) { return false; }
        public boolean validateRelationship(ICustomTabsCallback cb, Uri origin) { return false; }
        public int postMessage(ICustomTabsCallback cb, String message, Bundle extras) { return 0; }
    };

    /** MayLaunchUrl parcels the session, URL, extras and likely pages to the browser and its answer back. */
    @Test
    public void mayLaunchUrlCrossesTheBinder() {
        CustomTabSession session = new CustomTabSession(new SessionService.CustomTabsServiceStub.CustomTabsServiceProxy(browser),
                callback, new ComponentName("browser.example", "browser.example.Tabs"));
        assertTrue(session.mayLaunchUrl(Uri.parse("https://trains.example/pnr?no=4521678903"), bundle("a"),
                Collections.singletonList(bundle("b"))));
        assertSame(callback, heard.get(0));
        assertEquals("https://trains.example/pnr?no=4521678903", heard.get(1).toString());
        assertEquals("a", ((Bundle) heard.get(2)).getString("k"));
        assertEquals("b", ((List<Bundle>) heard.get(3)).get(0).getString("k"));

        heard.clear();
        // Null extras and a null list must arrive as null rather than as empty objects.
        assertFalse(session.mayLaunchUrl(Uri.parse("https://elsewhere.org/"), null, null));
        assertNull(heard.get(2));
        assertNull(heard.get(3));
    }

    /**
     * Writes a request as a generated proxy would: the interface token, then binders as strong
     * binders, strings as strings, and anything else cast to Bundle after a 1 that marks it
     * non-null. Transact must report the code handled, and readException rethrows any exception
     * the stub wrote to the reply.
     */
    private static void send(IBinder to, int code, Object... args) throws Exception {
        Parcel data = Parcel.obtain(), reply = Parcel.obtain();
        data.writeInterfaceToken("android.support.customtabs.IPostMessageService");
        for (Object arg : args) {
            if (arg instanceof IBinder) data.writeStrongBinder((IBinder) arg);
            else if (arg instanceof String) data.writeString((String) arg);
            else {
                data.writeInt(1);
                ((Bundle) arg).writeToParcel(data, 0);
            }
        }
        assertTrue(to.transact(code, data, reply, 0));
        reply.readException();
    }

    /** The app's PostMessageService stub takes a navigation event (code 2) and a message (code 3) from the parcel. */
    @Test
    public void postMessageServiceReceivesEventAndMessage() throws Exception {
        PostMessageService.PostMessageServiceStub app = new PostMessageService.PostMessageServiceStub() {
            public void onNavigationEvent(ICustomTabsCallback cb, Bundle extras) {
                Collections.addAll(heard, cb, extras.getString("k"));
            }
            public void onPostMessage(ICustomTabsCallback cb, String message, Bundle extras) {
                Collections.addAll(heard, cb, message, extras.getString("k"));
            }
        };
        send(app, 2, callback.asBinder(), bundle("finished"));
        send(app, 3, callback.asBinder(), "seat confirmed", bundle("B4/33"));
        assertEquals(List.of(callback, "finished", callback, "seat confirmed", "B4/33"), heard);
    }
}
