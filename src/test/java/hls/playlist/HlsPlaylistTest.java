/*
 * Tests values that HlsMediaPlaylist derives when constructed: its duration and its resolved start
 * offset, and that copying with no keys gives an equal playlist. It also tests that
 * HlsMultivariantPlaylist lists URIs without repeats and that copy keeps only the entries named by
 * stream keys. The helpers build segments, parts and playlists in which only the values under test
 * vary.
 */
package hls.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.offline.StreamKey;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HlsPlaylistTest {

    /**
     * This is Long.MIN_VALUE + 1, used as the start offset when none is set. The playlist passes
     * it on unchanged as its resolved offset.
     */
    static final long UNSET = -9223372036854775807L;

    /**
     * Only the start time and the duration vary. Every other field is fixed.
     */
    static HlsMediaPlaylist.FullSegment segment(long startUs, long durationUs) {
        return new HlsMediaPlaylist.FullSegment("s", null, "", durationUs, 0, startUs, null, null, null, 0, -1, false, Collections.emptyList());
    }

    static HlsMediaPlaylist.PartialSegment part(long startUs, long durationUs) {
        return new HlsMediaPlaylist.PartialSegment("p", null, durationUs, 0, startUs, null, null, null, 0, -1, false, true, false);
    }

    static HlsMediaPlaylist media(long startOffsetUs, List<HlsMediaPlaylist.FullSegment> segments, List<HlsMediaPlaylist.PartialSegment> parts) {
        // The fourth argument is the start offset under test.
        return new HlsMediaPlaylist(0, "", Collections.emptyList(), startOffsetUs, false, 0, false, 0, 0, 3, 6, 1, false, false, false,
                null, segments, parts, new HlsMediaPlaylist.ServerControl(0, false, 0, 0, false), Collections.emptyMap());
    }

    @Test
    public void durationEndsAtTheLastPartElseTheLastSegmentElseZero() {
        // Two segments, covering 0–10 s and 10–12 s.
        List<HlsMediaPlaylist.FullSegment> segments = Arrays.asList(segment(0, 10_000_000), segment(10_000_000, 2_000_000));
        // The part covers 12–13 s, so it ends after the last segment and sets the duration to 13
        // s.
        assertEquals(13_000_000, media(UNSET, segments, Collections.singletonList(part(12_000_000, 1_000_000))).durationUs);
        // With no parts, the last segment ends at 10 + 2 = 12 s.
        assertEquals(12_000_000, media(UNSET, segments, Collections.emptyList()).durationUs);
        assertEquals(0, media(UNSET, Collections.emptyList(), Collections.emptyList()).durationUs);
    }

    @Test
    public void startOffsetIsClampedAndCountsBackWhenNegative() {
        List<HlsMediaPlaylist.FullSegment> segments = Collections.singletonList(segment(0, 30_000_000));
        // An offset of 40 s is past the 30 s playlist, so it is clamped to 30 s and still counts
        // as precise.
        HlsMediaPlaylist late = media(40_000_000, segments, Collections.emptyList());
        assertEquals(30_000_000, late.resolvedStartOffsetUs);
        assertTrue(late.hasPreciseStartOffset);
        HlsMediaPlaylist fromEnd = media(-5_000_000, segments, Collections.emptyList());
        // A negative offset counts back from the end: 30 − 5 = 25 s, and it is not precise.
        assertEquals(25_000_000, fromEnd.resolvedStartOffsetUs);
        assertFalse(fromEnd.hasPreciseStartOffset);
        // 30 − 50 = −20 s, which is clamped up to 0.
        assertEquals(0, media(-50_000_000, segments, Collections.emptyList()).resolvedStartOffsetUs);
        assertEquals(UNSET, media(UNSET, segments, Collections.emptyList()).resolvedStartOffsetUs);
        HlsMediaPlaylist playlist = media(UNSET, segments, Collections.emptyList());
        // Copying with an empty key list gives a playlist equal to the original.
        assertEquals(playlist, playlist.copy(Collections.emptyList()));
    }

    static HlsMultivariantPlaylist.Variant variant(String url) {
        return new HlsMultivariantPlaylist.Variant(Uri.parse(url), new Format.Builder().build(), null, null, null, null);
    }

    static HlsMultivariantPlaylist.Rendition rendition(String url) {
        // A null URL gives a rendition with no URI, which uris must skip.
        return new HlsMultivariantPlaylist.Rendition(url == null ? null : Uri.parse(url), new Format.Builder().build(), "g");
    }

    @Test
    public void urisListEachUrlOnceInFirstSeenOrderAndCopyKeepsTheKeyedEntries() {
        HlsMultivariantPlaylist playlist = new HlsMultivariantPlaylist("", Collections.emptyList(),
                Arrays.asList(variant("v1"), variant("v2"), variant("v1")),
                Arrays.asList(rendition("a1"), rendition(null), rendition("v2")),
                Collections.singletonList(rendition("video1")),
                Collections.singletonList(rendition("s1")),
                Collections.singletonList(rendition("c1")),
                null, null, false, Collections.emptyMap(), Collections.emptyList());
        // Each URL appears once, in the order first seen across the lists as passed. The second v1
        // and the v2 rendition are dropped, and so is the null one.
        assertEquals(Arrays.asList("v1", "v2", "a1", "video1", "s1", "c1"), Arrays.asList(playlist.uris.stream().map(Uri::toString).toArray()));
        // Key (0,1) keeps variant 1 and key (2,0) keeps subtitle 0. Key (1,5) points past the only
        // audio entry, so no audio is kept.
        HlsMultivariantPlaylist copy = (HlsMultivariantPlaylist) playlist.copy(Arrays.asList(new StreamKey(0, 1), new StreamKey(2, 0), new StreamKey(1, 5)));
        assertEquals(Collections.singletonList(playlist.variants.get(1)), copy.variants);
        assertEquals(Collections.singletonList(playlist.subtitles.get(0)), copy.subtitles);
        // The copy's videos list comes back empty.
        assertTrue(copy.videos.isEmpty());
        assertTrue(copy.audios.isEmpty());
    }
}
