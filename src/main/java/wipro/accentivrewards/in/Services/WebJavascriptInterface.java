/*
 * Exposes two methods that page JavaScript can call. One shows a message as a long toast, and the
 * other stores a submitted user ID and password in Utils and persists them with
 * Utils.saveCredentials.
 */
package wipro.accentivrewards.in.Services;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import wipro.accentivrewards.in.Utils;

public class WebJavascriptInterface {
    Activity activity;

    public WebJavascriptInterface(Activity activity){
        this.activity = activity;
    }

    @JavascriptInterface
    public void scanCode(String msg){
       Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }

    @JavascriptInterface
    public void save(String user,String pswd){
        Log.e("UserId & Password", user+"...........");
        Utils.setLoginId(user);
        Utils.setPswd(pswd);
        Utils.saveCredentials(activity, user,pswd);
    }
}
