/*
 * Help screen that lists FAQs and routes taps on its option rows. Chat launches an activity in
 * another installed package, the two video rows open in-app screens, and email hands a mailto
 * address to whatever mail app can take it. Views and the click handler are wired through
 * ButterKnife, whose binding class assigns the annotated fields.
 */
package com.dranoren.clearlife.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.adapter.FAQAdapter;

public class HelpAndSupportActivity extends BaseActivity {
    private static final String TAG = "HelpAndSupportActivity";
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;

    @BindView(R.id.faqRv)
    RecyclerView faqRv;
    @BindView(R.id.chatView)
    RelativeLayout chatView;
    @BindView(R.id.introductionVideosView)
    RelativeLayout introductionVideosView;
    @BindView(R.id.setupVideosView)
    RelativeLayout setupVideosView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_and_support);
        ButterKnife.bind(this);
        toolbar();
        // The built-in title is hidden because the text is shown in the custom toolbarTitle view
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setText("HELP AND SUPPORT");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        faqRv.setLayoutManager(linearLayoutManager);
        faqRv.setNestedScrollingEnabled(true);
        faqRv.setItemAnimator(new DefaultItemAnimator());

        faqRv.setAdapter(new FAQAdapter());
    }
    /**
     * Launches by explicit package and class name (that package's SplashActivity) with
     * ACTION_VIEW, so no intent-filter matching is involved.
     */
    private void openClearCare() {
        var packageName = "software.clear.clearcare";
        Log.d(TAG, String.format("App %s is installed; opening the app.", packageName));
        Intent appIntent = new Intent();
        appIntent.setAction(Intent.ACTION_VIEW);
        appIntent.setClassName(packageName, String.format("%s.SplashActivity", packageName));
        startActivity(appIntent);
    }

    /**
     * emailView is registered for clicks but has no field in this class; the setupVideosView row
     * leads to ChoosePlanActivity.
     */
    @OnClick({R.id.chatView, R.id.introductionVideosView, R.id.setupVideosView, R.id.emailView})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.chatView:
                openClearCare();
                break;
            case R.id.introductionVideosView:
                startActivity(new Intent(this, IntroductionVideosActivity.class));
                break;
            case R.id.setupVideosView:
                startActivity(new Intent(this, ChoosePlanActivity.class));
                break;
            case R.id.emailView:
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:" + "support@helpdesk.example"));
                // Starting a mailto intent with no resolving activity would throw
                // ActivityNotFoundException, so the tap does nothing when no mail app can take it.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
