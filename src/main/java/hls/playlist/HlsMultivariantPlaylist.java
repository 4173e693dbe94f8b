/*
 * Holds a parsed HLS multivariant playlist: its variants, the audio, video, subtitle and
 * closed-caption renditions, session keys and data, and DRM init data. The constructor gathers the
 * distinct URLs of the variants and the non-null URLs of the renditions into uris, and copy builds
 * a narrowed playlist that keeps only the variants, videos and subtitles selected by stream keys,
 * using filterByTrack.
 */
package hls.playlist;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;

public class HlsMultivariantPlaylist extends HlsPlaylist {

    public static final class Rendition {
        public final Uri url;
        public final Format format;
        public final String groupId;

        public Rendition(Uri url, Format format, String groupId) {
            this.url = url;
            this.format = format;
            this.groupId = groupId;
        }
    }

    /**
     * A shared playlist with no entries, an empty base URI, a null session key and
     * hasIndependentSegments false; its uris list is empty.
     */
    public static final HlsMultivariantPlaylist EMPTY =
            new HlsMultivariantPlaylist(
                    "",
                    Collections.emptyList(),
                    Collections.emptyList(),
                    Collections.emptyList(),
                    Collections.emptyList(),
                    Collections.emptyList(),
                    Collections.emptyList(),
                    null,
                    Collections.emptyList(),
                    false,
                    Collections.emptyMap(),
                    Collections.emptyList());

    /**
     * Rendition carries only a URL, format and group id, while Variant adds name, language and
     * codecs strings.
     */
    public static final class Variant {
        public final Uri url;
        public final Format format;
        public final String groupId;
        public final String name;
        public final String language;
        public final String codecs;

        public Variant(Uri url, Format format, String groupId, String name, String language, String codecs) {
            this.url = url;
            this.format = format;
            this.groupId = groupId;
            this.name = name;
            this.language = language;
            this.codecs = codecs;
        }
    }

    public final List<Uri> uris;
    public final List<Variant> variants;
    public final List<Rendition> videos;
    public final List<Rendition> audios;
    public final List<Rendition> subtitles;
    public final List<Rendition> closedCaptions;
    public final Format sessionKey;
    public final List<Format> sessionKeys;
    public final List<DrmInitData> drmInitDatas;
    public final Map<String, String> sessionData;

    public HlsMultivariantPlaylist(
            String baseUri,
            List<String> tags,
            List<Variant> variants,
            List<Rendition> audios,
            List<Rendition> videos,
            List<Rendition> subtitles,
            List<Rendition> closedCaptions,
            Format sessionKey,
            List<Format> sessionKeys,
            boolean hasIndependentSegments,
            Map<String, String> sessionData,
            List<DrmInitData> drmInitDatas) {
        super(baseUri, tags, hasIndependentSegments);
        // Variant URLs come first in list order, then rendition URLs from audios, videos,
        // subtitles and closed captions; repeats are dropped. Example: variants a, b, a and audios
        // b, c give uris a, b, c.
        List<Uri> mediaPlaylistUrls = new ArrayList<>();
        for (int i = 0; i < variants.size(); i++) {
            Uri uri = variants.get(i).url;
            if (!mediaPlaylistUrls.contains(uri)) {
                mediaPlaylistUrls.add(uri);
            }
        }
        addUris(audios, mediaPlaylistUrls);
        addUris(videos, mediaPlaylistUrls);
        addUris(subtitles, mediaPlaylistUrls);
        addUris(closedCaptions, mediaPlaylistUrls);
        // unmodifiableList wraps the caller's lists as read-only views rather than copying them,
        // so changes made later to those lists show through; every list and map argument except
        // sessionKeys must be non-null.
        this.uris = Collections.unmodifiableList(mediaPlaylistUrls);
        this.variants = Collections.unmodifiableList(variants);
        this.audios = Collections.unmodifiableList(audios);
        this.videos = Collections.unmodifiableList(videos);
        this.subtitles = Collections.unmodifiableList(subtitles);
        this.closedCaptions = Collections.unmodifiableList(closedCaptions);
        this.sessionKey = sessionKey;
        // sessionKeys alone may be null and then stays null.
        this.sessionKeys = sessionKeys != null ? Collections.unmodifiableList(sessionKeys) : null;
        this.sessionData = Collections.unmodifiableMap(sessionData);
        this.drmInitDatas = Collections.unmodifiableList(drmInitDatas);
    }

    /**
     * Adds each rendition URL that is non-null and not yet in list, keeping first-seen order;
     * contains makes each check linear in the list size.
     */
    public static void addUris(List<Rendition> renditions, List<Uri> list) {
        for (int i = 0; i < renditions.size(); i++) {
            Uri uri = renditions.get(i).url;
            if (uri != null && !list.contains(uri)) {
                list.add(uri);
            }
        }
    }

    /**
     * Keeps the element at index i when some stream key has groupIndex equal to type and
     * streamIndex equal to i. Output follows list order, and each element appears at most once
     * even if several tracks match.
     */
    public static <T> List<T> filterByTrack(List<T> list, int type, List<StreamKey> tracks) {
        ArrayList<T> outputList = new ArrayList<>(tracks.size());
        for (int i = 0; i < list.size(); i++) {
            T representation = list.get(i);
            for (int j = 0; j < tracks.size(); j++) {
                StreamKey track = tracks.get(j);
                // Example: with keys (0, 2) and (1, 0) and type 0, only the element at index 2 is
                // kept.
                if (track.groupIndex == type && track.streamIndex == i) {
                    outputList.add(representation);
                    break;
                }
            }
        }
        return outputList;
    }

    @Override
    public final HlsPlaylist copy(List<StreamKey> tracks) {
        // Group index 0 selects variants, 1 videos and 2 subtitles; audios and closedCaptions
        // become empty lists, and the copy's uris are rebuilt from what remains.
        return new HlsMultivariantPlaylist(
                baseUri,
                tags,
                filterByTrack(variants, 0, tracks),
                Collections.emptyList(),
                filterByTrack(videos, 1, tracks),
                filterByTrack(subtitles, 2, tracks),
                Collections.emptyList(),
                sessionKey,
                sessionKeys,
                hasIndependentSegments,
                sessionData,
                drmInitDatas);
    }
}
