/*
 * Tests the standby screen's path from an NFC tap to the player. The activity reads the tag text
 * and the phone number, queries the local HTTPS media-info server, and then starts PlayerActivity
 * with the fetched set. Other tests cover an unknown id or host, text that needs URL encoding, a
 * tag too short to name a server, a certificate issued for another host, and a refused phone
 * permission. Before each test a server is started whose handler records every raw query, and
 * exits are trapped so a test can observe them as a SecurityException.
 */
package com.prilalia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.player.ui.PlayerHostnameVerifier;
import server.MediaInfoServer;

@RunWith(RobolectricTestRunner.class)
public class StandbyActivityTest {

    MediaInfoServer server;
    /**
     * Raw query strings in the order they arrive. JUnit makes a new instance for each test, so
     * every test starts with an empty list.
     */
    final List<String> queries = new ArrayList<>();

    /** The stand-in media-info server on this machine, recording each query it answers. */
    @Before
    public void startServer() throws Exception {
        // Listens on loopback port 443. The key store and data file paths are relative to the
        // working directory.
        server = new MediaInfoServer(443, Paths.get("stubs/server/server.p12"), Paths.get("stubs/server/media-sets.json"));
        // HttpServer refuses a second context on a path that already has one, so the constructor's
        // handler is removed before the recording one is added.
        server.httpsServer.removeContext("/api/getMediaInfoSet");
        server.httpsServer.createContext("/api/getMediaInfoSet", exchange -> {
            // The raw query keeps the encoding as it was sent, which tagTextIsSentEncoded checks
            // for.
            queries.add(exchange.getRequestURI().getRawQuery());
            server.answer(exchange);
        });
        server.start();
        // Without the trap, the exit in the dialog tests would end the test JVM.
        TestMedia.trapExit();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The tests expect this number to appear in the query as CERT_KEY=USA15550100.
        shadowOf(application.getSystemService(TelephonyManager.class)).setLine1Number("+1 555-0100");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds an NDEF_DISCOVERED intent carrying one English text record, and takes the activity
     * through create, start and resume.
     */
    static StandbyActivity tap(String tagText) {
        NdefMessage message = new NdefMessage(NdefRecord.createTextRecord("en", tagText));
        Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {message});
        return Robolectric.buildActivity(StandbyActivity.class, intent).setup().get();
    }

    @Test
    public void tagOpensThePlayerOnTheFetchedSet() throws Exception {
        StandbyActivity standby = tap("00prilaliaBTAG0001");
        System.out.println("Standby screen: " + standby.statusText.getText());
        // The fetch finishes off the main thread, so the looper is stepped until an activity start
        // is queued.
        assertTrue(TestMedia.runUntil(() -> shadowOf(standby).peekNextStartedActivity() != null));
        Intent next = shadowOf(standby).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("CERT_KEY=USA15550100&NFC_ID=TAG0001", queries.get(0));
        // Starts the player from the very intent the standby screen sent, so it is set up from the
        // extras that intent carries.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, next).setup().get();
        System.out.println("Player screen: " + player.mediaList.size() + " videos, playing item " + player.player.getCurrentMediaItemIndex());
        for (int i = 0; i < player.mediaList.size(); i++) {
            System.out.println("  " + player.mediaList.get(i).title + " (" + player.mediaList.get(i).duration + ")");
        }
        // These are the values of the TAG0001 set in media-sets.json: its first title, and two
        // items in all.
        assertEquals("Harbour at dawn", player.mediaList.get(0).title);
        assertEquals(2, player.player.getMediaItemCount());
    }

    @Test
    public void anUnknownIdOrHostTellsTheUserAndOffersToLeave() throws Exception {
        // The first tag has an id that is not in the data file. The second has a known id but a
        // different letter after the prefix.
        for (String tag : new String[] {"00prilaliaBTAG9999", "00prilaliaCTAG0001"}) {
            StandbyActivity standby = tap(tag);
            assertTrue(TestMedia.runUntil(() -> standby.getString(R.string.stNoMediaInfo).contentEquals(standby.statusText.getText())));
            assertNull(shadowOf(standby).getNextStartedActivity());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The positive button makes the app call System.exit, which the trap turns into a
            // SecurityException thrown out of the looper.
            assertThrows(SecurityException.class, shadowOf(Looper.getMainLooper())::idle);
        }
        // One query in total: only the first tag reached this server, and the C tag never queried
        // it.
        assertEquals(1, queries.size());
    }

    @Test
    public void tagTextIsSentEncoded() throws Exception {
        // The space in the id must reach the server form-encoded, as "+".
        StandbyActivity standby = tap("00prilaliaBTAG 0001");
        assertTrue(TestMedia.runUntil(() -> standby.getString(R.string.stNoMediaInfo).contentEquals(standby.statusText.getText())));
        // The whole list is compared, which shows that exactly one request was made.
        assertEquals(List.of("CERT_KEY=USA15550100&NFC_ID=TAG+0001"), queries);
    }

    @Test
    public void aTagTooShortToNameTheServerIsIgnored() {
        StandbyActivity standby = tap("prilalia");
        // Nothing runs in the background here, so the screen can be checked at once. It still
        // shows its prompt to tap a tag.
        assertEquals(standby.getString(R.string.stTapTag), standby.statusText.getText().toString());
    }

    @Test
    public void aListedHostWithAnotherHostsCertificateIsRefused() throws Exception {
        StandbyActivity standby = Robolectric.buildActivity(StandbyActivity.class).setup().get();
        // The handshake succeeds only if the activity's socket factory accepts the certificate of
        // the server on port 443.
        try (SSLSocket socket = (SSLSocket) StandbyActivity.createSslSocketFactory(standby).createSocket("player.prilalia.com", 443)) {
            socket.startHandshake();
            // The certificate is valid, but the verifier still refuses it for a host name it was
            // not issued to.
            assertFalse(new PlayerHostnameVerifier().verify("media-one.example", socket.getSession()));
        }
    }

    @Test
    public void refusedPhonePermissionOffersSettingsAndExit() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        StandbyActivity standby = tap("00prilaliaBTAG0001");
        // -1 is PackageManager.PERMISSION_DENIED. This simulates the user refusing the request.
        standby.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_PHONE_STATE}, new int[] {-1});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(standby).getNextStartedActivity();
        // The positive button opens this app's details page in system settings.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.prilalia.player", settings.getDataString());
        // No query is sent while the phone number cannot be read.
        assertTrue(queries.isEmpty());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button exits the app, and the trap reports the exit through the looper.
        assertThrows(SecurityException.class, shadowOf(Looper.getMainLooper())::idle);
    }
}
