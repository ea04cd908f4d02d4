/*
 * Base activity that gives subclasses toolbar and action-bar helpers, handling of the Up button,
 * toasts that can be raised from any thread, OK/Cancel dialogs, an ASCII-only input filter and a
 * random string generator. Each action-bar helper does nothing when no support action bar is set.
 * toolbar() looks up R.id.toolbar, so it works only after the content view has been set.
 */
package com.dranoren.clearlife.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dranoren.clearlife.R;

import java.util.Random;

@SuppressWarnings("WeakerAccess")
public class BaseActivity extends AppCompatActivity {

    /**
     * When set, this runs on Up instead of the default finish().
     */
    private Runnable onBackRunnable = null;

    /**
     * Installs the layout's toolbar as the support action bar and copies the activity title onto
     * it. It returns null when the layout has no toolbar, but still enables Up if some action bar
     * exists.
     */
    protected Toolbar toolbar() {
        Toolbar myToolbar = findViewById(R.id.toolbar);
        if (myToolbar != null) {
            setSupportActionBar(myToolbar);
            myToolbar.setTitle(getTitle());
        }

        enableDisplayHomeAsUp();

        return myToolbar;
    }

    @SuppressWarnings("unused")
    public void setOnBackRunnable(Runnable onBackRunnable) {
        this.onBackRunnable = onBackRunnable;
    }

    protected void displayHideTitle() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    protected void setTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    protected void setSubtitle(String subTitle) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(subTitle);
        }
    }

    protected void enableDisplayHomeAsUp() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void dissableDisplayHomeAsUp() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    protected void hideDisplayTitle() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    protected void hideToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    protected void showToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }

    /**
     * Up runs onBackRunnable if one is set, otherwise finishes the activity. Every item returns
     * true, so other menu items count as handled unless a subclass overrides this method.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            if (onBackRunnable != null) {
                onBackRunnable.run();
            } else {
                finish();
            }
        }
        return true;
    }

    /**
     * Posting to the main looper makes this callable from any thread, and the toast appears on a
     * later main-loop pass.
     */
    public void threadSafeToast(Context context, String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // Passing a null cancel listener means Cancel just dismisses the dialog.
        showMessageOKCancel(message, okListener, null);
    }

    public void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(BaseActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", cancelListener)
                .create()
                .show();
    }

    /**
     * Shared filter array for EditText.setFilters. It keeps input only when every character is
     * ASCII (0x00 to 0x7F): a typed "a" passes, while "é" or an emoji returns "" and is dropped.
     */
    public static InputFilter[] EMOJI_FILTER = new InputFilter[] {
            new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                    // Deletions arrive with an empty source and must pass through unchanged.
                    if(source.equals("")){ // for backspace
                        return source;
                    }
                    if (source.toString().matches("[\\x00-\\x7F]+")){
                        return source;
                    }
                    return "";
                }
            }
    };

    /**
     * Builds n characters, each drawn uniformly from the 36 allowed ones. When n is 0, the result
     * is "".
     */
    public static String getRandomString(int n) {
        Random r = new Random();
        StringBuilder sb = new StringBuilder(n);
        for (int an = 0; an < n; an++)
            sb.append(ALLOWED_CHARACTERS.charAt(r.nextInt(ALLOWED_CHARACTERS.length())));
        return sb.toString();
    }

    /**
     * 36 characters in total: 10 digits and 26 lowercase letters, listed in keyboard order.
     */
    private static final String ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnm";
}
