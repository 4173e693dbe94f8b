/*
 * Runs when an NFC tag opens the app. onCreate reads the tag's text and goes on only if it has at
 * least 11 characters; it then needs READ_PHONE_STATE, either already granted or asked for, before
 * startLookup stores the line number, shows a loading status and starts NetworkInfoThread with
 * this activity. The thread's answer comes back through resultHandler on the main looper. JSON
 * opens PlayerActivity and closes this screen, while a missing or empty answer leads to a dialog
 * that exits the app. createSslSocketFactory builds a TLS socket factory whose only trust anchor
 * is the certificate bundled with the app.
 */
package com.prilalia.player;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import app.player.ui.AppSettingsClickListener;
import app.player.ui.NetworkInfoThread;
import app.player.ui.StandbyExitClickListener;
import base.BaseActivity;

/**
 * The screen an NFC tag opens: it reads the tag's text and the phone's line number, fetches the
 * tag's media set from the media-info server (NetworkInfoThread) and opens the player on it.
 */
public class StandbyActivity extends BaseActivity {

    public String nfcText;
    public String phoneNumber;
    public boolean verified = false;
    public TextView statusText;

    // Gets the thread's JSON_DATA on the main thread; an empty answer means the fetch failed.
    public final Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message message) {
            // A message with no JSON_DATA key gives null and takes the same failure path as an
            // empty string.
            String json = message.getData().getString("JSON_DATA");
            if (json == null || json.isEmpty()) {
                statusText.setText(R.string.stNoMediaInfo);
                // The dialog's only button calls exitApp, so a failed fetch ends the app instead
                // of just closing this screen.
                new AlertDialog.Builder(StandbyActivity.this)
                        .setMessage(R.string.stNoMediaInfo)
                        .setPositiveButton("OK", new StandbyExitClickListener(StandbyActivity.this))
                        .show();
                return;
            }
            // The JSON is passed on unchanged under the same key; finish takes this screen off the
            // back stack, so Back in the player does not return here.
            startActivity(new Intent(StandbyActivity.this, PlayerActivity.class).putExtra("JSON_DATA", json));
            finish();
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_standby);
        statusText = findViewById(R.id.standby_status);
        // Null when the intent has no NDEF messages, for example when the screen was started
        // without a tag.
        nfcText = readTagText(getIntent());
        // A tag too short to name the server (NetworkInfoThread reads 11 characters) is ignored.
        if (nfcText == null || nfcText.length() < 11) {
            // The screen then stays as laid out: no lookup starts and no dialog appears.
            return;
        }
        // If the permission is already held the lookup starts at once; otherwise the answer
        // arrives later in onRequestPermissionsResult under request code 1.
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            startLookup();
        } else {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_PHONE_STATE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked. An empty grantResults, which Android gives when the
        // request is cancelled, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLookup();
            return;
        }
        // After a denial no lookup runs; the Settings button goes to AppSettingsClickListener and
        // the Exit button exits the app.
        new AlertDialog.Builder(this)
                .setMessage(R.string.stPhonePermission)
                .setPositiveButton("Settings", new AppSettingsClickListener(this))
                .setNegativeButton("Exit", new StandbyExitClickListener(this))
                .show();
    }

    /**
     * Called only once READ_PHONE_STATE is granted, which getLine1Number requires.
     */
    @SuppressWarnings("MissingPermission")
    public void startLookup() {
        String number = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getLine1Number();
        // getLine1Number may return null, so phoneNumber is set to "" in that case and is never
        // null once this method has run.
        phoneNumber = number == null ? "" : number;
        statusText.setText(R.string.stLoading);
        // The thread starts only after phoneNumber and the loading status are set.
        new NetworkInfoThread(this).start();
    }

    // The text of the tag's first NDEF record: a status byte (bit 7 set for UTF-16, bits 0-5 the
    // language code's length), the language code, then the text.
    public static String readTagText(Intent intent) {
        Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (messages == null || messages.length == 0) {
            return null;
        }
        // Only the first record of the first message is read; any other records are ignored.
        byte[] payload = ((NdefMessage) messages[0]).getRecords()[0].getPayload();
        int languageLength = payload[0] & 0x3F;
        // Example: status byte 0x02 followed by "en" gives languageLength 2, so the text starts at
        // offset 3 and has payload.length - 3 bytes; a status byte of 0x82 would decode the same
        // bytes as UTF-16.
        return new String(payload, 1 + languageLength, payload.length - 1 - languageLength,
                (payload[0] & 0x80) == 0 ? StandardCharsets.UTF_8 : StandardCharsets.UTF_16);
    }

    /**
     * The media-info server's connections trust only the certificate the app ships as R.raw.server_cert.
     */
    public static SSLSocketFactory createSslSocketFactory(StandbyActivity activity) throws IOException {
        // try-with-resources closes the raw resource stream on both success and failure.
        try (InputStream certificate = activity.getResources().openRawResource(R.raw.server_cert)) {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty keystore, so the bundled certificate becomes its
            // only entry.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("server", CertificateFactory.getInstance("X.509").generateCertificate(certificate));
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The trust managers are built from this keystore alone, so the system's CA store is
            // not used for these connections.
            trustManagerFactory.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers send no client certificate, and a null SecureRandom uses the
            // default source.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // Keystore, certificate and TLS errors are wrapped so callers handle a single
            // IOException.
            throw new IOException(e);
        }
    }
}
