/*
 * Holds a login id and password in static fields, and keeps saved accounts in the private
 * "Credentials" SharedPreferences file. checkUrl matches an address against a list of page names
 * by suffix.
 */
package wipro.accentivrewards.in;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class Utils {
    static String loginId;
    static String pswd;

    public static void setLoginId(String loginId) {
        Utils.loginId = loginId;
    }

    public static void setPswd(String pswd) {
        Utils.pswd = pswd;
    }

    // Saved accounts: the user id as key, its password as value
    static SharedPreferences credentials(Context context) {
        return context.getSharedPreferences("Credentials", Context.MODE_PRIVATE);
    }

    public static void saveCredentials(Context context, String user, String pswd) {
        // apply writes in the background; saving an id that is already stored replaces its
        // password, so each id keeps one entry.
        credentials(context).edit().putString(user, pswd).apply();
    }

    public static Map<String, ?> getCredentials(Context context) {
        // Maps every saved id to its password, and is empty when nothing has been saved.
        return credentials(context).getAll();
    }

    public static String getCredential(Context context, String user) {
        // Returns null when the id was never saved.
        return credentials(context).getString(user, null);
    }

    // True when the url ends with one of the pages
    public static boolean checkUrl(String[] pages, String url) {
        for (String page : pages) {
            if (url.endsWith(page)) {
                return true;
            }
        }
        return false;
    }
}
