/*
 * An activity that adds nothing of its own to BaseActivity.
 */
package com.dranoren.clearlife.activity;

public class ClearCoinSettingsActivity extends BaseActivity {
}
