/*
 * Robolectric tests of PlayerActivity driven by JSON media lists from TestMedia. They cover
 * building the playlist, choosing a media source from each item's type code, the playback and lock
 * buttons, pinch zoom and scaling, player events, and lifecycle stops. Every path that ends the
 * app is expected to throw a SecurityException after the player has been set to null.
 */
package com.prilalia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ScaleGestureDetector;
import android.view.View;

import java.lang.reflect.Field;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.WrappingMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.player.ui.PlayerStateListener;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @Test
    public void startsThePlaylistAndShowsTheFirstTitle() throws Exception {
        // The items' URLs point at TestMedia's local port, so real playback can start.
        int port = TestMedia.port();
        PlayerActivity activity = TestMedia.start(TestMedia.json(
                TestMedia.item("Harbour", "TP0101", "http://localhost:" + port + "/harbour.wav", "1280", "720"),
                TestMedia.item("City", "TP0103", "http://localhost:" + port + "/city.m3u8", "720", "1280"))).get();
        assertEquals(2, activity.player.getMediaItemCount());
        activity.scalingButton.performClick();
        // runUntil keeps the test running until the first item's title appears.
        assertTrue(TestMedia.runUntil(() -> "Harbour".contentEquals(activity.videoTitle.getText())));
        assertEquals(0, activity.player.getCurrentMediaItemIndex());
        assertTrue(activity.player.getPlayWhenReady());
        // Orientation 0 is landscape, chosen because the first item is 1280 wide and 720 high.
        assertEquals(0, activity.getRequestedOrientation());
    }

    @Test
    public void typeCodePicksTheSourceAndAMissingKeyEndsTheList() throws Exception {
        String uri = "http://localhost/a";
        PlayerActivity activity = TestMedia.start(TestMedia.json(TestMedia.item("x", "TP0199", "http://localhost/x.m3u8", "1", "2"),
                TestMedia.item("a", "TP0101", uri, "1", "2"), TestMedia.item("b", "TP0102", uri, "1", "2"),
                TestMedia.item("c", "TP0103", uri, "1", "2"), TestMedia.item("d", "TP0104", uri, "1", "2"),
                TestMedia.item("e", "TP0101", uri, "1", "2").replace("\"MEDIA_WIDTH\":\"1\",", ""),
                TestMedia.item("f", "TP0101", uri, "1", "2"))).get();
        // Item e has no MEDIA_WIDTH, so parsing stops there: x to d are kept (5 items) and f is
        // never added.
        assertEquals(5, activity.mediaList.size());
        // Each added source sits in the playlist's masking wrapper, under its field mediaSource.
        // An unknown code's source is typed by its URI.
        Field inner = WrappingMediaSource.class.getDeclaredField("mediaSource");
        inner.setAccessible(true);
        // Expected mapping: TP0199 is unknown, so x.m3u8 is typed as HLS by its URI; TP0101 is
        // progressive, TP0102 DASH, TP0103 HLS and TP0104 SmoothStreaming.
        Class<?>[] expected = {HlsMediaSource.class, ProgressiveMediaSource.class, DashMediaSource.class, HlsMediaSource.class, SsMediaSource.class};
        for (int i = 0; i < 5; i++) {
            assertEquals(expected[i], inner.get(activity.concatenatingMediaSource.getMediaSource(i)).getClass());
        }
        // Orientation 1 is portrait, because the first item is 1 wide and 2 high.
        assertEquals(1, activity.getRequestedOrientation());
    }

    @Test
    public void controlsPlayPauseMoveLockAndClose() throws Exception {
        PlayerActivity activity = TestMedia.start(TestMedia.wavList(2)).get();
        assertTrue(TestMedia.runUntil(activity.player::isPlaying));
        activity.pauseButton.performClick();
        // Pause swaps the buttons, with play shown and pause gone; play swaps them back.
        assertEquals(View.VISIBLE, activity.playButton.getVisibility());
        assertEquals(View.GONE, activity.pauseButton.getVisibility());
        activity.playButton.performClick();
        assertTrue(activity.player.getPlayWhenReady());
        assertEquals(View.VISIBLE, activity.pauseButton.getVisibility());
        activity.nextButton.performClick();
        assertEquals(1, activity.player.getCurrentMediaItemIndex());
        activity.prevButton.performClick();
        assertEquals(0, activity.player.getCurrentMediaItemIndex());
        activity.unlockButton.performClick();
        // unlockButton locks the screen: the controls become invisible and only lockButton shows,
        // which restores them.
        assertEquals(View.INVISIBLE, activity.rootLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.lockButton.getVisibility());
        activity.lockButton.performClick();
        assertEquals(View.VISIBLE, activity.rootLayout.getVisibility());
        assertEquals(View.INVISIBLE, activity.lockButton.getVisibility());
        // Close releases the player, leaving the field null, before the exit throws.
        assertThrows(SecurityException.class, activity.closeButton::performClick);
        assertNull(activity.player);
    }

    @Test
    public void notificationsOpensTheLinkAndExits() {
        PlayerActivity activity = TestMedia.start(TestMedia.list(1)).get();
        assertThrows(SecurityException.class, activity.notificationsButton::performClick);
        // The started activity's data is the link carried by the media list, and the player is
        // released before the exit.
        assertEquals("http://localhost/link", shadowOf(activity).getNextStartedActivity().getDataString());
        assertNull(activity.player);
    }

    @Test
    public void pinchZoomIsClampedAndIgnoredWhileLockedAndFitResetsIt() throws Exception {
        PlayerActivity activity = TestMedia.start(TestMedia.list(1)).get();
        PlayerActivity.ScaleListener listener = activity.new ScaleListener();
        // The scale factor is fixed at 2.5 so each onScale multiplies zoomScale by 2.5.
        ScaleGestureDetector pinch = new ScaleGestureDetector(activity, listener) {
            @Override
            public float getScaleFactor() {
                return 2.5f;
            }
        };
        listener.onScale(pinch);
        // Starting from 1, the first pinch gives 2.5, shown as " 250% " with a space on each side.
        assertEquals(" 250% ", activity.zoomPercentage.getText().toString());
        assertEquals(2.5f, activity.zoomLayout.getScaleX(), 0f);
        listener.onScale(pinch);
        // A second pinch would reach 2.5 × 2.5 = 6.25, which is clamped to 6.0.
        assertEquals(6.0f, activity.zoomScale, 0f);
        activity.unlockButton.performClick();
        activity.zoomScale = 2f;
        // While the screen is locked, pinching leaves zoomScale at 2.
        listener.onScale(pinch);
        assertEquals(2f, activity.zoomScale, 0f);
        activity.scalingButton.performClick();
        // One click here sets scaleMode to 2, resets the zoom to 1 and shows the fit icon.
        assertEquals(2, activity.scaleMode);
        assertEquals(1f, activity.zoomLayout.getScaleX(), 0f);
        assertEquals(R.drawable.fit, shadowOf(activity.scalingButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void playerEventsShowErrorsRescaleAndExitAtTheEnd() throws Exception {
        PlayerActivity activity = TestMedia.start(TestMedia.json(
                TestMedia.item("gone", "TP0101", "http://localhost:" + TestMedia.port() + "/gone.mp4", "1", "2"))).get();
        // gone.mp4 cannot be played, so the player reports an error, shown as an "Error" toast.
        assertTrue(TestMedia.runUntil(() -> "Error".equals(ShadowToast.getTextOfLatestToast())));
        activity.scaleMode = 2;
        activity.zoomScale = 3f;
        PlayerStateListener listener = new PlayerStateListener(activity);
        // State 3 is ExoPlayer's STATE_READY; with scaleMode 2 it resets zoomScale to 1.
        listener.onPlaybackStateChanged(3);
        assertEquals(1f, activity.zoomScale, 0f);
        // State 4 is STATE_ENDED; the end of the playlist releases the player and exits.
        assertThrows(SecurityException.class, () -> listener.onPlaybackStateChanged(4));
        assertNull(activity.player);
    }

    @Test
    public void stopReleasesThePlayerAndRestartExits() throws Exception {
        ActivityController<PlayerActivity> controller = TestMedia.start(TestMedia.list(1));
        // Stopping the activity releases the player, and restarting it takes the exit path.
        controller.pause().stop();
        assertNull(controller.get().player);
        assertThrows(SecurityException.class, controller::restart);
    }
}
