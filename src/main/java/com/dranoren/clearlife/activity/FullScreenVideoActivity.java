/*
 * Plays the video at the URL in the VIDEO_URL_EXTRA string extra full screen and in landscape,
 * with standard media controls. buildFullScreenVideoIntent builds the launching intent, and
 * onResume sets up playback from whichever intent is current.
 */
package com.dranoren.clearlife.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.dranoren.clearlife.R;

public class FullScreenVideoActivity extends AppCompatActivity {
    public static final String VIDEO_URL_EXTRA = "videoUrl";
    VideoView videoView;
    Uri videoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_video);
        videoView = findViewById(R.id.videoView);
        // Hides the status bar, and the action bar if there is one.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The extra must be present because Uri.parse does not accept null; each resume sets the
        // URI again and calls start.
        videoUri = Uri.parse(getIntent().getStringExtra(VIDEO_URL_EXTRA));
        videoView.setVideoURI(videoUri);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.start();
    }

    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets the next onResume play the new URL.
        setIntent(intent);
    }

    public static Intent buildFullScreenVideoIntent(Activity context, String videoUrl) {
        Intent intent = new Intent(context, FullScreenVideoActivity.class);
        intent.putExtra(VIDEO_URL_EXTRA, videoUrl);
        return intent;
    }
}
