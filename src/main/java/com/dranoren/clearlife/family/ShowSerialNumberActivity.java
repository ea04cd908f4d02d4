/*
 * Shows the device serial number as a green QR code sized to the screen, and lets the user
 * continue once they tick a checkbox. onCreate binds the views, reads the wizard flag from the
 * intent, draws the code and hides the continue button; ticking the box swaps the checkbox for the
 * button. A button click, ignored if it comes within a second of the last accepted one, runs
 * segue. segue returns an "enrollment" result and finishes, and it starts the plan screen only
 * when not in the wizard.
 */
package com.dranoren.clearlife.family;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.SystemProperties;
import com.dranoren.clearlife.activity.ChoosePlanActivity;
import com.dranoren.clearlife.helper.ColoredQRGenerator;
import com.dranoren.clearlife.wizard.WifiSetupWizard;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

public class ShowSerialNumberActivity extends AppCompatActivity {

    private static final String TAG = "ShowSerialNoActivity";
    /**
     * Time of the last accepted click on the elapsedRealtime clock; zero until the first click.
     */
    private long mLastClickTime = 0;
    /**
     * Read from the "wizardRunExtra" extra; when true, segue turns off the wizard and does not
     * start the plan activity.
     */
    private boolean isWizard = false;

    @BindView(R.id.btnContinue)
    Button btnContinue;

    @BindView(R.id.qrCodeIV)
    ImageView qrCodeIV;

    @BindView(R.id.chkDoneSerial)
    CheckBox chkDoneSerial;

    /**
     * The ratio between the width of the QR code on a device screen and the width of the screen.
     */
    private static final float QR_IMAGE_WIDTH_RATIO = 0.9f;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_serial);
        // Must follow setContentView so the views exist; it fills btnContinue, qrCodeIV and
        // chkDoneSerial, which the next lines use.
        ButterKnife.bind(this);
        isWizard = getIntent().getBooleanExtra("wizardRunExtra", false);
        showSerialNumber();

        // Enable continue button when done checking
        chkDoneSerial.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                btnContinue.setVisibility(View.VISIBLE);
                chkDoneSerial.setVisibility(View.INVISIBLE);
            }
        });
        // The button stays hidden until the checkbox is ticked.
        btnContinue.setVisibility(View.INVISIBLE);
    }

    private void showSerialNumber() {
        String serialNumberString = SystemProperties.getSerialNumber();
        // If generation fails, createQRImage returns null and the image view is left without an
        // image.
        qrCodeIV.setImageBitmap(createQRImage(serialNumberString));
    }

    private Bitmap createQRImage(String value) {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        // Side of the square code in pixels, for example a 1080-pixel-wide screen gives (int)(1080
        // * 0.9) = 972 for both width and height.
        int width = (int) (point.x * QR_IMAGE_WIDTH_RATIO);

        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix matrix = writer.encode(value, BarcodeFormat.QR_CODE, width, width, null);
            return ColoredQRGenerator.createBitmap(matrix, ColoredQRGenerator.Colors.GREEN);

        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error_fail_generate_qr), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    private void segue() {
        // The wizard is turned off right away, before the posted block runs.
        if (isWizard) WifiSetupWizard.disableClearLifeWizard(getApplicationContext());

        Intent intent = new Intent(ShowSerialNumberActivity.this, ChoosePlanActivity.class);
        Handler handler = new Handler(getMainLooper());
        // Posting to the main looper defers the start, the result and finish until the current
        // click handling has returned.
        handler.post(() -> {
            if (!isWizard) {
               startActivity(intent);
            }
            Intent userDetailsDataIntent = new Intent();
            // The caller gets RESULT_OK with enrollment set to "derived" on both the wizard and
            // the normal path.
            userDetailsDataIntent.putExtra("enrollment", "derived");
            setResult(RESULT_OK, userDetailsDataIntent);
            finish();
        });
    }

    @OnClick({R.id.btnContinue})
    public void onViewClicked(View view) {
        // Clicks within 1000 ms of the last accepted one are dropped, for example a last click at
        // 5000 and a new one at 5800 give 800 < 1000, so it returns.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id.btnContinue:
                segue();
                break;

        }
    }
}
