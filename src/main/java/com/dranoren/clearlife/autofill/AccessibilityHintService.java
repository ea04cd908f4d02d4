/*
 * An accessibility service that fills one field in the ClearWeb app with the device's GSF ID. When
 * the service connects, it turns itself off if any account of type "com.google" exists. Otherwise
 * it limits its events to text selection changes in that one package. On each matching event it
 * checks the source node's hint text and the approval from GmPolicyApplication, then sets the
 * node's text to the ID.
 */
package com.dranoren.clearlife.autofill;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.dranoren.clearlife.family.GmPolicyApplication;

public class AccessibilityHintService extends AccessibilityService {
    private static final String TAG = "AccessibilityHintService";

    public static final String CLEARWEB_PACKAGE_NAME = "com.dranoren.clearweb";

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Checks the event type and package here as well as in the service info set in
        // onServiceConnected.
        if(event.getEventType()==AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED &&
            event.getPackageName() != null && event.getPackageName().toString().equals(CLEARWEB_PACKAGE_NAME)) {
            Log.d(TAG, "Accessibility event picked up by ClearID: " + event.getPackageName());
            AccessibilityNodeInfo accessibilityNodeInfo = event.getSource();
            if(accessibilityNodeInfo != null) {
                CharSequence text = accessibilityNodeInfo.getHintText();
                if(text != null) {
                    // Only a field whose hint matches this exact text is filled; selection changes
                    // in any other field are ignored.
                    if(text.toString().equals("Google Services Framework Android ID")) {
                        // It's the GSF ID field
                        if(!GmPolicyApplication.getInstance().hasGoogleRegistrationApproval()) {
                            Log.w(TAG, "User does not have permission to enable Google Services.");
                        } else {
                            Log.i(TAG, "Found framework services box: " + text.toString());
                            try {
                                String gsfId = GmPolicyApplication.getGsfId(this);
                                Log.d(TAG, "Using GSF ID as " + gsfId);
                                // A null ID leaves the field as it is.
                                if (gsfId != null) {
                                    Bundle arguments = new Bundle();
                                    arguments.putCharSequence(
                                            AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE,
                                            gsfId);
                                    accessibilityNodeInfo.performAction(
                                            AccessibilityNodeInfo.ACTION_SET_TEXT, arguments);
                                }
                            } catch(Exception ex) {
                                Log.e(TAG, "While auto-filling the GSF ID", ex);
                            }
                        }
                    }
                }
                // Recycled once on every path after the node was obtained, including when no hint
                // matched or the fill failed.
                accessibilityNodeInfo.recycle();
            }
        }
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onServiceConnected() {
        AccountManager manager = AccountManager.get(getApplicationContext());
        Account[] accounts = manager.getAccountsByType("com.google");
        // A single Google account is enough to disable the service, and it then skips the event
        // setup below.
        if(accounts.length>0) {
            disableSelf();
            return;
        }

        Log.d(TAG, "onServiceConnected; configuring event types and packages.");
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.eventTypes = AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_VISUAL;
        info.packageNames = new String[] { CLEARWEB_PACKAGE_NAME };
        // Events of one type are delivered at most once per 100 milliseconds.
        info.notificationTimeout = 100;

        this.setServiceInfo(info);
        Log.d(TAG, "Set service info completed");
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }
}
