package com.dranoren.clearlife.family;

/**
 * A screen that walks the user through Google registration with the accessibility helper, and
 * remembers whether that walk has started.
 */
public interface IGoogleRegistrar {
    void setAccessibilityWorkflowState(boolean started);

    boolean isAccessibilityWorkflowStarted();
}
