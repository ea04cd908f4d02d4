/*
 * Display modes for one task event in ProgressHandler.
 */
package com.dranoren.clearlife.helper;

public enum ProgressBehavior {
    label,
    hide,
    toast,
    dialog,
    nothing,
    gone
}
