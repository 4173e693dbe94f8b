/*
 * Holds helpers that the player tests share. They build JSON_DATA playlists shaped like the
 * server's answer, and serve silent WAV files from a loopback HTTP server that starts on first
 * use. Other helpers start PlayerActivity, step the main looper until a condition holds, click a
 * list row, and turn System.exit into an exception. The server is static, so one instance serves
 * every test in the JVM, and nothing here stops it.
 */
package com.prilalia.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test helpers: a local media server, JSON_DATA playlists, and a trap for System.exit. */
final class TestMedia {

    /**
     * Stays null until port() is first called. Because port() is synchronized, only one server is
     * created.
     */
    static HttpServer server;

    /**
     * Serves any *.wav (one second of silence, after half a second, so that an activity is set up
     * before its player can be ready) and 404 for anything else, on localhost.
     */
    static synchronized int port() throws IOException {
        if (server == null) {
            // Port 0 lets the system choose a free port. port() reports the port that was actually
            // bound.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // Sets the interrupt flag again so the request still gets its answer and the
                    // interrupt is not lost.
                    Thread.currentThread().interrupt();
                }
                byte[] body = exchange.getRequestURI().getPath().endsWith(".wav") ? wav() : new byte[0];
                // A length of -1 means no body. A 0 would make the server send a chunked,
                // open-ended body.
                exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
        }
        return server.getAddress().getPort();
    }

    /**
     * Builds a 16044-byte PCM WAV: a 44-byte header, then 8000 mono 16-bit samples at 8000 Hz,
     * which is one second. Byte rate is 8000 × 2 = 16000, block align is 2, and the RIFF size is
     * 36 + 16000. The buffer starts zero-filled, so every sample is silence.
     */
    static byte[] wav() {
        int samples = 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(samples * 2);
        return b.array();
    }

    /**
     * Nothing is escaped, so titles and URIs must be plain text. Duration is "00:0" plus title
     * length mod 10: "one" gives "00:03" and "three" gives "00:05". The thumbnail URI is the media
     * URI plus ".png".
     */
    static String item(String title, String type, String uri, String width, String height) {
        return "{\"MEDIA_TITLE\":\"" + title + "\",\"MEDIA_SOURCE_TYPE_CODE\":\"" + type + "\",\"MEDIA_SOURCE_URI\":\"" + uri
                + "\",\"MEDIA_SIZE\":\"1\",\"MEDIA_DURATION\":\"00:0" + title.length() % 10 + "\",\"MEDIA_HEIGHT\":\"" + height
                + "\",\"MEDIA_WIDTH\":\"" + width + "\",\"MEDIA_CREATED_DATE\":\"2026-01-01\",\"THUMB_SOURCE_URI\":\"" + uri
                + ".png\",\"THUMB_WIDTH\":\"96\",\"THUMB_HEIGHT\":\"54\"}";
    }

    /**
     * Fills PLAYER_INFO with fixed one-letter values and an empty MSG. With no items, MEDIA_LIST
     * is an empty array.
     */
    static String json(String... items) {
        return "{\"PLAYER_INFO\":{\"NFC_TITLE\":\"t\",\"NFC_TYPE_CODE\":\"c\",\"NFC_STATUS_CODE\":\"s\",\"NFC_START_DATE\":\"d\","
                + "\"NFC_END_DATE\":\"e\",\"INTRO_RES_URL\":\"i\",\"LOGO_RES_URL\":\"l\",\"PLAY_TYPE_CODE\":\"p\","
                + "\"LINK_URL\":\"http://localhost/link\",\"MSG\":\"\"},\"MEDIA_LIST\":[" + String.join(",", items) + "]}";
    }

    /** A playlist of items whose media the player can't load, titled one, two, three, ... */
    static String list(int count) {
        // count may be at most TITLES.length (4); a larger count throws
        // ArrayIndexOutOfBoundsException.
        String[] items = new String[count];
        for (int i = 0; i < count; i++) {
            // These URIs have no port, and the local server never serves them.
            items[i] = item(TITLES[i], "TP0101", "http://localhost/" + TITLES[i], "1280", "720");
        }
        return json(items);
    }

    static final String[] TITLES = {"one", "two", "three", "four"};

    /** A playlist of local WAV items, titled one, two, three, ... */
    static String wavList(int count) throws IOException {
        String[] items = new String[count];
        for (int i = 0; i < count; i++) {
            items[i] = item(TITLES[i], "TP0101", "http://localhost:" + port() + "/" + TITLES[i] + ".wav", "1280", "720");
        }
        return json(items);
    }

    static ActivityController<PlayerActivity> start(String json) {
        // The trap must be set before setup, because the activity may exit while it is being
        // created.
        trapExit();
        Intent intent = new Intent().putExtra("JSON_DATA", json);
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup();
    }

    /** Runs the main looper, in steps of 10 ms, until the condition holds or 10 s have passed. */
    static boolean runUntil(BooleanSupplier condition) throws InterruptedException {
        // Checks the condition before each step, for at most 1000 steps. idleFor moves the
        // looper's clock ahead 10 ms and runs tasks that are due. The real sleep gives server and
        // loader threads time to work.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Checks once more so the last step counts, and returns false after about 10 s.
        return condition.getAsBoolean();
    }

    /** Lays the list out and clicks the row at the position. */
    static void clickRow(RecyclerView list, int position) {
        // Runs pending adapter updates first so the rows match the data before layout.
        shadowOf(Looper.getMainLooper()).idle();
        // Until the list is laid out it has no view holders. An exact 2000 × 2000 area lets early
        // rows be bound. A position outside the rows laid out gives null, and the click then
        // throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs the work that the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's System.exit throws a SecurityException named "exit" instead of ending the test JVM. */
    static void trapExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                // Exits made from the surefire runner are allowed, so the build can still end its
                // forked JVM.
                for (StackTraceElement frame : new Throwable().getStackTrace()) {
                    if (frame.getClassName().startsWith("org.apache.maven.surefire")) {
                        return;
                    }
                }
                throw new SecurityException("exit");
            }

            // Empty checks allow every other permission. Only exits from app code are refused.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }
        });
    }
}
