package com.dranoren.updates;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Checks for a newer version of this app while the user waits, says what it found, then goes on
 * to the screen it was asked to return to.
 */
public class InAppUpdateActivity extends Activity {
    private static final String RETURN_TO_EXTRA = "returnToActivity";

    public static Intent getCheckForUpdatesIntent(Context context, Class<?> returnTo) {
        return new Intent(context, InAppUpdateActivity.class).putExtra(RETURN_TO_EXTRA, returnTo.getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView status = new TextView(this);
        status.setText("Checking for updates...");
        setContentView(status);
        new Thread(() -> InAppUpdatesService.checkForUpdates(this, "stable", result -> {
            runOnUiThread(() -> {
                status.setText(result);
                String returnTo = getIntent().getStringExtra(RETURN_TO_EXTRA);
                if (returnTo != null) {
                    startActivity(new Intent().setClassName(this, returnTo));
                }
                finish();
            });
            return null;
        })).start();
    }
}
