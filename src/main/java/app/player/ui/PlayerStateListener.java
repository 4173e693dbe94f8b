/*
 * Lets the playback state drive the activity. When the player becomes ready, the activity's scale
 * mode is reapplied through a static helper, and when playback ends, the activity is asked to
 * exit. The listener keeps no state beyond the activity it was given, and both actions act on that
 * activity, so it must still be alive whenever a state change arrives. Playback errors, pauses and
 * item changes are not handled here.
 */
package app.player.ui;

import com.prilalia.player.PlayerActivity;

import java.util.List;

import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.video.VideoSize;

/**
 * Only onPlaybackStateChanged does any work; every other callback of the interface is left empty
 * so this listener can be registered on its own.
 */
public final class PlayerStateListener implements Player.Listener {
    /**
     * The activity that both state actions act on; it is passed explicitly to the static
     * applyScaleMode.
     */
    public final PlayerActivity playerActivity;

    public PlayerStateListener(PlayerActivity activity) {
        playerActivity = activity;
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        // READY recomputes the zoom scale and ENDED closes the app through exitApp; any other
        // state is ignored. Each arrival of READY recomputes again, so the update runs once per
        // report, not once per playback.
        if (state == Player.STATE_READY) {
            // READY can come again after a seek or rebuffer, each time passing through BUFFERING
            // first, so applyScaleMode must be safe to repeat.
            PlayerActivity.applyScaleMode(playerActivity);
        } else if (state == Player.STATE_ENDED) {
            // ENDED is not reached while a repeat mode is on, so in that case exitApp never runs
            // from here.
            playerActivity.exitApp();
        }
    }

    /**
     * Empty: a failed player moves to IDLE, which onPlaybackStateChanged ignores, so an error
     * neither rescales nor exits.
     */
    @Override
    public final void onPlayerError(PlaybackException error) {}

    @Override
    public final void onRepeatModeChanged(int i) {}

    /**
     * Pausing or resuming changes playWhenReady, not the playback state, so it triggers neither
     * action.
     */
    @Override
    public final void onPlayWhenReadyChanged(boolean flag, int i) {}

    /**
     * This combined callback also reports state; it is left empty so applyScaleMode and exitApp
     * run once per change, from onPlaybackStateChanged alone.
     */
    @Override
    public final void onPlayerStateChanged(boolean flag, int i) {}

    @Override
    public final void onIsLoadingChanged(boolean flag) {}

    @Override
    public final void onMediaItemTransition(MediaItem item, int i) {}

    @Override
    public final void onTracksChanged(Tracks tracks) {}

    @Override
    public final void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {}

    @Override
    public final void onAvailableCommandsChanged(Player.Commands commands) {}

    @Override
    public final void onEvents(Player player, Player.Events events) {}

    @Override
    public final void onPlayerErrorChanged(PlaybackException error) {}

    @Override
    public final void onIsPlayingChanged(boolean flag) {}

    @Override
    public final void onVideoSizeChanged(VideoSize size) {}

    @Override
    public final void onSurfaceSizeChanged(int i, int j) {}

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters parameters) {}

    @Override
    public final void onCues(CueGroup group) {}

    @Override
    public final void onPlaybackSuppressionReasonChanged(int i) {}

    @Override
    public final void onAudioSessionIdChanged(int i) {}

    @Override
    public final void onLoadingChanged(boolean flag) {}

    @Override
    public final void onMetadata(Metadata data) {}

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo first, Player.PositionInfo second, int i) {}

    @Override
    public final void onTimelineChanged(Timeline timeline, int i) {}

    @Override
    public final void onMediaMetadataChanged(MediaMetadata data) {}

    @Override
    public final void onVolumeChanged(float value) {}

    @Override
    public final void onDeviceVolumeChanged(int i, boolean flag) {}

    @Override
    public final void onRenderedFirstFrame() {}

    @Override
    public final void onShuffleModeEnabledChanged(boolean flag) {}

    @Override
    public final void onDeviceInfoChanged(DeviceInfo info) {}

    @Override
    public final void onSkipSilenceEnabledChanged(boolean flag) {}

    @Override
    public final void onCues(List<Cue> list) {}
}
