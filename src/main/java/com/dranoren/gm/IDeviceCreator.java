package com.dranoren.gm;

import android.content.Context;

import io.github.novacrypto.SecureCharBuffer;

import java.util.function.Function;

/* IDeviceCreator supplies the UI and device callbacks used by a DeviceCreator.
 */
public interface IDeviceCreator {
    void onShowProgress();
    void onHideProgress();
    void onToast(String text);
    void getOypCode(Function<SecureCharBuffer, Void> callback);
    /**
     * DeviceCreator calls this only when registering a device for someone other than self.
     */
    String getSerialNumber(Context context, String did);
}
