/*
 * Plays one video from a URL given in the starting Intent in a full-screen ExoPlayer view, with a
 * banner ad in the bottom bar and an interstitial requested at startup. onCreate reads the extras,
 * including an optional resume window and position, then wires the controller and button
 * listeners. The player is built by preparePlayer and saved and released by savePlayerState at the
 * lifecycle points chosen in onStart, onResume, onPause and onStop. seekPosition, currentWindow
 * and playWhenReady carry playback state across those rebuilds and back to the caller through
 * finishWithResult, and every view lookup goes through findCachedView.
 */
package com.ps.storiesApp.ui.status.videos;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ps.storiesApp.R;
import com.ps.storiesApp.utils.BaseAdActivity;
import com.ps.storiesApp.utils.common.AndroidUtilsKt;
import com.ps.storiesApp.utils.views.CustomTextView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.util.Util;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.HashMap;

public final class VideoStreamActivity extends BaseAdActivity {

    /**
     * Starts true so the first build plays at once; savePlayerState replaces it with the player's
     * flag, so a video paused before the player is released stays paused when rebuilt.
     */
    private boolean playWhenReady = true;
    /**
     * -1 means no resume point: preparePlayer seeks only for other values, and the CURRENT_WINDOW
     * extra defaults to -1 for the same reason.
     */
    private int currentWindow = -1;
    private long seekPosition;
    private String downloadUrl;
    /**
     * Video size from the WIDTH and HEIGHT extras, both 0 when absent; used only to decide whether
     * the video is landscape.
     */
    private int videoWidth;
    private int videoHeight;

    @Override
    public View getAdView() {
        return null;
    }


    private void readIntentExtras() {
        getIntent().getStringExtra("TITLE");
        downloadUrl = getIntent().getStringExtra("DOWNLOAD_URL");
        videoWidth = getIntent().getIntExtra("WIDTH", 0);
        videoHeight = getIntent().getIntExtra("HEIGHT", 0);
        seekPosition = getIntent().getLongExtra("SEEK_TO", 0);
        currentWindow = getIntent().getIntExtra("CURRENT_WINDOW", -1);

        // The exit button starts hidden; only for landscape videos does setControlsVisibility
        // bring it back with the controller.
        findCachedView(R.id.ivFullScreenExit).setVisibility(View.GONE);

        loadBannerAd((RelativeLayout) findCachedView(R.id.viewBottomBar));
        // Requested early so playerListener can show it once getInterstitialLoaded reports true.
        loadInterstitialAd("VideoStreamActivity", false, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ps.storiesApp.R.layout.activity_stream_video);

        // Runs after setContentView because it looks up views in that layout.
        readIntentExtras();

        setUpListeners();

        onSetupComplete();
    }

    private void setUpListeners() {
        // show or hide the title and the landscape controls together with the player controller
        ((PlayerView) findCachedView(R.id.videoView)).setControllerVisibilityListener(visibility -> setControlsVisibility(visibility));

        findCachedView(R.id.ivFullScreenExit).setOnClickListener(v -> finishWithResult(false));

        View ivRotate = findCachedView(R.id.ivRotate);
        if (ivRotate != null) {
            ivRotate.setOnClickListener(v -> {
                // From Surface.ROTATION_0 the screen is forced to landscape; from any other
                // rotation it is forced to portrait.
                int requestedOrientation = AndroidUtilsKt.getOrientation(this) == Surface.ROTATION_0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                setRequestedOrientation(requestedOrientation);
            });
        }
    }

    private void onSetupComplete() {
    }

    private void setControlsVisibility(int visibility) {
        ((CustomTextView) findCachedView(R.id.tvVideoTitle)).setVisibility(visibility);

        // The title follows the controller for every video, but the exit and rotate buttons follow
        // it only when width is greater than height, e.g. 1280 by 720; for 720 by 1280 or an
        // unknown 0 by 0 they keep their current visibility.
        if (videoWidth > videoHeight) {
            findCachedView(R.id.ivFullScreenExit).setVisibility(visibility);
            View ivRotate = findCachedView(R.id.ivRotate);
            if (ivRotate != null) {
                ivRotate.setVisibility(visibility);
            }
        }
    }

    @SuppressLint("InlinedApi")
    private void hideSystemUi() {
        PlayerView videoView = (PlayerView) findCachedView(R.id.videoView);
        if (videoView != null) {
            // Hides the status bar and dims the other system bars while laying the view out full
            // screen; onResume calls this each time the activity comes back.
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
        // The player is built in onStart when Util.SDK_INT > 23 and in onResume otherwise. onStop and
        // onPause save the state under the same test, so each branch builds and saves once per
        // cycle. Change both sides together.
        if (Util.SDK_INT > 23) {
            preparePlayer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();
        if (Util.SDK_INT <= 23) {
            preparePlayer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            savePlayerState();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            savePlayerState();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (findCachedView(R.id.videoView) != null && ((PlayerView) findCachedView(R.id.videoView)).getPlayer() != null) {
            ((PlayerView) findCachedView(R.id.videoView)).getPlayer().release();
        }
    }

    private void finishWithResult(boolean back) {
        Intent data = new Intent();
        if (!back) {
            // Only the exit button passes false: the current position, clamped at 0, and the
            // window go back as SEEK_TO and CURRENT_WINDOW, and with no player both fall back to
            // 0.
            seekPosition = Math.max(0, ((PlayerView) findCachedView(R.id.videoView)).getPlayer() != null ? ((PlayerView) findCachedView(R.id.videoView)).getPlayer().getCurrentPosition() : 0);
            currentWindow = ((PlayerView) findCachedView(R.id.videoView)).getPlayer() != null ? ((PlayerView) findCachedView(R.id.videoView)).getPlayer().getCurrentWindowIndex() : 0;
            data.putExtra("SEEK_TO", seekPosition);
            data.putExtra("CURRENT_WINDOW", currentWindow);
        }

        // RESULT_OK is set in both cases, so the caller tells a finished video from an exit only
        // by whether the extras are present.
        setResult(RESULT_OK, data);
        onBackPressed();
    }

    private void preparePlayer() {
        Uri videoUrl = Uri.parse(downloadUrl);

        final MediaItem mediaItem = buildMediaItem(videoUrl);

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);
        DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.buildUponParameters();
        // Caps the selected video tracks at standard definition.
        parametersBuilder.setMaxVideoSizeSd();
        trackSelector.setParameters(parametersBuilder);
        SimpleExoPlayer.Builder playerBuilder = new SimpleExoPlayer.Builder(this);
        playerBuilder.setTrackSelector(trackSelector);
        ((PlayerView) findCachedView(R.id.videoView)).setPlayer(playerBuilder.build());
        ((PlayerView) findCachedView(R.id.videoView)).setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        // For example, opened without CURRENT_WINDOW the value is -1 and playback starts at the
        // beginning; after savePlayerState it holds the saved window, so a rebuild seeks back to
        // that window and seekPosition.
        Boolean haveResumePosition = currentWindow != -1;

        if (haveResumePosition) {
            Player resumePlayer = ((PlayerView) findCachedView(R.id.videoView)).getPlayer();
            if (resumePlayer != null) {
                resumePlayer.seekTo(currentWindow, seekPosition);
            }
        }

        // The resume seek above is issued before the media item is set here, which keeps its
        // position.
        Player player = ((PlayerView) findCachedView(R.id.videoView)).getPlayer();
        if (player != null) {
            player.setMediaItem(mediaItem, false);
            // Restores the flag saved by savePlayerState, so the rebuilt player plays or stays
            // paused as before.
            player.setPlayWhenReady(playWhenReady);
            player.prepare();
            player.addListener(playerListener);
        }
    }

    /**
     * Only onPlaybackStateChanged is overridden; every other callback falls through to PlayerEventAdapter.
     */
    private final PlayerEventAdapter playerListener = new PlayerEventAdapter() {

        // The screen stays on only while buffering or ready and the activity's playWhenReady field
        // is true; that field changes only in savePlayerState, not when the controller pauses.
        @Override
        public void onPlaybackStateChanged(int state) {

            ((PlayerView) findCachedView(R.id.videoView)).setKeepScreenOn(state != Player.STATE_IDLE
                    && state != Player.STATE_ENDED && playWhenReady);

            // The end closes the screen without returning a position, so the caller keeps its own.
            if (state == Player.STATE_ENDED) {
                finishWithResult(true);
            } else if (state == Player.STATE_READY && !playWhenReady && getInterstitialLoaded()) {
                showInterstitialAd("VideoStreamActivity", new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean bool) {
                        onInterstitialResult(bool);
                        return Unit.INSTANCE;
                    }

                    public final void onInterstitialResult(boolean shown) {
                        // When the ad was not shown a new one is requested, so a later
                        // ready-while-paused event can try again.
                        if (!shown) {
                            loadInterstitialAd("VideoStreamActivity", false, null);
                        }
                    }
                });
            }
        }
    };

    private MediaItem buildMediaItem(Uri uri) {
        MediaItem.Builder builder = new MediaItem.Builder();
        builder.setUri(uri);
        return builder.build();
    }

    /**
     * Captures position, window and playWhenReady before calling release(), so the next preparePlayer
     * can restore them. Does nothing when there is no view or no player.
     */
    private void savePlayerState() {
        if (((PlayerView) findCachedView(R.id.videoView)) != null && ((PlayerView) findCachedView(R.id.videoView)).getPlayer() != null) {
            seekPosition = Math.max(0, ((PlayerView) findCachedView(R.id.videoView)).getPlayer() != null ? ((PlayerView) findCachedView(R.id.videoView)).getPlayer().getCurrentPosition() : 0);
            currentWindow = ((PlayerView) findCachedView(R.id.videoView)).getPlayer() != null ? ((PlayerView) findCachedView(R.id.videoView)).getPlayer().getCurrentWindowIndex() : 0;
            playWhenReady = ((PlayerView) findCachedView(R.id.videoView)).getPlayer() != null ? ((PlayerView) findCachedView(R.id.videoView)).getPlayer().getPlayWhenReady() : false;
            ((PlayerView) findCachedView(R.id.videoView)).getPlayer().release();
        }
    }

    /**
     * Memoizes findViewById per id in a lazily created map. A null result is stored, but since
     * null counts as a miss the id is looked up again on the next call.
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
