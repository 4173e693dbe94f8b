package hls.playlist;

import h4.c0_2;

public interface PlaylistParserFactory {

    /**
     * Both methods return parsers typed to BasePlaylist, so callers must check which playlist kind
     * they received.
     */
    c0_2.a_2<BasePlaylist> loadPlaylist(
            HlsMultivariantPlaylist multivariantPlaylist,
            HlsMediaPlaylist previousMediaPlaylist);

    c0_2.a_2<BasePlaylist> createInitialRequest();

}
