package hls.playlist;

import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

public interface PlaylistParserFactory {

    /**
     * Both methods return parsers typed to HlsPlaylist, so callers must check which playlist kind
     * they received.
     */
    ParsingLoadable.Parser<HlsPlaylist> loadPlaylist(
            HlsMultivariantPlaylist multivariantPlaylist,
            HlsMediaPlaylist previousMediaPlaylist);

    ParsingLoadable.Parser<HlsPlaylist> createInitialRequest();

}
