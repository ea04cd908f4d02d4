package com.dranoren.clearlife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dranoren.clearlife.databinding.ActivityLoginQRCodeBinding;
import com.dranoren.clearlife.networking.Api;
import com.dranoren.clearlife.networking.BaseApplication;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.BarcodeEncoder;

/**
 * Logs the user in on another screen by QR: the user scans the login code that screen shows, and
 * the app answers its challenge, signed with the app's keys, through the home server. The scanned
 * code is shown until the home server answers.
 */
public class LoginQRCodeActivity extends BaseActivity {
    private ActivityLoginQRCodeBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLoginQRCodeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.progressBar.setVisibility(View.INVISIBLE);
        binding.btnScanQrCode.setOnClickListener(v -> openCamera());
    }

    private void openCamera() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setPrompt("Scan the login code");
        integrator.setCaptureActivity(CaptureActivityPortrait.class);
        integrator.setOrientationLocked(true);
        integrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result == null) {
            super.onActivityResult(requestCode, resultCode, intent);
        } else if (result.getContents() != null) {
            login(result.getContents());
        }
    }

    /**
     * Answers the scanned challenge through the home server and tells the user how it went.
     */
    void login(String challenge) {
        Api api = BaseApplication.getInstance().getApi();
        if (api == null) {
            threadSafeToast(this, "Create or restore your keys first.");
            return;
        }
        try {
            binding.qrCodeIV.setImageBitmap(new BarcodeEncoder().encodeBitmap(challenge, BarcodeFormat.QR_CODE, 400, 400));
        } catch (Exception e) {
            binding.qrCodeIV.setImageDrawable(null);
        }
        binding.progressBar.setVisibility(View.VISIBLE);
        api.answerLoginChallenge(challenge, BaseApplication.getInstance().appKeys, response -> {
            runOnUiThread(() -> {
                binding.progressBar.setVisibility(View.INVISIBLE);
                binding.text.setText(response != null && response.isSuccess()
                        ? "You are logged in on the other screen." : "The login was not accepted.");
            });
            return null;
        });
    }
}
