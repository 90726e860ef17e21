/*
 * Tests the Instagram downloader, the Facebook screen and WhatsApp direct chat. For Instagram, a
 * local HttpServer on a free loopback port serves registered paths, and the URLs name the
 * Instagram host with that port. Each tap builds a fresh InstagramActivity, puts the given text on
 * the clipboard and clicks download, then the test waits for the saved file or a toast. The server
 * is created on first use in a test and stopped after it. The other tests check the Facebook
 * screen's loaded URL and title, and the chat intent or alert from WhatsApp direct.
 */
package com.elvorio.allsocialmediadownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.elvorio.allsocialmediadownloader.activity.FaceBookActivity;
import com.elvorio.allsocialmediadownloader.activity.InstagramActivity;
import com.elvorio.allsocialmediadownloader.activity.WADirectActivity;
import com.elvorio.allsocialmediadownloader.fragment.FacebookFragment;
import com.elvorio.allsocialmediadownloader.util.MediaUtils;
import com.hbb20.CountryCodePicker;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Jobs 9 to 11: Instagram downloads, Facebook and WhatsApp direct. The Instagram host is this
 * machine, through the JVM's hosts file that the build sets.
 */
@RunWith(RobolectricTestRunner.class)
public class WebToolsTest {
    private HttpServer server;

    @After
    public void tearDown() {
        // Stops with no delay; tests that never serve anything leave server null.
        if (server != null) server.stop(0);
    }

    // Serves path with status and body on this machine; the URL names the Instagram host
    private String serve(String path, int status, byte[] body) throws Exception {
        if (server == null) {
            // Port 0 picks a free port, which is read back below for the URL; backlog 0 leaves the
            // system default.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.start();
        }
        // Each path gets its own context on the shared server, so one test can serve several
        // paths.
        server.createContext(path, exchange -> {
            // For an empty body the length passed is 0, which HttpServer treats as a chunked
            // reply; the stream then closes with no bytes.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        return "http://www.instagram.com:" + server.getAddress().getPort() + path;
    }

    /**
     * A null text leaves the clipboard unset, for the test of a missing copy.
     */
    private InstagramActivity tapDownloadWithClipboard(String text) {
        TestSupport.grantStorage();
        InstagramActivity activity = Robolectric.buildActivity(InstagramActivity.class).setup().get();
        if (text != null) {
            ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(ClipData.newPlainText("url", text));
        }
        // Download reads the clipboard when it is clicked.
        activity.findViewById(R.id.ivDownload).performClick();
        return activity;
    }

    @Test
    public void instagramChecksTheCopiedUrl() {
        tapDownloadWithClipboard(null);
        // Both toasts are read with no wait, so these checks must finish during the click, before
        // any request is made.
        assertEquals("Please Copy Url", ShadowToast.getTextOfLatestToast());
        tapDownloadWithClipboard("https://example.com/p/abc/");
        assertEquals("Invalid Instagram URL", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void instagramSavesThePostsMedia() throws Exception {
        String mediaUrl = serve("/media/pic.jpg", 200, new byte[]{1, 2, 3});
        // Post JSON whose shortcode_media is an image, with display_url pointing at the served
        // file.
        String json = "{\"graphql\":{\"shortcode_media\":{\"is_video\":false,\"display_url\":\"" + mediaUrl + "\"}}}";
        String postUrl = serve("/p/abc/", 200, json.getBytes(StandardCharsets.UTF_8));
        // The post URL is copied with a query string added, and the request must still reach
        // /p/abc/.
        tapDownloadWithClipboard(postUrl + "?igshid=x");
        // The file is saved under its last path segment, pic.jpg, in the save folder; a length of
        // 3 means all three served bytes arrived.
        File saved = MediaUtils.getFolder(MediaUtils.whatsappFolder + "/pic.jpg");
        TestSupport.waitUntil(() -> saved.length() == 3);
    }

    @Test
    public void instagramToldOfPostsWithoutMediaAndFailedRequests() throws Exception {
        // A 200 reply without shortcode_media must give the unable-to-download toast.
        tapDownloadWithClipboard(serve("/p/empty/", 200, "{\"graphql\":{}}".getBytes(StandardCharsets.UTF_8)));
        TestSupport.waitUntil(() -> "Sorry! Unable to download media!".equals(ShadowToast.getTextOfLatestToast()));

        tapDownloadWithClipboard(serve("/p/gone/", 404, new byte[0]));
        // A 404 must give a toast starting with Request failed; only that prefix is checked.
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("Request failed"));
    }

    @Test
    public void facebookShowsTheMobileSite() {
        FaceBookActivity activity = Robolectric.buildActivity(FaceBookActivity.class).setup().get();
        FacebookFragment fragment = (FacebookFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
        // The fragment's root view is the WebView, and its shadow records the last URL loaded.
        assertEquals("https://m.facebook.com/", shadowOf((WebView) fragment.getView()).getLastLoadedUrl());
        assertEquals("Facebook Status", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void whatsappDirectOpensTheChatOfTheNumber() {
        WADirectActivity activity = Robolectric.buildActivity(WADirectActivity.class).setup().get();
        EditText number = activity.findViewById(R.id.etMobileNo);
        activity.findViewById(R.id.btnOpenChat).performClick();
        // An empty number stops with an error on the field.
        assertEquals("Please enter number", number.getError().toString());

        number.setText("9876543210");
        activity.findViewById(R.id.btnOpenChat).performClick();
        // The code is read from the picker as it stands, so the test does not depend on the
        // default country; the URL joins the code and the digits with no separator.
        String code = ((CountryCodePicker) activity.findViewById(R.id.countryPicker)).getSelectedCountryCodeWithPlus();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("whatsapp://send/?&phone=" + code + "9876543210", chat.getDataString());
        assertTrue(code.startsWith("+"));
    }

    @Test
    public void whatsappDirectWithoutWhatsappShowsAnAlert() {
        // With checkActivities(true), starting an activity fails when nothing is registered to
        // handle the intent, as on a phone without WhatsApp; the screen must then show an alert.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WADirectActivity activity = Robolectric.buildActivity(WADirectActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etMobileNo)).setText("12345");
        activity.findViewById(R.id.btnOpenChat).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
