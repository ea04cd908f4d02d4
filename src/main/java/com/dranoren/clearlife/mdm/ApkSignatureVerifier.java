package com.dranoren.clearlife.mdm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.goterl.lazysodium.LazySodium;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checks files the MDM set-up downloads: their SHA-256, and whether an APK is signed with the
 * same certificate as this app, which is how Clear's MDM agents are signed.
 */
public class ApkSignatureVerifier {
    private static final String TAG = "ApkSignatureVerifier";

    private final Context context;

    public ApkSignatureVerifier(Context context) {
        this.context = context;
    }

    private static MessageDigest sha256() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The file's SHA-256 in lower-case hex, or null when it cannot be read.
     */
    public String getFileHash(File file) {
        MessageDigest digest = sha256();
        try (InputStream in = Files.newInputStream(file.toPath())) {
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                digest.update(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e(TAG, "Could not hash " + file, e);
            return null;
        }
        return LazySodium.toHex(digest.digest()).toLowerCase();
    }

    private static Signature[] signers(PackageInfo info) {
        return info == null || info.signingInfo == null ? new Signature[0] : info.signingInfo.getApkContentsSigners();
    }

    /**
     * The SHA-256 of the APK's signing certificate when this app is signed with it too, or null.
     */
    public String hasClearMDMSignature(File apk) {
        PackageManager pm = context.getPackageManager();
        try {
            Signature[] own = signers(pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES));
            for (Signature signer : signers(pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNING_CERTIFICATES))) {
                for (Signature mine : own) {
                    if (mine.equals(signer)) {
                        return LazySodium.toHex(sha256().digest(signer.toByteArray())).toLowerCase();
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "This app's own package is missing.", e);
        }
        return null;
    }
}
