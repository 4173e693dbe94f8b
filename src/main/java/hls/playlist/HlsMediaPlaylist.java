/*
 * Holds one parsed HLS media playlist as immutable data: playlist-level flags and sequence
 * numbers, full segments with their partial segments, trailing parts, server control settings and
 * rendition reports keyed by URI. The constructor derives the total duration from the last
 * trailing part or, if there are none, the last full segment, and resolves a requested start
 * offset against that duration. Segment holds the timing, key and byte-range fields shared by
 * FullSegment and PartialSegment, and its ordering lets a start time be compared directly against
 * any segment.
 */
package hls.playlist;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;

import java.util.List;
import java.util.Map;

public final class HlsMediaPlaylist extends HlsPlaylist {

    public static class Segment implements Comparable<Long> {
        public final long byteRangeLength;
        public final long byteRangeOffset;
        public final FullSegment parent;
        public final String initializationVector;
        public final boolean isGap;
        public final String keyUri;
        public final String name;
        public final long durationUs;
        public final int relativeDiscontinuitySequence;
        public final long startTimeUs;
        public final DrmInitData segmentDrmInitData;

        public Segment(
                String name,
                FullSegment parent,
                long durationUs,
                int relativeDiscontinuitySequence,
                long startTimeUs,
                DrmInitData segmentDrmInitData,
                String keyUri,
                String initializationVector,
                long byteRangeOffset,
                long byteRangeLength,
                boolean isGap) {
            this.name = name;
            this.parent = parent;
            this.durationUs = durationUs;
            this.relativeDiscontinuitySequence = relativeDiscontinuitySequence;
            this.startTimeUs = startTimeUs;
            this.segmentDrmInitData = segmentDrmInitData;
            this.keyUri = keyUri;
            this.initializationVector = initializationVector;
            this.byteRangeOffset = byteRangeOffset;
            this.byteRangeLength = byteRangeLength;
            this.isGap = isGap;
        }

        /**
         * Returns 1, -1 or 0 as this segment starts after, before or at the given time; for
         * example a segment at 4000000 compared with 6000000 gives -1. Unboxing a null argument
         * throws NullPointerException.
         */
        public int compareTo(Long startTimeUs) {
            if (this.startTimeUs > startTimeUs) {
                return 1;
            } else {
                return this.startTimeUs < startTimeUs ? -1 : 0;
            }
        }
    }

    public static final class FullSegment extends Segment {

        public final String title;
        /**
         * Parts are held as an immutable copy, so later changes to the caller's list do not affect
         * this segment; Guava's copyOf rejects null elements.
         */
        public final ImmutableList<PartialSegment> parts;

        /**
         * Builds a segment with no parent, an empty title, zero duration, discontinuity -1 and the
         * same unset start-time marker the playlist constructor tests for; an empty list is passed as
         * the parts.
         */
        public FullSegment(
                String name,
                long byteRangeOffset,
                long byteRangeLength,
                String keyUri,
                String initializationVector) {
            this(
                    name,
                    null,
                    "",
                    0,
                    -1,
                    C.TIME_UNSET,
                    null,
                    keyUri,
                    initializationVector,
                    byteRangeOffset,
                    byteRangeLength,
                    false,
                    ImmutableList.of());
        }

        public FullSegment(
                String name,
                FullSegment parent,
                String title,
                long durationUs,
                int relativeDiscontinuitySequence,
                long startTimeUs,
                DrmInitData segmentDrmInitData,
                String keyUri,
                String initializationVector,
                long byteRangeOffset,
                long byteRangeLength,
                boolean isGap,
                List<PartialSegment> parts) {
            super(
                    name,
                    parent,
                    durationUs,
                    relativeDiscontinuitySequence,
                    startTimeUs,
                    segmentDrmInitData,
                    keyUri,
                    initializationVector,
                    byteRangeOffset,
                    byteRangeLength,
                    isGap);
            this.title = title;
            this.parts = ImmutableList.copyOf(parts);
        }
    }

    public static final class PartialSegment extends Segment {

        /**
         * These two flags are all a partial segment adds to Segment; unlike FullSegment it has no
         * title or parts.
         */
        public final boolean isIndependent;
        public final boolean isPreload;

        public PartialSegment(
                String name,
                FullSegment parent,
                long durationUs,
                int relativeDiscontinuitySequence,
                long startTimeUs,
                DrmInitData segmentDrmInitData,
                String keyUri,
                String initializationVector,
                long byteRangeOffset,
                long byteRangeLength,
                boolean isGap,
                boolean isIndependent,
                boolean isPreload) {
            super(
                    name,
                    parent,
                    durationUs,
                    relativeDiscontinuitySequence,
                    startTimeUs,
                    segmentDrmInitData,
                    keyUri,
                    initializationVector,
                    byteRangeOffset,
                    byteRangeLength,
                    isGap);
            this.isIndependent = isIndependent;
            this.isPreload = isPreload;
        }
    }

    /**
     * Pairs a URI with an offset and a length; in this file it is the value type of the rendition
     * reports map.
     */
    public static final class UriOffset {
        public final Uri url;
        public final long offset;
        public final int length;

        public UriOffset(Uri url, long offset, int length) {
            this.url = url;
            this.offset = offset;
            this.length = length;
        }
    }

    /**
     * Server control values are stored as given, with no range checks.
     */
    public static final class ServerControl {

        public final boolean canBlockReload;
        public final boolean canSkipDateRanges;
        public final long canSkipUntilUs;
        public final long holdBackUs;
        public final long partHoldBackUs;

        public ServerControl(
                long holdBackUs,
                boolean canBlockReload,
                long partHoldBackUs,
                long canSkipUntilUs,
                boolean canSkipDateRanges) {
            this.holdBackUs = holdBackUs;
            this.canBlockReload = canBlockReload;
            this.partHoldBackUs = partHoldBackUs;
            this.canSkipUntilUs = canSkipUntilUs;
            this.canSkipDateRanges = canSkipDateRanges;
        }
    }

    public final int playlistType;
    public final long startTimeUs;
    /**
     * preciseStart is kept as passed and is separate from hasPreciseStartOffset, which the
     * constructor derives from the sign of the start offset.
     */
    public final boolean preciseStart;
    public final boolean hasDiscontinuitySequence;
    public final int discontinuitySequence;
    public final long mediaSequence;
    public final int version;
    public final long targetDuration;
    public final ServerControl serverControl;
    public final boolean hasEndList;
    public final boolean hasProgramDateTime;
    public final DrmInitData drmInitData;
    /**
     * Both lists are Guava ImmutableLists, so any attempt to modify them throws
     * UnsupportedOperationException.
     */
    public final ImmutableList<FullSegment> segments;
    public final ImmutableList<PartialSegment> trailingParts;
    public final ImmutableMap<Uri, UriOffset> renditionReports;
    public final long durationUs;
    public final long partTargetDuration;
    /**
     * C.TIME_UNSET when no start offset was given, otherwise a value clamped between 0 and
     * durationUs.
     */
    public final long resolvedStartOffsetUs;
    public final boolean hasPreciseStartOffset;

    /**
     * The given lists are stored as immutable copies, and so is the rendition reports map.
     */
    public HlsMediaPlaylist(
            int playlistType,
            String baseUri,
            List<String> tags,
            long startOffsetUs,
            boolean preciseStart,
            long startTimeUs,
            boolean hasDiscontinuitySequence,
            int discontinuitySequence,
            long mediaSequence,
            int version,
            long targetDuration,
            long partTargetDuration,
            boolean hasIndependentSegments,
            boolean hasEndList,
            boolean hasProgramDateTime,
            DrmInitData drmInitData,
            List<FullSegment> segments,
            List<PartialSegment> trailingParts,
            ServerControl serverControl,
            Map<Uri, UriOffset> renditionReports) {
        super(baseUri, tags, hasIndependentSegments);
        this.playlistType = playlistType;
        this.startTimeUs = startTimeUs;
        this.preciseStart = preciseStart;
        this.hasDiscontinuitySequence = hasDiscontinuitySequence;
        this.discontinuitySequence = discontinuitySequence;
        this.mediaSequence = mediaSequence;
        this.version = version;
        this.targetDuration = targetDuration;
        this.partTargetDuration = partTargetDuration;
        this.hasEndList = hasEndList;
        this.hasProgramDateTime = hasProgramDateTime;
        this.drmInitData = drmInitData;
        // Guava's list copies reject null elements and ImmutableMap.copyOf rejects null keys or
        // values, so all three inputs must be free of nulls.
        this.segments = ImmutableList.copyOf(segments);
        this.trailingParts = ImmutableList.copyOf(trailingParts);
        this.renditionReports = ImmutableMap.copyOf(renditionReports);

        Segment lastSegment;
        // Trailing parts take priority whenever any exist. Example: a last part starting at
        // 18000000 with duration 1000000 gives durationUs 19000000. Only the last element is read,
        // so each list is taken to be ordered by start time.
        if (!trailingParts.isEmpty()) {
            lastSegment = Iterables.getLast(trailingParts);
            durationUs = lastSegment.startTimeUs + lastSegment.durationUs;
        } else if (segments.isEmpty()) {
            // With no parts and no segments the duration is 0, which then clamps any start offset
            // to 0.
            durationUs = 0;
        } else {
            lastSegment = Iterables.getLast(segments);
            durationUs = lastSegment.startTimeUs + lastSegment.durationUs;
        }
        // a negative start offset counts back from the end of the playlist
        if (startOffsetUs != C.TIME_UNSET) {
            // Examples with durationUs 30000000: an offset of 45000000 clamps to 30000000,
            // -10000000 resolves to 20000000, and -40000000 would reach -10000000 so it clamps to
            // 0.
            this.resolvedStartOffsetUs = startOffsetUs >= 0 ? Math.min(durationUs, startOffsetUs) : Math.max(0, durationUs + startOffsetUs);
            // Only a non-negative offset counts as precise; an offset counted back from the end
            // never does, whatever preciseStart was passed.
            this.hasPreciseStartOffset = startOffsetUs >= 0;
        } else {
            this.resolvedStartOffsetUs = C.TIME_UNSET;
            this.hasPreciseStartOffset = false;
        }
        // serverControl is stored as given, with no null check.
        this.serverControl = serverControl;
    }

    @Override
    public final HlsPlaylist copy(List<StreamKey> streamKeys) {
        // Returns this same instance for any stream keys, so no segments or parts are filtered
        // out.
        return this;
    }

}
