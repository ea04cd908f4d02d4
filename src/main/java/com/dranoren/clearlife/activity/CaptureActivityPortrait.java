package com.dranoren.clearlife.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * Separate capture activity so it can be forced into portrait mode.
 */
public class CaptureActivityPortrait extends CaptureActivity {
}
