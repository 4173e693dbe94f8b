package app.player.ui;

import android.os.Bundle;
import android.os.Message;

import com.prilalia.player.StandbyActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Locale;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

public final class NetworkInfoThread extends Thread {
    public final StandbyActivity standbyActivity;

    public NetworkInfoThread(StandbyActivity activity) {
        standbyActivity = activity;
    }

    @Override
    public final void run() {
        // nfcText needs at least 11 characters, or substring throws on this thread. Every zero in
        // the first 10 characters is dropped, e.g. "00ab0c0000" becomes "abc". Character 10 picks
        // the top-level domain, and the rest is the NFC id.
        final String domainId = standbyActivity.nfcText.substring(0, 10).replace("0", "");
        final String countryCodeStr = standbyActivity.nfcText.substring(10, 11);
        final String nfcId = standbyActivity.nfcText.substring(11);

        String action = standbyActivity.verified ? "setNFCInfo" : "getMediaInfoSet";
        String countryCode3 = Locale.getDefault().getISO3Country();
        // The key is the ISO3 country plus the phone number with '-', '+' and spaces removed, e.g.
        // "USA" + "+1 555-0100" gives "USA15550100".
        final String certKey = (countryCode3 + standbyActivity.phoneNumber).replace("-", "").replace("+", "").replace(" ", "");

        String tld;
        // Any letter outside A to H, including lowercase, falls to "jp".
        switch (Objects.requireNonNull(countryCodeStr)) {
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

        final String urlStr = "https://player." + domainId + "." + tld + "/api/" + action + "?CERT_KEY=" + certKey + "&NFC_ID=" + nfcId;
        String responseData = "";

        try {
            URL url = new URL(urlStr);
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            // The socket factory and hostname check are replaced for this connection only.
            connection.setSSLSocketFactory(StandbyActivity.createSslSocketFactory(standbyActivity));
            connection.setHostnameVerifier(new PlayerHostnameVerifier());

            InputStream inputStream = connection.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            // Lines are joined with no separators, so the JSON must not depend on line breaks.
            responseData = stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The handler always gets a message. After an IOException, JSON_DATA is the empty string,
        // so the receiver must handle "".
        Bundle bundle = new Bundle();
        bundle.putString("JSON_DATA", responseData);
        Message message = standbyActivity.resultHandler.obtainMessage();
        message.setData(bundle);
        standbyActivity.resultHandler.sendMessage(message);
    }
}
