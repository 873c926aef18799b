// Stand-in for the device's HIDL transport: calls reach the object in this process, and a registry here
// does the device's service manager's work.
package android.os;

import java.util.ArrayList;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;

public abstract class HwBinder implements IHwBinder {
    private static final Map<String, IHwBinder> sServices = new ConcurrentHashMap<>();

    public HwBinder() {
    }

    public final void transact(int code, HwParcel request, HwParcel reply, int flags) throws RemoteException {
        onTransact(code, request, reply, flags);
    }

    public abstract void onTransact(int code, HwParcel request, HwParcel reply, int flags) throws RemoteException;

    /** Files this object under every descriptor of its interface chain, with the given instance name. */
    public final void registerService(String serviceName) throws RemoteException {
        HwParcel request = new HwParcel();
        request.writeInterfaceToken("android.hidl.base@1.0::IBase");
        HwParcel reply = new HwParcel();
        transact(256067662, request, reply, 0);
        reply.verifySuccess();
        ArrayList<String> interfaceChain = reply.readStringVector();
        for (String descriptor : interfaceChain) {
            sServices.put(descriptor + "/" + serviceName, this);
        }
    }

    public static final IHwBinder getService(String iface, String serviceName) throws RemoteException, NoSuchElementException {
        IHwBinder binder = sServices.get(iface + "/" + serviceName);
        if (binder == null) {
            throw new NoSuchElementException(iface + "/" + serviceName + " is not registered");
        }
        return binder;
    }

    // No other process runs here to be told that system properties changed.
    public static void reportSyspropChanged() {
    }
}
