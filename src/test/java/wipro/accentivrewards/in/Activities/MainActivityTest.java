/*
 * Runs MainActivity under Robolectric and drives its WebViewClient by hand to check the listener's
 * behaviour. It covers the loading-to-site swap, the no-connection screen and its retry, the login
 * hook and saved-account chooser, the one-time FCM token reload and the scanCode toast. Each test
 * calls start first, which rebuilds the activity and refreshes the shared fields.
 */
package wipro.accentivrewards.in.Activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wipro.accentivrewards.in.R;
import wipro.accentivrewards.in.Services.WebJavascriptInterface;
import wipro.accentivrewards.in.Utils;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Also the default address: the first test expects the string resource to load this URL.
     */
    static final String LOGIN = "http://localhost:8080/login.html";
    MainActivity activity;
    WebView webView;
    WebViewClient client;
    WebJavascriptInterface wipro;
    /**
     * Filled by page, so it holds every script the listener runs in call order.
     */
    List<String> scripts = new ArrayList<>();
    WebView page;

    /**
     * Each call replaces activity, webView, client, wipro and page, so a second call stands for a
     * fresh launch.
     */
    void start(Intent intent) {
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.webView);
        client = shadowOf(webView).getWebViewClient();
        wipro = (WebJavascriptInterface) shadowOf(webView).getJavascriptInterface("wipro");
        // Passed to onPageFinished in place of webView; it records scripts instead of running
        // them, so injected JavaScript can be compared as text.
        page = new WebView(activity) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> callback) {
                scripts.add(script);
            }
        };
    }

    /**
     * Showing the site means the site view is VISIBLE and the loading view GONE; not showing means
     * the reverse.
     */
    void assertSiteShows(boolean shows) {
        assertEquals(shows ? View.VISIBLE : View.GONE, webView.getVisibility());
        assertEquals(shows ? View.GONE : View.VISIBLE, activity.findViewById(R.id.webViewLoading).getVisibility());
    }

    static WebResourceRequest request(boolean mainFrame) {
        // Every method call answers mainFrame, so isForMainFrame() returns it; a method with a
        // non-boolean return type would throw ClassCastException.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    @Test
    public void opensTheSiteAndShowsItOnceVisible() {
        start(null);
        assertEquals(LOGIN, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        client.onPageStarted(webView, LOGIN, null);
        assertSiteShows(false);
        // The swap waits for the page to become visible, not just started.
        client.onPageCommitVisible(webView, LOGIN);
        assertSiteShows(true);

        start(new Intent().putExtra("SERVER_URL", "http://localhost:8080/a.html"));
        assertEquals("http://localhost:8080/a.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void loadErrorOpensNoConnectionAndRetryReopensTheUrl() throws Exception {
        start(new Intent().putExtra("SERVER_URL", "http://localhost:8080/a.html"));
        // An error from a subresource starts nothing; only the main-frame error opens
        // NoConnectionActivity.
        client.onReceivedError(webView, request(false), null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        client.onReceivedError(webView, request(true), null);
        NoConnectionActivity error = Robolectric.buildActivity(NoConnectionActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("file:///android_asset/no_Internet.html",
                shadowOf((WebView) error.findViewById(R.id.noInternet)).getLastLoadedUrl());
        // Opening the asset proves the file exists, since the shadow WebView only records the URL.
        error.getAssets().open("no_Internet.html").close();
        error.findViewById(R.id.retry).performClick();
        Intent retry = shadowOf(error).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), retry.getComponent().getClassName());
        assertEquals("http://localhost:8080/a.html", retry.getStringExtra("SERVER_URL"));
        // The retry intent keeps the failed address and is flagged with "Noconnection".
        assertTrue(retry.getBooleanExtra("Noconnection", false));
        assertTrue(error.isFinishing());
    }

    @Test
    public void otherPagesShowTheSiteWhenFinished() {
        start(null);
        client.onPageStarted(webView, "http://localhost:8080/a.html", null);
        client.onPageFinished(page, "http://localhost:8080/a.html");
        assertSiteShows(true);
        // Pages other than the login page get no injected script.
        assertTrue(scripts.isEmpty());
    }

    @Test
    public void loginPageHooksTheButtonAndTheAccountIsKept() {
        start(null);
        client.onPageStarted(webView, LOGIN, null);
        client.onPageFinished(page, LOGIN);
        assertSiteShows(true);
        assertTrue(scripts.get(0).contains("getElementById('btnLogin').addEventListener('click', "
                + "function(){wipro.save(document.getElementById('txtUserId').value, document.getElementById('txtPassword').value)"));
        // With no account saved yet, no account chooser is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        wipro.save("ann", "pw1");
        // The fresh activity still finds the password, so it was kept in SharedPreferences rather
        // than in memory.
        start(null);
        assertEquals("pw1", Utils.getCredential(activity, "ann"));
    }

    @Test
    public void pickingASavedAccountFillsItInAndLogsIn() {
        start(null);
        wipro.save("ann", "pw1");
        // The quote and double quote check escaping: the expected script below writes p'w\"2
        // inside a double-quoted JavaScript string.
        wipro.save("bob", "p'w\"2");
        client.onPageFinished(page, LOGIN);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> ids = Arrays.asList(shadowOf(dialog).getItems());
        assertTrue(ids.containsAll(Arrays.asList("ann", "bob")));
        // Cancelling adds nothing, so only the login hook script remains.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(1, scripts.size());
        shadowOf(dialog).clickOnItem(ids.indexOf("bob"));
        // Picking an id fills the user id, then the password, then clicks the login button, in
        // that order.
        assertEquals(Arrays.asList("javascript:document.getElementById('txtUserId').value=\"bob\";",
                "javascript:document.getElementById('txtPassword').value=\"p'w\\\"2\";",
                "javascript:document.getElementById('btnLogin').click();"), scripts.subList(1, 4));
    }

    @Test
    public void fcmPageIsReopenedOnceWithTheDeviceToken() {
        start(null);
        String url = "http://localhost:8080/Home.html";
        client.onPageStarted(webView, url, null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Opening Home.html relaunches the activity with the device token appended as the FCMID
        // query parameter.
        assertEquals(url + "?FCMID=" + FirebaseInstanceId.getInstance().getToken(), next.getStringExtra("SERVER_URL"));
        start(next);
        client.onPageStarted(webView, next.getStringExtra("SERVER_URL"), null);
        // The address that already carries the token starts nothing, so the reload happens once.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void scanCodeShowsTheMessage() {
        start(null);
        // scanCode shows its argument unchanged as a toast.
        wipro.scanCode("Code 42");
        assertEquals("Code 42", ShadowToast.getTextOfLatestToast());
    }
}
