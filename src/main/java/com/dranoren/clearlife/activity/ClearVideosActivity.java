/*
 * Plays tutorial videos for a product named by an intent extra. A static table maps options to
 * "label:file" entries. onResume reads the extra, sets the heading, and builds IntroVideoModel
 * entries whose URIs sit under BASE_URL. Those entries go to an IntroVideoAdapter in the
 * RecyclerView. When an option has no table entry, a single entry named after the product is used.
 * Playback begins through setVideoUri, after which the play icon toggles between starting and
 * stopping the VideoView.
 */
package com.dranoren.clearlife.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.adapter.IntroVideoAdapter;
import com.dranoren.clearlife.adapter.IntroVideoModel;
import com.dranoren.clearlife.helper.ClearAppOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unused", "ConstantConditions"})
public class ClearVideosActivity extends BaseActivity {
    private static final String TAG = "IntroductionVideosActivity";
    // Stays false until setVideoUri runs; until then, clicks on the play icon do nothing.
    private boolean hasUri = false;
    // Set from the intent extra in setupProductVideos; getVideoUri() and rebindVideoAdapter
    // dereference it, so they must only run after it is set.
    private ClearAppOption option;
    // Each value is an array of "label:file" strings split on the colon. Only nav has an entry;
    // every other option falls back to the default single-file name.
    private static Map<ClearAppOption, String[]> videoFileMap = new HashMap<>();
    // Separate from videoFileMap: hasVideoAvailable checks only this set of eight options, whether
    // or not the table has files for them.
    private static Set<ClearAppOption> availableVideos = new HashSet<>();

    public static final String PRODUCT_NAME_EXTRA = "packageName";
    private static final String BASE_URL = "https://media.vendor.example/media/videos";

    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;

    @BindView(R.id.playIV)
    ImageView playIV;

    @BindView(R.id.lblVideoHeading)
    TextView lblVideoHeading;

    @BindView(R.id.rvAvailableVideos)
    RecyclerView rvAvailableVideos;

    @BindView(R.id.videoView)
    VideoView videoView;

    static {
        videoFileMap.put(ClearAppOption.nav, new String[]{"Page Setup:ClearNAV_PAGE_SETUP_Tutorial.mp4", "Theme Icons:ClearNAV_THEMES_ICONS_Tutorial.mp4", "Icon Pack:ClearICONPACK_Tutorial.mp4", "Drag and Drop:ClearDRAGNDROP_Tutorial.mp4", "Search:ClearSEARCH_Tutorial.mp4", "Wallpaper:ClearWALLPAPERS_Tutorial.mp4"});

        availableVideos.addAll(Arrays.asList(
                ClearAppOption.care,
                ClearAppOption.nav,
                ClearAppOption.id,
                ClearAppOption.kids,
                ClearAppOption.med,
                ClearAppOption.news,
                ClearAppOption.scan,
                ClearAppOption.web
        ));
    }

    // Static, so callers can check for videos without creating the activity.
    public static boolean hasVideoAvailable(ClearAppOption option) {
        return availableVideos.contains(option);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_videos);
        ButterKnife.bind(this);

        toolbar();

        displayHideTitle();
        toolbarTitle.setText(getString(R.string.videoTitleText));

        MediaController mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        mediaController.setAnchorView(videoView);

        // When the icon is visible and a URI is set, playback starts; otherwise a set URI is
        // stopped. play hides the icon and stop shows it again.
        playIV.setOnClickListener(v -> {
            if (playIV.getVisibility() == View.VISIBLE && hasUri) {
                play();
            } else {
                if (hasUri) {
                    stop();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Update the videos depending on the invocation state.
        setupProductVideos();
    }

    // Runs on every onResume, so the list and heading are rebuilt each time the activity returns.
    // valueOf throws IllegalArgumentException unless the extra exactly matches a constant name.
    private void setupProductVideos() {
        // If the user invoked this activity with a packageName, request playing of that video.
        String packageName = getIntent().getStringExtra(PRODUCT_NAME_EXTRA);
        if (packageName != null) {
            option = ClearAppOption.valueOf(packageName);

            // Setup the heading and load the video.
            String product = String.format("Clear%s", packageName.toUpperCase(Locale.ROOT));
            // For the extra "nav", product becomes "ClearNAV" and is inserted into the
            // videoHeading format.
            String headingText = String.format(getString(R.string.videoHeading), product);
            lblVideoHeading.setText(headingText);
            rebindVideoAdapter();
        } else {
            lblVideoHeading.setText(R.string.videoNoProduct);
        }
    }

    private void play() {
        videoView.start();
        playIV.setVisibility(View.GONE);
    }

    private void stop() {
        videoView.stopPlayback();
        playIV.setVisibility(View.VISIBLE);
    }

    // Public entry point that marks a URI as present and starts playback at once, hiding the play
    // icon.
    public void setVideoUri(Uri uri) {
        hasUri = true;
        videoView.setVideoURI(uri);
        play();
    }

    private Uri getVideoUri() {
        // Default file name built from the option. For example, med gives BASE_URL +
        // "/ClearMED_Tutorial.mp4".
        return Uri.parse(String.format("%s/Clear%s_Tutorial.mp4", BASE_URL, option.name().toUpperCase(Locale.ROOT)));
    }

    private Uri getVideoUri(String fileName) {
        // The file name is appended as given, without encoding.
        return Uri.parse(String.format("%s/%s", BASE_URL, fileName));
    }

    private void rebindVideoAdapter() {
        List<IntroVideoModel> videos = new ArrayList<>();
        if (videoFileMap.containsKey(option)) {
            String[] videoNames = videoFileMap.get(option);
            if (videoNames != null) {
                for (String video : videoNames) {
                    // "Page Setup:ClearNAV_PAGE_SETUP_Tutorial.mp4" splits into label "Page Setup"
                    // and the file name. An entry without a colon throws
                    // ArrayIndexOutOfBoundsException on index 1.
                    String[] nameFilePair = video.split(":");
                    String videoName = nameFilePair[0];
                    String fileName = nameFilePair[1];
                    videos.add(new IntroVideoModel(videoName, getVideoUri(fileName), option));
                }
            }
        } else {
            // Fallback entry uses the same heading text as the screen title, with the option's
            // default URI.
            String product = String.format("Clear%s", option.name().toUpperCase(Locale.ROOT));
            String headingText = String.format(getString(R.string.videoHeading), product);
            videos.add(new IntroVideoModel(headingText, getVideoUri(), option));
        }

        // A new layout manager and adapter are created on each rebind, replacing whatever the
        // RecyclerView held before.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvAvailableVideos.setLayoutManager(mLayoutManager);
        rvAvailableVideos.setItemAnimator(new DefaultItemAnimator());
        IntroVideoAdapter mAdapter = new IntroVideoAdapter(this, videos);
        rvAvailableVideos.setAdapter(mAdapter);
    }
}
