// Stand-in for the device's HIDL transport: a parcel that keeps its values in this process and gives them
// back in the order they were written, in place of the hwbinder driver's serialized buffer.
package android.os;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HwParcel {
    private final List<Object> mValues = new ArrayList<>();
    private int mReadPosition = 0;
    // Blobs read so far, by handle, so that readEmbeddedBuffer can find a parent.
    private final Map<Long, HwBlob> mReadBlobs = new HashMap<>();

    public HwParcel() {
    }

    private Object next() {
        if (mReadPosition >= mValues.size()) {
            throw new IllegalStateException("HwParcel: nothing left to read");
        }
        return mValues.get(mReadPosition++);
    }

    public final void writeInterfaceToken(String interfaceName) {
        mValues.add(interfaceName);
    }

    /** Reads the token that the sender wrote and rejects a call made under another interface. */
    public final void enforceInterface(String interfaceName) {
        Object token = next();
        if (!interfaceName.equals(token)) {
            throw new SecurityException("HwParcel: interface token " + token + " is not " + interfaceName);
        }
    }

    public final void writeInt32(int val) {
        mValues.add(val);
    }

    public final int readInt32() {
        return (Integer) next();
    }

    public final void writeString(String val) {
        mValues.add(val);
    }

    public final String readString() {
        return (String) next();
    }

    public final void writeInt8Vector(ArrayList<Byte> val) {
        mValues.add(new ArrayList<>(val));
    }

    @SuppressWarnings("unchecked")
    public final ArrayList<Byte> readInt8Vector() {
        return new ArrayList<>((ArrayList<Byte>) next());
    }

    public final void writeStringVector(ArrayList<String> val) {
        mValues.add(new ArrayList<>(val));
    }

    @SuppressWarnings("unchecked")
    public final ArrayList<String> readStringVector() {
        return new ArrayList<>((ArrayList<String>) next());
    }

    public final void writeBuffer(HwBlob blob) {
        mValues.add(blob);
    }

    public final HwBlob readBuffer(long expectedSize) {
        HwBlob blob = (HwBlob) next();
        mReadBlobs.put(blob.handle(), blob);
        return blob;
    }

    /** Gives the blob that putBlob linked at parentOffset of the blob read with handle parentHandle. */
    public final HwBlob readEmbeddedBuffer(long expectedSize, long parentHandle, long parentOffset, boolean nullable) {
        return mReadBlobs.get(parentHandle).childAt(parentOffset);
    }

    public final void writeStatus(int status) {
        mValues.add(status);
    }

    /** Reads the status that the callee wrote: anything but 0, or no reply at all, fails the call. */
    public final void verifySuccess() {
        int status = (Integer) next();
        if (status != 0) {
            throw new IllegalStateException("HwParcel: call failed with status " + status);
        }
    }

    // In one process the callee's reply is already in place, and there is no driver memory to free.
    public final void send() {
    }

    public final void releaseTemporaryStorage() {
    }

    public final void release() {
    }
}
