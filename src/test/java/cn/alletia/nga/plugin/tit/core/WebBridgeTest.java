/*
 * Tests the bridge between an ad page and the SDK through a BannerAdView whose private
 * BridgeWebView is read by reflection. Page actions are simulated with PagePrompts: NGA event
 * messages become AdEvents for the banner's listener, prompts whose default value starts with gap_
 * get inline or polled replies, and other prompts open a dialog. The WebViewClient is called
 * directly to check how tel, sms, mailto, file and http links are handled, including the
 * url_policy setting held by the SDK's SettingManager.
 */
package cn.alletia.nga.plugin.tit.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;

import cn.alletia.nga.common.adevent.AdEvent;
import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.managers.setting.SettingManager;
import cn.alletia.nga.plugin.tit.banner.BannerAdView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    private Activity activity;
    private BannerAdView banner;
    private BridgeWebView webView;
    /**
     * Every AdEvent the banner delivers, in order; lastEventType reads the newest.
     */
    private final List<AdEvent> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK is initialised before the banner is built, with the activity as context.
        SdkManager.getInstance().init(activity, "bannerApp");
        banner = new BannerAdView(activity, "key1", "pos1");
        banner.setAdListener(events::add);
        webView = webViewOf(banner);
    }

    private static BridgeWebView webViewOf(BannerAdView banner) throws Exception {
        // webView is private in BannerAdView, so reflection reads it.
        Field field = BannerAdView.class.getDeclaredField("webView");
        field.setAccessible(true);
        return (BridgeWebView) field.get(banner);
    }

    private String prompt(String message, String defaultValue) {
        return PagePrompts.prompt(webView, message, defaultValue);
    }

    private String pageEvent(String type, String extra) {
        return PagePrompts.event(webView, type, extra);
    }

    private int lastEventType() {
        return events.get(events.size() - 1).getType();
    }

    @Test
    public void bannerLoadsItsPageAndPageEventsReachTheListener() throws Exception {
        banner.fetchAd();
        // The page URL carries the key and placement given to the constructor, type=banner, and
        // hasClose=0 when no close button was asked for.
        assertEquals("http://127.0.0.1:18931/ad.html?appkey=key1&placementId=pos1&type=banner&hasClose=0",
                shadowOf(webView).getLastLoadedUrl());

        // Event types seen here: AdLoadSucc 2, AdReady 3, Clicked 6, AdLeftApplication 7, AdClosed
        // 5, and AdLoadFail 1 in a later test.
        assertEquals(0, new JSONObject(pageEvent("AdLoadSucc", "")).getInt("code"));
        assertEquals(2, lastEventType());
        // A successful load puts the web view under the banner; AdClosed takes it out again.
        assertSame(banner, webView.getParent());
        pageEvent("AdReady", "");
        assertEquals(3, lastEventType());
        assertEquals(View.VISIBLE, banner.getVisibility());
        pageEvent("Clicked", "");
        assertEquals(6, lastEventType());
        pageEvent("AdLeftApplication", "");
        assertEquals(7, lastEventType());
        pageEvent("AdClosed", "");
        assertEquals(5, lastEventType());
        assertNull(webView.getParent());
    }

    @Test
    public void gapCallsAreAnsweredAtOnceOrThroughThePoll() throws Exception {
        // The default value picks the protocol: gap_init: is answered OK.
        assertEquals("OK", prompt("{}", "gap_init:"));
        // A gap call lists service, action, callback id and a sync flag, with the message as its
        // arguments; with true the result JSON comes back as the prompt answer.
        String sync = prompt("{\"type\":\"Clicked\"}", "gap:[\"NGA\",\"event\",\"cb1\",true]");
        assertEquals(0, new JSONObject(sync).getInt("code"));
        assertEquals(6, lastEventType());

        // With false the prompt answer is empty and the result is queued; one gap_poll returns the
        // queue as a JSON array of strings, and the next poll returns [] because the queue was
        // drained.
        assertEquals("", prompt("{\"type\":\"AdReady\"}", "gap:[\"NGA\",\"event\",\"cb2\",false]"));
        assertEquals(3, lastEventType());
        JSONArray queued = new JSONArray(prompt("", "gap_poll:"));
        assertEquals(1, queued.length());
        assertEquals("cb2", new JSONObject(queued.getString(0)).getString("callbackId"));
        assertEquals("[]", prompt("", "gap_poll:"));

        // A service other than NGA is answered with code -1.
        String unknown = prompt("{}", "gap:[\"Other\",\"event\",\"cb3\",true]");
        assertEquals(-1, new JSONObject(unknown).getInt("code"));
    }

    @Test
    public void failedLoadCarriesTheErrorCodeAndRemovesTheWebView() {
        pageEvent("AdLoadSucc", "");
        pageEvent("AdLoadFail", ",\"errorCode\":404,\"msg\":\"no ad\"");
        assertEquals(1, lastEventType());
        // The errorCode sent by the page is the first data item of the failure event.
        assertEquals(404, events.get(events.size() - 1).getData()[0]);
        assertNull(webView.getParent());
    }

    @Test
    public void aFetchWaitsForTheShownAdAndASecondLoadKeepsTheView() throws Exception {
        BannerAdView guarded = new BannerAdView(activity, "key1", "guardPos");
        BridgeWebView guardedView = webViewOf(guarded);
        guarded.fetchAd();
        guarded.setShowCloseButton(true);
        // This second fetchAd while the first load is pending loads no new URL, so the last URL
        // still ends with hasClose=0.
        guarded.fetchAd();
        assertTrue(shadowOf(guardedView).getLastLoadedUrl().endsWith("hasClose=0"));

        PagePrompts.event(guardedView, "AdLoadSucc", "");
        // A repeated AdLoadSucc still answers code 0 and leaves the web view where it is.
        assertEquals(0, new JSONObject(PagePrompts.event(guardedView, "AdLoadSucc", "")).getInt("code"));
        assertSame(guarded, guardedView.getParent());

        // After a failed load, a new fetchAd goes through and now uses the close-button setting.
        PagePrompts.event(guardedView, "AdLoadFail", "");
        guarded.fetchAd();
        assertTrue(shadowOf(guardedView).getLastLoadedUrl().endsWith("hasClose=1"));
    }

    @Test
    public void closeButtonSettingGoesIntoTheUrl() throws Exception {
        BannerAdView closable = new BannerAdView(activity, "key1", "closablePos");
        closable.setShowCloseButton(true);
        closable.fetchAd();
        assertTrue(shadowOf(webViewOf(closable)).getLastLoadedUrl().endsWith("placementId=closablePos&type=banner&hasClose=1"));
    }

    @Test
    public void linksOpenTheirApps() throws Exception {
        BridgeWebViewClient client = (BridgeWebViewClient) shadowOf(webView).getWebViewClient();
        client.shouldOverrideUrlLoading(webView, "tel:10086");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // The sms body in the query is URL-decoded into the sms_body extra, and the scheme becomes
        // smsto.
        client.shouldOverrideUrlLoading(webView, "sms:10086?body=hello%20there");
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("hello there", sms.getStringExtra("sms_body"));

        client.shouldOverrideUrlLoading(webView, "mailto:ad@example.com");
        assertEquals("mailto:ad@example.com", shadowOf(activity).getNextStartedActivity().getDataString());

        // A file URL is loaded in the web view itself, with no intent.
        client.shouldOverrideUrlLoading(webView, "file:///android_asset/page.html");
        assertEquals("file:///android_asset/page.html", shadowOf(webView).getLastLoadedUrl());

        // settings is a private JSONObject inside the SDK's SettingManager; url_policy is switched
        // on in place and back off in finally so later tests see it off.
        Field field = SettingManager.class.getDeclaredField("settings");
        field.setAccessible(true);
        JSONObject settings = (JSONObject) field.get(SdkManager.getInstance().getSettingManager());
        settings.put("url_policy", true);
        try {
            // With url_policy on, a URL on the ad server's host loads, while one on another host
            // is not loaded and the last loaded URL stays the same.
            client.shouldOverrideUrlLoading(webView, "http://127.0.0.1:18931/next.html");
            assertEquals("http://127.0.0.1:18931/next.html", shadowOf(webView).getLastLoadedUrl());
            client.shouldOverrideUrlLoading(webView, "http://other.test/page.html");
            assertEquals("http://127.0.0.1:18931/next.html", shadowOf(webView).getLastLoadedUrl());
        } finally {
            settings.put("url_policy", false);
        }
    }

    @Test
    public void plainPromptIsADialogWithOkAndCancel() {
        // A prompt with no gap default opens an AlertDialog; its positive button confirms with the
        // default value bob.
        String[] answer = new String[1];
        JsPromptResult ok = new JsPromptResult(r -> answer[0] = ((JsPromptResult) r).getStringResult());
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "http://page", "Name?", "bob", ok);
        AlertDialog dialog = ((AlertDialog) ShadowDialog.getLatestDialog());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bob", answer[0]);

        // This receiver would write confirmed if called; the negative button cancels the result
        // instead, so answer keeps bob.
        JsPromptResult cancel = new JsPromptResult(r -> answer[0] = "confirmed");
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "http://page", "Name?", "bob", cancel);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(cancel).wasCancelled());
        assertEquals("bob", answer[0]);
    }

    @Test
    public void wmlReloadStopsAfterThreeRetries() {
        // Six gap_wml requests are all answered OK but cause only four reloads, so later requests
        // stop reloading.
        for (int i = 0; i < 6; i++) {
            assertEquals("OK", prompt("", "gap_wml:"));
        }
        assertEquals(4, shadowOf(webView).getReloadInvocations());
    }
}
