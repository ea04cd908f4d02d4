/*
 * Emulates an NFC card: each command APDU is checked for class byte 00, the SELECT instruction and
 * a fixed AID, then dispatched on the three bytes after the instruction to one of three local
 * broadcasts. Recognised commands return null, so the reply waits until the app starts the service
 * with a reply intent, which onStartCommand passes to respond and sendResponseApdu. Error statuses
 * go back to the reader and are also broadcast, and the last returned status is kept so respond
 * can put it in front of the reply.
 */
package com.dranoren.clearlife.nfc;

import android.content.Intent;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.goterl.lazysodium.LazySodium;

import java.nio.charset.StandardCharsets;

public class CardEmulatorService extends HostApduService {

    /**
     * Codes are matched against hex digits 4 to 9, the three bytes after CLA and INS.
     */
    @SuppressWarnings("WeakerAccess")
    public static final String COMMAND_SERIAL_SEND = "0053F1";
    @SuppressWarnings("WeakerAccess")
    public static final String COMMAND_SEED_ERROR = "005EED";
    @SuppressWarnings("WeakerAccess")
    public static final String COMMAND_DEFAULT = "040007";

    private static final String TAG = "Host Card Emulator";
    @SuppressWarnings("WeakerAccess")
    public static final String MESSAGE_REPLY_ACTION = "messageReplyAction";
    @SuppressWarnings("WeakerAccess")
    public static final String STOP_SERVICE_ACTION = "stopServiceAction";
    @SuppressWarnings("WeakerAccess")
    public static final String MESSAGE_REPLY_EXTRA = "messageReplyExtra";

    public static final String serviceName = "com.dranoren.clearlife.nfc.CardEmulatorService";

    /**
     * Ensures at least 24 hex digits, so the fixed substring ranges in processCommandApdu stay in
     * bounds.
     */
    private static final int MIN_APDU_LENGTH = 12;
    private static final String DEFAULT_CLA = "00";
    private static final String SELECT_INS = "A4";

    // "OK"
    private static final String STATUS_SUCCESS = "9000";

    // "Command aborted - more exact diagnosis not possible"
    private static final String STATUS_FAILED = "6F00";

    // "Conditions of use not satisfied"
    private static final String CLA_NOT_SUPPORTED = "6E00";

    // "Function not supported"
    private static final String INS_NOT_SUPPORTED = "6D00";

    // AID for our service
    private static final String AID = "A0000006696665";

    private static CardEmulatorService sInstance = null;

    /**
     * Status from the latest processCommandApdu call; null after a recognised command, otherwise
     * an error code.
     */
    private byte[] latestResponseCode = null;

    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    /**
     * A null intent or an unknown action only reaches the superclass call.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            if (action.equals(STOP_SERVICE_ACTION)) {
                Log.i(TAG, "Received stop service intent");
                stopSelf();
            } else if (action.equals(MESSAGE_REPLY_ACTION)) {
                Log.i(TAG, "Received message reply Intent");
                respond(intent.getStringExtra(MESSAGE_REPLY_EXTRA));
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * With a stored status the text sent is its hex, a pipe, then result; without one only result
     * is sent, all as US-ASCII.
     */
    private void respond(String result) {
        byte[] message = latestResponseCode != null ?
                String.format("%s|%s", LazySodium.toHex(latestResponseCode), result).getBytes(StandardCharsets.US_ASCII) :
                result.getBytes(StandardCharsets.US_ASCII);

        sendResponseApdu(message);
    }

    public synchronized static CardEmulatorService getInstance() {
        return sInstance;
    }

    @Override
    public byte[] processCommandApdu(byte[] apdu, Bundle bundle) {
        // APDU commands are binary, so they can be either binary or HEX strings (stay consistant).

        if (apdu == null) {
            return processMessageResult(LazySodium.toBin(STATUS_FAILED));
        }

        // Example: 00 A4 00 53 F1, the seven AID bytes, then 48 69 gives CLA at digits 0-1, INS at
        // 2-3, command 0053F1 at 4-9, AID at 10-23 and payload 4869 from digit 24. Matching needs
        // toHex to use the same letter case as the constants.
        String hexApdu = LazySodium.toHex(apdu);
        // Header (5 bytes) plus the 7-byte AID
        if (apdu.length < MIN_APDU_LENGTH) {
            return processMessageResult(LazySodium.toBin(STATUS_FAILED));
        }

        // hexApdu is HEX string from APU field
        // Check CLA
        if (!hexApdu.substring(0, 2).equals(DEFAULT_CLA)) {
            return processMessageResult(LazySodium.toBin(CLA_NOT_SUPPORTED));
        }

        // Check INS
        if (!hexApdu.substring(2, 4).equals(SELECT_INS)) {
            return processMessageResult(LazySodium.toBin(INS_NOT_SUPPORTED));
        }

        // Check AID matches
        byte[] result = null;
        final String aid = hexApdu.substring(10, 24);
        if (aid.equals(AID)) {
            // Dispatch on the command bytes following the instruction
            String P1_P2 = hexApdu.substring(4, 10);
            // Every recognised command leaves result null, which tells HostApduService that the
            // response comes later via sendResponseApdu. An unknown code with the right AID
            // gets an immediate "function not supported" status.
            switch (P1_P2) {
                case COMMAND_SEED_ERROR:
                    // Broadcasts the payload after the AID, as hex, on the error action.
                    sendActivityError(LazySodium.toBin(hexApdu.substring(24)));
                    break;
                case COMMAND_DEFAULT:
                    // The payload is ignored; the receiver gets 9000 as its hex extra.
                    sendActivityIntent(LazySodium.toBin(STATUS_SUCCESS));
                    break;
                case COMMAND_SERIAL_SEND:
                    // Decoded with the platform default charset, so bytes 48 69 arrive as Hi.
                    sendSerialIntent(LazySodium.toBin(hexApdu.substring(24)));
                    break;
                default:
                    result = LazySodium.toBin(INS_NOT_SUPPORTED);
                    break;
            }
        } else {
            result = LazySodium.toBin(STATUS_FAILED);
        }

        // A null result clears latestResponseCode and returns null, so the reader waits for
        // sendResponseApdu.
        return processMessageResult(result);
    }

    /**
     * All three broadcasts stay in the app process and share one extra key; only the action string
     * tells them apart.
     */
    private void sendActivityIntent(byte[] binPayload) {
        final Intent activityBroadcastIntent = new Intent("com.dranoren.clearlife.nfc.BROADCAST_MESSAGE")
                .putExtra("serviceActivityBroadcastExtra", LazySodium.toHex(binPayload));
        LocalBroadcastManager.getInstance(this).sendBroadcast(activityBroadcastIntent);
    }

    private void sendSerialIntent(byte[] binPayload) {
        final Intent activityBroadcastIntent = new Intent("com.dranoren.clearlife.nfc.SERIAL_SEND")
                .putExtra("serviceActivityBroadcastExtra", new String(binPayload));
        LocalBroadcastManager.getInstance(this).sendBroadcast(activityBroadcastIntent);
    }

    private void sendActivityError(byte[] errorCode) {
        final Intent activityBroadcastIntent = new Intent("com.dranoren.clearlife.nfc.BROADCAST_ERROR")
                .putExtra("serviceActivityBroadcastExtra", LazySodium.toHex(errorCode));
        LocalBroadcastManager.getInstance(this).sendBroadcast(activityBroadcastIntent);
    }

    /**
     * Process result from activity and send out immediate response from card
     *
     * @param errorCode The error code from the activity.
     * @return The APDU response to send out
     */
    private byte[] processMessageResult(byte[] errorCode) {

        // Null means the reply comes later and 9000 means success; neither is broadcast as an
        // error.
        if (errorCode != null && !LazySodium.toHex(errorCode).equals(STATUS_SUCCESS)) {
            sendActivityError(errorCode);
        }

        // Stored even when null, so a recognised command clears any status left by an earlier
        // error.
        latestResponseCode = errorCode;

        return errorCode;
    }

    public void onDeactivated(int reason) {
        Log.d(TAG, "Deactivated: " + reason);
    }
}
