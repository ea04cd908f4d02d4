/*
 * Callbacks for an APK install: it started, then it completed with package details, or it failed
 * with a message.
 */
package com.dranoren.clearlife.mdm;

import java.io.File;

public interface IPackageInstallProgress {
    void onInstallStarted(File file);
    void onInstallCompleted(String packageName, String version, File file);
    void onInstallFailed(File file, String message);
}
