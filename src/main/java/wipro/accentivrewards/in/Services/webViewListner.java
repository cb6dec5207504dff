/*
 * Manages the app's WebView around page loads. A loading view covers the page until it becomes
 * visible, and a failed main-frame load opens the offline screen. Pages listed in FCM_Page are
 * reopened in MainActivity with a device token appended. On login pages it injects a click handler
 * that sends the typed credentials to the bridge named wipro. When saved accounts exist, it shows
 * a picker that fills in the form and clicks login. The form's element IDs come from string
 * resources read once in the constructor.
 */
package wipro.accentivrewards.in.Services;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;

import java.util.Map;

import wipro.accentivrewards.in.Activities.MainActivity;
import wipro.accentivrewards.in.Activities.NoConnectionActivity;
import wipro.accentivrewards.in.R;
import wipro.accentivrewards.in.Utils;

public class webViewListner extends WebViewClient {

    Context context;
    WebView webView;
    WebView webViewLoading;
    String[] itemList;
    String userId;
    String password;
    String loginBtn;

    /**
     * Reads the login field and button element IDs once, because they are built into every
     * injected script later.
     */
    public webViewListner(Context context, WebView webView, WebView webViewLoading){
        this.context = context;
        this.webView = webView;
        this.webViewLoading = webViewLoading;
        this.userId = context.getString(R.string.Login_Text_User_Ctrl);
        this.password = context.getString(R.string.Login_Text_Pwd_Ctrl);
        this.loginBtn = context.getString(R.string.Login_Button);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        webView.setVisibility(View.GONE);
        webViewLoading.setVisibility(View.VISIBLE);
        try {
            // The resource is a comma-separated page list. Both the list and the URL are
            // lowercased, so Utils.checkUrl matches them without regard to case.
            String[] FCMPages = context.getResources().getString(R.string.FCM_Page).toLowerCase().split(",");
            Intent intent = new Intent(context, MainActivity.class);
            // Reload FCM pages with the device token appended
            if(Utils.checkUrl(FCMPages, url.toLowerCase()))
            {
                intent.putExtra("SERVER_URL",url + "?FCMID=" + FirebaseInstanceId.getInstance().getToken());
                context.startActivity(intent);
            }

        }catch (Exception e){

        }
    }



    @Override
    public void onPageCommitVisible(WebView view, String url) {
        // Shows the page and hides the loading view as soon as the new page's content is ready to
        // draw.
        webView.setVisibility(View.VISIBLE);
        webViewLoading.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

        // Failures of subresources such as images or scripts are ignored. Only a failed top-level
        // page opens the offline screen, which gets the view's current URL so that retry reloads
        // it.
        if (!request.isForMainFrame()) return;
        Intent intent = new Intent(context, NoConnectionActivity.class);
        intent.putExtra("SERVER_URL", view.getUrl());
        context.startActivity(intent);
    }



    @Override
    public void onPageFinished(WebView view, String url) {
        Log.e("onPageFinished",url);
        try {
            final String[] loginPage = context.getString(R.string.Login_Page).toLowerCase().split(",");
            if (Utils.checkUrl(loginPage, url.toLowerCase())) {
                // Hook the login button so entered credentials are passed to the JS interface
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Adds a click listener on the login button that passes the current user and
                    // password field values to the bridge's save method. evaluateJavascript is
                    // used on KitKat and later, and a javascript: URL otherwise.
                    view.evaluateJavascript("javascript:document.getElementById('"+this.loginBtn+"').addEventListener('click', function(){wipro.save(document.getElementById('"+this.userId+"').value, document.getElementById('"+this.password+"').value);});", null);
                } else {
                    view.loadUrl("javascript:document.getElementById('"+this.loginBtn+"').addEventListener('click', function(){wipro.save(document.getElementById('"+this.userId+"').value, document.getElementById('"+this.password+"').value);});", null);
                }
                // Saved credentials are keyed by user ID. The keys become the dialog entries in
                // the map's iteration order. With no saved accounts, no dialog appears and the
                // user types normally.
                Map<String, ?> items = Utils.getCredentials(context);
                Log.e("onPageFinished","check login");
                Log.e("onPageFinished",items.keySet().toString());
                if (items.size() > 0) {
                    this.itemList = new String[items.size()];
                    int index = 0;
                    for (String key : items.keySet()) {
                        itemList[index] = key;
                        index++;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    builder.setTitle("Select Account");



                    builder.setNegativeButton("Cancel" ,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) { }
                    });

                    builder.setItems(this.itemList, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the tapped entry's index in itemList, so it maps back to a
                            // user ID, whose password is then looked up separately.
                            String user_Id = itemList[which];
                            String pswd = Utils.getCredential(context, user_Id);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                // JSONObject.quote turns each value into a quoted, escaped
                                // JavaScript string literal, so quotes inside a password do not
                                // break the script. The click that follows submits the form and
                                // also fires the injected listener.
                                view.evaluateJavascript("javascript:document.getElementById('"+userId+"').value="+JSONObject.quote(user_Id)+";", null);
                                view.evaluateJavascript("javascript:document.getElementById('"+password+"').value="+JSONObject.quote(pswd)+";", null);
                                view.evaluateJavascript("javascript:document.getElementById('"+loginBtn+"').click();", null);
                            } else {
                                view.loadUrl("javascript:document.getElementById('"+userId+"').value="+JSONObject.quote(user_Id)+";", null);
                                view.loadUrl("javascript:document.getElementById('"+password+"').value="+JSONObject.quote(pswd)+";", null);
                                view.loadUrl("javascript:document.getElementById('"+loginBtn+"').click();", null);
                            }
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.setCancelable(true);
                    alertDialog.show();
                }

            }
            // Reveals the page again when loading finishes. If the login handling throws, this
            // step is skipped and the page stays as onPageCommitVisible left it.
            webView.setVisibility(View.VISIBLE);
            webViewLoading.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
