/*
 * Plays a playlist that arrives as JSON in the launching intent. onCreate parses each entry into
 * mediaList, builds one media source per entry from its source type code, and chains them in a
 * ConcatenatingMediaSource. It then hands that to an ExoPlayer shown in a StyledPlayerView. One
 * onClick switch handles the custom controls, while the scaling button flips between two listener
 * objects that install each other. Pinch gestures go to ScaleListener and change zoomScale and the
 * scale of zoomLayout, but only while lockState is 2; applyScaleMode computes zoomScale for fill
 * mode. Several exit paths release the player, and most also set the field to null.
 */
package com.prilalia.player;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import app.player.ui.NamedValue;
import app.player.ui.PlaybackErrorListener;
import app.player.ui.PlayerInfo;
import app.player.ui.PlayerStateListener;
import app.player.ui.TitleUpdateListener;
import app.player.ui.TouchForwardingListener;
import playback.VideoItem;

import base.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PlaylistBottomSheet.VideoClickListener so the playlist sheet opened from the album
 * button can report the chosen entry back through onItemClick.
 */
public class PlayerActivity extends BaseActivity implements View.OnClickListener, PlaylistBottomSheet.VideoClickListener
{
    /**
     * Built from the same JSON string as mediaList; the notifications button opens its linkUrl.
     */
    public PlayerInfo playerInfo;
    /**
     * Filled in onCreate in JSON order, and the sources are appended in the same loop order. A
     * position here therefore matches the same item index in the player.
     */
    public ArrayList<VideoItem> mediaList = new ArrayList<>();
    public ConcatenatingMediaSource concatenatingMediaSource;
    public StyledPlayerView playerView;
    public ExoPlayer player;
    /**
     * Kept by hand: onItemClick and the next and previous buttons change it, and
     * applyScreenOrientation reads it to pick the entry whose size decides orientation.
     */
    public int currentIndex = 0;
    
    /**
     * zoomLayout is the view whose X and Y scale carry the zoom; zoomContainer holds
     * zoomPercentage and is shown only during a pinch.
     */
    public RelativeLayout zoomLayout;
    public RelativeLayout zoomContainer;
    public TextView zoomPercentage;
    public ScaleGestureDetector scaleGestureDetector;
    /**
     * 1.0 means unzoomed; pinch zoom keeps it within 1.0 to 6.0, while applyScaleMode sets it to
     * the fill factor or back to 1.0.
     */
    public float zoomScale = 1.0f;
    public final ArrayList<NamedValue> iconList = new ArrayList<>();
    public IconAdapter iconAdapter;
    public RecyclerView iconRecyclerView;
    public View nightModeView;
    public float previousScale;
    public boolean isMenuExpanded = false;
    public float playbackSpeed = 1.0f;
    public PlaybackParameters playbackParameters;
    
    public static final int DEFAULT_MODE = 0;
    // 1 = controls locked, 2 = controls unlocked (zoom allowed)
    public int lockState = 2;
    // 1 = scale video to fill the screen, 2 = fit video
    public int scaleMode;
    
    public ImageView nextButton, prevButton, playButton, pauseButton, albumButton, lockButton, unlockButton, scalingButton, notificationsButton, closeButton;
    public RelativeLayout rootLayout;
    public TextView videoTitle;

    public boolean isFullscreen = false;

    /**
     * Both listeners serve the single scaling button. Each one, when clicked, swaps in the other,
     * so the button alternates between fill and fit.
     */
    public FitClickListener fitClickListener = new FitClickListener();
    public FullscreenClickListener fullscreenClickListener = new FullscreenClickListener();
    /**
     * Its visibility decides what the back button does in onBackPressed.
     */
    public FrameLayout eqFrame;

    // Stops the current playback and jumps to the selected playlist item
    @Override
    public final void onItemClick(final int i) {
        // stop leaves the player idle, so prepare must follow for the new item to load.
        // C.TIME_UNSET starts the item at its default position, and i is an index into mediaList,
        // which matches the playlist order.
        this.player.stop();
        this.currentIndex = i;
        this.player.seekTo(this.currentIndex, C.TIME_UNSET);
        this.player.prepare();
    }

    @Override
    public final void onBackPressed() {
        // Looked up before the checks but only used when the panel is not GONE.
        final Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.eqFrame);
        // With the panel gone, back runs the default handling and then exitApp.
        if (this.eqFrame.getVisibility() == View.GONE) {
            super.onBackPressed();
            this.exitApp();
            return;
        }
        // Close the equalizer panel first if its fragment is visible: added, not hidden, and with
        // its view attached to a window and VISIBLE. Then the first back press only hides the panel.
        if (fragment.isVisible() && this.eqFrame.getVisibility() == View.VISIBLE) {
            this.eqFrame.setVisibility(View.GONE);
            return;
        }
        // Reached when the panel is not GONE but the fragment check failed, for example when the
        // frame is INVISIBLE: the player is released and the activity exits.
        if (this.player != null) {
            this.player.release();
        }
        this.exitApp();
        super.onBackPressed();
    }
    
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(final View view) {
        // Ids not listed below fall through and do nothing.
        switch (view.getId()) {
            case R.id.album: {
                // The sheet gets the same mediaList, so the index it reports to onItemClick is a
                // playlist index.
                final PlaylistBottomSheet bottomSheet = new PlaylistBottomSheet(this.mediaList);
                bottomSheet.setStyle(DialogFragment.STYLE_NORMAL, R.style.StyleBottomSheetDialogFragment);
                bottomSheet.show(this.getSupportFragmentManager(), bottomSheet.getTag());
                return;
            }
            case R.id.exo_next: {
                try {
                    // getNextMediaItemIndex returns C.INDEX_UNSET on the last item with repeat
                    // off. In that case no seek happens and only prepare runs.
                    ++this.currentIndex;
                    final int nextIndex = this.player.getNextMediaItemIndex();
                    if (nextIndex != C.INDEX_UNSET) {
                        this.player.seekToDefaultPosition(nextIndex);
                    }
                    this.player.prepare();
                    return;
                }
                catch (Exception ex) {
                    Toast.makeText(this, "unknown error.", Toast.LENGTH_SHORT).show();
                    this.currentIndex = 0;
                    this.player.setPlayWhenReady(true);
                    return;
                }
            }
            case R.id.exo_prev: {
                try {
                    // currentIndex stops at 0. seekToPrevious may restart the current item instead
                    // of moving back once playback is past the start, so the two can differ.
                    if (this.currentIndex != 0) {
                        --this.currentIndex;
                    }
                    this.player.seekToPrevious();
                    this.player.prepare();
                    return;
                }
                catch (Exception ex) {
                    this.currentIndex = 0;
                    this.player.setPlayWhenReady(true);
                    return;
                }
            }
            case R.id.exo_pause: {
                try {
                    // Acts only when the pause button is showing and the player is playing. It
                    // swaps visibility and enabled state so just one of play and pause is active.
                    if (this.pauseButton.getVisibility() != View.VISIBLE || !this.player.isPlaying()) {
                        return;
                    }
                    this.playButton.setVisibility(View.VISIBLE);
                    this.playButton.setEnabled(true);
                    this.pauseButton.setVisibility(View.GONE);
                    this.pauseButton.setEnabled(false);
                    this.player.setPlayWhenReady(false);
                    return;
                }
                catch (Exception ex2) {
                    ex2.printStackTrace();
                    return;
                }
            }
            case R.id.exo_play: {
                try {
                    // Mirror of the pause case: only when the play button is showing and the
                    // player is not playing.
                    if (this.playButton.getVisibility() != View.VISIBLE || this.player.isPlaying()) {
                        return;
                    }
                    this.pauseButton.setVisibility(View.VISIBLE);
                    this.pauseButton.setEnabled(true);
                    this.playButton.setVisibility(View.GONE);
                    this.playButton.setEnabled(false);
                    this.player.setPlayWhenReady(true);
                    return;
                }
                catch (Exception ex2) {
                    ex2.printStackTrace();
                    return;
                }
            }
            // Clicking the lock view unlocks: lockState 2 allows zooming, the control layout
            // returns and the lock view hides.
            case R.id.lock: {
                this.lockState = 2;
                this.rootLayout.setVisibility(View.VISIBLE);
                this.lockButton.setVisibility(View.INVISIBLE);
                return;
            }
            case R.id.unlock: {
                // Clicking unlock locks: lockState 1 blocks zoom, and the control layout is
                // hidden, leaving the lock view as the way back.
                this.lockState = 1;
                this.rootLayout.setVisibility(View.INVISIBLE);
                this.lockButton.setVisibility(View.VISIBLE);
                return;
            }
            case R.id.close: {
                if (this.player != null) {
                    // The view is detached before release so it never holds a released player.
                    // Nulling the field makes exitApp's check skip a second release.
                    this.playerView.setPlayer(null);
                    this.player.release();
                    this.player = null;
                }
                this.exitApp();
                return;
            }
            case R.id.notifications: {
                // The link opens in whichever app handles ACTION_VIEW, started before the process
                // ends. finishAffinity closes this task's activities, and System.exit(0) then
                // stops the process.
                this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.playerInfo.linkUrl)));
                if (this.player != null) {
                    this.playerView.setPlayer(null);
                    this.player.release();
                    this.player = null;
                }
                this.finishAffinity();
                System.runFinalization();
                System.exit(0);
                return;
            }
        }
    }
    
    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final Window window = this.getWindow();
            if (window != null) {
                final WindowManager.LayoutParams attributes = window.getAttributes();
                // Lets the video draw into the display cutout area on API 28 and above.
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }
        // Immersive full screen with the navigation hidden, so the video uses the whole screen.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        // mediaList is still empty here, so get(0) throws IndexOutOfBoundsException, which
        // applyScreenOrientation catches and logs. The call at the end of parsing is the one that
        // sets orientation from data.
        this.applyScreenOrientation();
        this.setContentView(R.layout.activity_player);
        this.videoTitle = findViewById(R.id.video_title);
        this.nextButton = this.findViewById(R.id.exo_next);
        this.prevButton = this.findViewById(R.id.exo_prev);
        this.playButton = this.findViewById(R.id.exo_play);
        this.pauseButton = this.findViewById(R.id.exo_pause);
        this.albumButton = this.findViewById(R.id.album);
        this.lockButton = this.findViewById(R.id.lock);
        this.unlockButton = this.findViewById(R.id.unlock);
        this.scalingButton = this.findViewById(R.id.scaling);
        this.rootLayout = this.findViewById(R.id.root_layout);
        this.nightModeView = this.findViewById(R.id.night_mode);
        this.notificationsButton = this.findViewById(R.id.notifications);
        this.closeButton = this.findViewById(R.id.close);
        this.iconRecyclerView = this.findViewById(R.id.recyclerview_icon);
        this.zoomLayout = this.findViewById(R.id.zoom_layout);
        this.zoomPercentage = this.findViewById(R.id.zoom_percentage);
        this.zoomContainer = this.findViewById(R.id.zoom_container);
        // The detector reports pinches to ScaleListener once touch events reach its onTouchEvent.
        this.scaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener());
        this.eqFrame = findViewById(R.id.eqFrame);
        this.nextButton.setOnClickListener(this);
        this.prevButton.setOnClickListener(this);
        this.playButton.setOnClickListener(this);
        this.pauseButton.setOnClickListener(this);
        this.albumButton.setOnClickListener(this);
        this.lockButton.setOnClickListener(this);
        this.unlockButton.setOnClickListener(this);
        this.notificationsButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        // Starts with fitClickListener to match scaleMode 1, which is set later in this method.
        this.scalingButton.setOnClickListener(this.fitClickListener);
        this.iconList.add(new NamedValue(R.drawable.ic_right));
        this.iconList.add(new NamedValue(R.drawable.ic_volume_on));
        this.iconAdapter = new IconAdapter(this.iconList, this);
        // The third argument is reverseLayout, so the horizontal icon row is laid out from the end
        // instead of the start.
        this.iconRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        this.iconRecyclerView.setAdapter(this.iconAdapter);
        this.iconAdapter.notifyDataSetChanged();
        this.iconAdapter.listener = new IconClickTarget(this, 6);
        // A JSONException stops parsing at the failing entry. Entries added before it stay in
        // mediaList, and later ones are skipped.
        final String json = this.getIntent().getStringExtra("JSON_DATA");
        try {
            final JSONObject jsonObject = new JSONObject(json);
            this.playerInfo = new PlayerInfo(json);
            final JSONArray jsonArray = jsonObject.getJSONArray("MEDIA_LIST");
            for (int i = 0, length = jsonArray.length(); i < length; ++i) {
                final JSONObject item = jsonArray.getJSONObject(i);
                final String title = item.getString("MEDIA_TITLE");
                // MEDIA_DESCRIPTION may be absent or null. The other discarded getString calls
                // still throw JSONException when their key is missing, so those keys are required
                // for an entry to be accepted.
                if (!item.isNull("MEDIA_DESCRIPTION")) {
                    item.getString("MEDIA_DESCRIPTION");
                }
                final String typeCode = item.getString("MEDIA_SOURCE_TYPE_CODE");
                // Every backslash is removed, so an escaped path such as a\/b.mp4 becomes a/b.mp4.
                final String sourceUri = item.getString("MEDIA_SOURCE_URI").replace("\\", "");
                item.getString("MEDIA_SIZE");
                final String duration = item.getString("MEDIA_DURATION");
                final String height = item.getString("MEDIA_HEIGHT");
                final String width = item.getString("MEDIA_WIDTH");
                item.getString("MEDIA_CREATED_DATE");
                final String thumbnailUri = item.getString("THUMB_SOURCE_URI");
                item.getString("THUMB_WIDTH");
                item.getString("THUMB_HEIGHT");
                this.mediaList.add(new VideoItem(title, typeCode, sourceUri, duration, height, width, thumbnailUri));
            }
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        // One HTTP data source factory serves every item source in the loop below.
        final DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory();
        this.concatenatingMediaSource = new ConcatenatingMediaSource();
        MediaSource itemSource = null;
        // The source type code picks the media source class: TP0101 progressive, TP0102 DASH,
        // TP0103 HLS, TP0104 SmoothStreaming; any other code leaves it to the URI.
        for (int i = 0; i < this.mediaList.size(); ++i) {
            final String typeCode = this.mediaList.get(i).sourceType;
            final Uri uri = Uri.parse(this.mediaList.get(i).sourceUri);
            switch (typeCode) {
                case "TP0104": {
                    final SsMediaSource.Factory factory = new SsMediaSource.Factory(dataSourceFactory);
                    final MediaItem mediaItem = MediaItem.fromUri(uri);
                    itemSource = factory.createMediaSource(mediaItem);
                    break;
                }
                case "TP0103": {
                    final HlsMediaSource.Factory factory = new HlsMediaSource.Factory(dataSourceFactory);
                    final MediaItem mediaItem = MediaItem.fromUri(uri);
                    itemSource = factory.createMediaSource(mediaItem);
                    break;
                }
                case "TP0102": {
                    final DashMediaSource.Factory factory = new DashMediaSource.Factory(dataSourceFactory);
                    final MediaItem mediaItem = MediaItem.fromUri(uri);
                    itemSource = factory.createMediaSource(mediaItem);
                    break;
                }
                case "TP0101": {
                    final DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                    final MediaItem mediaItem = MediaItem.fromUri(uri);
                    itemSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(mediaItem);
                    break;
                }
                default:
                    itemSource = new DefaultMediaSourceFactory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
                    break;
            }
            // Append the source at the end of the playlist
            this.concatenatingMediaSource.addMediaSource(itemSource);
        }
        // Runs now that mediaList is filled and currentIndex is 0, so the first entry's width and
        // height choose the orientation.
        this.applyScreenOrientation();
        // Fill mode is the starting mode, matching the listener first put on the scaling button.
        this.scaleMode = 1;
        this.playerView = this.findViewById(R.id.exoplayer_view);
        // true trims memory on reset; 1024 is the allocation size in bytes of each buffer segment.
        final DefaultAllocator defaultAllocator = new DefaultAllocator(true, 1024);
        // The buffer durations are min 32768 ms, max 262144 ms, and 1024 ms both before first
        // playback and after a rebuffer. -1 leaves the target byte size unset.
        final DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setAllocator(defaultAllocator).setBufferDurationsMs(32768, 262144, 1024, 1024).setTargetBufferBytes(-1).setPrioritizeTimeOverSizeThresholds(true).build();
        this.player = new ExoPlayer.Builder(this.getApplicationContext()).setLoadControl(loadControl).build();
        this.playerView.setPlayer(this.player);
        this.playerView.setKeepScreenOn(true);
        // Replace the player's playlist with the concatenated source
        this.player.setMediaSource(this.concatenatingMediaSource);
        // Starts at the first playlist item at its default position before prepare loads it.
        this.player.seekTo(0, C.TIME_UNSET);
        this.player.prepare();
        this.playerView.setOnTouchListener(new TouchForwardingListener(this, this));
        this.player.addListener(new PlaybackErrorListener(this));
        // With playWhenReady set, playback starts by itself once the first item has buffered.
        this.player.setPlayWhenReady(true);
        this.player.addListener(new PlayerStateListener(this));
        this.player.addListener(new TitleUpdateListener(this));

    }
    
    public final void exitApp() {
        // Detach, release, then null, so a later call sees null and skips a second release, before
        // the base class exit runs.
        if (this.player != null) {
            this.playerView.setPlayer(null);
            this.player.release();
            this.player = null;
        }
        super.exitApp();
    }
    
    // Landscape when the current video is wider than it is tall
    public final void applyScreenOrientation() {
        try {
            // Width and height are parsed from the item's strings. For example, 1920 by 1080 gives
            // landscape, while 1080 by 1080 gives portrait because equal sides are not wider. A
            // non-numeric value or a bad index is caught and only logged, leaving orientation
            // unchanged.
            if (Integer.parseInt(this.mediaList.get(this.currentIndex).width) > Integer.parseInt(this.mediaList.get(this.currentIndex).height)) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        catch (Exception ex) {
            Log.e("MediaMetaDataRetriever", "screenOrientation: ");
        }
    }
    
    /**
     * Only scaleMode 1 and 2 do anything; it returns at once when there is no player.
     */
    public static void applyScaleMode(final PlayerActivity playerActivity) {
        if (playerActivity.player == null) {
            return;
        }
        if (playerActivity.scaleMode == 1) {
            final Display defaultDisplay = playerActivity.getWindowManager().getDefaultDisplay();
            final Point point = new Point();
            // getRealSize gives the full display size, including areas taken by system bars.
            defaultDisplay.getRealSize(point);
            final float screenWidth = point.x;
            final float screenHeight = point.y;
            final Format format = playerActivity.player.getVideoFormat();
            if (format == null) {
                return;
            }
            final float videoWidth = format.width;
            final float videoHeight = format.height;
            // Without a video format (audio only), or with a zero side, this returns before the
            // divisions. zoomScale keeps its old value.
            if (videoWidth == 0.0f || videoHeight == 0.0f) {
                return;
            }
            // Zoom factor that fills the screen while keeping the aspect ratio
            if (screenHeight / screenWidth < videoHeight / videoWidth) {
                // scaledWidth reduces to videoWidth × screenHeight / videoHeight, the video's
                // width when fitted to screen height, so zoomScale is screenWidth / scaledWidth.
                // Example: a 2400×1080 screen and a 1920×1080 video give 0.45 < 0.5625,
                // scaledWidth 1920, and zoomScale 2400/1920 = 1.25.
                final float scaledWidth = videoWidth + (screenHeight - videoHeight) / videoHeight * videoWidth;
                playerActivity.zoomScale = (screenWidth - scaledWidth) / scaledWidth + 1.0f;
                playerActivity.zoomLayout.setScaleX(playerActivity.zoomScale);
            }
            else {
                // scaledHeight reduces to videoHeight × screenWidth / videoWidth, the video's
                // height when fitted to screen width, and zoomScale is screenHeight /
                // scaledHeight. Example: a 1080×2400 screen and a 1920×1080 video give
                // scaledHeight 607.5 and a zoomScale of about 3.95.
                final float scaledHeight = videoHeight + (screenWidth - videoWidth) / videoWidth * videoHeight;
                playerActivity.zoomScale = (screenHeight - scaledHeight) / scaledHeight + 1.0f;
                playerActivity.zoomLayout.setScaleX(playerActivity.zoomScale);
            }
            playerActivity.zoomLayout.setScaleY(playerActivity.zoomScale);
        }
        if (playerActivity.scaleMode == 2) {
            // Fit mode resets the zoom to 1.0; zoomPercentage text is not updated here.
            playerActivity.zoomScale = 1.0f;
            playerActivity.zoomLayout.setScaleX(playerActivity.zoomScale);
            playerActivity.zoomLayout.setScaleY(playerActivity.zoomScale);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onRestart() {
        // When the activity comes back after being stopped, it exits. onStop has already released
        // and nulled the player, so exitApp skips the release.
        super.onRestart();
        this.exitApp();
    }

    @Override
    public final void onStop() {
        // Releases on every stop. The field is set to null, so exitApp's null check skips a second
        // release afterwards.
        this.playerView.setPlayer(null);
        this.player.release();
        this.player = null;
        super.onStop();
    }

    @Override
    public final void onUserLeaveHint() {
        // Leaving through a user action such as going home runs the same exit path.
        super.onUserLeaveHint();
        this.exitApp();
    }

    public final class FitClickListener implements View.OnClickListener
    {
        @Override
        public final void onClick(final View view) {
            // Shows the fit icon, switches to mode 2, applies it and then hands the button to the
            // fill listener.
            PlayerActivity.this.scalingButton.setImageResource(R.drawable.fit);
            PlayerActivity.this.scaleMode = 2;
            PlayerActivity.applyScaleMode(PlayerActivity.this);
            PlayerActivity.this.scalingButton.setOnClickListener(PlayerActivity.this.fullscreenClickListener);
        }
    }

    public final class FullscreenClickListener implements View.OnClickListener
    {
        @Override
        public final void onClick(final View view) {
            // Shows the fullscreen icon, switches to fill mode 1, recomputes the zoom and then
            // hands the button back to the fit listener.
            PlayerActivity.this.scalingButton.setImageResource(R.drawable.fullscreen);
            PlayerActivity.this.scaleMode = 1;
            PlayerActivity.applyScaleMode(PlayerActivity.this);
            PlayerActivity.this.scalingButton.setOnClickListener(PlayerActivity.this.fitClickListener);
        }
    }

    public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        @Override
        public final boolean onScale(final ScaleGestureDetector scaleGestureDetector) {
            if (PlayerActivity.this.lockState == 2) {
                // The factor multiplies the running zoom, which is then kept between 1.0 and 6.0.
                // Example: 1.25 × 1.2 gives 1.5 and " 150% ", while 5.5 × 1.2 gives 6.6, capped at
                // 6.0 and shown as " 600% ". The int cast truncates, so 1.337 shows as 133%.
                PlayerActivity.this.zoomScale *= scaleGestureDetector.getScaleFactor();
                PlayerActivity.this.zoomScale = Math.max(1.0f, Math.min(PlayerActivity.this.zoomScale, 6.0f));
                PlayerActivity.this.zoomLayout.setScaleX(PlayerActivity.this.zoomScale);
                PlayerActivity.this.zoomLayout.setScaleY(PlayerActivity.this.zoomScale);
                PlayerActivity.this.zoomPercentage.setText(" " + (int)(PlayerActivity.this.zoomScale * 100.0f) + "% ");
                PlayerActivity.this.zoomContainer.setVisibility(View.VISIBLE);
            }
            // Returning true makes the detector reset its factor, so each call scales by the
            // change since the last event.
            return true;
        }

        @Override
        public final boolean onScaleBegin(final ScaleGestureDetector scaleGestureDetector) {
            // Controls hide when a pinch starts, but only when zoom is allowed; super returns true
            // so the gesture goes on.
            if (PlayerActivity.this.lockState == 2) {
                PlayerActivity.this.rootLayout.setVisibility(View.INVISIBLE);
            }
            return super.onScaleBegin(scaleGestureDetector);
        }

        @Override
        public final void onScaleEnd(final ScaleGestureDetector scaleGestureDetector) {
            super.onScaleEnd(scaleGestureDetector);
            // The percentage box always hides when the pinch ends. Controls come back only when
            // unlocked, since locking already keeps them hidden.
            PlayerActivity.this.zoomContainer.setVisibility(View.GONE);
            if (PlayerActivity.this.lockState == 2) {
                PlayerActivity.this.rootLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
