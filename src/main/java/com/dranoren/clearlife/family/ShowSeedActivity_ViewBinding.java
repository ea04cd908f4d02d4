/*
 * Binds twelve views of a ShowSeedActivity layout into the activity's fields, and clears them
 * again in unbind. The constructor looks up each view by resource id with
 * Utils.findRequiredViewAsType and assigns it straight to the activity's field, so those fields
 * must be at least package-private. unbind nulls the same fields and drops the held activity. The
 * binding keeps the activity only until unbind runs, so unbind may be called just once.
 */
package com.dranoren.clearlife.family;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranoren.clearlife.R;

public class ShowSeedActivity_ViewBinding implements Unbinder {

    private ShowSeedActivity target;

    /**
     * Uses the window's decor view as the search root, so the activity's content view must already
     * be set or the required lookups fail.
     */
    public ShowSeedActivity_ViewBinding(ShowSeedActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Every id below is searched for under source; all twelve views are required, and a missing
     * one stops the constructor before later fields are set.
     */
    public ShowSeedActivity_ViewBinding(ShowSeedActivity target, View source) {
        this.target = target;

        // The description string names the field in the error raised when the view is absent or of
        // the wrong type.
        target.layoutRegisterGoogle = Utils.findRequiredViewAsType(source, R.id.layoutRegisterGoogle, "field 'layoutRegisterGoogle'", RelativeLayout.class);
        target.switchAllowGoogle = Utils.findRequiredViewAsType(source, R.id.switchAllowGoogle, "field 'switchAllowGoogle'", SwitchCompat.class);
        target.lblHeading = Utils.findRequiredViewAsType(source, R.id.lblHeading, "field 'lblHeading'", TextView.class);
        target.lblShowSeedMessage = Utils.findRequiredViewAsType(source, R.id.lblShowSeedMessage, "field 'lblShowSeedMessage'", TextView.class);
        target.imgQrCode = Utils.findRequiredViewAsType(source, R.id.imgQrCode, "field 'imgQrCode'", ImageView.class);
        target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
        target.lblShowSeedDid = Utils.findRequiredViewAsType(source, R.id.lblShowSeedDid, "field 'lblShowSeedDid'", TextView.class);
        target.btnContinue = Utils.findRequiredViewAsType(source, R.id.btnContinue, "field 'btnContinue'", AppCompatButton.class);
        target.txtUserName = Utils.findRequiredViewAsType(source, R.id.txtUserName, "field 'txtUserName'", EditText.class);
        target.txtDisplayName = Utils.findRequiredViewAsType(source, R.id.txtDisplayName, "field 'txtDisplayName'", EditText.class);
        target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.imgAvatar, "field 'imgAvatar'", ImageView.class);
        target.imgLogo = Utils.findRequiredViewAsType(source, R.id.imgLogo, "field 'imgLogo'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Keeps the activity in a local so its fields can still be cleared after this.target is
        // nulled; a second call finds null and throws.
        ShowSeedActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Drops the activity's references to its views; any later use of these fields in the
        // activity sees null.
        target.layoutRegisterGoogle = null;
        target.switchAllowGoogle = null;
        target.lblHeading = null;
        target.lblShowSeedMessage = null;
        target.imgQrCode = null;
        target.pbLoading = null;
        target.lblShowSeedDid = null;
        target.btnContinue = null;
        target.txtUserName = null;
        target.txtDisplayName = null;
        target.imgAvatar = null;
        target.imgLogo = null;
    }
}
