/*
 * Shows a confirmation screen with a title and body taken from intent extras. Every exit, whether
 * approve, deny, back or the toolbar home button, opens MainActivity and finishes this activity.
 * Only approve copies the "message_id" extra onto the outgoing intent.
 */
package com.dranoren.clearlife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dranoren.clearlife.R;

public class ConfirmSynchronizationActivity extends BaseActivity {
  @BindView(R.id.toolbarTitle)
  TextView toolbarTitle;

  @BindView(R.id.approveBtn)
  AppCompatButton approveBtn;

  @BindView(R.id.denyBtn)
  AppCompatButton denyBtn;

  @BindView(R.id.titleTv)
  TextView titleTv;

  @BindView(R.id.bodyTv)
  TextView bodyTv;

  private String title;
  private String body;
  /**
   * Stays null unless approve was pressed, which keeps performSegue from forwarding it on deny or
   * back.
   */
  private String message_id;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_confirm_synchronization);
    ButterKnife.bind(this);

    toolbar();
    toolbarTitle.setVisibility(View.VISIBLE);
    toolbarTitle.setText(getString(R.string.fidoApprovalTitle));

    title = getIntent().getStringExtra("title");
    body = getIntent().getStringExtra("body");

    titleTv.setText(title);
    bodyTv.setText(body);
  }

  @Override
  public void onBackPressed() {
    // Back goes to MainActivity and finishes, instead of the default back behaviour.
    performSegue();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) performSegue();
    // Returns true for every item, including ones other than home, so none reach further handling.
    return true;
  }

  private void performSegue() {
    Intent intent = new Intent(this, MainActivity.class);

    // A null or empty id is not forwarded, so MainActivity gets no "message_id" extra in that
    // case.
    if (message_id != null && !message_id.isEmpty()) {
      intent.putExtra("message_id",message_id);
    }
    startActivity(intent);
    finish();
  }

  @OnClick({R.id.approveBtn, R.id.denyBtn})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.approveBtn:
        // The id is read from the intent only here, just before leaving; deny goes through
        // onBackPressed with message_id still null.
        message_id = getIntent().getStringExtra("message_id");
        performSegue();
        break;
      case R.id.denyBtn:
        onBackPressed();
        break;
    }
  }
}
