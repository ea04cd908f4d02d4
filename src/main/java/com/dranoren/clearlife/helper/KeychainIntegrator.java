/*
 * Carries IKeyChainActivity requests to the Android KeyChain through a host activity.
 * installCertificate launches the install intent for a result and keeps the callback; the host
 * must forward its onActivityResult calls here so the result code reaches that callback. Grant
 * outcomes are only logged, and the PKCS password comes from GmPolicyApplication.
 */
package com.dranoren.clearlife.helper;

import android.app.Activity;
import android.content.Intent;
import android.security.KeyChain;
import android.security.KeyChainAliasCallback;
import android.util.Log;

import com.dranoren.clearlife.family.GmPolicyApplication;
import com.dranoren.dlt.IKeyChainActivity;

import java.util.function.Function;

public class KeychainIntegrator implements IKeyChainActivity {
  private static final int REQUEST_INSTALL_CERTIFICATES = 1010;

  private static final String TAG = "KeychainIntegrator";

  private Activity from;

  /**
   * Holds only the latest install callback; a second install started before the first returns
   * replaces it.
   */
  private Function<Integer, Void> resultCallback;

  public KeychainIntegrator(Activity from) {
    this.from = from;
  }

  /**
   * Ignores other request codes, and does nothing if no install has been started.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    if (requestCode == REQUEST_INSTALL_CERTIFICATES)
      if (this.resultCallback != null)
        this.resultCallback.apply(resultCode);
  }

  @Override
  public void installCertificate(Intent install, Function<Integer, Void> onCertificateInstallComplete) {
    from.startActivityForResult(install, REQUEST_INSTALL_CERTIFICATES);
    // Stored after launching, which is still in time because the result comes back later through
    // onActivityResult.
    this.resultCallback = onCertificateInstallComplete;
  }

  @Override
  public void chooseCertificate(KeyChainAliasCallback keyChainAliasCallback) {
    // No key type, issuer or URI filter is given; the last argument is the alias the chooser
    // suggests.
    KeyChain.choosePrivateKeyAlias(from, keyChainAliasCallback, null, null,
      null, "ClearLIFE Encryption Certificate");
  }

  @Override
  public void onGrantError(String reason) {
    Log.e(TAG, "Error obtaining grant for system keychain: " + reason);
  }

  @Override
  public void onGrantSuccess(String message) {
    Log.i(TAG, "Grant success from system keychain.");
  }

  @Override
  public String getPkcsPassword() {
    return GmPolicyApplication.getPkcsPassword();
  }
}
