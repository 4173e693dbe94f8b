/*
 * Declares the operations of a playlist tracker: starting a load from an initial playlist URI,
 * handing out the multivariant playlist and media playlist snapshots, refreshing or cancelling
 * per-URL refreshes, reporting exclusions, stopping, and notifying registered PlaylistListeners of
 * changes and errors.
 */
package hls.playlist;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

import java.io.IOException;

public interface PlaylistTracker {

    /**
     * Both exceptions extend IOException and carry no message or cause, so callers can tell them
     * apart only by type.
     */
    final class PlaylistResetException extends IOException {}

    final class PlaylistStuckException extends IOException {}

    interface PlaylistEventListener {}

    interface PlaylistListener {

        void onPlaylistChanged();

        boolean onPlaylistError(Uri url, LoadErrorHandlingPolicy.LoadErrorInfo loadErrorInfo, boolean isFallbackAvailable);
    }

    void addListener(PlaylistListener listener);

    void removeListener(PlaylistListener listener);

    long getInitialStartTimeUs();

    HlsMultivariantPlaylist getMultivariantPlaylist();

    HlsMediaPlaylist getPlaylistSnapshot(Uri url, boolean isForPlayback);

    void maybeThrowPlaylistRefreshError();

    void startPlaylistLoad(
            Uri initialPlaylistUri, MediaSourceEventListener.EventDispatcher eventDispatcher, PlaylistEventListener playlistEventListener);

    void cancelPlaylistRefresh(Uri url);

    void refreshPlaylist(Uri url);

    boolean isUriExcluded(Uri url, long exclusionDurationMs);

    void stop();

    boolean isStarted();

    boolean isExcluded(Uri url);

}
