package com.dranoren.dlt;

import android.content.Intent;
import android.security.KeyChainAliasCallback;

import java.util.function.Function;

/**
 * What secure storage needs from the screen that drives Android's KeyChain: installing and
 * choosing the certificate whose key protects stored secrets, and the password of its PKCS#12
 * file.
 */
public interface IKeyChainActivity {
    void installCertificate(Intent install, Function<Integer, Void> onCertificateInstallComplete);

    void chooseCertificate(KeyChainAliasCallback keyChainAliasCallback);

    void onGrantError(String reason);

    void onGrantSuccess(String message);

    String getPkcsPassword();
}
