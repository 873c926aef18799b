/*
 * Tests the ISapCallback stub and proxy entirely in one process over the in-process HwBinder and
 * HwParcel. RecordingCallback logs each delivered call as a string, RemoteBinder hides the local
 * object so that resolution has to build a Proxy and keeps the last reply parcel, and DeadBinder
 * fails every transaction. The tests cover argument delivery, interface-token checks, registration
 * and lookup by instance name, binder-to-interface resolution, the proxy's base-interface answers,
 * one-way calls and death links. Registrations go into HwBinder's static map, so they persist
 * across tests run in the same JVM.
 */
package vendor.mediatek.hardware.radio.V2_0;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.hidl.base.V1_0.DebugInfo;
import android.hidl.base.V1_0.IBase;
import android.os.HwParcel;
import android.os.IHwBinder;
import android.os.IHwInterface;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

public class ISapCallbackTest {
    /** A caller's implementation that records each callback it receives. */
    static class RecordingCallback extends ISapCallback.Stub {
        /**
         * Filled in call order; each entry is the method name followed by its arguments separated
         * by spaces, with byte lists in List.toString form.
         */
        final List<String> calls = new ArrayList<>();

        public void connectResponse(int token, int sapConnectRsp, int maxMsgSize) {
            calls.add("connectResponse " + token + " " + sapConnectRsp + " " + maxMsgSize);
        }

        public void disconnectResponse(int token) {
            calls.add("disconnectResponse " + token);
        }

        public void disconnectIndication(int token, int disconnectType) {
            calls.add("disconnectIndication " + token + " " + disconnectType);
        }

        public void apduResponse(int token, int resultCode, ArrayList<Byte> apduRsp) {
            calls.add("apduResponse " + token + " " + resultCode + " " + apduRsp);
        }

        public void transferAtrResponse(int token, int resultCode, ArrayList<Byte> atr) {
            calls.add("transferAtrResponse " + token + " " + resultCode + " " + atr);
        }

        public void powerResponse(int token, int resultCode) {
            calls.add("powerResponse " + token + " " + resultCode);
        }

        public void resetSimResponse(int token, int resultCode) {
            calls.add("resetSimResponse " + token + " " + resultCode);
        }

        public void statusIndication(int token, int status) {
            calls.add("statusIndication " + token + " " + status);
        }

        public void transferCardReaderStatusResponse(int token, int resultCode, int cardReaderStatus) {
            calls.add("transferCardReaderStatusResponse " + token + " " + resultCode + " " + cardReaderStatus);
        }

        public void errorResponse(int token) {
            calls.add("errorResponse " + token);
        }

        public void transferProtocolResponse(int token, int resultCode) {
            calls.add("transferProtocolResponse " + token + " " + resultCode);
        }
    }

    /** A binder in another process: nothing is local, and every call goes through transact. */
    static class RemoteBinder implements IHwBinder {
        final IHwBinder target;
        /**
         * Stored before forwarding, so it holds the reply parcel of the latest transact even when
         * the target throws; tests read it to see what the callee wrote.
         */
        HwParcel lastReply;

        RemoteBinder(IHwBinder target) {
            this.target = target;
        }

        public void transact(int code, HwParcel request, HwParcel reply, int flags) throws RemoteException {
            lastReply = reply;
            target.transact(code, request, reply, flags);
        }

        /**
         * Returning null means no local object is available, so, as
         * binderResolvesToStubProxyOrNull checks, resolution yields a Proxy rather than the stub.
         */
        public IHwInterface queryLocalInterface(String descriptor) {
            return null;
        }

        public boolean linkToDeath(IHwBinder.DeathRecipient recipient, long cookie) {
            return target.linkToDeath(recipient, cookie);
        }

        public boolean unlinkToDeath(IHwBinder.DeathRecipient recipient) {
            return target.unlinkToDeath(recipient);
        }
    }

    /** A binder whose process is gone: every call fails, and death links are refused. */
    static class DeadBinder implements IHwBinder {
        /**
         * Any call routed through transact fails with RemoteException, as it would for a peer
         * whose process has gone.
         */
        public void transact(int code, HwParcel request, HwParcel reply, int flags) throws RemoteException {
            throw new RemoteException("dead object");
        }

        public IHwInterface queryLocalInterface(String descriptor) {
            return null;
        }

        public boolean linkToDeath(IHwBinder.DeathRecipient recipient, long cookie) {
            return false;
        }

        public boolean unlinkToDeath(IHwBinder.DeathRecipient recipient) {
            return false;
        }
    }

    /**
     * Casts each int to byte, keeping its low 8 bits, so values above 0x7f become negative: 0x90
     * is 144 and becomes -112.
     */
    private static ArrayList<Byte> bytes(int... values) {
        ArrayList<Byte> list = new ArrayList<>();
        for (int value : values) {
            list.add((byte) value);
        }
        return list;
    }

    @Test
    public void eachCallbackArrivesWithEveryArgumentAsSent() throws RemoteException {
        RecordingCallback callback = new RecordingCallback();
        // The proxy sits on the stub's binder, so each call below reaches the stub through
        // transact and a parcel rather than a direct method call.
        ISapCallback.Proxy radio = new ISapCallback.Proxy(callback.asBinder());

        radio.connectResponse(1, 2, 3);
        radio.disconnectResponse(4);
        radio.disconnectIndication(5, 6);
        radio.apduResponse(7, 8, bytes(0x90, 0x00, 0x6f));
        radio.transferAtrResponse(9, 10, bytes(0x3b, 0x9f, 0x96, 0x80));
        radio.powerResponse(11, 12);
        radio.resetSimResponse(13, 14);
        radio.statusIndication(15, 16);
        radio.transferCardReaderStatusResponse(17, 18, 19);
        radio.errorResponse(20);
        radio.transferProtocolResponse(21, 22);

        // The expected text shows bytes as signed values, e.g. 0x9f is 159 and prints as -97; the
        // list order shows each call was delivered synchronously, in the order sent.
        assertEquals(Arrays.asList(
                "connectResponse 1 2 3",
                "disconnectResponse 4",
                "disconnectIndication 5 6",
                "apduResponse 7 8 [-112, 0, 111]",
                "transferAtrResponse 9 10 [59, -97, -106, -128]",
                "powerResponse 11 12",
                "resetSimResponse 13 14",
                "statusIndication 15 16",
                "transferCardReaderStatusResponse 17 18 19",
                "errorResponse 20",
                "transferProtocolResponse 21 22"), callback.calls);
    }

    @Test
    public void callbackUnderAnotherInterfaceTokenIsRejected() {
        RecordingCallback callback = new RecordingCallback();
        HwParcel request = new HwParcel();
        request.writeInterfaceToken(ISapCallback.kInterfaceName);
        request.writeInt32(1);

        // The request carries ISapCallback's own token under transaction code 2, and the test
        // expects SecurityException, which HwParcel.enforceInterface throws when the token it
        // reads differs from the one the callee checks.
        assertThrows(SecurityException.class, () -> callback.asBinder().transact(2, request, new HwParcel(), 1));
        // The call must be refused before any callback runs, so nothing is recorded.
        assertTrue(callback.calls.isEmpty());
    }

    @Test
    public void registeredCallbackIsFoundByItsInstanceName() throws RemoteException {
        RecordingCallback byDefault = new RecordingCallback();
        RecordingCallback secondSim = new RecordingCallback();
        // HwBinder.registerService files the object under each descriptor of its interface chain
        // plus "/" plus the instance name; a later registration under the same key replaces the
        // earlier one.
        byDefault.registerAsService("default");
        secondSim.registerAsService("sim2");

        // In one process the registry holds the stub itself, so the same object comes back rather
        // than a proxy.
        assertSame(byDefault, ISapCallback.getService());
        assertSame(secondSim, ISapCallback.getService("sim2"));
        // A name with no map entry makes HwBinder.getService throw NoSuchElementException instead
        // of returning null.
        assertThrows(NoSuchElementException.class, () -> ISapCallback.getService("never-registered"));
    }

    @Test
    public void binderResolvesToStubProxyOrNull() {
        RecordingCallback callback = new RecordingCallback();

        assertNull(ISapCallback.asInterface(null));
        assertNull(ISapCallback.castFrom(null));
        assertSame(callback, ISapCallback.asInterface(callback.asBinder()));
        assertSame(callback, ISapCallback.castFrom(callback));

        // RemoteBinder reports no local interface, so resolution goes through transactions and
        // yields a Proxy; castFrom keeps it a Proxy.
        ISapCallback remote = ISapCallback.asInterface(new RemoteBinder(callback));
        assertTrue(remote instanceof ISapCallback.Proxy);
        assertTrue(ISapCallback.castFrom(remote) instanceof ISapCallback.Proxy);

        IBase baseOnly = new IBase.Stub() {
        };
        // An object implementing only the base interface is not accepted as ISapCallback, and
        // neither is a binder whose every transaction fails; both resolve to null rather than
        // throwing.
        assertNull(ISapCallback.asInterface(new RemoteBinder(baseOnly.asBinder())));
        assertNull(ISapCallback.asInterface(new DeadBinder()));
    }

    @Test
    public void proxyReportsTheStubsIdentity() throws RemoteException {
        RecordingCallback callback = new RecordingCallback();
        ISapCallback.Proxy proxy = new ISapCallback.Proxy(callback.asBinder());

        assertEquals(Arrays.asList(ISapCallback.kInterfaceName, "android.hardware.radio@1.0::ISapCallback",
                "android.hidl.base@1.0::IBase"), proxy.interfaceChain());
        assertEquals(ISapCallback.kInterfaceName, proxy.interfaceDescriptor());

        // The proxy's hash chain must match the stub's entry by entry; assertArrayEquals compares
        // the byte arrays by content, since equals on arrays compares identity.
        ArrayList<byte[]> hashes = proxy.getHashChain();
        ArrayList<byte[]> expected = callback.getHashChain();
        assertEquals(3, hashes.size());
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(expected.get(i), hashes.get(i));
        }

        DebugInfo info = proxy.getDebugInfo();
        assertEquals(-1, info.pid);
        assertEquals(0, info.ptr);
        assertEquals(0, info.arch);

        // toString gives the descriptor the proxy obtained followed by @Proxy, while the stub's
        // own text ends in @Stub.
        assertEquals(ISapCallback.kInterfaceName + "@Proxy", proxy.toString());
        assertEquals(ISapCallback.kInterfaceName + "@Stub", callback.toString());
        // With a dead binder the descriptor query fails, and the test expects a generic class
        // description instead of an exception escaping from toString.
        assertEquals("[class or subclass of " + ISapCallback.kInterfaceName + "]@Proxy",
                new ISapCallback.Proxy(new DeadBinder()).toString());
    }

    @Test
    public void pingThroughProxyReturns() throws RemoteException {
        new ISapCallback.Proxy(new RecordingCallback().asBinder()).ping();
    }

    @Test
    public void oneWayNoticesLeaveNoReplyAndDeathLinksGiveTheBindersAnswer() throws RemoteException {
        RemoteBinder binder = new RemoteBinder(new RecordingCallback());
        ISapCallback.Proxy proxy = new ISapCallback.Proxy(binder);

        proxy.notifySyspropsChanged();
        // An empty reply makes verifySuccess find nothing to read and throw IllegalStateException,
        // so this holds only when the one-way call left no status; a written 0 would make it
        // return normally.
        assertThrows(IllegalStateException.class, binder.lastReply::verifySuccess);
        proxy.setHALInstrumentation();
        assertThrows(IllegalStateException.class, binder.lastReply::verifySuccess);
        for (int code : new int[]{257120595, 256462420}) {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken("android.hardware.radio@1.0::ISapCallback");
            assertThrows(SecurityException.class, () -> binder.transact(code, request, new HwParcel(), 1));
        }

        IHwBinder.DeathRecipient recipient = cookie -> { };
        // RemoteBinder forwards linking and unlinking to the stub, whose answers come back as true
        // here.
        assertTrue(proxy.linkToDeath(recipient, 7));
        assertTrue(proxy.unlinkToDeath(recipient));
        ISapCallback.Proxy dead = new ISapCallback.Proxy(new DeadBinder());
        // DeadBinder refuses both, and the proxy passes false through rather than throwing.
        assertFalse(dead.linkToDeath(recipient, 7));
        assertFalse(dead.unlinkToDeath(recipient));
    }
}
