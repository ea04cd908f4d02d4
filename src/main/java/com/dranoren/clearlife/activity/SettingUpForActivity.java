/*
 * Asks who the device is being set up for and opens the matching setup screen. Family or employee
 * leads to the NFC-based setup, and self leads to ScanQRCodeActivity; both receive the wizard
 * flag. The child's result code and data are passed unchanged to this screen's caller, and then
 * this screen closes.
 */
package com.dranoren.clearlife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.family.ScanNFCActivity;

public class SettingUpForActivity extends BaseActivity {

    private static final String TAG = "SettingUpForActivity";

    @BindView(R.id.toolbarTitle) TextView toolbarTitle;
    @BindView(R.id.btnContinue) AppCompatButton btnContinue;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;

    /**
     * Both setup paths use this code, so onActivityResult treats their results the same way.
     */
    private static final int WIZARD_ACTIVITY_REQUEST = 1002;
    private boolean isWizard = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_up_for);
        ButterKnife.bind(this);

        toolbar();

        displayHideTitle();

        toolbarTitle.setText(getString(R.string.setupForTitle));

        // isWizard is read only after the listener is set, but clicks cannot arrive before
        // onCreate returns, so the value is in place by then.
        btnContinue.setOnClickListener(action -> navigateToLandingPage());

        isWizard = getIntent().getBooleanExtra("wizardRunExtra", false);
    }

    private void navigateToLandingPage() {
        // Family and employee share one path; if no radio button is checked, the id matches no
        // case and Continue does nothing.
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.radioFamily:
            case R.id.radioEmployee: {
                Log.d(TAG, "Navigating to scan seed page for delegated management.");
                startActivityForResult(ScanNFCActivity.buildSetupTypeIntent(this, isWizard), WIZARD_ACTIVITY_REQUEST);
                break;
            }
            case R.id.radioSelf: {
                Intent intent = new Intent(SettingUpForActivity.this, ScanQRCodeActivity.class);
                intent.putExtra("wizardRunExtra", isWizard);
                startActivityForResult(intent, WIZARD_ACTIVITY_REQUEST);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == WIZARD_ACTIVITY_REQUEST) {
            Log.d(TAG, "Setting result for calling wizard activity.");
            // The child's result passes through as is, so a cancelled child also cancels and
            // closes this screen.
            setResult(resultCode, data);
            finish();
        }
    }
}
