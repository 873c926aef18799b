// Stand-in for the device's HIDL transport: a blob held in this process, not in the hwbinder driver.
package android.os;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class HwBlob {
    private static final AtomicLong sNextHandle = new AtomicLong(1);

    private final ByteBuffer mBuffer;
    private final long mHandle = sNextHandle.getAndIncrement();
    private final Map<Long, HwBlob> mChildren = new HashMap<>();

    public HwBlob(int size) {
        mBuffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    public final byte getInt8(long offset) {
        return mBuffer.get((int) offset);
    }

    public final int getInt32(long offset) {
        return mBuffer.getInt((int) offset);
    }

    public final long getInt64(long offset) {
        return mBuffer.getLong((int) offset);
    }

    public final void putBool(long offset, boolean x) {
        mBuffer.put((int) offset, (byte) (x ? 1 : 0));
    }

    public final void putInt8(long offset, byte x) {
        mBuffer.put((int) offset, x);
    }

    public final void putInt32(long offset, int x) {
        mBuffer.putInt((int) offset, x);
    }

    public final void putInt64(long offset, long x) {
        mBuffer.putLong((int) offset, x);
    }

    /** Links a child blob at this offset, where a reader finds it with HwParcel.readEmbeddedBuffer. */
    public final void putBlob(long offset, HwBlob blob) {
        mChildren.put(offset, blob);
    }

    public final long handle() {
        return mHandle;
    }

    final HwBlob childAt(long offset) {
        return mChildren.get(offset);
    }
}
