package app.player.ui;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class PlayerHostnameVerifier implements HostnameVerifier {
    @Override
    public final boolean verify(String hostname, SSLSession session) {
        // Only these four host names pass, compared case-insensitively, and only when the
        // session's certificate is issued for the host. Any other host fails the connection.
        return (hostname.equalsIgnoreCase("media-one.example")
                || hostname.equalsIgnoreCase("media-two.example")
                || hostname.equalsIgnoreCase("media-three.example")
                || hostname.equalsIgnoreCase("media-four.example"))
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
