/*
 * Runs off the UI thread to ask the player server about the scanned tag. It splits the activity's
 * nfcText into a host label, a one-letter domain code and an ID, builds an HTTPS request, reads
 * the whole reply and hands it to the activity's resultHandler under the key JSON_DATA. The
 * activity's verified flag picks which API action is called.
 */
package app.player.ui;

import android.os.Bundle;
import android.os.Message;

import com.prilalia.player.StandbyActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

public final class NetworkInfoThread extends Thread {
    public final StandbyActivity standbyActivity;

    public NetworkInfoThread(StandbyActivity activity) {
        standbyActivity = activity;
    }

    @Override
    public final void run() {
        // nfcText must hold at least 11 characters or substring throws. Every '0' in the first ten
        // characters is dropped, not just leading ones: "00000media" gives "media", and with
        // letter "B" and ID "77" the host becomes player.media.com.
        final String domainId = standbyActivity.nfcText.substring(0, 10).replace("0", "");
        final String countryCodeStr = standbyActivity.nfcText.substring(10, 11);
        final String nfcId = standbyActivity.nfcText.substring(11);

        String action = standbyActivity.verified ? "setNFCInfo" : "getMediaInfoSet";
        String countryCode3 = Locale.getDefault().getISO3Country();
        final String certKey = (countryCode3 + standbyActivity.phoneNumber).replace("-", "").replace("+", "").replace(" ", "");

        String tld;
        // Only uppercase A to H are mapped; any other character, lowercase letters included, falls
        // through to jp.
        switch (countryCodeStr) {
            case "A": tld = "co.kr"; break;
            case "B": tld = "com"; break;
            case "C": tld = "net"; break;
            case "D": tld = "or.kr"; break;
            case "E": tld = "org"; break;
            case "F": tld = "cn"; break;
            case "G": tld = "info"; break;
            case "H": tld = "biz"; break;
            default: tld = "jp"; break;
        }

        String responseData = "";
        HttpsURLConnection connection = null;

        try {
            // The tag's and phone's parts are URL-encoded, so they stay inside their host label and values.
            final String urlStr = "https://player." + URLEncoder.encode(domainId, "UTF-8") + "." + tld + "/api/" + action
                    + "?CERT_KEY=" + URLEncoder.encode(certKey, "UTF-8") + "&NFC_ID=" + URLEncoder.encode(nfcId, "UTF-8");
            URL url = new URL(urlStr);
            connection = (HttpsURLConnection) url.openConnection();
            connection.setSSLSocketFactory(StandbyActivity.createSslSocketFactory(standbyActivity));
            connection.setHostnameVerifier(new PlayerHostnameVerifier());

            InputStream inputStream = connection.getInputStream();
            // No charset is given, so the platform default decodes the reply.
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            StringBuilder stringBuilder = new StringBuilder();

            String line;
            try (BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
                // readLine drops line breaks, so a multi-line reply is joined into one line.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
            responseData = stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        // The message is sent even after an IOException, so the handler must cope with a reply
        // that holds no data.
        Bundle bundle = new Bundle();
        bundle.putString("JSON_DATA", responseData);
        Message message = standbyActivity.resultHandler.obtainMessage();
        message.setData(bundle);
        standbyActivity.resultHandler.sendMessage(message);
    }
}
