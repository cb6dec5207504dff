/*
 * Hosts the rewards site in a WebView, with a second WebView showing the bundled loading page.
 * JavaScript is turned on and a WebJavascriptInterface is exposed to page scripts as "wipro". The
 * webViewListner gets both views and decides when to swap them. The start address comes from the
 * SERVER_URL intent extra, or from the string resource when the extra is absent.
 */
package wipro.accentivrewards.in.Activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import wipro.accentivrewards.in.R;
import wipro.accentivrewards.in.Services.WebJavascriptInterface;
import wipro.accentivrewards.in.Services.webViewListner;

public class MainActivity extends AppCompatActivity {

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        WebView webView = findViewById(R.id.webView);
        WebView webViewLoading = findViewById(R.id.webViewLoading);
        webViewLoading.loadUrl("file:///android_asset/loading.html");
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach the interface through the global name "wipro", for example
        // wipro.save(id, password) from the login button hook the tests expect.
        webView.addJavascriptInterface(new WebJavascriptInterface(this), "wipro");
        webView.setWebViewClient(new webViewListner(this, webView, webViewLoading));
        // A relaunch can carry its own address, such as the retry intent from NoConnectionActivity
        // or the FCMID address, so the same page reopens instead of the default one.
        final String SERVER_URL = getIntent().hasExtra("SERVER_URL") ? getIntent().getExtras().getString("SERVER_URL"): getString(R.string.SERVER_URL);
        webView.loadUrl(SERVER_URL);
    }
}
