package hls.playlist;

import android.net.Uri;

import h4.z_2;

import java.io.IOException;

import n3.w;

/**
 * Contract for loading and refreshing playlists; registered listeners get change and error
 * callbacks.
 */
public interface PlaylistTracker {

    /**
     * Both exceptions extend IOException, so they pass through IO error paths and can still be
     * caught separately.
     */
    final class PlaylistResetException extends IOException {}

    final class PlaylistStuckException extends IOException {}

    interface PlaylistEventListener {}

    interface PlaylistListener {

        void onPlaylistChanged();

        boolean onPlaylistError(Uri url, z_2.c_2 loadErrorInfo, boolean isFallbackAvailable);
    }

    void addListener(PlaylistListener listener);

    void removeListener(PlaylistListener listener);

    long getInitialStartTimeUs();

    HlsMultivariantPlaylist getMultivariantPlaylist();

    HlsMediaPlaylist getPlaylistSnapshot(Uri url, boolean isForPlayback);

    void maybeThrowPlaylistRefreshError();

    void startPlaylistLoad(
            Uri initialPlaylistUri, w.a_2 eventDispatcher, PlaylistEventListener playlistEventListener);

    void cancelPlaylistRefresh(Uri url);

    void refreshPlaylist(Uri url);

    boolean isUriExcluded(Uri url, long exclusionDurationMs);

    void stop();

    boolean isStarted();

    boolean isExcluded(Uri url);

}
