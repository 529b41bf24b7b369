/*
 * Sends every call of IcupIPCInterface and IcupIPCCallback through a Proxy made by
 * Stub.asInterface, with local Stub subclasses recording what arrives. Because queryLocalInterface
 * returns null, asInterface cannot hand back the Stub itself, so each argument and result is
 * written to and read from a Parcel. This covers ScupIPCCommand's parcel code and nulls in both
 * directions. descriptor checks the interface name each Stub reports.
 */
package calvovio.app.com.gearfitnavigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.samsung.android.sdk.cup.IcupIPCCallback;
import com.samsung.android.sdk.cup.IcupIPCInterface;
import com.samsung.android.sdk.cup.ScupIPCCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The CUP binder contract, each call through a Proxy and its Stub, nulls included. */
@RunWith(RobolectricTestRunner.class)
public class IcupIPCTest {

    /**
     * Both Stub subclasses append here in call order, and the tests check positions in that shared
     * order.
     */
    private final List<Object> received = new ArrayList<>();

    /** A Stub that answers as a remote one: asInterface gives a Proxy for it. */
    private class RemoteService extends IcupIPCInterface.Stub {
        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return null;
        }

        @Override
        public String getRemoteDeviceFeature(String feature) {
            received.add(feature);
            // Null in gives null out, so a null string is seen crossing the binder both ways.
            return feature == null ? null : feature + "?";
        }

        @Override
        public int sendCommand(ScupIPCCommand command) {
            // A command 7 with "turn" is recorded as 7:turn and returns 14. A null command must
            // still arrive as null after parcelling, and then returns -1.
            received.add(command == null ? null : command.code + ":" + command.data);
            return command == null ? -1 : command.code * 2;
        }

        @Override
        public void setCallback(IcupIPCCallback callback, String name) {
            // The callback arrives as a binder-backed proxy, not the same object, which is why the
            // test compares binders.
            received.add(callback);
            received.add(name);
        }
    }

    /**
     * This one also answers as remote, so its calls cross a Proxy too.
     */
    private class RemoteCallback extends IcupIPCCallback.Stub {
        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return null;
        }

        @Override
        public ScupIPCCommand onCommandReceive(ScupIPCCommand command) {
            received.add(command == null ? null : command.code + ":" + command.data);
            // The answer is the code plus one with data "ack": 3 with "left" comes back as 4 with
            // "ack".
            return command == null ? null : new ScupIPCCommand(command.code + 1, "ack");
        }
    }

    /**
     * INTERFACE_TRANSACTION makes the Stub write its descriptor string into reply.
     */
    private static String descriptor(IBinder binder) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        binder.transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0);
        // Writing leaves the position at the end of reply, so without rewinding, readString would
        // read nothing.
        reply.setDataPosition(0);
        return reply.readString();
    }

    @Test
    public void interfaceCallsCrossProxyAndStub() throws Exception {
        RemoteService stub = new RemoteService();
        IcupIPCInterface proxy = IcupIPCInterface.Stub.asInterface(stub);
        assertNotSame(stub, proxy);
        // A null binder gives a null interface, not a Proxy.
        assertNull(IcupIPCInterface.Stub.asInterface(null));

        assertEquals("gps?", proxy.getRemoteDeviceFeature("gps"));
        assertNull(proxy.getRemoteDeviceFeature(null));
        assertEquals(14, proxy.sendCommand(new ScupIPCCommand(7, "turn")));
        assertEquals(-1, proxy.sendCommand(null));
        RemoteCallback callback = new RemoteCallback();
        proxy.setCallback(callback, "watch");
        proxy.setCallback(null, null);

        // The first four entries are the two features, then the command's summary and the null
        // command. Entries from index 4 on come from the two setCallback calls.
        assertEquals("[gps, null, 7:turn, null]", received.subList(0, 4).toString());
        assertSame(callback.asBinder(), ((IcupIPCCallback) received.get(4)).asBinder());
        assertEquals("watch", received.get(5));
        assertNull(received.get(6));
        assertNull(received.get(7));
        assertEquals("com.samsung.android.sdk.cup.IcupIPCInterface", descriptor(stub));
    }

    @Test
    public void callbackCallsCrossProxyAndStub() throws Exception {
        RemoteCallback stub = new RemoteCallback();
        IcupIPCCallback proxy = IcupIPCCallback.Stub.asInterface(stub);
        assertNotSame(stub, proxy);

        ScupIPCCommand answer = proxy.onCommandReceive(new ScupIPCCommand(3, "left"));
        assertEquals(4, answer.code);
        assertEquals("ack", answer.data);
        // A null command parcels across and gets a null answer back.
        assertNull(proxy.onCommandReceive(null));
        assertEquals("[3:left, null]", received.toString());
        assertEquals("com.samsung.android.sdk.cup.IcupIPCCallback", descriptor(stub));
    }
}
