/*
 * Callbacks for MDM setup progress: a success flag for each stage, per-file percentage and status
 * text.
 */
package com.dranoren.clearlife.mdm;

import android.net.Uri;

public interface IMdmSetupProgress {
    void onMdmApkDone(boolean success);
    void onCertsDone(boolean success);
    void onMarketApkDone(boolean success);
    void onMdmAgentInstall(boolean success);
    void onFileProgress(Uri file, float percentComplete);
    void onProgressMessage(String message);
}
