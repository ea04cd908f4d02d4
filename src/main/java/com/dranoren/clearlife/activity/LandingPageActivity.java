/*
 * Entry screen for choosing between creating an account and logging in. If the application already
 * holds user keys, it jumps to MainActivity and finishes. Otherwise it prefills the name boxes
 * from the session and keeps the display name derived from the user name as it is typed. Either
 * button stores both names in the session and opens the chosen screen for a result, which is
 * forwarded to this screen's caller before finishing. The static getHomePageIntent decides whether
 * callers land here or on ScanQRCodeActivity.
 */
package com.dranoren.clearlife.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.family.GmPolicyApplication;
import com.dranoren.clearlife.networking.BaseApplication;
import com.dranoren.dlt.SharedPrefs;

public class LandingPageActivity extends AppCompatActivity {
    private static final String TAG = "LandingPageActivity";

    @BindView(R.id.creteAccountBtn)
    AppCompatButton creteAccountBtn;
    @BindView(R.id.loginBtn)
    AppCompatButton loginBtn;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.txtUserName)
    EditText txtUserName;
    @BindView(R.id.txtDisplayName)
    EditText txtDisplayName;



    /**
     * Reused by both button branches; only the most recent launch is held.
     */
    private Intent intent;
    /**
     * Elapsed-realtime milliseconds of the last accepted button click, used for the 1 s debounce
     * in onViewClicked.
     */
    private long mLastClickTime = 0;
    /**
     * Differs from the code used by IntroductionVideosActivity; only results carrying this code
     * are forwarded and end this screen.
     */
    private static final int WIZARD_ACTIVITY_REQUEST = 1003;

    private boolean isWizard = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing_page);
        ButterKnife.bind(this);

        // With user keys present the screen is skipped: MainActivity is started and this one
        // finished at once.
        if(BaseApplication.getInstance().userKeys != null) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        else {

            txtUserName = findViewById(R.id.txtUserName);
            txtDisplayName = findViewById(R.id.txtDisplayName);

            // See if we have any Android values set. If these values are set, set the initial value to the values we have
            String androidUserName =  BaseApplication.getInstance().getSession().getUserName();
            String androidDisplayName =  BaseApplication.getInstance().getSession().getDisplayName();
            //Set the username text only if the android user name and display name is not a default text.
            if(!(androidUserName.equals("Anonymous User")) && !(androidDisplayName.equals("Anon"))) {
                txtUserName.setText(androidUserName);
                txtDisplayName.setText(androidDisplayName);
            }

            wireUpEditBoxes();
        }

        isWizard = getIntent().getBooleanExtra("wizardRunExtra", false);
    }

    private void wireUpEditBoxes(){
        txtUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing the user name leaves the display name as it was.
                if(!(charSequence.length() == 0)) {
                    // Splits on single spaces: "Jane Doe" gives firstName "Jane" and lastName
                    // "Doe", so the initial is "D", while "Jane" alone gives equal first and last
                    // names and no initial. Trailing empty parts are dropped, but a leading space
                    // yields an empty first part, so " Jane" gives "" and "J".
                    String[] userName = charSequence.toString().split(" ");
                    // Text made only of spaces has no name parts.
                    if (userName.length == 0) {
                        return;
                    }
                    String firstName = userName[0];
                    String lastName = userName[userName.length -1] ;
                    String shortName = "";
                    // The displayName should be [firstname] [first letter of last name]
                    // So check if we have a shortname.
                    // It is a valid shortname only if it is not equal to full username.
                    if(!firstName.equals(lastName)) {
                        // lastName is never empty here, because split drops trailing empty strings
                        // and empty input was excluded above.
                        shortName = lastName.substring(0, 1);
                    }

                    // Each edit of the user name overwrites the display name box, replacing
                    // anything typed there.
                    txtDisplayName.setText(String.format(getString(R.string.showSeedDisplayNameConcat), firstName, shortName));
                }
            }
            @Override
            public void afterTextChanged(Editable charSequence) {
            }
        });

        txtUserName.setOnKeyListener((v, keyCode, event) -> {
            // If the event is a key-down event on the "enter" button
            boolean handled = false;
            // Only the Enter key-down is consumed; other keys and the key-up return false and get
            // normal handling.
            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                    (keyCode == KeyEvent.KEYCODE_ENTER)) {
                // Hide the soft keyboard
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(txtUserName.getWindowToken(), 0);
                }
                handled = true;
            }
            return handled;
        });

        txtDisplayName.setOnKeyListener((v, keyCode, event) -> {
            // If the event is a key-down event on the "enter" button
            boolean handled = false;
            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                    (keyCode == KeyEvent.KEYCODE_ENTER)) {
                // Hide the soft keyboard
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(txtDisplayName.getWindowToken(), 0);
                }
                handled = true;
            }
            return handled;
        });
    }

    /**
     * Returns this screen only when the user's OYP scan was recorded (ScanQRCodeActivity's
     * "activities/<did>" pref, "null" standing for a user without keys yet) and the user has an
     * oyp. Otherwise it returns ScanQRCodeActivity.
     */
    public static Intent getHomePageIntent(Activity activity) {
        var lastActivityTs = SharedPrefs.getInstance(activity.getApplicationContext())
                            .getLong(ScanQRCodeActivity.getOypDonePrefsKey(
                                    String.valueOf(GmPolicyApplication.getInstance().getMasterDid())));
        var hasUserOyp = GmPolicyApplication.getInstance().hasUserOyp(null);
        return lastActivityTs > 0 && hasUserOyp
                ? new Intent(activity, LandingPageActivity.class)
                : new Intent(activity, ScanQRCodeActivity.class);
    }
    @OnClick({R.id.creteAccountBtn, R.id.loginBtn})
    public void onViewClicked(View view) {
        // Clicks within 1000 ms of the last accepted one are dropped; elapsedRealtime is
        // monotonic, so wall-clock changes cannot block or release clicks.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) return;
        mLastClickTime = SystemClock.elapsedRealtime();

        String androidUserName =  txtUserName.getText().toString();
        String androidDisplayName = txtDisplayName.getText().toString();
        // Names are saved before branching, so both buttons store whatever the boxes hold, even
        // empty text.
        BaseApplication.getInstance().getSession().setUserData(androidUserName, androidDisplayName);

        switch (view.getId()) {
            case R.id.creteAccountBtn:
                // The progress bar is shown only for account creation and is not hidden again
                // here.
                progressBar.setVisibility(View.VISIBLE);
                intent = new Intent(this, CreateAcccountActivty.class);
                intent.putExtra("wizardRunExtra", isWizard);
                startActivityForResult(intent, WIZARD_ACTIVITY_REQUEST);
                break;

            case R.id.loginBtn:
                intent = new Intent(this, LoginActivity.class);
                intent.putExtra("wizardRunExtra", isWizard);
                startActivityForResult(intent, WIZARD_ACTIVITY_REQUEST);
               break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == WIZARD_ACTIVITY_REQUEST) {
            Log.d(TAG, "Setting result for calling wizard activity.");
            // Passes the child screen's result code and data through to this screen's caller, then
            // finishes.
            setResult(resultCode, data);
            this.finish();
        }
    }
}
