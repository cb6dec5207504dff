/*
 * Shows a bundled offline HTML page with a retry button. Retry reopens MainActivity with the
 * failed address, or the default server address, and a Noconnection flag, then closes this task's
 * activities.
 */
package wipro.accentivrewards.in.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import wipro.accentivrewards.in.R;

public class NoConnectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_connection);
        WebView webView = findViewById(R.id.noInternet);
        webView.loadUrl("file:///android_asset/no_Internet.html");
        // Uses the launching intent's SERVER_URL extra when present and otherwise the app's
        // default SERVER_URL string. It is final so the click listener can capture it.
        final String SERVER_URL = getIntent().hasExtra("SERVER_URL") ? getIntent().getExtras().getString("SERVER_URL"): getString(R.string.SERVER_URL);
        Button retry = findViewById(R.id.retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NoConnectionActivity.this, MainActivity.class);
                intent.putExtra("SERVER_URL", SERVER_URL);
                intent.putExtra("Noconnection",true);
                startActivity(intent);
                // Closes this activity and those below it in the task, so pressing back from the
                // new MainActivity does not return here.
                finishAffinity();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
