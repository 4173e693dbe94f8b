/*
 * Robolectric tests of the playlist sheet opened by albumButton: tapping a row plays that item,
 * and each row shows its item's title and its duration string unchanged.
 */
package com.prilalia.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaylistBottomSheetTest {

    /**
     * Idling lets the sheet fragment be added; it is expected to be the manager's first fragment.
     */
    static PlaylistBottomSheet open(PlayerActivity activity) {
        activity.albumButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (PlaylistBottomSheet) activity.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void tappingTheThirdRowPlaysTheThirdItem() {
        PlayerActivity activity = TestMedia.start(TestMedia.list(3)).get();
        PlaylistBottomSheet sheet = open(activity);
        TestMedia.clickRow(sheet.recyclerView, 2);
        assertEquals(2, activity.player.getCurrentMediaItemIndex());
        // A row tap moves both the player and the activity's currentIndex to that row's item.
        assertEquals(2, activity.currentIndex);
    }

    @Test
    public void rowsShowTitlesAndDurations() {
        PlayerActivity activity = TestMedia.start(TestMedia.list(3)).get();
        PlaylistBottomSheet sheet = open(activity);
        assertEquals(3, sheet.adapter.getItemCount());
        for (int i = 0; i < 3; i++) {
            TestMedia.clickRow(sheet.recyclerView, i);
            PlaylistBottomSheet.VideoAdapter.VideoViewHolder row =
                    (PlaylistBottomSheet.VideoAdapter.VideoViewHolder) sheet.recyclerView.findViewHolderForAdapterPosition(i);
            assertEquals(TestMedia.TITLES[i], row.name.getText().toString());
            // The duration text is the item's duration string, shown without formatting.
            assertEquals(activity.mediaList.get(i).duration, row.duration.getText().toString());
        }
    }
}
