/*
 * Builds a one-off disable code for a family member's phone and shows it as a QR image. The member
 * from the intent is used only for the heading. The code itself depends only on a random salt and
 * the home master keys from the application. Continue just closes the screen.
 */
package com.dranoren.clearlife.family;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dranoren.clearlife.activity.BaseActivity;
import com.dranoren.clearlife.databinding.ActivityDisableGmBinding;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DidKeys;
import com.dranoren.gm.UiPerson;
import com.google.zxing.BarcodeFormat;
import com.goterl.lazysodium.LazySodium;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.security.SecureRandom;

/**
 * Shows the code that turns ClearGM off on a member's phone: a fresh salt with the home master
 * keys' signature of it ("salt:signature"), which the phone (ScanDisableGmActivity) checks against
 * the prime key its parent gave it.
 */
public class DisableGmActivity extends BaseActivity {
    private static final String TAG = "DisableGmActivity";
    private static final String TARGET_POLICY_EXTRA = "targetPolicy";

    private ActivityDisableGmBinding binding;

    /**
     * The person travels as a parcelable extra under the same key that onCreate reads back.
     */
    public static Intent buildDisableGmIntent(Activity activity, UiPerson person) {
        return new Intent(activity, DisableGmActivity.class).putExtra(TARGET_POLICY_EXTRA, person);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDisableGmBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        UiPerson person = getIntent().getParcelableExtra(TARGET_POLICY_EXTRA);
        // Without a person, the heading keeps its layout text, but the code is still shown because
        // it does not name the member.
        if (person != null) {
            binding.lblHeading.setText(String.format("Turn ClearGM off on %s phone",
                    UiPerson.toPossessivePronoun(person.getName())));
        }
        binding.btnContinue.setOnClickListener(v -> finish());
        showDisableCode();
    }

    private void showDisableCode() {
        DidKeys homeMaster = GmPolicyApplication.getInstance().getHomeMaster();
        // With no user keys there is nothing to sign with, so the screen shows only the toast and
        // no code.
        if (homeMaster == null) {
            threadSafeToast(this, "No keys to sign the code with.");
            return;
        }
        // A fresh 16-byte salt, 32 lowercase hex characters, is drawn on each onCreate, rotation
        // included, so each run shows a different code.
        byte[] saltBytes = new byte[16];
        new SecureRandom().nextBytes(saltBytes);
        String salt = LazySodium.toHex(saltBytes).toLowerCase();
        try {
            // The signature covers the hex salt text, not the raw bytes, and the colon separates
            // the two parts for the scanning side.
            String code = String.format("%s:%s", salt, CryptoKey.signMessageToHex(salt, homeMaster));
            binding.imgQrCode.setImageBitmap(new BarcodeEncoder().encodeBitmap(code, BarcodeFormat.QR_CODE, 600, 600));
        } catch (Exception e) {
            // If signing or encoding fails, the image stays empty and the user sees no message,
            // only the log entry.
            Log.e(TAG, "Could not make the disable code.", e);
        }
    }
}
