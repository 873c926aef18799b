/*
 * Carries a radio callback interface over the hardware binder, extending the version 1.0 callback.
 * asInterface turns a raw binder into either the in-process Stub or a Proxy, and accepts the Proxy
 * only if the remote's interface chain names this interface. Proxy writes each call into an
 * HwParcel as an interface token, then the arguments in order, and transacts with a numeric code.
 * Stub.onTransact checks the same token, reads the arguments back in the same order and dispatches
 * on that code, so the codes, tokens and argument order in the two classes must stay in step.
 * Callback calls are sent one-way and get no reply; the base IBase queries are synchronous and
 * carry a status and a payload.
 */
package vendor.mediatek.hardware.radio.V2_0;

import android.hidl.base.V1_0.DebugInfo;
import android.os.HwBinder;
import android.os.HwBlob;
import android.os.HwParcel;
import android.os.IHwBinder;
import android.os.IHwInterface;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

/**
 * Every callback method comes from the 1.0 parent, since Proxy implements methods not declared
 * here. This type adds only the lookup helpers, the base query methods, and the Proxy and Stub
 * pair.
 */
public interface ISapCallback extends android.hardware.radio.V1_0.ISapCallback {
    /**
     * The same descriptor drives the local lookup, the chain check in asInterface, service lookup,
     * and the first entry that Stub.interfaceChain reports.
     */
    String kInterfaceName = "vendor.mediatek.hardware.radio@2.0::ISapCallback";

    /**
     * A null binder gives null. A same-process Stub is returned directly through
     * queryLocalInterface. Anything else is wrapped in a Proxy and costs one synchronous
     * interfaceChain round trip. A RemoteException, or a chain without this descriptor, gives null
     * instead of an error; a remote that lists only the 1.0 callback and IBase is therefore
     * rejected.
     */
    static ISapCallback asInterface(IHwBinder binder) {
        if (binder == null) {
            return null;
        }
        IHwInterface localInterface = binder.queryLocalInterface(kInterfaceName);
        // The instanceof test keeps a local object of another type, registered under this
        // descriptor, from being cast.
        if (localInterface != null && localInterface instanceof ISapCallback) {
            return (ISapCallback) localInterface;
        }
        // The binder is known to be non-null here, so the Proxy constructor's requireNonNull
        // cannot fail.
        Proxy proxy = new Proxy(binder);
        try {
            for (String descriptor : proxy.interfaceChain()) {
                if (descriptor.equals(kInterfaceName)) {
                    return proxy;
                }
            }
            return null;
        } catch (RemoteException e) {
            return null;
        }
    }

    /**
     * Going back through the binder means a wrapped interface gets the same local-or-chain checks
     * as a raw binder.
     */
    static ISapCallback castFrom(IHwInterface iface) {
        if (iface == null) {
            return null;
        }
        return asInterface(iface.asBinder());
    }

    /**
     * Looks up the "default" instance. If the service exists but its chain lacks this descriptor,
     * asInterface turns it into null.
     */
    static ISapCallback getService() throws RemoteException {
        return asInterface(HwBinder.getService(kInterfaceName, "default"));
    }

    static ISapCallback getService(String serviceName) throws RemoteException {
        return asInterface(HwBinder.getService(kInterfaceName, serviceName));
    }

    IHwBinder asBinder();

    DebugInfo getDebugInfo() throws RemoteException;

    ArrayList<byte[]> getHashChain() throws RemoteException;

    ArrayList<String> interfaceChain() throws RemoteException;

    String interfaceDescriptor() throws RemoteException;

    boolean linkToDeath(IHwBinder.DeathRecipient recipient, long cookie) throws RemoteException;

    void notifySyspropsChanged() throws RemoteException;

    void ping() throws RemoteException;

    void setHALInstrumentation() throws RemoteException;

    boolean unlinkToDeath(IHwBinder.DeathRecipient recipient) throws RemoteException;

    /**
     * Client side. Each call builds a fresh request and writes the token of the interface that
     * declares the method: the 1.0 callback token for callbacks, the IBase token for base queries.
     * Its transaction code must match a case in Stub.onTransact.
     */
    public static final class Proxy implements ISapCallback {
        /**
         * The only state the proxy holds; every transaction, death link and unlink goes through
         * it.
         */
        private IHwBinder mRemote;

        public Proxy(IHwBinder binder) {
            this.mRemote = Objects.requireNonNull(binder);
        }

        /**
         * This is the pattern for all the callbacks. Flag 1 sends one-way, so the reply is never
         * filled and no status is checked. Temporary request storage is released only if transact
         * returns normally. The reply is released in every case by the finally block.
         */
        public void apduResponse(int token, int resultCode, ArrayList<Byte> apduRsp) throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken("android.hardware.radio@1.0::ISapCallback");
            request.writeInt32(token);
            request.writeInt32(resultCode);
            // The byte list goes out as an int8 vector, which case 4 of onTransact reads back with
            // readInt8Vector.
            request.writeInt8Vector(apduRsp);
            HwParcel reply = new HwParcel();
            try {
                this.mRemote.transact(4, request, reply, 1);
                request.releaseTemporaryStorage();
            } finally {
                reply.release();
            }
        }

        public IHwBinder asBinder() {
            return this.mRemote;
        }

        /**
         * The three ints are written as token, sapConnectRsp, maxMsgSize. Case 1 reads them in
         * that same order.
         */
        public void connectResponse(int token, int sapConnectRsp, int maxMsgSize) throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken("android.hardware.radio@1.0::ISapCallback");
            request.writeInt32(token);
            request.writeInt32(sapConnectRsp);
            request.writeInt32(maxMsgSize);
            HwParcel reply = new HwParcel();
            try {
                this.mRemote.transact(1, request, reply, 1);
                request.releaseTemporaryStorage();
            } finally {
                reply.release();
            }
        }

        public void disconnectIndication(int token, int disconnectType) throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken("android.hardware.radio@1.0::ISapCallback");
            request.writeInt32(token);
            request.writeInt32(disconnectType);
            HwParcel reply = new HwParcel();
            try {
                this.mRemote.transact(3, request, reply, 1);
                request.releaseTemporaryStorage();
            } finally {
                reply.release();
            }
        }

        public void disconnectResponse(int token) throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken("android.hardware.radio@1.0::ISapCallback");
            request.writeInt32(token);
            HwParcel reply = new HwParcel();
            try {
                this.mRemote.transact(2, request, reply, 1);
                request.releaseTemporaryStorage();
            } finally {
                reply.release();
            }
        }

        public void errorResponse(int token) throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken("android.hardware.radio@1.0::ISapCallback");
            request.writeInt32(token);
            HwParcel reply = new HwParcel();
            try {
                this.mRemote.transact(10, request, reply, 1);
                request.releaseTemporaryStorage();
            } finally {
                reply.release();
            }
        }

        /**
         * Flag 0 makes this call synchronous. verifySuccess throws before anything is read if the
         * remote wrote a failure status.
         */
        public DebugInfo getDebugInfo() throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken("android.hidl.base@1.0::IBase");
            HwParcel reply = new HwParcel();
            try {
                this.mRemote.transact(257049926, request, reply, 0);
                reply.verifySuccess();
                request.releaseTemporaryStorage();
                DebugInfo debugInfo = new DebugInfo();
                debugInfo.readFromParcel(reply);
                return debugInfo;
            } finally {
                reply.release();
            }
        }

        /**
         * The reply holds a vector of 32-byte hashes, which Stub.onTransact writes under code
         * 256398152.
         */
        public ArrayList<byte[]> getHashChain() throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken("android.hidl.base@1.0::IBase");
            HwParcel reply = new HwParcel();
            try {
                this.mRemote.transact(256398152, request, reply, 0);
                reply.verifySuccess();
                request.releaseTemporaryStorage();
                ArrayList<byte[]> hashChain = new ArrayList<>();
                // Reads the 16-byte vector header. Its element count sits at offset 8, and its
                // data follows as an embedded buffer tied to the header's handle at offset 0.
                HwBlob blob = reply.readBuffer(16);
                int count = blob.getInt32(8);
                // Reads count*32 bytes in one piece. For count 3 that is 96 bytes, and hash i
                // starts at byte i*32, so the third hash starts at byte 64.
                HwBlob hashesBlob = reply.readEmbeddedBuffer(count * 32, blob.handle(), 0, true);
                hashChain.clear();
                for (int i = 0; i < count; i++) {
                    byte[] hash = new byte[32];
                    // The offset is computed as a long because HwBlob accessors take long offsets.
                    long offset = ((long) i) * 32;
                    for (int j = 0; j < 32; j++) {
                        hash[j] = hashesBlob.getInt8(offset);
                        offset += 1;
                    }
                    hashChain.add(hash);
                }
                return hashChain;
            } finally {
                reply.release();
            }
        }

        /**
         * asInterface depends on this call to decide whether a remote binder is accepted.
         */
        public ArrayList<String> interfaceChain() throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken("android.hidl.base@1.0::IBase");
            HwParcel reply = new HwParcel();
            try {
                this.mRemote.transact(256067662, request, reply, 0);
                reply.verifySuccess();
                request.releaseTemporaryStorage();
                return reply.readStringVector();
            } finally {
                reply.release();
            }
        }

        public String interfaceDescriptor() throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken("android.hidl.base@1.0::IBase");
            HwParcel reply = new HwParcel();
            try {
                this.mRemote.transact(256136003, request, reply, 0);
                reply.verifySuccess();
                request.releaseTemporaryStorage();
                return reply.readString();
            } finally {
                reply.release();
            }
        }

        /**
         * Handled on the local binder object, so no transaction is sent.
         */
        public boolean linkToDeath(IHwBinder.DeathRecipient recipient, long cookie) throws RemoteException {
            return this.mRemote.linkToDeath(recipient, cookie);
        }

        /**
         * Sent one-way with flag 1, like the callbacks, so there is no status to check.
         */
        public void notifySyspropsChanged() throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken("android.hidl.base@1.0::IBase");
            HwParcel reply = new HwParcel();
            try {
                this.mRemote.transact(257120595, request, reply, 1);
                request.releaseTemporaryStorage();
            } finally {
                reply.release();
            }
        }

        /**
         * Synchronous, so a failing remote shows up as an exception from verifySuccess, which is
         * what makes this usable as a liveness probe.
         */
        public void ping() throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken("android.hidl.base@1.0::IBase");
            HwParcel reply = new HwParcel();
            try {
                this.mRemote.transact(256921159, request, reply, 0);
                reply.verifySuccess();
                request.releaseTemporaryStorage();
            } finally {
                reply.release();
            }
        }

        public void powerResponse(int token, int resultCode) throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken("android.hardware.radio@1.0::ISapCallback");
            request.writeInt32(token);
            request.writeInt32(resultCode);
            HwParcel reply = new HwParcel();
            try {
                this.mRemote.transact(6, request, reply, 1);
                request.releaseTemporaryStorage();
            } finally {
                reply.release();
            }
        }

        public void resetSimResponse(int token, int resultCode) throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken("android.hardware.radio@1.0::ISapCallback");
            request.writeInt32(token);
            request.writeInt32(resultCode);
            HwParcel reply = new HwParcel();
            try {
                this.mRemote.transact(7, request, reply, 1);
                request.releaseTemporaryStorage();
            } finally {
                reply.release();
            }
        }

        /**
         * One-way, like notifySyspropsChanged. Case 256462420 in onTransact sends no reply for it.
         */
        public void setHALInstrumentation() throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken("android.hidl.base@1.0::IBase");
            HwParcel reply = new HwParcel();
            try {
                this.mRemote.transact(256462420, request, reply, 1);
                request.releaseTemporaryStorage();
            } finally {
                reply.release();
            }
        }

        public void statusIndication(int token, int status) throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken("android.hardware.radio@1.0::ISapCallback");
            request.writeInt32(token);
            request.writeInt32(status);
            HwParcel reply = new HwParcel();
            try {
                this.mRemote.transact(8, request, reply, 1);
                request.releaseTemporaryStorage();
            } finally {
                reply.release();
            }
        }

        /**
         * Makes a remote call. On RemoteException it falls back to a fixed string, so printing a
         * proxy does not propagate that exception.
         */
        public String toString() {
            try {
                return interfaceDescriptor() + "@Proxy";
            } catch (RemoteException e) {
                return "[class or subclass of vendor.mediatek.hardware.radio@2.0::ISapCallback]@Proxy";
            }
        }

        public void transferAtrResponse(int token, int resultCode, ArrayList<Byte> atr) throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken("android.hardware.radio@1.0::ISapCallback");
            request.writeInt32(token);
            request.writeInt32(resultCode);
            request.writeInt8Vector(atr);
            HwParcel reply = new HwParcel();
            try {
                this.mRemote.transact(5, request, reply, 1);
                request.releaseTemporaryStorage();
            } finally {
                reply.release();
            }
        }

        public void transferCardReaderStatusResponse(int token, int resultCode, int cardReaderStatus) throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken("android.hardware.radio@1.0::ISapCallback");
            request.writeInt32(token);
            request.writeInt32(resultCode);
            request.writeInt32(cardReaderStatus);
            HwParcel reply = new HwParcel();
            try {
                this.mRemote.transact(9, request, reply, 1);
                request.releaseTemporaryStorage();
            } finally {
                reply.release();
            }
        }

        public void transferProtocolResponse(int token, int resultCode) throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken("android.hardware.radio@1.0::ISapCallback");
            request.writeInt32(token);
            request.writeInt32(resultCode);
            HwParcel reply = new HwParcel();
            try {
                this.mRemote.transact(11, request, reply, 1);
                request.releaseTemporaryStorage();
            } finally {
                reply.release();
            }
        }

        public boolean unlinkToDeath(IHwBinder.DeathRecipient recipient) throws RemoteException {
            return this.mRemote.unlinkToDeath(recipient);
        }
    }

    /**
     * Server side. A subclass supplies the callback methods inherited from the 1.0 parent. The
     * base query methods are final and answered locally, without any transaction.
     */
    public static abstract class Stub extends HwBinder implements ISapCallback {
        public IHwBinder asBinder() {
            return this;
        }

        /**
         * Returns fixed values (pid -1, ptr 0, arch 0) without looking up the process.
         */
        public final DebugInfo getDebugInfo() {
            DebugInfo debugInfo = new DebugInfo();
            debugInfo.pid = -1;
            debugInfo.ptr = 0;
            debugInfo.arch = 0;
            return debugInfo;
        }

        /**
         * Returns three 32-byte entries, the same count as the three descriptors from
         * interfaceChain, in a new list on each call, so callers may modify it.
         */
        public final ArrayList<byte[]> getHashChain() {
            return new ArrayList<>(Arrays.asList(new byte[]{100, 86, 80, 61, -47, -84, -53, 92, 12, 117, -82, -118, -124, 122, 90, 25, -113, 73, -64, 122, 67, 47, 83, 3, -114, -93, -11, -44, 125, -37, 47, 29}, new byte[]{-47, -125, -28, 6, -17, 8, -105, -33, 33, 23, -87, -35, -29, -124, -24, -26, -22, 79, -90, -85, 28, 127, 111, 40, -26, 91, -121, 1, 18, 24, -55, -22}, new byte[]{-67, -38, -74, 24, 77, 122, 52, 109, -90, -96, 125, -64, -126, -116, -15, -102, 105, 111, 76, -86, 54, 17, -59, 31, 46, 20, 86, 90, 20, -76, 15, -39}));
        }

        /**
         * Ordered from most derived to the base. A remote asInterface accepts this Stub because
         * the first entry matches its descriptor.
         */
        public final ArrayList<String> interfaceChain() {
            return new ArrayList<>(Arrays.asList(kInterfaceName, "android.hardware.radio@1.0::ISapCallback", "android.hidl.base@1.0::IBase"));
        }

        public final String interfaceDescriptor() {
            return kInterfaceName;
        }

        /**
         * Returns true without storing the recipient or the cookie.
         */
        public final boolean linkToDeath(IHwBinder.DeathRecipient recipient, long cookie) {
            return true;
        }

        public final void notifySyspropsChanged() {
            HwBinder.reportSyspropChanged();
        }

        /**
         * Each case starts with enforceInterface, which checks the token the Proxy wrote. Codes 1
         * to 11 call the subclass and write no reply, matching the Proxy's one-way sends. The
         * synchronous IBase codes write a success status and then the payload, and call send.
         */
        public void onTransact(int code, HwParcel request, HwParcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    request.enforceInterface("android.hardware.radio@1.0::ISapCallback");
                    // Java evaluates arguments left to right, so the three readInt32 calls consume
                    // token, sapConnectRsp and maxMsgSize in the order the Proxy wrote them.
                    connectResponse(request.readInt32(), request.readInt32(), request.readInt32());
                    return;
                case 2:
                    request.enforceInterface("android.hardware.radio@1.0::ISapCallback");
                    disconnectResponse(request.readInt32());
                    return;
                case 3:
                    request.enforceInterface("android.hardware.radio@1.0::ISapCallback");
                    disconnectIndication(request.readInt32(), request.readInt32());
                    return;
                case 4:
                    request.enforceInterface("android.hardware.radio@1.0::ISapCallback");
                    // The third argument is read as an int8 vector, mirroring the writeInt8Vector
                    // in Proxy.apduResponse.
                    apduResponse(request.readInt32(), request.readInt32(), request.readInt8Vector());
                    return;
                case 5:
                    request.enforceInterface("android.hardware.radio@1.0::ISapCallback");
                    transferAtrResponse(request.readInt32(), request.readInt32(), request.readInt8Vector());
                    return;
                case 6:
                    request.enforceInterface("android.hardware.radio@1.0::ISapCallback");
                    powerResponse(request.readInt32(), request.readInt32());
                    return;
                case 7:
                    request.enforceInterface("android.hardware.radio@1.0::ISapCallback");
                    resetSimResponse(request.readInt32(), request.readInt32());
                    return;
                case 8:
                    request.enforceInterface("android.hardware.radio@1.0::ISapCallback");
                    statusIndication(request.readInt32(), request.readInt32());
                    return;
                case 9:
                    request.enforceInterface("android.hardware.radio@1.0::ISapCallback");
                    transferCardReaderStatusResponse(request.readInt32(), request.readInt32(), request.readInt32());
                    return;
                case 10:
                    request.enforceInterface("android.hardware.radio@1.0::ISapCallback");
                    errorResponse(request.readInt32());
                    return;
                case 11:
                    request.enforceInterface("android.hardware.radio@1.0::ISapCallback");
                    transferProtocolResponse(request.readInt32(), request.readInt32());
                    return;
                // Pairs with Proxy.interfaceChain, the reply that asInterface on the other side
                // searches.
                case 256067662:
                    request.enforceInterface("android.hidl.base@1.0::IBase");
                    ArrayList<String> interfaceChain = interfaceChain();
                    reply.writeStatus(HwParcel.STATUS_SUCCESS);
                    reply.writeStringVector(interfaceChain);
                    reply.send();
                    return;
                // This code has no Proxy method in this interface. It is answered with a bare
                // success status and no payload.
                case 256131655:
                    request.enforceInterface("android.hidl.base@1.0::IBase");
                    reply.writeStatus(HwParcel.STATUS_SUCCESS);
                    reply.send();
                    return;
                case 256136003:
                    request.enforceInterface("android.hidl.base@1.0::IBase");
                    String interfaceDescriptor = interfaceDescriptor();
                    reply.writeStatus(HwParcel.STATUS_SUCCESS);
                    reply.writeString(interfaceDescriptor);
                    reply.send();
                    return;
                // Mirrors the reader in Proxy.getHashChain: a header blob plus a data blob of
                // size*32 bytes.
                case 256398152:
                    request.enforceInterface("android.hidl.base@1.0::IBase");
                    ArrayList<byte[]> hashChain = getHashChain();
                    reply.writeStatus(HwParcel.STATUS_SUCCESS);
                    // vector header: data blob at 0, element count at 8, ownership flag at 12
                    HwBlob blob = new HwBlob(16);
                    int size = hashChain.size();
                    blob.putInt32(8, size);
                    blob.putBool(12, false);
                    // For the three fixed hashes this allocates 96 bytes, and hash index i fills
                    // bytes i*32 to i*32+31.
                    HwBlob hashesBlob = new HwBlob(size * 32);
                    for (int index = 0; index < size; index++) {
                        long offset = ((long) index) * 32;
                        for (int j = 0; j < 32; j++) {
                            hashesBlob.putInt8(offset, hashChain.get(index)[j]);
                            offset += 1;
                        }
                    }
                    // Links the data blob into the header at offset 0, so writeBuffer sends it as
                    // the embedded buffer that the reader fetches with readEmbeddedBuffer.
                    blob.putBlob(0, hashesBlob);
                    reply.writeBuffer(blob);
                    reply.send();
                    return;
                // Like code 257120595 below, this one-way base call writes no status and sends no
                // reply.
                case 256462420:
                    request.enforceInterface("android.hidl.base@1.0::IBase");
                    setHALInstrumentation();
                    return;
                // Calls ping before writing the success status, so the status only confirms that
                // this dispatch ran.
                case 256921159:
                    request.enforceInterface("android.hidl.base@1.0::IBase");
                    ping();
                    reply.writeStatus(HwParcel.STATUS_SUCCESS);
                    reply.send();
                    return;
                // Sends the fixed values from getDebugInfo after the success status, in the layout
                // that DebugInfo.readFromParcel reads on the proxy side.
                case 257049926:
                    request.enforceInterface("android.hidl.base@1.0::IBase");
                    DebugInfo debugInfo = getDebugInfo();
                    reply.writeStatus(HwParcel.STATUS_SUCCESS);
                    debugInfo.writeToParcel(reply);
                    reply.send();
                    return;
                case 257120595:
                    request.enforceInterface("android.hidl.base@1.0::IBase");
                    notifySyspropsChanged();
                    return;
                // Other codes return without writing or sending anything.
                default:
                    return;
            }
        }

        /**
         * Does nothing. For a remote caller, onTransact writes the success status that counts as
         * the answer.
         */
        public final void ping() {
        }

        /**
         * Matches only this exact descriptor. A lookup with the 1.0 callback descriptor gets null,
         * which sends asInterface down the Proxy path.
         */
        public IHwInterface queryLocalInterface(String descriptor) {
            if (kInterfaceName.equals(descriptor)) {
                return this;
            }
            return null;
        }

        /**
         * Registers this binder under the given instance name, which getService(serviceName) can
         * then resolve.
         */
        public void registerAsService(String serviceName) throws RemoteException {
            registerService(serviceName);
        }

        public final void setHALInstrumentation() {
        }

        /**
         * Unlike Proxy.toString, this makes no remote call and cannot fail.
         */
        public String toString() {
            return interfaceDescriptor() + "@Stub";
        }

        /**
         * Returns true without tracking any recipient, like linkToDeath.
         */
        public final boolean unlinkToDeath(IHwBinder.DeathRecipient recipient) {
            return true;
        }
    }
}
