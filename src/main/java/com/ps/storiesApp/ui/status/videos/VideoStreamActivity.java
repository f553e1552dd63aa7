package com.ps.storiesApp.ui.status.videos;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.ui.PlayerView;
import com.ps.storiesApp.ViewIds;
import com.ps.storiesApp.utils.BaseAdActivity;
import com.ps.storiesApp.utils.AndroidUtilsKt;
import com.ps.storiesApp.utils.views.CustomTextView;

import e.b.b.b.l1;
import e.b.b.b.l2.f_2;
import e.b.b.b.m2.n0;
import e.b.b.b.v1;
import e.b.b.b.z0;

import h.t;
import h.z.c.l;

import java.util.HashMap;

/**
 * Full-screen player for one video URL passed in the intent; on exit it can return the playback
 * position so the caller can continue from there.
 */
public final class VideoStreamActivity extends BaseAdActivity {

    private boolean playWhenReady = true;
    /**
     * -1 means there is no resume position, and preparePlayer then starts from the beginning.
     */
    private int currentWindow = -1;
    private long seekPosition;
    private String downloadUrl;
    private int videoWidth;
    private int videoHeight;

    @Override
    public View getAdView() {
        // Returns null: this screen has no ad view of its own.
        return null;
    }


    private void readIntentExtras() {
        getIntent().getStringExtra("TITLE");
        downloadUrl = getIntent().getStringExtra("DOWNLOAD_URL");
        videoWidth = getIntent().getIntExtra("WIDTH", 0);
        videoHeight = getIntent().getIntExtra("HEIGHT", 0);
        seekPosition = getIntent().getLongExtra("SEEK_TO", 0);
        // A missing extra gives -1, so the video starts from the beginning.
        currentWindow = getIntent().getIntExtra("CURRENT_WINDOW", -1);

        // The exit button starts hidden. setControlsVisibility shows it again only for videos
        // wider than they are tall.
        findCachedView(ViewIds.ivFullScreenExit).setVisibility(View.GONE);

        loadBannerAd((RelativeLayout) findCachedView(ViewIds.viewBottomBar));
        BaseAdActivity.loadInterstitialAdDefaults(this, "VideoStreamActivity", false, null, 6, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ps.storiesApp.R.layout.activity_stream_video);

        readIntentExtras();

        setUpListeners();

        onSetupComplete();
    }

    private void setUpListeners() {
        // show or hide the title and the landscape controls together with the player controller
        ((PlayerView) findCachedView(ViewIds.videoView)).setControllerVisibilityListener(visibility -> setControlsVisibility(visibility));

        findCachedView(ViewIds.ivFullScreenExit).setOnClickListener(v -> finishWithResult(false));

        View ivRotate = findCachedView(ViewIds.ivRotate);
        if (ivRotate != null) {
            ivRotate.setOnClickListener(v -> {
                // Toggles the orientation: at display rotation 0 it requests landscape, at any
                // other rotation it requests portrait.
                int requestedOrientation = AndroidUtilsKt.getDisplayRotation(this) == Surface.ROTATION_0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                setRequestedOrientation(requestedOrientation);
            });
        }
    }

    private void onSetupComplete() {
    }

    private void setControlsVisibility(int visibility) {
        ((CustomTextView) findCachedView(ViewIds.tvVideoTitle)).setVisibility(visibility);

        // With missing size extras both values are 0, so the exit and rotate buttons stay hidden.
        if (videoWidth > videoHeight) {
            findCachedView(ViewIds.ivFullScreenExit).setVisibility(visibility);
            View ivRotate = findCachedView(ViewIds.ivRotate);
            if (ivRotate != null) {
                ivRotate.setVisibility(visibility);
            }
        }
    }

    @SuppressLint("InlinedApi")
    private void hideSystemUi() {
        PlayerView videoView = (PlayerView) findCachedView(ViewIds.videoView);
        if (videoView != null) {
            videoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The player is built in onStart when n0.a > 23 and in onResume otherwise. onStop and
        // onPause save the state under the same test, so each branch builds and saves once per
        // cycle. Change both sides together.
        if (n0.a > 23) {
            preparePlayer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();
        if (n0.a <= 23) {
            preparePlayer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (n0.a <= 23) {
            savePlayerState();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (n0.a > 23) {
            savePlayerState();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (findCachedView(ViewIds.videoView) != null && ((PlayerView) findCachedView(ViewIds.videoView)).getPlayer() != null) {
            ((PlayerView) findCachedView(ViewIds.videoView)).getPlayer().a();
        }
    }

    /**
     * With back false, the current position and window go back as SEEK_TO and CURRENT_WINDOW. With
     * back true, the result has no extras. The result code is RESULT_OK in both cases.
     */
    private void finishWithResult(boolean back) {
        Intent data = new Intent();
        if (!back) {
            // Negative values are clamped to 0, and a missing player gives 0.
            seekPosition = Math.max(0, ((PlayerView) findCachedView(ViewIds.videoView)).getPlayer() != null ? ((PlayerView) findCachedView(ViewIds.videoView)).getPlayer().k() : 0);
            currentWindow = ((PlayerView) findCachedView(ViewIds.videoView)).getPlayer() != null ? ((PlayerView) findCachedView(ViewIds.videoView)).getPlayer().V() : 0;
            data.putExtra("SEEK_TO", seekPosition);
            data.putExtra("CURRENT_WINDOW", currentWindow);
        }

        setResult(RESULT_OK, data);
        onBackPressed();
    }

    /**
     * Builds a new player on every call, using the position, window and playWhenReady saved by
     * savePlayerState.
     */
    private void preparePlayer() {
        Uri videoUrl = Uri.parse(downloadUrl);

        final z0 mediaItem = buildMediaItem(videoUrl);

        f_2 trackSelector = new f_2(this);
        f_2.e_2 parametersBuilder = trackSelector.l();
        parametersBuilder.h();
        trackSelector.K(parametersBuilder);
        v1.b playerBuilder = new v1.b(this);
        playerBuilder.x(trackSelector);
        ((PlayerView) findCachedView(ViewIds.videoView)).setPlayer(playerBuilder.w());
        ((PlayerView) findCachedView(ViewIds.videoView)).setResizeMode(0);
        // Any window other than the -1 sentinel counts as a saved position, even window 0 at
        // position 0.
        Boolean haveResumePosition = currentWindow != -1;

        if (haveResumePosition) {
            l1 resumePlayer = ((PlayerView) findCachedView(ViewIds.videoView)).getPlayer();
            if (resumePlayer != null) {
                resumePlayer.m(currentWindow, seekPosition);
            }
        }

        // The resume seek above is issued before the media item is set here.
        l1 player = ((PlayerView) findCachedView(ViewIds.videoView)).getPlayer();
        if (player != null) {
            player.o(mediaItem);
            player.h(playWhenReady);
            player.f();
            player.F(playerListener);
        }
    }

    /**
     * Only F is overridden; every other callback falls through to PlayerEventAdapter.
     */
    private final PlayerEventAdapter playerListener = new PlayerEventAdapter() {

        @Override
        public void F(int state) {

            ((PlayerView) findCachedView(ViewIds.videoView)).setKeepScreenOn(state != 1
                    && state != 4 && playWhenReady);

            // State 4 closes the screen without returning a position, so the caller keeps its own.
            if (state == 4) {
                finishWithResult(true);
            } else if (state == 3 && !playWhenReady && getInterstitialLoaded()) {
                showInterstitialAd("VideoStreamActivity", new l<Boolean, t>() {
                    @Override
                    public t a(Boolean bool) {
                        onInterstitialResult(bool);
                        return t.a;
                    }

                    public final void onInterstitialResult(boolean shown) {
                        // If the ad was not shown, another one is loaded so a later state change
                        // can try again.
                        if (!shown) {
                            loadInterstitialAdDefaults(VideoStreamActivity.this, "VideoStreamActivity", false, null, 6, null);
                        }
                    }
                });
            }
        }
    };

    private z0 buildMediaItem(Uri uri) {
        z0.c_2 builder = new z0.c_2();
        builder.t(uri);
        return builder.a();
    }

    /**
     * Captures position, window and playWhenReady before calling a(), so the next preparePlayer
     * can restore them. Does nothing when there is no view or no player.
     */
    private void savePlayerState() {
        if (((PlayerView) findCachedView(ViewIds.videoView)) != null && ((PlayerView) findCachedView(ViewIds.videoView)).getPlayer() != null) {
            seekPosition = Math.max(0, ((PlayerView) findCachedView(ViewIds.videoView)).getPlayer() != null ? ((PlayerView) findCachedView(ViewIds.videoView)).getPlayer().k() : 0);
            currentWindow = ((PlayerView) findCachedView(ViewIds.videoView)).getPlayer() != null ? ((PlayerView) findCachedView(ViewIds.videoView)).getPlayer().V() : 0;
            playWhenReady = ((PlayerView) findCachedView(ViewIds.videoView)).getPlayer() != null ? ((PlayerView) findCachedView(ViewIds.videoView)).getPlayer().p() : false;
            ((PlayerView) findCachedView(ViewIds.videoView)).getPlayer().a();
        }
    }

    /**
     * Caches view lookups by id, creating the map on first use. A null lookup is cached as null,
     * so a missing id is searched again on every call.
     */
    public View findCachedView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            viewCache.put(i, view);
        }
        return view;
    }

    private HashMap viewCache;
}
