/*
 * Runs a callback and its caller in the same process so one round trip can be watched on standard
 * output. main registers a PrintingCallback under the instance name "default", looks it up again
 * with getService, and wraps its binder in an ISapCallback.Proxy. Each proxy call is carried by
 * the binder's transact to the callback's stub, which ends in one of PrintingCallback's methods
 * printing its arguments. The last calls query the base interface (interfaceChain, getDebugInfo,
 * getHashChain, ping) through the same proxy.
 */
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;

import vendor.mediatek.hardware.radio.V2_0.ISapCallback;

/**
 * Both ends in one process: a callback that prints what it receives, registered as "default", and the
 * radio side sending to it through a Proxy on the binder that getService() finds.
 */
public class SapCallbackExample {
    /**
     * Every method only prints its name and arguments and returns nothing, so the printed order
     * follows the order the proxy sends calls in; ArrayList<Byte> arguments print through
     * List.toString as signed decimal values.
     */
    static class PrintingCallback extends ISapCallback.Stub {
        public void connectResponse(int token, int sapConnectRsp, int maxMsgSize) {
            System.out.println("connectResponse token=" + token + " sapConnectRsp=" + sapConnectRsp + " maxMsgSize=" + maxMsgSize);
        }

        public void disconnectResponse(int token) {
            System.out.println("disconnectResponse token=" + token);
        }

        public void disconnectIndication(int token, int disconnectType) {
            System.out.println("disconnectIndication token=" + token + " disconnectType=" + disconnectType);
        }

        public void apduResponse(int token, int resultCode, ArrayList<Byte> apduRsp) {
            System.out.println("apduResponse token=" + token + " resultCode=" + resultCode + " apduRsp=" + apduRsp);
        }

        public void transferAtrResponse(int token, int resultCode, ArrayList<Byte> atr) {
            System.out.println("transferAtrResponse token=" + token + " resultCode=" + resultCode + " atr=" + atr);
        }

        public void powerResponse(int token, int resultCode) {
            System.out.println("powerResponse token=" + token + " resultCode=" + resultCode);
        }

        public void resetSimResponse(int token, int resultCode) {
            System.out.println("resetSimResponse token=" + token + " resultCode=" + resultCode);
        }

        public void statusIndication(int token, int status) {
            System.out.println("statusIndication token=" + token + " status=" + status);
        }

        public void transferCardReaderStatusResponse(int token, int resultCode, int cardReaderStatus) {
            System.out.println("transferCardReaderStatusResponse token=" + token + " resultCode=" + resultCode + " cardReaderStatus=" + cardReaderStatus);
        }

        public void errorResponse(int token) {
            System.out.println("errorResponse token=" + token);
        }

        public void transferProtocolResponse(int token, int resultCode) {
            System.out.println("transferProtocolResponse token=" + token + " resultCode=" + resultCode);
        }
    }

    public static void main(String[] args) throws RemoteException {
        // Registration has to come before the lookup on the next line, which finds only names
        // already registered; an unknown name ends in NoSuchElementException, as the test file
        // checks.
        new PrintingCallback().registerAsService("default");
        // With no argument the lookup uses "default", the name registered above; in this single
        // process it returns the PrintingCallback object itself, not a proxy.
        ISapCallback found = ISapCallback.getService();
        System.out.println("found " + found);

        // Wrapping the binder in a Proxy sends every call through HwParcel requests and the
        // binder's transact instead of calling PrintingCallback directly.
        ISapCallback.Proxy radio = new ISapCallback.Proxy(found.asBinder());
        radio.connectResponse(1, 0, 32764);
        // Hex literals above 0x7f are ints, so each value is cast to byte; the ArrayList copy
        // gives the ArrayList<Byte> type the method takes, and the output shows bytes as signed
        // numbers, such as -97 for 0x9f.
        radio.transferAtrResponse(2, 0, new ArrayList<>(Arrays.asList((byte) 0x3b, (byte) 0x9f, (byte) 0x96, (byte) 0x80, (byte) 0x1f)));
        radio.apduResponse(3, 0, new ArrayList<>(Arrays.asList((byte) 0x6f, (byte) 0x15, (byte) 0x90, (byte) 0x00)));
        radio.statusIndication(4, 1);
        radio.disconnectResponse(5);

        // These base-interface queries travel through the same proxy and binder as the callbacks
        // above.
        System.out.println("interfaceChain " + radio.interfaceChain());
        System.out.println("getDebugInfo " + radio.getDebugInfo());
        System.out.println("getHashChain " + radio.getHashChain().size() + " hashes");
        // ping returns nothing; reaching the next line means the call completed without an
        // exception.
        radio.ping();
        System.out.println("ping returned");
    }
}
