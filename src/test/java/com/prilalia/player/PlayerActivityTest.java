package com.prilalia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @Test
    public void startsThePlaylistAndShowsTheFirstTitle() throws Exception {
        int port = TestMedia.port();
        PlayerActivity activity = TestMedia.start(TestMedia.json(
                TestMedia.item("Harbour", "TP0101", "http://localhost:" + port + "/harbour.wav", "1280", "720"),
                TestMedia.item("City", "TP0103", "http://localhost:" + port + "/city.m3u8", "720", "1280"))).get();
        assertEquals(2, activity.mediaList.size());
        assertEquals(2, activity.player.getMediaItemCount());
        assertTrue(TestMedia.runUntil(() -> "Harbour".contentEquals(activity.videoTitle.getText())));
        assertEquals(0, activity.player.getCurrentMediaItemIndex());
        assertTrue(activity.player.getPlayWhenReady());
    }
}
